/*
 * Holds a series' axisY value and label, both null until set.
 */
package ux.codegen.model;

public class SeriesInfo {
	
	private String axisY;
	private String label;
	public void setAxisY(String axisY) {
		this.axisY = axisY;
	}
	public String getAxisY() {
		return axisY;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getLabel() {
		return label;
	}
	
	
}
