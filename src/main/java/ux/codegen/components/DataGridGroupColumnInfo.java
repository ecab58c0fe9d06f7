/*
 * A grid column that groups child columns, kept in a map keyed by each child's column key. Because
 * it is a HashMap, iteration does not follow insertion order, and a repeated key replaces the
 * earlier child.
 */
package ux.codegen.components;

import java.util.HashMap;
import java.util.Map;

import ux.codegen.model.DataGridColumnInfo;

public class DataGridGroupColumnInfo extends DataGridColumnInfo {
    private Map<String,DataGridColumnInfo> columns = new HashMap<String,DataGridColumnInfo>();

    public Map<String, DataGridColumnInfo> getColumns() {
        return columns;
    }

    public void setColumns(Map<String, DataGridColumnInfo> columns) {
        this.columns = columns;
    }
}
