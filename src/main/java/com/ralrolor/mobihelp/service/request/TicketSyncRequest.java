package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;

/**
 * Pull all tickets (ticketId null) or one ticket, at most once per interval (ms; 0 means always).
 */
public class TicketSyncRequest extends ServiceRequest {
	private String ticketId;
	private long interval;

	public TicketSyncRequest() {
	}

	public TicketSyncRequest(Parcel in) {
		ticketId = in.readString();
		interval = in.readLong();
	}

	public String getTicketId() {
		return ticketId;
	}

	public long getInterval() {
		return interval;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ticketId);
		dest.writeLong(interval);
	}

	public static final Creator<TicketSyncRequest> CREATOR = new Creator<TicketSyncRequest>() {
		public TicketSyncRequest createFromParcel(Parcel in) {
			return new TicketSyncRequest(in);
		}

		public TicketSyncRequest[] newArray(int size) {
			return new TicketSyncRequest[size];
		}
	};
}
