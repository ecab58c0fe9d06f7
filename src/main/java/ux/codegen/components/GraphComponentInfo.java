/*
 * Graph component model that reads its chart axes from the component XML for two stacked vertical
 * bar types. initialize takes the key of the first x-axis column as the X field, turns each
 * left-y-axis column into a series and each right-y-axis column into a trend series, and passes
 * labels through the generator's display. Other graph types keep empty series lists.
 */
package ux.codegen.components;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

import ux.codegen.model.ContainerStateInfo;
import ux.codegen.model.SeriesInfo;
import ux.codegen.utils.XmlUtils;

public class GraphComponentInfo extends ComponentInfo {
    private String axisX;
    private ArrayList<SeriesInfo> series = new ArrayList<SeriesInfo>();
    private ArrayList<SeriesInfo> trendSeries = new ArrayList<SeriesInfo>();
    private Element caseElement;
    private String uniqueXpath;
    /**
     * Not set by initialize; only setXmlContentKey fills it.
     */
    private String xmlContentKey;

    public String getUniqueXpath() {
        return uniqueXpath;
    }

    public void setUniqueXpath(String uniqueXpath) {
        this.uniqueXpath = uniqueXpath;
    }

    public String getXmlContentKey() {
        return xmlContentKey;
    }

    public Element getCaseElement() {
        return caseElement;
    }

    public void setCaseElement(Element caseElement) {
        this.caseElement = caseElement;
    }

    GraphComponentInfo() {
    }

    @Override
    public void initialize(Element element, ContainerStateInfo parentInfo) {
        super.initialize(element, parentInfo);
        String type = getType();
        // getType must be set before initialize, or this comparison throws NullPointerException.
        if (!type.equals("graphBarVerSetsStack") &&
                !type.equals("graphConnectedDotsOverBarVerSetsStack"))
            return;

        String xPath = element.getUniquePath();
        // Only the first x-axis column is read. The component must have one, because a null result
        // makes the next line throw.
        Element axisXElement = (Element) element.getDocument().selectSingleNode(xPath + "/x-axis/columns/column");
        // Hyphens become underscores, so key "unit-price" gives field "unit_price".
        String axisX = axisXElement.valueOf("@key").replace('-', '_');
        setAxisX(axisX);
        // Left axis columns feed series and right axis columns feed trendSeries. Both lists are
        // appended to, so a second initialize adds the columns again.
        List<Element> leftColumns = XmlUtils.getChildren(element, xPath + "/left-y-axis/columns/column");
        for (Element columnE : leftColumns) {
            SeriesInfo serie = new SeriesInfo();
            String dataField = columnE.valueOf("@key").replace('-', '_');
            serie.setAxisY(dataField);

            String label = columnE.valueOf("@display");
            // The display attribute is resolved through the generator before it becomes the series
            // label.
            label = getGenerator().display(label);
            serie.setLabel(label);
            getSeries().add(serie);
        }
        List<Element> rightColumns = XmlUtils.getChildren(element, xPath + "/right-y-axis/columns/column");
        for (Element columnE : rightColumns) {
            SeriesInfo serie = new SeriesInfo();
            String dataField = columnE.valueOf("@key").replace('-', '_');
            serie.setAxisY(dataField);

            String label = columnE.valueOf("@display");
            label = getGenerator().display(label);
            serie.setLabel(label);
            getTrendSeries().add(serie);
        }
    }

    public void setAxisX(String axisX) {
        this.axisX = axisX;
    }

    public String getAxisX() {
        return axisX;
    }

    public ArrayList<SeriesInfo> getSeries() {
        return series;
    }

    public void setSeries(ArrayList<SeriesInfo> series) {
        this.series = series;
    }

    public ArrayList<SeriesInfo> getTrendSeries() {
        return trendSeries;
    }

    public void setTrendSeries(ArrayList<SeriesInfo> trendSeries) {
        this.trendSeries = trendSeries;
    }

    public void setXmlContentKey(String xmlContentKey) {
        this.xmlContentKey = xmlContentKey;
    }
}
