/*
 * Plain holder for one ticket note: string identifiers, body, creation time and source, plus four
 * flags read through is-getters. It does no validation or conversion, so each field stays null or
 * false until its setter runs. Its fields other than localId follow the notes table columns in
 * DatabaseHelper, in camel case.
 */
package com.ralrolor.mobihelp.model;

public class Note {
	
	private String noteId;
	private String ticketId;
	private String body;
	private String createdAt;
	private String localId;
	/**
	 * Each flag defaults to false. The matching notes columns are declared INTEGER not null.
	 */
	private boolean unread;
	private boolean pending;
	private boolean retry;
	private boolean incoming;
	private String source;
	
	public String getLocalId() {
		return localId;
	}
	public void setLocalId(String localId) {
		this.localId = localId;
	}
	public void setIncoming (boolean v){
		this.incoming = v;
	}
	public String getNoteId() {
		return noteId;
	}
	public void setNoteId(String string) {
		this.noteId = string;
	}
	public void setUnread (boolean v){
		this.unread = v;
	}
	public String getTicketId() {
		return ticketId;
	}
	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}
	public void setPending (boolean v){
		this.pending = v;
	}
	public String getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public void setRetry (boolean v){
		this.retry = v;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}
	public boolean isIncoming() {
		return incoming;
	}
	public boolean isUnread() {
		return unread;
	}
	public boolean isPending() {
		return pending;
	}
	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}
	public boolean isRetry() {
		return retry;
	}
}
