package com.velvinix.preventa.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velvinix.preventa.server.bean.CompanyServicesBean;
import com.velvinix.preventa.service.CompanyInformationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompanyInformationServiceTest extends ServidorDePrueba {

	private CompanyServicesBean registrar(String clave) throws Exception {
		Intent intent = new Intent();
		intent.putExtra(CompanyInformationService.COMPANY_USER_NAME_KEY, EMPRESA);
		intent.putExtra(CompanyInformationService.COMPANY_USER_PASSWORD_KEY, clave);
		intent.putExtra(CompanyInformationService.COMPANY_MAC_KEY, "02:1A:2B:3C:4D:5E");
		return (CompanyServicesBean) correr(CompanyInformationService.class, intent);
	}

	@Test
	public void registraLaEmpresaYEntregaSusServidores() throws Exception {
		CompanyServicesBean empresa = registrar(EMPRESA_CLAVE);

		assertTrue(empresa.isSuccess());
		assertEquals(servidor.opsUrl(), empresa.getServer1());
		assertNotNull(empresa.getAccessPassword());
	}

	@Test
	public void rechazaUnaClaveDeEmpresaErrada() throws Exception {
		CompanyServicesBean empresa = registrar("clave-errada");

		assertFalse(empresa.isSuccess());
		assertNotNull(empresa.getErrorMsg());
	}
}
