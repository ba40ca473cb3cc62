// Stand-in for AChartEngine's PointStyle (AChartEngine is not served by the registries here).
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE, SQUARE
}
