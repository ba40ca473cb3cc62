package com.velvinix.preventa.server.bean;

/**
 * Respuesta del servidor con el codigo asignado a un cliente nuevo.
 */
public class NewClientIdServerBean {

	private boolean success = false;
	private String message;
	private String clientId;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMensaje(String message) {
		this.message = message;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
}
