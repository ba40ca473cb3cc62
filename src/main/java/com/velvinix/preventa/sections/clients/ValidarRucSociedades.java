package com.velvinix.preventa.sections.clients;

/**
 * Valida el RUC ecuatoriano de sociedades privadas: 13 digitos, provincia 01 a 24 (o 30), tercer
 * digito 9, decimo digito verificador del modulo 11 con coeficientes 4,3,2,7,6,5,4,3,2 y
 * terminacion 001 (establecimiento principal).
 */
public class ValidarRucSociedades {

	private static final int[] COEFICIENTES = { 4, 3, 2, 7, 6, 5, 4, 3, 2 };

	/**
	 * @param ruc numero a validar, solo digitos
	 * @return true si el numero cumple las reglas del RUC de sociedades privadas
	 */
	public static boolean validacionRUC(String ruc) {
		if (ruc == null || !ruc.matches("\\d{13}")) {
			return false;
		}
		int provincia = Integer.parseInt(ruc.substring(0, 2));
		if (!((provincia >= 1 && provincia <= 24) || provincia == 30)) {
			return false;
		}
		if (ruc.charAt(2) != '9' || !ruc.endsWith("001")) {
			return false;
		}
		int suma = 0;
		for (int i = 0; i < COEFICIENTES.length; i++) {
			suma += (ruc.charAt(i) - '0') * COEFICIENTES[i];
		}
		// Residuo 0 da verificador 0; residuo 1 daria 10, que no es un digito, y el numero no vale.
		int residuo = suma % 11;
		int verificador = residuo == 0 ? 0 : 11 - residuo;
		return verificador == ruc.charAt(9) - '0';
	}
}
