/*
 * A mutable bean whose setters store values without checks. A new entry counts as a view-model
 * property with order 0, while key, binding, initial and type stay null until a setter or the
 * two-argument constructor supplies them.
 */
package ux.codegen.model;

/**
 * One view-model entry: read from a view-model file, or registered for a !~name!~ marker or a
 * val.NAME property with its initial value.
 */
public class ControllerEntryInfo {

	private String key;
	/**
	 * Starts true, so an entry counts as a view-model property unless a caller sets it to false.
	 */
	private boolean viewModelProperty = true;
	private String binding;
	private String initial;
	/**
	 * Boxed and starting at 0; setOrder accepts null, which would throw a NullPointerException
	 * wherever the value is unboxed.
	 */
	private Integer order = 0;
	private String type;

	public ControllerEntryInfo() {
	}

	/**
	 * Sets only key and initial; binding and type stay null and the field defaults above still
	 * apply.
	 */
	public ControllerEntryInfo(String key, String initial) {
		this.key = key;
		this.initial = initial;
	}

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public boolean isViewModelProperty() {
		return viewModelProperty;
	}
	public void setViewModelProperty(boolean viewModelProperty) {
		this.viewModelProperty = viewModelProperty;
	}
	public String getBinding() {
		return binding;
	}
	public void setBinding(String binding) {
		this.binding = binding;
	}
	public String getInitial() {
		return initial;
	}
	public void setInitial(String initial) {
		this.initial = initial;
	}
	public Integer getOrder() {
		return order;
	}
	public void setOrder(Integer order) {
		this.order = order;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
