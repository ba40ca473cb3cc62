/*
 * Shows one client's portfolio list: onCreate reads the client code from the launching intent,
 * inflates the report layout, and adds a CarteraContenedor built for that code into its container
 * view.
 */
package com.velvinix.preventa.sections.capture.client;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velvinix.preventa.BasicFragmentActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;

/**
 *
 * Actividad para la visualizacion de la cartera del cliente
 */
public class CarteraActivity extends BasicFragmentActivity {

	public static String CODIGO_CLIENTE = "CODIGO_CLIENTE";

	String codigoCliente = null;

	private CarteraContenedor container = null;

	/**
	 * Metodo principal para el manejo de la cartera por cliente
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On devices not flagged as wide-screen, the window flags are set before super.onCreate
		// and setContentView, so the layout is shown full screen from the start.
		if (!Configuracion.dispositivoPantallaAmplia) {
			getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		// The intent must carry extras; the code read here has to be set before getContainer runs
		// below, because the container is built with it.
		codigoCliente = getIntent().getExtras().getString(CODIGO_CLIENTE);
		setContentView(R.layout.activity_proy_report);
		LinearLayout contenedor = (LinearLayout) findViewById(R.id.ly_proy_report_container);
		contenedor.addView(getContainer());
	}

	/**
	 * Creates the container once per activity and returns the same instance afterwards; it
	 * captures codigoCliente at creation, so a call before onCreate reads the extra would bind a
	 * null client code.
	 */
	public CarteraContenedor getContainer() {
		if (container == null) {
			container = new CarteraContenedor(this, codigoCliente);
		}
		return container;
	}

}
