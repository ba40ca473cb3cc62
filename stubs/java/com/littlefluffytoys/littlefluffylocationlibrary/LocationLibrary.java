// Stand-in for the Little Fluffy Location Library's LocationLibrary (the library is not served by the registries here).
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * forceLocationUpdate asks Android's LocationManager for one fresh fix from each enabled provider
 * and passes each fix on, as the library does, in the broadcast
 * com.littlefluffytoys.littlefluffylocationlibrary.LOCATION_CHANGED sent to the app's own package,
 * with the LocationInfo as the serializable extra
 * com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo.
 */
public final class LocationLibrary {

	public static final String LOCATION_CHANGED_ACTION = "com.littlefluffytoys.littlefluffylocationlibrary.LOCATION_CHANGED";
	public static final String LOCATION_INFO_EXTRA = "com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo";

	private LocationLibrary() {
	}

	/** How often, at least, the library passes a fix on after initialiseLibrary (its default: 15 minutes). */
	static final long ALARM_FREQUENCY = 15 * 60 * 1000L;

	/**
	 * Starts the library: from now on each fix Android's LocationManager gives on the gps and
	 * network providers (at most one per ALARM_FREQUENCY each) is broadcast to broadcastPackageName as in
	 * forceLocationUpdate.
	 */
	public static void initialiseLibrary(Context context, String broadcastPackageName) {
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		final String paquete = broadcastPackageName;
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			try {
				manager.requestLocationUpdates(provider, ALARM_FREQUENCY, 0, new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						broadcast(app, paquete, location);
					}

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}
				}, Looper.getMainLooper());
			} catch (SecurityException | IllegalArgumentException e) {
				// No permission or no such provider on this device: it gives no fix to pass on.
			}
		}
	}

	public static void forceLocationUpdate(Context context) {
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			throw new UnsupportedOperationException("No location providers");
		}
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			if (!manager.isProviderEnabled(provider)) {
				continue;
			}
			try {
				manager.requestSingleUpdate(provider, new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						broadcast(app, location);
					}

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}
				}, Looper.getMainLooper());
			} catch (SecurityException e) {
				// Without the location permission this provider gives no fix to pass on.
			}
		}
	}

	static void broadcast(Context context, Location location) {
		broadcast(context, context.getPackageName(), location);
	}

	static void broadcast(Context context, String packageName, Location location) {
		Intent intent = new Intent(LOCATION_CHANGED_ACTION);
		intent.setPackage(packageName);
		intent.putExtra(LOCATION_INFO_EXTRA, new LocationInfo(location, System.currentTimeMillis()));
		context.sendBroadcast(intent);
	}
}
