/*
 * Builds the example's en_US bundle, once through the Ant resources target and otherwise by
 * calling ResourceGenerator directly. Each test then loads the written properties file and checks
 * its keys and their order. The direct runs cover references, encoding, a missing shared file and
 * the bundle name taken from suffix.
 */
package ux.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;

/**
 * The resource bundle of the example station: the Ant target, then the rules of ResourceGenerator.
 */
public class ResourceGenerationTest {
	/**
	 * Bundle path, relative to the station copy, for runs with station.properties.
	 */
	static final String BUNDLE = "out/classic/locale/en_US/demo_sales.properties";

	static Properties load(File file) throws Exception {
		Properties bundle = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			bundle.load(in);
		}
		return bundle;
	}

	/**
	 * Runs the generator on the copy's files and loads the bundle at the given relative path, so a
	 * test can read a bundle whose name differs from BUNDLE.
	 */
	static Properties generate(ExampleStation station, Properties properties, String bundle) throws Exception {
		ResourceGenerator generator = new ResourceGenerator();
		generator.setGeneratorConfigProperties(properties);
		generator.setBaseDir(station.dir.getAbsolutePath());
		generator.setSourceFolder(station.dir.getAbsolutePath() + "/");
		generator.generate();
		return load(station.file(bundle));
	}

	@Test
	public void antTargetMergesEveryResourceFile() throws Exception {
		ExampleStation station = new ExampleStation();
		StationGenerationTest.runAnt(station, "resources");
		Properties bundle = load(station.file(BUNDLE));
		assertEquals("Welcome to Demo Suite", bundle.getProperty("tWelcome"));
		assertEquals("Press Save to keep your changes", bundle.getProperty("tSaveHint"));
		assertEquals("Demo Suite is unavailable, try again later", bundle.getProperty("tE100"));
		assertEquals("The database does not answer", bundle.getProperty("tE200"));
		// A !~count!~ marker stays in the bundle as plain text.
		assertEquals("!~count!~ orders", bundle.getProperty("tOrderCount"));
		assertEquals("Order not found: Order status", bundle.getProperty("tE300"));
	}

	@Test
	public void referencesResolveTBeforeIAndInsideReferencedText() throws Exception {
		ExampleStation station = new ExampleStation();
		Properties bundle = generate(station, station.properties("station.properties"), BUNDLE);
		assertEquals("Order status:", bundle.getProperty("tStatusLabel"));
		assertEquals("Welcome to Demo Suite, have a nice day", bundle.getProperty("tGreeting"));
		// A reference that matches no key stays as written, hashes included.
		assertEquals("See #Nowhere# for details", bundle.getProperty("tMissing"));
		// A dollar sign in the key's own text is kept.
		assertEquals("Total: $5 per unit", bundle.getProperty("tCost"));

		// Puts a dollar sign into referenced text and points shared.resource.gui.file at the copy,
		// so the edited file is the one read; the reference must carry the dollar sign over
		// unchanged.
		station.write("resources/sharedGui.xml", station.read("resources/sharedGui.xml").replace("Demo Suite", "Demo $uite"));
		Properties properties = station.properties("station.properties");
		properties.setProperty("shared.resource.gui.file", station.file("resources/sharedGui.xml").getPath());
		bundle = generate(station, properties, BUNDLE);
		assertEquals("Welcome to Demo $uite", bundle.getProperty("tWelcome"));
	}

	@Test
	public void textIsEncodedAndBrokenIntoLines() throws Exception {
		ExampleStation station = new ExampleStation();
		Properties bundle = generate(station, station.properties("station.properties"), BUNDLE);
		assertEquals("Use &#123;name&#125; in a template", bundle.getProperty("tBraces"));
		assertEquals("Demo&#x2122; Reports", bundle.getProperty("tTrademark"));
		assertEquals("&#169; 2026 Demo Corp", bundle.getProperty("tCopyright"));
		// The loaded value holds a real line break between the two lines.
		assertEquals("First line\nSecond line", bundle.getProperty("tLines"));
		assertEquals("Dear !~user!~,\nwelcome back", bundle.getProperty("tDear"));
		// A link element becomes an anchor whose onclick passes the element on, with its inner
		// quotes written as &#34;.
		assertEquals("Read the <a onclick=\"txt_onLink('<link  topic=&#34;orders&#34;></link>')\" href=\"javascript:\">orders guide</a> first",
				bundle.getProperty("tHelp"));
	}

	@Test
	public void missingFileIsSkippedAndTheBrandDefaults() throws Exception {
		ExampleStation station = new ExampleStation();
		Properties properties = station.properties("station.properties");
		// Points the shared GUI file at a path that does not exist, relative to the working
		// folder; generation goes on without that file.
		properties.setProperty("shared.resource.gui.file", "example/resources/none.xml");
		Properties bundle = generate(station, properties, BUNDLE);
		// Without that file, the brand in tE100 falls back to Precise and the Welcome reference
		// stays unresolved.
		assertEquals("Precise is unavailable, try again later", bundle.getProperty("tE100"));
		assertEquals("#Welcome#, have a nice day", bundle.getProperty("tGreeting"));
	}

	@Test
	public void fileOrderFollowsTheGuiFileFormAndSuffixNamesTheBundle() throws Exception {
		ExampleStation station = new ExampleStation();
		generate(station, station.properties("station.properties"), BUNDLE);
		String single = station.read(BUNDLE);
		// With station.properties, tGreeting is written before tE100.
		assertTrue(single.indexOf("tGreeting=") < single.indexOf("tE100="));

		Properties properties = station.properties("station-entity.properties");
		properties.setProperty("suffix", "admin");
		// suffix admin changes the bundle's name to demo_admin under out/entity.
		Properties bundle = generate(station, properties, "out/entity/locale/en_US/demo_admin.properties");
		assertEquals("Export for Demo Suite", bundle.getProperty("tExport"));
		String list = station.read("out/entity/locale/en_US/demo_admin.properties");
		// With the entity properties, the keys come out as tE200, then tGreeting, then tExport.
		assertTrue(list.indexOf("tE200=") < list.indexOf("tGreeting="));
		assertTrue(list.indexOf("tGreeting=") < list.indexOf("tExport="));
	}
}
