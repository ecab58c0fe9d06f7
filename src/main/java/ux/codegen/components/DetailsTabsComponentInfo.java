/*
 * Component model that adds an XPath string and a case element to ComponentInfo. It does not
 * override initialize, so both stay null until callers set them.
 */
package ux.codegen.components;

import org.dom4j.Element;

public class DetailsTabsComponentInfo extends ComponentInfo{
    private String uniqueXpath;
    private Element caseElement;

    public String getUniqueXpath() {
        return uniqueXpath;
    }

    public void setUniqueXpath(String uniqueXpath) {
        this.uniqueXpath = uniqueXpath;
    }

    public Element getCaseElement() {
        return caseElement;
    }

    public void setCaseElement(Element caseElement) {
        this.caseElement = caseElement;
    }
}
