package com.velvinix.preventa.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvinix.preventa.CoreSteps;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.server.bean.CompanyServicesBean;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * El reenvio de pedidos por correo de ConexionActivity: GMailSender con la cuenta de envios que
 * entrega el registro de la empresa.
 */
@RunWith(RobolectricTestRunner.class)
public class ReenvioCorreoTest extends ServidorDePrueba {

	@Test
	public void enviaLosPedidosPorCorreoConLaCuentaDeLaEmpresa() throws Exception {
		CompanyServicesBean empresa = ServerApiJSON.getCompanyServerInformation(EMPRESA, EMPRESA_CLAVE, "02:1A:2B:3C:4D:5E", "", "");
		PreferencesUtils.saveCompanyServiceBean(empresa);
		BeanCache.setCompanyServicesBean(empresa);
		ingresar();
		pedidoEnCola();
		int antes = servidor.mails().size();

		ServerApiJSON.getReenvioCorreo(empresa.getEmail(), true);
		// GreenMail guarda una copia por destinatario.
		CoreSteps.waitFor("el correo", 30000, () -> servidor.mails().size() > antes);
		MimeMessage correo = servidor.mails().get(antes);
		assertTrue(correo.getSubject().startsWith("Pedidos Velvinix " + EMPRESA));
		assertEquals(2, ((MimeMultipart) correo.getContent()).getCount());
	}
}
