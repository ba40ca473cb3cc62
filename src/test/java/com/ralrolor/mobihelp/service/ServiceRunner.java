package com.ralrolor.mobihelp.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Test helper: runs the requests the SDK handed to startService through MobihelpService, one after
 * the other on the test thread (Robolectric records started services but does not run them), then
 * lets the main looper deliver the broadcasts and change notifications.
 */
public final class ServiceRunner {
	private ServiceRunner() {
	}

	public static void runStarted() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			ServiceController<MobihelpService> service = Robolectric.buildService(MobihelpService.class, intent).create();
			service.get().onHandleIntent(intent);
			service.destroy();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
