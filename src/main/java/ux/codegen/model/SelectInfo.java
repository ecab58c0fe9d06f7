/*
 * A selector that also maps string keys to CaseInfo entries, empty until filled.
 */
package ux.codegen.model;

import java.util.HashMap;
import java.util.Map;

public class SelectInfo extends SelectorInfo {
	
	private Map<String,CaseInfo> cases = new HashMap<String,CaseInfo>();
	
	public Map<String,CaseInfo> getCases() {
		return cases;
	}
	public void setCases(Map<String,CaseInfo> cases) {
		this.cases = cases;
	}
	
}
