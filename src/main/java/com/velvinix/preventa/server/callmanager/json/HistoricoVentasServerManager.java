/*
 * Requests the user's sales history between two dates and turns the reply into a
 * HistoricoVentasService.Response. The constructor sends the user id, the start and end dates and
 * the shared session values. createBean sets two flags: success, meaning the server answered "1",
 * and conexion, meaning the reply could be read. When success is true it also fills a list of
 * HistoricoVentasBean, one per entry in "info_historico".
 */
package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.HistoricoVentasBean;
import com.velvinix.preventa.persistent.HistoricoVentasBeanDBManager;
import com.velvinix.preventa.service.HistoricoVentasService;
import com.velvinix.preventa.utils.Valores;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HistoricoVentasServerManager extends ServerCallManager<HistoricoVentasService.Response> {

	public static final String SERVICE_URL = "getHistoricoVentas.php";
	public static final String SERVICE_NAME = "CONSULTA_HISTORICO_VENTAS";

	public static final String TAG_SUCCESS = "success";
	/**
	 * Each "info_historico" entry is an object with the short keys below: date, orders,
	 * effectiveness, efficiency and amount.
	 */
	public static final String TAG_INFO_HISTORICO = "info_historico";
	public static final String TAG_FECHA = "f";
	public static final String TAG_PEDIDOS = "p";
	public static final String TAG_EFECTIVIDAD = "efc";
	public static final String TAG_EFICIENCIA = "efi";
	public static final String TAG_VALOR = "v";
	
	public static final String TAG_SERVER_USER_ID = "id";
	public static final String TAG_SERVER_FECHA_INICIAL = "fi";
	public static final String TAG_SERVER_FECHA_FINAL = "ff";

	public HistoricoVentasServerManager(String fechaInicial, String fechaFinal) {
		List<NameValuePair> arguments = new ArrayList<NameValuePair>();
		
		arguments.add(new Valores(TAG_SERVER_USER_ID, BeanCache.getCurrentUser().getUser()));
		// The dates are passed through unchanged; their format is whatever the caller supplies.
		arguments.add(new Valores(TAG_SERVER_FECHA_INICIAL, fechaInicial));
		arguments.add(new Valores(TAG_SERVER_FECHA_FINAL, fechaFinal));

		arguments.add(new Valores("es_supervisor",PreferencesUtils.getPreference("ES_SUPERVISOR")));
		arguments.add(new Valores("codigo_supervisor", 	PreferencesUtils.getPreference("CODIGO_SUPERVISOR")));
		arguments.add(new Valores("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO")));
		arguments.add(new Valores("mac", ""+PreferencesUtils.loadMacRegistrada().toUpperCase()));
		// A failure here is swallowed, leaving the agency and zone keys out of the request.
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
	public HistoricoVentasService.Response createBean(JSONObject serverResponse) {

		// Response is an inner class of HistoricoVentasService, so it needs an enclosing service
		// instance to be created.
		HistoricoVentasService.Response respuesta = (new HistoricoVentasService().new Response());
		
		try{
			boolean success = serverResponse.getString(TAG_SUCCESS).equals("1");
			
			// A "success" other than "1" means the server answered but had no data. conexion stays
			// true so callers can tell this apart from a failed call.
			if (!success){
				respuesta.setSuccess(false);
				respuesta.setConexion(true);
			}else{
				respuesta.setSuccess(true);
				respuesta.setConexion(true);
				
				respuesta.setHistoricos(new ArrayList<HistoricoVentasBean>());
				
				JSONArray arrayInfo = serverResponse.getJSONArray(TAG_INFO_HISTORICO);
				
				// All stored history rows are deleted before parsing begins. If an entry later
				// fails to parse, the local table is already empty and the response reports
				// failure. The loop itself only adds beans to the response list.
				HistoricoVentasBeanDBManager.getInstance().deleteAllBean();
				
				for (int i=0;i<arrayInfo.length();i++){
					JSONObject obj = arrayInfo.getJSONObject(i);
					
					HistoricoVentasBean bean = new HistoricoVentasBean();
					bean.setFecha(obj.getString(TAG_FECHA));
					bean.setPedido(obj.getString(TAG_PEDIDOS));
					bean.setEfectividad(obj.getString(TAG_EFECTIVIDAD));
					bean.setEficiencia(obj.getString(TAG_EFICIENCIA));
					// Thousands separators are stripped so the amount can be read as a plain
					// number: "1,250,000" becomes "1250000".
					bean.setValor(obj.getString(TAG_VALOR).replaceAll(",", ""));
					
					respuesta.getHistoricos().add(bean);
					
				}
			}
			
		}catch(Exception ex){
			respuesta.setSuccess(false);
			respuesta.setConexion(false);
			ex.printStackTrace();
		}
		return respuesta;
	}

}
