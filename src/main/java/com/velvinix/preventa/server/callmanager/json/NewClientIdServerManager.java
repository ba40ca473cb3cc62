/*
 * Asks the server for the next consecutive code to use for a new client. The constructor sends the
 * user and company taken from a CallArgumentBean, plus the shared session values. createBean reads
 * the nested "consecClNvo" object: on "success" equal to "1" it stores "codigo" as the client id,
 * and otherwise it stores the "error" text as the message. The returned bean is never null, even
 * when parsing fails.
 */
package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.server.bean.NewClientIdServerBean;
import com.velvinix.preventa.utils.Valores;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewClientIdServerManager extends ServerCallManager<NewClientIdServerBean> {

	public static final String SERVICE_URL = "getConsecutivoClNuevo.php";
	public static final String SERVICE_NAME = "CONSECUTIVO_CLIENTE_NUEVO";

	public static final String TAG_SUCCESS = "success";
	public static final String TAG_MESSAGE = "error";
	
	public static final String TAG_CONSECUTIVO = "consecClNvo";
	public static final String TAG_CONSECUTIVO_RECIBIDO = "codigo";
	
	public static final String TAG_SERVER_USER_ID = "z";
	public static final String TAG_SERVER_COMPANY = "ag";

	public NewClientIdServerManager(CallArgumentBean cAB) {
		List<NameValuePair> arguments = new ArrayList<NameValuePair>();

		// User and company come from the argument bean, not from BeanCache, so "z" can differ from
		// zona_seleccionada, which is always the cached current user.
		arguments.add(new Valores(TAG_SERVER_USER_ID, cAB.getUser()));
		arguments.add(new Valores(TAG_SERVER_COMPANY, cAB.getCompany()));
		arguments.add(new Valores("es_supervisor",PreferencesUtils.getPreference("ES_SUPERVISOR")));
		arguments.add(new Valores("codigo_supervisor", 	PreferencesUtils.getPreference("CODIGO_SUPERVISOR")));
		arguments.add(new Valores("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO")));
		arguments.add(new Valores("mac", ""+PreferencesUtils.loadMacRegistrada().toUpperCase()));
		try {
			 arguments.add(new Valores("agencia_seleccionada", PreferencesUtils.getPreference("AGENCIA_SEL")));
			arguments.add(new Valores("zona_seleccionada", BeanCache.getCurrentUser().getUser()));
		 } catch (Exception e) {
		  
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
	public NewClientIdServerBean createBean(JSONObject serverResponse) {

		NewClientIdServerBean bean = new NewClientIdServerBean();
		
		try {
			// The status and payload sit inside the "consecClNvo" object, not at the top level of
			// the reply.
			JSONObject consecutivoObj = serverResponse.getJSONObject(TAG_CONSECUTIVO);
			bean.setSuccess(consecutivoObj.getString(TAG_SUCCESS).equals("1"));
			
			if (!bean.isSuccess()){
				// org.json's getString throws JSONException for a missing key rather than
				// returning null. An absent key therefore ends in the catch, with the success flag
				// already set.
				if (consecutivoObj.getString(TAG_MESSAGE) != null) {
					bean.setMensaje(consecutivoObj.getString(TAG_MESSAGE));
				}
			}else{
				
				if (consecutivoObj.getString(TAG_CONSECUTIVO_RECIBIDO)!=null){
					bean.setClientId(consecutivoObj.getString(TAG_CONSECUTIVO_RECIBIDO));
				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bean;
	}

	/** Usuario y compania que se envian al server para pedir el consecutivo de cliente nuevo.
	 **/
	public static class CallArgumentBean {
		
		private String user;
		private String company;
		
		/**
		 * The constructor simply stores both values. Callers build this holder and pass it to the
		 * NewClientIdServerManager constructor, which reads them once while building the request.
		 */
		public CallArgumentBean(String user, String company) {
			this.user = user;
			this.company = company;
		}
		
		public String getUser() {
			return user;
		}
		public void setUser(String user) {
			this.user = user;
		}
		public String getCompany() {
			return company;
		}
		public void setCompany(String company) {
			this.company = company;
		}
		
	}
	
}
