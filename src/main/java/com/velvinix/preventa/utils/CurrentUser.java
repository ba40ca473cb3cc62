package com.velvinix.preventa.utils;

/**
 * Esta clase representa la encapsulacion de los datos del usuario que se ha logueado
 * en el dispositivo movil, es una clase estatica que sirve como controlador entre las demas 
 * clases.
 * Desde aqui, se comparte informacion desde el login hasta la seleccion de menus,
 * menu de consultas e informacion del usuario. Al cerrar la aplicacion, este objeto,
 * siempre se mantendra en memoria RAM mientras siga el hilo ejecutandose, si se reinicia
 * la maquina virtual de Android, se borrara de memoria y a partir de ese momento se 
 * debera empezar a llenar de nuevo.
 */
public final class CurrentUser {
	
	private CurrentUser() {
	}
	
	/**
	 * Both fields change together. They live only in static memory, are null until the first call
	 * and are lost when the process ends.
	 */
	public static synchronized void setCurrentUser(String userName, String userPassword) {
		CurrentUser.userName = userName;
		CurrentUser.userPassword = userPassword;
	}
	
	public static String getUserName() {
		return CurrentUser.userName ;
	}
	
	public static String getUserPassword() {
		return CurrentUser.userPassword ;
	}
	
	private static String userName = null;
	private static String userPassword = null;
}
