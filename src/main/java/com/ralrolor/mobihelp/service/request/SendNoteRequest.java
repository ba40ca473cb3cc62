package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;

/**
 * Marks the notes of one ticket as read (the user has opened the conversation).
 */
public class SendNoteRequest extends ServiceRequest {
	private String ticketId;

	public SendNoteRequest(String ticketId) {
		this.ticketId = ticketId;
	}

	public SendNoteRequest(Parcel in) {
		ticketId = in.readString();
	}

	public String getTicketId() {
		return ticketId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ticketId);
	}

	public static final Creator<SendNoteRequest> CREATOR = new Creator<SendNoteRequest>() {
		public SendNoteRequest createFromParcel(Parcel in) {
			return new SendNoteRequest(in);
		}

		public SendNoteRequest[] newArray(int size) {
			return new SendNoteRequest[size];
		}
	};
}
