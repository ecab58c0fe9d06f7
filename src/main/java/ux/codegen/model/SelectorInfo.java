/*
 * Adds to the inherited element and key a map of ValueInfo entries and a map of containers sorted
 * by SequenceKeyComparator.
 */
package ux.codegen.model;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import ux.codegen.SequenceKeyComparator;
import ux.codegen.components.ContainerInfo;
import ux.codegen.components.SequenceKey;

public class SelectorInfo extends InitElementInfo implements IInitElementInfo {

	private Map<String,ValueInfo> values = new HashMap<String,ValueInfo>();
	/**
	 * Containers iterate in comparator order, not insertion order; a map passed to setContainers
	 * keeps its own ordering.
	 */
	private SortedMap<SequenceKey, ContainerInfo> containers = new TreeMap<SequenceKey, ContainerInfo>(new SequenceKeyComparator());
	
	
	
	public Map<String,ValueInfo> getValues() {
		return values;
	}
	public void setValues(Map<String,ValueInfo> values) {
		this.values = values;
	}
	
	public SortedMap<SequenceKey, ContainerInfo> getContainers() {
		return containers;
	}
	public void setContainers(SortedMap<SequenceKey, ContainerInfo> containers) {
		this.containers = containers;
	}
	
}
