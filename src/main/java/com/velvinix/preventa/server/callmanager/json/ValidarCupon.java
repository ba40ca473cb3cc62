/*
 * Builds the request for the voucher validation and redemption service and reads its reply. The
 * constructor fills the arguments with the user, a composite id, the voucher, its key, the client
 * and the product, plus the same identity fields sent with orders. getURL from the base class
 * joins the main server address with validarRedimirCupon.php. createBean turns the reply into a
 * single string.
 */
package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.utils.Valores;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs the server call required for redemption of vouchers.
 * */
public class ValidarCupon extends ServerCallManager<String> {
    /**
     * Campo tag del objeto json.
     */
    public static final String TAG_SUCCESS = "success";

    /**
     * Constant SUCCESSFULL_RESULT.
     */
    public static final String SUCCESSFULL_RESULT = "1";

    /**
     * Constructor ValidarCupon
     */
    public ValidarCupon(String cupon, String clave, String cliente, String producto) {
        List<NameValuePair> arguments;
        arguments = new ArrayList<NameValuePair>();

        arguments.add(new Valores(TAG_ZONA,
                BeanCache.getCurrentUser().getUser()));

        // The id sent is the app id followed directly by the user, with no separator.
        arguments.add(new Valores(TAG_ALIADO,
                PreferencesUtils.loadAppId() + BeanCache.getCurrentUser().getUser()));

        arguments.add(new Valores(TAG_CUPON,
                cupon));


        arguments.add(new Valores(TAG_CLAVE,
                clave));


        arguments.add(new Valores(TAG_CLIENTE,
                cliente));


        arguments.add(new Valores(TAG_PRODUCTO,
                producto));

        arguments.add(new Valores("es_supervisor", PreferencesUtils.getPreference("ES_SUPERVISOR")));
        arguments.add(new Valores("codigo_supervisor", PreferencesUtils.getPreference("CODIGO_SUPERVISOR")));
        arguments.add(new Valores("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO")));
        arguments.add(new Valores("mac", "" + PreferencesUtils.loadMacRegistrada().toUpperCase()));
        // Failures reading the agency or the user are ignored, and the request goes out without
        // those two fields.
        try {
            arguments.add(new Valores("agencia_seleccionada", PreferencesUtils.getPreference("AGENCIA_SEL")));
            arguments.add(new Valores("zona_seleccionada", BeanCache.getCurrentUser().getUser()));
        } catch (Exception e) {
        }

        setServiceCallArgument(arguments);
        super.setRootUrl(PreferencesUtils.loadMainServer());
    }

    public static final String TAG_MESSAGE = "message";
    /**
     * Short parameter names the service reads; the constructor uses them as keys.
     */
    public static final String TAG_ZONA = "z";
    public static final String TAG_ALIADO = "id";
    public static final String TAG_CUPON = "c";
    public static final String TAG_CLAVE = "p";
    public static final String TAG_CLIENTE = "cl";
    public static final String TAG_PRODUCTO = "cp";

    /**
     * Define el valor de getService().
     *
     * @return <code>String</code>,the web service that will be invoked
     */
    @Override
    public String getService() {
        return "validarRedimirCupon.php";
    }

    /**
     * Define el valor de getServiceName().
     *
     * @return <code>String</code>,the service's description.
     */
    @Override
    public String getServiceName() {
        return "VALIDAR_REDIMIR_CUPON";
    }

    /**
     * Returns the success result, or the server's message when the voucher was not accepted.
     *
     * @see ServerCallManager#createBean(org.json.JSONObject)
     */
    @Override
    public String createBean(JSONObject serverResponse) {
        // Returns "1" on success and the server's message otherwise; it returns null when success
        // is missing, or when message is missing on a failure.
        String cupon = null;
        try {
            if (serverResponse.getString(TAG_SUCCESS).equals(SUCCESSFULL_RESULT)) {
                cupon = SUCCESSFULL_RESULT;
            } else {
                cupon = serverResponse.getString(TAG_MESSAGE);
            }
        } catch (JSONException e) {
        }

        return cupon;
    }

}
