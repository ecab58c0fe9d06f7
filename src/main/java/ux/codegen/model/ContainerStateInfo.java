/*
 * Holds a named container's selects and its components, the latter in a map ordered by
 * SequenceKeyComparator rather than by insertion.
 */
package ux.codegen.model;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import ux.codegen.SequenceKeyComparator;
import ux.codegen.components.ComponentInfo;
import ux.codegen.components.SequenceKey;

public class ContainerStateInfo  {

	private ArrayList<SelectInfo> selects = new ArrayList<SelectInfo>();
	private String name;
	/**
	 * Iteration follows the comparator's order; a map passed to setComponents keeps whatever
	 * ordering that map has.
	 */
	private SortedMap<SequenceKey, ComponentInfo> components  = new TreeMap<SequenceKey, ComponentInfo>(new SequenceKeyComparator());
	
	public ArrayList<SelectInfo> getSelects() {
		return selects;
	}
	public void setSelects(ArrayList<SelectInfo> stateSelects) {
		this.selects = stateSelects;
	}
	public String getName() {
		return name;
	}
	public void setName(String containerName) {
		this.name = containerName;
	}
	
	public SortedMap<SequenceKey, ComponentInfo> getComponents() {
		return components;
	}
	public void setComponents(SortedMap<SequenceKey, ComponentInfo> components) {
		this.components = components;
	}
}
