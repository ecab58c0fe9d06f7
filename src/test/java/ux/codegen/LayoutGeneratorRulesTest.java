/*
 * Each test builds a fresh ExampleStation, may edit one of its source files, and runs the
 * generator with station.properties or station-entity.properties. It then checks the generated
 * text by substring or regular expression. Classic output lands under out/classic and entity
 * output under out/entity. assertGenerationFails is the shared helper for runs that must stop with
 * an exact message.
 */
package ux.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.Test;

/**
 * The rules that station generation rests on, through LayoutGenerator.generate on the example.
 */
public class LayoutGeneratorRulesTest {
	/**
	 * Shared with the other generator tests, so they all read the same output subfolder.
	 */
	static final String FLEX = StationGenerationTest.FLEX;

	@Test
	public void markersBecomeViewModelExpressionsAndEntries() throws Exception {
		ExampleStation station = new ExampleStation();
		// Adds a marker that holds a hyphen and a numeric step to the revenue source, so the
		// rewriting of such names can be checked below.
		station.write("api.xml", station.read("api.xml").replace("<source key=\"revenue\">",
				"<source key=\"revenue\" row=\"!~row-sel.1!~\">"));
		station.generate(station.properties("station.properties"));
		String out = "out/classic/" + FLEX;

		String api = station.read(out + "layout/api.xml");
		// Literal text before a marker is quoted and joined to the view-model expression, with an
		// empty quoted string closing it.
		assertTrue(api, api.contains("node=\"{'orders'+viewModel.region+''}\""));
		// Worked example: !~row-sel.1!~ becomes ''+viewModel.row_sel.p1+''. The hyphen turns into
		// an underscore, the numeric step 1 into p1, and an empty quoted string sits on each side.
		assertTrue(api, api.contains("row=\"{''+viewModel.row_sel.p1+''}\""));
		String orders = station.read(out + "layout/demo_sales__orders__orders.mxml");
		// In a title the marker sits inside braces, with the literal text joined in front of it.
		assertTrue(orders, orders.contains(">'Orders for '+{viewModel.region}</title>"));
		assertTrue(orders, orders.contains("v1=\"''+viewModel.status+''\""));
		String viewModel = station.read(out + "model/demo_sales__viewModel.as");
		// row_sel exists only because of the marker added above, so its presence shows that
		// markers register view-model entries.
		for (String entry : new String[] { "row_sel", "status", "selection", "region" }) {
			assertTrue(entry, viewModel.contains("public var " + entry + ":"));
		}
	}

	@Test
	public void includesAreReplacedOrNamedInTheError() throws Exception {
		ExampleStation station = new ExampleStation();
		// Runs on the unedited copy first, so the two events fields come from a station whose
		// includes resolve.
		station.generate(station.properties("station-entity.properties"));
		String events = station.read("out/entity/" + FLEX + "model/demo_sales_data__events.as");
		assertTrue(events, events.contains("public var event:String;"));
		assertTrue(events, events.contains("public var start_time:Number;"));

		// Both edits start from this saved text, so each run has exactly one broken include.
		String general = station.read("general.xml");
		station.write("general.xml", general.replace("include import=\"shared\"", "include import=\"common\""));
		// An import key that matches nothing is reported together with the file that asks for it.
		assertGenerationFails(station, station.properties("station.properties"), "Import key=common not exist at general.xml");
		station.write("general.xml", general.replace("node=\"event-columns/column\"", "node=\"none/column\""));
		// An include node that finds nothing is reported by its full path, with root and the
		// import key in front of the node.
		assertGenerationFails(station, station.properties("station.properties"), "The include: root/shared/none/column not exist or empty.");
	}

