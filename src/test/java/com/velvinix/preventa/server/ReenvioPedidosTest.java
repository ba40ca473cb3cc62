package com.velvinix.preventa.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvinix.preventa.CoreSteps;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * El boton de reenvio de ConexionActivity: envia la cola al servidor configurado (loopj, con las
 * respuestas en el hilo principal).
 */
@RunWith(RobolectricTestRunner.class)
public class ReenvioPedidosTest extends ServidorDePrueba {

	@Test
	public void reenviaLaColaAlServidorConfigurado() throws Exception {
		ingresar();
		CoreSteps.pedidoEnCola();

		ServerApiJSON.getReenvioAServerConfigurado();
		for (int i = 0; i < 600 && PersistentApi.orderInQueue() > 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}

		assertEquals(0, PersistentApi.orderInQueue());
	}
}
