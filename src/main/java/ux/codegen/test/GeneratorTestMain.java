/*
 * Command-line entry that runs LayoutGenerator. It loads generator settings from a properties
 * file, gives the generator that file's folder as its base directory and a source folder, then
 * calls generate.
 */
package ux.codegen.test;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import ux.codegen.LayoutGenerator;

public class GeneratorTestMain {

	public static void main(String[] args) throws Exception {
		
		
		// With no arguments, two built-in paths are used: the properties file first and the source
		// folder second.
		if (args.length == 0) {
			args = new String[2];
			args[0] = "C:/perforce/nuf/ux.admintest/admintest.test.properties";
			args[1] = "C:/perforce/server-init/infra";
		}
		File generatorConfigProperties = new File(args[0]);
		File sourceFolder = new File(args[1]);
		LayoutGenerator gen = new LayoutGenerator();
		
		Properties props = new Properties();

		try (FileInputStream in = new FileInputStream(generatorConfigProperties.getAbsolutePath())) {
			props.load(in);
		}
		gen.setGeneratorConfigProperties(props);
		File basef = generatorConfigProperties.getParentFile();
		gen.setBasedir(basef.getAbsolutePath());
		// The source path gets a trailing slash before being handed to the generator.
		gen.setSourceFolder(sourceFolder.getAbsolutePath() +"/");
		gen.generate();

	}

}
