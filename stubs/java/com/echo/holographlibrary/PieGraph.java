// Stand-in for HoloGraphLibrary's PieGraph (the library is not served by the registries here).
package com.echo.holographlibrary;

import java.util.ArrayList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A View (layouts can hold it) that keeps the slices the app adds; it draws nothing. */
public class PieGraph extends View {

	private final ArrayList<PieSlice> slices = new ArrayList<PieSlice>();

	public PieGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addSlice(PieSlice slice) {
		slices.add(slice);
		postInvalidate();
	}

	public ArrayList<PieSlice> getSlices() {
		return slices;
	}
}
