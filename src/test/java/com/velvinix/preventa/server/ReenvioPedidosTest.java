package com.velvinix.preventa.server;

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
		pedidoEnCola();

		ServerApiJSON.getReenvioAServerConfigurado();
		CoreSteps.waitFor("la cola enviada", 60000, () -> PersistentApi.orderInQueue() == 0);
	}
}
