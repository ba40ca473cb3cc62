/*
 * Decides on each config update whether the device must register again, then either registers it
 * or refreshes the app config, keeping every result in the ConfigStore. updateConfig asks
 * registerIfNeeded, which compares stored credentials with the incoming ConfigRequest, pushes the
 * app id and secret into the shared ApiClient.INSTANCE, and then calls registerDevice or
 * fetchConfig. Both kinds of response carry a status_code: 0 stores the config section through
 * parseConfig, and 30 flags the app as deleted. registerUser is the entry point for registering
 * with a name and email, and retryCount is instance state read and changed by the recursive retry
 * path.
 */
package com.ralrolor.mobihelp.service.registration;

import android.content.Context;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.network.ApiClient;
import com.ralrolor.mobihelp.network.ApiRequest;
import com.ralrolor.mobihelp.network.ApiResponse;
import com.ralrolor.mobihelp.network.AppInfo;
import com.ralrolor.mobihelp.network.ConfigStore;
import com.ralrolor.mobihelp.service.request.ConfigRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegistrar {
	private Context context;
	private ConfigStore prefs;
	/**
	 * Caps the recursive retries in registerDevice; updateConfig sets it back to 0 before each
	 * anonymous registration.
	 */
	private int retryCount = 0;

	public DeviceRegistrar(Context context, ConfigStore prefs) {
		this.context = context;
		this.prefs = prefs;
		this.retryCount = 0;
	}

	public void updateConfig(ConfigRequest configRequest) {
		boolean registerAnonUser = registerIfNeeded(configRequest);
		if (registerAnonUser) {
			ApiClient.INSTANCE.setAppId(prefs.getAppId());
			ApiClient.INSTANCE.setAppKey(prefs.getAppSecret());
			// The base URL is set only on the registration branch; the fetchConfig branch leaves
			// the client's URL as it was.
			ApiClient.INSTANCE.setBaseUrl(configRequest.getDomain());
			retryCount = 0;
			// An anonymous registration sends device fields only, with no user name, email or
			// external id.
			registerDevice(false, null, null);
		} else {
			ApiClient.INSTANCE.setAppId(prefs.getAppId());
			ApiClient.INSTANCE.setAppKey(prefs.getAppSecret());
			fetchConfig();
		}
	}

	/**
	 * The network is reached only when isConfigStale allows it, through a GET with app auth.
	 */
	private void fetchConfig() {
		if (isConfigStale()) {
			handleConfigResponse(newRegisterRequest().getWithQuery("mobihelp/devices/app_config?format=json"));
		}
	}

	private void handleConfigResponse(ApiResponse response) {

		// Status 0 and status 30 stamp CONFIG_LAST_UPDATE_TIME, so the next fetch waits out the
		// stale window. Any other code, a JSON error or a bad response leaves the stamp alone, so
		// the next updateConfig fetches again.
		if (response.hasResponse() && !response.isInvalid()) {
			JSONObject parseJSON = response.getJsonObject();
			try {
				int statuscode = parseJSON.getInt("status_code");
				if (statuscode == 0) {
					parseConfig(parseJSON.getJSONObject("config"));
					prefs.setAppStatusDeleted(false);
					prefs.markTime("CONFIG_LAST_UPDATE_TIME");
				} else if (statuscode == 30) {
					prefs.setAppStatusDeleted(true);
					prefs.markTime("CONFIG_LAST_UPDATE_TIME");
					Log.e("MOBIHELP", "Failed to register (statusCode:" + statuscode + ") - " + parseJSON.getString("status"));
				} else {
					Log.e("MOBIHELP", "Failed to register (statusCode:" + statuscode + ") - " + parseJSON.getString("status"));
				}
			} catch (JSONException e) {
				Log.e("MOBIHELP", "Exception occured", e);
			}
		} else {
			Log.d("MOBIHELP", "Invalid response received " + response.toString());
		}

	}

	/**
	 * All three values are written before the id and secret go to ApiClient, so the client gets
	 * the values just stored.
	 */
	private void saveCredentials(ConfigStore prefs, ConfigRequest config) {
		prefs.setString("CONFIG_APP_ID", config.getAppId())
				.setString("CONFIG_APP_SECRET", config.getAppSecret())
				.setString("CONFIG_DOMAIN", config.getDomain());
		ApiClient.INSTANCE.setAppId(prefs.getAppId());
		ApiClient.INSTANCE.setAppKey(prefs.getAppSecret());
	}

	/**
	 * A missing required key throws and skips the writes after it, while earlier writes stay.
	 * acc_status is inverted, so true stores CONFIG_CUSTOMER_TYPE_FREE as false. optInt gives 0
	 * for an absent key, so a missing or zero launch count keeps the stored review count.
	 */
	private void parseConfig(JSONObject config) {
		try {
			prefs.setString("CONFIG_SOLUTION_CATEGORY_ID", config.getString("solution_category"));
			prefs.setString("CONFIG_BREADCRUMB_SIZE", config.getString("breadcrumb_count"));
			prefs.setString("CONFIG_DEBUG_LOG_SIZE", config.getString("debug_log_count"));
			prefs.setBoolean("CONFIG_CUSTOMER_TYPE_FREE", !config.getBoolean("acc_status"));
			int launchCount = config.optInt("app_review_launch_count");
			if (launchCount != 0) {
				prefs.setLaunchCountForReview(launchCount);
			}
		} catch (JSONException e) {
			Log.e("MOBIHELP", "Exception occured", e);
		}
	}

	/**
	 * Returns true only when a request ends with status 0. Any other code, including -1 for an
	 * unusable reply, returns false once retries are used up.
	 */
	private boolean registerDevice(boolean withUser, String name, String email) {
		boolean handled = true;
		ApiRequest request = newRegisterRequest();
		if (withUser) {
			// Falls back to a literal name when there is no Context to resolve the string
			// resource.
			String DEFAULT_ANON_NAME = "MobihelpUser";
			if (context != null) {
				DEFAULT_ANON_NAME = context.getResources().getString(R.string.mobihelp_default_anon_user_name);
			}
			// A null name takes the default and a null email is sent as an empty string, so both
			// params are always present.
			name = name != null ? name : DEFAULT_ANON_NAME;
			email = email != null ? email : "";

			request.addParam("user[name]", name);
			request.addParam("user[email]", email);
			request.addParam("user[external_id]", prefs.getDeviceId());
		}
		request.addParam("device_info[device_uuid]", prefs.getDeviceId());
		request.addParam("device_info[make]", Build.MANUFACTURER);
		request.addParam("device_info[model]", Build.MODEL);
		request.addParam("device_info[platform]", "ANDROID");
		request.addParam("device_info[os_ver]", Build.VERSION.RELEASE);
		request.addParam("device_info[app_ver]", AppInfo.getAppVersion(context));
		request.addParam("device_info[gcm_id]", prefs.getString("CONFIG_GCM_ID"));
		request.useAppAuth();
		final String query = withUser ? "mobihelp/devices/register_user?format=json" : "mobihelp/devices/register?format=json";
		ApiResponse response = request.executeWrapped(query);

		// Example: three replies of 40 in a row. retryCount goes 0→1 and 1→2 with two recursive
		// calls, and the third reply fails the check 2 < 2, so the method returns false after
		// three requests.
		int statusCode = handleRegisterResponse(response);
		if (statusCode != 0) {
			// status 40: retry with a fresh device id, at most twice
			if (statusCode == 40 && retryCount < 2) {
				retryCount++;
				prefs.clearDeviceId();
				handled = registerDevice(withUser, name, email);
			} else {
				handled = false;
				Log.e("MOBIHELP", "Failed to register");
			}
		}
		return handled;
	}

	/**
	 * Returns -1 when there is no usable response, the JSON is null, or parsing fails before
	 * status_code is read. If the failure comes later, the code already read is returned. For
	 * example, status 0 with no "config" key still stores CONFIG_REGISTERED and the key, logs the
	 * error and returns 0.
	 */
	private int handleRegisterResponse(ApiResponse response) {
		int statuscode = -1;
		if (response.hasResponse() && !response.isInvalid()) {
			try {
				JSONObject responseJSON = response.getJsonObject();
				if (responseJSON != null) {
					statuscode = responseJSON.getInt("status_code");
					if (statuscode == 0) {
						prefs.setBoolean("CONFIG_REGISTERED", true);
						// An absent or empty api_key leaves the stored key and the ApiClient
						// username unchanged.
						String apiKey = responseJSON.has("api_key") ? responseJSON.getString("api_key") : "";
						if (!apiKey.isEmpty()) {
							prefs.setString("CONFIG_API_KEY", apiKey);
							ApiClient.INSTANCE.setUsername(apiKey);
						}
						parseConfig(responseJSON.getJSONObject("config"));
						Log.i("MOBIHELP", "Registered Sucessfully");
					} else if (statuscode == 30) {
						prefs.setAppStatusDeleted(true);
						Log.e("MOBIHELP", "Failed to register - " + responseJSON.getString("status"));
					} else if (statuscode == 40) {
						Log.e("MOBIHELP", "Failed to register - " + responseJSON.getString("status"));
					} else {
						Log.e("MOBIHELP", "Failed to register - " + responseJSON.getString("status"));
					}
				}
			} catch (JSONException e) {
				Log.e("MOBIHELP", "Exception occured", e);
			}
		}
		return statuscode;
	}

	private ApiRequest newRegisterRequest() {
		ApiRequest req = new ApiRequest();
		req.useAppAuth();
		return req;
	}

	/**
	 * On first run (CONFIG_REGISTERED false), it always saves the credentials and asks for
	 * registration. Once registered, a change in the secret, app id or domain asks for
	 * registration. Only an app id or domain change wipes user data through AppInfo.clearUserData,
	 * so a new secret alone keeps it.
	 */
	private boolean registerIfNeeded(ConfigRequest configRequest) {
		boolean register = false;
		boolean registered = prefs.getBoolean("CONFIG_REGISTERED");

		if (!registered) {
			saveCredentials(prefs, configRequest);
			register = true;
		} else {
			boolean keysChanged = !prefs.getAppSecret().equals(configRequest.getAppSecret());
			boolean appidChanged = !prefs.getAppId().equals(configRequest.getAppId());
			boolean domainChaged = !prefs.getDomain().equals(configRequest.getDomain());
			boolean accountChanged = (appidChanged || domainChaged);
			if (accountChanged || keysChanged) {
				register = true;
				if (accountChanged) {
					AppInfo.clearUserData(context, prefs);
				}
				saveCredentials(prefs, configRequest);
			}
		}

		return register;
	}

	/**
	 * A missing stamp counts as stale. Example: an update 25 hours ago gives 90,000,000 ms, which
	 * is greater than 86,400,000, so the method returns true.
	 */
	private boolean isConfigStale() {
		Time lastUpdateTime = prefs.getTime("CONFIG_LAST_UPDATE_TIME");
		if (lastUpdateTime == null) {
			return true;
		}
		Time now = new Time();
		now.setToNow();
		// config is refreshed at most once a day
		if ((now.toMillis(true) - lastUpdateTime.toMillis(true)) > 86400000L) {
			return true;
		}
		return false;
	}

	/**
	 * Sends the name, email and device id as user[external_id] to register_user, and returns
	 * whether registration ended with status 0.
	 */
	public boolean registerUser(String name, String email) {
		return registerDevice(true, name, email);
	}

}
