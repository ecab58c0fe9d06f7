/*
 * Generates the example station through Ant targets read from its build.xml, and once through
 * GeneratorTestMain's main, then checks the written files. The all target must produce classic and
 * entity output whose ActionScript models hold the expected fields and whose Java beans compile.
 * layout-only must write a single layout file. Both the station and resources targets must fail
 * with their cause when station.properties is gone. FLEX and JAVA are output subfolders that the
 * other generator tests use too.
 */
package ux.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

import ux.codegen.test.GeneratorTestMain;

/**
 * The two starts of station generation, on the example station.
 */
public class StationGenerationTest {
	static final String FLEX = ".flex-src/nuf/demo/sales/";
	static final String JAVA = ".java-src/xpert/demo/sales/model/";

	/**
	 * Loads build.xml into a fresh Ant project and runs one target; a failing target throws
	 * BuildException.
	 */
	static void runAnt(ExampleStation station, String target) {
		Project project = new Project();
		// init loads Ant's built-in tasks and types, which the build file needs before it is read.
		project.init();
		ProjectHelper.configureProject(project, station.file("build.xml"));
		// surefire's basedir system property would otherwise stand for the build file's folder
		project.setBaseDir(station.dir);
		project.executeTarget(target);
	}

	@Test
	public void antBuildWritesTheStationInBothModes() throws Exception {
		ExampleStation station = new ExampleStation();
		runAnt(station, "all");

		String out = "out/classic/";
		for (String name : new String[] { "layout/demo_sales_layout.mxml", "layout/demo_sales__orders__orders.mxml",
				"layout/demo_sales__general__general.mxml", "layout/api.xml", "layout/display.xml" }) {
			assertTrue(name, station.file(out + FLEX + name).isFile());
		}
		String orders = station.read(out + FLEX + "model/demo_sales_orders.as");
		assertTrue(orders, orders.contains("package nuf.demo.sales.model"));
		assertTrue(orders, orders.contains("public class demo_sales_orders"));
		assertTrue(orders, orders.contains("public var amount:Number;"));
		assertTrue(orders, orders.contains("public var shipped:Boolean;"));
		assertTrue(orders, orders.contains("public var order_id:String;"));
		String metadata = station.read(out + FLEX + "model/demo_sales_rowsetMetadata_orders.as");
		assertTrue(metadata, metadata.contains("public var row_count:Number;"));
		String dataModel = station.read(out + FLEX + "model/demo_sales__dataModel.as");
		for (String group : new String[] { "orders", "revenue", "regions", "events" }) {
			assertTrue(dataModel, dataModel.contains("public var " + group + ":ArrayCollection"));
		}
		String viewModel = station.read(out + FLEX + "model/demo_sales__viewModel.as");
		assertTrue(viewModel, viewModel.contains("class demo_sales__viewModel implements IViewModel"));
		// Entries keep their declared type and initial value: a string initial is written quoted,
		// a numeric one bare.
		assertTrue(viewModel, viewModel.contains("public var view:String = \"daily\";"));
		assertTrue(viewModel, viewModel.contains("public var pageSize:Number = 50;"));
		assertTrue(viewModel, viewModel.contains("public var region:Object = \"EMEA\";"));
		assertTrue(viewModel, viewModel.contains("public var resourcesInitialized:Boolean"));
		assertFalse(viewModel, viewModel.contains("selection.order"));
		String bean = station.read(out + JAVA + "demo_sales_orders.java");
		assertTrue(bean, bean.contains("public Double getAmount()"));
		// The generated Java beans must compile on their own.
		compiles(station.file(out + JAVA));

		out = "out/entity/";
		dataModel = station.read(out + FLEX + "model/demo_sales__dataModel.as");
		// In entity mode the data model names groups with the data__ prefix.
		assertTrue(dataModel, dataModel.contains("public var data__orders:ArrayCollection"));
		assertTrue(station.file(out + FLEX + "layout/demo_sales__general__general.mxml").isFile());
		compiles(station.file(out + JAVA));
	}

	@Test
	public void layoutOnlyTargetWritesTheNamedLayoutAlone() throws Exception {
		ExampleStation station = new ExampleStation();
		runAnt(station, "layout-only");
		File flex = station.file("out/classic/" + FLEX);
		// The flex folder must hold only layout, and layout must hold only the one named file.
		assertEquals("[layout]", Arrays.toString(flex.list()));
		assertEquals("[demo_sales_main_layout.mxml]", Arrays.toString(new File(flex, "layout").list()));
		// This target writes no Java output.
		assertFalse(station.file("out/classic/.java-src").exists());
	}

	@Test
	public void antTasksFailWithTheirCause() throws Exception {
		ExampleStation station = new ExampleStation();
		// With station.properties removed, both targets must fail with a BuildException whose
		// cause is the missing file and whose message names that file.
		station.file("station.properties").delete();
		for (String target : new String[] { "station", "resources" }) {
			try {
				runAnt(station, target);
				fail("no failure for " + target);
			} catch (BuildException e) {
				assertTrue(target + ": " + e.getMessage(), e.getCause() instanceof FileNotFoundException);
				assertTrue(target + ": " + e.getMessage(), e.getMessage().contains("station.properties"));
			}
		}
	}

	/**
	 * Compiles every file in the folder into a fresh temporary folder, so class files do not land
	 * beside the sources. run is given null streams, meaning System.in, out and err, and returns 0
	 * only on success. getSystemJavaCompiler returns null on a runtime without a compiler, which
	 * would make this throw a NullPointerException.
	 */
	static void compiles(File folder) throws Exception {
		List<String> args = new ArrayList<String>();
		args.add("-d");
		args.add(Files.createTempDirectory("classes").toString());
		for (File file : folder.listFiles()) {
			args.add(file.getPath());
		}
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		assertEquals(0, javac.run(null, null, null, args.toArray(new String[0])));
	}

	@Test
	public void commandLineWritesTheStation() throws Exception {
		ExampleStation station = new ExampleStation();
		// The arguments are the properties file, then the station folder.
		GeneratorTestMain.main(new String[] { station.file("station-entity.properties").getPath(), station.dir.getPath() });
		String events = station.read("out/entity/" + FLEX + "model/demo_sales_data__events.as");
		assertTrue(events, events.contains("public var event:String;"));
		assertTrue(station.file("out/entity/" + JAVA + "demo_sales__dataModel.java").isFile());
		assertTrue(station.file("out/entity/" + FLEX + "layout/demo_sales_layout.mxml").isFile());
	}
}