	/**
	 * fail throws an AssertionError, which is not an Exception, so it escapes the catch and fails
	 * the test; any Exception thrown must carry exactly the expected message.
	 */
	static void assertGenerationFails(ExampleStation station, Properties properties, String message) throws Exception {
		try {
			station.generate(properties);
			fail("no error for " + message);
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void varSelectKeepsTheCaseOfTheEntitysValue() throws Exception {
		ExampleStation station = new ExampleStation();
		station.generate(station.properties("station.properties"));
		String orders = station.read("out/classic/" + FLEX + "layout/demo_sales__orders__orders.mxml");
		// With var-period set to daily, only the daily variant of the title key appears.
		assertTrue(orders, orders.contains("key=\"daily-title\""));
		assertFalse(orders, orders.contains("monthly-title"));

		// Setting the entity's value to monthly and regenerating over the same copy must swap the
		// title key completely.
		station.write("orders.xml", station.read("orders.xml").replace("var-period=\"daily\"", "var-period=\"monthly\""));
		station.generate(station.properties("station.properties"));
		orders = station.read("out/classic/" + FLEX + "layout/demo_sales__orders__orders.mxml");
		assertTrue(orders, orders.contains("key=\"monthly-title\""));
		assertFalse(orders, orders.contains("daily-title"));
	}

	@Test
	public void classicGroupsAreKeyedByGroupAndTypedFromTheApi() throws Exception {
		ExampleStation station = new ExampleStation();
		station.generate(station.properties("station.properties"));
		String model = "out/classic/" + FLEX + "model/";
		String orders = station.read(model + "demo_sales_orders.as");
		// the declared format, else the entity column's display; the name overrides both
		assertTrue(orders, orders.contains("public var amount:Number;"));
		assertTrue(orders, orders.contains("public var DATE_PLACED:Date;"));
		String revenue = station.read(model + "demo_sales_revenue.as");
		assertTrue(revenue, revenue.contains("public var AVG_growth:Number;"));
		assertTrue(revenue, revenue.contains("public var online:Number;"));
		assertTrue(revenue, revenue.contains("public var month:String;"));
		// Classic groups carry no headers_predicates field, unlike the entity groups checked in
		// the next test.
		assertFalse(revenue, revenue.contains("headers_predicates"));
	}

	@Test
	public void entityGroupsAreKeyedByImportAndTypedFromTheDisplay() throws Exception {
		ExampleStation station = new ExampleStation();
		station.generate(station.properties("station-entity.properties"));
		String model = "out/entity/" + FLEX + "model/";
		// Entity mode names the group file after its import, data__revenue, instead of the group
		// alone.
		String revenue = station.read(model + "demo_sales_data__revenue.as");
		// the display format names the type; every group gets headers_predicates
		assertTrue(revenue, revenue.contains("public var online:Number;"));
		assertTrue(revenue, revenue.contains("public var month:String;"));
		assertTrue(revenue, revenue.contains("public var headers_predicates:String;"));
		// The classic file name must not appear in entity output.
		assertFalse(station.file(model + "demo_sales_orders.as").exists());
	}

	@Test
	public void componentWhoseSelectPicksBetweenGroupsRequestsEach() throws Exception {
		ExampleStation station = new ExampleStation();
		station.generate(station.properties("station-entity.properties"));
		String orders = station.read("out/entity/" + FLEX + "layout/demo_sales__orders__orders.mxml");
		// Cuts the text from the revenue_chart reload function to the first three-tab closing
		// brace, which is taken as the end of that function; a change in the generator's
		// indentation would move this cut.
		String reload = orders.substring(orders.indexOf("revenue_chart():void {"));
		reload = reload.substring(0, reload.indexOf("\t\t\t}"));
		assertTrue(reload, reload.contains("switch (String(parentLayout.viewModel.view)) {"));
		// (?s) lets . match line breaks, and \s* accepts any spacing between each case and its
		// request call.
		assertTrue(reload, reload.matches("(?s).*case \"daily\":\\s*parentLayout.request\\(\"revenue\", \"data__revenue\", <group key=\"revenue\".*"));
		assertTrue(reload, reload.matches("(?s).*case \"monthly\":\\s*parentLayout.request\\(\"orders\", \"data__orders\", <group key=\"orders\".*"));
	}

	@Test
	public void gridColumnsAfterAGroupedColumnUnderASelectAreKept() throws Exception {
		ExampleStation station = new ExampleStation();
		// Wraps the table's contents in a select with one case; replaceFirst closes only the first
		// table in the file.
		station.write("orders.xml", station.read("orders.xml")
				.replace("<table key=\"orders-table\">", "<table key=\"orders-table\"><select v1=\"!~view!~\"><case v2=\"daily\">")
				.replaceFirst("</table>", "</case></select></table>"));
		station.generate(station.properties("station.properties"));
		String orders = station.read("out/classic/" + FLEX + "layout/demo_sales__orders__orders.mxml");
		// DATE_PLACED comes after a grouped column, so finding it with its full id and header
		// shows that later columns survive the select wrapping.
		assertTrue(orders, orders.contains("id=\"DATE_PLACED__gridTab___710326592_orders_table\" dataField=\"DATE_PLACED\" headerText=\"{caption('Placed')}\""));
	}

	@Test
	public void entitiesPropertyFiltersTheEntities() throws Exception {
		ExampleStation station = new ExampleStation();
		Properties properties = station.properties("station.properties");
		// Limits the run to the general entity, so the orders layout must not be written.
		properties.setProperty("entities", "general");
		station.generate(properties);
		String layout = "out/classic/" + FLEX + "layout/";
		assertTrue(station.file(layout + "demo_sales__general__general.mxml").exists());
		assertFalse(station.file(layout + "demo_sales__orders__orders.mxml").exists());
	}

	@Test
	public void unknownLayoutTypeIsRefused() throws Exception {
		ExampleStation station = new ExampleStation();
		Properties properties = station.properties("station.properties");
		properties.setProperty("layout.type", "grid");
		// Compares the whole message, so the expected text must match the generator's wording
		// character for character.
		assertGenerationFails(station, properties, "No Emmiter found for: grid");
	}
}
