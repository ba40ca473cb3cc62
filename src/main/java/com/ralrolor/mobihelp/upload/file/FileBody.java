/*
 * Multipart body part that streams a file's bytes for Apache HttpMime uploads. The constructors
 * chain to the four-argument one, which uses the file's own name when no file name is given. The
 * shorter constructors default the MIME type to application/octet-stream and the charset to null.
 * writeTo copies the file to the output in 4096-byte chunks, and the reported length is the file's
 * size at the time of the call.
 */
package com.ralrolor.mobihelp.upload.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.AbstractContentBody;

public class FileBody 
 extends AbstractContentBody {
    private final File file;
    private final String fileName;
    private final String charset;

    public FileBody(File file) {
        this(file, "application/octet-stream");
    }

  public FileBody(File file, String mimeType)
  {
    this(file, mimeType, null);
  }

  public FileBody(File file, String mimeType, String charset)
  {
    this(file, null, mimeType, charset);
  }

  public FileBody(File file, String fileName, String mimeType, String charset)
  {
    super(mimeType);
    if (file == null)
      throw new IllegalArgumentException("File may not be null");

    this.file = file;
    if (fileName != null)
      this.fileName = fileName;
    else {
      this.fileName = file.getName();
    }
    this.charset = charset;
  }

  @Override
  public void writeTo(OutputStream out)
    throws IOException
  {
    if (out == null)
      throw new IllegalArgumentException("Output stream may not be null");

    // Each call opens the file again, so the body can be written more than once. The input is
    // closed even if a write fails, while the output stream stays open for the caller.
    InputStream in = new FileInputStream(this.file);
    try {
      byte[] tmp = new byte[4096];

      int l = 0;
      while ((l = in.read(tmp)) != -1)
        out.write(tmp, 0, l);

      out.flush();
    } finally {
      in.close();
    }
  }

  @Override
  public String getFilename() {
    return this.fileName;
  }

  @Override
  public String getCharset() {
    return this.charset;
  }

  @Override
  public String getTransferEncoding() {
    return "binary";
  }

  @Override
  public long getContentLength() {
    // Read when called, so a file that changes after construction reports its new size.
    return this.file.length();
  }
}
