package com.velvinix.preventa.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.sections.report.ResponseEndDay;
import com.velvinix.preventa.service.EndDayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndDayServiceTest extends ServidorDePrueba {

	@Test
	public void cierraElDiaEnviandoLaColaYTraeLasCifrasDelServidor() throws Exception {
		ingresar();
		pedidoEnCola();
		assertEquals(1, PersistentApi.orderInQueue());

		ResponseEndDay cierre = (ResponseEndDay) correr(EndDayService.class, new Intent());

		assertTrue(cierre.isSuccess());
		assertEquals(0, PersistentApi.orderInQueue());
		assertTrue(cierre.getEndDay().getTotalOrdersInServer() >= 1);
		assertTrue(cierre.getEndDay().getValueOrdersInServer() > 0);
	}
}
