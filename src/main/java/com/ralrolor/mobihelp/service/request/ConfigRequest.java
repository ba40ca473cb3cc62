package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;

import com.ralrolor.mobihelp.MobihelpConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host app's MobihelpConfig, sent by Mobihelp.init: registers the device / fetches the app
 * config, and stores the feedback type and prefetch option (getConfigValues, keys of ConfigStore).
 */
public class ConfigRequest extends ServiceRequest {
	private String domain;
	private String appId;
	private String appSecret;
	private String feedbackType;
	private boolean prefetchSolutions;

	public ConfigRequest(MobihelpConfig config) {
		domain = config.getDomain();
		appId = config.getAppId();
		appSecret = config.getAppSecret();
		feedbackType = config.getFeedbackType() != null ? config.getFeedbackType().name() : null;
		prefetchSolutions = config.getPrefetchSolutions();
	}

	public ConfigRequest(Parcel in) {
		domain = in.readString();
		appId = in.readString();
		appSecret = in.readString();
		feedbackType = in.readString();
		prefetchSolutions = in.readInt() == 1;
	}

	public String getDomain() {
		return domain;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public JSONObject getConfigValues() throws JSONException {
		JSONObject values = new JSONObject();
		if (feedbackType != null) {
			values.put("FEEDBACK_TYPE", feedbackType);
		}
		values.put("PREFETCH_SOLUTIONS", prefetchSolutions);
		return values;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(domain);
		dest.writeString(appId);
		dest.writeString(appSecret);
		dest.writeString(feedbackType);
		dest.writeInt(prefetchSolutions ? 1 : 0);
	}

	public static final Creator<ConfigRequest> CREATOR = new Creator<ConfigRequest>() {
		public ConfigRequest createFromParcel(Parcel in) {
			return new ConfigRequest(in);
		}

		public ConfigRequest[] newArray(int size) {
			return new ConfigRequest[size];
		}
	};
}
