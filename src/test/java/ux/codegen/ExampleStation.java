/*
 * On construction, copies example/ without its out folder into a fresh temporary folder. Its
 * helpers then resolve names against that copy: load a properties file, run LayoutGenerator, write
 * or read UTF-8 text, or get a File. Each instance has its own copy, so tests can edit files and
 * regenerate without touching example/ or one another.
 */
package ux.codegen;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.stream.Stream;

/**
 * A copy of example/ in a temporary folder, so a test can change its files and read what the
 * generator writes there.
 */
class ExampleStation {
	final File dir;

	ExampleStation() throws IOException {
		dir = Files.createTempDirectory("station").toFile();
		Path source = Paths.get("example");
		try (Stream<Path> files = Files.walk(source)) {
			// Files.walk lists a folder before its contents, so each target folder exists before
			// files are copied into it.
			for (Path path : (Iterable<Path>) files::iterator) {
				Path relative = source.relativize(path);
				// Skips out and everything under it, so any output left in example/ is not copied
				// and every file under out comes from this copy's own generation runs.
				if (relative.startsWith("out")) {
					continue;
				}
				Path target = dir.toPath().resolve(relative.toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target);
				}
			}
		}
	}

	Properties properties(String name) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(new File(dir, name))) {
			properties.load(in);
		}
		return properties;
	}

	/** Runs the generator on these properties, as GeneratorTestMain joins it. */
	void generate(Properties properties) throws Exception {
		LayoutGenerator generator = new LayoutGenerator();
		generator.setGeneratorConfigProperties(properties);
		generator.setBasedir(dir.getAbsolutePath());
		// The source folder is passed with a trailing slash, unlike the basedir above.
		generator.setSourceFolder(dir.getAbsolutePath() + "/");
		generator.generate();
	}

	void write(String name, String text) throws IOException {
		// Replaces any existing file, because Files.write with no options creates or truncates it.
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	File file(String name) {
		return new File(dir, name);
	}
}
