/*
 * Thin helpers over dom4j XPath selection and child or attribute access. getSubComponents runs an
 * XPath query against a document or element. The filtered getChildren and getAttributes overloads
 * run the same query and keep only the Element results or only the Attribute results, dropping
 * every other node kind while keeping the query's order.
 */
package ux.codegen.utils;

import java.util.LinkedList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Branch;
import org.dom4j.Element;
import org.dom4j.tree.DefaultAttribute;

public class XmlUtils {

	public static List<? extends Object> getSubComponents(Branch basecomponent, String xpathExpression) {
		return basecomponent.selectNodes(xpathExpression);
	}
	
	public static List<Element> getChildren(Element component) {
		return component.elements(); 
	}

	public static List<Element> getChildren(Branch component, String xpath) {
		List<? extends Object> subcomponents = XmlUtils.getSubComponents(component, xpath);
		List<Element> children = new LinkedList<Element>();
 			// Matches that are not Elements are skipped, so an XPath that selects only attributes
 			// or text gives an empty list rather than a cast error.
 			for(Object obj: subcomponents ) {
				if(obj instanceof Element) {
					children.add((Element) obj);
				}
			}
		return children;
	}
	
	public static List<DefaultAttribute> getAttributes(Element component) {
		return component.attributes(); 
	}
	
	public static List<Attribute> getAttributes(Branch component, String xpath) {
		List<? extends Object> subcomponents = XmlUtils.getSubComponents(component, xpath);
		List<Attribute> attributes = new LinkedList<Attribute>();
 			for(Object obj: subcomponents ) {
				if(obj instanceof Attribute) {
					attributes.add((Attribute) obj);
				}
			}
		return attributes;
	}
	
}
