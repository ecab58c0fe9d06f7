/*
 * Extends the grid-tab component data with the table's column groups keyed by name, a content key
 * string, a dom4j case element and a unique XPath string, all stored and returned through plain
 * accessors.
 */
package ux.codegen.model;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

import ux.codegen.components.GridTabComponentInfo;

public class TableComponentInfo extends GridTabComponentInfo {

	/**
	 * Starts as an empty map, so getColumnGroups stays non-null unless setColumnGroups is given
	 * null.
	 */
	private Map<String,ColumnGroupInfo> columnGroups = new HashMap<String,ColumnGroupInfo>();
	private String xmlContentKey;
	private Element caseElement;
	private String uniqueXpath;

	public Element getCaseElement() {
		return caseElement;
	}

	public void setCaseElement(Element caseElement) {
		this.caseElement = caseElement;
	}

	public String getXmlContentKey() {
		return xmlContentKey;
	}

	public void setColumnGroups(Map<String,ColumnGroupInfo> columnGroups) {
		this.columnGroups = columnGroups;
	}

	public Map<String,ColumnGroupInfo> getColumnGroups() {
		return columnGroups;
	}

	public void setXmlContentKey(String xmlContentKey) {
		this.xmlContentKey = xmlContentKey;
	}

	public void setUniqueXpath(String uniqueXpath) {
		this.uniqueXpath = uniqueXpath;
	}

	public String getUniqueXpath() {
		return uniqueXpath;
	}
	
	
}
