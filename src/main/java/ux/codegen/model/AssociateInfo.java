/*
 * Adds a map of associate values and its own trigger list to the inherited element data.
 */
package ux.codegen.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AssociateInfo extends InitElementInfo implements IInitElementInfo {

	Map<String, AssociateValueInfo> values = new HashMap<String, AssociateValueInfo>();
	
	public Map<String,AssociateValueInfo> getValues() {
		return values;
	}
	public void setValues(Map<String,AssociateValueInfo> values) {
		this.values = values;
	}
	
	/**
	 * This list and its accessors override BaseInfo's, so trigger calls on this type read and
	 * write this list.
	 */
	ArrayList<String> triggers = new ArrayList<String>() ;
	
	public ArrayList<String> getTriggers() {
		return triggers;
	}
	public void setTriggers(ArrayList<String> triggers) {
		this.triggers = triggers;
	}
	

}
