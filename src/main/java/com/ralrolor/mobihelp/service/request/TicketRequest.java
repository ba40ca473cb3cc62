package com.ralrolor.mobihelp.service.request;

import android.os.Parcel;

/**
 * A new ticket from the feedback screen.
 */
public class TicketRequest extends ServiceRequest {
	private String name;
	private String email;
	private String subject;
	private String description;

	public TicketRequest(String name, String email, String subject, String description) {
		this.name = name;
		this.email = email;
		this.subject = subject;
		this.description = description;
	}

	public TicketRequest(Parcel in) {
		name = in.readString();
		email = in.readString();
		subject = in.readString();
		description = in.readString();
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getSubject() {
		return subject;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(email);
		dest.writeString(subject);
		dest.writeString(description);
	}

	public static final Creator<TicketRequest> CREATOR = new Creator<TicketRequest>() {
		public TicketRequest createFromParcel(Parcel in) {
			return new TicketRequest(in);
		}

		public TicketRequest[] newArray(int size) {
			return new TicketRequest[size];
		}
	};
}
