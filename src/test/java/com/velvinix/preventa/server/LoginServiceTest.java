package com.velvinix.preventa.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.server.bean.LoginServerBean;
import com.velvinix.preventa.utils.ApplicationContext;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest extends ServidorDePrueba {

	@Test
	public void servidorCaidoTerminaEnElMensajeDeConexion() throws Exception {
		ServerSocket libre = new ServerSocket(0);
		int puerto = libre.getLocalPort();
		libre.close();
		PreferencesUtils.setPreference("DEFAULT_SERVER_URL_KEY", "http://127.0.0.1:" + puerto + "/");

		LoginServerBean respuesta = login(ZONA_CLAVE);

		assertFalse(respuesta.isSuccess());
		assertEquals(ApplicationContext.getInstance().getString(R.string.label_imposible_conectar_servidor), respuesta.getMessage());
	}
}
