package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;

/**
 * Send the user's reply (already stored locally under localId) to a ticket.
 */
public class CreateNoteRequest extends ServiceRequest {
	private String localId;
	private String body;
	private String ticketId;

	public CreateNoteRequest() {
	}

	public CreateNoteRequest(Parcel in) {
		localId = in.readString();
		body = in.readString();
		ticketId = in.readString();
	}

	public String getLocalId() {
		return localId;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(localId);
		dest.writeString(body);
		dest.writeString(ticketId);
	}

	public static final Creator<CreateNoteRequest> CREATOR = new Creator<CreateNoteRequest>() {
		public CreateNoteRequest createFromParcel(Parcel in) {
			return new CreateNoteRequest(in);
		}

		public CreateNoteRequest[] newArray(int size) {
			return new CreateNoteRequest[size];
		}
	};
}
