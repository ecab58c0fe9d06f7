/*
 * A plain mutable bean with four string properties: id, format, offset and original column key.
 * Each getter and setter stores or returns the value with no check or conversion, so every
 * property stays null until set, and offset is kept as text rather than a number.
 */
package ux.codegen.model;

/**
 * One field of a data group, as the bean templates declare it.
 */
public class ApiFieldInfo {

	private String id;
	private String format;
	private String offset;
	private String originalColumnKey;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public String getOffset() {
		return offset;
	}
	public void setOffset(String offset) {
		this.offset = offset;
	}
	public String getOriginalColumnKey() {
		return originalColumnKey;
	}
	public void setOriginalColumnKey(String originalColumnKey) {
		this.originalColumnKey = originalColumnKey;
	}
}
