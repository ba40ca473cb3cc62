package com.velvinix.preventa.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.server.bean.LoginServerBean;
import com.velvinix.preventa.utils.ApplicationContext;

import java.io.File;
import java.net.ServerSocket;
import java.time.LocalDate;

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

	@Test
	public void elHistoricoSeDescargaSoloSiFaltaOTieneMasDeDiezDias() throws Exception {
		login(ZONA_CLAVE);
		File historico = new File(Configuracion.PATH_HIST_BASE_DATOS);
		assertTrue(historico.length() > 35000);

		// Con el historico presente y de hoy, el segundo ingreso no lo pide otra vez.
		assertEquals("0", login(ZONA_CLAVE).getUrlHistoricos());

		// Con la fecha del historico de hace 11 dias, se descarga de nuevo.
		PreferencesUtils.setPreference("ULTIMA_FECHA_HISTORICOS", LocalDate.now().minusDays(11).toString());
		historico.setLastModified(0);
		login(ZONA_CLAVE);
		assertTrue(historico.lastModified() > 0);
	}
}
