/*
 * Sends the device's latest position, battery level, device reference and local order counts for
 * the current user, then stores any new messages the server returns. The constructor reads the
 * coordinates from static fields of MainMenuActivity and the user from BeanCache, so both need
 * values before it runs. createBean adds each returned message whose id is not yet stored locally.
 * It returns the server message only on failure.
 */
package com.velvinix.preventa.server.callmanager.json;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.MensajeBean;
import com.velvinix.preventa.persistent.MensajeBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.Valores;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnvioCoordenadasServerManager  extends ServerCallManager<String> {


    public static final String TAG_SUCCESS = "success";
    public static final String TAG_MESSAGE = "message";

    public static final String TAG_SERVER_USER_ID = "u";

    public static final String TAG_SERVER_COORDENADAS = "coordenadas";
    public static final String TAG_SERVER_ALTITUD = "alt";
    public static final String TAG_SERVER_LATITUD = "lt";
    public static final String TAG_SERVER_LONGITUD = "lg";
    public static final String TAG_SERVER_PRESICION = "pre";
    public static final String TAG_SERVER_FECHA_HORA = "fh";
    public static final String TAG_SERVER_ZONA_COORDENADA = "zona";
    public static final String TAG_SERVER_NIVEL_BATERIA = "b";
    public static final String TAG_SERVER_REF_EQUIPO = "e";

    public static final String TAG_MENSAJES_GUARDAR = "msgs";
    public static final String TAG_MENSAJES_GUARDAR_ID = "id";
    public static final String TAG_MENSAJES_GUARDAR_TEXTO = "tx";
    public static final String TAG_MENSAJES_GUARDAR_FECHA = "fc";
    public static final String TAG_SERVER_PEDIDOS = "p";
    public static final String TAG_SERVER_PEDIDOS_PENDIENTES = "pe";
    public static final String SERVICE_URL = "saveLocation.php";
    public static final String SERVICE_NAME = "ENVIAR_COORDENADAS";

    public EnvioCoordenadasServerManager() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new Valores(TAG_SERVER_USER_ID, "" + BeanCache.getCurrentUser().getUser()));
        params.add(new Valores("es_supervisor", PreferencesUtils.getPreference("ES_SUPERVISOR")));
        params.add(new Valores("codigo_supervisor",PreferencesUtils.getPreference("CODIGO_SUPERVISOR")));
        params.add(new Valores("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO")));
        params.add(new Valores("mac", ""+ PreferencesUtils.loadMacRegistrada().toUpperCase()));
        try{
            params.add(new Valores("agencia_seleccionada", PreferencesUtils.getPreference("AGENCIA_SEL")));
            params.add(new Valores("zona_seleccionada", BeanCache.getCurrentUser().getUser()));
        }catch (Exception e) {
        }
        params.add(new Valores("mac", PreferencesUtils.loadMacRegistrada()));
        // Only one coordinate, at index 0, is sent per call, under keys such as
        // coordenadas[0][lt]. Each value is the text form of the static field at construction
        // time.
        params.add(new Valores(TAG_SERVER_COORDENADAS + "[" + 0 + "][" + TAG_SERVER_LATITUD + "]", "" + MainMenuActivity.LATITUD));
        params.add(new Valores(TAG_SERVER_COORDENADAS + "[" + 0 + "][" + TAG_SERVER_LONGITUD + "]", "" + MainMenuActivity.LONGITUD));
        params.add(new Valores(TAG_SERVER_COORDENADAS + "[" + 0 + "][" + TAG_SERVER_ALTITUD + "]", "" + MainMenuActivity.ALTITUD));
        params.add(new Valores(TAG_SERVER_COORDENADAS + "[" + 0 + "][" + TAG_SERVER_PRESICION + "]", "" + MainMenuActivity.PRESICION));
        // fh joins the device date, with "/" turned into "-", and the current time, with one space
        // between them.
        params.add(new Valores(TAG_SERVER_COORDENADAS + "[" + 0 + "][" + TAG_SERVER_FECHA_HORA + "]", Util.getCurrentDeviceDateAsString().replaceAll("/","-") + " " + Util.getCurrentTimeAsString()));
        params.add(new Valores(TAG_SERVER_COORDENADAS + "[" + 0 + "][" + TAG_SERVER_ZONA_COORDENADA + "]", "" + BeanCache.getCurrentUser().getUser()));
        // Stays "0" if the battery status can't be read, because any exception in the block below
        // is swallowed.
        String nivelBateria = "0";
        try {
            // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky
            // battery intent without subscribing to updates.
            Intent batteryStatus = ApplicationContext.getInstance().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Gives the integer percentage of level over scale, truncated: level 45 with scale 50
            // gives 90, and level 1 with scale 3 gives 33. A scale of 0 throws
            // ArithmeticException, which is caught below and leaves "0".
            int levelBattery = (level * 100 / scale);
            nivelBateria = "" + levelBattery;
        } catch (Exception e) {
        }
        params.add(new Valores(TAG_SERVER_NIVEL_BATERIA, "" + nivelBateria));

        String deviceName = "";
        try {
            // Brand and device name are upper-cased and joined with no separator.
            deviceName = Build.BRAND.toUpperCase();
            deviceName += Build.DEVICE.toUpperCase();

        } catch (Exception e) {

        }

        params.add(new Valores(TAG_SERVER_REF_EQUIPO, "" + deviceName));
        // p and pe carry PersistentApi's totals for the day's orders and for the orders still
        // queued.
        params.add(new Valores(TAG_SERVER_PEDIDOS, "" + PersistentApi.totalOrdersDay()));
        params.add(new Valores(TAG_SERVER_PEDIDOS_PENDIENTES, "" + PersistentApi.orderInQueue()));

        super.setServiceCallArgument(params);
    }

    @Override
    public String getService() {
        return SERVICE_URL;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public String createBean(JSONObject serverResponse) {
        String message = null;
        try {
            boolean success = serverResponse.getString(TAG_SUCCESS).equals("1");
            if (success) {
                // A missing msgs array or a malformed entry throws JSONException, which is logged.
                // Messages stored before the failing entry remain stored.
                JSONArray msgGuardar = serverResponse.getJSONArray(TAG_MENSAJES_GUARDAR);
                for (int i = 0; i < msgGuardar.length(); i++) {
                    JSONObject obj = msgGuardar.getJSONObject(i);
                    // A null from getMensajes for the id means the message is new. Known ids are
                    // skipped, so repeated replies don't add duplicate rows.
                    if (MensajeBeanDBManager.getInstance().getMensajes(obj.getString(TAG_MENSAJES_GUARDAR_ID)) == null) {
                        // Each new message gets estado "0", tipo "1", a null id and the current
                        // user as its zona.
                        MensajeBean bean = new MensajeBean();
                        bean.setCodigo(obj.getString(TAG_MENSAJES_GUARDAR_ID));
                        bean.setContenido(obj.getString(TAG_MENSAJES_GUARDAR_TEXTO));
                        bean.setEstado("0");
                        bean.setFechaHora(obj.getString(TAG_MENSAJES_GUARDAR_FECHA));
                        bean.setId(null);
                        bean.setTipo("1");
                        bean.setZona(BeanCache.getCurrentUser().getUser());
                        MensajeBeanDBManager.getInstance().addBean(bean);
                    }
                }
            } else {
                // On failure the server's message is returned. On success, and after a JSON error,
                // the result stays null.
                message = serverResponse.getString(TAG_MESSAGE);
            }
        } catch (JSONException e) {
            RegistroLog.error(e);
        }
        return message;
    }
}
