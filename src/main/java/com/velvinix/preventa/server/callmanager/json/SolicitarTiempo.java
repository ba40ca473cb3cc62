package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.utils.Valores;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the server time.
 * */
public class SolicitarTiempo extends ServerCallManager<String> {
    /**
     * Campo tag del objeto json.
     */
    public static final String TAG_SUCCESS = "success";

    /**
     * Constant SUCCESSFULL_RESULT.
     */
    public static final String SUCCESSFULL_RESULT = "1";

    /**
     * Constructor SolicitarTiempo
     */
    public SolicitarTiempo(String id) {
        List<NameValuePair> arguments;
        arguments = new ArrayList<NameValuePair>();

        arguments.add(new Valores(
                "id", id));
        // 0 - Normal 1 supervisor
        arguments.add(new Valores("es_supervisor", "0"));
        setServiceCallArgument(arguments);
        // Fills the base field, but getURL reads the overridden getRootUrl, which re-reads the
        // preference on each call.
        super.setRootUrl(PreferencesUtils.loadMainServer());
    }

    /**
     * Define el valor de getService().
     *
     * @return <code>String</code>,the web service that will be invoked
     */
    @Override
    public String getService() {
        return "getTime.php";
    }

    /**
     * Define el valor de getServiceName().
     *
     * @return <code>String</code>,the service's description.
     */
    @Override
    public String getServiceName() {
        return "COMPANY_SERVER_INFORMATION[JSON]";
    }


    /**
     * Ignores every value passed in, so the root always follows the main-server preference.
     */
    @Override
    public void setRootUrl(String rootUrl) {

    }

    @Override
    public String getRootUrl() {
        return PreferencesUtils.loadMainServer();
    }

    /**
     * Gets the server time from the response, or null if the call failed.
     *
     * @see ServerCallManager
     */
    @Override
    public String createBean(JSONObject serverResponse) {
        // Returns null when success isn't "1" or when "success" or "time" is missing.
        try {
            if (serverResponse.getString(TAG_SUCCESS).equals(SUCCESSFULL_RESULT)) {
                return serverResponse.getString("time");
            }
        } catch (JSONException e) {
        }

        return null;
    }

}
