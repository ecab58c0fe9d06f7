/*
 * Base type for the layout emitters, whose shared emitRemotingStubs writes the model-side output
 * after a subclass has written its layout. It merges the caller's context through a fixed series
 * of templates. ActionScript files go under srcDir/model, api.xml and display.xml go under
 * srcDir/layout, and Java files go under a parallel .java-src tree. Each series is written once
 * for the station and once for every group. The caller must put into the context whatever the
 * templates read and must initialise the engine.
 */
package ux.codegen.emitters;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.dom4j.Document;

import ux.codegen.LayoutGenerator;
import ux.codegen.model.GroupInfo;
import ux.codegen.model.StationLayoutModel;

/**
 * Emitter writes the generated layout and model files from Velocity templates.
 */
abstract public class Emitter {
		
	VelocityEngine velocityEngine;
	VelocityContext velocityContext;
	
	
	/**
	 * Each emitter shown builds its own context and engine, writes its layout files, and then
	 * calls emitRemotingStubs with them.
	 */
	public abstract void emit (StationLayoutModel model,Document apiXML,String outputDir,String appName,String stationId, LayoutGenerator codegen) throws Exception;
	



	/**
	 * Output order is fixed: ActionScript data model, per-group beans, view model, api.xml,
	 * display.xml, then the Java data model and per-group Java beans. srcDir/layout is not created
	 * here, so the caller must already have made it.
	 */
	protected void emitRemotingStubs(String outputDir,String appName,String stationId,StationLayoutModel model,VelocityContext context, VelocityEngine velocityEngine,String srcDir) throws Exception{


		      String fileDir = srcDir +"/model";
		      (new File(fileDir)).mkdirs();
		      Template modelTemplate = velocityEngine.getTemplate("/velocity/fx-datamodel.vm");
		      // Station-wide files use a double underscore before their suffix, e.g.
		      // app_s1__dataModel.as, while group files use the group id, e.g. app_s1_g1.as.
		      File m_file = new File(fileDir+"/"+appName+'_'+stationId+"__dataModel.as");
		      m_file.createNewFile(); 
		      Writer mwriter = new FileWriter(m_file);
		      modelTemplate.merge(context, mwriter);
		      mwriter.close();
		      // groupInfo is put in the context before each merge and removed afterwards, so the
		      // station-wide templates merged after this loop do not see a leftover group.
		      for (GroupInfo e : model.getGroups().values() ){
		    	  context.put("model", model);
		          context.put("groupInfo",e);
				  Template template = velocityEngine.getTemplate("/velocity/fx-datamodel-bean.vm");
				  File gfile = new File(fileDir+"/"+appName+'_'+stationId+"_"+e.getId()+".as");
				  gfile.createNewFile(); 
				  Writer gwriter = new FileWriter(gfile);
				  template.merge(context, gwriter);
				  gwriter.close();
				  
				  // The rowset metadata bean is written only for groups with at least one metadata
				  // field. A group with none gets only its plain bean.
				  if (e.getMetadataFields().size()>0 ){
					  Template template1 = velocityEngine.getTemplate("/velocity/fx-datamodel-rowsetMetadata-bean.vm");
					  File gfile1 = new File(fileDir+"/"+appName+'_'+stationId+"_rowsetMetadata_"+e.getId()+".as");
					  gfile1.createNewFile(); 
					  Writer gwriter1 = new FileWriter(gfile1);
					  template1.merge(context, gwriter1);
					  gwriter1.close();					  
				  }
				  context.remove("groupInfo");
		      }

		      (new File(fileDir)).mkdirs();
		      Template vmTemplate = velocityEngine.getTemplate("/velocity/fx-viewmodel.vm");
		      File vm_file = new File(fileDir+"/"+appName+'_'+stationId+"__viewModel.as");
		      vm_file.createNewFile(); 
		      Writer vmwriter = new FileWriter(vm_file);
		      vmTemplate.merge(context, vmwriter);
		      vmwriter.close();
		       		      
		  	  // api.xml and display.xml have fixed names in the layout folder, so each station
		  	  // folder holds one of each. FileWriter truncates any earlier copy on every run.
		  	  String srcDirApiXml = srcDir +"/layout";
			  Template ApiXMLTemplate = velocityEngine.getTemplate("/velocity/fx-apixml.vm");
		      File xmlfile = new File(srcDirApiXml+"/api.xml");
		      xmlfile.createNewFile(); 
		      Writer amwriter = new FileWriter(xmlfile);
		      ApiXMLTemplate.merge(context, amwriter);
		      amwriter.close();

		      
		      String srcDirLabel = srcDir +"/layout";
		      Template LabelXMLTemplate = velocityEngine.getTemplate("/velocity/fx-displayxml.vm");
		      File laxmlfile = new File(srcDirLabel+"/display.xml");
		      laxmlfile.createNewFile(); 
		      Writer lamwriter = new FileWriter(laxmlfile);
		      LabelXMLTemplate.merge(context, lamwriter);
		      lamwriter.close();
		      
		      // For outputDir "out", appName "app" and stationId "s1", the Java model is written
		      // to out/.java-src/xpert/app/s1/model/app_s1__dataModel.java.
		      String javasrcDir = outputDir + "/.java-src/xpert/"+appName+"/"+stationId;
		      String javaGenerateModelDir = javasrcDir +"/model";
		      (new File(javaGenerateModelDir)).mkdirs();
		      Template javamodelTemplate = velocityEngine.getTemplate("/velocity/j-datamodel.vm");
		      File javam_file = new File(javaGenerateModelDir+"/"+appName+'_'+stationId+"__dataModel.java");
		      javam_file.createNewFile(); 
		      Writer javamwriter = new FileWriter(javam_file);
		      javamodelTemplate.merge(context, javamwriter);
		      javamwriter.close();
		      // This loop mirrors the ActionScript group loop with Java templates and a .java
		      // suffix. "model" is not put again because it is still in the context.
		      for (GroupInfo e : model.getGroups().values() ){
		          context.put("groupInfo",e);
				  Template javagrouptemplate = velocityEngine.getTemplate("/velocity/j-datamodel-bean.vm");
				  File javagfile = new File(javaGenerateModelDir+"/"+appName+'_'+stationId+"_"+e.getId()+".java");
				  javagfile.createNewFile(); 
				  Writer javagwriter = new FileWriter(javagfile);
				  javagrouptemplate.merge(context, javagwriter);
				  javagwriter.close();
				  if (e.getMetadataFields().size()>0 ){
					  Template template1 = velocityEngine.getTemplate("/velocity/j-datamodel-rowsetMetadata-bean.vm");
					  File gfile1 = new File(javaGenerateModelDir+"/"+appName+'_'+stationId+"_rowsetMetadata_"+e.getId()+".java");
					  gfile1.createNewFile(); 
					  Writer gwriter1 = new FileWriter(gfile1);
					  template1.merge(context, gwriter1);
					  gwriter1.close();					  
				  }				  
				  
				  
				  context.remove("groupInfo");
		      }		      
		      
		      
	}
	
}
