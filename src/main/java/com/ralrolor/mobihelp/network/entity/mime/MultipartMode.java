package com.ralrolor.mobihelp.network.entity.mime;

import org.apache.http.entity.mime.HttpMultipartMode;

/**
 * The multipart modes RequestBody takes (httpmime's).
 */
public final class MultipartMode {
	public static final HttpMultipartMode BROWSER_COMPATIBLE = HttpMultipartMode.BROWSER_COMPATIBLE;

	private MultipartMode() {
	}
}
