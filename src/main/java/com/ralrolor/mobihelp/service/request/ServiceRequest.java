package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A job for MobihelpService, carried in the intent extra "MobihelpServiceRequest". Each subclass has
 * a public (Parcel) constructor (used by RetryMessagesTask to rebuild a stored request) and a
 * CREATOR.
 */
public abstract class ServiceRequest implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
