package com.ralrolor.mobihelp.network;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Gives the device's ANDROID_ID, or a random id where the device has none. ConfigStore keeps the
 * result, so it is asked only once per install.
 */
public class DeviceIdProvider {
	private final Context context;

	public DeviceIdProvider(Context context) {
		this.context = context;
	}

	public String getDeviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.isEmpty()) {
			id = UUID.randomUUID().toString();
		}
		return id;
	}
}
