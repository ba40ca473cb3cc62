/*
 * Starts MobihelpService with the request in an Intent extra, but drops every request other than a
 * ConfigRequest once the store marks the app as deleted.
 */
package com.ralrolor.mobihelp.service.registration;

import android.content.Context;
import android.content.Intent;

import com.ralrolor.mobihelp.network.ConfigStore;
import com.ralrolor.mobihelp.service.MobihelpService;
import com.ralrolor.mobihelp.service.request.ConfigRequest;
import com.ralrolor.mobihelp.service.request.ServiceRequest;

public class ServiceLauncher {

	public static void dispatch(Context context, ServiceRequest request) {
		ConfigStore store = new ConfigStore(context);

		// Class names are compared exactly, so a subclass of ConfigRequest is dropped too.
		if (store.isAppStatusDeleted() && !request.getClass().getName().equals(ConfigRequest.class.getName())) {
			return;
		}
		Intent intent = new Intent(context, MobihelpService.class);
		intent.putExtra("MobihelpServiceRequest", request);
		context.startService(intent);
	}

}
