/*
 * Describes one entity of a station layout. On top of the inherited selects and ordered components
 * it keeps maps of its titles, tables, graphs, XML parts, associates, trees, detail and text tabs,
 * time bars and selectors, plus ids, names and a dom4j element. The layout emitter writes one MXML
 * file per entity, named with getLocalName.
 */
package ux.codegen.model;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

public class EntityInfo extends ContainerStateInfo {
	
	/**
	 * Every map starts empty, so its getter returns a usable map unless a setter stored null.
	 */
	private Map<String,TitleInfo> titles = new HashMap<String,TitleInfo>();
	private Map<String,TableComponentInfo> tables = new HashMap<String,TableComponentInfo>();
	private Map<String,BaseInfo> graphs = new HashMap<String,BaseInfo>();
	private Map<String,XmlInfo> xmls = new HashMap<String,XmlInfo>();
	private Map<String,AssociateInfo> associates = new HashMap<String,AssociateInfo>();
	/**
	 * trees and textTabs hold CaseInfo values, while graphs, detailsTabs and timeBars hold plain
	 * BaseInfo.
	 */
	private Map<String,CaseInfo> trees = new HashMap<String,CaseInfo>();
	private Map<String,BaseInfo> detailsTabs = new HashMap<String,BaseInfo>();
	private Map<String,CaseInfo> textTabs = new HashMap<String,CaseInfo>();
	private Map<String,BaseInfo> timeBars = new HashMap<String,BaseInfo>();
	private Map<String,SelectorInfo> selectors = new HashMap<String,SelectorInfo>();
	private String qname;
	/**
	 * id and key are package-private, unlike the other fields, so classes in this package can set
	 * them directly.
	 */
	String id, key;
	private String localName;
	/**
	 * The dom4j element given to setElement; null until then.
	 */
	private Element element;
	public Map<String,BaseInfo> getDetailsTabs() {
		return detailsTabs;
	}
	public void setDetailsTabs(Map<String,BaseInfo> detailsTabs) {
		this.detailsTabs = detailsTabs;
	}
	public Map<String,CaseInfo> getTextTabs() {
		return textTabs;
	}
	public void setTextTabs(Map<String,CaseInfo> textTabs) {
		this.textTabs = textTabs;
	}
	public void setTimeBars(Map<String,BaseInfo> map) {
		this.timeBars = map;
	}
	public Map<String,BaseInfo> getTimeBars() {
		return timeBars;
	}
	
	public Map<String,CaseInfo> getTrees() {
		return trees;
	}
	
	public void setTrees(Map<String,CaseInfo> trees) {
		this.trees = trees;
	}
	public Map<String,AssociateInfo> getAssociates() {
		return associates;
	}
	
	public void setAssociates(Map<String,AssociateInfo> associates) {
		this.associates = associates;
	}
	
	public Map<String,BaseInfo> getGraphs() {
		return graphs;
	}
	public void setGraphs(Map<String,BaseInfo> graphs) {
		this.graphs = graphs;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public Map<String,TitleInfo> getTitles() {
		return titles;
	}
	public void setTitles(Map<String,TitleInfo> titles) {
		this.titles = titles;
	}
	public Map<String,TableComponentInfo> getTables() {
		return tables;
	}
	public void setTables(Map<String,TableComponentInfo> tables) {
		this.tables = tables;
	}
	public Map<String,SelectorInfo> getSelectors() {
		return this.selectors;
	}
	public void setSelectors(Map<String,SelectorInfo> selectors) {
		this.selectors = selectors;
	}
	/**
	 * getQName and getQname both return the same qname field.
	 */
	public String getQName() {
		return qname;
	}
	public void setQName(String qname) {
		this.qname = qname;
	}
	public String getQname() {
		return qname;
	}
	/**
	 * xmls has no setter; entries are added through the returned map.
	 */
	public Map<String,XmlInfo> getXmls() {
		return xmls;
	}
	public void setLocalName(String localName) {
		this.localName = localName;
	}
	public Element getElement() {
		return element;
	}
	public void setElement(Element modelElement) {
		this.element = modelElement;
	}
	public String getLocalName() {
		return localName;
	}

}
