// Stand-in for Google Play services maps' BitmapDescriptorFactory (play-services-maps is not served by the registries here).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static final float HUE_RED = 0.0f;
	public static final float HUE_GREEN = 120.0f;
	public static final float HUE_CYAN = 180.0f;
	public static final float HUE_BLUE = 240.0f;

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		if (hue < 0.0f || hue >= 360.0f) {
			throw new IllegalArgumentException("hue must be in [0, 360)");
		}
		return new BitmapDescriptor(hue);
	}
}
