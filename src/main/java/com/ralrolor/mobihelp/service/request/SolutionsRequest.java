package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;

/**
 * Fetch the solution articles; an instant refresh allows a new fetch 2 minutes after the last one
 * instead of 7 days.
 */
public class SolutionsRequest extends ServiceRequest {
	private boolean instantRefresh;

	public SolutionsRequest() {
	}

	public SolutionsRequest(boolean instantRefresh) {
		this.instantRefresh = instantRefresh;
	}

	public SolutionsRequest(Parcel in) {
		instantRefresh = in.readInt() == 1;
	}

	public boolean isInstantRefresh() {
		return instantRefresh;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(instantRefresh ? 1 : 0);
	}

	public static final Creator<SolutionsRequest> CREATOR = new Creator<SolutionsRequest>() {
		public SolutionsRequest createFromParcel(Parcel in) {
			return new SolutionsRequest(in);
		}

		public SolutionsRequest[] newArray(int size) {
			return new SolutionsRequest[size];
		}
	};
}
