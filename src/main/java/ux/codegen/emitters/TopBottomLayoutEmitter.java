/*
 * Writes a top/bottom layout: first the station layout file, then for every entity a Bottom file,
 * a Top file and one HBox file per container in its selectors. The model files come last through
 * emitRemotingStubs. All templates share one context, and the code changes "e", "clazz",
 * "containerInfo" and "containerClass" in it just before each merge.
 */
package ux.codegen.emitters;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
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

/**
 * A Simple Emitter for layout
 * emits the station layout plus a top and a bottom .mxml file for each entity.
 */
public class TopBottomLayoutEmitter extends Emitter {
	private static final String layoutType = "topbottom" ;
	
	
	private static Log log = LogFactory.getLog(TopBottomLayoutEmitter.class);
	

	



	public TopBottomLayoutEmitter(){
	}
	/**
	 * Emit a Top Bottom layout Definition
	 */
	public void emit(StationLayoutModel model,Document apiXML,String outputDir,String appName,String stationId, LayoutGenerator codegen) throws Exception{
		
		
		
		
		
		
		
			
			// The context starts with the same keys as the basic emitter, and the per-entity keys
			// are added later inside the loop.
			VelocityContext context = new VelocityContext();
	        context.put("model", model);
	        context.put("api", apiXML.getRootElement());
	        context.put("generator", codegen);
	        context.put("date", new DateTool());
	        VelocityEngine velocityEngine = new VelocityEngine();

	        velocityEngine.setProperty("file.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
	        velocityEngine.setProperty("velocimacro.library","/velocity/globals.vm");
	        velocityEngine.setProperty("directive.foreach.counter.initial.value", 0);
	        velocityEngine.init();

	        Template template = velocityEngine.getTemplate("/velocity/fx-layout-topbottom.vm");
	        
	        
       	      
       	      String srcDir = outputDir + "/.flex-src/nuf/"+appName+"/"+stationId;
       	      String fileDir = srcDir +"/layout";
       	      (new File(fileDir)).mkdirs();
       	      File file = new File(fileDir+"/"+appName+'_'+stationId+"_layout.mxml");
       	      file.createNewFile(); 
       	      log.info("[emitter] file: "+file.getName());
       	      // clazz is set again before every merge in this method, so each template sees the
       	      // name of the file it is writing.
       	      context.put("clazz",file.getName());
       	      
       	      Writer writer = new FileWriter(file);
       	      template.merge(context, writer);
       	      //flush and cleanup
       	      writer.close();
       	      
       	      
       	      
 			  // Each entity is exposed to the entity templates as "e", and its Bottom file is
 			  // written before its Top file.
 			  for (EntityInfo i : model.getEntities().values() ){
			      context.put("e", i);
				  Template template1 = velocityEngine.getTemplate("/velocity/fx-container-entity-B.vm");
			      // For entity "e1", the name is app_s1_layout__entity_e1_Bottom.mxml, with the
			      // double underscore coming from joining "_layout_" and "_entity_".
			      File file1 = new File(fileDir+"/"+appName+'_'+stationId+"_layout_"+"_entity_"+i.getId()+"_"+"Bottom"+".mxml");
			      file1.createNewFile(); 
			      context.put("clazz",file1.getName());
			      Writer writer1 = new FileWriter(file1);
			      template1.merge(context, writer1);
			      writer1.close();
				  Template template2 = velocityEngine.getTemplate("/velocity/fx-container-entity-T.vm");
			      File file2 = new File(fileDir+"/"+appName+'_'+stationId+"_layout_"+"_entity_"+i.getId()+"_"+"Top"+".mxml");
			      file2.createNewFile(); 
			      context.put("clazz",file2.getName());
			      Writer writer2 = new FileWriter(file2);
			      template2.merge(context, writer2);
			      writer2.close();
			      context.remove(i);
			      
			      

			      
			      
	       	      // Every container of every selector of this entity gets its own file, so the
	       	      // file count equals the total container count.
	       	      Iterator<SelectorInfo> selectors = i.getSelectors().values().iterator();
	       	      while (selectors.hasNext()){
	       	    	  SelectorInfo s = selectors.next();
		       	      for (ContainerInfo c : s.getContainers().values() ){
			       	      context.put("containerInfo", c);
			       	      // HBox tells the shared container template to lay children out in a row,
			       	      // in contrast to the VBox used by the horizontal emitter.
			       	      context.put("containerClass", "HBox");
				          Template containerTemplate = velocityEngine.getTemplate("/velocity/fx-container.vm");
				      	  // For entity "e1" and container "c1", this gives
				      	  // app_s1_e1__layout_c1.mxml.
				      	  String fileName = appName+"_"+stationId+"_"+i.getId()+"__layout_"+c.getId();
				      	  File containerFile = new File(fileDir+"/"+fileName+".mxml");
		
				      	  containerFile.createNewFile(); 
				      	  context.put("clazz",containerFile.getName());
				      	  Writer containerWriter = new FileWriter(containerFile);
				      	  containerTemplate.merge(context, containerWriter);
				      	  containerWriter.close();
				      	  context.remove(c);
		       	      }
	       	      }
			      
			      
			      
			      
			      
			  }
       	      // The model files are emitted once, after all entities and containers, and receive
       	      // the context as the loop left it.
       	      emitRemotingStubs(outputDir,appName,stationId,model,context,velocityEngine,srcDir);


       	      	      
	        
	}
	

	
	
	
	
}
