package com.ralrolor.mobihelp.network.entity.mime.content;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Text part of a multipart body (httpmime's StringBody).
 */
@SuppressWarnings("deprecation")
public class StringBody extends org.apache.http.entity.mime.content.StringBody {
	public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
		super(text, charset);
	}
}
