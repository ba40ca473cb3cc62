/*
 * Uploads a newly created client to the server and returns the client code the server assigns. The
 * constructor flattens a ClientBean into short form keys after the same session values the other
 * calls send. createBean returns the "codigoCl" value only when "success" is "1". Otherwise it
 * returns null, so a null result means the client was not saved.
 */
package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.utils.Valores;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardarClienteServerManager extends ServerCallManager<String> {

	public static final String SERVICE_URL = "saveClNuevo.php";
	public static final String SERVICE_NAME = "GUARDA_CLIENTE";

	public static final String TAG_SUCCESS = "success";
	public static final String TAG_CODIGO_CLIENTE = "codigoCl";

	/**
	 * Keys are short because they are the server's form field names. Each constant below pairs
	 * with one ClientBean getter in the constructor.
	 */
	public static final String TAG_SERVER_CODIGO_CLIENTE = "id";
	public static final String TAG_SERVER_TIPO_PERSONA = "p";
	public static final String TAG_SERVER_APELLIDO_1 = "a1";
	public static final String TAG_SERVER_APELLIDO_2 = "a2";
	public static final String TAG_SERVER_NOMBRE_1 = "n1";
	public static final String TAG_SERVER_NOMBRE_2 = "n2";
	public static final String TAG_SERVER_TIPO_DOCUMENTO = "td";
	public static final String TAG_SERVER_NUMERO_DOCUMENTO = "n";
	public static final String TAG_SERVER_RAZON_SOCIAL = "r";
	public static final String TAG_SERVER_DIGITO_VERIFICACION = "dvn";
	public static final String TAG_SERVER_NEGOCIO = "ng";
	public static final String TAG_SERVER_NOMBRE_CONTACTO = "ct";
	public static final String TAG_SERVER_APELLIDO_CONTACTO = "cta";
	public static final String TAG_SERVER_SECTOR_DANE = "sd";
	public static final String TAG_SERVER_BARRIO = "b";
	public static final String TAG_SERVER_CIUDAD = "ci";
	public static final String TAG_SERVER_DIRECCION = "d";
	public static final String TAG_SERVER_TELEFONO = "t";
	public static final String TAG_SERVER_TIPOLOGIA = "tp";
	public static final String TAG_SERVER_AGRUPACION = "ag";
	public static final String TAG_SERVER_DIAS_VISITA = "dv";
	public static final String TAG_SERVER_ORDEN_VISITA = "ov";
	public static final String TAG_SERVER_DIAS_DISTRIBUCION = "dd";
	public static final String TAG_SERVER_ORDEN_DISTRIBUCION = "od";
	public static final String TAG_SERVER_OBSERVACION = "o";
	public static final String TAG_SERVER_LATITUD = "lt";
	public static final String TAG_SERVER_LONGITUD = "lg";
	public static final String TAG_SERVER_NIVEL_SOCIOECONOMICO = "nivel";
	public static final String TAG_SERVER_INGRESO = "cIN";
	public static final String TAG_SERVER_MAIL = "em";
	public static final String TAG_SERVER_CBARRAS = "cbarras";
	public static final String TAG_SERVER_ACTIVIDAD_ECONOMICA = "ae";

	public static final String TAG_SERVER_USER_ID = "z";

	public GuardarClienteServerManager(ClientBean cliente) {
		List<NameValuePair> arguments = new ArrayList<NameValuePair>();

		arguments.add(new Valores("es_supervisor",PreferencesUtils.getPreference("ES_SUPERVISOR")));
		arguments.add(new Valores("codigo_supervisor", 	PreferencesUtils.getPreference("CODIGO_SUPERVISOR")));
		arguments.add(new Valores("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO")));
		arguments.add(new Valores("mac", ""+PreferencesUtils.loadMacRegistrada().toUpperCase()));
		// Failures while adding the selected agency or zone are ignored, and the remaining keys
		// are still added.
		try {
			 arguments.add(new Valores("agencia_seleccionada", PreferencesUtils.getPreference("AGENCIA_SEL")));
			arguments.add(new Valores("zona_seleccionada", BeanCache.getCurrentUser().getUser()));
		 } catch (Exception e) {
		  
		 }
		// "z" repeats the current user already sent as zona_seleccionada. It is added outside the
		// try, so it is present even when the block above threw.
		arguments.add(new Valores(TAG_SERVER_USER_ID, BeanCache.getCurrentUser().getUser()));
		arguments.add(new Valores(TAG_SERVER_CODIGO_CLIENTE, cliente.getId()));
		// Person type is collapsed to two values: only a tipoCliente of exactly "1" sends "1", and
		// any other value sends "0".
		if (cliente.getTipoCliente().equals("1"))
		arguments.add(new Valores(TAG_SERVER_TIPO_PERSONA, "1"));
		else arguments.add(new Valores(TAG_SERVER_TIPO_PERSONA, "0"));
		arguments.add(new Valores(TAG_SERVER_APELLIDO_1,
				cliente.getPrimerApellido()));
		arguments.add(new Valores(TAG_SERVER_APELLIDO_2,
				cliente.getSegundoApellido()));
		arguments
		.add(new Valores(TAG_SERVER_NOMBRE_1, cliente.getPrimerNombre()));
		arguments
		.add(new Valores(TAG_SERVER_NOMBRE_2, cliente.getSegundoNombre()));
		arguments.add(new Valores(TAG_SERVER_TIPO_DOCUMENTO,
				cliente.getTipoDocumento()));
		arguments.add(new Valores(TAG_SERVER_NUMERO_DOCUMENTO,
				cliente.getNumeroDocumento()));
		arguments
		.add(new Valores(TAG_SERVER_RAZON_SOCIAL, cliente.getRazonSocial()));
		arguments.add(new Valores(TAG_SERVER_DIGITO_VERIFICACION,
								cliente.getDigitoVerificacion()));
		arguments.add(new Valores(TAG_SERVER_NEGOCIO, cliente.getNegocio()));
		arguments.add(new Valores(TAG_SERVER_NOMBRE_CONTACTO,
				cliente.getContactoNombre()));
		arguments.add(new Valores(TAG_SERVER_APELLIDO_CONTACTO,
				cliente.getContactoApellido()));
		arguments.add(new Valores(TAG_SERVER_SECTOR_DANE, cliente.getDane()));
		arguments.add(new Valores(TAG_SERVER_BARRIO, cliente.getBarrio()));
		arguments.add(new Valores(TAG_SERVER_CIUDAD, cliente.getCiudad()));
		arguments
		.add(new Valores(TAG_SERVER_DIRECCION, cliente.getDireccion()));
		arguments
		.add(new Valores(TAG_SERVER_TELEFONO, cliente.getTelefono()));
		arguments.add(new Valores(TAG_SERVER_TIPOLOGIA, cliente
				.getTipologia()));
		arguments.add(new Valores(TAG_SERVER_AGRUPACION, cliente.getGrupo()));
		// The four day and order strings are space separated locally and sent comma separated. For
		// example, " 1 3 5 " trims to "1 3 5" and becomes "1,3,5". Each space is replaced
		// separately, so "1  3" becomes "1,,3". A null string is sent as null rather than being
		// converted.
		arguments.add(new Valores(TAG_SERVER_DIAS_VISITA, cliente
				.getVisitDaysString() !=null?
				cliente.getVisitDaysString().trim().replaceAll(
						" ", ","):null));
		arguments.add(new Valores(TAG_SERVER_ORDEN_VISITA, cliente
				.getVisitOrderString() !=null?
				cliente.getVisitOrderString().trim().replaceAll(
						" ", ","):null));
		arguments.add(new Valores(TAG_SERVER_DIAS_DISTRIBUCION, cliente
				.getDeliverDaysString() !=null ?
				cliente.getDeliverDaysString().trim().replaceAll(
						" ", ",") : null));
		arguments.add(new Valores(TAG_SERVER_ORDEN_DISTRIBUCION, cliente
				.getDeliverOrderString() !=null ?
				cliente.getDeliverOrderString().trim()
						.replaceAll(" ", ",") : null));
		// The observation field "o" is filled from getMotivoNoCompra, not from a dedicated
		// observation getter.
		arguments.add(new Valores(TAG_SERVER_OBSERVACION, cliente.getMotivoNoCompra()));
		arguments.add(new Valores(TAG_SERVER_LATITUD, cliente.getLatitud()));
		arguments.add(new Valores(TAG_SERVER_LONGITUD, cliente.getLongitud()));
		arguments.add(new Valores(TAG_SERVER_NIVEL_SOCIOECONOMICO, cliente.getNivelSocioEconomico()));
		// "cIN" carries getModificacionIngreso; the constant name and the getter name differ, so
		// match by key when changing either.
		arguments.add(new Valores(TAG_SERVER_INGRESO, cliente.getModificacionIngreso()));
		arguments.add(new Valores(TAG_SERVER_CBARRAS, cliente.getCodigoBarras()));
		arguments.add(new Valores(TAG_SERVER_MAIL, cliente.getCorreo()));
		arguments.add(new Valores(TAG_SERVER_ACTIVIDAD_ECONOMICA, cliente.getActividadEconomica()));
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
		// The success flag stays local. Callers only see the code or null, so they cannot tell a
		// rejected save from a reply that failed to parse.
		boolean success;
		String codigo = null;
		try {
			success = serverResponse.getString(TAG_SUCCESS).equals("1");
			// "codigoCl" is read only on success. If it is missing, the JSONException is caught
			// and null is returned.
			if (success)
				codigo = serverResponse.getString(TAG_CODIGO_CLIENTE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return codigo;
	}

}
