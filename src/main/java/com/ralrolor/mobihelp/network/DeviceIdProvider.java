package com.ralrolor.mobihelp.network;

import android.content.Context;

import java.util.UUID;

/**
 * Gives a new random id. ConfigStore keeps the result until clearUserData clears it, so a new
 * user gets a new id.
 */
public class DeviceIdProvider {
	public DeviceIdProvider(Context context) {
	}

	public String getDeviceId() {
		return UUID.randomUUID().toString();
	}
}
