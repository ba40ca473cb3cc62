package com.velvinix.preventa.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

/**
 * Lee la cuenta de correo del dispositivo.
 */
public class ManejadorCuenta {

	/**
	 * Devuelve el correo de la cuenta del dispositivo (primero una cuenta de Google, si no
	 * cualquier cuenta cuyo nombre sea un correo), o null si no hay ninguna.
	 */
	public static String getEmail(Context context) {
		try {
			AccountManager accountManager = AccountManager.get(context);
			String correo = null;
			for (Account account : accountManager.getAccounts()) {
				if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
					if ("com.google".equals(account.type)) {
						return account.name;
					}
					if (correo == null) {
						correo = account.name;
					}
				}
			}
			return correo;
		} catch (Exception e) {
			RegistroLog.error(e);
			return null;
		}
	}
}
