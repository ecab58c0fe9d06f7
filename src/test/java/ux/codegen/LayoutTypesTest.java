/*
 * Runs once for each listed layout type. Each run generates the example with that layout.type,
 * parses every file in the layout folder as XML and looks for expected fragments in the joined
 * text. horiz is expected to leave out the orders fragments and the regions tree. The gumbo types
 * must also name both entity layouts in the main layout file.
 */
package ux.codegen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.dom4j.io.SAXReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * Each layout type that EmitterFactory accepts, on the example station: every layout file parses
 * and holds the example's entities and components.
 */
@RunWith(Parameterized.class)
public class LayoutTypesTest {
	/**
	 * Fragments of the orders entity's output; because all text is joined, any layout file may
	 * hold them.
	 */
	static final String[] ORDERS_PARTS = { "id=\"tree__0_regions\"", "id=\"gridTab_", "id=\"graph_",
			"dataProvider=\"{demo_sales__dataModel(parentLayout.dataModel).revenue}\"",
			"headerText=\"{caption('Order info')} - {caption('Customer')}\"", "headerText=\"{caption('Placed')}\"",
			"<mx:ColumnSeries yField=\"online\" displayName=\"Online\"/>", "<mx:LineSeries yField=\"AVG_growth\" displayName=\"Growth\"/>",
			"labelField=\"name\" iconField=\"icon\"", "text=\"{String(orders_titles_xml__0)}\"" };
	/**
	 * Fragments of the general entity's output, expected for every type.
	 */
	static final String[] GENERAL_PARTS = { "id=\"selectors_", "id=\"timeBar_", "id=\"detailsTabs_", "id=\"textTabs__0_notes\"",
			"dataProvider=\"{demo_sales__dataModel(parentLayout.dataModel).events}\"", "headerText=\"{caption('Event')}\"",
			"<mx:BarSeries xField=\"start_time\" displayName=\"Start\"/>", "parentLayout.request('data', 'groups/group[@key=\\'events\\']'+viewModel.region+'')" };

	/**
	 * The name pattern puts the layout type into each test's displayed name.
	 */
	@Parameters(name = "{0}")
	public static List<String> types() {
		return Arrays.asList("topbottom", "horiz", "basic", "gumbo.horiz", "gumbo.horiz-toolbar", "gumbo.vertical-toolbar",
				"gumbo.topbottom", "gumbo.horiz-tree", "gumbo.horiz-tree-toolbar", "gumbo.horiz-tree-instances-combo-toolbar");
	}

	private final String type;

	public LayoutTypesTest(String type) {
		this.type = type;
	}

	@Test
	public void layoutFilesParseAndHoldTheStation() throws Exception {
		ExampleStation station = new ExampleStation();
		Properties properties = station.properties("station.properties");
		properties.setProperty("layout.type", type);
		station.generate(properties);

		String layoutDir = "out/classic/" + StationGenerationTest.FLEX + "layout/";
		StringBuilder all = new StringBuilder();
		SAXReader reader = new SAXReader();
		// Every file in the folder, api.xml and display.xml included, must be well-formed XML,
		// since SAXReader.read throws on anything else and fails the test.
		for (File file : station.file(layoutDir).listFiles()) {
			String text = station.read(layoutDir + file.getName());
			reader.read(new StringReader(text));
			all.append(text);
		}
		List<String> expected = new ArrayList<String>(Arrays.asList(GENERAL_PARTS));
		// horiz is expected not to hold the orders fragments, so they are checked only for the
		// other types.
		if (!type.equals("horiz")) {
			expected.addAll(Arrays.asList(ORDERS_PARTS));
		}
		for (String part : expected) {
			assertTrue(type + ": " + part, all.indexOf(part) > -1);
		}
		if (type.equals("horiz")) {
			// For horiz, the regions tree id must not appear in any layout file.
			assertFalse(all.indexOf("tree__0_regions") > -1);
		}
		if (type.startsWith("gumbo.")) {
			String layout = station.read(layoutDir + "demo_sales_layout.mxml");
			assertTrue(layout, layout.contains("<layout:demo_sales__orders__orders id=\"orders\" parentLayout=\"{this}\""));
			assertTrue(layout, layout.contains("<layout:demo_sales__general__general id=\"general\""));
		}
	}
}
