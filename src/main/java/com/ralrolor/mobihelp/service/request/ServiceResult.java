package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a task, broadcast in the extra "MobihelpServiceResult": status 0 success, -1 failure.
 */
public class ServiceResult implements Parcelable {
	private int status;
	private String message;
	private JSONObject data;

	public ServiceResult() {
	}

	ServiceResult(Parcel in) {
		status = in.readInt();
		message = in.readString();
		String json = in.readString();
		try {
			data = json != null ? new JSONObject(json) : null;
		} catch (JSONException e) {
			data = null;
		}
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(status);
		dest.writeString(message);
		dest.writeString(data != null ? data.toString() : null);
	}

	public static final Creator<ServiceResult> CREATOR = new Creator<ServiceResult>() {
		public ServiceResult createFromParcel(Parcel in) {
			return new ServiceResult(in);
		}

		public ServiceResult[] newArray(int size) {
			return new ServiceResult[size];
		}
	};
}
