/*
 * Stores the element, key and XML content key behind plain accessors, all null until set. This
 * class does not declare IInitElementInfo itself, but its methods match it, so subclasses can.
 */
package ux.codegen.model;

import org.dom4j.Element;

public class InitElementInfo  extends BaseInfo {

	private Element element;
	
	private String xmlContentKey;

	private String key;
	
	public Element getElement() {
		return element;
	}
	public String getXmlContentKey() {
		return xmlContentKey;
	}
	
	public String getKey() {
		return key;
	}
	
	public void setElement(Element element) {
		this.element = element;
	}
	public void setXmlContentKey(String xmlContentKey) {
		this.xmlContentKey = xmlContentKey;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
}
