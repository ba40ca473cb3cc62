// Stand-in for Google Play services' GooglePlayServicesUtil (play-services-base is not served by the registries here).
package com.google.android.gms.common;

import android.content.Context;

/**
 * Here the "Play services" are the in-app stand-ins; the one that needs something outside the app
 * is the push service, which needs its server (system property gcm.server). Without it the
 * services count as missing, which the user could fix.
 */
public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		String server = System.getProperty("gcm.server");
		return server == null || server.trim().length() == 0 ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING;
	}
}
