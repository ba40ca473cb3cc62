// Stand-in for AChartEngine's GraphicalView (AChartEngine is not served by the registries here).
package org.achartengine;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import android.content.Context;
import android.view.View;

/**
 * The chart's View: it holds the dataset, renderer and chart types it was made with and draws
 * nothing. selectPoint stands for the user's touch on a point (kept only when the renderer has
 * clicks enabled); getCurrentSeriesAndPoint then answers that point from the dataset.
 */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final String[] types;
	private SeriesSelection selection;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String[] types) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.types = types;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	/** Touches point pointIndex of series seriesIndex, as a finger on that bar or dot would. */
	public void selectPoint(int seriesIndex, int pointIndex) {
		if (!renderer.isClickEnabled()) {
			return;
		}
		selection = new SeriesSelection(seriesIndex, pointIndex, dataset.getSeriesAt(seriesIndex).getX(pointIndex),
				dataset.getSeriesAt(seriesIndex).getY(pointIndex));
	}

	public SeriesSelection getCurrentSeriesAndPoint() {
		return selection;
	}

	public void repaint() {
		postInvalidate();
	}

	public void zoomReset() {
		repaint();
	}
}
