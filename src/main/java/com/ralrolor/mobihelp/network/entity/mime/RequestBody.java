package com.ralrolor.mobihelp.network.entity.mime;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart request body (httpmime's MultipartEntity).
 */
@SuppressWarnings("deprecation")
public class RequestBody extends MultipartEntity {
	public RequestBody(HttpMultipartMode mode, String boundary, Charset charset) {
		super(mode, boundary, charset);
	}
}
