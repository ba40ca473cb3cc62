/*
 * Shows the product lines of one past order. It reads the order code from the CODIGO_HISTORICO
 * extra, inflates the shared client layout without its total bar, and adds a
 * HistoricoProductosContenedor for that code.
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

public class ResumenPedidoActivity extends BasicFragmentActivity {

	HistoricoProductosContenedor container;
	/**
	 * The default "0" is replaced in onCreate by the extra, which is null if the key is missing.
	 */
	String codigoHistorico = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!Configuracion.dispositivoPantallaAmplia) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);

		// getExtras() is null when the Intent carries no extras, and then this throws a
		// NullPointerException. The code is read before getContainer() because the container keeps
		// the value it receives.
		codigoHistorico = getIntent().getExtras().getString("CODIGO_HISTORICO");

		setContentView(R.layout.activity_client_by_action);
		RelativeLayout lyTotalBarra = ((RelativeLayout) findViewById(R.id.lyTotalLabelClientesPidieron));
		lyTotalBarra.setVisibility(View.GONE);
		LinearLayout linearLayoutContainer = (LinearLayout) findViewById(R.id.ly_client_by_action);
		linearLayoutContainer.addView(getContainer());
	}

	public HistoricoProductosContenedor getContainer() {
		if (container == null) {
			// The container is created once, with whatever codigoHistorico holds at that moment.
			container = new HistoricoProductosContenedor(this, codigoHistorico);
		}
		return container;
	}

}
