// Stand-in for AChartEngine's SeriesSelection (AChartEngine is not served by the registries here).
package org.achartengine.model;

/** The point of a series that the user picked on the chart. */
public class SeriesSelection {

	private final int seriesIndex;
	private final int pointIndex;
	private final double xValue;
	private final double value;

	public SeriesSelection(int seriesIndex, int pointIndex, double xValue, double value) {
		this.seriesIndex = seriesIndex;
		this.pointIndex = pointIndex;
		this.xValue = xValue;
		this.value = value;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public double getXValue() {
		return xValue;
	}

	public double getValue() {
		return value;
	}
}
