package com.velvinix.preventa.localizacion;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.logreport.GMailSender;
import com.velvinix.preventa.persistent.CiudadBean;
import com.velvinix.preventa.persistent.CiudadBeanDBManager;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderProductBean;
import com.velvinix.preventa.persistent.ClientOrderProductDBBeanDBManager;
import com.velvinix.preventa.persistent.EncuestaBean;
import com.velvinix.preventa.persistent.EncuestaBeanDBManager;
import com.velvinix.preventa.persistent.EncuestaRespuestaBean;
import com.velvinix.preventa.persistent.EncuestaRespuestaBeanDBManager;
import com.velvinix.preventa.persistent.HijoClienteBean;
import com.velvinix.preventa.persistent.HijoClienteBeanDbManager;
import com.velvinix.preventa.sections.capture.ClientNoBuyActivity;
import com.velvinix.preventa.sections.capture.CreateNewOrderActivity;
import com.velvinix.preventa.sections.capture.client.CarteraActivity;
import com.velvinix.preventa.sections.clients.ClienteCRMActivity;
import com.velvinix.preventa.sections.clients.ClienteNuevoActivity;
import com.velvinix.preventa.sections.report.EndServiceConstants;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.server.callmanager.json.ActualizarLocalizacionServerManager;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.ManejadorCuenta;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Actividad que muestra en un mapa la localizacion actual del movil y la
 * localizacion de cada cliente programada para el dia actual
 * 
 */
public class LocalizacionClientesRuta extends FragmentActivity {

	/**
	 * Slot indexes into the String array built by getClientSelected and read by both client
	 * dialogs. INFO_VALUES is the array length, so a new slot needs an index below it and
	 * INFO_VALUES raised to match.
	 */
	public static final int ID_CLIENT = 0;
	public static final int INFO_CLIENT = 1;
	public static final int PHONE_CLIENT = 2;
	public static final int ADDRESS_CLIENT = 3;
	public static final int CITY_CLIENT = 4;
	public static final int NAME_CLIENT = 5;
	public static final int PRODUCTS = 6;
	/**
	 * Holds the id of the client's last order, or of the last no-sale record when ESTADO is "2".
	 * The marker click and the no-order buttons decide what to do based on it.
	 */
	public static final int lAST_ORDER_ID = 7;

	/**
	 * Raw text of the client's portfolio value. The dialogs parse it and show the row and its
	 * button only for a positive number.
	 */
	public static final int VALOR_CARTERA = 8;
	/**
	 * "1" when the stored latitude or longitude is empty or "0", "0" otherwise. The dialogs show
	 * the no-location alert only on "1".
	 */
	public static final int SIN_LATITUD_LONGITUD = 9;
	/**
	 * "0" when a birthday, anniversary, spouse birthday or child birthday falls on today, "1"
	 * otherwise. The dialogs show the special-date alert only on "0".
	 */
	public static final int SIN_FECHAS_ESPECIALES = 10;
	/**
	 * "2" for clients whose estado is no-sale and null for every other client. The marker click
	 * treats a null ESTADO plus a last order other than "0" as "has an order".
	 */
	public static final int ESTADO = 11;
	/**
	 * Length of the array, one past the highest slot index in use.
	 */
	public static final int INFO_VALUES = 12;

    /**
     * Request code used by showDetailsAction. onActivityResult does not look at the request code,
     * so a RESULT_OK from any child redraws the map.
     */
    public static final int EDIT_CLIENT_CODE_REQUEST = 300;

    // Define una instancia de un Mapa de Google
	GoogleMap map = null;
	// Define la Ultima Posicion
	LatLng local = null;
	/**
	 * Visit day in the range 1 to 7, set once in onCreate. It is compared as text with the
	 * dia_visita column and passed to every client lookup and child activity.
	 */
	int currentDay = 0;
	/**
	 * Rebuilt from scratch on every redraw, so points from an earlier draw never carry over.
	 */
	PolylineOptions opcionesRuta = null;

	/**
	 * Static so it survives across instances. onCreate resets it, any RESULT_OK child result sets
	 * it, and the back key turns it into RESULT_OK or RESULT_CANCELED.
	 */
	public static boolean cambios = false;

	/**
	 * True only while onCreate has switched mobile data off. onPause clears it before turning data
	 * back on, so data is re-enabled only once per switch-off.
	 */
	boolean desactivoDatosMoviles = false;

	//Encuestas
    private Mensaje message = new Mensaje();
    /**
     * Maps each survey question id, as text, to its inflated view. iniciarDialogoEcuesta replaces
     * the map each time it opens, and the OK listener reads answers back through it.
     */
    private static HashMap<String, LinearLayout> layoutsPreguntas = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The preference only records that the map was opened before. The first run just stores
		// it, and every later run on API 9 or higher switches mobile data off until onPause.
		String carga = PreferencesUtils.getPreference("MAPA_RUTA_CARGADO");
		if (carga != null) {
			if (Build.VERSION.SDK_INT >= 9) {
				setMobileDataEnabled(getApplicationContext(), false);
				desactivoDatosMoviles = true;
			}
		} else {
			PreferencesUtils.setPreference("MAPA_RUTA_CARGADO", "yes");
		}

		setContentView(R.layout.localizacion_moviles);

		cambios = false;

		// Any value below 1 becomes 7, so a day numbered 0 maps to 7 and the route days run 1 to
		// 7.
		currentDay = Util.getTodayDate().getDay();
		if (currentDay < 1) {
			currentDay = 7;
		}

		// Obtiene una referencia al Mapa de Google en un fragmento
		map = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();

		// With no map, no listeners are set and nothing is drawn, so the rest of the screen works
		// without markers.
		if (map != null) {

			// convierte la ultima posicion conocida a LatLng
			local = new LatLng(MainMenuActivity.LATITUD,
					MainMenuActivity.LONGITUD);

			// activa la capa de ubicacion actual
			map.setMyLocationEnabled(true);

			// Mueve la camara hasta la ultima localizacion y hace un zoom
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(local, 14));

