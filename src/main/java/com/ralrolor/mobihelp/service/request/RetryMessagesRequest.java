package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;

public class RetryMessagesRequest extends ServiceRequest {

	public RetryMessagesRequest() {
	}

	public RetryMessagesRequest(Parcel in) {
	}

	public static final Creator<RetryMessagesRequest> CREATOR = new Creator<RetryMessagesRequest>() {
		public RetryMessagesRequest createFromParcel(Parcel in) {
			return new RetryMessagesRequest(in);
		}

		public RetryMessagesRequest[] newArray(int size) {
			return new RetryMessagesRequest[size];
		}
	};
}
