/*
 * Hosts the past-order list: it uses full screen on narrow devices, inflates the shared client
 * layout, hides its total bar and inserts a HistoricoContenedor.
 */
package com.velvinix.preventa.sections.clients;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvinix.preventa.BasicFragmentActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;

public class PedidosAnterioresActivity extends BasicFragmentActivity {

	HistoricoContenedor container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The full-screen flag is set before super.onCreate and setContentView, so it takes effect
		// before the window content is created.
		if (!Configuracion.dispositivoPantallaAmplia) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_by_action);
		RelativeLayout lyTotalBarra = ((RelativeLayout) findViewById(R.id.lyTotalLabelClientesPidieron));
		lyTotalBarra.setVisibility(View.GONE);
		LinearLayout linearLayoutContainer = (LinearLayout) findViewById(R.id.ly_client_by_action);
		linearLayoutContainer.addView(getContainer());
	}

	/**
	 * The container is created lazily on the first call and reused afterwards.
	 */
	public HistoricoContenedor getContainer() {
		if (container == null) {
			container = new HistoricoContenedor(this);
		}
		return container;
	}

}
