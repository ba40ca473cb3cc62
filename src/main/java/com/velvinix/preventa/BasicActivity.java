package com.velvinix.preventa;

import android.app.Activity;

import com.velvinix.preventa.utils.Mensaje;

/**
 * Base de las pantallas que no usan fragmentos. Guarda el manejador de mensajes de la pantalla y
 * lo cierra cuando la pantalla se destruye.
 */
public class BasicActivity extends Activity {

	protected Mensaje message = new Mensaje();

	@Override
	protected void onDestroy() {
		message.onDestroyInGuiThread();
		super.onDestroy();
	}
}
