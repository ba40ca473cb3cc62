package com.velvinix.preventa.server;

import android.content.Intent;

import com.velvinix.preventa.CoreSteps;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.server.bean.LoginServerBean;
import com.velvinix.preventa.service.BasicService;
import com.velvinix.preventa.service.LoginService;
import com.velvinix.preventa.utils.ApplicationContext;

import org.junit.Before;
import org.robolectric.Robolectric;

import standin.StandInServer;

/**
 * Prepara la app contra el servidor de prueba (StandInServer) y corre los servicios como los
 * corre ServiceManager: un intent con sus extras y el id de llamada.
 */
public abstract class ServidorDePrueba {

	// Cuentas sembradas en stubs/server/standin/seed.sql.
	static final String EMPRESA = "7001";
	static final String ZONA = "Z02";
	static final String ZONA_CLAVE = "1234";

	StandInServer servidor;

	@Before
	public void prepararServidor() {
		servidor = CoreSteps.server();
		PreferencesUtils.setPreference("DEFAULT_SERVER_URL_KEY", servidor.opsUrl());
		PreferencesUtils.setPreference("MAC_REGISTRADA", "02:1A:2B:3C:4D:5E");
		PreferencesUtils.saveAppId(EMPRESA);
		BeanCache.setCompanyServicesBean(null);
		BeanCache.setCurrentUser(null);
		Configuracion.envioPedidosCorriendo = false;
	}

	/**
	 * Corre el servicio en su hilo y espera el resultado.
	 */
	static Object correr(Class<? extends BasicService> clase, Intent intent) {
		intent.setClass(ApplicationContext.getInstance(), clase);
		intent.putExtra(BasicService.SERVICE_CALL_ID_KEY, "prueba");
		BasicService servicio = Robolectric.buildService(clase, intent).create().startCommand(0, 1).get();
		BasicService.BackgroundResult resultado = servicio.getCallResultById("prueba");
		CoreSteps.waitFor(clase.getSimpleName(), 180000, resultado::isTaskFinished);
		return resultado.getBackgroundResult();
	}

	static LoginServerBean login(String clave) {
		Intent intent = new Intent();
		intent.putExtra(LoginService.USER_NAME_KEY, ZONA);
		intent.putExtra(LoginService.USER_PASSWORD_KEY, clave);
		intent.putExtra(LoginService.USER_AGENCIA_KEY, "");
		return (LoginServerBean) correr(LoginService.class, intent);
	}
}
