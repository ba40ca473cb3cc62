package com.ralrolor.mobihelp.network;

/**
 * Name and value of one request parameter. The request is stored but not read here.
 */
class ParamPart {

	final ApiRequest request;
	private final String name;
	private final String value;

	public ParamPart(ApiRequest request, String name, String value) {
		this.request = request;
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
