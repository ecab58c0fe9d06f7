/*
 * Gives access to an element, its key and its XML content key, each with a getter and a setter.
 */
package ux.codegen.model;

import org.dom4j.Element;

public interface IInitElementInfo {
	public Element getElement();
	
	public String getXmlContentKey();
	
	public String getKey();
	
	public void setElement(Element element);
	
	public void setXmlContentKey(String key);
	
	public void setKey(String key);
}
