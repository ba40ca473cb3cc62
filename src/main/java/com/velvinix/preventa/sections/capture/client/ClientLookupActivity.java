/*
 * Runs the client lookup screen: a TabHost with one client list per weekday, an all-days list, and
 * two trailing counter tabs. Each list is a ClientLookupContainer that is built lazily and cached.
 * onCreate wires the toolbar, the navigation drawer and the add-client button, then initTabs
 * builds the tabs and picks the first one from the intent day, from today's weekday, or from saved
 * state. Results from order capture, the route map, photo capture, client editing and barcode
 * scans come back through onActivityResult, which refreshes counters and the affected list or
 * relaunches the activity on the current tab. Static fields (tab, mTabHost, the new-client code
 * and day) carry state across instances and reach the static counter helpers. The class also keeps
 * a serial Bluetooth link and the mass post-dating and advanced search dialogs.
 */
package com.velvinix.preventa.sections.capture.client;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinix.preventa.BasicFragmentActivity;
import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.velvinix.preventa.localizacion.LocalizacionClientesRuta;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.MensajeBeanDBManager;
import com.velvinix.preventa.persistent.OrdenRutaBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.sections.clients.BuscarPuntoVentaPorClienteActivity;
import com.velvinix.preventa.sections.clients.ClienteNuevoActivity;
import com.velvinix.preventa.sections.report.FaltantesActivity;
import com.velvinix.preventa.server.callmanager.FormAsyncSendManager;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.DateBean;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.TabVacio;
import com.velvinix.preventa.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Tab indexes run 0 to 6 for Monday to Sunday, 7 for all days, and 8 and 9 for the counter tabs.
 * The static tab field stores an index in this scheme, and day numbers used elsewhere are that
 * index plus one.
 */
@SuppressWarnings("deprecation")
public class ClientLookupActivity extends BasicFragmentActivity{

	/**
	 * Request code for the route map screen; onActivityResult handles its result in the case 400
	 * branch.
	 */
	public static final int MAPA_CLIENT_CODE_REQUEST = 400;

	/**
	 * Tags passed to newTabSpec. The tab listener and getSelectedDay map them back to indexes, so
	 * each tag must stay distinct.
	 */
	public static final String SUNDAY_TAB = "SUNDAY_TAB";

	public static final String ALL_TAB = "ALL_TAB";

	public static final String SATURDAY_TAB = "SATURDAY_TAB";

	public static final String FRIDAY_TAB = "FRIDAY_TAB";

	public static final String THURSDAY_TAB = "THURSDAY_TAB";

	public static final String WENDESDAY_TAB = "WENDESDAY_TAB";

	public static final String TUESDAY_TAB = "TUESDAY_TAB";

	public static final String MONDAY_TAB = "MONDAY_TAB";

	/**
	 * Tags of the two counter tabs at indexes 8 and 9. Their content is empty, and onPostCreate
	 * disables them.
	 */
	public static final String INFO_ORDERS_TAB = "INFO_ORDERS_TAB";

	public static final String INFO_PENDING_ORDERS_TAB = "INFO_PENDING_ORDERS_TAB";

	/**
	 * Static so at most one pending-order polling thread runs at a time, even across instances. It
	 * is set when that thread starts and cleared on the UI thread once the queue reaches zero.
	 */
	private static boolean waitingForUpdate = false;

	/**
	 * Request code for client editing. A successful result falls through to the relaunch code
	 * after the switch in onActivityResult.
	 */
	public final static int EDIT_CLIENT_CODE_REQUEST = 300;

	/**
	 * Intent extra keys: one for a client code to preselect, and one for the 1-based day whose tab
	 * opens first (1 Monday to 7 Sunday, 8 all days).
	 */
	public static final String CLIENTE_NUEVO_CODIGO = "CLIENTE_CODIGO";

	public static final String CLIENTE_NUEVO_DIA = "CLIENTE_DIA";

	/**
	 * Read from the intent in onCreate. Only the container whose day matches clienteNuevoDia
	 * receives this code; it is cleared after a successful order result.
	 */
	public static String clienteNuevoCodigo = null;

	/**
	 * 1-based day string. initTabs subtracts one to get the starting tab, so "3" opens the
	 * Wednesday tab at index 2.
	 */
	public static String clienteNuevoDia = null;

	/**
	 * List position saved just before a list reloads, so its navigation bar can then move to the
	 * row after it.
	 */
	private static int positionBeforeGo = 0;

	/**
	 * True while initTabs adds tabs, so the change listener ignores any change events fired during
	 * setup.
	 */
	public static boolean tabPrimeraCarga = false;

	private Mensaje message = new Mensaje();

	private static HashMap<String, LinearLayout> layoutsPreguntas = null;

	private final static String NOTIFICATION_ID = "1";

	private static String mCurrentPhotoPath;

	/**
	 * Current tab index, 0 Monday through 7 all days. It is static so the static
	 * updateCounterFirstText can compare against it.
	 */
	static int tab = 0;

	/**
	 * Bundle key for the tab index kept across recreation; onCreate reads it back into tabSaved.
	 */
	private final static String CURRENT_TAB_SELECTED = "CURRENT_TAB_SELECTED";

	/**
	 * -1 means nothing was saved. Otherwise initTabs uses this index instead of the intent day or
	 * today, then resets it to -1.
	 */
	int tabSaved = -1;

	Dialog dialogAdvSearch = null;

	public static final int ESTADO = 11;


	public static final int INFO_VALUES = 12;

	private DrawerLayout drawerLayout;
	private ListView opcionesNavegacion;
	private ActionBarDrawerToggle drawerToggle;

	/**
	 * Serial Bluetooth link state: the adapter and the paired device found by findBT, plus the
	 * socket and streams opened in openBT.
	 */
	BluetoothAdapter mBluetoothAdapter;
	BluetoothDevice mmDevice;
	InputStream mmInputStream;
	OutputStream mmOutputStream;
	BluetoothSocket mmSocket;
	/**
	 * Receive buffer filled by the reader thread; readBufferPosition is the next free slot and
	 * returns to 0 after each newline.
	 */
	byte[] readBuffer;
	int readBufferPosition;
	/**
	 * volatile so the reader thread sees the stop request set by closeBT from another thread.
	 */
	volatile boolean stopWorker;
	Thread workerThread;

	/**
	 * Both the tab listener and the relaunch path in onActivityResult clear this before restarting
	 * the activity.
	 */
	boolean restaurarTodo = false;

	/**
	 * Called by the day containers after they change their shared column set: the next tab change
	 * relaunches the screen so every tab is rebuilt with it.
	 */
	public void restaurarTodo() {
		restaurarTodo = true;
	}

	long tiempoInicial = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No order is being taken while the list is shown. onActivityResult clears this flag again
		// on every return.
		Configuracion.tomandoPedido = false;
		tiempoInicial = Calendar.getInstance().getTimeInMillis();
		// Window features must be requested before any content is added, so this call comes ahead
		// of super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Kept globally for other screens; the threshold is 6.5 inches, as computed in
		// dispositivoPantallaAmplia.
		Configuracion.dispositivoPantallaAmplia = dispositivoPantallaAmplia();

