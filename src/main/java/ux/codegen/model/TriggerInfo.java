/*
 * Tree node for a trigger: a key, the dom4j element it belongs to, and two lists of child
 * TriggerInfo nodes, cases and sub-triggers, so triggers can nest to any depth.
 */
package ux.codegen.model;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class TriggerInfo {

	private String key;
	private List<TriggerInfo> cases = new ArrayList<TriggerInfo>();
	private Element element;
	/**
	 * Unlike cases, this list is null until setSubTriggers is called, so readers must check for
	 * null.
	 */
	private List<TriggerInfo> subTriggers;
	
	public void setSubTriggers(List<TriggerInfo> subTriggers) {
		this.subTriggers = subTriggers;
	}

	public List<TriggerInfo> getSubTriggers() {
		return subTriggers;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setCases(List<TriggerInfo> cases) {
		this.cases = cases;
	}

	public List<TriggerInfo> getCases() {
		return cases;
	}
	
	
}
