/*
 * Generates the basic Flex layout file for one station from a Velocity template. It then passes
 * the same context and engine to emitRemotingStubs, which writes the data-model, view-model and
 * Java files beside it. The context carries the model, the root element of the API document, the
 * generator and a date tool. The engine loads templates from the classpath and shares one macro
 * library with the other emitters.
 */
package ux.codegen.emitters;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.tools.generic.DateTool;
import org.dom4j.Document;

import ux.codegen.LayoutGenerator;
import ux.codegen.model.StationLayoutModel;

/**
 * Basic Layout Emitter.
 */
public class BasicLayoutEmitter extends Emitter {
	private static final String layoutType = "basic" ;
	
	
	private static Log log = LogFactory.getLog(BasicLayoutEmitter.class);
	

	



	public BasicLayoutEmitter(){
	}
	
	public void emit(StationLayoutModel model,Document apiXML,String outputDir,String appName,String stationId, LayoutGenerator codegen) throws Exception{
		
		
			VelocityContext context = new VelocityContext();
	        context.put("model", model);
	        context.put("api", apiXML.getRootElement());
	        context.put("generator", codegen);
	        context.put("date", new DateTool());
	        VelocityEngine velocityEngine = new VelocityEngine();

	        velocityEngine.setProperty("file.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
	        velocityEngine.setProperty("velocimacro.library","/velocity/globals.vm");
	        // Loop counters in the templates start at 0, so any template index arithmetic assumes
	        // zero-based counts.
	        velocityEngine.setProperty("directive.foreach.counter.initial.value", 0);
	        velocityEngine.init();

	        Template template = velocityEngine.getTemplate("/velocity/fx-layout-basic.vm");

       	      
       	      // With outputDir "out", appName "app" and stationId "s1", the layout is written to
       	      // out/.flex-src/nuf/app/s1/layout/app_s1_layout.mxml.
       	      String srcDir = outputDir + "/.flex-src/nuf/"+appName+"/"+stationId;
       	      String fileDir = srcDir +"/layout";
       	      (new File(fileDir)).mkdirs();
       	      File file = new File(fileDir+"/"+appName+'_'+stationId+"_layout.mxml");
       	      file.createNewFile(); 
       	      log.info("[emitter] file: "+file.getName());
       	      // clazz is set after the file is named and before the merge, so the template can
       	      // refer to its own file name, here app_s1_layout.mxml.
       	      context.put("clazz",file.getName());
       	      
       	      Writer writer = new FileWriter(file);
       	      template.merge(context, writer);
       	      //flush and cleanup
       	      writer.close();
       	      
       	      
       	      // Passing srcDir makes the model files land under the same station folder as the
       	      // layout.
       	      emitRemotingStubs(outputDir,appName,stationId,model,context,velocityEngine,srcDir);

       	      
       	      
	        
	}
	

	
	
	
	
}
