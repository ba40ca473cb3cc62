/*
 * Shows the local client selector inside this screen and lets a barcode scan pick a client.
 * onCreate inflates the layout and adds the lazily created selector container to it. When the
 * barcode reader returns, the device vibrates and plays the notification sound. The scanned text
 * is then looked up in the client table by codigo_barras, and the first matching client's id is
 * passed to the container's realizarBusqueda. If no client matches or there is no scan result, a
 * toast is shown, and request codes other than the reader's go to the superclass.
 */
package com.velvinix.preventa.sections.clients;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velvinix.preventa.BasicFragmentActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.utils.APPUtils;

import java.util.List;

/**
 * Actividad para buscar el punto de venta de un cliente, desde el listado de clientes o por lectura de codigo de barras
 */
public class BuscarPuntoVentaPorClienteActivity extends BasicFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is set before super.onCreate and setContentView, so the window
		// starts fullscreen whenever the device is not flagged as wide-screen.
		if (Configuracion.dispositivoPantallaAmplia == false)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_clients_lookup);
		LinearLayout linearLayoutContainer = (LinearLayout) findViewById(R.id.ly_punto_venta_seleccionar);
		linearLayoutContainer.addView(getContainer());
	}		
	
	SeleccionarClienteLocalContenedor container;
		
	/**
	 * Created on first use, so onCreate and the scan handler work on the same instance and a scan
	 * searches in the list that is on screen.
	 */
	public SeleccionarClienteLocalContenedor getContainer() {
		if (container == null)
			container = new SeleccionarClienteLocalContenedor(this, true, true);
		return container;
	}

	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// codigo de respuesta del lector de codigo de barras
		case 49374: {
			((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(500);
			// A failure to get or play the ringtone is swallowed so the scan is still processed.
			try {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
			r.play();
			} catch (Exception e) {
			}
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			if (scanResult != null) {
				ClientBean clienteEncontrado = null;
				// Single quotes are doubled because the code is pasted into an SQL literal, so a
				// scan of AB'C becomes codigo_barras='AB''C'.
				String codigoBarras = scanResult.getContents() == null ? null : scanResult.getContents().replace("'", "''");
				List<ClientBean> clientes = ClientBeanDBManager.getInstance().getAllBeansWithCondicion("codigo_barras='"+codigoBarras+"'");
				if (clientes != null && !clientes.isEmpty()) {
					// If several clients share the barcode, only the first returned one is used.
					clienteEncontrado = clientes.get(0);
				}
				if (clienteEncontrado != null) {					
					getContainer().realizarBusqueda(clienteEncontrado.getId());					
				} else {
					APPUtils.generateToastStyled(R.string.no_se_encontro_cliente_relacionado).show();
				}
			} else {
				APPUtils.generateToastStyled(R.string.no_se_obtuvo_respuesta).show();
			}
			break;
		}
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

}
