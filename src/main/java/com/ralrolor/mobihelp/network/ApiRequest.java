/*
 * Builds one HTTP call to ApiClient.INSTANCE from name/value params and named files, both kept in
 * the order they were added. execute sends a multipart body when at least one file was added and a
 * URL-encoded form body otherwise; getWithQuery instead appends the params to the URL and issues a
 * GET. The auth type set by useUserAuth or useAppAuth is passed along with each call. Errors are
 * logged and turned into a null result rather than thrown.
 */
package com.ralrolor.mobihelp.network;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import com.ralrolor.mobihelp.upload.file.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Collects params and files for one call. execute sends multipart when any file was added, and a
 * form body otherwise. authType 1 sends the app id and key, 2 the user's basic auth.
 */
public class ApiRequest {
	/**
	 * Kept in insertion order and used by the form body, the multipart body and the query string
	 * alike; duplicate names are sent as repeated pairs.
	 */
	private List<ParamPart> fields = new ArrayList<ParamPart>();
	private List headers = new ArrayList();
	private List<FilePart> files = new ArrayList<FilePart>();
	private int authType = 1; //app id and key
	private static final Charset utf8 = Charset.forName("UTF-8");
	/**
	 * Each pair is written as encoded name, '=', encoded value and '&', so addParam("a b", "c")
	 * gives "a%20b=c&" with the trailing '&' kept. The reply bytes become a String in the platform
	 * default charset, or null when the client returns null.
	 */
	@SuppressWarnings("deprecation")
	private String postForm(final String urlfragment) throws IOException {
		StringBuilder out = new StringBuilder();
		for (ParamPart pp : fields) {
			out.append(Uri.encode(pp.getName())).append("=").append(Uri.encode(pp.getValue())).append("&");
		}
		byte[] res = ApiClient.INSTANCE.postText(urlfragment, out.toString(), getAuthType());
		return res != null ? new String(res):null;
	}
	/**
	 * String params become UTF-8 text parts; one whose part cannot be built is logged and left out
	 * while the rest are still sent. File parts follow all text parts.
	 */
	private String postMultipart(String urlfragment) {
		MultipartEntity mpe = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, utf8);

		for (ParamPart pp : fields) {
			try {
				mpe.addPart(pp.getName(), new StringBody(pp.getValue(), utf8));
			} catch (Exception e) {
				Log.e("MOBIHELP","Exception occured",e);
				Log.d("MOBIHELP",pp.getName() + "has null value");
			}
		}

		for (FilePart fp : files) {
			mpe.addPart(fp.getName(), new FileBody(fp.getFile()));
		}

		byte[] res = ApiClient.INSTANCE.postBody(urlfragment, mpe,getAuthType());
		return res != null ? new String(res): null;

	}
	public int getAuthType(){
		return authType;
	}
	/**
	 * Any exception from either path is logged and swallowed, so a null return covers both a
	 * failure and a null reply.
	 */
	public String execute(String urlfragment) {
		String res = null;
		try {
			if (files.size() > 0) {
				res = postMultipart(urlfragment);
			} else {
				res = postForm(urlfragment);
			}
		} catch (IOException e) {
			Log.e("MOBIHELP","Exception occured",e);
		} catch (Exception e){
			Log.e("MOBIHELP","Exception occured",e);
		}
		return res;
	}

	public void useUserAuth() {
		authType = 2;
	}
	public void useAppAuth() {
		authType = 1;
	} 

	/**
	 * Even a null result from execute is wrapped in an ApiResponse.
	 */
	public ApiResponse executeWrapped(String urlfragment) {
		String res = execute(urlfragment);
		return new ApiResponse(res);
	}

	/**
	 * With the param a=1, "tickets" becomes "tickets?a=1&" and "t?x=2" becomes "t?x=2&a=1&"; with
	 * no params the fragment is sent unchanged. Returns null if the client call throws.
	 */
	public ApiResponse getWithQuery(String urlfragment) {
		StringBuilder out = new StringBuilder();
		out.append(urlfragment);
		if (fields.size() > 0) {
			if (out.indexOf("?") == -1) {
				out.append("?");
			} else {
				out.append("&");
			}
			for (ParamPart pp : fields) {
				out.append(Uri.encode(pp.getName())).append("=").append(Uri.encode(pp.getValue())).append("&");
			}
		}
		ApiResponse ar = null;
		try{
			ar = ApiClient.INSTANCE.getText(out.toString(),getAuthType());
		} catch (Exception e){
			Log.e("MOBIHELP","Exception occured",e);
		}
		return ar;
	}

	/**
	 * Adding any file switches execute to the multipart path.
	 */
	public void addFile(String name, File file) {
		files.add(new FilePart(this, name, file));
	}

	public void addParam(String name, String value) {
		fields.add(new ParamPart(this, name, value));
	}
}
