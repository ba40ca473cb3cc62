// Stand-in for the Little Fluffy Location Library's LocationInfo (the library is not served by the registries here).
package com.littlefluffytoys.littlefluffylocationlibrary;

import java.io.Serializable;

import android.location.Location;

/** One fix as Android's LocationManager reported it, in the fields the library's LocationInfo has. */
public class LocationInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Time of the fix (ms since the epoch); 0 when no fix was ever received. */
	public long lastLocationUpdateTimestamp;
	public float lastLat;
	public float lastLong;
	/** Accuracy radius in metres. */
	public int lastAccuracy;

	LocationInfo(Location location, long receivedTime) {
		if (location != null) {
			lastLocationUpdateTimestamp = location.getTime() > 0 ? location.getTime() : receivedTime;
			lastLat = (float) location.getLatitude();
			lastLong = (float) location.getLongitude();
			lastAccuracy = Math.round(location.getAccuracy());
		}
	}

	public boolean anyLocationDataReceived() {
		return lastLocationUpdateTimestamp > 0;
	}
}
