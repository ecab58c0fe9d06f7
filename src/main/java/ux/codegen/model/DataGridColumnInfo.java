/*
 * Holds the settings of one data-grid column: id, key, label, data field and sort key, the
 * sortable, resizable and visible flags stated in the negative, group membership, its states and
 * visibility arguments, and for group columns the keys of member columns.
 */
package ux.codegen.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataGridColumnInfo {
	
	private String id;
	private String label;
	private String dataField;
	/**
	 * Stored as negatives, so the default false means sortable, resizable and visible.
	 */
	private boolean nonSortable;
	private boolean nonResizable;
	private boolean nonVisible;
	/**
	 * Member column keys for a group column; starts as an empty list.
	 */
	private List<String> columnGroupColumnKeys=new ArrayList<String>();
	private boolean columnGroup;
	private String key;
	private boolean inGroup;
	private String sortKey;
	/**
	 * states starts as an empty set, while visibilityArgs has no initial value and stays null
	 * until set.
	 */
	private Set<String> states = new HashSet<String>();
	private ArrayList<VisibilityArgsInfo> visibilityArgs;

	public Set<String> getStates() {
		return states;
	}
	public void setStates(Set<String> states) {
		this.states = states;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getDataField() {
		return dataField;
	}
	public void setDataField(String dataField) {
		this.dataField = dataField;
	}
	public boolean isNonSortable() {
		return nonSortable;
	}
	public void setNonSortable(boolean nonSortable) {
		this.nonSortable = nonSortable;
	}
	public boolean isNonResizable() {
		return nonResizable;
	}
	public void setNonResizable(boolean nonResizable) {
		this.nonResizable = nonResizable;
	}
	public boolean isNonVisible() {
		return nonVisible;
	}
	public void setNonVisible(boolean nonVisible) {
		this.nonVisible = nonVisible;
	}
	public List<String> getColumnGroupColumnKeys() {
		return columnGroupColumnKeys;
	}
	public void setColumnGroupColumnKeys(List<String> columnGroupColumnKeys) {
		this.columnGroupColumnKeys = columnGroupColumnKeys;
	}
	public boolean isColumnGroup() {
		return columnGroup;
	}
	public void setColumnGroup(boolean columnGroup) {
		this.columnGroup = columnGroup;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public boolean isInGroup() {
		return inGroup;
	}
	public void setInGroup(boolean inGroup) {
		this.inGroup = inGroup;
	}
	public ArrayList<VisibilityArgsInfo> getVisibilityArgs() {
		return visibilityArgs;
	}
	public void setVisibilityArgs(ArrayList<VisibilityArgsInfo> visibilityArgs) {
		this.visibilityArgs = visibilityArgs;
	}
	public String getSortKey() {
		return sortKey;
	}
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

}
