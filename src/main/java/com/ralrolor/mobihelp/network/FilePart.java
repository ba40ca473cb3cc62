/*
 * Pairs a part name with a File for its ApiRequest; postMultipart turns each one into a file part.
 */
package com.ralrolor.mobihelp.network;

import java.io.File;

class FilePart {

	public FilePart(ApiRequest request, String name, File f) {
		super();
		this.request = request;
		this.name = name;
		this.file = f;
	}

	final ApiRequest request;
	String name;
	File file;

	public String getName() {
		return this.name;
	}

	public File getFile() {
		return this.file;
	}
}
