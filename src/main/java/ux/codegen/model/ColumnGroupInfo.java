/*
 * Groups columns under one id; the column map starts empty and has no setter, so callers fill it
 * through getColumns.
 */
package ux.codegen.model;

import java.util.HashMap;
import java.util.Map;

public class ColumnGroupInfo {

	private Map<String, ColumnInfo> columns = new HashMap<String, ColumnInfo>(); 
	private String id;
	
	public Map<String, ColumnInfo> getColumns() {
		return columns;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
}
