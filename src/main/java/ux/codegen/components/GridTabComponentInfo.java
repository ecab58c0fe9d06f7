/*
 * Grid tab component model that reads its columns, state names and an optional data filter from
 * the component XML. initialize records the key, collects state names from case elements and
 * builds a needExist filter from a select case that matches the key. It then calls findColumns,
 * which turns each column or column group into a DataGridColumnInfo stored by key. Group columns
 * keep their children in their own map, and a plain column nested in a group stays out of the
 * top-level map.
 */
package ux.codegen.components;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;

import ux.codegen.model.ContainerStateInfo;
import ux.codegen.model.DataGridColumnInfo;
import ux.codegen.utils.XmlUtils;

public class GridTabComponentInfo extends ComponentInfo {
    private static Log log = LogFactory.getLog(GridTabComponentInfo.class);
    /**
     * Keyed by the raw column key with hyphens kept, or by "group:" plus the key for groups; a
     * later column with the same key replaces the earlier one.
     */
    private Map<String, DataGridColumnInfo> columns = new HashMap<>();
    private FilterFunction dataProviderFilterFunction;
    /**
     * Only read and replaced through its accessors; initialize does not add to it.
     */
    private Set<String> visibilityTriggers = new HashSet<>();
    private Set<String> states = new HashSet<>();
    String key;

    public Set<String> getStates() {
        return states;
    }

    public void setStates(Set<String> states) {
        this.states = states;
    }

    @Override
    public void initialize(Element element, ContainerStateInfo parentInfo) {
        log.debug("[initialize]");
        super.initialize(element, parentInfo);
        String xPath = element.getUniquePath();
        // The key must be set first, since the filter query and findColumns both embed getKey in
        // their XPath.
        setKey(element.valueOf("@key"));
        List<Element> triggers = XmlUtils.getChildren(element, xPath + "//case");
        for (Element trigger : triggers) {
            // collect the states named in attributes v2..v9
            for (int i = 2; i < 10; i++) {
                String caseState = trigger.valueOf(String.format("@v%s", i));
                // Absent attributes give an empty string and are skipped. Names are stored with
                // hyphens turned to underscores, and repeats collapse in the set; for example,
                // v2="open-view" adds "open_view".
                if (caseState != null && !caseState.equals(""))
                states.add(caseState.replace('-', '_'));
            }
        }
        // Only the first column of a select case whose v2 equals this grid's key becomes the
        // filter field.
        Element filtersNode = (Element) element.selectSingleNode(xPath
                + String.format("//select/case[@v2='%s']/column", getKey()));
        if (filtersNode != null) {
            String dataField = filtersNode.valueOf("@key").replace('-', '_');
            setDataProviderFilterFunction(new FilterFunction("needExist", dataField));
        }


        findColumns(element, parentInfo, xPath);
	}

    /**
     * The union query returns group, plain and select-case columns in one list. A column that
     * handleColumnElement rejects is skipped, and the later nodes in the list are still added.
     */
    private void findColumns(Element containerElement, ContainerStateInfo parentInfo, String xPath) {
        // The four branches take column groups, plain columns under columns, the columns of the
        // select case matching the key, and every column under a select whose v1 differs from the
        // literal 'C::id' with its single quotes.
        List<Element> columnNodes = XmlUtils.getChildren(containerElement, xPath
                + "//columns/column-group | " + xPath + "//columns/column | "
                + xPath + String.format("//select/case[@v2='%s']/column", getKey()) + " | "
                + xPath + String.format("//select[@v1!=\"%s\"]//column", "'C::id'"));
        for (Element columnNode : columnNodes) {
            handleColumnElement(parentInfo, columnNode);
        }
    }

    private boolean handleColumnElement(ContainerStateInfo parentInfo, Element columnNode) {
        DataGridColumnInfo columnInfo;
        // A column group gets a DataGridGroupColumnInfo whose label, key and id come from the
        // group element. Each child column is built and stored in the group's own map by its key.
        if (columnNode.getName().equals("column-group")) {
            columnInfo = new DataGridGroupColumnInfo();
            String xPath = columnNode.getUniquePath();
            columnInfo.setColumnGroup(true);
            columnInfo.setSortKey(columnNode.valueOf("@sortKey").replace('-', '_'));
            String caption = columnNode.valueOf("@display");
            caption = getGenerator().display(caption);
            columnInfo.setLabel(caption.equals("") ? "" : "{caption('" + caption + "')}");
            columnInfo.setKey("group:" + columnNode.valueOf("@key"));
            // For example, group key "sales-total" in component "grid1" gives id
            // "group_sales_total__grid1" and key "group:sales-total".
            columnInfo.setId("group_" + columnNode.valueOf("@key").replace('-', '_') + "__" + getId());

            List<Element> children = XmlUtils.getChildren(columnNode, xPath + "/column");
            for (Element aChild : children) {
                DataGridColumnInfo column = initializeSingleColumn(parentInfo, aChild);
                ((DataGridGroupColumnInfo) columnInfo).getColumns().put(column.getKey(), column);
            }
        } else
            columnInfo = initializeSingleColumn(parentInfo, columnNode);

        // A plain column with any column-group ancestor is left out of the top-level map and false
        // is returned, even though its info has already been built.
        if (!columnNode.getName().equals("column-group")) {
            Element parent = columnNode.getParent();
            while (parent != null) {
                if (parent.getName().equals("column-group"))
                    return false;
                parent = parent.getParent();
            }
        }
        getColumns().put(columnInfo.getKey(), columnInfo);
        return true;
    }

    /**
     * The id is the data field plus "__" plus the component id, e.g. "unit-price" in "grid1" gives
     * "unit_price__grid1". The caption is the display text of the column's display attribute, as
     * for a column group. Sortable, resizable and visible stay on unless the attribute is exactly
     * "false".
     */
    private DataGridColumnInfo initializeSingleColumn(ContainerStateInfo parentInfo, Element columnNode) {
        DataGridColumnInfo columnInfo = new DataGridColumnInfo();
        String dataField = columnNode.valueOf("@key").replace('-', '_');
        columnInfo.setId(dataField + "__" + getId());
        // The key keeps the raw attribute while the data field and id use underscores, so key
        // "unit-price" has data field "unit_price".
        columnInfo.setKey(columnNode.valueOf("@key"));
        String caption = getGenerator().display(columnNode.valueOf("@display"));
        columnInfo.setLabel(caption.equals("") ? "" : "{caption('" + caption + "')}");
        columnInfo.setDataField(dataField);
        columnInfo.setNonSortable(columnNode.valueOf("@sortable").equals("false"));
        columnInfo.setNonResizable(columnNode.valueOf("@resizable").equals("false"));
        columnInfo.setNonVisible(columnNode.valueOf("@visible").equals("false"));
        return columnInfo;
    }

    public Map<String, DataGridColumnInfo> getColumns() {
        return columns;
    }

    public void setColumns(Map<String, DataGridColumnInfo> columns) {
        this.columns = columns;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public FilterFunction getDataProviderFilterFunction() {
        return dataProviderFilterFunction;
    }

    public void setDataProviderFilterFunction(FilterFunction dataProviderFilterFunction) {
        this.dataProviderFilterFunction = dataProviderFilterFunction;
    }

    public Set<String> getVisibilityTriggers() {
        return visibilityTriggers;
    }

    public void setVisibilityTriggers(Set<String> visibilityTriggers) {
        this.visibilityTriggers = visibilityTriggers;
    }
}
