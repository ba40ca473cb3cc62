package com.velvinix.preventa.sections.clients;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidarDocumentosEcuadorTest {

	@Test
	public void cedulaAcceptsValidCheckDigitProvinceAndThirdDigit() {
		assertTrue(ValidarCedulaEcuador.validacionCedula("1710034065"));
		assertTrue(ValidarCedulaEcuador.validacionCedula("0923456784"));
		assertTrue(ValidarCedulaEcuador.validacionCedula("3000000012"));
	}

	@Test
	public void cedulaRefusesWrongCheckDigitProvinceThirdDigitOrLength() {
		assertFalse(ValidarCedulaEcuador.validacionCedula("1710034066"));
		assertFalse(ValidarCedulaEcuador.validacionCedula("2510034065"));
		assertFalse(ValidarCedulaEcuador.validacionCedula("1770034065"));
		assertFalse(ValidarCedulaEcuador.validacionCedula("171003406"));
		assertFalse(ValidarCedulaEcuador.validacionCedula("17100340a5"));
	}

	@Test
	public void rucAcceptsPrivateCompanyNumber() {
		assertTrue(ValidarRucSociedades.validacionRUC("1790011674001"));
	}

	@Test
	public void rucRefusesWrongCheckDigitThirdDigitEndingOrRemainderOne() {
		assertFalse(ValidarRucSociedades.validacionRUC("1790011675001"));
		assertFalse(ValidarRucSociedades.validacionRUC("1750011674001"));
		assertFalse(ValidarRucSociedades.validacionRUC("1790011674002"));
		// residuo 1: el verificador seria 10
		assertFalse(ValidarRucSociedades.validacionRUC("0990000000001"));
		assertFalse(ValidarRucSociedades.validacionRUC("1710034065"));
	}
}
