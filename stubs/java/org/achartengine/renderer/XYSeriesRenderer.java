// Stand-in for AChartEngine's XYSeriesRenderer (AChartEngine is not served by the registries here).
package org.achartengine.renderer;

import java.text.NumberFormat;

import org.achartengine.chart.PointStyle;

/** How one series is shown; the stand-in keeps the settings and draws nothing. */
public class XYSeriesRenderer {

	private int color = 0xff0000ff;
	private boolean displayChartValues;
	private float chartValuesTextSize = 10;
	private NumberFormat chartValuesFormat;
	private boolean showLegendItem = true;
	private float lineWidth = 1;
	private PointStyle pointStyle;
	private float pointStrokeWidth = 1;
	private boolean fillPoints;
	private boolean fillBelowLine;
	private int fillBelowLineColor;
	private boolean displayBoundingPoints = true;
	private int displayChartValuesDistance = 100;
	private float chartValuesSpacing = 5;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setDisplayChartValues(boolean display) {
		this.displayChartValues = display;
	}

	public void setChartValuesTextSize(float textSize) {
		this.chartValuesTextSize = textSize;
	}

	public void setChartValuesFormat(NumberFormat format) {
		this.chartValuesFormat = format;
	}

	public void setShowLegendItem(boolean showLegend) {
		this.showLegendItem = showLegend;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setPointStyle(PointStyle style) {
		this.pointStyle = style;
	}

	public void setPointStrokeWidth(float strokeWidth) {
		this.pointStrokeWidth = strokeWidth;
	}

	public void setFillPoints(boolean fill) {
		this.fillPoints = fill;
	}

	public void setFillBelowLine(boolean fill) {
		this.fillBelowLine = fill;
	}

	public void setFillBelowLineColor(int color) {
		this.fillBelowLineColor = color;
	}

	public void setDisplayBoundingPoints(boolean display) {
		this.displayBoundingPoints = display;
	}

	public void setDisplayChartValuesDistance(int distance) {
		this.displayChartValuesDistance = distance;
	}

	public void setChartValuesSpacing(float spacing) {
		this.chartValuesSpacing = spacing;
	}
}
