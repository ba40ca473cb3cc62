package com.velvinix.preventa.custom.exception;

/**
 * Subtype of ServerException, so handlers that catch ServerException also catch this; every
 * constructor only passes through.
 */
public class Connection2InternetException extends ServerException {

    private static final long serialVersionUID = 1L;

    public Connection2InternetException() {
        super();
    }

    public Connection2InternetException(final String detailMensaje, final Throwable throwable) {
        super(detailMensaje, throwable);
    }

    public Connection2InternetException(final String detailMensaje) {
        super(detailMensaje);
    }

    public Connection2InternetException(final Throwable throwable) {
        super(throwable);
    }
}
