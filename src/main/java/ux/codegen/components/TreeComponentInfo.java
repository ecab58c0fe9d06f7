/*
 * Tree component model holding column names for parent id, node id, child flag, selection, bold,
 * label, depth and icon, plus a template format. It also keeps two parallel lists of visible
 * columns and their formats. setVisibleColumn keeps the two lists aligned by index by adding a
 * column and its format together.
 */
package ux.codegen.components;

import java.util.ArrayList;

import org.dom4j.Element;

public class TreeComponentInfo extends ComponentInfo {

	private String uniqueXpath;
	private Element caseElement;
	private String hasChildColumn;
    private String parentIdColumn;
    private String nodeIdColumn;
    private String isSelectedColumn;
    private String isBoldColumn;
    private String labelColumn;
    private String depthColumn;
    private String iconColumn;

    private String templateFormat;

    /**
     * Index i of visibleColumnFormatArray holds the format of the column at index i here, as long
     * as only setVisibleColumn adds to both lists.
     */
    private ArrayList<String> visibleColumnArray = new ArrayList<String>();
    private ArrayList<String> visibleColumnFormatArray = new ArrayList<String>();

    /**
     * Returns the live list, so changes the caller makes affect this model.
     */
    public ArrayList<String> getVisibleColumn() {
        return visibleColumnArray;
    }

    /**
     * A column already present is ignored along with its format, and an empty format becomes
     * "string". For example, ("price", "") adds price with format string, while a null format is
     * stored as null.
     */
    public void setVisibleColumn(String col, String colFormat) {
        boolean found = visibleColumnArray.contains(col);
        if (found == false) {
            visibleColumnArray.add(col);
            String f = !"".equals(colFormat) ? colFormat : "string";
            visibleColumnFormatArray.add(f);

        }
    }

    public ArrayList<String> getVisibleColumnFormat() {
        return visibleColumnFormatArray;
    }

    /**
     * Adds only to the format list, and only if that exact format is absent. It checks the format
     * rather than the column, so calling it changes which format sits at each column's index in
     * visibleColumnArray.
     */
    public void setVisibleColumnFormat(String colFormat) {
        boolean found = visibleColumnFormatArray.contains(colFormat);
        if (found == false) {
            visibleColumnFormatArray.add(colFormat);
        }
    }

    public String getTemplateFormat() {
        return templateFormat;
    }

    public void setTemplateFormat(String templateFormat) {
        this.templateFormat = templateFormat;
    }

    public String getLabelColumn() {
        return labelColumn;
    }

    public void setLabelColumn(String labelColumn) {
        this.labelColumn = labelColumn;
    }

    public String getHasChildColumn() {
        return hasChildColumn;
    }

    public void setHasChildColumn(String hasChildColumn) {
        this.hasChildColumn = hasChildColumn;
    }

    public String getParentIdColumn() {
        return parentIdColumn;
    }

    public void setParentIdColumn(String parentIdColumn) {
        this.parentIdColumn = parentIdColumn;
    }

    public String getNodeIdColumn() {
        return nodeIdColumn;
    }

    public void setNodeIdColumn(String nodeIdColumn) {
        this.nodeIdColumn = nodeIdColumn;
    }

    public String getIsSelectedColumn() {
        return isSelectedColumn;
    }

    public void setIsSelectedColumn(String isSelectedColumn) {
        this.isSelectedColumn = isSelectedColumn;
    }

    public String getIsBoldColumn() {
        return isBoldColumn;
    }

    public void setIsBoldColumn(String isBoldColumn) {
        this.isBoldColumn = isBoldColumn;
    }

	public Element getCaseElement() {
		return caseElement;
	}

	public void setCaseElement(Element caseElement) {
		this.caseElement = caseElement;
	}

	public String getUniqueXpath() {
		return uniqueXpath;
	}

	public void setUniqueXpath(String uniqueXpath) {
		this.uniqueXpath = uniqueXpath;
	}

    public void setIconColumn(String iconColumn) {
        this.iconColumn = iconColumn;
    }

    public String getIconColumn() {
        return iconColumn;
    }

    public void setDepthColumn(String depthColumn) {
            this.depthColumn = depthColumn;
        }

        public String getDepthColumn() {
            return depthColumn;
        }
	
}
