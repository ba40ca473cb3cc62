package com.velvinix.preventa.sections.clients;

/**
 * Valida la cedula de identidad ecuatoriana (persona natural): 10 digitos, los dos primeros son
 * la provincia (01 a 24, o 30 para los registrados en el exterior), el tercero es menor que 6 y
 * el decimo es el digito verificador del modulo 10 con coeficientes 2,1,2,1,2,1,2,1,2.
 */
public class ValidarCedulaEcuador {

	private static final int[] COEFICIENTES = { 2, 1, 2, 1, 2, 1, 2, 1, 2 };

	/**
	 * @param cedula numero a validar, solo digitos
	 * @return true si el numero cumple las reglas de la cedula
	 */
	public static boolean validacionCedula(String cedula) {
		if (cedula == null || !cedula.matches("\\d{10}")) {
			return false;
		}
		int provincia = Integer.parseInt(cedula.substring(0, 2));
		if (!((provincia >= 1 && provincia <= 24) || provincia == 30)) {
			return false;
		}
		if (cedula.charAt(2) - '0' >= 6) {
			return false;
		}
		// Cada producto mayor que 9 se reduce restandole 9 (suma de sus cifras).
		int suma = 0;
		for (int i = 0; i < COEFICIENTES.length; i++) {
			int producto = (cedula.charAt(i) - '0') * COEFICIENTES[i];
			suma += producto > 9 ? producto - 9 : producto;
		}
		int verificador = (10 - suma % 10) % 10;
		return verificador == cedula.charAt(9) - '0';
	}
}
