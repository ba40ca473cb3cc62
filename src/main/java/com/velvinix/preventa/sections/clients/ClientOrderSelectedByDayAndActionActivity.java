/*
 * Hosts a ClientToSelectOrderContainer built from the day and type carried in the launching
 * intent's extras, and places it in the ly_client_by_action layout. The container is created
 * lazily once, after dia and tipo are read, so it receives the intent values rather than the empty
 * defaults. Pressing back returns RESULT_CANCELED with the same day and type plus PARAMETRO_ORDEN
 * "0", then finishes.
 */
package com.velvinix.preventa.sections.clients;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velvinix.preventa.BasicFragmentActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.utils.Util;

public class ClientOrderSelectedByDayAndActionActivity extends BasicFragmentActivity {

	ClientToSelectOrderContainer container;
	
	private String dia="";
	
	/**
	 * Indicador del tipo de activity
	 */
	private String tipo="";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		/*
		 * Pantalla completa en dispositivos sin pantalla amplia
		 */
		if(!Configuracion.dispositivoPantallaAmplia)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		
		// The launching intent must carry extras; without them getExtras returns null and the next
		// line throws NullPointerException.
		Bundle extras = getIntent().getExtras();
		
		this.dia = extras.getString(ClienteNuevoActivity.INDICADOR_DIA);
		this.tipo = extras.getString(ClienteNuevoActivity.INDICADOR_TIPO);
		
		setContentView(R.layout.activity_client_by_action);
		
		LinearLayout linearLayoutContainer = (LinearLayout)ClientOrderSelectedByDayAndActionActivity.this.findViewById(R.id.ly_client_by_action);
		
		// First call to getContainer, made only after dia and tipo are set.
		linearLayoutContainer.addView( getContainer() );
	}
	
	public ClientToSelectOrderContainer getContainer(){
		// Built once and reused on later calls.
		if(container==null){
			
			container= new ClientToSelectOrderContainer(this,dia,tipo, this.showNavgationBar());
		}
		
		return container;
	}
	
	public boolean showNavgationBar(){
		// Defaults to true; only a stored value that Util.isBoolean accepts overrides it, e.g.
		// "false" gives false, while a missing or unparseable value keeps true.
		String showNavigationBar = PreferencesUtils.getPreference("SHOW_NAVIGATION_BAR");
		boolean result = true;
		
		if(Util.isBoolean(showNavigationBar))
			result = Boolean.parseBoolean(showNavigationBar);
		
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			Intent returnIntent = new Intent();
			
			returnIntent.putExtra(ClienteNuevoActivity.INDICADOR_DIA,this.dia);
			returnIntent.putExtra(ClienteNuevoActivity.INDICADOR_TIPO,this.tipo);
			returnIntent.putExtra(ClienteNuevoActivity.PARAMETRO_ORDEN,"0");
			
			// The cancel result still carries day and type so the caller can restore them; handled
			// is set to true, so the back key does not reach super.onKeyDown.
			setResult(RESULT_CANCELED, returnIntent); //para que el activity reciba el resultado.
			finish();
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
}
