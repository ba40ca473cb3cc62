package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;

public class ClearUserDataRequest extends ServiceRequest {

	public ClearUserDataRequest() {
	}

	public ClearUserDataRequest(Parcel in) {
	}

	public static final Creator<ClearUserDataRequest> CREATOR = new Creator<ClearUserDataRequest>() {
		public ClearUserDataRequest createFromParcel(Parcel in) {
			return new ClearUserDataRequest(in);
		}

		public ClearUserDataRequest[] newArray(int size) {
			return new ClearUserDataRequest[size];
		}
	};
}
