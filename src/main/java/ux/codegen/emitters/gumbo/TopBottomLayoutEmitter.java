/*
 * Renders MXML files from Velocity templates for a station layout model. emit puts the model, the
 * API document's root, the generator and a date tool into one context. In full mode it writes one
 * file per entity, then the layout file, then calls the inherited emitRemotingStubs. In
 * layout-only mode it writes just the layout file. Subclasses change only layoutType, which picks
 * the layout template.
 */
package ux.codegen.emitters.gumbo;

import java.io.File;
import java.io.FileWriter;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.tools.generic.DateTool;
import org.dom4j.Document;

import ux.codegen.LayoutGenerator;
import ux.codegen.emitters.Emitter;
import ux.codegen.model.EntityInfo;
import ux.codegen.model.StationLayoutModel;

public class TopBottomLayoutEmitter extends Emitter {
	
	/**
	 * Template name suffix: the default selects /velocity/fx-gumbo-layout-topbottom.vm.
	 */
	protected String layoutType = "topbottom";

	@Override
	public void emit(StationLayoutModel model, Document api, String outputDir,
			String appName, String servicesPackagePrefix, LayoutGenerator generator) throws Exception {
		// Only the exact string "true" turns on layout-only mode; null or any other value means
		// full mode.
		boolean emitLayoutOnly = "true".equals(generator.getEmitLayoutOnly());
	
		VelocityContext context = new VelocityContext();
		context.put("model", model);
		context.put("api", api.getRootElement());
		context.put("generator", generator);
		context.put("date",new DateTool());

		
		// initialize the velocity engine
		VelocityEngine ve = new VelocityEngine();
		ve.setProperty("file.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
		ve.setProperty("velocimacro.library", "/velocity/globals.vm,/velocity/fx-gumbo-globals.vm");
		// Makes the foreach loop counter start at 0 in the templates.
		ve.setProperty("directive.foreach.counter.initial.value", 0);
		ve.init();
		
		//prepare each entity container element
		if(!emitLayoutOnly){
			for (EntityInfo entityInfo : model.getEntities().values()) {
				// In full mode the shared context still holds the last entity's entityInfo when
				// the layout template is merged.
				context.put("entityInfo", entityInfo);
				Template mt = ve.getTemplate("/velocity/fx-entity-mxml.vm");
				String dirPath = outputDir + "/.flex-src/nuf/" + appName+ "/" + servicesPackagePrefix;
				String layoutDirPath = dirPath + "/layout";
				new File(layoutDirPath).mkdirs();
				// For appName app, prefix svc and local name Order this gives
				// layout/app_svc__Order.mxml, with a double underscore.
				File mainMxmlFile = new File(layoutDirPath  + "/"+appName+'_'+servicesPackagePrefix+"__"+entityInfo.getLocalName()+".mxml");
				mainMxmlFile.createNewFile();
				FileWriter fstream = new FileWriter(mainMxmlFile);
				mt.merge( context, fstream );
				fstream.close();
			} 
		}
		//prepare layout
		Template mt = ve.getTemplate("/velocity/fx-gumbo-layout-"+layoutType+".vm"); 
		String dirPath = outputDir + "/.flex-src/nuf/" + appName+ "/" + servicesPackagePrefix;
		String layoutDirPath = dirPath + "/layout";
		new File(layoutDirPath).mkdirs();
		File mainMxmlFile;
		// Layout-only mode adds the generator's layout name, e.g. app_svc_main_layout.mxml, so
		// different layout names get separate files.
		if(emitLayoutOnly){
			String currentLayoutName = generator.getLayoutName();
			mainMxmlFile = new File(layoutDirPath  + "/"+appName+'_'+servicesPackagePrefix+'_'+currentLayoutName+"_layout.mxml");
		}else{
			mainMxmlFile = new File(layoutDirPath  + "/"+appName+'_'+servicesPackagePrefix+"_layout.mxml");
		}
		mainMxmlFile.createNewFile();
		FileWriter fstream = new FileWriter(mainMxmlFile);
		mt.merge( context, fstream );
		fstream.close();	
		// Remoting stubs are written only in full mode, into dirPath, after the layout file.
		if(!emitLayoutOnly)emitRemotingStubs(outputDir, appName, servicesPackagePrefix, model, context, ve, dirPath);
	}
}
