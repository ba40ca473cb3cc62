/*
 * Backs a support screen that resends stored orders by email, lets the user switch the server
 * address after a password check, and shows connection status. Both resend buttons count matching
 * orders in the local order table and, only when some exist, call ServerApiJSON to email them to
 * the company address plus an optional typed address. The server panel stays hidden until the
 * typed text equals the company access password; the static flag claveSatisfactoria remembers a
 * match while the screen lives. Each server choice is saved under the preference
 * DEFAULT_SERVER_URL_KEY and the current-server label is then reread from BeanCache. Connection
 * results reach the screen through the static asignarDatos, which writes into the static text
 * views set in onCreate and dismisses the static pd.
 */
package com.velvinix.preventa.sections.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.server.callmanager.ConectivityResolver;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

public class SoporteGeneralActivity extends Activity {
	
	//Configuración
	public static boolean claveSatisfactoria = false;

	/**
	 * Shared progress dialog; asignarDatos dismisses it as its last step, so it must be non-null
	 * whenever asignarDatos is called.
	 */
	static ProgressDialog pd = null;
	
	/**
	 * Static so the static asignarDatos can write to them; they are assigned in onCreate and
	 * cleared in onDestroy, so asignarDatos needs this screen alive.
	 */
	static TextView txtInternet = null;
	static TextView txtTipo = null;
	static TextView txtServidor = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only devices not marked as wide screens run full screen; the window flag is set before
		// super.onCreate and setContentView.
		if(!Configuracion.dispositivoPantallaAmplia){
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		// The flag is static and would otherwise carry a match over from an earlier instance;
		// resetting it makes every new screen ask for the password again.
		SoporteGeneralActivity.claveSatisfactoria = false;
		setContentView(R.layout.activity_soporte_general);
		// ---Inicialización de elementos de la activity	
		final LinearLayout layoutCambiarServidor = (LinearLayout) findViewById(R.id.lyCambiarServidor);
		final LinearLayout layoutClave = (LinearLayout) findViewById(R.id.lyClaveCambiarServidor);
		
		final Button btnCambiarServidor = (Button) findViewById(R.id.btnCambiarServidor);
		
		final Button btnCambiarServidor1 = (Button) findViewById(R.id.btnServidor1);
		final Button btnCambiarServidor2 = (Button) findViewById(R.id.btnServidor2);
		final Button btnCambiarServidorO = (Button) findViewById(R.id.btnOtro);
		//---Reenviar pedidos
		
		Button btnReenviarPedidos = (Button)findViewById(R.id.btnReenviarPedidos);
		Button btnReenviarPedidosParcial = (Button)findViewById(R.id.btnReenviarPedidosParcial);
		final EditText correoAdicional = (EditText ) findViewById(R.id.etxtCorreoAdicional);
		
		// Partial resend counts only orders whose ORDER_SEND is '0' and passes false to
		// getReenvioCorreo, while the full resend below passes true.
		btnReenviarPedidosParcial.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				//Se quiere enviar solo aquellos El ORDER_SEND LIKE '0'
				int cantidad=0;
				// A failed count shows an error and sends nothing.
				try{
					cantidad = ClientOrderDBBeanDBManager.getInstance().
							getCountAllBeansWithCondicion("ORDER_SEND LIKE '0'"); 
				}catch(Exception ex){
					RegistroLog.error(ex);
					APPUtils.generateToastStyled(R.string.label_error).show();
					return;
				}
				// With no pending orders nothing is sent and only the "nothing pending" toast
				// appears.
				if(cantidad >0){
					final Toast toast =APPUtils.generateToastStyled(
							R.string.sincronizar_inventario_generando_planos_correo_pedidos);
					toast.show();
					String correoEnvio=correoAdicional.getText().toString();
					// An empty extra field sends to the company email alone; otherwise the typed
					// text, a comma and the company email form one recipient string.
					if(Util.isEmptyValidation(correoEnvio)){
						correoEnvio = BeanCache.getCompanyServicesBean().getEmail();
					}
					else{
						correoEnvio = correoEnvio + ","+BeanCache.getCompanyServicesBean().getEmail();
					}
					ServerApiJSON.getReenvioCorreo(correoEnvio, false);
				}
				else{
					final Toast toast =APPUtils.generateToastStyled(
							R.string.sincronizar_inventario_generando_planos_correo_pedidos_nada_pendiente);
					toast.show();
				}
			}
		});
		
		
		// Full resend counts every order whose ORDER_SEND is not '-1', so '0' rows and any other
		// value are included.
		btnReenviarPedidos.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				//Se quiere enviar solo aquellos El ORDER_SEND NOT LIKE '-1'
				int cantidad=0;
				try{
					cantidad = ClientOrderDBBeanDBManager.getInstance().
							getCountAllBeansWithCondicion("ORDER_SEND NOT LIKE '-1' "); 
				}catch(Exception ex){
					RegistroLog.error(ex);
					APPUtils.generateToastStyled(R.string.label_error).show();
					return;
				}
				
				if(cantidad >0){
					final Toast toast =APPUtils.generateToastStyled(
							R.string.sincronizar_inventario_generando_planos_correo_pedidos);
					toast.show();
					String correoEnvio=correoAdicional.getText().toString();
					if(Util.isEmptyValidation(correoEnvio)){
						correoEnvio = BeanCache.getCompanyServicesBean().getEmail();
					}
					else{
						correoEnvio = correoEnvio + ","+BeanCache.getCompanyServicesBean().getEmail();
					}
					ServerApiJSON.getReenvioCorreo(correoEnvio, true);
				}
				else{
					final Toast toast =APPUtils.generateToastStyled(
							R.string.sincronizar_inventario_generando_planos_correo_pedidos_nada_pendiente);
					toast.show();
				}
			}
		});
		
		
		
		final Button btnValidarClave = (Button) findViewById(R.id.btnVerificarClave);
		
		txtInternet = (TextView) findViewById(R.id.txtInternetConexion);
		txtTipo = (TextView) findViewById(R.id.txtInternetConexionTipo);
		txtServidor = (TextView) findViewById(R.id.txtInternetConexionServidor);
		
		final TextView txtClaveErrada = (TextView) findViewById(R.id.txtClaveErrada);
		final EditText clave = (EditText) findViewById(R.id.etxtClave);
		final TextView txtServidorErrado = (TextView) findViewById(R.id.txtErrorOtroServidor);
		final TextView txtServidorActual = (TextView) findViewById(R.id.txtServidorActual);
		
		/*===========================================
			Configuración servidores y clave
		 ==============================================*/
		final EditText otroServidor = (EditText) findViewById(R.id.etxtOtro);
		// Both the server panel and the password panel start hidden, as do both error texts, until
		// the change-server button is pressed.
		layoutCambiarServidor.setVisibility(View.GONE);
		layoutClave.setVisibility(View.GONE);
		txtClaveErrada.setVisibility(View.GONE);
		txtServidorErrado.setVisibility(View.GONE);
		txtServidorActual.setText(getResources().getString(R.string.title_activity_conexion_asignar_servidor_actual,
				BeanCache.getLabelServerConfigured()));
		// Already validated users go straight to the server panel; others get the password panel
		// with its error text hidden.
		btnCambiarServidor.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				txtServidorErrado.setVisibility(View.GONE);
				if (claveSatisfactoria){
					txtClaveErrada.setVisibility(View.GONE);
					layoutCambiarServidor.setVisibility(View.VISIBLE);
					layoutClave.setVisibility(View.GONE);
					claveSatisfactoria = true;
				}
				else{
					txtClaveErrada.setVisibility(View.GONE);
					layoutCambiarServidor.setVisibility(View.GONE);
					layoutClave.setVisibility(View.VISIBLE);
					claveSatisfactoria = false;
				}
			}
		});
		
		btnValidarClave.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				txtServidorErrado.setVisibility(View.GONE);
				//Validar clave
				if(clave.getText()!=null&&!Util.isEmptyValidation(clave.getText().toString())){
					// The expected password is read from the company bean loaded through
					// PreferencesUtils, not from BeanCache as elsewhere on this screen.
					String claveR =PreferencesUtils.loadCompanySeviceBean().getAccessPassword();
					if (clave.getText().toString().equals(claveR)){
						claveSatisfactoria = true;
					}
				}
				// The field is cleared after every attempt, right or wrong.
				clave.setText("");
				// A wrong password never clears an earlier match, because the flag is only ever
				// set to true by the comparison above; once true it stays true until onCreate runs
				// again.
				if (claveSatisfactoria){
					layoutCambiarServidor.setVisibility(View.VISIBLE);
					layoutClave.setVisibility(View.GONE);
					claveSatisfactoria = true;
					txtClaveErrada.setVisibility(View.GONE);
				}
				else{
					layoutCambiarServidor.setVisibility(View.GONE);
					layoutClave.setVisibility(View.VISIBLE);
					claveSatisfactoria = false;
					txtClaveErrada.setVisibility(View.VISIBLE);
				}
			}
		});
		clave.setOnEditorActionListener(
		new EditText.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done key acts, and unlike the button an empty field does nothing at
				// all, not even showing the error text.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if(clave.getText()!=null&&!Util.isEmptyValidation(clave.getText().toString())){
						if(clave.getText()!=null&&!Util.isEmptyValidation(clave.getText().toString())){
							String claveR = PreferencesUtils.loadCompanySeviceBean().getAccessPassword();
							if (clave.getText().toString().equals(claveR)){
								claveSatisfactoria = true;
							}
						}
						clave.setText("");
						if (claveSatisfactoria){
							layoutCambiarServidor.setVisibility(View.VISIBLE);
							layoutClave.setVisibility(View.GONE);
							claveSatisfactoria = true;
							txtClaveErrada.setVisibility(View.GONE);
						}
						else{
							layoutCambiarServidor.setVisibility(View.GONE);
							layoutClave.setVisibility(View.VISIBLE);
							claveSatisfactoria = false;
							txtClaveErrada.setVisibility(View.VISIBLE);
						}
					}
		        }
		        // Returning false leaves the Done action unconsumed, so the keyboard still handles
		        // it as usual.
		        return false;
		    }});
		
		btnCambiarServidor1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				txtServidorErrado.setVisibility(View.GONE);
				// Preset buttons save the company's first or second server address directly, with
				// no format change or reachability check.
				PreferencesUtils.setPreference("DEFAULT_SERVER_URL_KEY", BeanCache.getCompanyServicesBean().getServer1());
				txtServidorActual.setText(getResources().getString(R.string.title_activity_conexion_asignar_servidor_actual,
						BeanCache.getLabelServerConfigured()));
			}
		});
		btnCambiarServidor2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				txtServidorErrado.setVisibility(View.GONE);
				PreferencesUtils.setPreference("DEFAULT_SERVER_URL_KEY", BeanCache.getCompanyServicesBean().getServer2());
				txtServidorActual.setText(getResources().getString(R.string.title_activity_conexion_asignar_servidor_actual,
						BeanCache.getLabelServerConfigured()));
			}
		});
		
		// Unlike the keyboard Done path, this only adds "http://" when the text has no scheme,
		// with no "www." and no reachability test.
		btnCambiarServidorO.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String otro = "";
				if (otroServidor!=null && otroServidor.getText()!=null){
					otro = otroServidor.getText().toString();
				}
				if(!Util.isEmptyValidation(otro)){
					
					//Con preferencias
					PreferencesUtils.setPreference("DEFAULT_SERVER_URL_KEY", otro.indexOf("http")<0?"http://"+otro:otro);
					txtServidorActual.setText(getResources().getString(R.string.title_activity_conexion_asignar_servidor_actual,
							BeanCache.getLabelServerConfigured()));
					txtServidorErrado.setVisibility(View.GONE);

				}
				
			}
		});
		
		otroServidor.setOnEditorActionListener(
		new EditText.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String otro = "";
					if (otroServidor!=null && otroServidor.getText()!=null){
						otro = otroServidor.getText().toString();
					}
					if(!Util.isEmptyValidation(otro)){
						
						if (otro.indexOf("http")<0){
							if(otro.indexOf("www")<0){
								otro = "www."+otro;
							}
							otro = "http://"+otro;
						}
						// The address is saved only if it answers; otherwise the error text is
						// shown and the current server stays. The check runs off the main thread.
						final String url = otro;
						new Thread(new Runnable() {
							public void run() {
								// The reachability test runs on a new background thread, and its
								// result is handed to runOnUiThread because the views below may
								// only be touched on the main thread.
								final boolean responde = ConectivityResolver.testUrlReachable(url);
								runOnUiThread(new Runnable() {
									public void run() {
										if (responde){
											//Con preferencias
											PreferencesUtils.setPreference("DEFAULT_SERVER_URL_KEY", url);
											txtServidorActual.setText(getResources().getString(R.string.title_activity_conexion_asignar_servidor_actual,
													BeanCache.getLabelServerConfigured()));
											txtServidorErrado.setVisibility(View.GONE);
										}
										else{
											txtServidorErrado.setVisibility(View.VISIBLE);
										}
									}
								});
							}
						}).start();
						
					}
		        }
		        return false;
		    }});
		
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the static views drops references to this destroyed screen's layout; afterwards
		// asignarDatos would dereference null.
		txtInternet = null;
		txtTipo = null;
		txtServidor = null;
		super.onDestroy();
	}
	
	@SuppressLint("DefaultLocale")
	public static void asignarDatos(ConectivityResolver cr) {
		// Each builder gets one label: "NO" on failure, otherwise from the attempt count.
		StringBuilder int1 = new StringBuilder(""); 
		StringBuilder int2 = new StringBuilder("");
		
		if(!cr.isPingSuccess()){
			int1.append("NO");
		}
		else{
			// Attempts map as 0–1 to "OK", 2 to "MED", 3 to "BAJA"; 4 or more matches no branch
			// and leaves the text empty. For example, a successful ping needing 3 attempts shows
			// "BAJA".
			if(cr.getIntentosP()<2){
				int1.append("OK");
			}
			else if (cr.getIntentosP()<3){
				int1.append("MED");
			}
			else if (cr.getIntentosP()<4){
				int1.append("BAJA");
			}
		}
		
		// Server status uses the same scale with the server attempt count and success flag.
		if(!cr.isServerSuccess()){
			int2.append("NO");
		}
		else{
			if(cr.getIntentosS()<2){
				int2.append("OK");
			}
			else if (cr.getIntentosS()<3){
				int2.append("MED");
			}
			else if (cr.getIntentosS()<4){
				int2.append("BAJA");
			}
		}
		
		txtInternet.setText(int1.toString());
		// Without connection info the type shows "-"; otherwise it is the upper-cased type name, a
		// space, and the upper-cased subtype name or nothing when that is null.
		txtTipo.setText(cr.getInfo()==null?"-":
			cr.getInfo().getTypeName().toUpperCase()+" "+
			(cr.getInfo().getSubtypeName()==null?
					"":cr.getInfo().getSubtypeName().toUpperCase()));
		txtServidor.setText(int2.toString());
		// Dismissing here means the dialog closes only after all three status texts are filled.
		pd.dismiss();
	}
}
