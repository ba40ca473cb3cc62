// Stand-in for Google Play services maps' Marker (play-services-maps is not served by the registries here).
package com.google.android.gms.maps.model;

/** A marker on the stand-in GoogleMap: it keeps what its MarkerOptions said; nothing is drawn. */
public final class Marker {

	private final MarkerOptions options;
	private LatLng position;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		this.options = options;
		this.position = options.getPosition();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public boolean isDraggable() {
		return options.isDraggable();
	}

	public boolean isFlat() {
		return options.isFlat();
	}

	/** The icon the app gave (the real Marker does not expose it; kept for checks). */
	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}
}
