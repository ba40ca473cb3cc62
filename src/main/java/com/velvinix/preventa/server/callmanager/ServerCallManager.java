/*
 * Base for describing one server call. Subclasses name the service, while the root URL, the
 * argument map and the HTTP mode are set from outside; getURL combines the root and the service.
 */
package com.velvinix.preventa.server.callmanager;

import java.util.Map;

public abstract class ServerCallManager {

	/**
	 * Mode codes: POST is 1 and is the default for every instance; GET is 2.
	 */
	public static int HTTP_MODE_POST = 1; // post
	public static int HTTP_MODE_GET = 2; // get

	private Map<String, Object> serviceCallArgument;
	private int mode = ServerCallManager.HTTP_MODE_POST;

	private String rootUrl = null;

	public String getRootUrl() {
		return rootUrl;
	}

	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}

	public abstract String getServiceName();

	public abstract String getService();

	public Map<String, Object> getServiceCallArgument() {
		return serviceCallArgument;
	}

	public void setServiceArgument(Map<String, Object> serviceArgument) {
		this.serviceCallArgument = serviceArgument;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Joins the two parts with no separator: a root of "base/" and a service of "list.php" give
	 * "base/list.php". Throws IllegalStateException when either part is null.
	 */
	public String getURL() {
		if (getRootUrl() == null || getService() == null) {
			throw new IllegalStateException("Url or service null");
		} else {
			return getRootUrl() + getService();
		}
	}

}
