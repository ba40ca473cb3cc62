package com.velvinix.preventa.server.callmanager.json;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Base class for the JSON server calls.
 * */
public abstract class ServerCallManager<T> {
    private List<NameValuePair> serviceCallArgument; //It is the specific request that will be submitted to the server.
    private String rootUrl = null;

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public List<NameValuePair> getServiceCallArgument() {
        return serviceCallArgument;
    }

    public void setServiceCallArgument(List<NameValuePair> serviceCallArgument) {
        this.serviceCallArgument = serviceCallArgument;
    }

    /**
     * Joins root and service with nothing between them, so the root must carry its own trailing
     * slash. It goes through the getters, so subclass overrides apply. Throws
     * IllegalStateException if either part is null.
     */
    public String getURL() {
        if (getRootUrl() == null || getService() == null) {
            throw new IllegalStateException("Url or service null");
        }
        return getRootUrl() + getService();
    }

    /**
     * Defines the service that will be invoked.
     *
     * @return <code>String</code>,the web service that will be invoked
     */
    public abstract String getService();


    /**
     * Controller.
     *
     * @return <code>String</code>,the service's description.
     */
    public abstract String getServiceName();


    /**
     * It takes a JSON object and maps it to the appropriate bean so it can be used later according to the type
     * and the data content.
     *
     * @param serverResponse the json object to be mapped
     * @return <code>Object</code>, the bean or list of beans
     */
    public abstract T createBean(JSONObject serverResponse);


}
