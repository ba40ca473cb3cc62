// Stand-in for AChartEngine's ChartFactory (AChartEngine is not served by the registries here).
package org.achartengine;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import android.content.Context;

public final class ChartFactory {

	private ChartFactory() {
	}

	/** A combined chart: one chart type ("Bar", "Line", ...) per series of the dataset. */
	public static final GraphicalView getCombinedXYChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String[] types) {
		if (dataset == null || renderer == null || types == null || dataset.getSeriesCount() != types.length) {
			throw new IllegalArgumentException("Dataset, renderer and types should be not null and the datasets series count should be equal to the types length");
		}
		if (dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
		}
		return new GraphicalView(context, dataset, renderer, types.clone());
	}
}
