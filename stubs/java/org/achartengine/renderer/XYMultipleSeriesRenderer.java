// Stand-in for AChartEngine's XYMultipleSeriesRenderer (AChartEngine is not served by the registries here).
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import android.graphics.Paint.Align;

/**
 * How the whole chart is shown: the series renderers, titles, axis ranges and text labels per
 * y scale, colours and behaviour switches. The stand-in keeps them and draws nothing.
 */
public class XYMultipleSeriesRenderer {

	private final int scalesCount;
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private final double[] minX;
	private final double[] maxX;
	private final double[] minY;
	private final double[] maxY;
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final List<Map<Double, String>> yTextLabels = new ArrayList<Map<Double, String>>();
	private final Align[] yLabelsAlign;
	private final Align[] yAxisAlign;
	private final int[] yLabelsColor;
	private String chartTitle = "";
	private String xTitle = "";
	private String yTitle = "";
	private int xLabels = 5;
	private int yLabels = 5;
	private boolean panEnabled = true;
	private boolean zoomEnabled = true;
	private boolean externalZoomEnabled;
	private boolean zoomButtonsVisible;
	private double barSpacing;
	private float axisTitleTextSize = 12;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private int backgroundColor;
	private int marginsColor;
	private boolean showGridX;
	private boolean showGridY;
	private int gridColor;
	private boolean fitLegend;
	private int[] margins = new int[] { 20, 30, 10, 20 };
	private boolean antialiasing = true;
	private int labelsColor;
	private int xLabelsColor;
	private int axesColor;
	private boolean showAxes = true;
	private boolean clickEnabled;
	private int selectableBuffer = 15;

	public XYMultipleSeriesRenderer(int scaleNumber) {
		scalesCount = scaleNumber;
		minX = new double[scaleNumber];
		maxX = new double[scaleNumber];
		minY = new double[scaleNumber];
		maxY = new double[scaleNumber];
		yLabelsAlign = new Align[scaleNumber];
		yAxisAlign = new Align[scaleNumber];
		yLabelsColor = new int[scaleNumber];
		for (int i = 0; i < scaleNumber; i++) {
			minX[i] = Double.MAX_VALUE;
			maxX[i] = -Double.MAX_VALUE;
			minY[i] = Double.MAX_VALUE;
			maxY[i] = -Double.MAX_VALUE;
			yLabelsAlign[i] = Align.CENTER;
			yAxisAlign[i] = Align.LEFT;
			yTextLabels.add(new TreeMap<Double, String>());
		}
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public void setXAxisMin(double min, int scale) {
		minX[scale] = min;
	}

	public void setXAxisMax(double max, int scale) {
		maxX[scale] = max;
	}

	public void setYAxisMin(double min, int scale) {
		minY[scale] = min;
	}

	public void setYAxisMax(double max, int scale) {
		maxY[scale] = max;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void addYTextLabel(double y, String text, int scale) {
		yTextLabels.get(scale).put(y, text);
	}

	public void setPanEnabled(boolean enabled) {
		panEnabled = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public void setExternalZoomEnabled(boolean enabled) {
		externalZoomEnabled = enabled;
	}

	public void setZoomButtonsVisible(boolean visible) {
		zoomButtonsVisible = visible;
	}

	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public void setAxisTitleTextSize(float textSize) {
		axisTitleTextSize = textSize;
	}

	public void setLabelsTextSize(float textSize) {
		labelsTextSize = textSize;
	}

	public void setLegendTextSize(float textSize) {
		legendTextSize = textSize;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setShowGrid(boolean showGrid) {
		showGridX = showGrid;
		showGridY = showGrid;
	}

	public void setShowGridY(boolean showGrid) {
		showGridY = showGrid;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setYLabelsAlign(Align align) {
		setYLabelsAlign(align, 0);
	}

	public void setYLabelsAlign(Align align, int scale) {
		yLabelsAlign[scale] = align;
	}

	public void setYAxisAlign(Align align, int scale) {
		yAxisAlign[scale] = align;
	}

	public void setYLabelsColor(int scale, int color) {
		yLabelsColor[scale] = color;
	}

	public void setFitLegend(boolean fit) {
		fitLegend = fit;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setShowAxes(boolean showAxes) {
		this.showAxes = showAxes;
	}

	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}

	public void setSelectableBuffer(int buffer) {
		selectableBuffer = buffer;
	}
}
