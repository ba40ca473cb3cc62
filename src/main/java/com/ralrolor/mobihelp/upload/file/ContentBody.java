package com.ralrolor.mobihelp.upload.file;

import org.apache.http.entity.mime.content.AbstractContentBody;

/**
 * Base of the SDK's file parts: httpmime's content body, with the file name under getFileName.
 */
@SuppressWarnings("deprecation")
public abstract class ContentBody extends AbstractContentBody {

	public ContentBody(String mimeType) {
		super(mimeType);
	}

	public abstract String getFileName();

	@Override
	public String getFilename() {
		return getFileName();
	}
}
