/*
 * Sends the learned visit route for the current user's zone to the server and reports whether it
 * was stored. The constructor gathers the arguments in one pass: the zone and evaluation day, the
 * session values read from preferences, and every route row saved locally for that zone.
 * createBean then reads the reply. On success it calls OrdenRutaBeanDBManager.actualizaEnviados()
 * and returns null. On failure it returns a message, so callers treat a null result as success.
 */
package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.OrdenRutaBean;
import com.velvinix.preventa.persistent.OrdenRutaBeanDBManager;
import com.velvinix.preventa.server.bean.NewClientIdServerBean;
import com.velvinix.preventa.utils.Valores;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardaRutaNuevaServerManager extends ServerCallManager<String> {

	public static final String SERVICE_URL = "saveRutaAprendiz.php";
	public static final String SERVICE_NAME = "GUARDA_RUTA_APRENDIZAJE";

	public static final String TAG_SUCCESS = "success";

	public static final String TAG_ZONA = "zona";
	public static final String TAG_DIA_EV = "dia_ev";
	public static final String TAG_RUTA = "ruta";
	public static final String TAG_DIA = "dia";
	public static final String TAG_ORDEN = "orden";
	public static final String TAG_CLIENTE = "cliente";
	public static final String TAG_MESSAGE = "error";

	public GuardaRutaNuevaServerManager(String dia) {
		List<NameValuePair> arguments = new ArrayList<NameValuePair>();


		arguments.add(new Valores(TAG_ZONA, BeanCache.getCurrentUser().getUser()));
		arguments.add(new Valores(TAG_DIA_EV, dia));
		
		arguments.add(new Valores("es_supervisor",PreferencesUtils.getPreference("ES_SUPERVISOR")));
		arguments.add(new Valores("codigo_supervisor", 	PreferencesUtils.getPreference("CODIGO_SUPERVISOR")));
		arguments.add(new Valores("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO")));
		// The MAC is sent in upper case whatever case it was stored in.
		arguments.add(new Valores("mac", ""+PreferencesUtils.loadMacRegistrada().toUpperCase()));
		// Any exception here is swallowed, so the request still goes out without these keys. If
		// the first add throws, the second is skipped as well.
		try {
			 arguments.add(new Valores("agencia_seleccionada", PreferencesUtils.getPreference("AGENCIA_SEL")));
			arguments.add(new Valores("zona_seleccionada", BeanCache.getCurrentUser().getUser()));
		 } catch (Exception e) {
		  
		 }
		
		
			// Agrega cada orden de ruta guardada para la zona como ruta[i][campo]
			List<OrdenRutaBean> rutaguardada = OrdenRutaBeanDBManager.getInstance().getAllBeansWithCondicion("zona='"+BeanCache.getCurrentUser().getUser()+"'");
			// Rows become indexed keys, one group of three per row. For example, two saved rows
			// send ruta[0][dia], ruta[0][orden], ruta[0][cliente], ruta[1][dia], ruta[1][orden]
			// and ruta[1][cliente].
			if (rutaguardada != null && !rutaguardada.isEmpty()) {
				int cont=0;
			    for (OrdenRutaBean orden : rutaguardada) {
			    	arguments.add(new Valores(TAG_RUTA+"["+cont+"]"+"["+TAG_DIA+"]", orden.getDia()));
					arguments.add(new Valores(TAG_RUTA+"["+cont+"]"+"["+TAG_ORDEN+"]", orden.getOrden()));
					arguments.add(new Valores(TAG_RUTA+"["+cont+"]"+"["+TAG_CLIENTE+"]", orden.getCliente()));
					cont++;
			    }
			}else {
				arguments.add(new Valores(TAG_RUTA+"[]", "" ));
			}
			
		setServiceCallArgument(arguments);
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
		String mensaje = null;
		
		// The bean only holds the parsed success flag for the branch below.
		NewClientIdServerBean bean = new NewClientIdServerBean();
		try {
			bean.setSuccess(serverResponse.getString(TAG_SUCCESS).equals("1"));
			
			// Success is exactly the string "1". Any other value takes the error branch and reads
			// the "error" key.
			if (bean.isSuccess()) {
				OrdenRutaBeanDBManager.getInstance().actualizaEnviados();
			} else {
				mensaje=serverResponse.getString(TAG_MESSAGE);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			mensaje = "No se obtuvo respuesta. Por favor vuelva a intentarlo.";
		}

		return mensaje;
	}
}
