// Stand-in for Google Play services maps' BitmapDescriptor (play-services-maps is not served by the registries here).
package com.google.android.gms.maps.model;

/** A marker icon; the stand-in keeps only the hue of a default marker. */
public final class BitmapDescriptor {

	private final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}

	public float getHue() {
		return hue;
	}
}
