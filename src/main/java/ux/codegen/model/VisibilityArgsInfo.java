/*
 * Plain bean of three strings, select, valueKey and bindingTrigger, set and read through accessors
 * with no checks or conversion; each is null until set.
 */
package ux.codegen.model;

public class VisibilityArgsInfo {

	private String select;
	
	private String valueKey;

	private String bindingTrigger;

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	public String getValueKey() {
		return valueKey;
	}

	public void setValueKey(String valueKey) {
		this.valueKey = valueKey;
	}

	public String getBindingTrigger() {
		return bindingTrigger;
	}

	public void setBindingTrigger(String bindingTrigger) {
		this.bindingTrigger = bindingTrigger;
	}

}
