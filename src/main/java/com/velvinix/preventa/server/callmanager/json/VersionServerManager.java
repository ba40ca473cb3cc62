/*
 * Requests the app version and the company's server addresses from the main server, and stores
 * much of the reply in preferences along the way. The constructor builds arguments from the
 * company id and stored device preferences, and pins the root URL to the main server; getRootUrl
 * and the empty setRootUrl keep it there. createBean reuses any cached CompanyServicesBean,
 * empties that cache, reads the first object of the "server" array into the bean and preferences,
 * and returns null when a required field is missing.
 */
package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PerfilesApp;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.server.bean.CompanyServicesBean;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.Valores;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

// Obtiene en un solo servicio web la version de la app y los servidores de la empresa

public class VersionServerManager extends
		ServerCallManager<CompanyServicesBean> {
	
	/**
	 * Keys read from the first object of the reply's "server" array.
	 */
	public static final String TAG_CANTIDAD_DIGITOS_SALTO = "cantidad_digitos_salto";

	public static final String TAG_SERVIDOR_P = "servidorP";

	public static final String TAG_SERVIDOR_3 = "servidor3";

	public static final String TAG_SERVIDOR_2 = "servidor2";

	public static final String TAG_SERVIDOR_1 = "servidor1";

	public static final String TAG_OBLIGATORIO = "oblig_actualizar";

	public static final String TAG_VERSION = "ult_version_app";

	public static final String TAG_ID = "id";

	// marcacion de productos alfanumericos
	public static final String TAG_CODIGO_ALFANUMERICO = "alfanumerico";

	// usuario para los envios
	public static final String TAG_USUARIO_ENVIOS = "usuario_envios";

	// clave para los envios
	public static final String TAG_CLAVE_ENVIOS = "clave_envios";

	public VersionServerManager(String company) {
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new Valores(TAG_ID, company));
		nameValuePairs.add(new Valores("tipo", "preventa"));
		nameValuePairs.add(new Valores("es_supervisor", PreferencesUtils.getPreference("ES_SUPERVISOR")));
		nameValuePairs.add(new Valores("codigo_supervisor", PreferencesUtils.getPreference("CODIGO_SUPERVISOR")));
		nameValuePairs.add(new Valores("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO")));
		nameValuePairs.add(new Valores("mac", "" + PreferencesUtils.loadMacRegistrada().toUpperCase()));
		
		// Best effort, as in the other calls: if either read throws, the remaining pair is skipped
		// and the arguments are still set.
		try {
			nameValuePairs.add(new Valores("agencia_seleccionada", PreferencesUtils.getPreference("AGENCIA_SEL")));
			nameValuePairs.add(new Valores("zona_seleccionada", BeanCache.getCurrentUser().getUser()));
		} catch(Exception e){}
		
		setServiceCallArgument(nameValuePairs);
		// Goes through super because this class's own setRootUrl ignores every value.
		super.setRootUrl(PreferencesUtils.loadMainServer());
	}

	@Override
	public String getService() {
		return "getVersion.php";
	}

	// La URL raiz es siempre el servidor principal, no se puede cambiar
	@Override
	public void setRootUrl(String rootUrl) {
	}

	@Override
	public String getRootUrl() {		
		return PreferencesUtils.loadMainServer();
	}
	
	@Override
	public String getServiceName() {
		return "COMPANY_SERVER_INFORMATION";
	}

	@Override
	public CompanyServicesBean createBean(JSONObject serverResponse) {
		// Reusing the cached bean keeps fields this reply does not set; the cache is emptied
		// before parsing, and this method never refills it, so after a null return it stays empty.
		CompanyServicesBean companyServicesBean = BeanCache.getCompanyServicesBean();
		if (companyServicesBean == null) companyServicesBean = new CompanyServicesBean();

		JSONObject vLogin;
		try {
			BeanCache.setCompanyServicesBean(null);
			// El elemento "server" trae un arreglo; se usa su primer objeto
			JSONArray serverVersiones = serverResponse.getJSONArray("server");
			vLogin = serverVersiones.getJSONObject(0);

			// optString gives "" for a missing key; then 4 is written only if no value was stored
			// before, otherwise the stored value stays.
			String digitosParaSalto = vLogin.optString(TAG_CANTIDAD_DIGITOS_SALTO);
			if (!Util.isEmptyValidation(digitosParaSalto)) {
				PreferencesUtils.setPreference("CANTIDAD_DIGITOS_SALTO", digitosParaSalto);
			}else if (Util.isEmptyValidation(PreferencesUtils.getPreference("CANTIDAD_DIGITOS_SALTO"))) {
				PreferencesUtils.setPreference("CANTIDAD_DIGITOS_SALTO", "4"); // default is 4
			}

			// Same rule as the jump-digit count, with 0 as the first-time value.
			String modcumplimiento = vLogin.optString("modulo_cumplimiento");
			if (!Util.isEmptyValidation(modcumplimiento)) {
				PreferencesUtils.setPreference("MODULO_CUMPLIMIENTO", modcumplimiento);
			}else if (Util.isEmptyValidation(PreferencesUtils.getPreference("MODULO_CUMPLIMIENTO"))) {
				PreferencesUtils.setPreference("MODULO_CUMPLIMIENTO", "0"); // default is 0
			}

			// Si faltan las credenciales de envio se usan valores por defecto
			try {
				// If either credential is missing, both are replaced by fixed defaults, so a user
				// written first is overwritten when only the password is missing.
				PreferencesUtils.setPreference("USUARIO_ENVIOS", vLogin.getString(TAG_USUARIO_ENVIOS));
				PreferencesUtils.setPreference("CLAVE_ENVIOS", vLogin.getString(TAG_CLAVE_ENVIOS));
			} catch (Exception e) {
				PreferencesUtils.setPreference("USUARIO_ENVIOS", "support@mail.example");
				PreferencesUtils.setPreference("CLAVE_ENVIOS", "YOUR_SEND_PASSWORD");
			}
			
			// servidor1 and servidor2 are required: a missing one makes the outer catch return
			// null; servidor1 is also stored as the default server.
			companyServicesBean.setServer1(vLogin.getString(TAG_SERVIDOR_1));
			PreferencesUtils.setPreference("DEFAULT_SERVER_URL_KEY", companyServicesBean.getServer1());
			// marcacion de productos alfanumericos
			PreferencesUtils.setPreference("TAG_CODIGO_ALFANUMERICO", vLogin.optString(TAG_CODIGO_ALFANUMERICO));
			
			companyServicesBean.setServer2(vLogin.getString(TAG_SERVIDOR_2));
			
			String versiones = vLogin.getString(TAG_VERSION);
			
			// Empty or comma-free values are used as is; otherwise the entry at
			// Configuracion.ORDEN_PERFIL is taken, e.g. "3.1,3.2" with index 1 gives "3.2", and an
			// index past the end throws and returns null.
			if (Util.isEmptyValidation(versiones)) {
				companyServicesBean.setVersion(versiones);
			}else if (versiones.indexOf(",") < 0) {
				companyServicesBean.setVersion(versiones);
			}else { 
				// una version por perfil, separadas por coma
				String[] vers = versiones.split(",");
				companyServicesBean.setVersion(vers[Configuracion.ORDEN_PERFIL]);
			}
			
			// Only the production profile reads the mandatory-update flag, and there it is
			// required; every other profile gets "0".
			if (Configuracion.TIPO_PERFIL.equals(PerfilesApp.PRODUCCION.getTipoVersion())) {
				companyServicesBean.setObligatorio(vLogin.getString(TAG_OBLIGATORIO));
			}else {
				companyServicesBean.setObligatorio("0");
			}
			
		} catch (Exception e) {
			// Any failure above, including an absent or empty "server" array, returns null;
			// preferences already written stay written.
			return null;
		}
		// servidor3 and servidorP are optional, but they share one try, so a missing servidor3
		// leaves servidorP unread too.
		try {
			companyServicesBean.setServer3(vLogin.getString(TAG_SERVIDOR_3));
			companyServicesBean.setMainServer(vLogin.getString(TAG_SERVIDOR_P));
		} catch (Exception e) {}
		
		// pais, por defecto 0
		try {
			// The country falls back to "0"; null is returned only if writing that fallback also
			// fails.
			PreferencesUtils.setPreference("PAIS", vLogin.getString("pais"));
		} catch (Exception e) {
			try {	// default
				PreferencesUtils.setPreference("PAIS", "0");
			} catch (Exception ioe) {	return null;	}
			
		}
		
		return companyServicesBean;
	}

}
