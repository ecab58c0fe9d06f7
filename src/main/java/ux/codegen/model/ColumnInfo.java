/*
 * Holds the data field of a single column.
 */
package ux.codegen.model;

public class ColumnInfo {
	
	private String dataField;

	public String getDataField() {
		return dataField;
	}

	public void setDataField(String dataField) {
		this.dataField = dataField;
	}
}
