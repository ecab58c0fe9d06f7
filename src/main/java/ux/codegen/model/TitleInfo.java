/*
 * Adds to BaseInfo a key, a content key string and a dom4j case element, each stored and returned
 * unchanged through plain accessors.
 */
package ux.codegen.model;

import org.dom4j.Element;

public class TitleInfo extends BaseInfo {
	
	private String xmlContentKey;
	private Element caseElement;
	private String key;

	public Element getCaseElement() {
		return caseElement;
	}

	public void setCaseElement(Element caseElement) {
		this.caseElement = caseElement;
	}

	public String getXmlContentKey() {
		return xmlContentKey;
	}

	public void setXmlContentKey(String xmlContentKey) {
		this.xmlContentKey = xmlContentKey;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	
}
