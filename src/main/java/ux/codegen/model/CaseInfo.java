/*
 * A selector, as in SelectorInfo, that also keeps a map of named BaseInfo components, empty until
 * filled or replaced.
 */
package ux.codegen.model;

import java.util.HashMap;
import java.util.Map;

public class CaseInfo extends SelectorInfo implements IInitElementInfo {
	private Map<String,BaseInfo> components = new HashMap<String,BaseInfo>();

	public void setComponents(Map<String,BaseInfo> components) {
		this.components = components;
	}

	public Map<String,BaseInfo> getComponents() {
		return components;
	}
}
