// Stand-in for AChartEngine's XYSeries (AChartEngine is not served by the registries here).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A titled list of (x, y) points drawn against one of the chart's y scales. */
public class XYSeries {

	private final String title;
	private final int scaleNumber;
	private final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title, int scaleNumber) {
		this.title = title;
		this.scaleNumber = scaleNumber;
	}

	public synchronized void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public String getTitle() {
		return title;
	}

	public synchronized int getItemCount() {
		return points.size();
	}

	public synchronized double getX(int index) {
		return points.get(index)[0];
	}

	public synchronized double getY(int index) {
		return points.get(index)[1];
	}
}
