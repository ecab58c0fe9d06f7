/*
 * Writes a horizontal layout for the entity whose id is "general". It produces the station layout
 * file, then one VBox container file for every container in that entity's selectors. Last, it
 * calls emitRemotingStubs with the same context and engine. Only this one entity gets container
 * files, and other entities are reached only through the model in the context.
 */
package ux.codegen.emitters;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Iterator;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.tools.generic.DateTool;
import org.dom4j.Document;

import ux.codegen.LayoutGenerator;
import ux.codegen.components.ContainerInfo;
import ux.codegen.model.EntityInfo;
import ux.codegen.model.SelectorInfo;
import ux.codegen.model.StationLayoutModel;

public class HorizontalLayoutEmitter extends Emitter {
	private static final String layoutType = "horiz" ;
	/**
	 * The package-private constructor means only code in this package, such as EmitterFactory, can
	 * create this emitter.
	 */
	HorizontalLayoutEmitter(){
	}
	
	public void emit(StationLayoutModel model,Document apiXML,String outputDir,String appName,String stationId, LayoutGenerator codegen) throws Exception{
		
        // Entities are stored under <file name>__<key>; the layout shows the one whose id is general.
        EntityInfo entityInfo = null;
        // The loop does not stop at the first match, so if several entities have the id "general",
        // the last one in iteration order is used.
        for (EntityInfo e : model.getEntities().values()) {
        	if ("general".equals(e.getId())) entityInfo = e;
        }
        
        // Without a "general" entity, the method fails before any directory or file is created.
        if (entityInfo == null){
        	throw new Exception("Empty Model");
        }
        
        
        
        
        
  
		
			
			VelocityContext context = new VelocityContext();
	        context.put("model", model);
	        // entityInfo stays in the context for the whole method, so the layout, container and
	        // stub templates can all read it.
	        context.put("entityInfo", entityInfo);
	        context.put("api", apiXML.getRootElement());
	        context.put("generator", codegen);
	        context.put("date", new DateTool());
	        VelocityEngine velocityEngine = new VelocityEngine();

	        velocityEngine.setProperty("file.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
	        velocityEngine.setProperty("velocimacro.library","/velocity/globals.vm");
	        velocityEngine.setProperty("directive.foreach.counter.initial.value", 0);
	        velocityEngine.init();

	        Template template = velocityEngine.getTemplate("/velocity/fx-layout-horiz.vm");

       	      
       	      String srcDir = outputDir + "/.flex-src/nuf/"+appName+"/"+stationId;
       	      String fileDir = srcDir +"/layout";
       	      (new File(fileDir)).mkdirs();
       	      File file = new File(fileDir+"/"+appName+'_'+stationId+"_layout.mxml");
       	      file.createNewFile(); 
       	      
       	      Writer writer = new FileWriter(file);
       	      template.merge(context, writer);
       	      //flush and cleanup
       	      writer.close();
       	      
       	

       	      Iterator<SelectorInfo> selectors = entityInfo.getSelectors().values().iterator();
       	      while (selectors.hasNext()){
       	    	  SelectorInfo s = selectors.next();
	       	      for (ContainerInfo c : s.getContainers().values() ){
		       	      context.put("containerInfo", c);
		       	      // The shared fx-container.vm template reads containerClass to choose the
		       	      // Flex container. This layout uses VBox, while the top/bottom layout uses
		       	      // HBox.
		       	      context.put("containerClass", "VBox");
			          Template containerTemplate = velocityEngine.getTemplate("/velocity/fx-container.vm");
			      	  // For entity "general" and container "c1", this gives
			      	  // app_s1_general__layout_c1.mxml in the same layout folder.
			      	  String fileName = appName+"_"+stationId+"_"+entityInfo.getId()+"__layout_"+c.getId();
			      	  File containerFile = new File(fileDir+"/"+fileName+".mxml");
	
			      	  containerFile.createNewFile(); 
			      	  Writer containerWriter = new FileWriter(containerFile);
			      	  containerTemplate.merge(context, containerWriter);
			      	  containerWriter.close();
			      	  context.remove(c);
	       	      }
       	      }
       	      
       	      
       	      
       	      
       	      
       	      
       	      
	        
       	      emitRemotingStubs(outputDir,appName,stationId,model,context,velocityEngine,srcDir);        
       	      
	}
	

	

	
	
	
}
