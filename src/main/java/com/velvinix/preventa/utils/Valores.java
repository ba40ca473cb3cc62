package com.velvinix.preventa.utils;

import org.apache.http.NameValuePair;

/**
 * Par nombre/valor de un campo de formulario enviado al servidor.
 */
public class Valores implements NameValuePair {

	private final String name;
	private final String value;

	public Valores(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
