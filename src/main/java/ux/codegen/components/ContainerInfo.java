/*
 * Mutable model of a layout container: its name, label, key, id, XML element, the name of what it
 * is an option of, a list of selects and a list of child states, plus a current state name and a
 * default flag. It extends ContainerStateInfo and keeps its own selects list behind the overridden
 * accessors.
 */
package ux.codegen.components;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

import ux.codegen.model.ContainerStateInfo;
import ux.codegen.model.SelectInfo;

public class ContainerInfo extends ContainerStateInfo {
	/**
	 * Starts empty; setSelects stores the given list reference rather than copying its items.
	 */
	private ArrayList<SelectInfo> selects = new ArrayList<SelectInfo>();

	@Override
	public ArrayList<SelectInfo> getSelects() {
		return selects;
	}

	@Override
	public void setSelects(ArrayList<SelectInfo> selects) {
		this.selects = selects;
	}

	private String QName;
	private String label;
	private String key;
	private String currentState;
	private boolean aDefault;

	public List<ContainerStateInfo> getStates() {
		return states;
	}

	public void setStates(List<ContainerStateInfo> states) {
		this.states = states;
	}

	private Element xml;
	private String optionOf;
	/**
	 * Starts empty, so getStates returns null only after setStates is given null; the setter
	 * stores the given list itself.
	 */
	private List<ContainerStateInfo> states = new ArrayList<>();
	private String id;
	
	public void setQName(String QName) {
		this.QName = QName;
	}

	public String getQName() {
		return QName;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setCurrentState(String currentState) {
		this.currentState = currentState;
	}

	public String getCurrentState() {
		return currentState;
	}

	public void setDefault(boolean aDefault) {
		this.aDefault = aDefault;
	}

	public boolean isDefault() {
		return aDefault;
	}

	public void setXML(Element xml) {
		this.xml = xml;
	}

	public Element getXML() {
		return xml;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOptionOf() {
		return optionOf;
	}

	public void setOptionOf(String optionOf) {
		this.optionOf = optionOf;
	}

}
