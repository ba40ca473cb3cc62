// Stand-in for Google Play services maps' MarkerOptions (play-services-maps is not served by the registries here).
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	private boolean draggable;
	private boolean flat;
	private float anchorU = 0.5f;
	private float anchorV = 1.0f;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions flat(boolean flat) {
		this.flat = flat;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public boolean isFlat() {
		return flat;
	}
}
