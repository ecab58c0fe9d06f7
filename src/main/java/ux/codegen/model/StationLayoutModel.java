/*
 * Mutable holder for one station's layout data: name-keyed maps of entities, controller entries
 * and groups, plus station and product names, an interface type and a dom4j import element. It
 * does no work itself. Callers fill it through setters and read it through getters. The map
 * getters return the fields themselves, so anything a caller puts into a returned map lands in the
 * model.
 */
package ux.codegen.model;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

public class StationLayoutModel {

	
	/**
	 * Has package access, unlike the other fields, so classes in ux.codegen.model can read or
	 * replace this map without the getter.
	 */
	Map<String, EntityInfo> entities = new HashMap<String, EntityInfo>();
	private Map<String, ControllerEntryInfo> controllerEntries = new HashMap<String, ControllerEntryInfo>();
	private String stationName;

	private String productName;
	/**
	 * Holds "IViewModel" until setInterfaceType replaces it.
	 */
	private String interfaceType = "IViewModel";
	private Map<String, GroupInfo> groups = new HashMap<String, GroupInfo>() ;
	private Element importElement;
	
	public String getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(String interfaceType) {
		this.interfaceType = interfaceType;
	}

	public void setControllerEntries(Map<String, ControllerEntryInfo> controllerEntries) {
		this.controllerEntries = controllerEntries;
	}

	public Map<String, ControllerEntryInfo> getControllerEntries() {
		return controllerEntries;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStationName() {
		return stationName;
	}



	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductName() {
		return productName;
	}




	public Map<String, EntityInfo> getEntities() {
		return entities;
	}

	public void setEntities(Map<String, EntityInfo> entities) {
		this.entities = entities;
	}

	public Map<String, GroupInfo> getGroups() {
		return groups;
	}

	public void setGroups(Map<String, GroupInfo> groups) {
		this.groups = groups;
	}

	public void setImportElement(Element importElement) {
		this.importElement = importElement;
	}

	public Element getImportElement() {
		return importElement;
	}

	
	
}
