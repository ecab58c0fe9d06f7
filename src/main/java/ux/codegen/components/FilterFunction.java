/*
 * Pairs a filter function's name with the data field it tests. Only the constructor sets these
 * values, it accepts null for either, and no setter changes them later.
 */
package ux.codegen.components;

/**
 * A filter on a component's data provider: the function name and the data field it tests.
 */
public class FilterFunction {
	private String name;
	private String dataField;

	public FilterFunction(String name, String dataField) {
		this.name = name;
		this.dataField = dataField;
	}

	public String getName() {
		return name;
	}

	public String getDataField() {
		return dataField;
	}
}
