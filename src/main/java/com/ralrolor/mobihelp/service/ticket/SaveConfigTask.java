/*
 * Applies the SDK configuration carried by a ConfigRequest. It points the shared ApiClient at the
 * request's domain, registers the device, and copies every config value into ConfigStore. It then
 * applies the config, marks the service running, optionally dispatches a solutions prefetch, and
 * schedules polling.
 */
package com.ralrolor.mobihelp.service.ticket;

import android.content.Intent;
import android.util.Log;

import com.ralrolor.mobihelp.network.ApiClient;
import com.ralrolor.mobihelp.network.AppInfo;
import com.ralrolor.mobihelp.network.ConfigStore;
import com.ralrolor.mobihelp.service.MobihelpService;
import com.ralrolor.mobihelp.service.MobihelpServiceException;
import com.ralrolor.mobihelp.service.request.ConfigRequest;
import com.ralrolor.mobihelp.service.request.SolutionsRequest;
import com.ralrolor.mobihelp.service.registration.DeviceRegistrar;
import com.ralrolor.mobihelp.service.registration.ServiceLauncher;

import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveConfigTask extends BaseTask {
	private void saveInitialData(ConfigRequest request) {
		DeviceRegistrar dr = new DeviceRegistrar(getContext(), getConfig());
		dr.updateConfig(request);
	}

	/**
	 * Every value is stored in its String.valueOf form, so numbers and booleans become text; for
	 * example, 5 is saved as "5".
	 */
	private void saveConfigValues(JSONObject data) {
		ConfigStore config = getConfig();
		Iterator<String> keys = data.keys();
		while(keys.hasNext()) {
		    String key = keys.next();
		    try { 
		        config.setString(key, String.valueOf(data.get(key)));
	        } catch (JSONException e) {
	        	Log.e("MOBIHELP", "Exception occured", e);
	        }
		}
	}

	@Override
	public void onStart() {}

	@Override
	public void execute(Intent intent) throws MobihelpServiceException {
		ConfigRequest request = (ConfigRequest)getRequest();
		ApiClient client = ApiClient.INSTANCE;
		// The base URL is set before the network check, so it changes even when execute then
		// throws for lack of a network.
		client.setBaseUrl(request.getDomain());
		ensureNetwork();
		try {
			saveInitialData(request);
			saveConfigValues(request.getConfigValues());
		} catch(Exception e) {
			// Only these two exception types abort with MobihelpServiceException. Any other
			// exception is logged, and setup continues with whatever was saved.
			if (e instanceof FileNotFoundException ||
				e instanceof SocketTimeoutException ) {
				throw new MobihelpServiceException();
			} else {
		    	Log.e("MOBIHELP", "FATAL !! Error saving initial config", e);
			}
		}
		AppInfo.applyConfig(getConfig());
		MobihelpService.markRunning();
		if (getConfig().shouldPrefetchSolutions()) {
			ServiceLauncher.dispatch(getContext(), new SolutionsRequest());
		}
		// Polling interval of 1200000 ms, which is 20 minutes.
		AppInfo.schedulePolling(getContext(), 1200000L);
	}
}