			// The listener opens the info window and centers the camera itself, then picks the
			// dialog from the client's data.
			map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marcaSel) {
					marcaSel.showInfoWindow();
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(
							marcaSel.getPosition(), 14));

					// The snippet is built as id + " - " + business in agregarMarcasyLineas, so
					// the id is the text before the first " - "; for example, "C15 - Store" yields
					// "C15".
					String idCliente = marcaSel.getSnippet().substring(0,
							marcaSel.getSnippet().indexOf(" - "));

					String[] clientInfo = getClientSelected(idCliente);

					boolean hasOrders = false;
					// A client counts as having an order only when a last order id exists, is not
					// "0", and the client is not in no-sale state (ESTADO null).
					if (clientInfo[lAST_ORDER_ID] != null
							&& !clientInfo[lAST_ORDER_ID].equals("0")
							&& clientInfo[ESTADO] == null) {
						hasOrders = true;
					}

					if (!hasOrders) {
						startClientDialog(clientInfo, currentDay);
					} else {
						startClientWithOrderDialog(clientInfo, currentDay);
					}

					// Returning true consumes the tap, so the map's default marker handling does
					// not run on top of the dialog.
					return true;
				}
			});

			// Markers are draggable, and dropping one moves that client's stored location to where
			// it was dropped.
			map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

				@Override
				public void onMarkerDragStart(Marker marker) {
				}

				@Override
				public void onMarkerDragEnd(Marker marcaClienteSel) {

					// Same id extraction as the click listener, which relies on the snippet format
					// set in agregarMarcasyLineas.
					String idCliente = marcaClienteSel.getSnippet().substring(
							0, marcaClienteSel.getSnippet().indexOf(" - "));

					ClientBean cliente = ClientBeanDBManager.getInstance()
							.getClientByClientId(idCliente, currentDay + "");
					// A client not found for today's visit day is ignored, and the marker stays
					// where it was dropped until the next redraw.
					if (cliente != null) {
						cliente.setLatitud(marcaClienteSel.getPosition().latitude
								+ "");
						cliente.setLongitud(marcaClienteSel.getPosition().longitude
								+ "");

						// The new coordinates are saved first, so the redraw that follows reads
						// them back and the route line passes through the new point.
						ClientBeanDBManager.getInstance()
								.actualizarLocalizacionCliente(cliente);

						agregarMarcasyLineas();

						// A short 200 ms vibration together with the toast confirms that the drop
						// was saved.
						Vibrator var = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						var.vibrate(200);

						Toast.makeText(
								LocalizacionClientesRuta.this,
								getResources()
										.getString(
												R.string.clientes_localizacion_se_seleccionaron_coordenadas_cliente,
												(cliente.getNegocio() + " ["
														+ cliente.getAddress() + "]")),
								Toast.LENGTH_LONG).show();

						// Only the constructor is called here; whatever it does with the updated
						// client happens inside it.
						new ActualizarLocalizacionServerManager(cliente);
					}
				}

				@Override
				public void onMarkerDrag(Marker arg0) {
				}
			});

			agregarMarcasyLineas();
		}

	}

	@Override
	protected void onPause() {
		// Runs on every pause, so leaving this screen in any way restores mobile data.
		super.onPause();
		// Turns mobile data back on only when onCreate turned it off.
		if (desactivoDatosMoviles) {
			desactivoDatosMoviles = false;
			setMobileDataEnabled(getApplicationContext(), true);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the printer connection and stops its listener thread before the activity goes
		// away.
		closeBT();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Back always finishes the activity and returns true, so the default back handling never
		// runs; the result code only tells the caller whether anything changed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (cambios) {
				// se devuelve con resultado
				Intent resultIntent = new Intent();
				setResult(RESULT_OK, resultIntent);
				this.finish();
			} else {
				Intent resultIntent = new Intent();
				setResult(RESULT_CANCELED, resultIntent);
				this.finish();
			}
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK, from a detail edit, an order, a no-sale or any other child, marks changes
		// and redraws, since estado or coordinates may have changed.
		if (resultCode == RESULT_OK) {
			cambios = true;
			agregarMarcasyLineas();
		}
	}

	// Metodo que dibuja las marcas de localizacion de clientes y la ruta
	public void agregarMarcasyLineas() {

		// Limpia el mapa
		map.clear();

		// Consulta los clientes por numero de visita y por dia
		List<ClientBean> clientesRuta = ClientBeanDBManager.getInstance()
				.getAllBeansWithCondicion(
						"dia_visita = '" + currentDay
								+ "' ORDER BY orden_visita ASC ");

		// si no hay clientes en ese dia
		if (clientesRuta == null || clientesRuta.isEmpty()) {
			// The map was already cleared, so a day with no clients ends with an empty map and no
			// route line.
			return;
		}

		// Points are added in orden_visita order, so the gray line follows the visit sequence.
		// Clients without coordinates are skipped, and the line runs straight from the previous
		// located client to the next.
		opcionesRuta = new PolylineOptions();

		// Define el ancho y color de la Linea de la ruta
		opcionesRuta.width((float) 0.5);
		// Geodesic makes each segment follow the earth's curvature rather than a straight line on
		// the flat map.
		opcionesRuta.color(Color.GRAY);
		opcionesRuta.geodesic(true);

		// recorre la lista de los clientes
		for (ClientBean cliente : clientesRuta) {

			// si tiene guardada la posicion
			if (cliente.getLatitud() != null && cliente.getLongitud() != null
					&& !(cliente.getLatitud()).equals("0")
					&& !(cliente.getLongitud()).equals("0")) {
				// posicion del cliente
				LatLng posicionCliente = new LatLng(Double.valueOf(cliente
						.getLatitud()), Double.valueOf(cliente.getLongitud()));

				// color inicial para los clientes no visitados
				float colormarker = BitmapDescriptorFactory.HUE_BLUE;
				// Estado "1" is green, "2" red, "3" cyan, and anything else, including null (which
				// becomes "null" when joined to ""), stays blue.
				if (("" + cliente.getEstado()).equals("1")) {
					colormarker = BitmapDescriptorFactory.HUE_GREEN;
				} else if (("" + cliente.getEstado()).equals("2")) {
					colormarker = BitmapDescriptorFactory.HUE_RED;
				} else if (("" + cliente.getEstado()).equals("3")) {
					colormarker = BitmapDescriptorFactory.HUE_CYAN;
				}

				// Agrega un marcador por cada cliente
				map.addMarker(new MarkerOptions().draggable(true).flat(true)
						.icon(BitmapDescriptorFactory.defaultMarker(colormarker))
						.anchor(0, 1)
						.title(cliente.getVisit() + " - " + cliente.getAddress())
						.snippet(cliente.getId() + " - " + cliente.getNegocio())
						.position(posicionCliente));
				
				// Agrega una punto de la ruta
				opcionesRuta.add(posicionCliente);
			}
		}

		// agrega la ruta
		map.addPolyline(opcionesRuta);
	}

	/**
	 * Shows the actions for a client without a current order: start order, no sale, details, CRM,
	 * location, and portfolio. Every field comes from the infoClient array built by
	 * getClientSelected, and currentD is passed on to the child activities.
	 */
	public void startClientDialog(final String[] infoClient,
			final int currentD) {
		Dialog dialog = null;
		// Phones get a full-screen translucent dialog, and wide-screen devices get the same theme
		// without full screen.
		if (!Configuracion.dispositivoPantallaAmplia) {
			dialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		} else {
			dialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
		}
		dialog.setTitle(infoClient[INFO_CLIENT].trim());

		dialog.setContentView(R.layout.custom_client_dialog_layout);
		dialog.setCancelable(true);

		Button btnStartOrder = (Button) dialog
				.findViewById(R.id.b_start_order_activity);
		Button btnNoOrder = (Button) dialog
				.findViewById(R.id.b_no_order_activity);
		Button btnDetails = (Button) dialog
				.findViewById(R.id.b_info_client_activity);

		TextView txtClientPhone = (TextView) dialog
				.findViewById(R.id.tv_dialog_info_phone_client);

		TextView txtClientAdd = (TextView) dialog
				.findViewById(R.id.tv_dialog_info_address_client);

		TextView txtClientCity = (TextView) dialog
				.findViewById(R.id.tv_dialog_info_city_client);

		TextView txtClientName = (TextView) dialog
				.findViewById(R.id.tv_dialog_info_name_client);

		TextView txtBussName = (TextView) dialog
				.findViewById(R.id.tv_dialog_info_name_bussiness);

		LinearLayout ciudadCliente = (LinearLayout) dialog
				.findViewById(R.id.ciudad_cliente);

		LinearLayout telefonoCliente = (LinearLayout) dialog
				.findViewById(R.id.telefono_cliente);

		LinearLayout direccionCliente = (LinearLayout) dialog
				.findViewById(R.id.direccion_cliente);

		TextView txtCartera = (TextView) dialog
				.findViewById(R.id.tv_dialog_info_valor_cartera_cliente);

		LinearLayout valorCarteraCliente = (LinearLayout) dialog
				.findViewById(R.id.valor_cartera_cliente);

		Button btnCartera = (Button) dialog.findViewById(R.id.b_cartera_client_activity);

		// The text starts empty so the check further down hides the portfolio row and button
		// unless a positive value was parsed.
		txtCartera.setText("");

		LinearLayout alertaubicacion = (LinearLayout) dialog
				.findViewById(R.id.tv_dialog_info_name_bussiness_sin_ubicacion);

		LinearLayout alertafechaespecial = (LinearLayout) dialog
				.findViewById(R.id.tv_dialog_info_name_bussiness_fechas_especiales);

		//Alerta de sin ubicacion en el cilente
		if (infoClient[SIN_LATITUD_LONGITUD].equals("1")) {
			// Visibility uses the View constants through ScrollView. The alert shows only for "1".
			alertaubicacion.setVisibility(ScrollView.VISIBLE);
		} else {
			alertaubicacion.setVisibility(ScrollView.GONE);
		}

		// "0" means a special date matches today, so that is the case that shows the alert.
		if (infoClient[SIN_FECHAS_ESPECIALES].equals("0")) {
			alertafechaespecial.setVisibility(ScrollView.VISIBLE);
		} else {
			alertafechaespecial.setVisibility(ScrollView.GONE);
		}

		// Mostrar el valor de cartera del cliente.
		if (infoClient[VALOR_CARTERA] != null) {
			// A value that fails to parse is ignored. For example, "1500.5" is shown formatted as
			// currency, while "0", "-3" or "abc" leave the text empty and the row hidden.
			try {
				double valorCartera = Double.valueOf(infoClient[VALOR_CARTERA]);
				if (valorCartera > 0) {
					txtCartera.setText(Util.getDoubleAsCurrency(valorCartera
							+ ""));
				}
			} catch (Exception e) {
			}
		}

		if (Util.isEmptyValidation(txtCartera.getText().toString())) {
			valorCarteraCliente.setVisibility(ScrollView.GONE);
			btnCartera.setVisibility(ScrollView.GONE);
		}

		// Nombre del cliente
		txtClientName.setText(infoClient[NAME_CLIENT].trim());

		// Negocio del cliente
		txtBussName.setText(infoClient[INFO_CLIENT].trim());

		// The length is taken before trimming, so a phone value of fewer than 5 characters hides
		// the phone row entirely; the same rule applies to the address below.
		if (infoClient[PHONE_CLIENT].length() < 5) {
			telefonoCliente.setVisibility(ScrollView.GONE);
		} else {
			txtClientPhone.setText(infoClient[PHONE_CLIENT].trim());
		}

		if (infoClient[ADDRESS_CLIENT].length() < 5) {
			direccionCliente.setVisibility(ScrollView.GONE);
		} else {
			txtClientAdd.setText(infoClient[ADDRESS_CLIENT].trim());
		}

		// A city of "" (getClientSelected's fallback when no city record exists) hides the city
		// row.
		if (infoClient[CITY_CLIENT].length() < 1) {
			ciudadCliente.setVisibility(ScrollView.GONE);
		} else {
			txtClientCity.setText(infoClient[CITY_CLIENT].trim());
		}

		Button btnCRM = (Button) dialog.findViewById(R.id.b_crm_client_activity);
		// Final copy so each button listener can close the dialog after it starts its activity.
		final Dialog dialog1 = dialog;
		// Opens the CRM screen with the client id and the visit day as extras.
		btnCRM.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SparseArray<String> nombres = new SparseArray<String>(2);
				nombres.append(0, "CLIENT_ID_KEY");
				nombres.append(1, "DAY_SELECTED_ID_KEY");

				SparseArray<String> valores = new SparseArray<String>(2);
				valores.append(0, infoClient[ID_CLIENT]);
				valores.append(1, String.valueOf(currentD));

				ActivityUtils
				.moveToActivityWithoutFinishCurrentActivity(
						LocalizacionClientesRuta.this,
						ClienteCRMActivity.class, nombres,
						valores);
				dialog1.dismiss();
			}
		});

		Button btnUbicacion = (Button) dialog.findViewById(R.id.b_ubicacion_client_activity);
		// Opens the single-client location screen with the same id and day extras as the CRM
		// button.
		btnUbicacion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SparseArray<String> nombres = new SparseArray<String>(2);
				nombres.append(0, "CLIENT_ID_KEY");
				nombres.append(1, "DAY_SELECTED_ID_KEY");

				SparseArray<String> valores = new SparseArray<String>(2);
				valores.append(0, infoClient[ID_CLIENT]);
				valores.append(1, String.valueOf(currentD));

				ActivityUtils
						.moveToActivityWithoutFinishCurrentActivity(
								LocalizacionClientesRuta.this,
								LocalizacionClientes.class, nombres,
								valores);
				dialog1.dismiss();
			}
		});
		
		// Checks run in this order: end-of-day validity, then the date check, then the route order
		// when route mode is on. Only then does the survey gate decide between the survey and the
		// order screen.
		btnStartOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// When the working day is no longer valid, only a toast is shown and the dialog
				// stays open.
				if (EndServiceConstants.isStillValidDate()) {
				    boolean continuar = true;
					String fechaDispositivo = Util.getCurrentDeviceDateAsString().replaceAll("/", "-");
					String fechaPedidos = Util.getCurrentDateAsString().replaceAll("/", "-");
					// When Util.isDateCadenaAnteriorAOtra returns true for the device date and the
					// order date, both with '/' replaced by '-', the order is blocked with an
					// error message.
					if(Util.isDateCadenaAnteriorAOtra(fechaDispositivo, fechaPedidos, 1)) {
						continuar = false;
						new Mensaje().showErrorMensaje("Error Fecha", "Por favor verifique la fecha de pedidos. ", "Ok", LocalizacionClientesRuta.this);
					} else {
						//si tiene habilitado el modo ruta
						if (PreferencesUtils.loadSaleRuta()) {
							//si el siguiente cliente a visitar no es el que dio step para iniciar el pedido
							if (!ClientBeanDBManager.getInstance().isNextClientId(currentD, infoClient[ID_CLIENT])) {
								// In route mode, picking a client other than the next one to visit
								// does not block the order; it leads to the leaving-route
								// confirmation below.
								continuar = false;
							}
						}
					}

                    // Clients that already answered the survey ("0" means not yet answered) and
                    // apps without a survey go straight to the order screen.
                    if (continuar) {
                        //si la aplicacion tiene encuesta
                        if (PreferencesUtils.loadTieneEncuesta()) {
                            ClientBean clienteSel = ClientBeanDBManager.getInstance().getBean(infoClient[ID_CLIENT]);

                            //si al cliente todavia no se le ha aplicado encuesta
                            if(clienteSel.getSurvey().equals("0")) {
                                iniciarDialogoEcuesta(infoClient[ID_CLIENT], currentD);

                            } else {
                                showStartOrderAction(infoClient[ID_CLIENT], currentD);
                            }

                        } else {
                            showStartOrderAction(infoClient[ID_CLIENT], currentD);
                        }

                        dialog1.dismiss();
                    } else {
                        // The client dialog closes first, and only a yes on the confirmation runs
                        // the same survey gate as the normal path.
                        dialog1.dismiss();
                        // opcion SI
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // -1 is DialogInterface.BUTTON_POSITIVE, the yes button; any other
                                // button does nothing.
                                if (("" + which).equals("-1")) {


                                    //si la aplicacion tiene encuesta
                                    if (PreferencesUtils.loadTieneEncuesta()) {
                                        ClientBean clienteSel = ClientBeanDBManager.getInstance().getBean(infoClient[ID_CLIENT]);

                                        //si al cliente todavia no se le ha aplicado encuesta
                                        if(clienteSel.getSurvey().equals("0")) {
                                            iniciarDialogoEcuesta(infoClient[ID_CLIENT], currentD);

                                        } else {
                                            showStartOrderAction(infoClient[ID_CLIENT], currentD);
                                        }

                                    } else {
                                        showStartOrderAction(infoClient[ID_CLIENT], currentD);
                                    }
                                }
                            }
                        };

                        // Mostrar el mensaje de confirmación
                        message.showYesNoMensaje(getResources().getString(R.string.label_alerta), getResources().getString(R.string.label_esta_saliendo_ruta), getResources().getString(R.string.label_si), getResources().getString(R.string.label_no), listener, LocalizacionClientesRuta.this);
                    }

				} else {
					// Past the end of the working day, starting an order is refused with a styled
					// toast.
					APPUtils.generateToastStyled(
							R.string.funcion_deshabilitada_por_fin_dia).show();
				}

			}
		});

		// Records a no-sale. It passes the last no-sale id when the client is already in no-sale
		// state, and no order id otherwise.
		btnNoOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String fechaDispositivo = Util.getCurrentDeviceDateAsString().replaceAll("/", "-");
				String fechaPedidos = Util.getCurrentDateAsString().replaceAll("/", "-");
				// Same date guard as the start-order button, checked before the working-day check.
				if(Util.isDateCadenaAnteriorAOtra(fechaDispositivo, fechaPedidos, 1)) {
					new Mensaje().showErrorMensaje("Error Fecha", "Por favor verifique la fecha de pedidos. ", "Ok", LocalizacionClientesRuta.this);
				} else {
					if (infoClient[ESTADO] == null) {

						if (EndServiceConstants.isStillValidDate()) {
							showNoBuyAction(infoClient[ID_CLIENT], currentD, null);
							dialog1.dismiss();
						} else {
							APPUtils.generateToastStyled(R.string.funcion_deshabilitada_por_fin_dia).show();
						}

					} else {
						if (EndServiceConstants.isStillValidDate()) {
							showNoBuyAction(infoClient[ID_CLIENT], currentD, infoClient[lAST_ORDER_ID]);
							dialog1.dismiss();
						} else {
							APPUtils.generateToastStyled(R.string.funcion_deshabilitada_por_fin_dia).show();
						}
					}
				}
			}
		});

		// Opens client details for result, so an edit that returns RESULT_OK redraws the map.
		btnDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDetailsAction(infoClient[ID_CLIENT], currentD);
				dialog1.dismiss();
			}
		});

		// Opens the portfolio screen keyed by client code only. The button is hidden above when no
		// positive portfolio value was found.
		btnCartera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SparseArray<String> nombres = new SparseArray<String>(1);
				nombres.append(0, CarteraActivity.CODIGO_CLIENTE);

				SparseArray<String> valores = new SparseArray<String>(1);
				valores.append(0, infoClient[ID_CLIENT]);

				ActivityUtils
						.moveToActivityWithoutFinishCurrentActivity(
								LocalizacionClientesRuta.this,
								CarteraActivity.class, nombres,
								valores);
				dialog1.dismiss();
			}
		});
		// The dialog is cancelable, so back or a tap outside closes it without any action.
		dialog.show();
	}
	
	/**
	 * Builds one view per survey question from the database, then validates and stores the answers
	 * when OK is pressed. On success it marks the client as surveyed, saves all answers, calls
	 * ServerApiJSON.sendEncuestas, closes, and only then starts the order. Cancelling the dialog
	 * starts nothing.
	 */
	private void iniciarDialogoEcuesta(final String cliente, final int currentD) {
        //Se abre el Dialog
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);

        // Asociar layout al dialog
        dialog.setContentView(R.layout.custom_survey_container_dialog);

        // contenedor de las preguntas de la encuesta
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.surveyContainer);

        //se llenan las preguntas
        List<EncuestaBean> preguntas = EncuestaBeanDBManager.getInstance().getAllBeans();
        // Looked up by the same text keys used for layoutsPreguntas, so each view is matched to
        // its question definition when OK is pressed.
        final HashMap<String, EncuestaBean> mapaPreguntas = EncuestaBeanDBManager.getInstance().getAllBeansMap();
        // A fresh map each time, so answers from a previously opened survey are never read.
        layoutsPreguntas = new HashMap<>();
        for(EncuestaBean pregunta : preguntas) {
            //si la pregunta es numero
            if(pregunta.getTipoRta().equals("2")) {
                // Type "2" uses the integer-answer layout, "1" the free-text layout, and any other
                // type a radio group built from the question's options.
                LinearLayout linearLayoutPregunta = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_layout_integer_question, null);

                TextView tvPregunta = (TextView) linearLayoutPregunta.findViewById(R.id.textoPregunta);
                tvPregunta.setText(pregunta.getTexto());

                // Keyed by question id; a repeated id would replace the earlier entry in the map
                // while both views stay in the dialog.
                layoutsPreguntas.put(pregunta.getPreguntaId() + "", linearLayoutPregunta);

                linearLayout.addView(linearLayoutPregunta);

            } else if(pregunta.getTipoRta().equals("1")) {
                LinearLayout linearLayoutPregunta = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_layout_alpha_question, null);

                TextView tvPregunta = (TextView) linearLayoutPregunta.findViewById(R.id.textoPregunta);
                tvPregunta.setText(pregunta.getTexto());

                layoutsPreguntas.put(pregunta.getPreguntaId() + "", linearLayoutPregunta);

                linearLayout.addView(linearLayoutPregunta);
            } else {
                LinearLayout linearLayoutPregunta = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_layout_options_question, null);

                TextView tvPregunta = (TextView) linearLayoutPregunta.findViewById(R.id.textoPregunta);
                tvPregunta.setText(pregunta.getTexto());

                RadioGroup rgRespuesta = (RadioGroup) linearLayoutPregunta.findViewById(R.id.rdgGrupoRespuesta);

                // Each radio button gets its option's index as id (0, 1, 2, ...), so the checked
                // id indexes straight back into getOpcion(); the third option, for example, has id
                // 2 and maps to opcion[2].
                String[] opciones = pregunta.getOpcion();
                int contador = 0;
                rgRespuesta.setOrientation(RadioGroup.VERTICAL);
                for(String opcion : opciones) {
                    RadioButton rb = new RadioButton(this);
                    rb.setId(contador);
                    contador ++;
                    rb.setText(opcion);

                    rgRespuesta.addView(rb);
                }

                layoutsPreguntas.put(pregunta.getPreguntaId() + "", linearLayoutPregunta);

                linearLayout.addView(linearLayoutPregunta);
            }
        }

        // Configurar boton OK
        Button next = (Button) dialog.findViewById(R.id.b_navigation_bar_ok);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The HashMap order is not the on-screen order. The loop stops at the first
                // unanswered question it meets and saves nothing.
                Iterator<Map.Entry<String, LinearLayout>> iteradorPreguntas = layoutsPreguntas.entrySet().iterator();

                boolean error = false;
                List<EncuestaRespuestaBean> respuestasSeleccionadas = new ArrayList<>();
                while(iteradorPreguntas.hasNext()) {
                    Map.Entry<String, LinearLayout> obj = iteradorPreguntas.next();

                    LinearLayout lyPregunta = obj.getValue();

                    EncuestaBean bean = mapaPreguntas.get(obj.getKey() + "");

                    if(bean.getTipoRta().equals("1")) {
                        EditText textoRespuesta = (EditText) lyPregunta.findViewById(R.id.respuestaPregunta);
                        // Free-text and integer answers use the same check: empty text counts as
                        // unanswered.
                        if(Util.isEmptyValidation(textoRespuesta.getText().toString())) {
                            error = true;
                            break;
                        } else {
                            EncuestaRespuestaBean erb = new EncuestaRespuestaBean();
                            erb.setEncuesta(bean.getEncuestaId());
                            erb.setIdCliente(cliente);
                            // Each answer is tagged with the last known position from
                            // MainMenuActivity at the moment OK is pressed.
                            erb.setLatitud(MainMenuActivity.LATITUD + "");
                            erb.setLongitud(MainMenuActivity.LONGITUD + "");
                            erb.setPregunta(bean.getPreguntaId());
                            erb.setOpcion(textoRespuesta.getText().toString());
                            respuestasSeleccionadas.add(erb);
                        }
                    } else if(bean.getTipoRta().equals("2")) {
                        EditText textoRespuesta = (EditText) lyPregunta.findViewById(R.id.respuestaPregunta);
                        if(Util.isEmptyValidation(textoRespuesta.getText().toString())) {
                            error = true;
                            break;
                        } else {
                            EncuestaRespuestaBean erb = new EncuestaRespuestaBean();
                            erb.setEncuesta(bean.getEncuestaId());
                            erb.setIdCliente(cliente);
                            erb.setLatitud(MainMenuActivity.LATITUD + "");
                            erb.setLongitud(MainMenuActivity.LONGITUD + "");
                            erb.setPregunta(bean.getPreguntaId());
                            erb.setOpcion(textoRespuesta.getText().toString());
                            respuestasSeleccionadas.add(erb);
                        }
                    } else {
                        RadioGroup radioRespuesta = (RadioGroup) lyPregunta.findViewById(R.id.rdgGrupoRespuesta);
                        // A negative id means no option is checked.
                        if(radioRespuesta.getCheckedRadioButtonId() < 0) {
                            error = true;
                            break;
                        } else {
                            EncuestaRespuestaBean erb = new EncuestaRespuestaBean();
                            erb.setEncuesta(bean.getEncuestaId());
                            erb.setIdCliente(cliente);
                            erb.setLatitud(MainMenuActivity.LATITUD + "");
                            erb.setLongitud(MainMenuActivity.LONGITUD + "");
                            erb.setPregunta(bean.getPreguntaId());
                            erb.setOpcion(bean.getOpcion()[radioRespuesta.getCheckedRadioButtonId()]);
                            respuestasSeleccionadas.add(erb);
                        }
                    }
                }

                //si no hay error, quiere decir que se llenaron todas las preguntas
                if(!error) {
                    // Only reached when every question was answered. The client is flagged "1"
                    // first, so the survey gate skips this client next time.
                    ClientBeanDBManager.getInstance().updateBeanEncuesta(cliente, "1");

                    //se almacena la encuesta en la base de datos
                    EncuestaRespuestaBeanDBManager.getInstance().addAllBean(respuestasSeleccionadas);

                    //se comunica al servidor
                    ServerApiJSON.sendEncuestas();

                    dialog.dismiss();

                    showStartOrderAction(cliente, currentD);
                } else {
                    // On any missing answer the dialog stays open with everything typed so far.
                    Toast.makeText(LocalizacionClientesRuta.this, R.string.label_error_llenar_encuesta, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Cancelable, so the user can leave the survey; the client stays at "0" and is asked again
        // on the next order attempt.
        dialog.setCancelable(true);
        dialog.show();
    }

	/**
	 * Dialog for a client whose last order exists and who is not in no-sale state. It adds
	 * edit-order, invoice print and e-mail actions, and its start-order button skips the route and
	 * survey checks of the plain dialog.
	 */
	public void startClientWithOrderDialog(final String[] infoClient,
			final int currentD) {
		Dialog dialog = null;
		if (!Configuracion.dispositivoPantallaAmplia) {
			dialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		} else {
			dialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
		}
		dialog.setTitle(infoClient[INFO_CLIENT].trim());

		dialog.setContentView(R.layout.custom_client_order_dialog_layout);
		dialog.setCancelable(true);

		Button btnCartera= (Button) dialog.findViewById(R.id.b_cartera_client_activity);
		Button btnStartOrder = (Button) dialog.findViewById(R.id.b_start_order_activity);
		Button btnNoOrder = (Button) dialog.findViewById(R.id.b_no_order_activity);
		Button btnDetails = (Button) dialog.findViewById(R.id.b_info_client_activity);
		Button btnEdit = (Button) dialog.findViewById(R.id.b_edit_order_activity);

		TextView txtClientPhone = (TextView) dialog.findViewById(R.id.tv_dialog_info_phone_client);

		TextView txtClientAdd = (TextView) dialog.findViewById(R.id.tv_dialog_info_address_client);

		TextView txtClientCity = (TextView) dialog.findViewById(R.id.tv_dialog_info_city_client);

		TextView txtClientName = (TextView) dialog.findViewById(R.id.tv_dialog_info_name_client);

		LinearLayout ciudadCliente = (LinearLayout) dialog.findViewById(R.id.ciudad_cliente);

		LinearLayout telefonoCliente = (LinearLayout) dialog.findViewById(R.id.telefono_cliente);

		LinearLayout direccionCliente = (LinearLayout) dialog.findViewById(R.id.direccion_cliente);

		TextView txtBussName = (TextView) dialog.findViewById(R.id.tv_dialog_info_name_bussiness);
		TextView txtCartera = (TextView) dialog.findViewById(R.id.tv_dialog_info_valor_cartera_cliente);

		LinearLayout valorCarteraCliente = (LinearLayout) dialog.findViewById(R.id.valor_cartera_cliente);
		// Nombre del cliente
		txtClientName.setText(infoClient[NAME_CLIENT].trim());

		// Negocio del cliente
		txtBussName.setText(infoClient[INFO_CLIENT].trim());

		// The edit button label ends with the product count of the last order from the PRODUCTS
		// slot, for example "(3)".
		btnEdit.setText(getResources().getString(R.string.modificar_pedido)
				+ "(" + infoClient[PRODUCTS].trim() + ")");


		LinearLayout alertaubicacion = (LinearLayout) dialog
				.findViewById(R.id.tv_dialog_info_name_bussiness_sin_ubicacion);

		LinearLayout alertafechaespecial = (LinearLayout) dialog
				.findViewById(R.id.tv_dialog_info_name_bussiness_fechas_especiales);

		//Alerta de sin ubicacion en el cilente
		if (infoClient[SIN_LATITUD_LONGITUD].equals("1")) {
			alertaubicacion.setVisibility(ScrollView.VISIBLE);
		} else {
			alertaubicacion.setVisibility(ScrollView.GONE);
		}

		if (infoClient[SIN_FECHAS_ESPECIALES].equals("0")) {
			alertafechaespecial.setVisibility(ScrollView.VISIBLE);
		} else {
			alertafechaespecial.setVisibility(ScrollView.GONE);
		}


		if (infoClient[PHONE_CLIENT].length() < 5) {
			telefonoCliente.setVisibility(ScrollView.GONE);
		} else {
			txtClientPhone.setText(infoClient[PHONE_CLIENT].trim());
		}

		if (infoClient[ADDRESS_CLIENT].length() < 5) {
			direccionCliente.setVisibility(ScrollView.GONE);
		} else {
			txtClientAdd.setText(infoClient[ADDRESS_CLIENT].trim());
		}

		if (infoClient[CITY_CLIENT].length() < 1) {
			ciudadCliente.setVisibility(ScrollView.GONE);
		} else {
			txtClientCity.setText(infoClient[CITY_CLIENT].trim());
		}

		Button btnImprimir = (Button) dialog.findViewById(R.id.b_imprimir_orden_cliente);
		Button btnEnviar = (Button) dialog.findViewById(R.id.b_enviar_al_correo_factura);

		// With printing enabled, the e-mail button is always wired. The print button is wired only
		// in auto-sale mode with a stored printer MAC of exactly 12 characters; in every other
		// case its row is hidden. With printing disabled, both rows are hidden.
		if (PreferencesUtils.loadImpresion()) {

			if (PreferencesUtils.loadAutoventa()) {
				String macProbar = PreferencesUtils.getPreference("TAG_IMPR_MAC");
				// The MAC is stored as 12 characters without separators, which
				// impresionFacturaActual splits into colon-separated pairs.
				if (macProbar != null && macProbar.length() == 12) {
					btnImprimir.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ClientOrderBean orden = ClientOrderDBBeanDBManager
									.getInstance().getBean(infoClient[lAST_ORDER_ID]);
							// Prints a copy of the last order without e-mailing it (enviar false,
							// imprimir true).
							impresionFacturaActual(orden, true, false, true);
						}
					});

				} else {
					LinearLayout lyImprimir = (LinearLayout) dialog.findViewById(R.id.ly_imprimir_orden_cliente);
					lyImprimir.setVisibility(LinearLayout.GONE);
				}

			} else {
				LinearLayout lyImprimir = (LinearLayout) dialog.findViewById(R.id.ly_imprimir_orden_cliente);
				lyImprimir.setVisibility(LinearLayout.GONE);
			}

			btnEnviar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClientOrderBean orden = ClientOrderDBBeanDBManager
							.getInstance().getBean(infoClient[lAST_ORDER_ID]);
					// E-mails a copy without printing it (enviar true, imprimir false).
					impresionFacturaActual(orden, true, true, false);
				}
			});
		} else {
			LinearLayout lyImprimir = (LinearLayout) dialog.findViewById(R.id.ly_imprimir_orden_cliente);
			LinearLayout lyEnviar = (LinearLayout) dialog.findViewById(R.id.ly_enviar_al_correo_factura);
			lyImprimir.setVisibility(LinearLayout.GONE);
			lyEnviar.setVisibility(LinearLayout.GONE);
		}

		// Same portfolio rule as the plain dialog: the row and button stay only for a positive
		// parsed value.
		txtCartera.setText("");
		// Mostrar el valor de cartera del cliente.
		if (infoClient[VALOR_CARTERA] != null) {
			try {
				double valorCartera = Double.valueOf(infoClient[VALOR_CARTERA]);
				if (valorCartera > 0) {
					txtCartera.setText(Util.getDoubleAsCurrency(valorCartera
							+ ""));
				}
			} catch (Exception e) {
			}
		}

		if (Util.isEmptyValidation(txtCartera.getText().toString())) {
			valorCarteraCliente.setVisibility(ScrollView.GONE);
			btnCartera.setVisibility(ScrollView.GONE);
		}

		Button btnCRM = (Button) dialog.findViewById(R.id.b_crm_client_activity);
		final Dialog dialog1 = dialog;
		btnCRM.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the plain dialog, this CRM call passes only the client id, not the visit
				// day.
				SparseArray<String> nombres = new SparseArray<String>(1);
				nombres.append(0, "CLIENT_ID_KEY");

				SparseArray<String> valores = new SparseArray<String>(1);
				valores.append(0, infoClient[ID_CLIENT]);

				ActivityUtils
				.moveToActivityWithoutFinishCurrentActivity(
						LocalizacionClientesRuta.this,
						ClienteCRMActivity.class, nombres,
						valores);
				dialog1.dismiss();
			}
		});

		Button btnUbicacion = (Button) dialog.findViewById(R.id.b_ubicacion_client_activity);
		btnUbicacion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SparseArray<String> nombres = new SparseArray<String>(1);
				nombres.append(0, "CLIENT_ID_KEY");

				SparseArray<String> valores = new SparseArray<String>(1);
				valores.append(0, infoClient[ID_CLIENT]);

				ActivityUtils
						.moveToActivityWithoutFinishCurrentActivity(
								LocalizacionClientesRuta.this,
								LocalizacionClientes.class, nombres,
								valores);
				dialog1.dismiss();
			}
		});
		// This path only checks the date and the working day, then starts a new order for the
		// client.
		btnStartOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String fechaDispositivo = Util.getCurrentDeviceDateAsString().replaceAll("/", "-");
				String fechaPedidos = Util.getCurrentDateAsString().replaceAll("/", "-");
				if(Util.isDateCadenaAnteriorAOtra(fechaDispositivo, fechaPedidos, 1)) {
					new Mensaje().showErrorMensaje("Error Fecha", "Por favor verifique la fecha de pedidos. ", "Ok", LocalizacionClientesRuta.this);
				} else {
					if (EndServiceConstants.isStillValidDate()) {
					showStartOrderAction(infoClient[ID_CLIENT], currentD);
					dialog1.dismiss();
				} else {
					APPUtils.generateToastStyled(R.string.funcion_deshabilitada_por_fin_dia).show();
				}
			}
		}});

		// Always passes the last order id, so the no-sale screen receives the existing order.
		btnNoOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String fechaDispositivo = Util.getCurrentDeviceDateAsString().replaceAll("/", "-");
				String fechaPedidos = Util.getCurrentDateAsString().replaceAll("/", "-");
				if(Util.isDateCadenaAnteriorAOtra(fechaDispositivo, fechaPedidos, 1)) {
					new Mensaje().showErrorMensaje("Error Fecha", "Por favor verifique la fecha de pedidos. ", "Ok", LocalizacionClientesRuta.this);
				} else {
					if (EndServiceConstants.isStillValidDate()) {
						showNoBuyAction(infoClient[ID_CLIENT], currentD, infoClient[lAST_ORDER_ID]);
						dialog1.dismiss();
					} else {
						APPUtils.generateToastStyled(R.string.funcion_deshabilitada_por_fin_dia).show();
					}
				}

			}
		});

		btnDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDetailsAction(infoClient[ID_CLIENT], currentD);
				dialog1.dismiss();
			}
		});

		// Reopens the existing order by passing its id to the order screen. Only the date check
		// applies, not the working-day check.
		btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String fechaDispositivo = Util.getCurrentDeviceDateAsString().replaceAll("/", "-");
				String fechaPedidos = Util.getCurrentDateAsString().replaceAll("/", "-");
				if(Util.isDateCadenaAnteriorAOtra(fechaDispositivo, fechaPedidos, 1)) {
					new Mensaje().showErrorMensaje("Error Fecha", "Por favor verifique la fecha de pedidos. ", "Ok", LocalizacionClientesRuta.this);
				} else {
					showStartOrderAction(infoClient[ID_CLIENT], currentD,
							infoClient[lAST_ORDER_ID]);
					dialog1.dismiss();
				}
			}
		});

		btnCartera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SparseArray<String> nombres = new SparseArray<String>(1);
				nombres.append(0, CarteraActivity.CODIGO_CLIENTE);

				SparseArray<String> valores = new SparseArray<String>(1);
				valores.append(0, infoClient[ID_CLIENT]);

				ActivityUtils
						.moveToActivityWithoutFinishCurrentActivity(
								LocalizacionClientesRuta.this,
								CarteraActivity.class, nombres,
								valores);
				dialog1.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Opens the client edit screen for result under EDIT_CLIENT_CODE_REQUEST; a RESULT_OK reply
	 * triggers a redraw through onActivityResult. currentD is not passed on.
	 */
	public void showDetailsAction(String idClient, int currentD) {
		SparseArray<String> nombres = new SparseArray<String>(2);
		nombres.append(0,	ClienteNuevoActivity.CODIGO_CLIENTE_MODIFICAR);
        nombres.append(1, ClienteNuevoActivity.CODIGO_CLIENTE_MODIFICAR);

		SparseArray<String> valores = new SparseArray<String>(2);
		valores.append(0,	idClient);
        valores.append(1,	"");

		ActivityUtils.moveToActivityWithoutFinishCurrentActivityWithResponse(this,
				ClienteNuevoActivity.class, nombres, valores, EDIT_CLIENT_CODE_REQUEST);
	}

	/**
	 * Opens the no-sale screen through the shared helper, so it receives the same id, day and
	 * optional order-id extras as the order screen.
	 */
	public void showNoBuyAction(String idClient, int currentD,
			String clientOrderId) {
		move2ActivityIfAClientIsSelected(ClientNoBuyActivity.class, idClient,
				currentD, clientOrderId);
	}

	/**
	 * Starts a new order: no order id is passed on.
	 */
	public void showStartOrderAction(final String idClient, final int currentD) {
		showStartOrderAction(idClient, currentD, null);
	}

	public void showStartOrderAction(final String idClient, final int currentD,
			final String clientOrderId) {
		// The activity start runs on a separate, named thread instead of the click thread; only
		// the launch happens there.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				move2ActivityIfAClientIsSelected(CreateNewOrderActivity.class,
						idClient, currentD, clientOrderId);
			}
		});
		t.setName("STARTING_["
				+ CreateNewOrderActivity.class.getName() + "]");
		t.start();
	}

	/**
	 * Does nothing when clientId is null. Otherwise it starts the activity for result with request
	 * code 10 and three extras, the order id possibly null.
	 */
	private void move2ActivityIfAClientIsSelected(Class<?> activityClass,
			String clientId, int currentD, String clientOrderId) {
		if (clientId != null) {
			SparseArray<String> nombres = new SparseArray<String>(3);
			nombres.append(0, "CLIENT_ID_KEY");
			nombres.append(1, "DAY_SELECTED_ID_KEY");
			nombres.append(2, "CLIENT_ORDER_ID_KEY");

			SparseArray<String> valores = new SparseArray<String>(3);
			valores.append(0, clientId);
			valores.append(1, String.valueOf(currentD));
			valores.append(2, (clientOrderId == null) ? null : clientOrderId);

			ActivityUtils.moveToActivityWithoutFinishCurrentActivityWithResponse(
					this, activityClass, nombres, valores, 10);
		}
	}

	/**
	 * Reads the client for today's visit day and fills every slot of the info array, resolving the
	 * city code to a name (or "") and working out the location flag, the special-date flag, the
	 * last order or no-sale id, and the product count.
	 */
	private String[] getClientSelected(String clienteId) {
		String[] valores = new String[INFO_VALUES];
		valores[ID_CLIENT] = clienteId;
		ClientBean cliente = ClientBeanDBManager.getInstance()
				.getClientByClientId(valores[ID_CLIENT], currentDay + "");

		valores[INFO_CLIENT] = cliente.getNegocio();
		valores[PHONE_CLIENT] = cliente.getTelefono();
		valores[ADDRESS_CLIENT] = cliente.getDireccion();
		String valor = cliente.getCiudad();
		CiudadBean bean = CiudadBeanDBManager.getInstance().getBean(valor);
		valores[CITY_CLIENT] = (bean != null) ? bean.getCiudadNombre() : "";
		valores[NAME_CLIENT] = cliente.getName();
		valores[VALOR_CARTERA] = cliente.getValorCartera();
		// si no tiene latitud o longitud
		if (Util.isEmptyValidation(cliente.getLatitud())
				|| Util.isEmptyValidation(cliente.getLongitud())
				|| cliente.getLatitud().equals("0")
				|| cliente.getLongitud().equals("0")) {
			// "1" means the latitude or longitude is empty or "0", and the dialogs show the
			// no-location alert on "1".
			valores[SIN_LATITUD_LONGITUD] = "1";
		} else {
			valores[SIN_LATITUD_LONGITUD] = "0";
		}

		// The first four characters of each date string are dropped and the rest compared, so only
		// the trailing part of the date has to match today.
		String fechaReferencia = Util.getTodayDateBean().getDate().substring(4);
		if (!Util.isEmptyValidation(cliente.getFechaNacimiento())
				&& cliente.getFechaNacimiento().substring(4)
				.equals(fechaReferencia)) {
			valores[SIN_FECHAS_ESPECIALES] = "0";
		} else if (!Util.isEmptyValidation(cliente.getFechaAniversario())
				&& cliente.getFechaAniversario().substring(4)
				.equals(fechaReferencia)) {
			valores[SIN_FECHAS_ESPECIALES] = "0";
		} else if (!Util.isEmptyValidation(cliente.getConyugeFechaNacimiento())
				&& cliente.getConyugeFechaNacimiento().substring(4)
				.equals(fechaReferencia)) {
			valores[SIN_FECHAS_ESPECIALES] = "0";
		} else {
			// Children's birth dates are matched in the database with LIKE '%' + remainder, that
			// is, any stored date ending with today's trailing part.
			List<HijoClienteBean> hijos = HijoClienteBeanDbManager.getInstance().getAllBeansWithCondicion(
					"codigo_cliente='" + cliente.getId()
					+ "' AND fecha_nacimiento LIKE '%"
					+ fechaReferencia + "' ");
			if (hijos != null && !hijos.isEmpty()) {
				valores[SIN_FECHAS_ESPECIALES] = "0";
			} else {
				valores[SIN_FECHAS_ESPECIALES] = "1";
			}
		}
		
		// si el estado del cliente es no venta
		if (("" + cliente.getEstado()).equals("2")) {
			// For a no-sale client the last no-sale id takes the order slot and ESTADO is "2", so
			// the marker click opens the plain dialog.
			valores[lAST_ORDER_ID] = ClientBeanDBManager.getInstance()
					.getClientLastNoBuy(valores[ID_CLIENT], currentDay + "");
			valores[ESTADO] = "2";
		} else {
			// For every other estado the last order id is stored and ESTADO stays null, which
			// together with a non-"0" id opens the order dialog.
			valores[lAST_ORDER_ID] = ClientBeanDBManager.getInstance()
					.getClientLastOrder(valores[ID_CLIENT], currentDay + "");
			valores[ESTADO] = null;
		}

		// If counting the products fails, the error is logged and PRODUCTS stays null; the rest of
		// the array is still returned.
		try {
			valores[PRODUCTS] = ""
					+ ClientOrderProductDBBeanDBManager.getInstance()
					.getContadorProductosOrden(
							valores[lAST_ORDER_ID] + "", valores[ID_CLIENT]);
		} catch (Exception e) {
			RegistroLog
			.error("ERROR CALCULANDO DATOS DE PRODUCTOS Y ULTIMO PEDIDO DEL CLIENTE");
			RegistroLog.error(e);
		}

		return valores;
	}

	/**
	 * Reaches the ConnectivityManager's private mService field by reflection and calls its
	 * setMobileDataEnabled(boolean). A missing field or method or a refused call only produces a
	 * log entry, and the data state is left as it was.
	 */
	private void setMobileDataEnabled(Context context, boolean enabled) {
		try {
			ConnectivityManager conman = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			Class<?> conmanClass = Class.forName(conman.getClass().getName());

			Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");

			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField.get(conman);
			Class<?> iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
		} catch (Exception e) {
			RegistroLog.error(e);
		}
	}

	/**
	 * Built fresh on each e-mail send as a comma-wrapped list of recipients; the sending thread
	 * reads its own final copy.
	 */
	String mails = "";

	/**
	 * Formats the order as fixed-width text: header, document type, date, seller, vehicle, client,
	 * business, code and NIT, address, product lines, totals with one row per IVA rate, signature
	 * lines and footer. copia is not used here. enviar mails the text and imprimir sends it to the
	 * Bluetooth printer; both may run in one call.
	 */
	private void impresionFacturaActual(final ClientOrderBean orden,
			boolean copia, boolean enviar, boolean imprimir) {
		APPUtils.generateToastStyled(R.string.enviando_impresion).show();

		String MAC = null;
		String temp = PreferencesUtils.getPreference("TAG_IMPR_MAC");
		// Any stored value longer than 9 characters is split into pairs with the last pair
		// open-ended; for example, "112233445566" becomes "11:22:33:44:55:66".
		if (temp != null && temp.length() > 9) {
			MAC = temp.substring(0, 2) + ":" + temp.substring(2, 4) + ":"
					+ temp.substring(4, 6) + ":" + temp.substring(6, 8) + ":"
					+ temp.substring(8, 10) + ":" + temp.substring(10);
		}

		// Line width in characters: 34 unless the preference holds a parseable integer.
		int caracteres = 34;
		try {
			caracteres = Integer.parseInt(PreferencesUtils
					.getPreference("TAG_IMPR_CARACTERES_LINEA"));
		} catch (Exception e) {
		}
		// The label column is 10 wide: each label is padded to 8 characters, then ": " follows.
		int caracteresTituloCliente = 10;
		ClientBean clienteB = ClientBeanDBManager.getInstance().getBean(
				orden.getClientId());

		// Header and footer are centered to the line width with a dashed rule between them and the
		// body.
		String encabezado = "\n\n"
				+ Util.ajustarParrafoAlCentro(
						PreferencesUtils.getPreference("TAG_IMPR_ENCABEZADO"),
						caracteres) + "\n"
				+ Util.barraSeparadora("-", caracteres);

		String pie = "\n" + Util.barraSeparadora("-", caracteres) + "\n"
				+ Util.ajustarParrafoAlCentro(
						PreferencesUtils.getPreference("TAG_IMPR_PIE"),
						caracteres);

		boolean truncar = Util.int2Boolean(PreferencesUtils
				.getPreference("TAG_IMPR_TRUNCAR_PROD"));

		boolean mostrarCodigo = Util.int2Boolean(PreferencesUtils
				.getPreference("TAG_IMPR_MOSTRAR_CODIGO"));

		// The document number line is padded to the full line width without truncation.
		String tipoDocumento = "\n"
				+ Util.completarPalabraIzquierda(caracteres,
						PreferencesUtils.getPreference("TAG_IMPR_TIPO_DOCUMENTO") + " No. " + orden.getNumeroFactura(), false);

		String fecha = "\n"
				+ Util.completarPalabraIzquierda(caracteresTituloCliente - 2,
						getResources().getString(
								R.string.impresion_factura_fecha), true)
				+ ": "
				+ Util.completarPalabraIzquierda(
						caracteres - caracteresTituloCliente,
						orden.getCreationDate().replaceAll("-", "/") + " "
								+ orden.getOrderSendTime(), false);

		String cliente = "\n"
				+ Util.completarPalabraIzquierda(caracteresTituloCliente - 2,
						getResources().getString(
								R.string.impresion_factura_cliente), true)
				+ ": "
				+ Util.completarPalabraIzquierda(
						caracteres - caracteresTituloCliente, clienteB
								.getName().toUpperCase(), true);

		// The business name sits under the client name, indented by the 10-character label column.
		String negocio = "\n"
				+ Util.barraSeparadora(" ", caracteresTituloCliente)
				+ Util.completarPalabraIzquierda(
						caracteres - caracteresTituloCliente, clienteB
								.getNegocio().toUpperCase(), true);

		String nombreVendedor = "\n"
				+ Util.completarPalabraIzquierda(
						caracteresTituloCliente - 2,
						getResources().getString(
								R.string.impresion_factura_vendedor), true)
				+ ": "
				+ Util.completarPalabraIzquierda(
						caracteres - caracteresTituloCliente, PreferencesUtils
								.getPreference("TAG_IMPR_VENDEDOR")
								.toUpperCase(), true);

		String transporte = "\n"
				+ Util.completarPalabraIzquierda(
						caracteresTituloCliente - 2,
						getResources().getString(
								R.string.impresion_factura_transporte), true)
				+ ": "
				+ Util.completarPalabraIzquierda(caracteres
						- caracteresTituloCliente, PreferencesUtils
						.getPreference("TAG_IMPR_VEHICULO").toUpperCase(), true);

		String codigoyNit = "\n"
				+ Util.completarPalabraIzquierda(caracteres, getResources()
						.getString(R.string.impresion_factura_codigo,
								clienteB.getId(), clienteB.getNit()), false);

		String direccion = "\n"
				+ Util.completarPalabraIzquierda(caracteres, getResources()
						.getString(R.string.impresion_factura_direccion,
								clienteB.getDireccion().toUpperCase() + " " + clienteB.getBarrio().toUpperCase()), true);

		StringBuilder impresion = new StringBuilder();

		impresion.append(encabezado);
		impresion.append(tipoDocumento);
		impresion.append(fecha);
		impresion.append(nombreVendedor);
		impresion.append(transporte);
		impresion.append(cliente);
		impresion.append(negocio);
		impresion.append(codigoyNit);
		impresion.append(direccion);
		impresion.append("\n" + Util.barraSeparadora("-", caracteres));

		// Tipos de iva
		HashMap<String, Double> tiposIva = new HashMap<String, Double>();
		HashMap<String, String> mapeoIva = new HashMap<String, String>();
		Double valorSinIva = 0.0;
		Double valorIva = 0.0;
		int maximaLongCod = 0;
		int contadorIva = 0;

		// First pass over products with a positive amount: it finds the widest product code and
		// adds up net value and tax per rate, which the layout below needs before any line is
		// printed.
		for (ClientOrderProductBean producto : orden.getAllProduct()) {
			if (producto.getAmount() > 0) {
				// hallar la longitud mas grande del codigo de los productos
				if (producto.getProductId().length() > maximaLongCod) {
					maximaLongCod = producto.getProductId().length();
				}

				if (producto.getIva() > 0) {
					Double valor = 0.0;
					if (tiposIva.containsKey(Util
									.getDoubleAsFormattedDouble(producto.getIva() + ""))) {
						valor = tiposIva.get(Util.getDoubleAsFormattedDouble(
								producto.getIva() + ""));
						// Line tax is (unit value - discount) * rate / 100 * amount. For example,
						// a unit value of 1000 with a discount of 100, 19% and an amount of 2
						// gives 900 * 0.19 * 2 = 342.
						valor = valor
								+ ((producto.getUnitValue() - producto
										.getDescuento()) * (producto.getIva() / 100.0f))
								* producto.getAmount();
						tiposIva.put(Util.getDoubleAsFormattedDouble(producto
								.getIva() + ""), valor);

						valorIva = valorIva
								+ Float.valueOf((producto.getUnitValue() - producto
										.getDescuento())
										* (producto.getIva() / 100.0f) + "")
										* producto.getAmount();

					} else {
						// The first product seen at a rate starts its sum and takes the next tag
						// number.
						valor = Double
								.valueOf((Float.valueOf(((producto
										.getUnitValue() - producto.getDescuento()) * (producto
										.getIva() / 100.0f)) + ""))
										* producto.getAmount() + "");

						tiposIva.put(Util.getDoubleAsFormattedDouble(producto
								.getIva() + ""), valor);

						contadorIva++;
						mapeoIva.put(Util.getDoubleAsFormattedDouble(producto
								.getIva() + ""), "(" + contadorIva + ")");

						valorIva = valorIva + valor;
					}

				}

				// obtiene el valor sin iva de los valores
				valorSinIva = valorSinIva
						+ Double.valueOf(((producto.getUnitValue() - producto
								.getDescuento()) * producto.getAmount()) + "");
			}
		}
		// obtiene el valor total de los valores
		Double valorTotal = valorSinIva + valorIva;

		// Longitud del valor con el formato de currency, ejm: $ 40,00
		String cadenaRef = Util.getDoubleAsCurrency(valorTotal + "");
		// The formatted grand total is the widest amount on the receipt, so its length sets the
		// value column for every line; "$ 40,00" gives 7.
		int longitudValor = cadenaRef.length();

		// The code column exists only when codes are shown, and it is as wide as the longest code.
		int longitudCodigo = (mostrarCodigo) ? maximaLongCod : 0;
		int longitudCantidad = 7;// Ejm: 1 1/2
		// The IVA tag column is 3 wide only when at least one taxed product exists. The name then
		// gets caracteres - code - value - 7 - tag - 2, and 1 less when the code is shown (the
		// space after it). For example, with 34 columns, the code hidden, a total of "$ 40,00"
		// (7) and one rate, the name gets 34 - 0 - 7 - 7 - 3 - 2 = 15.
		int longitudTipoIva = (contadorIva > 0) ? 3 : 0;

		// longitud disponible para el nombre del producto
		int longitudNombre = caracteres - longitudCodigo - longitudValor
				- longitudCantidad - longitudTipoIva - 2
				- (longitudCodigo > 0 ? 1 : 0);

		// Second pass prints one entry per product with a positive amount, using the widths fixed
		// above.
		for (ClientOrderProductBean producto : orden.getAllProduct()) {
			if (producto.getAmount() > 0) {

				// Si el numero de caracteres para el nombre es menor a 10
				if (longitudNombre < 10) {
					// When fewer than 10 columns remain for the name, each product takes two
					// lines: the name alone, then the code followed by the value and IVA tag. The
					// quantity is not printed in this layout.
					impresion
							.append("\n"
									+ Util.completarPalabraIzquierda(
											longitudNombre,
											producto.getProductName(), truncar));

					impresion
							.append("\n"
									+ Util.completarPalabraIzquierda(
											caracteres - (longitudValor + longitudTipoIva + 2),
											producto.getProductId(), true));
					// The value is padded on the left to longitudValor - 2 after "  $ ", so every
					// amount ends in the same column.
					impresion
							.append("  $ "
									+ Util.completarPalabraDerecha(
											longitudValor - 2,
											Util.getDoubleAsFormattedDoubleFact(""
													+ ((producto
															.getUnitValue() - producto
															.getDescuento()) * producto
															.getAmount())),
											false));

					// Taxed products get their rate tag, and untaxed ones get blanks of the same
					// width so the columns stay aligned.
					if (producto.getIva() > 0) {

						impresion
								.append(Util.completarPalabraDerecha(
										longitudTipoIva,
										mapeoIva.get(Util
												.getDoubleAsFormattedDouble(producto
														.getIva() + "")),
										true));
					} else {
						impresion.append(Util.barraSeparadora(" ",
								longitudTipoIva));
					}

				} else {

					// Control de linea para nombre de producto muy largo.
					boolean sgtelineaproducto = false;

					// indica la primera linea
					impresion.append("\n");

					// Codigo del Producto
					impresion.append(Util.completarPalabraIzquierda(
							longitudCodigo, producto.getProductId(), true));

					// The space after the code is the extra column subtracted when longitudNombre
					// was computed.
					if (longitudCodigo > 0) {
						impresion.append(" ");
					}

					// Nombre del Producto + valor separados por $

					// nombre
					if (producto.getProductName().length() > longitudNombre && !truncar) {
						// A name too long for its column, with truncation off, is printed in two
						// parts: the first longitudNombre characters here, and the rest on an
						// extra line below.
						sgtelineaproducto = true;

						impresion.append(Util.completarPalabraIzquierda(
								longitudNombre, producto.getProductName(), true));
					} else {
						impresion.append(Util.completarPalabraIzquierda(
								longitudNombre, producto.getProductName(), truncar));
					}

					// cantidad
					impresion.append(Util.completarPalabraDerecha(
							longitudCantidad, " "
									+ Util.getCantidadParaImpresion(""
											+ producto.getAmount()), true));

					// $ valor sin signo + 1
					impresion
					.append("  $ "
							+ Util.completarPalabraDerecha(
									longitudValor - 2,
									Util.getDoubleAsFormattedDoubleFact(""
											+ ((producto.getUnitValue() - producto
													.getDescuento()) * producto
													.getAmount())),
											false));

					if (producto.getIva() > 0) {

						impresion.append(Util.completarPalabraDerecha(
								longitudTipoIva, mapeoIva.get(Util
										.getDoubleAsFormattedDouble(producto
												.getIva() + "")), true));
					} else {
						impresion.append(Util.barraSeparadora(" ",
								longitudTipoIva));
					}

					if (sgtelineaproducto) {

						// The remainder starts right after the printed part. For example, a
						// 20-character name in a 15-column field leaves its last 5 characters,
						// which go on a line indented past the code column.
						String resto = producto.getProductName().substring(
								longitudNombre);
						impresion
								.append("\n"
										+ Util.barraSeparadora(" ",
												longitudCodigo + 1)
										+ Util.completarPalabraIzquierda(
												longitudNombre
														+ longitudCantidad
														+ longitudValor
														+ longitudTipoIva + 2,
												resto, true));
					}

				}
			}
		}

		// Totals: gross value without IVA, one row per rate in HashMap order with its tag, then
		// the grand total, each labeled to the width left of the value and tag columns.
		impresion.append("\n" + Util.barraSeparadora("-", caracteres));

		// Impresion totales
		impresion
				.append("\n"
						+ Util.completarPalabraIzquierda(caracteres
								- longitudValor - longitudTipoIva, "VENTA BRUTA",
								false));

		impresion.append("$ "
				+ Util.completarPalabraDerecha(longitudValor - 2,
						Util.getDoubleAsFormattedDoubleFact("" + valorSinIva),
						false));

		// Blank padding in the tag column keeps the gross and total rows the same width as the
		// taxed rows.
		impresion.append(Util.barraSeparadora(" ", longitudTipoIva));

		Set<Map.Entry<String, Double>> mapaIva = tiposIva.entrySet();
		Iterator<Map.Entry<String, Double>> it = mapaIva.iterator();
		while (it.hasNext()) {
			Map.Entry<String, Double> entry = it.next();

			impresion.append("\n"
					+ Util.completarPalabraIzquierda(caracteres
							- longitudValor - longitudTipoIva, "IVA "
							+ Util.getDoubleAsFormattedDouble(entry.getKey()
									+ ""), false));
			impresion.append("$ "
					+ Util.completarPalabraDerecha(longitudValor - 2, Util
							.getDoubleAsFormattedDoubleFact(""
									+ entry.getValue()), false));
			impresion.append(mapeoIva.get(entry.getKey() + ""));
		}

		impresion
				.append("\n"
						+ Util.completarPalabraIzquierda(caracteres
								- longitudValor - longitudTipoIva, "TOTAL",
								false));
		impresion.append("$ "
				+ Util.completarPalabraDerecha(longitudValor - 2, Util
						.getDoubleAsFormattedDoubleFact("" + valorTotal), false));
		impresion.append(Util.barraSeparadora(" ", longitudTipoIva));

		impresion.append("\n" + Util.barraSeparadora("-", caracteres));

		// Signature and ID lines: a 5-character label, ":" and caracteres - 6 underscores, exactly
		// one full line each.
		impresion
				.append("\n"
						+ Util.completarPalabraIzquierda(5, "Firma", false)
						+ ":"
						+ Util.barraSeparadora("_", caracteres - 6));

		impresion.append("\n"
				+ Util.completarPalabraIzquierda(5, "C.C.", false) + ":"
				+ Util.barraSeparadora("_", caracteres - 6));

		impresion.append(pie);

		// Final so the mail thread can use the finished text.
		final String DATA = impresion.toString();

		if (enviar) {
			// Each address is appended with a trailing comma after a leading one, then ",," is
			// collapsed; with a client address A and an advisor address B the result is ",A,B,".
			mails = ",";
			if (!Util.isEmptyValidation(clienteB.getCorreo())) {
				mails += clienteB.getCorreo() + ",";
			}

			if (!Util.isEmptyValidation(PreferencesUtils.loadCorreoAsesor())) {
				mails += PreferencesUtils.loadCorreoAsesor() + ",";
			}

			String mailPrimario = ManejadorCuenta
					.getEmail(ApplicationContext.getInstance());

			if (!Util.isEmptyValidation(mailPrimario)) {
				mails += mailPrimario + ",";
			}

			mails = mails.replaceAll(",,", ",");

			// The list counts as configured only when it is longer than 5 characters and contains
			// an "@"; otherwise the user is told no addresses are set.
			if (mails.length() > 5 && mails.contains("@")) {
				APPUtils.generateToastStyled(R.string.iniciando_envio_correo,
						mails).show();
			} else {
				APPUtils.generateToastStyled(
						R.string.no_hay_correos_configurados).show();
			}

			// Mail is sent off the UI thread, by a thread with its own copy of mails. Send failures
			// are only logged, and the caller is not told.
			final String correos = mails;
			Thread hiloEnviarFactura = new Thread(new Runnable() {

				@Override
				public void run() {
					String usuario = PreferencesUtils
							.getPreference("USUARIO_ENVIOS");
					String clave = PreferencesUtils
							.getPreference("CLAVE_ENVIOS");

					GMailSender sender = new GMailSender(usuario, clave);

					sender.setFrom(usuario);

					// The leading and trailing commas are cut off before splitting. If that fails,
					// or no address is configured, the copy goes to the sending account itself.
					if (correos.length() > 5 && correos.contains("@")) {
						try {
							String destinos = correos.trim().substring(1,
									correos.length() - 1);
							sender.setTo(destinos.split(","));

						} catch (Exception e) {
							sender.setTo(new String[] { usuario });
						}

					} else {
						sender.setTo(new String[] { usuario });
					}

					// The subject names the document number, order id, app id and current user,
					// and it is repeated above the receipt text in the body.
					String sub = "Copia de Documento No. "
							+ orden.getNumeroFactura() + ", Identificador:"
							+ orden.getId() + ", Empresa: "
							+ PreferencesUtils.loadAppId() + ", Zona: "
							+ BeanCache.getCurrentUser().getUser();

					sender.setSubject(sub);
					sender.setBody(sub + "\n\n" + DATA);

					try {
						sender.send();
					} catch (Exception e) {
						RegistroLog.error(e);
					}
				}
			});

			hiloEnviarFactura.setName("ENVIANDO_FACTURA");
			hiloEnviarFactura.start();
		}

		// Printing uses the MAC derived above, which is null when no usable address is stored.
		if (imprimir) {
			APPUtils.generateToastStyled(R.string.iniciando_impresion, MAC)
					.show();

			RegistroLog.log("*** SERVICIO DE IMPRESION ENVIADO ***");
			RegistroLog.log(MAC);
			RegistroLog.log(DATA);

			// Search, connect and write run in that order on the calling thread. Any exception
			// ends printing, and only a failed write is shown to the user. The connection stays
			// open until the next print or onDestroy runs closeBT.
			try {
				// impresora bluetooth
				RegistroLog.log("*** BUSQUEDA DISPOSITIVO ***");
				findBT(MAC);
				RegistroLog.log("*** ABRIR SERVICIO ***");
				openBT();
				RegistroLog.log("*** ENVIAR DATA ***");
				sendData(DATA);
				RegistroLog.log("*** FINALIZAR ***");
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Bluetooth state shared by findBT, openBT, beginListenForData, sendData and closeBT. It
	 * persists between prints, so a later print reuses mmDevice if no paired device matches.
	 */
	BluetoothAdapter mBluetoothAdapter;
	BluetoothSocket mmSocket;
	BluetoothDevice mmDevice;
	OutputStream mmOutputStream;
	InputStream mmInputStream;
	Thread workerThread;
	byte[] readBuffer;
	int readBufferPosition;
	volatile boolean stopWorker;

	/**
	 * Looks through the paired devices for one whose address equals the colon-formatted MAC and
	 * keeps it in mmDevice. When Bluetooth is off, it only requests that it be enabled through the
	 * system screen and goes on without waiting.
	 */
	void findBT(String direccionMac) {

		try {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter == null) {
				APPUtils.generateToastStyled(
						"No se han encontrado dispositivos bluetooth.").show();
			}

			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBluetooth = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBluetooth, 0);
			}

			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
					.getBondedDevices();
			// Only already paired devices are considered; no discovery is started.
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

	// Open Bluetooth Printer
	void openBT() throws IOException {

		try {
			// Standard SerialPortService ID
			UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
			// connect() blocks until the printer answers or the attempt fails. Failures are only
			// printed, so sendData may find no stream. The previous connection is closed first.
			closeBT();
			mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
			mmSocket.connect();
			mmOutputStream = mmSocket.getOutputStream();
			mmInputStream = mmSocket.getInputStream();

			// The listener thread is started only after both streams are in place.
			beginListenForData();

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// After opening a communication channel to the Bluetooth printer
	// start listening for incoming data.
	void beginListenForData() {

		try {
			// The Handler binds to the calling thread's looper, so openBT has to run on a thread
			// that has one, such as the UI thread.
			final Handler handler = new Handler();

			// This is the ASCII code for a newline character
			final byte delimiter = 10;

			// Clearing the stop flag here lets a new listener run after a previous closeBT set it.
			stopWorker = false;
			readBufferPosition = 0;
			readBuffer = new byte[1024];
			// Each listener keeps its own stream and buffer, so an older one cannot disturb
			// the listener of a newer connection.
			final byte[] buffer = readBuffer;
			final InputStream inputStream = mmInputStream;

			workerThread = new Thread(new Runnable() {
				public void run() {

					// Polls the stream for available bytes and collects them in the 1024-byte
					// buffer until a newline, which resets the write position. It ends on an
					// interrupt, on stopWorker, or on an IOException such as the socket closing.
					int position = 0;
					while (!Thread.currentThread().isInterrupted()
							&& !stopWorker) {

						try {

							int bytesAvailable = inputStream.available();

							if (bytesAvailable > 0) {

								byte[] packetBytes = new byte[bytesAvailable];
								inputStream.read(packetBytes);

								for (int i = 0; i < bytesAvailable; i++) {

									byte b = packetBytes[i];
									if (b == delimiter) {

										byte[] encodedBytes = new byte[position];
										System.arraycopy(buffer, 0,
												encodedBytes, 0,
												encodedBytes.length);
										new String(encodedBytes, "US-ASCII");
										position = 0;

										handler.post(new Runnable() {
											public void run() {
											}
										});

									} else {
										buffer[position++] = b;
									}
								}
							}

						} catch (IOException ex) {
							break;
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

	// Sends the text to the Bluetooth printer by writing its bytes to the
	// OutputStream.
	void sendData(String msg) {
		try {
			// The text is encoded with the platform default charset and written in a single call.
			// Only failures other than a null stream show a toast to the user.
			mmOutputStream.write(msg.getBytes());
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			APPUtils.generateToastStyled("No fue posible enviar la factura a la impresora. Intentelo de nuevo.").show();
		}
	}

	// Closes the connection with the Bluetooth printer.
	void closeBT() {

		// The stop flag is set first so the listener loop exits. Before any connection has been
		// opened the fields are null, and the resulting exception is only printed.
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

}