		setContentView(R.layout.activity_client_lookup);
		
		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar44);
		toolbar.setNavigationIcon(R.drawable.ic_launcher);
		toolbar.inflateMenu(R.menu.activity_client_lookup);
		// Toolbar items run the same actions as onOptionsItemSelected and the drawer.
		// ORDENAR_SIEMPRE_VISITA is set to "1" by the order-by-visit item and to "0" by the item
		// that turns it off.
		toolbar.setOnMenuItemClickListener(
					new Toolbar.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()) {
							case R.id.menu_client_posfechar_masivo:
								openDialogDeliverDate();
								break;
							case R.id.menu_client_advanced_search:
								abrirDialogoBusquedaAvanzada();
								break;
							case R.id.menu_client_orden_visita:
								PreferencesUtils.setPreference("ORDENAR_SIEMPRE_VISITA", "1");
								break;
							case R.id.menu_client_orden_visita_apagar:
								PreferencesUtils.setPreference("ORDENAR_SIEMPRE_VISITA", "0");
								break;
							case R.id.menu_client_faltantes:
								ActivityUtils.moveToActivityWithoutFinishCurrentActivity(ClientLookupActivity.this, FaltantesActivity.class);
								break;
							case R.id.menu_client_rutero_mapa:
								ActivityUtils.moveToActivityWithoutFinishCurrentActivityWithResponse(
										ClientLookupActivity.this, LocalizacionClientesRuta.class, 
										new SparseArray<String>(), new SparseArray<String>(), MAPA_CLIENT_CODE_REQUEST);
								break;
							default:
								break;
							}
							return true;
						}
					});


			// Fills today's three counters before any list is built.
			actualizarContadoresTitulo();

			opcionesNavegacion = (ListView) findViewById( R.id.left_drawer );
			// Row 0 is the MENÚ header and rows 1 to 6 are the actions. DrawerItemClickListener
			// matches these positions, so a change to this order must be mirrored there.
			ArrayList<ModeloListaPanelExt> modelsArrayList = new ArrayList<ModeloListaPanelExt>(); 

			ModeloAdaptadorExt adapter = new ModeloAdaptadorExt(this, modelsArrayList, R.layout.modelo_panel);
			adapter.add(new ModeloListaPanelExt("MENÚ"));
			adapter.add(new ModeloListaPanelExt(-1, "Posfechar Masivo", "-1", "-1"));
			adapter.add(new ModeloListaPanelExt(-1, "Ordenar por Visita", "-1", "-1"));
			adapter.add(new ModeloListaPanelExt(-1, "Ordenar por Filtro", "-1", "-1"));
			adapter.add(new ModeloListaPanelExt(-1, "Faltantes", "-1", "-1"));
			adapter.add(new ModeloListaPanelExt(-1, "Búsqueda Avanzada", "-1", "-1"));
			adapter.add(new ModeloListaPanelExt(-1, "Mapa de Ruta", "-1", "-1"));
			opcionesNavegacion.setAdapter( adapter );
			opcionesNavegacion.setOnItemClickListener( new DrawerItemClickListener() );
			drawerLayout = (DrawerLayout) findViewById( R.id.vista_con_menu_deslizante );
			drawerLayout.setScrimColor( Color.parseColor("#80F3F5E3") );
			drawerLayout.setDrawerShadow( R.drawable.drawer_shadow, Gravity.START );
			// The toggle ties the drawer to the toolbar navigation button. Opening or closing the
			// drawer rebuilds the options menu, so onPrepareOptionsMenu reapplies item visibility.
			drawerToggle = new ActionBarDrawerToggle( this, drawerLayout,
					toolbar, R.string.drawer_abierto, R.string.drawer_cerrado )
			{
				@Override
				public void onDrawerClosed(View view)
				{
					supportInvalidateOptionsMenu();
				}

				@Override
				public void onDrawerOpened(View drawerView)
				{
					supportInvalidateOptionsMenu();
				}
			};
			drawerLayout.setDrawerListener( drawerToggle );

		try {
			// An intent without extras makes getExtras return null; the exception is swallowed,
			// and the static code and day keep whatever an earlier instance left in them.
			clienteNuevoCodigo = this.getIntent().getExtras().getString(CLIENTE_NUEVO_CODIGO);
			clienteNuevoDia = this.getIntent().getExtras().getString(CLIENTE_NUEVO_DIA);
		} catch(Exception e) {}

		// Restores the index saved by onSaveInstanceState, so initTabs reopens that tab after
		// recreation.
		if(savedInstanceState != null) {
			if(savedInstanceState.containsKey(CURRENT_TAB_SELECTED)) {
				tabSaved = savedInstanceState.getInt(CURRENT_TAB_SELECTED);
			}
		}

		fabbuton = (ImageButton) findViewById(R.id.fab_image_button);
		fabbuton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Adding a client needs the distribution table. Until Configuracion reports it
				// created, only a notice toast is shown.
				if(Configuracion.baseDeDistribucionCreada) {
					final Dialog dialogo = new Dialog(ClientLookupActivity.this);
					dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogo.setContentView(R.layout.custom_client_new_existent_dialog);
					dialogo.setCancelable(true);

					final Button nuevoPuntoVenta = (Button)dialogo.findViewById(R.id.b_punto_venta_nuevo);
					final Button existePuntoVenta = (Button)dialogo.findViewById(R.id.b_punto_venta_existente);

					nuevoPuntoVenta.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogo.dismiss();
							// The new point-of-sale button opens the country form with empty
							// client and point-of-sale codes. Both buttons finish this screen when
							// they move on.
							SparseArray<String> nombres = new SparseArray<String>(2);
							nombres.append(0, ClienteNuevoActivity.CODIGO_CLIENTE_MODIFICAR);
							nombres.append(1, ClienteNuevoActivity.CODIGO_CLIENTE_PUNTO_VENTA);
							SparseArray<String> valores = new SparseArray<String>(2);
							valores.append(0, "");
							valores.append(1, "");
							ActivityUtils.moveToActivityAndFinishCurrentActivity(ClientLookupActivity.this, ClienteNuevoActivity.formularioPais(), nombres, valores);
						}
					});
					existePuntoVenta.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogo.dismiss();
							ActivityUtils.moveToActivityAndFinishCurrentActivity(ClientLookupActivity.this, BuscarPuntoVentaPorClienteActivity.class);
						}
					});
					dialogo.show();
				} else {
					APPUtils.generateToastStyled(R.string.datarestore_menu_clientes_nuevo_espere_tabla_distribucion).show();
				}
			}
		});

	    //Limpia los pedidos enviados anteriores.
	    PersistentApi.deleteAllClientOrderSentWithRelatedInformationPast();
		// Runs after the intent values are read, because the lazily built containers use
		// clienteNuevoDia and clienteNuevoCodigo when initTabs first requests them.
		initTabs(); //Metodo para inicializar y navegar por los tabs


	}
	
	/*************************************************************
	 * Listeners de click item del panel de navegación
	 *************************************************************/
	class DrawerItemClickListener implements ListView.OnItemClickListener
	{

	    /**
	     * Positions count the header as 0, so 1 to 6 follow the order of items added in onCreate.
	     * Tapping the header does nothing and leaves the drawer open.
	     */
	    @Override
	    public void onItemClick( AdapterView<?> parent, View view, int position, long id )
	    {
	    	if (position == 1) {
	    		openDialogDeliverDate();
	    		drawerLayout.closeDrawer( opcionesNavegacion );
	    	}
	    	else if (position == 2) {
	    		PreferencesUtils.setPreference("ORDENAR_SIEMPRE_VISITA", "1");
	    		drawerLayout.closeDrawer( opcionesNavegacion );
	    	}
	    	else if (position == 3) {
	    		PreferencesUtils.setPreference("ORDENAR_SIEMPRE_VISITA", "0");
	    		drawerLayout.closeDrawer( opcionesNavegacion );
	    	}
	    	else if (position == 4) {
	    		ActivityUtils.moveToActivityWithoutFinishCurrentActivity(ClientLookupActivity.this, FaltantesActivity.class);
	    		drawerLayout.closeDrawer( opcionesNavegacion );
	    	}
	    	else if (position == 5) {
	    		abrirDialogoBusquedaAvanzada();
	    		drawerLayout.closeDrawer( opcionesNavegacion );
	    	}
	    	else if (position == 6) {
	    		ActivityUtils.moveToActivityWithoutFinishCurrentActivityWithResponse(
							ClientLookupActivity.this, LocalizacionClientesRuta.class, 
							new SparseArray<String>(), new SparseArray<String>(), MAPA_CLIENT_CODE_REQUEST);
	    		drawerLayout.closeDrawer( opcionesNavegacion );
	    	}
	    }
	}

	/**
	 * Busca entre los dispositivos vinculados el que tenga la direccion MAC indicada
	 */
	void findBT(String direccionMac) {
		// Picks the first bonded device whose address equals direccionMac; if none matches,
		// mmDevice keeps its previous value. The enable request returns at once, so the bonded set
		// is read whether or not the user has turned Bluetooth on yet.
		try {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter == null) {
				APPUtils.generateToastStyled("No se han encontrado dispositivos bluetooth.").show();
			}
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBluetooth, 0);
			}
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			// The address comparison is exact and case-sensitive through String.equals.
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					if (device.getAddress().equals(direccionMac)) {
						mmDevice = device;
						break;
					}
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs mmDevice from findBT. connect blocks until the link is up or fails. On success both
	 * streams are taken and the reader thread starts; on failure the exception is only printed.
	 */
	void openBT() throws IOException {
		try {
			//UUID estandar del perfil de puerto serie (SPP)
			UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
			mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
			mmSocket.connect();
			mmOutputStream = mmSocket.getOutputStream();
			mmInputStream = mmSocket.getInputStream();
			beginListenForData();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The Handler binds to the calling thread's looper, so this must run on a thread that has one,
	 * such as the UI thread. The reader polls available() instead of blocking, and loops until it
	 * is interrupted or stopWorker is set.
	 */
	void beginListenForData() {
		try {
			final Handler handler = new Handler();
			stopWorker = false;
			readBufferPosition = 0;
			readBuffer = new byte[1024];
			workerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!Thread.currentThread().isInterrupted() && !stopWorker) {
						try {
							int bytesAvailable = mmInputStream.available();
							// Example: a chunk A, B, newline, C stores A and B as one message,
							// resets the position to 0, and then starts the next message with C.
							if (bytesAvailable > 0) {
								byte[] packetBytes = new byte[bytesAvailable];
								mmInputStream.read(packetBytes);
								for (int i = 0; i < bytesAvailable; i++) {
									byte b = packetBytes[i];
									//El salto de linea cierra cada mensaje recibido
									if (b == 10) {
										byte[] encodedBytes = new byte[readBufferPosition];
										System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
										new String(encodedBytes, "US-ASCII");
										readBufferPosition = 0;
										handler.post(new Runnable() {
											@Override
											public void run() {}
										});
									} else {
										readBuffer[readBufferPosition++] = b;
									}
								}
							}
						} catch (IOException ex) {
							// A read failure ends the loop, and the thread exits without notifying
							// anyone.
							stopWorker = true;
						}
					}
				}
			});
			workerThread.start();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the string in the platform default charset. It needs the output stream from openBT;
	 * without it, the exception is printed and nothing is sent.
	 */
	void sendData(String msg) {
		try {
			mmOutputStream.write(msg.getBytes());
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * stopWorker is set first so the reader loop exits at its next check. The three closes share
	 * one try, so a failure skips the ones after it.
	 */
	void closeBT() {
		try {
			stopWorker = true;
			mmOutputStream.close();
			mmInputStream.close();
			mmSocket.close();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * relativeLayout is the progress overlay created in abrirDialogoBusquedaAvanzada. These two
	 * methods only work after that dialog has been opened at least once.
	 */
	public void mostrarProgreso() {
		relativeLayout.setVisibility(View.VISIBLE);
	}

	public void ocultarProgreso() {
		relativeLayout.setVisibility(View.GONE);
	}
	/**
	 * @see Actualiza los contadores de clientes que pidieron, no pidieron y pendientes del dia,
	 * 		los cuales se muestran en el titulo antes de la lista de clientes
	 */
	private void actualizarContadoresTitulo() {
		// Day numbers run from 1 (Monday) to 7 (Sunday). Date.getDay gives 0 for Sunday, so
		// (0+6)%7+1 = 7; for Monday it gives 1, so (1+6)%7+1 = 1.
		final TextView txtCantidadPidieron = (TextView) findViewById(R.id.tv_cantidad_pidieron);
		final TextView txtCantidadNoPidieron = (TextView) findViewById(R.id.tv_cantidad_no_pidieron);
		final TextView txtCantidadPendientes = (TextView) findViewById(R.id.tv_cantidad_pendientes);
		final Date hoy = com.velvinix.preventa.utils.Util.getTodayDate();
		txtCantidadPidieron
				.setText(ClientBeanDBManager.getInstance().getClientesPidieron(
						((hoy.getDay()+6)%7+1))
						+ "");
		txtCantidadNoPidieron
				.setText(ClientBeanDBManager.getInstance().getClientesNoPidieron(
						((hoy.getDay()+6)%7+1))
						+ "");
		txtCantidadPendientes
				.setText(ClientBeanDBManager.getInstance().getClientesPendientes(
						((hoy.getDay()+6)%7+1))
						+ "");
	}
	
	/**
	 * Estimates the screen diagonal in inches from pixels divided by dpi on each axis. For 1200 by
	 * 1920 pixels at 240 dpi, x = 5 and y = 8, giving about 9.43 inches, above 6.5, so the result
	 * is true. If reading the metrics throws, pulgadas stays 0 and the result is false.
	 */
	public boolean dispositivoPantallaAmplia() {
		boolean respuesta = false;
		Float pulgadas = 0F;
		try {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			float x = dm.widthPixels/dm.xdpi;
			float y = dm.heightPixels/dm.ydpi;
			pulgadas = Float.valueOf(Math.sqrt(Math.pow(x,2)+Math.pow(y,2))+"")
			.floatValue();		
		}
		catch (Throwable t) {}
		if(pulgadas > 6.5) {
			respuesta = true;
		}
	    return respuesta;
	}
	
	/**
	 * initTabs hides the TabHost; it is shown here once onCreate has finished. The drawer icon is
	 * then synced, and the counter tabs are set up, which requires the tabs to exist.
	 */
	@Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate( savedInstanceState );
        mTabHost.setVisibility(View.VISIBLE);
        drawerToggle.syncState();
        disableInfoTabs();
    	changeInfoOrdersText();
    }

	/*
	 * Captura el resultado de una actividad a traves de su codigo
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the client-edit and photo (100) cases break out to the relaunch code after the
		// switch. Every other case returns from inside the switch.
		Configuracion.tomandoPedido = false;
		switch (requestCode) {

		case 10:
		// Order capture result, for code 10 or ESTADO. On RESULT_OK, client states and today's
		// counters are refreshed. A positive KEY_RESULT_ID also reloads the open tab's list and
		// advances it one row.
		case ESTADO:			
			Configuracion.tomandoPedido = false;
			if (resultCode == RESULT_OK) {

				ClientBeanDBManager.getInstance().updateState(); //Actualiza el estado de los clientes
				
				// Cleared so later barcode searches and newly built containers do not reuse the
				// client just handled.
				clienteusar = null;
				clienteNuevoCodigo = null;
				actualizarContadoresTitulo();

				if (data != null && data.getIntExtra("KEY_RESULT_ID", 0) > 0) {

					changeInfoOrdersText();

					// Indexes 0 to 6 pick Monday to Sunday; any other value uses the all-days
					// list. Example: if the user left from row 4, the list reloads and the bar
					// moves to row 5.
					if (tab==0) {										
						positionBeforeGo = this.getlLClientMonday().getBarraNavegacion().getCurrentPosition();
						this.getlLClientMonday().cambioParcial();
						com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientMonday().getCampoBusqueda());
						this.getlLClientMonday().getBarraNavegacion().move2NextLine(positionBeforeGo+1);
					}
					else if (tab==1) {
						positionBeforeGo = this.getlLClientTuesday().getBarraNavegacion().getCurrentPosition();
						this.getlLClientTuesday().cambioParcial();
						com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientTuesday().getCampoBusqueda());
						this.getlLClientTuesday().getBarraNavegacion().move2NextLine(positionBeforeGo+1);
					}
					else if (tab==2) {
						positionBeforeGo = this.getlLClientWednesday().getBarraNavegacion().getCurrentPosition();
						this.getlLClientWednesday().cambioParcial();
						com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientWednesday().getCampoBusqueda());
						this.getlLClientWednesday().getBarraNavegacion().move2NextLine(positionBeforeGo+1);
					}
					else if (tab==3) {
						positionBeforeGo = this.getlLClientThursday().getBarraNavegacion().getCurrentPosition();
						this.getlLClientThursday().cambioParcial();
						com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientThursday().getCampoBusqueda());
						this.getlLClientThursday().getBarraNavegacion().move2NextLine(positionBeforeGo+1);
					}
					else if (tab==4) {
						positionBeforeGo = this.getlLClientFriday().getBarraNavegacion().getCurrentPosition();
						this.getlLClientFriday().cambioParcial();
						com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientFriday().getCampoBusqueda());
						this.getlLClientFriday().getBarraNavegacion().move2NextLine(positionBeforeGo+1);
					}
					else if (tab==5) {
						positionBeforeGo = this.getlLClientSaturday().getBarraNavegacion().getCurrentPosition();
						this.getlLClientSaturday().cambioParcial();
						com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientSaturday().getCampoBusqueda());
						this.getlLClientSaturday().getBarraNavegacion().move2NextLine(positionBeforeGo+1);
					}
					else if (tab==6) {
						positionBeforeGo = this.getlLClientSunday().getBarraNavegacion().getCurrentPosition();
						this.getlLClientSunday().cambioParcial();
						com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientSunday().getCampoBusqueda());
						this.getlLClientSunday().getBarraNavegacion().move2NextLine(positionBeforeGo+1);
					}
					else {
						positionBeforeGo = this.getlLClientEveryDay().getBarraNavegacion().getCurrentPosition();
						this.getlLClientEveryDay().cambioParcial();
						com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientEveryDay().getCampoBusqueda());
						this.getlLClientEveryDay().getBarraNavegacion().move2NextLine(positionBeforeGo+1);
					}


				}
				// With auto-learning enabled, the text of the last created route order is shown as
				// a long toast.
				if (PreferencesUtils.loadAutoAprendizaje()) {
					String textoMostrarOrden = OrdenRutaBeanDBManager.getInstance().getUltimoOrdenCreado();

					Toast.makeText(this, textoMostrarOrden, Toast.LENGTH_LONG).show();
				}

			}
			return;

		case EDIT_CLIENT_CODE_REQUEST:			
			break;

		// Photo capture. On success the photo path is queued for upload through
		// FormAsyncSendManager and a notification is shown, then the relaunch code after the
		// switch runs.
		case 100:
			if (resultCode == RESULT_OK) {
				// As in the other photo screens, the path saved before capture comes from FOTO_TEMP.
				if (Util.isEmptyValidation(mCurrentPhotoPath)) {
					mCurrentPhotoPath = PreferencesUtils.getPreference("FOTO_TEMP");
				}
				FormAsyncSendManager.sendAsyncForm(this, new ParameterFoto("upload_field", mCurrentPhotoPath, true));
				Toast.makeText(this, R.string.label_imagen_capturada,
						Toast.LENGTH_LONG).show();
				Util.displayNotification(this, NOTIFICATION_ID,
						"Foto de Cliente", "Foto capturada para carga.");

			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, R.string.label_no_captura_imagen,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.lable_captura_incorrecta,
						Toast.LENGTH_LONG).show();
			}

			break;

		// Return from the route map. Before any list is touched, this case refreshes the counters,
		// posts a notification if unread messages exist, and updates the pending-order tab.
		case 400:
			if (resultCode == RESULT_OK) {
				Configuracion.tomandoPedido = false;
				actualizarContadoresTitulo();
				if(MensajeBeanDBManager.getInstance().hayMensajesNoLeidos()) {
					Util.displayNotification(this, "230914", ApplicationContext.getInstance().getResources().getString(R.string.main_menu_messages), ApplicationContext.getInstance().getResources().getString(R.string.label_encontro_mensajes_nuevos));
				}
				changeInfoOrdersText();
				int dia = (com.velvinix.preventa.utils.Util.getTodayDate().getDay()+6)%7+1;
				// Si el tab actual no es el de hoy, refresca la lista del dia actual
				if(!((tab+1) + "").equals(dia+"")) {
					// The comparison is made on strings. The all-days tab gives "8", which never
					// equals a day from 1 to 7, so on that tab this branch always runs. Example:
					// on Thursday dia is 4; with Monday open, "1" differs from "4", so the
					// Thursday list (case 3) reloads and the keyboard opens on Monday's search
					// field.
					switch (dia-1) {
					case 0:
						this.getlLClientMonday().cambioParcial();
						break;

					case 1:
						this.getlLClientTuesday().cambioParcial();
						break;

					case 2:
						this.getlLClientWednesday().cambioParcial();
						break;

					case 3:
						this.getlLClientThursday().cambioParcial();
						break;

					case 4:
						this.getlLClientFriday().cambioParcial();
						break;

					case 5:
						this.getlLClientSaturday().cambioParcial();
						break;

					case 6:
						this.getlLClientSunday().cambioParcial();
						break;

					default:
						break;
					}					
					switch (tab){
					case 0:
						com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientMonday().getCampoBusqueda());
						break;
					case 1:
						com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientTuesday().getCampoBusqueda());
						break;
					case 2:
						com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientWednesday().getCampoBusqueda());
						break;
					case 3:
						com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientThursday().getCampoBusqueda());
						break;
					case 4:
						com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientFriday().getCampoBusqueda());
						break;
					case 5:
						com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientSaturday().getCampoBusqueda());
						break;
					case 6:
						com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientSunday().getCampoBusqueda());
						break;
					case 7:
						com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientEveryDay().getCampoBusqueda());
						break;
					}
					return;
				}
				// The open tab is today's, so it reloads and moves one row past where the user
				// left, as in the order branch.
				switch (tab){
				case 0:
					positionBeforeGo = this.getlLClientMonday().getBarraNavegacion().getCurrentPosition();
					this.getlLClientMonday().cambioParcial();
					com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientMonday().getCampoBusqueda());
					this.getlLClientMonday().getBarraNavegacion().move2NextLine(positionBeforeGo+1);
					return;
				case 1:
					positionBeforeGo = this.getlLClientTuesday().getBarraNavegacion().getCurrentPosition();
					this.getlLClientTuesday().cambioParcial();
					com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientTuesday().getCampoBusqueda());
					this.getlLClientTuesday().getBarraNavegacion().move2NextLine(positionBeforeGo+1);
					return;
				case 2:
					positionBeforeGo = this.getlLClientWednesday().getBarraNavegacion().getCurrentPosition();
					this.getlLClientWednesday().cambioParcial();
					com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientWednesday().getCampoBusqueda());
					this.getlLClientWednesday().getBarraNavegacion().move2NextLine(positionBeforeGo+1);
					return;
				case 3:
					positionBeforeGo = this.getlLClientThursday().getBarraNavegacion().getCurrentPosition();
					this.getlLClientThursday().cambioParcial();
					com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientThursday().getCampoBusqueda());
					this.getlLClientThursday().getBarraNavegacion().move2NextLine(positionBeforeGo+1);
					return;
				case 4:
					positionBeforeGo = this.getlLClientFriday().getBarraNavegacion().getCurrentPosition();
					this.getlLClientFriday().cambioParcial();
					com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientFriday().getCampoBusqueda());
					this.getlLClientFriday().getBarraNavegacion().move2NextLine(positionBeforeGo+1);
					return;
				case 5:
					positionBeforeGo = this.getlLClientSaturday().getBarraNavegacion().getCurrentPosition();
					this.getlLClientSaturday().cambioParcial();
					com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientSaturday().getCampoBusqueda());
					this.getlLClientSaturday().getBarraNavegacion().move2NextLine(positionBeforeGo+1);
					return;
				case 6:
					positionBeforeGo = this.getlLClientSunday().getBarraNavegacion().getCurrentPosition();
					this.getlLClientSunday().cambioParcial();
					com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientSunday().getCampoBusqueda());
					this.getlLClientSunday().getBarraNavegacion().move2NextLine(positionBeforeGo+1);
					return;
				case 7:
					positionBeforeGo = this.getlLClientEveryDay().getBarraNavegacion().getCurrentPosition();
					this.getlLClientEveryDay().cambioParcial();
					com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(this, this.getlLClientEveryDay().getCampoBusqueda());
					this.getlLClientEveryDay().getBarraNavegacion().move2NextLine(positionBeforeGo+1);
					return;
				}				
			}
			return;
		// Barcode scan result. The device vibrates and plays the default notification sound first;
		// any failure playing the sound is ignored.
		case 49374:
			Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(500);
			try {
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
				r.play();
			}
			catch (Exception e) {}
			// A null parse result is reported with a toast, and nothing is searched.
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			if (scanResult != null) {
				ClientBean clientebean = null;
				ClientBean clientebeanHOY = null;
				// Lookup order: a client with this barcode on today's visit day, otherwise one in
				// the all-days list (dia_visita 8). Only the first match is used, and its barcode
				// is recorded in Configuracion.cbarrasClientes under the client id.
				int today = (com.velvinix.preventa.utils.Util.getTodayDate().getDay()+6)%7+1;
				// Se escapan las comillas del codigo leido antes de usarlo en la condicion SQL
				String codigoBarras = scanResult.getContents() == null ? null : scanResult.getContents().replace("'", "''");
				// Example: a scanned O'B is placed in the literal as O''B. Today is matched as its
				// day number from 1 to 7.
				String condicionbaseHOY = "codigo_barras='"+codigoBarras+"' AND dia_visita='"+(today)+"'";
				List<ClientBean> clientesH = ClientBeanDBManager.getInstance().getAllBeansWithCondicion(condicionbaseHOY);
				List<ClientBean> clientes = null;

				if (clientesH==null || clientesH.isEmpty()) {

					String condicionbaseALL = "codigo_barras='"+codigoBarras+"' AND dia_visita='"+(8)+"'";
					clientes = ClientBeanDBManager.getInstance().getAllBeansWithCondicion(condicionbaseALL);
				}
				else {
					clientebeanHOY = clientesH.get(0);
					Configuracion.cbarrasClientes.put(clientebeanHOY.getId(), clientebeanHOY.getCodigoBarras());
				}
				if (clientebeanHOY==null && (clientes!=null && !clientes.isEmpty())) {
					clientebean = clientes.get(0);
					Configuracion.cbarrasClientes.put(clientebean.getId(), clientebean.getCodigoBarras());
				}
				// A today match resets today's list filter to its first entry. The client is then
				// searched directly if today's tab is open; otherwise the screen switches to
				// today's tab and lets the tab listener run the search.
				if (clientebeanHOY!=null) {

					switch (today) {
					case 1:
						this.getlLClientMonday().getFiltroBusqueda().setSelection(0);
						break;

					case 2:
						this.getlLClientTuesday().getFiltroBusqueda().setSelection(0);
						break;

					case 3:
						this.getlLClientWednesday().getFiltroBusqueda().setSelection(0);
						break;

					case 4:
						this.getlLClientThursday().getFiltroBusqueda().setSelection(0);
						break;

					case 5:
						this.getlLClientFriday().getFiltroBusqueda().setSelection(0);
						break;

					case 6:
						this.getlLClientSaturday().getFiltroBusqueda().setSelection(0);
						break;

					case 7:
						this.getlLClientSunday().getFiltroBusqueda().setSelection(0);
						break;

					default:
						break;
					}

					clienteusar = clientebeanHOY.getId();
					// True whenever the open tab is not today's, including the all-days tab (tab+1
					// = 8). Example: on Tuesday (today 2) with Friday open, 5 > 2, so tab index 1
					// is shown and searched through the listener.
					if((tab+1) > today || (tab+1) < today) {
						vieneDeCodigoBarras = true;
						// Muestra el tab de hoy
						mTabHost.setCurrentTab(today-1);
					}
					else {
						switch (tab){
		    			
		        			case 0:
		        				this.getlLClientMonday().realizarBusqueda(clienteusar);
		        				return;
		        			case 1:
		        				this.getlLClientTuesday().realizarBusqueda(clienteusar);
		        				return;
		        			case 2:
		        				this.getlLClientWednesday().realizarBusqueda(clienteusar);
		        				return;
		        			case 3:
		        				this.getlLClientThursday().realizarBusqueda(clienteusar);
		        				return;
		        			case 4:
		        				this.getlLClientFriday().realizarBusqueda(clienteusar);
		        				return;
		        			case 5:
		        				this.getlLClientSaturday().realizarBusqueda(clienteusar);
		        				return;
		        			case 6:
		        				this.getlLClientSunday().realizarBusqueda(clienteusar);
		        				return;
		        			default:
		        				return;
	        			}
					}
				}
				else if (clientebean!=null) {
					clienteusar = clientebean.getId();
					this.getlLClientEveryDay().getFiltroBusqueda().setSelection(0);
					// Example: with the Monday tab open (0), 0 < 7, so the search runs in the
					// listener after the switch to tab 7.
					if(tab<7) {
						vieneDeCodigoBarras = true;
						// Muestra el tab de todos
						mTabHost.setCurrentTab(7);						
					}					
					else {
						this.getlLClientEveryDay().realizarBusqueda(clienteusar);
					}
				}
				else {
					APPUtils.generateToastStyled(R.string.no_se_encontro_cliente_relacionado).show();
				}
			}
			else {
				APPUtils.generateToastStyled(R.string.no_se_obtuvo_respuesta).show();
			}
			return;
		default:
			return;
		}

		// Tras editar un cliente o capturar una foto: si todo fue bien se reinicia la actividad en el tab actual
		if (resultCode == RESULT_OK) {

			// Relaunch: the same intent restarts with CLIENTE_NUEVO_DIA set to the 1-based current
			// day, so initTabs in the new instance opens the same tab. Example: on Saturday (tab
			// 5) the extra becomes "6", and 6-1 = 5 again.
			restaurarTodo = false;
			Intent intent = this.getIntent();
			try {
				this.getIntent().removeExtra(CLIENTE_NUEVO_DIA);
			}
			catch (Exception e) {}				

			this.getIntent().putExtra(CLIENTE_NUEVO_DIA, ""+(tab+1));
			this.finish();				
			this.startActivity(intent);
		}
		else {
			// A non-OK result only refreshes the counter tab with the current list's row count.
			int counter = this.getSelectedDayContainer();
			updateCounterText(counter);
		}
	}
	/**
	 * Static so the static counter helpers can reach the tabs. It refers to the TabHost of the
	 * instance that ran initTabs most recently.
	 */
	private static TabHost mTabHost;

	/**
	 * Child indexes 8 and 9 are the counter tabs added last in initTabs. They are disabled so they
	 * cannot be selected, given a white background, and their text colored normal and red.
	 */
	private void disableInfoTabs() {
		mTabHost.getTabWidget().getChildTabViewAt(8).setEnabled(false);
		mTabHost.getTabWidget().getChildTabViewAt(9).setEnabled(false);
		mTabHost.getTabWidget().getChildTabViewAt(8).setBackgroundColor(Color.parseColor("#ffffff"));
		mTabHost.getTabWidget().getChildTabViewAt(9).setBackgroundColor(Color.parseColor("#ffffff"));
		TextView tv8 = (TextView) mTabHost.getTabWidget().getChildAt(8).findViewById(R.id.tabsText);
		tv8.setTextColor(this.getResources().getColorStateList(R.color.text_tab_indicator_normal));
		TextView tv9 = (TextView) mTabHost.getTabWidget().getChildAt(9).findViewById(R.id.tabsText);
		tv9.setTextColor(this.getResources().getColorStateList(R.color.text_tab_indicator_red));
	}
	
	/**
	 * Shows the number of orders waiting to be published on tab 9 as a negative label (3 queued
	 * orders show "-3") and hides the tab when the count is 0. While the count is above zero, a
	 * named background thread polls it once a second, and each value that differs from the
	 * starting count is posted to the UI thread. The thread hides the tab when the count reaches
	 * 0.
	 */
	@SuppressWarnings("deprecation")
	private void changeInfoOrdersText() {
		final String pendientes = PersistentApi.orderInQueueToPublish() + "";
		mTabHost.getTabWidget().getChildAt(9).setVisibility(View.VISIBLE);
		if(pendientes.equals("0")){
			mTabHost.getTabWidget().getChildAt(9).setVisibility(View.GONE);
		} else {
			final TextView tv9 = (TextView) mTabHost.getTabWidget().getChildAt(9).findViewById(R.id.tabsText);
			tv9.setText("-"+pendientes);
			// If this runs again before the poller finishes, the label is still set here, but no
			// second thread starts.
			if(!waitingForUpdate) {
				waitingForUpdate = true;
				Thread pendingOrdersUpdaterClients = new Thread(new Runnable(){
						@Override
						public void run() {
							boolean hayPendientes = true;
							while(hayPendientes) {
								final String pendientesProgreso = PersistentApi.orderInQueueToPublish() + "";
								if(!pendientesProgreso.equals(pendientes)) {
									runOnUiThread(new Runnable(){
										@Override
										public void run() {
											tv9.setText("-"+pendientesProgreso);
										}
									});
								}
								if(pendientesProgreso.equals("0")) {
									hayPendientes = false;
								}
								if(hayPendientes) {
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {}
								}
							}
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									mTabHost.getTabWidget().getChildAt(9).setVisibility(View.GONE);
									waitingForUpdate = false;
								}
							});							
						}
					});
					pendingOrdersUpdaterClients.setName("THREAD_UPDATE_NEGS_COUNTER");
					pendingOrdersUpdaterClients.start();
			}			
		}		
	}
	
	/**
	 * Writes a row count to tab 8's label. It does nothing before initTabs has set mTabHost, and
	 * any failure is ignored.
	 */
	public static void updateCounterText(int counter) {
		try {
			if (mTabHost != null) {
				TextView tv8 = (TextView) mTabHost.getTabWidget()
						.getChildAt(8).findViewById(R.id.tabsText);
				tv8.setText(counter + "");
			}
		} catch (Exception e) {

		}
	}

	/**
	 * mday is compared with the 0-based tab index as a string, so "0" means Monday. Returns
	 * whether the label was updated.
	 */
	public static boolean updateCounterFirstText(int counter, String mday) {
		if (mday.equals(tab+"")) {
			updateCounterText(counter);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set before switching tabs after a barcode scan, so the tab listener runs the search for
	 * clienteusar instead of its normal focus handling.
	 */
	boolean vieneDeCodigoBarras = false;
	/**
	 * Id of the client found by the last barcode scan; cleared after a successful order result.
	 */
	String clienteusar = null;
	String mails = "";

	/**
	 * @see Inicializa los tabs en la ventana de clientes
	 */
	private void initTabs() {
		// The TabHost stays hidden until onPostCreate. The listener has two modes. Normally it
		// records the tab, relaunches if restaurarTodo is set, updates the counter, and focuses
		// that tab's search field with the keyboard. After a barcode scan it only searches the
		// scanned client in the newly shown list.
		mTabHost = (TabHost) findViewById(R.id.th_client_lookup);
		mTabHost.setVisibility(View.GONE);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onTabChanged(String tabId) {

				if (!vieneDeCodigoBarras) {
					if(!tabPrimeraCarga) {

						// A relaunch opens the same tab in a new instance; the rest of this branch
						// still runs on the finishing instance.
						tab = getSelectedDay(tabId);
						if (restaurarTodo) {
							restaurarTodo = false;
							Intent intent = getIntent();
							try {
								getIntent().removeExtra(CLIENTE_NUEVO_DIA);
							}
							catch (Exception e) {}				

							getIntent().putExtra(CLIENTE_NUEVO_DIA, ""+(tab+1));
							finish();				
							startActivity(intent);
						}

						// The counter tab shows the row count of the list just selected.
						int counter = getSelectedDayContainer();
						updateCounterText(counter);

						if (tabId.equals(MONDAY_TAB)) {
							try{
								// Clearing and then requesting focus lets the keyboard open on
								// this field even if it already had focus; any failure is ignored.
								getlLClientMonday().getCampoBusqueda().clearFocus();
								getlLClientMonday().getCampoBusqueda().requestFocus();							

								com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(ClientLookupActivity.this, getlLClientMonday().getCampoBusqueda());
							}catch(Exception e){}


						} else if (tabId.equals(TUESDAY_TAB)) {
							try{
							getlLClientTuesday().getCampoBusqueda().clearFocus();
							getlLClientTuesday().getCampoBusqueda().requestFocus();						

							com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(ClientLookupActivity.this, getlLClientTuesday().getCampoBusqueda());
							}catch(Exception e){}


						} else if (tabId.equals(WENDESDAY_TAB)) {
							
							try{
								getlLClientWednesday().getCampoBusqueda().clearFocus();
								getlLClientWednesday().getCampoBusqueda().requestFocus();						

								com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(ClientLookupActivity.this, getlLClientWednesday().getCampoBusqueda());
							}catch(Exception e){}

							
						} else if (tabId.equals(THURSDAY_TAB)) {
							
							try{
								getlLClientThursday().getCampoBusqueda().clearFocus();
								getlLClientThursday().getCampoBusqueda().requestFocus();						

								com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(ClientLookupActivity.this, getlLClientThursday().getCampoBusqueda());
							}catch(Exception e){}

							
						} else if (tabId.equals(FRIDAY_TAB)) {
							try{
								getlLClientFriday().getCampoBusqueda().clearFocus();
								getlLClientFriday().getCampoBusqueda().requestFocus();						

								com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(ClientLookupActivity.this, getlLClientFriday().getCampoBusqueda());
							}catch(Exception e){}


						} else if (tabId.equals(SATURDAY_TAB)) {
							try{
								getlLClientSaturday().getCampoBusqueda().clearFocus();
								getlLClientSaturday().getCampoBusqueda().requestFocus();

								com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(ClientLookupActivity.this, getlLClientSaturday().getCampoBusqueda());
							}catch(Exception e){}

						} else if (tabId.equals(SUNDAY_TAB)) {
							try {
								getlLClientSunday().getCampoBusqueda().clearFocus();
								getlLClientSunday().getCampoBusqueda().requestFocus();

								com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(ClientLookupActivity.this, getlLClientSunday().getCampoBusqueda());
							}catch (Exception e) {}

						} else if (tabId.equals(ALL_TAB)) {
							try{
								getlLClientEveryDay().getCampoBusqueda().clearFocus();
								getlLClientEveryDay().getCampoBusqueda().requestFocus();

								com.velvinix.preventa.utils.Util.openKeyBoardFromEditView(ClientLookupActivity.this, getlLClientEveryDay().getCampoBusqueda());
							}catch(Exception e){}
						}
					}					
				}
				else {
					tab = getSelectedDay(tabId);
					// clienteusar was set by the barcode branch of onActivityResult before the tab
					// switch.
					switch (tab){
	    			
	        			case 0:
	        				getlLClientMonday().realizarBusqueda(clienteusar);
	        				return;
	        			case 1:
	        				getlLClientTuesday().realizarBusqueda(clienteusar);
	        				return;
	        			case 2:
	        				getlLClientWednesday().realizarBusqueda(clienteusar);
	        				return;
	        			case 3:
	        				getlLClientThursday().realizarBusqueda(clienteusar);
	        				return;
	        			case 4:
	        				getlLClientFriday().realizarBusqueda(clienteusar);
	        				return;
	        			case 5:
	        				getlLClientSaturday().realizarBusqueda(clienteusar);
	        				return;
	        			case 6:
	        				getlLClientSunday().realizarBusqueda(clienteusar);
	        				return;
	        			case 7:
	        				getlLClientEveryDay().realizarBusqueda(clienteusar);
	        				return;
	        			default:
	        				return;
        			}
				}

			}
		});

		mTabHost.setup();

		// Any change events fired while the tabs are added are skipped by the listener because
		// this flag is set.
		tabPrimeraCarga = true;
		// Tabs must be added in this order: indexes 0 to 7 match the tab field and getSelectedDay,
		// and the counter code assumes 8 and 9.
		addNewTab(mTabHost, MONDAY_TAB, R.string.clientlist_tap_monday, this.getlLClientMonday());
		addNewTab(mTabHost, TUESDAY_TAB, R.string.clientlist_tap_tuesday, this.getlLClientTuesday());
		addNewTab(mTabHost, WENDESDAY_TAB, R.string.clientlist_tap_wednesday, this.getlLClientWednesday());
		addNewTab(mTabHost, THURSDAY_TAB, R.string.clientlist_tap_thursday, this.getlLClientThursday());
		addNewTab(mTabHost, FRIDAY_TAB, R.string.clientlist_tap_friday, this.getlLClientFriday());
		addNewTab(mTabHost, SATURDAY_TAB, R.string.clientlist_tap_saturday, this.getlLClientSaturday());
		addNewTab(mTabHost, SUNDAY_TAB, R.string.clientlist_tap_sunday, this.getlLClientSunday());
		addNewTab(mTabHost, ALL_TAB, R.string.clientlist_tap_all, this.getlLClientEveryDay());

		addNewTabNoListener(mTabHost, INFO_ORDERS_TAB, "0");
		addNewTabNoListener(mTabHost, INFO_PENDING_ORDERS_TAB, "0");

		// The start tab is the intent's 1-based day minus one, or else today's 0-based index; a
		// saved index overrides both. Example: on Sunday getDay is 0 and (0+6)%7 = 6, the Sunday
		// tab. A non-numeric day string makes Integer.valueOf throw.
		tab = 0;
		if(clienteNuevoDia != null) {
			tab = Integer.valueOf(clienteNuevoDia)-1;
		}
		else {
			Date hoy = com.velvinix.preventa.utils.Util.getTodayDate();
			tab = (hoy.getDay()+6)%7;
		}
		if(tabSaved >= 0) {
			tab = tabSaved;
			tabSaved = -1;
		}

		// Cleared before setCurrentTab so that the listener's normal handling runs for this
		// selection.
		tabPrimeraCarga = false;
		//Muestra el tab seleccionado
		mTabHost.setCurrentTab(tab);
	}

	/**
	 * Stores the tab index that onCreate reads back into tabSaved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(CURRENT_TAB_SELECTED, tab);
	}

	/**
	 * @see Agrega un nuevo tab a la ventana
	 * @param tabHost 
	 * 		Contenedor de los tabs
	 * @param tabTag
	 * 		Etiqueta de tab
	 * @param tabIndicator
	 * 		Recurso de texto del indicador del tab
	 * @param contenido
	 * 		Vista a colocar en el tab
	 */
	private void addNewTab(TabHost tabHost, String tabTag, int tabIndicator, View contenido) {
		// Each tab reuses one container view: the factory returns the same instance every time
		// TabHost asks for content.
		TabSpec spec = tabHost.newTabSpec(tabTag);

		spec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return contenido;
			}
		});

		spec.setIndicator(createTabView(this, getResources().getText(tabIndicator).toString()));
		tabHost.addTab(spec);
	}
	/**
	 * Counter tab: the indicator text starts as tabInfo, and TabVacio supplies its content.
	 */
	private void addNewTabNoListener(TabHost tabHost, String tabTag, String tabInfo) {
		TabSpec spec = tabHost.newTabSpec(tabTag);

		spec.setIndicator(createTabInfoView(this, tabInfo));
		spec.setContent(new TabVacio());

		tabHost.addTab(spec);
	}

	/**
	 * Both indicator layouts hold a tabsText TextView, which disableInfoTabs, changeInfoOrdersText
	 * and updateCounterText look up by that id.
	 */
	private static View createTabView(Context context, String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.
				tabs_bg_days, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}
	private static View createTabInfoView(Context context, String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.
				tabs_bg_days_info, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_client_lookup, menu);
		return true;
	}
	
	/**
	 * Items are addressed by position in the inflated menu, so the pairs 0 and 1, and 2 and 3,
	 * depend on the resource order. In each pair exactly one item is visible, chosen by the
	 * auto-learning and visit-order preferences.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(!PreferencesUtils.loadAutoAprendizaje()){
			MenuItem item = menu.getItem(0);
			item.setVisible(true);
			MenuItem item2 = menu.getItem(1);
			item2.setVisible(false);
		}else{
			MenuItem item = menu.getItem(0);
			item.setVisible(false);
			MenuItem item2 = menu.getItem(1);
			item2.setVisible(true);
		}
		
		if(!PreferencesUtils.loadOrdenVisita()){
			menu.getItem(2).setVisible(true);
			menu.getItem(3).setVisible(false);
		} else{
			menu.getItem(2).setVisible(false);
			menu.getItem(3).setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Handled ids return true; unhandled ids go to the superclass, and its result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean salir = true;
		switch (item.getItemId()) {
		case R.id.menu_client_posfechar_masivo:
			openDialogDeliverDate();
			break;
		case R.id.menu_client_advanced_search:
			abrirDialogoBusquedaAvanzada();
			break;
		case R.id.menu_client_orden_visita:
			PreferencesUtils.setPreference("ORDENAR_SIEMPRE_VISITA", "1");
			break;
		case R.id.menu_client_orden_visita_apagar:
			PreferencesUtils.setPreference("ORDENAR_SIEMPRE_VISITA", "0");
			break;
		case R.id.menu_client_faltantes:
			ActivityUtils.moveToActivityWithoutFinishCurrentActivity(this, FaltantesActivity.class);
			break;
		case R.id.menu_client_rutero_mapa:
			ActivityUtils.moveToActivityWithoutFinishCurrentActivityWithResponse(
					this, LocalizacionClientesRuta.class, 
					new SparseArray<String>(), new SparseArray<String>(), MAPA_CLIENT_CODE_REQUEST);
			break;
		default:
			salir = super.onOptionsItemSelected(item);
			break;
		}
		return salir;
	}

	/**
	 * Builds a new dialog on each call, with a hidden progress overlay stored in relativeLayout
	 * and pb for mostrarProgreso and ocultarProgreso. A valid search hides the form and shows the
	 * results together with a button that brings the form back.
	 */
	private void abrirDialogoBusquedaAvanzada() {
		dialogAdvSearch = new Dialog(this);
		dialogAdvSearch.setContentView(R.layout.activity_client_lookup_adv_search);
		dialogAdvSearch.setTitle(this.getResources().getString(R.string.client_advanced_search_title));
		dialogAdvSearch.setCancelable(true);
		// Spinner de progreso
		relativeLayout = new RelativeLayout(dialogAdvSearch.getContext());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pb = new ProgressBar(dialogAdvSearch.getContext());
           
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        pb.setLayoutParams(lp);
        relativeLayout.addView(pb);
        dialogAdvSearch.addContentView(relativeLayout, rlp);
        relativeLayout.setVisibility(View.GONE);
		final LinearLayout listViewLayout = (LinearLayout) dialogAdvSearch.findViewById(R.id.ctv_advanced_search_container);
		final LinearLayout layoutSearch = (LinearLayout) dialogAdvSearch.findViewById(R.id.client_lookup_advanced_search_dialog);
		final LinearLayout layoutButtonToggle = (LinearLayout) dialogAdvSearch.findViewById(R.id.client_lookup_advanced_search_view_search_toggle);
		final EditText editBox = (EditText) dialogAdvSearch.findViewById(R.id.ctv_advanced_search_text_box);
		final CheckBox ctvOption1 = (CheckBox) dialogAdvSearch.findViewById(R.id.ctv_advanced_search_codigo);
		final CheckBox ctvOption2 = (CheckBox) dialogAdvSearch.findViewById(R.id.ctv_advanced_search_numero_documento);
		final CheckBox ctvOption3 = (CheckBox) dialogAdvSearch.findViewById(R.id.ctv_advanced_search_nombre_cliente);
		final CheckBox ctvOption4 = (CheckBox) dialogAdvSearch.findViewById(R.id.ctv_advanced_search_nombre_negocio);
		final CheckBox ctvOption5 = (CheckBox) dialogAdvSearch.findViewById(R.id.ctv_advanced_search_razon_social);

		// The dialog opens on the search form, with the results area and the back-to-search button
		// hidden.
		listViewLayout.setVisibility(View.GONE);
		layoutButtonToggle.setVisibility(View.GONE);

		Button search = (Button) dialogAdvSearch.findViewById(R.id.ctv_advanced_search_button_search);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					listViewLayout.removeAllViews();
					// A search needs non-empty text and at least one of the five criteria;
					// otherwise an error message is shown and the form stays open.
					if (Util.isEmptyValidation(editBox.getText().toString())) {
						new Mensaje()
								.showInfoMensaje(
										getResources().getString(
												R.string.label_error),
										getResources()
												.getString(
														R.string.label_debe_digitar_texto),
										getResources().getString(
												R.string.label_ok),
										ClientLookupActivity.this);
					} else if(!ctvOption1.isChecked() && !ctvOption2.isChecked() && !ctvOption3.isChecked() && !ctvOption4.isChecked() && !ctvOption5.isChecked()){
						new Mensaje()
						.showInfoMensaje(
								getResources().getString(
										R.string.label_error),
								getResources()
										.getString(
												R.string.label_debe_seleccionar_criterio),
								getResources().getString(
										R.string.label_ok),
								ClientLookupActivity.this);
					} else {
						// One results container is reused across searches; it is removed and
						// re-added to the results area each time.
						ClientAdvancedSearchContainer container = getListDialogContainer(editBox.getText().toString(), ctvOption1.isChecked(), ctvOption2.isChecked(), ctvOption3.isChecked(), ctvOption4.isChecked(), ctvOption5.isChecked());
						listViewLayout.setVisibility(View.VISIBLE);
						layoutSearch.setVisibility(View.GONE);
						layoutButtonToggle.setVisibility(View.VISIBLE);
						listViewLayout.removeAllViews();
						listViewLayout.addView(container);
					}
				}
		});
		Button toggleSearch = (Button) dialogAdvSearch.findViewById(R.id.client_advanced_search_button_toggle);
		toggleSearch.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//Limpiamos los elementos que se muestran en el dialogo de la busqueda
				listViewLayout.removeAllViews();
				//Ocultamos la vista con los clientes encontrados
				listViewLayout.setVisibility(View.GONE);
				//Mostramos la vista de búsqueda
				layoutSearch.setVisibility(View.VISIBLE);
				layoutButtonToggle.setVisibility(View.GONE);
		}});
		dialogAdvSearch.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				//Limpiamos los elementos que se muestran en el dialogo de la busqueda
				listViewLayout.removeAllViews();
				//Ocultamos la vista con los clientes encontrados
				listViewLayout.setVisibility(View.GONE);
				
				// Closing the dialog clears the results and reloads the all-days list.
				getlLClientEveryDay().restart();
			}
		});
		dialogAdvSearch.show();
	}


	/**
	 * Static accessors for the weekday and all-days tab tags.
	 */
	public static String getMONDAY_TAB() {
		return MONDAY_TAB;
	}

	public static String getTUESDAY_TAB() {
		return TUESDAY_TAB;
	}

	public static String getWENDESDAY_TAB() {
		return WENDESDAY_TAB;
	}

	public static String getTHURSDAY_TAB() {
		return THURSDAY_TAB;
	}

	public static String getFRIDAY_TAB() {
		return FRIDAY_TAB;
	}

	public static String getSATURDAY_TAB() {
		return SATURDAY_TAB;
	}

	public static String getSUNDAY_TAB() {
		return SUNDAY_TAB;
	}

	public static String getALL_TAB() {
		return ALL_TAB;
	}

	public static final int ID_CLIENT = 0;
	public static final int INFO_CLIENT		= 1;
	public static final int PHONE_CLIENT		= 2;
	public static final int ADDRESS_CLIENT 	= 3;
	public static final int CITY_CLIENT 		= 4;
	public static final int NAME_CLIENT 		= 5;
	public static final int PRODUCTS 			= 6;
	public static final int lAST_ORDER_ID 		= 7;
	public static final int VALOR_CARTERA		= 8;
	public static final int SIN_LATITUD_LONGITUD	= 9;
	public static final int SIN_FECHAS_ESPECIALES	= 10;
	
	/**
	 * Date accepted in the post-dating dialog, as yyyy/MM/dd; null until a date passes validation.
	 */
	String distributionDay = null;	

	RelativeLayout relativeLayout = null;
	ProgressBar pb = null;

	
	ImageButton fabbuton = null;

	Toolbar toolbar = null;
	
	private ClientAdvancedSearchContainer listdialogcontainer = null;
	private ClientLookupContainer mondayContainer = null;
	private ClientLookupContainer tuesdayContainer = null;
	private ClientLookupContainer wednesdayContainer = null;
	private ClientLookupContainer thursdayContainer = null;
	private ClientLookupContainer fridayContainer = null;
	private ClientLookupContainer saturdayContainer = null;
	private ClientLookupContainer sundayContainer = null;
	private ClientLookupContainer allContainer = null;

	public void setListdialogcontainer(ClientAdvancedSearchContainer listdialogcontainer) {
		this.listdialogcontainer = listdialogcontainer;
	}

	/**
	 * Creates the results container on the first search. Later calls update its text and five
	 * criterion flags and restart it, so one view serves every search.
	 */
	public ClientAdvancedSearchContainer getListDialogContainer(String texto, boolean ctv1, boolean ctv2, boolean ctv3, boolean ctv4, boolean ctv5){
		if(this.listdialogcontainer == null){			
			this.listdialogcontainer = new ClientAdvancedSearchContainer(this, showNavgationBar(), texto, ctv1, ctv2, ctv3, ctv4, ctv5);
		}else{
			this.listdialogcontainer.setText2LookFor(texto);
			this.listdialogcontainer.setLook4id(ctv1);
			this.listdialogcontainer.setLook4idnumber(ctv2);
			this.listdialogcontainer.setLook4name(ctv3);
			this.listdialogcontainer.setLook4bussiness(ctv4);
			this.listdialogcontainer.setLook4company(ctv5);
			this.listdialogcontainer.restart();
		}
		return this.listdialogcontainer;
	}

	/**
	 * Each day getter builds its container once and caches it. Only the container whose day number
	 * (1 Monday to 8 all days) equals clienteNuevoDia receives clienteNuevoCodigo; the others get
	 * null. initTabs first requests them, so onCreate must read the intent beforehand.
	 */
	public ClientLookupContainer getlLClientMonday(){
		if(this.mondayContainer == null){
			if(clienteNuevoDia != null && clienteNuevoDia.equals("1")) {
				this.mondayContainer = new ClientLookupContainer(this, showNavgationBar(), MONDAY_TAB, clienteNuevoCodigo);
			} else {
				this.mondayContainer = new ClientLookupContainer(this, showNavgationBar(), MONDAY_TAB, null);	
			}			
		}
		return this.mondayContainer;

	}

	public ClientLookupContainer getlLClientTuesday(){
		if(this.tuesdayContainer == null){
			if(clienteNuevoDia != null && clienteNuevoDia.equals("2")) {
				this.tuesdayContainer = new ClientLookupContainer(this, showNavgationBar(), TUESDAY_TAB, clienteNuevoCodigo);
			} else {
				this.tuesdayContainer = new ClientLookupContainer(this, showNavgationBar(), TUESDAY_TAB, null);
			}			
		}
		return this.tuesdayContainer;
	}

	public ClientLookupContainer getlLClientWednesday(){
		if(this.wednesdayContainer == null){
			if(clienteNuevoDia != null && clienteNuevoDia.equals("3")) {
				this.wednesdayContainer = new ClientLookupContainer(this, showNavgationBar(), WENDESDAY_TAB, clienteNuevoCodigo);
			} else {
				this.wednesdayContainer = new ClientLookupContainer(this, showNavgationBar(), WENDESDAY_TAB, null);	
			}			
		}
		return this.wednesdayContainer;
	}

	public ClientLookupContainer getlLClientThursday(){
		if(this.thursdayContainer == null){
			if(clienteNuevoDia != null && clienteNuevoDia.equals("4")) {
				this.thursdayContainer = new ClientLookupContainer(this, showNavgationBar(), THURSDAY_TAB, clienteNuevoCodigo);
			} else {
				this.thursdayContainer = new ClientLookupContainer(this, showNavgationBar(), THURSDAY_TAB, null);	
			}			
		}
		return this.thursdayContainer;
	}

	public ClientLookupContainer getlLClientFriday(){
		if(this.fridayContainer == null){
			if(clienteNuevoDia != null && clienteNuevoDia.equals("5")) {
				this.fridayContainer = new ClientLookupContainer(this, showNavgationBar(), FRIDAY_TAB, clienteNuevoCodigo);
			} else {
				this.fridayContainer = new ClientLookupContainer(this, showNavgationBar(), FRIDAY_TAB, null);	
			}			
		}
		return this.fridayContainer;
	}

	public ClientLookupContainer getlLClientSaturday(){
		if(this.saturdayContainer == null){
			if(clienteNuevoDia != null && clienteNuevoDia.equals("6")) {
				this.saturdayContainer = new ClientLookupContainer(this, showNavgationBar(), SATURDAY_TAB, clienteNuevoCodigo);
			} else {
				this.saturdayContainer = new ClientLookupContainer(this, showNavgationBar(), SATURDAY_TAB, null);	
			}			
		}
		return this.saturdayContainer;
	}

	public ClientLookupContainer getlLClientSunday(){
		if(this.sundayContainer == null){
			if(clienteNuevoDia != null && clienteNuevoDia.equals("7")) {
				this.sundayContainer = new ClientLookupContainer(this, showNavgationBar(), SUNDAY_TAB, clienteNuevoCodigo);
			} else {
				this.sundayContainer = new ClientLookupContainer(this, showNavgationBar(), SUNDAY_TAB, null);
			}			
		}
		return this.sundayContainer;
	}

	public ClientLookupContainer getlLClientEveryDay() {
		if(this.allContainer == null){
			if(clienteNuevoDia != null && clienteNuevoDia.equals("8")) {
				this.allContainer = new ClientLookupContainer(this, showNavgationBar(), ALL_TAB, clienteNuevoCodigo);
			} else {
				this.allContainer = new ClientLookupContainer(this, showNavgationBar(), ALL_TAB, null);
			}			
		}
		return this.allContainer;
	}


	/**
	 * Vertical layout holding only the loading message.
	 */
	public LinearLayout defaultListView(){
		LinearLayout lv = new LinearLayout(this);
		lv.setOrientation(LinearLayout.VERTICAL);
		TextView t = new TextView(this);
		t.setText(this.getResources().getString(R.string.cargando)); //Mensaje de carga de la nueva lista
		lv.addView(t);
		return lv;
	}


	/**
	 * Esta funcion muestra o no la barra de navegacion dependiendo de un parametro de preferencias.
	 * Si no hay un parametro definido para esta funcion, por defecto se muestra la barra de navegacion.
	 * @return true si se debe mostrar la barra de navegacion
	 */
	public boolean showNavgationBar(){
		// Example: SHOW_NAVIGATION_BAR set to "false" gives false, while a missing value, or one
		// Util.isBoolean rejects, keeps true.
		boolean result = true;
		
		String showNavigationBar = PreferencesUtils.getPreference("SHOW_NAVIGATION_BAR");
		if(Util.isBoolean(showNavigationBar))
			result = Boolean.parseBoolean(showNavigationBar);
		return result;		
	}

	/**
	 * Maps a tab tag to its index. Null or any unknown tag gives 7, so the counter tab tags also
	 * map to the all-days index.
	 */
	public int getSelectedDay(String tapId){
		int i = 7;
		if(tapId != null && MONDAY_TAB.compareTo(tapId)==0){
			i = 0;
		}else if(tapId != null && TUESDAY_TAB.compareTo(tapId)==0){
			i = 1;
		}else if(tapId != null && WENDESDAY_TAB.compareTo(tapId)==0){
			i = 2;
		}else if(tapId != null && THURSDAY_TAB.compareTo(tapId)==0){
			i = 3;
		}else if(tapId != null && FRIDAY_TAB.compareTo(tapId)==0){
			i = 4;
		}else if(tapId != null && SATURDAY_TAB.compareTo(tapId)==0){
			i = 5;
		}else if(tapId != null && SUNDAY_TAB.compareTo(tapId)==0){
			i = 6;
		}else if(tapId != null && ALL_TAB.compareTo(tapId)==0){
			i = 7;
		}
		return i;
	}

	/**
	 * Row count of the list for the given tag; null or an unknown tag gives 0. The getter creates
	 * the container if it does not exist yet.
	 */
	public int getSelectedDayContainer(String tapId){
		return tapId != null && MONDAY_TAB.compareTo(tapId) == 0 ? getlLClientMonday().getLista().getCount()
				: tapId != null && TUESDAY_TAB.compareTo(tapId) == 0 ? getlLClientTuesday().getLista().getCount()
						: tapId != null && WENDESDAY_TAB.compareTo(tapId) == 0 ? getlLClientWednesday().getLista().getCount()
								: tapId != null && THURSDAY_TAB.compareTo(tapId) == 0 ? getlLClientThursday().getLista().getCount()
										: tapId != null && FRIDAY_TAB.compareTo(tapId) == 0 ? getlLClientFriday().getLista().getCount()
												: tapId != null && SATURDAY_TAB.compareTo(tapId) == 0 ? getlLClientSaturday().getLista().getCount()
														: tapId != null && SUNDAY_TAB.compareTo(tapId) == 0 ? getlLClientSunday().getLista().getCount()
																: tapId != null && ALL_TAB.compareTo(tapId) == 0 ? getlLClientEveryDay().getLista().getCount() : 0;
	}

	/**
	 * Same count, chosen by the static tab index through a chain of upper bounds. Tab 3 fails tab
	 * < 1, 2 and 3 and matches tab < 4, Thursday. Negative values count as Monday, and 8 or more
	 * give 0.
	 */
	public int getSelectedDayContainer(){
		return tab < 1 ? getlLClientMonday().getLista().getCount()
						: tab < 2 ? getlLClientTuesday().getLista().getCount()
								: tab < 3 ? getlLClientWednesday().getLista().getCount()
										: tab < 4 ? getlLClientThursday().getLista().getCount()
												: tab < 5 ? getlLClientFriday().getLista().getCount()
														: tab < 6 ? getlLClientSaturday().getLista().getCount()
																: tab < 7 ? getlLClientSunday().getLista().getCount()
																		: tab < 8 ? getlLClientEveryDay().getLista().getCount() : 0;
	}
	
	public Dialog getDialogAdvSearch() {
		return dialogAdvSearch;
	}
	
	/**
	 * Stops the shared Mensaje helper from showing further messages once the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		message.enableShowMensaje(false);
		message.onDestroyInGuiThread();
	}

	/**
	 * Mass post-dating dialog. The picker starts at the stored start date, or else at the default
	 * distribution date read from preferences as year-month-day. If either read fails, it starts
	 * at today's year and month with today's day number plus one. DatePicker months are 0-based,
	 * hence the -1 on init and the +1 when reading.
	 */
	private void openDialogDeliverDate() {
		final Dialog dialog = new Dialog(ClientLookupActivity.this); //Se le pide al contexto que cree un diálogo
		dialog.setContentView(R.layout.edit_distribution_date); //Se le asocia al dialog el layout
		dialog.setTitle(getResources().getString(R.string.capture_menu_setting_start_date)); //Se le asocia un titulo
		dialog.setCancelable(true); //Se le hace cancelable a cualquier interacción del usuario

		final DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.capture_menu_startDatePicker);
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS); //Para que no sea editable


		if(PreferencesUtils.isAValidStartDayStored()){
			try{
				DateBean date = PreferencesUtils.loadStartDate();
				datePicker.init(date.getYear(), date.getMonth()-1, date.getDay(), null);
			}
			catch (Exception e) {
				Date referencia = Util.getTodayDate();
				String[] date = new String[3];
				date[0] = (referencia.getYear()+1900)+""; //Se suma este valor ya que getYear retorna el año menos 1900
				date[1] = (referencia.getMonth()+1)+""; //Se suma 1 al valor, dado que getMonth retorna el mes desde 0
				date[2] = (referencia.getDate()+1)+"";
				datePicker.init(Integer.valueOf(date[0]), Integer.valueOf(date[1])-1, Integer.valueOf(date[2]), null);
			}
		}
		else {
			String[] date;
			try{
				date = (String[]) PreferencesUtils.loadDefaultDistributionUserDate().split("\\-");
			} catch (Exception e) {
				Date referencia = Util.getTodayDate();

				date = new String[3];
				date[0] = (referencia.getYear()+1900)+""; //Se suma este valor ya que getYear retorna el año menos 1900
				date[1] = (referencia.getMonth()+1)+""; //Se suma 1 al valor, dado que getMonth retorna el mes desde 0
				date[2] = (referencia.getDate()+1)+"";
			}
			DateBean bean = new DateBean();
			bean.setYear(Integer.valueOf(date[0]));
			bean.setMonth(Integer.valueOf(date[1]));
			bean.setDay(Integer.valueOf(date[2]));

			datePicker.init(bean.getYear(), bean.getMonth()-1, bean.getDay(), null);//Inicializa con la fecha de distribucion por defecto
		}


		final Button btnReady = (Button) dialog.findViewById(R.id.capture_menu_setting_start_date_send);//El boton para Listo
		btnReady.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cleared on each press so a date from an earlier press is never saved by this
				// one.
				distributionDay = null;
				// Checks run in order. A date before today is rejected, and so is a date past the
				// maximum post-dating days from preferences. A non-working day asks for
				// confirmation, and any other date is saved at once.
				int max = PreferencesUtils.loadMaxPostDays(); //Obtiene el valor de días de postfechado definido en la configuración de aplicación

				final DateBean beanP = new DateBean();
				beanP.setYear(datePicker.getYear());
				beanP.setMonth(datePicker.getMonth()+1);
				beanP.setDay(datePicker.getDayOfMonth());

				// Only a result of exactly 0 takes the non-working branch, since the int test
				// below admits 0 alone.
				int diahabil = Util.isFechaHabil(beanP);

				if(Util.isDateBeforeToday(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth())){
					new Mensaje().showErrorMensaje(getResources().getString(R.string.label_error), getResources().getString(R.string.capture_menu_date_before_today),
							getResources().getString(R.string.label_ok), ClientLookupActivity.this);
				}else if(Util.isDatePastAfterDays(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth(), max)){
					new Mensaje().showErrorMensaje(getResources().getString(R.string.label_error), getResources().getString(R.string.capture_menu_date_after_max_days,""+max),
							getResources().getString(R.string.label_ok), ClientLookupActivity.this);
				}
				else if(diahabil <1 && diahabil > -1) {
					new Mensaje().showYesNoMensaje(getResources().getString(R.string.label_alerta),  getResources().getString(R.string.capture_menu_date_fecha_no_habil_entrega),
							getResources().getString(R.string.label_si), getResources().getString(R.string.label_no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog1, int which) {							
							// -1 is DialogInterface.BUTTON_POSITIVE, the yes button; answering no
							// leaves every preference unchanged.
							if((""+which).equals("-1")) {
								// Zero-padded yyyy/MM/dd: picker month index 2 becomes "03" and
								// day 5 becomes "05", so substrings 0-4, 5-7 and 8-10 read back
								// the year, month and day.
								distributionDay = datePicker.getYear()+"/"+
										((datePicker.getMonth()+1)<10?("0"+(datePicker.getMonth()+1)):(datePicker.getMonth()+1))+
										"/"+(datePicker.getDayOfMonth()<10?("0"+datePicker.getDayOfMonth()):datePicker.getDayOfMonth());
								dialog.dismiss(); //Se cierra el diálogo
								if(distributionDay!=null){
									DateBean datebean = new DateBean();
									datebean.setYear(Integer.valueOf(distributionDay.substring(0, 4)));
									datebean.setMonth(Integer.valueOf(distributionDay.substring(5, 7)));
									datebean.setDay(Integer.valueOf(distributionDay.substring(8, 10)));
									// For a confirmed non-working day, the previous
									// next-working-day value is copied to FECHA_POS_MASIVO before
									// it is replaced.
									PreferencesUtils.setPreference("FECHA_POS_MASIVO", PreferencesUtils.getPreference("USER_SESION_BEAN_SIG_DIA_HABIL"));
									PreferencesUtils.setPreference("USER_SESION_BEAN_SIG_DIA_HABIL", distributionDay.replaceAll("/", "-")); //Se actualiza el bean de la sesión del usuario
									PreferencesUtils.saveStartDate(datebean); //Guarda la información sobre la fecha en el archivo de preferencias
									((MainMenuActivity)MainMenuActivity.activityForClosingActions).posfechadomasivo();
								}
							}
						}
					}, ClientLookupActivity.this);

				}
				else{
					// Working-day path: the date is saved immediately without writing
					// FECHA_POS_MASIVO, and the return skips the block below.
					distributionDay = datePicker.getYear()+"/"+
							((datePicker.getMonth()+1)<10?("0"+(datePicker.getMonth()+1)):(datePicker.getMonth()+1))+
							"/"+(datePicker.getDayOfMonth()<10?("0"+datePicker.getDayOfMonth()):datePicker.getDayOfMonth());
					if(distributionDay!=null){
						DateBean datebean = new DateBean();
						datebean.setYear(Integer.valueOf(distributionDay.substring(0, 4)));
						datebean.setMonth(Integer.valueOf(distributionDay.substring(5, 7)));
						datebean.setDay(Integer.valueOf(distributionDay.substring(8, 10)));
						PreferencesUtils.setPreference("USER_SESION_BEAN_SIG_DIA_HABIL", distributionDay.replaceAll("/", "-")); //Se actualiza el bean de la sesión del usuario
						// After saving, posfechadomasivo runs on
						// MainMenuActivity.activityForClosingActions, which must hold a
						// MainMenuActivity or the cast throws.
						PreferencesUtils.saveStartDate(datebean); //Guarda la información sobre la fecha en el archivo de preferencias
						((MainMenuActivity)MainMenuActivity.activityForClosingActions).posfechadomasivo();
					}
					dialog.dismiss(); //Se cierra el diálogo
					return;
				}

				if(distributionDay!=null){
					DateBean datebean = new DateBean();
					datebean.setYear(Integer.valueOf(distributionDay.substring(0, 4)));
					datebean.setMonth(Integer.valueOf(distributionDay.substring(5, 7)));
					datebean.setDay(Integer.valueOf(distributionDay.substring(8, 10)));
					PreferencesUtils.setPreference("USER_SESION_BEAN_SIG_DIA_HABIL", distributionDay.replaceAll("/", "-")); //Se actualiza el bean de la sesión del usuario
					PreferencesUtils.saveStartDate(datebean); //Guarda la información sobre la fecha en el archivo de preferencias
					((MainMenuActivity)MainMenuActivity.activityForClosingActions).posfechadomasivo();
				}
			}
		});
		dialog.show(); //Se muestra el diálogo una vez se haya construido
	}
}
