/*
 * Hosts the missing-products report. On small screens it goes fullscreen before super.onCreate,
 * builds a DaySellReportProductoFaltanteController that does all layout and service work, and lets
 * it clean up in onDestroy before the activity is destroyed.
 */
package com.velvinix.preventa.sections.report;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.velvinix.preventa.configuracion.Configuracion;

public class DaySellReportProductoFaltanteActivity extends FragmentActivity {
	DaySellReportProductoFaltanteController controller=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!Configuracion.dispositivoPantallaAmplia) {
			//quitar la barra de notificaciones
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);			
		this.controller = new DaySellReportProductoFaltanteController(this);
	}

	@Override
	protected void onDestroy() {
		controller.onDestroy();
		super.onDestroy();
	}
}
