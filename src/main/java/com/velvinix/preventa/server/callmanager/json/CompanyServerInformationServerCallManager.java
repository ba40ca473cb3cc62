/*
 * Registers or validates this device against the company configuration server and reads back the
 * company's server addresses. The constructor sends session values, company credentials, device
 * and account data, the last known location and the app version, then points the base class at the
 * main server. cambiarUrl and getRootUrl share the cambioUrl counter, so callers can move to
 * fallback roots between attempts. createBean accepts only a "success" value of "1", fills a
 * CompanyServicesBean from the first "server" entry and stores the sending credentials and country
 * in preferences.
 */
package com.velvinix.preventa.server.callmanager.json;

import android.os.Build;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.localizacion.Localizacion;
import com.velvinix.preventa.server.bean.CompanyServicesBean;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.ManejadorCuenta;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.Valores;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyServerInformationServerCallManager extends ServerCallManager<CompanyServicesBean> {


	public static final String TAG_USUARIO_ENVIOS = "usuario_envios";
	public static final String TAG_CLAVE_ENVIOS = "clave_envios";
	
    /**
     * This counter selects the root in getRootUrl: 0 means the main server, and 1 and 2 mean the
     * fallback roots. It is public, so it can be set directly as well as through cambiarUrl.
     */
    public int cambioUrl = 0;

	public static final String TAG_SUCCESS = "success";
	public static final String TAG_SERVIDOR_PRIN = "servidor_prin";
    public static final String TAG_SERVIDOR_1 = "servidor1";
    public static final String TAG_SERVIDOR_2 = "servidor2";
	public static final String TAG_SERVIDOR_3 = "servidor3";
	public static final String TAG_PWD = "pwd";
	public static final String TAG_CORREO = "correo";
	public static final String TAG_CORREO_SOPORTE = "correo_soporte";
	public static final String TAG_NAME = "nombre";
	public static final String TAG_MESSAGE = "message";

	//SUCCESSFULL_RESULT
	public static final String SUCCESSFULL_RESULT = "1";

    /**
     * Constructor de la clase que genera la llamada http
     * @param companyId Identificación única del servidor de la empresa
     * @param companyPasword Clave única para acceder con el servidor de la empresa
     */
    public CompanyServerInformationServerCallManager(String companyId, String companyPasword, String mac, String zonaAsociada, String supervisor){
        List<NameValuePair> arguments = new ArrayList<>();
        arguments.add(new Valores("es_supervisor", PreferencesUtils.getPreference("ES_SUPERVISOR")));
        arguments.add(new Valores("codigo_supervisor", PreferencesUtils.getPreference("CODIGO_SUPERVISOR")));
        arguments.add(new Valores("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO")));
        arguments.add(new Valores("mac", "" + PreferencesUtils.loadMacRegistrada().toUpperCase()));
        try{
        	arguments.add(new Valores("agencia_seleccionada", PreferencesUtils.getPreference("AGENCIA_SEL")));
        	// An empty zone argument is replaced by the current user's value for
        	// "zona_seleccionada". A non-empty one is sent as given.
        	if(Util.isEmptyValidation(zonaAsociada)){
        		arguments.add(new Valores("zona_seleccionada", BeanCache.getCurrentUser().getUser()));
        	}else{
        		arguments.add(new Valores("zona_seleccionada", zonaAsociada));
        	}
        }catch(Exception e){
        }
        arguments.add(new Valores("aplicacionId",companyId));
        arguments.add(new Valores("clave",companyPasword));
        arguments.add(new Valores("mac",mac));
        arguments.add(new Valores("aplicacion","preventa"));
        // This sends the raw argument, so it stays empty when "zona_seleccionada" was filled from
        // the current user.
        arguments.add(new Valores("zona",zonaAsociada));
        arguments.add(new Valores("supervisor",supervisor));
        arguments.add(new Valores("equipo",Build.BRAND.toUpperCase()+" "+Build.DEVICE.toUpperCase()));
        arguments.add(new Valores("mail", ManejadorCuenta.getEmail(ApplicationContext.getInstance())));
        // With no last known location, all three values are sent as the string "0", so the server
        // always receives the keys.
        if(Localizacion.ultloc!=null){
        	arguments.add(new Valores("latitud",""+Float.toString(Localizacion.ultloc.lastLat)));
        	arguments.add(new Valores("longitud",""+Float.toString(Localizacion.ultloc.lastLong)));
        	arguments.add(new Valores("presicion",""+Float.toString(Localizacion.ultloc.lastAccuracy)));
        }else{
        	arguments.add(new Valores("latitud","0"));
        	arguments.add(new Valores("longitud","0"));
        	arguments.add(new Valores("presicion","0"));
        }
        arguments.add(new Valores("idgcm",PreferencesUtils.getPreference("TAG_ID_GCM")));
        arguments.add(new Valores("version",APPUtils.getUserInformationVersion()));
        setServiceCallArgument(arguments);
        // This goes to the base implementation directly, because the override below discards its
        // argument.
        super.setRootUrl(PreferencesUtils.loadMainServer());
    }

    @Override
    public String getService() {
        return "validarRegistroF15.php";
    }

    @Override
    public String getServiceName() {
        return "COMPANY_SERVER_INFORMATION[JSON]";
    }

    /**
     * Passing true moves the counter 0 to 1 to 2. A third true finds 2, fails the <= 1 test and
     * wraps to 0. Passing false always resets it to 0, so repeated calls cycle through the three
     * roots.
     */
    public void cambiarUrl(boolean cambiarUrl){
        if(cambiarUrl&&cambioUrl<=1){
            cambioUrl = cambioUrl+1;
        }else{
            cambioUrl = 0;
        }
    }

    /**
     * Does nothing, so the root cannot be replaced from outside. getRootUrl computes it from
     * cambioUrl each time.
     */
    @Override
    public void setRootUrl(String rootUrl) {}

    @Override
    public String getRootUrl() {
        // Case 0 and any value other than 1 or 2 read the main server from preferences on each
        // call. Cases 1 and 2 return fixed fallback roots.
        switch (cambioUrl){
            case 0: return PreferencesUtils.loadMainServer();
            case 1: return "http://config-backup.example/config/";
            case 2: return "http://203.0.113.10:89/config/";
            default: return PreferencesUtils.loadMainServer();
        }

    }

    @Override
    public CompanyServicesBean createBean(JSONObject serverResponse) {
        CompanyServicesBean companyServicesBean = new CompanyServicesBean();
        try{
            // A missing "success" key throws JSONException, which the catch below turns into a
            // false result.
            companyServicesBean.setSuccess(serverResponse.getString(TAG_SUCCESS).equals(SUCCESSFULL_RESULT)?true:false);
            if(companyServicesBean.isSuccess()){
            	
            	// Only the first element of the "server" array is used. An empty array throws
            	// JSONException, so success is set back to false.
            	JSONObject vLogin = serverResponse.getJSONArray("server").getJSONObject(0);
            	
                companyServicesBean.setCompanyName(vLogin.getString(TAG_NAME));
                companyServicesBean.setServer1(vLogin.getString(TAG_SERVIDOR_1));
                companyServicesBean.setServer2(vLogin.getString(TAG_SERVIDOR_2));
                companyServicesBean.setMainServer(vLogin.getString(TAG_SERVIDOR_PRIN));
                companyServicesBean.setAccessPassword(vLogin.getString(TAG_PWD));
                companyServicesBean.setServer3(vLogin.getString(TAG_SERVIDOR_3));
                companyServicesBean.setEmail(vLogin.getString(TAG_CORREO));
                companyServicesBean.setEmailSupport(vLogin.getString(TAG_CORREO_SOPORTE));
                
                // If any of the three keys is missing, all three preferences are set to the
                // fallback values. For example, when "usuario_envios" is present but
                // "clave_envios" is missing, the stored user is written first and then overwritten
                // by the fallback.
                try{
                	
                	PreferencesUtils.setPreference("USUARIO_ENVIOS", vLogin.getString(TAG_USUARIO_ENVIOS));
                	PreferencesUtils.setPreference("CLAVE_ENVIOS", vLogin.getString(TAG_CLAVE_ENVIOS));
                	PreferencesUtils.setPreference("PAIS", vLogin.getString("pais"));
                	
                }catch (Exception e) {
                	PreferencesUtils.setPreference("USUARIO_ENVIOS", "support@mail.example");
                	PreferencesUtils.setPreference("CLAVE_ENVIOS", "SENDER_PASSWORD_PLACEHOLDER");
                	PreferencesUtils.setPreference("PAIS", "0");
				}
                
            }else {
            	// A failed reply must carry "message", or getString throws into the catch below.
            	companyServicesBean.setErrorMsg(serverResponse.getString(TAG_MESSAGE));
            }
        }catch(JSONException e){
            // This only catches JSONException, so the bean may already hold some fields from the
            // first server entry when it is marked unsuccessful.
            companyServicesBean.setSuccess(false);
            RegistroLog.error(e);
        }
        return companyServicesBean;
    }
}
