// Stand-in for Google Play services maps' Polyline (play-services-maps is not served by the registries here).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line on the stand-in GoogleMap: a copy of the options' points, width, colour and geodesic flag. */
public final class Polyline {

	private final List<LatLng> points;
	private final float width;
	private final int color;
	private final boolean geodesic;

	public Polyline(PolylineOptions options) {
		this.points = new ArrayList<LatLng>(options.getPoints());
		this.width = options.getWidth();
		this.color = options.getColor();
		this.geodesic = options.isGeodesic();
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public float getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}

	public boolean isGeodesic() {
		return geodesic;
	}
}
