package com.velvinix.preventa.custom.exception;

/**
 * Checked exception whose constructors hand message and cause unchanged to Exception.
 */
public class ServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServerException() {
		super();
	}

	public ServerException(final String detailMensaje, final Throwable throwable) {
		super(detailMensaje, throwable);
	}

	public ServerException(final String detailMensaje) {
		super(detailMensaje);
	}

	public ServerException(final Throwable throwable) {
		super(throwable);
	}
}
