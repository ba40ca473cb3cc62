package com.velvinix.preventa.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvinix.preventa.configuracion.PreferencesUtils;

/**
 * Recibe las notificaciones push (com.google.android.c2dm.intent.RECEIVE). Cuando llega la
 * notificacion de prueba que pide la configuracion inicial, marca SOLICITUD_TEST_GCM.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	public static final String TIPO_TEST_GCM = "test_gcm";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (TIPO_TEST_GCM.equals(intent.getStringExtra("tipo"))) {
			PreferencesUtils.setPreference("SOLICITUD_TEST_GCM", "1");
		}
	}
}
