/*
 * Shows the saved-route screen as a tab host with a single tab holding the saved-route list, plus
 * a full-screen spinner overlay that stays hidden until needed. When Back is pressed and route
 * rows for the current user's zone are still unsent, a yes/no dialog appears. Yes starts a
 * background task that calls the server up to five times, pausing between failed tries, while the
 * overlay is shown. No closes the screen. The pending and complete-client containers are built
 * only through their lazy getters.
 */
package com.velvinix.preventa.autoaprendizaje;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.custom.exception.Connection2InternetException;
import com.velvinix.preventa.custom.exception.ServerException;
import com.velvinix.preventa.persistent.OrdenRutaBeanDBManager;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.util.Date;

public class AprendizajeMenuActivity extends FragmentActivity {

	public static final String CLIENTES_COMPLETOS = "CLIENTES_COMPLETOS";
	public static final String RUTA_GUARDADA = "RUTA_GUARDADA";
	public static final String RUTA_PENDIENTE = "RUTA_PENDIENTE";
	/**
	 * Last reply of the background send loop: null means the server call succeeded; otherwise it
	 * holds the returned text or an exception message.
	 */
	String result = null;
	
	/**
	 * Overlay covering the whole screen with a centered spinner. It is visible only while the send
	 * task runs.
	 */
	RelativeLayout relativeLayout = null;
	ProgressBar pb = null;
	
	/**
	 * The {@link TabHost} that will display the tabs.
	 */
	private static TabHost mTabHost;

	/**
	 * Index of the tab selected at start, set to 0 because only one tab is added.
	 */
	private static int tab;
	private RutaGuardadaContainer container = null;
	private RutaPendienteContainer containerp = null;
	private ClientesCompletosContainer containerc = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);

		// Clears every notification this app has posted, each time the screen is created.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();

		initTabs();
		
		// The overlay goes on top of the inflated layout through addContentView at full size, so
		// while visible it covers the tabs. It is hidden right after being built.
		relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        pb = new ProgressBar(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        pb.setLayoutParams(lp);
        relativeLayout.addView(pb);
        this.addContentView(relativeLayout, rlp);
        relativeLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Inicializa el objeto {@link TabHost}.
	 */
	private void initTabs() {
		mTabHost = (TabHost) findViewById(R.id.th_client_lookup);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				RegistroLog.log(tabId);
			}
		});

		// setup() must run before addTab on a TabHost taken from the layout, or the tabs cannot be
		// added.
		mTabHost.setup();

		// Only the saved-route list becomes a tab, and its content is the lazily created
		// container.
		addNewTab(mTabHost, RUTA_GUARDADA, R.drawable.ic_ruta_registrados,
				getContainer());

		tab = 0;
		mTabHost.setCurrentTab(tab);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Counts route rows in the current user's zone with enviado = '0'. Only a positive
			// count intercepts Back.
			int countItems = OrdenRutaBeanDBManager.getInstance().getCountAllBeansWithCondicion( "zona='" + BeanCache.getCurrentUser().getUser() + "' AND enviado = '0'");
			if (countItems > 0) {
				 Mensaje msj = new Mensaje();
				 msj.showYesNoMensaje(
												getResources().getString(R.string.label_titulo_mensaje_enviar_ruta),
												getResources().getString(R.string.label_contenido_mensaje_enviar_ruta),
											    getResources().getString(R.string.label_si),
                                                getResources().getString(R.string.label_no),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int opt) {
														// -1 is DialogInterface.BUTTON_POSITIVE, the yes
														// choice, which starts the send. Any other button
														// closes the screen without sending.
														if (opt == -1) {
															IniciarGuardaAprendizaje mIniciarGuardaAprendizaje = new IniciarGuardaAprendizaje();
															mIniciarGuardaAprendizaje.execute();
														}else{
															AprendizajeMenuActivity.this.finish();
														}
													}
												},	AprendizajeMenuActivity.this);			
				// Consumes Back so the activity stays open until a dialog button is chosen.
				return true;
			} 
		} 
		// Any other key, or Back with no unsent rows, gets the default handling.
		return super.onKeyDown(keyCode, event);
	} 
	
	private void addNewTab(TabHost mTabHost, String tabTag, int tabIndicator, final View content) {
		TabHost.TabSpec spec = mTabHost.newTabSpec(tabTag);
		// The factory returns the same prebuilt view on every call, so the tab always shows one
		// container instance.
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return content;
			}
		});
		spec.setIndicator(createTabView(this, tabIndicator));
		mTabHost.addTab(spec);
	}

	/**
	 * Crea el objeto {@link View} para cada pestaña.
	 */
	private static View createTabView(final Context context, final int id) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg_order, null);

		return view;
	}

	/**
	 * Obtiene el unico objeto dentro de la clase {@link RutaGuardadaContainer}.
	 */
	public RutaGuardadaContainer getContainer() {
		// Built on first call with this activity as its host; later calls return that same
		// instance.
		if (container == null) {
			container = new RutaGuardadaContainer(this);

		}
		return container;
	}

	/**
	 * Obtiene el unico objeto dentro de la clase
	 * {@link RutaPendienteContainer}.
	 */
	public RutaPendienteContainer getContainerp() {
		if (containerp == null) {
			containerp = new RutaPendienteContainer(this);

		}
		return containerp;
	}

	/**
	 * Obtiene el unico objeto dentro de la clase
	 * {@link ClientesCompletosContainer}.
	 */
	public ClientesCompletosContainer getContainerc() {
		if (containerc == null) {
			containerc = new ClientesCompletosContainer(this);

		}
		return containerc;
	}
	
	/**
	 * Sends the new route off the UI thread. The overlay is shown in onPreExecute and hidden again
	 * in onPostExecute or onCancelled.
	 */
	private class IniciarGuardaAprendizaje extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			relativeLayout.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			// Seeding "0" lets the loop start and skips the wait before the first attempt.
			result = "0";
			int count = 0;
			// Reintenta el envio hasta 5 veces mientras el servidor devuelva error
			while (result != null && count < 5) {
				// A non-null result other than "0" means the last attempt failed, so the loop
				// waits 10 seconds. Five failures give five calls with four waits, about 40
				// seconds of sleep in all.
				if (!result.equals("0")) {
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				try {
					Date hoy = Util.getTodayDate();
					// Date.getDay gives the weekday, 0 for Sunday through 6 for Saturday, sent as
					// text, e.g. "3" on a Wednesday.
					result = ServerApiJSON.getEnvioRutaNueva(hoy.getDay()+"");
					// A null reply is success: it ends the loop and resets
					// AUTOAPRENDIZAJE_INICIADO to "0".
					if (result == null) {	
						PreferencesUtils.setPreference("AUTOAPRENDIZAJE_INICIADO", "0");
					}
				} catch (Connection2InternetException ex) {
					// The exception message becomes the result, so the attempt counts as a failure
					// and is retried while tries remain.
					result = ex.getMessage();
				} catch (ServerException e) {
					result = e.getMessage();
				}
				count++;
			}
			return null;
		}
		
		@Override
		 protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			relativeLayout.setVisibility(View.GONE);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			relativeLayout.setVisibility(View.GONE);
		}
	}


}
