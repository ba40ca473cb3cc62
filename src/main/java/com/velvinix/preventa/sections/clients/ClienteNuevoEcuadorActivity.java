/*
 * Form screen that creates a new client or edits an existing one, collecting identity, contact,
 * address and classification data plus weekly visit and delivery days, each with an order number.
 * onCreate wires the widgets. In create mode a background thread asks the server for a client
 * code, and the document field is checked on focus loss, then looked up locally and, failing that,
 * on the server through ValidarEnServidor. Each day toggle opens
 * ClientOrderSelectedByDayAndActionActivity or an order dialog, and the chosen order ends up as
 * that toggle's text. The send button runs validarCampos and then finalizarGuardadoCliente, which
 * builds a ClientBean, stores one row per selected day in the visit and delivery tables and starts
 * the upload. Toggle text, not checked state, carries each day's order, so validation and saving
 * read it from there.
 */
package com.velvinix.preventa.sections.clients;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.TextKeyListener;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.custom.exception.Connection2InternetException;
import com.velvinix.preventa.custom.exception.ServerException;
import com.velvinix.preventa.custom.views.SpaceTokenizer;
import com.velvinix.preventa.persistent.ActivoBean;
import com.velvinix.preventa.persistent.AgrupacionBean;
import com.velvinix.preventa.persistent.AgrupacionBeanDBManager;
import com.velvinix.preventa.persistent.CiudadBean;
import com.velvinix.preventa.persistent.CiudadBeanDBManager;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientBeanTDBManager;
import com.velvinix.preventa.persistent.ConvencionBean;
import com.velvinix.preventa.persistent.ConvencionBeanDBManager;
import com.velvinix.preventa.persistent.HijoClienteBean;
import com.velvinix.preventa.persistent.SectorDaneBean;
import com.velvinix.preventa.persistent.SectorDaneBeanDBManager;
import com.velvinix.preventa.persistent.TipoDocumentoBean;
import com.velvinix.preventa.persistent.TipoDocumentoBeanDBManager;
import com.velvinix.preventa.persistent.TipologiaBean;
import com.velvinix.preventa.persistent.TipologiaBeanDBManager;
import com.velvinix.preventa.sections.capture.client.ClientLookupActivity;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.server.bean.NewClientIdServerBean;
import com.velvinix.preventa.server.callmanager.json.NewClientIdServerManager;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClienteNuevoEcuadorActivity extends Activity {

	public static String my_var = null;
	/**
	 * Extra keys used in the order-picker exchange: INDICADOR_DIA carries a day tab name such as
	 * MONDAY_TAB, and INDICADOR_TIPO carries INDICADOR_VISITA or INDICADOR_ENTREGA.
	 * onActivityResult reads both back from the returned intent to find the toggle to update.
	 */
	public static String INDICADOR_TIPO = "INDICADOR_TIPO";
	public static String INDICADOR_DIA = "INDICADOR_DIA";
	public static String INDICADOR_VISITA = "INDICADOR_VISITA";
	public static String INDICADOR_ENTREGA = "INDICADOR_ENTREGA";
	// variable que indica de cual actividad se lanza para la captura de orden
	public static int SOLICITUD_ASIGNACION_ORDEN = 50;
	/**
	 * Extra key under which the picker returns the chosen order; onActivityResult treats an empty
	 * value like a cancel.
	 */
	public static String PARAMETRO_ORDEN = "PARAMETRO_ORDEN";
	// datos del nuevo id del cliente
	public static String CODIGO_ADQUIRIDO = null;
	/**
	 * Extra keys read in onCreate. A non-empty CODIGO_CLIENTE_MODIFICAR switches the screen to
	 * edit mode. CODIGO_CLIENTE_PUNTO_VENTA names a stored client whose address, neighbourhood,
	 * sector and city are copied into the form and locked.
	 */
	public static String CODIGO_CLIENTE_MODIFICAR = "CODIGO_CLIENTE_MODIFICAR";
	public static String CODIGO_CLIENTE_PUNTO_VENTA = "CODIGO_CLIENTE_PUNTO_VENTA";

	/**
	 * Indexes into the seven-slot day vectors, Monday at 0 through Sunday at 6.
	 * finalizarGuardadoCliente fills the slots in the same order and writes day numbers one
	 * higher, 1 to 7, into each stored row.
	 */
	public static int ORDEN_LUNES = 0;
	public static int ORDEN_MARTES = 1;
	public static int ORDEN_MIERCOLES = 2;
	public static int ORDEN_JUEVES = 3;
	public static int ORDEN_VIERNES = 4;
	public static int ORDEN_SABADO = 5;
	public static int ORDEN_DOMINGO = 6;
	/**
	 * Order proposed by the order dialog when no previous order parses as a number, and shown on a
	 * loaded toggle whose stored order is empty or "0".
	 */
	public static String ORDEN_POR_DEFECTO = "1";
	/**
	 * Markers for each day-vector slot. "0" also means 'no order' in the order vectors whenever a
	 * day is unchecked or its toggle text is empty.
	 */
	public static String DIA_SELECCIONADO = "1";
	public static String DIA_NO_SELECCIONADO = "0";

	/**
	 * Both are read once from the intent extras in onCreate and fix the mode for the whole life of
	 * the screen; an empty codigoClienteModificar means create mode.
	 */
	public String codigoClienteModificar = null;
	public String codigoClientePuntoVenta = null;

	/**
	 * True only from the start of an edit-mode onCreate until onPostCreate. While it is true,
	 * lanzarActividadListadoClientes does nothing, so checking toggles from stored data in
	 * cargarDatosCliente does not open the order picker for every saved day.
	 */
	public boolean creandoClienteParaModificacion = false;
	
	// controla alerta si se digita como nuevo un cliente con numero de
	// documento ya existente
	public String nombreClienteExistente = null;

	/**
	 * Reads the mode, looks up every widget, fills the spinners from the local tables and attaches
	 * all listeners, and only then loads stored data. Because loading comes after the listeners
	 * are attached, the check listeners do fire for loaded toggles; creandoClienteParaModificacion
	 * is what keeps them from acting.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The fullscreen flag is set before super.onCreate and setContentView, so the window is
		// built with it; devices flagged as wide-screen keep the status bar.
		if (!Configuracion.dispositivoPantallaAmplia) {
			this.getWindow().setFlags(
					android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
					android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cliente_nuevo_ecuador);

		// getExtras() is dereferenced directly, so the launching intent must carry an extras
		// bundle. A missing key only yields null, which counts as empty and means create mode or
		// no point-of-sale copy.
		codigoClienteModificar = this.getIntent().getExtras()
				.getString(CODIGO_CLIENTE_MODIFICAR);
		codigoClientePuntoVenta = this.getIntent().getExtras()
				.getString(CODIGO_CLIENTE_PUNTO_VENTA);

		final TextView tvCodigo = (TextView) this
				.findViewById(R.id.label_activity_cliente_nuevo_codigo);
		// Create mode: the client code is requested on a separate thread, so the form can be used
		// at once while the request runs.
		if (Util.isEmptyValidation(codigoClienteModificar)) {

			// creamos el hilo que va a adquirir el codigo del cliente
			final Thread adquirirCodigo = new Thread(new Runnable() {
				public void run() {
					// At most three requests are made back to back, with no pause between them. A
					// request that throws leaves codigo as a freshly built bean, and a reply that
					// is not successful or carries a message also uses up an attempt. The loop
					// stops at the first code received; if all three attempts fail,
					// CODIGO_ADQUIRIDO stays null and saving uses a local id.
					CODIGO_ADQUIRIDO = null;
					int intento = 0;
					int intentos = 3;
					while (CODIGO_ADQUIRIDO == null && intento < intentos) {
						NewClientIdServerBean codigo = new NewClientIdServerBean();
						try {
							codigo = ServerApiJSON
									.getNewClientIdServerBean(new NewClientIdServerManager.CallArgumentBean(
											BeanCache.getCurrentUser().getUser(),
											PreferencesUtils.loadAppId()));
						} catch (Connection2InternetException e) {

						} catch (ServerException e) {

						}

						if (codigo.isSuccess()
								&& Util.isEmptyValidation(codigo.getMessage())) {
							CODIGO_ADQUIRIDO = codigo.getClientId();
							// Any exception from updating the label on this thread is swallowed.
							// The code still stays in CODIGO_ADQUIRIDO, tapping the label copies
							// it in later, and saving writes it to the label again.
							try {
								tvCodigo.setText(CODIGO_ADQUIRIDO);
							} catch (Exception e) {
							}
						}
						intento++;
					}
				}
			});
			adquirirCodigo.setName("HILO_ADQUIRIR_CODIGO_CLIENTE_NUEVO");
			adquirirCodigo.start();

		} else {
			// aviso de modificacion
			creandoClienteParaModificacion = true;
			// Edit mode: no code is requested. cargarDatosCliente later shows the existing code,
			// and the modification flag set here stays true until onPostCreate.
			this.setTitle(this.getResources().getString(
					R.string.title_activity_cliente_nuevo_modificacion));
			final TextView tituloMod = (TextView) this
					.findViewById(R.id.titulo_pantalla_formulario_cliente);
			tituloMod
					.setText(this
							.getResources()
							.getString(
									R.string.label_activity_cliente_nuevo_ingreso_modificacion_cliente_nuevo));
		}

		final Spinner spnTipoPersona = (Spinner) this
				.findViewById(R.id.label_activity_cliente_nuevo_persona);

		final Spinner spnTipoDocumento = (Spinner) this
				.findViewById(R.id.label_activity_cliente_nuevo_tipo_documento);

		final Spinner spnDane = (Spinner) this
				.findViewById(R.id.label_activity_cliente_nuevo_dane);

		final Spinner spnCiudad = (Spinner) this
				.findViewById(R.id.label_activity_cliente_nuevo_ciudad);
		final Spinner spnAgrupacion = (Spinner) this
				.findViewById(R.id.label_activity_cliente_nuevo_agrupacion);
		final Spinner spnTipologia = (Spinner) this
				.findViewById(R.id.label_activity_cliente_nuevo_tipologia);

		final LinearLayout lyPrimerApellido = (LinearLayout) this
				.findViewById(R.id.ly_activity_cliente_nuevo_apellido1);

		final LinearLayout lySegundoApellido = (LinearLayout) this
				.findViewById(R.id.ly_activity_cliente_nuevo_apellido2);

		final LinearLayout lyPrimerNombre = (LinearLayout) this
				.findViewById(R.id.ly_activity_cliente_nuevo_nombre1);

		final LinearLayout lySegundoNombre = (LinearLayout) this
				.findViewById(R.id.ly_activity_cliente_nuevo_nombre2);

		final LinearLayout lyRazonSocial = (LinearLayout) this
				.findViewById(R.id.ly_activity_cliente_nuevo_razon_social);
		final EditText etNumeroDocumento = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_numero_documento);
		final TextView tvDireccion = (TextView) this
				.findViewById(R.id.label_activity_cliente_nuevo_direccion);
		final MultiAutoCompleteTextView campoDireccion = (MultiAutoCompleteTextView) this
				.findViewById(R.id.multiAutoCompleteTextView1);

		final ToggleButton btnVisitaLunes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_lunes);
		final ToggleButton btnVisitaMartes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_martes);
		final ToggleButton btnVisitaMiercoles = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_miercoles);
		final ToggleButton btnVisitaJueves = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_jueves);
		final ToggleButton btnVisitaViernes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_viernes);
		final ToggleButton btnVisitaSabado = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_sabado);
		final ToggleButton btnVisitaDomingo = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_domingo);
		final ToggleButton btnEntregaLunes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_lunes);
		final ToggleButton btnEntregaMartes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_martes);
		final ToggleButton btnEntregaMiercoles = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_miercoles);
		final ToggleButton btnEntregaJueves = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_jueves);
		final ToggleButton btnEntregaViernes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_viernes);
		final ToggleButton btnEntregaSabado = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_sabado);
		final ToggleButton btnEntregaDomingo = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_domingo);

		// vista del progreso cuando se busca si hay cliente creado en el
		// servidor para la identificacion
		layoutp = (LinearLayout) this.findViewById(R.id.lyProgreso);
		// Hidden until a server lookup of the document number starts. ValidarEnServidor hides it
		// again when the lookup ends, whether or not a client was found.
		layoutp.setVisibility(View.GONE);

		final Button btnEnviar = (Button) this
				.findViewById(R.id.b_navigation_bar_ok);
		ImageView imagenborrador = (ImageView) this
				.findViewById(R.id.btnBorrador);

		// The clear-form icon exists only in create mode, so an edited client cannot be wiped from
		// here.
		if (creandoClienteParaModificacion) {
			imagenborrador.setVisibility(View.GONE);
		} else {
			imagenborrador.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The duplicate-name marker is cleared here, and again by the send button. The
					// wipe is posted 30 ms later on the document field. Focus then moves to that
					// field with the keyboard shown, so the user starts over from the document
					// number.
					nombreClienteExistente = null;
					// ponemos en cero cualquier otro indicador y reutilizamos
					// la actividad
					etNumeroDocumento.postDelayed(new Runnable() {
						public void run() {
							limpiarDatos();
							final EditText etContactoNombre = (EditText) ClienteNuevoEcuadorActivity.this
									.findViewById(R.id.label_activity_cliente_nuevo_contacto_nombre);
							etContactoNombre.clearFocus();
							etNumeroDocumento.clearFocus();
							etNumeroDocumento.requestFocus();
							// aparece el teclado
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(etNumeroDocumento,
									InputMethodManager.SHOW_IMPLICIT);
						}
					}, 30);

				}
			});
		}

		// Runs when the document field loses focus, and only in create mode. The number is checked
		// by the rule for the selected person type, where position 0 is natural and 1 is company,
		// per the list built below. Any other position leaves valido false, so the number is
		// treated as invalid.
		etNumeroDocumento.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					if (Util.isEmptyValidation(codigoClienteModificar)) {

						boolean valido = false;

						int tipopersona = spnTipoPersona
								.getSelectedItemPosition();

						if (tipopersona == 0) {
							valido = validarDocumentoPersonaNatural(etNumeroDocumento
									.getText().toString());
						} else if (tipopersona == 1) {
							valido = validarDocumentoPersonaJuridica(etNumeroDocumento
									.getText().toString());
						}

						// Only a valid number is looked up. Single quotes in it are doubled so the
						// text stays inside the SQL string literal, and LIKE is used with no
						// wildcard added by this code.
						if (valido) {
							// verificamos si el cliente esta en la base
							List<ClientBean> clientePrueba = ClientBeanDBManager
									.getInstance()
									.getAllBeansWithCondicion(
											"numero_documento"
													+ " like '"
													+ etNumeroDocumento
															.getText()
															.toString()
															.replace("'", "''")
													+ "'");

							// A local match fills the form with codigoregistrado false, so phone,
							// address, sector, city and days are not copied, and the identity
							// fields are locked. Focus then jumps to the address field after 30
							// ms.
							if (clientePrueba != null
									&& !clientePrueba.isEmpty()) {
								// hay datos en la base, cargamos los datos
								ClienteNuevoEcuadorActivity.this
										.cargarDatosCliente(""
												+ clientePrueba.get(0)
														.getNumeroDocumento(),
												false, null);
								// cambiamos el foco

								campoDireccion.postDelayed(new Runnable() {
									public void run() {
										final EditText etContactoNombre = (EditText) ClienteNuevoEcuadorActivity.this
												.findViewById(R.id.label_activity_cliente_nuevo_contacto_nombre);
										etContactoNombre.clearFocus();

										campoDireccion.clearFocus();
										campoDireccion.requestFocus();

										// aparece el teclado
										InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.showSoftInput(campoDireccion,
												InputMethodManager.SHOW_IMPLICIT);
									}
								}, 30);

							} else {
								// The number and document type are copied into fields before
								// execute, because doInBackground reads them from the activity
								// rather than from parameters.
								layoutp.setVisibility(View.VISIBLE);
								// buscamos si hay datos en el servidor
								numeroBuscar = etNumeroDocumento.getText()
										.toString();
								tipoBuscar = ClienteNuevoEcuadorActivity.this
										.getTipoDocumento();
								new ValidarEnServidor().execute();
							}

						} else {
							// The text is kept before the field is cleared so the error message
							// can quote the rejected number; clearing makes the user type it
							// again.
							String numeroIngresado = etNumeroDocumento
									.getText().toString();
							// informar que el numero de identificacion es
							// incorrecto
							TextKeyListener.clear(etNumeroDocumento.getText());
							Mensaje mensaje = new Mensaje();
							mensaje.showErrorMensaje(
									getResources().getString(
											R.string.label_error),
									"El numero de documento "
											+ numeroIngresado
											+ " no es valido. ",
									getResources().getString(
											R.string.label_ok),
									ClienteNuevoEcuadorActivity.this);

						}
					}
				}
			}
		});

		// Catalog spinners are filled from the local tables: typologies ordered by orden, and
		// cities and groupings by nombre. The text of their items is what the get* helpers later
		// turn back into ids.
		spnTipologia.setAdapter(TipologiaBeanDBManager.getInstance()
				.getArrayAdapter(null, "orden"));

		spnDane.setAdapter(SectorDaneBeanDBManager.getInstance()
				.getArrayAdapter());
		spnCiudad.setAdapter(CiudadBeanDBManager.getInstance().getArrayAdapter(
				null, "nombre"));
		spnAgrupacion.setAdapter(AgrupacionBeanDBManager.getInstance()
				.getArrayAdapter(null, "nombre"));
		// Person type list: index 0 is natural, index 1 is company. These positions drive the
		// document check, the field visibility switch, validarCampos, the ctype written at save
		// and the selection made from a stored TipoCliente.
		List<String> tipoPersonaLista = new ArrayList<String>();
		tipoPersonaLista
				.add(getResources()
						.getString(
								R.string.label_activity_cliente_nuevo_tipo_persona_spinner_natural));
		tipoPersonaLista
				.add(getResources()
						.getString(
								R.string.label_activity_cliente_nuevo_tipo_persona_spinner_juridica));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ApplicationContext.getInstance(),
				R.layout.simple_list_item_estandar, tipoPersonaLista);
		dataAdapter.setDropDownViewResource(R.layout.layout_simple_dropdown);
		spnTipoPersona.setAdapter(dataAdapter);

		// Unfiltered at first. The person-type listener swaps in a list filtered by tipo N or C
		// each time it runs.
		spnTipoDocumento.setAdapter(TipoDocumentoBeanDBManager.getInstance()
				.getArrayAdapter());

		// Address entry autocompletes conventions word by word, since SpaceTokenizer splits on
		// spaces. Pressing enter, which reports IME_NULL, or leaving the field rewrites the typed
		// text into tvDireccion through asignarInformacionDireccion. Returning false leaves the
		// key event to the default handling.
		campoDireccion.setAdapter(ConvencionBeanDBManager.getInstance()
				.getArrayAdapterAutoCompletar());
		// Set the tokenizer
		campoDireccion.setTokenizer(new SpaceTokenizer());
		campoDireccion.setImeOptions(EditorInfo.IME_NULL);
		campoDireccion
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_NULL) {
							asignarInformacionDireccion();
						}

						return false;
					}
				});

		campoDireccion.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					asignarInformacionDireccion();
				}
			}
		});

		// Re-applies the acquired code. This matters when the background thread could not write
		// the label itself.
		tvCodigo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (CODIGO_ADQUIRIDO != null) {
					tvCodigo.setText(CODIGO_ADQUIRIDO);
				}
			}
		});

		// The formatted address label is not edited directly; tapping it moves focus to the
		// editable field.
		tvDireccion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				campoDireccion.requestFocus();
			}
		});

		// acciones a los eventos
		spnTipoPersona.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// muestra u oculta los campos segun el tipo de persona
				switch (position) {
				case 0:
					// Exceptions in either branch are swallowed, so a failing table read or view
					// change never leaves this listener.
					try {
						lyPrimerApellido.setVisibility(View.VISIBLE);
						lySegundoApellido.setVisibility(View.VISIBLE);
						lyPrimerNombre.setVisibility(View.VISIBLE);
						lySegundoNombre.setVisibility(View.VISIBLE);
						lyRazonSocial.setVisibility(View.GONE);

						// Natural person shows the name fields and limits document types to those
						// with tipo 'N'. Company shows the business name and limits them to 'C'.
						// Setting a new adapter keeps the document type selected before when the new
						// list has it.
						Object tipoDocumentoAnterior = spnTipoDocumento.getSelectedItem();
						spnTipoDocumento.setAdapter(TipoDocumentoBeanDBManager.getInstance().getArrayAdapter("tipo" + " LIKE 'N'"));
						seleccionarTipoDocumento(spnTipoDocumento, tipoDocumentoAnterior);
					} catch (Exception e) {

					}
					break;
				case 1:
					try {
						lyPrimerApellido.setVisibility(View.GONE);
						lySegundoApellido.setVisibility(View.GONE);
						lyPrimerNombre.setVisibility(View.GONE);
						lySegundoNombre.setVisibility(View.GONE);
						lyRazonSocial.setVisibility(View.VISIBLE);

						Object tipoDocumentoAnterior = spnTipoDocumento.getSelectedItem();
						spnTipoDocumento.setAdapter(TipoDocumentoBeanDBManager.getInstance().getArrayAdapter("tipo" + " LIKE 'C'"));
						seleccionarTipoDocumento(spnTipoDocumento, tipoDocumentoAnterior);
					} catch (Exception e) {

					}
					break;

				default:
					// nada por ahora
					break;

				}
			}

			// Resets to the first entry when the selection is lost; every spinner on this form
			// uses the same pattern, so save reads the first entry rather than nothing.
			public void onNothingSelected(AdapterView<?> parent) {
				spnTipoPersona.setSelection(0);
			}
		});

		spnDane.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
				spnDane.setSelection(0);
			}
		});

		spnCiudad.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
				spnCiudad.setSelection(0);
			}
		});

		// seleccionamos por defecto la agrupacion TRA10
		AgrupacionBean agrupacion = AgrupacionBeanDBManager.getInstance()
				.getBean("TRA10");

		// An item matches when its text equals either the grouping's code or its name. The loop
		// does not stop at a match, so the last matching position is the one selected. When the
		// grouping is not in the table, the spinner keeps its first entry.
		if (agrupacion != null) {
			int cantidad = spnAgrupacion.getCount();
			for (int i = 0; i < cantidad; i++) {

				if (agrupacion.getCodigo().equals(
						spnAgrupacion.getItemAtPosition(i).toString())
						|| agrupacion.getNombre().equals(
								spnAgrupacion.getItemAtPosition(i).toString())) {
					spnAgrupacion.setSelection(i);
				}
			}

		}

		spnAgrupacion
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					}

					public void onNothingSelected(AdapterView<?> parent) {
						spnAgrupacion.setSelection(0);
					}
				});

		spnTipoDocumento
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					}

					public void onNothingSelected(AdapterView<?> parent) {
						spnTipoDocumento.setSelection(0);
					}
				});
		// Checking a visit toggle asks for its order, and unchecking it blanks the text, which
		// validarCampos and finalizarGuardadoCliente read as no order. The day literal passed here
		// must match those in encontrarBoton and diaNumerico, WENDESDAY_TAB included.
		btnVisitaLunes
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							lanzarActividadListadoClientes("MONDAY_TAB",
									INDICADOR_VISITA);
						} else {
							buttonView.setText("");
						}
					}
				});
		btnVisitaMartes
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							lanzarActividadListadoClientes("TUESDAY_TAB",
									INDICADOR_VISITA);
						} else {
							buttonView.setText("");
						}
					}
				});
		btnVisitaMiercoles
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							lanzarActividadListadoClientes("WENDESDAY_TAB",
									INDICADOR_VISITA);
						} else {
							buttonView.setText("");
						}
					}
				});
		btnVisitaJueves
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							lanzarActividadListadoClientes("THURSDAY_TAB",
									INDICADOR_VISITA);
						} else {
							buttonView.setText("");
						}
					}
				});
		btnVisitaViernes
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							buttonView.setText("");
						} else {
							lanzarActividadListadoClientes("FRIDAY_TAB",
									INDICADOR_VISITA);
						}
					}
				});
		btnVisitaSabado
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							buttonView.setText("");
						} else {
							lanzarActividadListadoClientes("SATURDAY_TAB",
									INDICADOR_VISITA);
						}
					}
				});
		btnVisitaDomingo
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							buttonView.setText("");
						} else {
							lanzarActividadListadoClientes("SUNDAY_TAB",
									INDICADOR_VISITA);
						}
					}
				});

		// Delivery toggles work the same way but pass INDICADOR_ENTREGA, so the client count and
		// the returned order refer to the delivery table.
		btnEntregaLunes
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							buttonView.setText("");
						} else {
							lanzarActividadListadoClientes("MONDAY_TAB",
									INDICADOR_ENTREGA);
						}
					}
				});
		btnEntregaMartes
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							buttonView.setText("");
						} else {
							lanzarActividadListadoClientes("TUESDAY_TAB",
									INDICADOR_ENTREGA);
						}
					}
				});
		btnEntregaMiercoles
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							buttonView.setText("");
						} else {
							lanzarActividadListadoClientes("WENDESDAY_TAB",
									INDICADOR_ENTREGA);
						}
					}
				});
		btnEntregaJueves
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							buttonView.setText("");
						} else {
							lanzarActividadListadoClientes("THURSDAY_TAB",
									INDICADOR_ENTREGA);
						}
					}
				});
		btnEntregaViernes
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							buttonView.setText("");
						} else {
							lanzarActividadListadoClientes("FRIDAY_TAB",
									INDICADOR_ENTREGA);
						}
					}
				});
		btnEntregaSabado
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							buttonView.setText("");
						} else {
							lanzarActividadListadoClientes("SATURDAY_TAB",
									INDICADOR_ENTREGA);
						}
					}
				});
		btnEntregaDomingo
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							buttonView.setText("");
						} else {
							lanzarActividadListadoClientes("SUNDAY_TAB",
									INDICADOR_ENTREGA);
						}
					}
				});
		// validarCampos also sets nombreClienteExistente when a local client already has this
		// document, which is why the marker is cleared before the call. In create mode with such a
		// match, saving goes ahead only on Yes; No leaves the form as it is.
		btnEnviar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nombreClienteExistente = null;
				String errores = validarCampos();
				if (errores != null) {
					new Mensaje()
							.showErrorMensaje(
									getResources().getString(
											R.string.label_error),
									errores,
									getResources().getString(
											R.string.label_ok),
									ClienteNuevoEcuadorActivity.this);

				} else {
					if (Util.isEmptyValidation(codigoClienteModificar)
							&& nombreClienteExistente != null) {
						new Mensaje()
								.showYesNoMensaje(
										getResources().getString(
												R.string.label_alerta),
										getResources()
												.getString(
														R.string.numero_documento_repetido,
														nombreClienteExistente
																.trim()
																.toUpperCase()),
										getResources()
												.getString(R.string.label_si),
										getResources()
												.getString(R.string.label_no),
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												if (which == DialogInterface.BUTTON_POSITIVE) {

													ClienteNuevoEcuadorActivity.this
															.finalizarGuardadoCliente();
												}
											}
										},
										ClienteNuevoEcuadorActivity.this);

					} else {
						finalizarGuardadoCliente();
					}
				}
			}
		});

		// carga los datos en el formulario si es para modificar el cliente
		if (!Util.isEmptyValidation(codigoClienteModificar)) {
			// Loads happen after the listeners are attached. If the intent carries both extras,
			// both loads run, and the point-of-sale copy then overrides the address,
			// neighbourhood, sector and city set by the edit load.
			cargarDatosCliente();
		}
		// carga los datos si se requieren clonar desdeun punto de ventas
		if (!Util.isEmptyValidation(codigoClientePuntoVenta)) {
			cargarDatosPuntoVenta();
		}
	}

	/**
	 * onPostCreate runs after onCreate and onStart, so this closes the window in which loaded
	 * toggles must not open the order picker; toggles the user checks afterwards do open it.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		creandoClienteParaModificacion = false;
	}

	/**
	 * Back always finishes with RESULT_CANCELED and an empty intent, discarding unsaved input; for
	 * that key the method returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent resultIntent = new Intent();
			setResult(RESULT_CANCELED, resultIntent);
			finish();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Builds and stores the client once validation has passed. Person type, names and document
	 * come from the form only in create mode; in edit mode the stored bean keeps its own. Every
	 * row for this client is written through the same bean, with its day and order changed between
	 * addBean calls.
	 */
	private void finalizarGuardadoCliente() {
		final Spinner spnTipoPersona = (Spinner) this
				.findViewById(R.id.label_activity_cliente_nuevo_persona);

		final EditText etPrimerApellido = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_apellido1);
		final EditText etSegundoApellido = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_apellido2);
		final EditText etPrimerNombre = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_nombre1);
		final EditText etSegundoNombre = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_nombre2);
		final EditText etRazonSocial = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_razon_social);
		final EditText etNumeroDocumento = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_numero_documento);
		final EditText etContactoNombre = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_contacto_nombre);
		final EditText etContactoApellido = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_contacto_apellido);
		final EditText etNegocio = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_negocio);

		final EditText etBarrio = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_barrio);
		final EditText etTelefono = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_telefono);
		final EditText etNivelSocioEconomico = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_nivel_socioeconomico);

		final EditText etObservacion = (EditText) this
				.findViewById(R.id.label_activity_cliente_observacion);
		final EditText etCorreoElectronico = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_correo_electronico);
		final EditText etActividadEconomica = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_actividad_economica);

		final TextView tvDireccion = (TextView) this
				.findViewById(R.id.label_activity_cliente_nuevo_direccion);

		final ToggleButton btnVisitaLunes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_lunes);
		final ToggleButton btnVisitaMartes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_martes);
		final ToggleButton btnVisitaMiercoles = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_miercoles);
		final ToggleButton btnVisitaJueves = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_jueves);
		final ToggleButton btnVisitaViernes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_viernes);
		final ToggleButton btnVisitaSabado = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_sabado);
		final ToggleButton btnVisitaDomingo = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_domingo);
		final ToggleButton btnEntregaLunes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_lunes);
		final ToggleButton btnEntregaMartes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_martes);
		final ToggleButton btnEntregaMiercoles = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_miercoles);
		final ToggleButton btnEntregaJueves = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_jueves);
		final ToggleButton btnEntregaViernes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_viernes);
		final ToggleButton btnEntregaSabado = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_sabado);
		final ToggleButton btnEntregaDomingo = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_domingo);

		// desde aca debe iniciar con todos los campos ya validados
		ClientBean cliente = new ClientBean();

		// Edit mode starts from the stored bean, so fields not set below keep their saved values.
		// modificacionIngreso is "0" here and "1" for every new client.
		if (!Util.isEmptyValidation(codigoClienteModificar)) {
			cliente = ClientBeanDBManager.getInstance().getBean(
					codigoClienteModificar);

			cliente.setModificacionIngreso("0");
		} else {
			// si aun no se ha podido adquirir un codigo se genera un
			// consecutivo local
			if (CODIGO_ADQUIRIDO == null) {
				// The local sequence is left-padded to three digits and prefixed. For example, "7"
				// becomes "007" and the id becomes "999999007". An empty sequence gives
				// "999999000", and a value of three or more digits, such as "1234", is used as is.
				String consecutivo = ClientBeanDBManager.getInstance()
						.getNextNewClientId();

				if (Util.isEmptyValidation(consecutivo)) {
					consecutivo = "000";
				}
				while (consecutivo.length() < 3) {
					consecutivo = "0" + consecutivo;
				}

				cliente.setId("999999" + consecutivo);
				TextView tvCodigo = (TextView) this
						.findViewById(R.id.label_activity_cliente_nuevo_codigo);
				tvCodigo.setText("999999" + consecutivo);

				// se informa que el cliente fue ingresado en modo sin conexion
				cliente.setModificacionIngreso("1");
			} else {
				// A server code, when the background thread got one, becomes the id and is shown
				// on the label.
				cliente.setId(CODIGO_ADQUIRIDO);
				TextView tvCodigo = (TextView) this
						.findViewById(R.id.label_activity_cliente_nuevo_codigo);
				tvCodigo.setText(CODIGO_ADQUIRIDO);

				cliente.setModificacionIngreso("1");
			}

		}

		// Identity fields and dates are written only for a new client, so editing cannot change
		// the names, document type or document number.
		if (Util.isEmptyValidation(codigoClienteModificar)) {

			cliente.setPrimerApellido(etPrimerApellido.getText().toString());
			cliente.setSegundoApellido(etSegundoApellido.getText().toString());
			cliente.setPrimerNombre(etPrimerNombre.getText().toString());
			cliente.setSegundoNombre(etSegundoNombre.getText().toString());
			cliente.setRazonSocial(etRazonSocial.getText().toString());

			cliente.setTipoDocumento(this.getTipoDocumento());
			cliente.setNumeroDocumento(etNumeroDocumento.getText().toString());

			cliente.setFechaIngreso(Util.getTodayDateBean().getDate());
			cliente.setAddDate(Util.getTodayDateBean().getDate());

		}
		cliente.setCorreo(etCorreoElectronico.getText().toString());
		cliente.setActividadEconomica(etActividadEconomica.getText().toString());
		cliente.setContactoNombre(etContactoNombre.getText().toString());
		cliente.setContactoApellido(etContactoApellido.getText().toString());
		cliente.setNegocio(etNegocio.getText().toString());
		cliente.setDane(this.getDane());
		cliente.setDireccion(tvDireccion.getText().toString());
		cliente.setCiudad(this.getCiudad());
		cliente.setBarrio(etBarrio.getText().toString());
		cliente.setTelefono(etTelefono.getText().toString());
		cliente.setTipologia(this.getTipologia());
		cliente.setGrupo(this.getAgrupacion());

		// One slot per day, Monday first, matching the ORDEN_* indexes used when loading.
		String[] visita = new String[7];
		visita[0] = btnVisitaLunes.isChecked() ? DIA_SELECCIONADO
				: DIA_NO_SELECCIONADO;
		visita[1] = btnVisitaMartes.isChecked() ? DIA_SELECCIONADO
				: DIA_NO_SELECCIONADO;
		visita[2] = btnVisitaMiercoles.isChecked() ? DIA_SELECCIONADO
				: DIA_NO_SELECCIONADO;
		visita[3] = btnVisitaJueves.isChecked() ? DIA_SELECCIONADO
				: DIA_NO_SELECCIONADO;
		visita[4] = btnVisitaViernes.isChecked() ? DIA_SELECCIONADO
				: DIA_NO_SELECCIONADO;
		visita[5] = btnVisitaSabado.isChecked() ? DIA_SELECCIONADO
				: DIA_NO_SELECCIONADO;
		visita[6] = btnVisitaDomingo.isChecked() ? DIA_SELECCIONADO
				: DIA_NO_SELECCIONADO;

		String[] entrega = new String[7];
		entrega[0] = btnEntregaLunes.isChecked() ? DIA_SELECCIONADO
				: DIA_NO_SELECCIONADO;
		entrega[1] = btnEntregaMartes.isChecked() ? DIA_SELECCIONADO
				: DIA_NO_SELECCIONADO;
		entrega[2] = btnEntregaMiercoles.isChecked() ? DIA_SELECCIONADO
				: DIA_NO_SELECCIONADO;
		entrega[3] = btnEntregaJueves.isChecked() ? DIA_SELECCIONADO
				: DIA_NO_SELECCIONADO;
		entrega[4] = btnEntregaViernes.isChecked() ? DIA_SELECCIONADO
				: DIA_NO_SELECCIONADO;
		entrega[5] = btnEntregaSabado.isChecked() ? DIA_SELECCIONADO
				: DIA_NO_SELECCIONADO;
		entrega[6] = btnEntregaDomingo.isChecked() ? DIA_SELECCIONADO
				: DIA_NO_SELECCIONADO;

		// A checked toggle's text is its order. A checked toggle with empty text, or an unchecked
		// one, stores "0". Example: Tuesday checked with text "4" gives ordenvisita[1] = "4".
		String[] ordenvisita = new String[7];
		ordenvisita[0] = btnVisitaLunes.isChecked() ? (Util
				.isEmptyValidation(btnVisitaLunes.getText().toString()) ? DIA_NO_SELECCIONADO
				: btnVisitaLunes.getText().toString())
				: DIA_NO_SELECCIONADO;
		ordenvisita[1] = btnVisitaMartes.isChecked() ? (Util
				.isEmptyValidation(btnVisitaMartes.getText().toString()) ? DIA_NO_SELECCIONADO
				: btnVisitaMartes.getText().toString())
				: DIA_NO_SELECCIONADO;
		ordenvisita[2] = btnVisitaMiercoles.isChecked() ? (Util
				.isEmptyValidation(btnVisitaMiercoles.getText().toString()) ? DIA_NO_SELECCIONADO
				: btnVisitaMiercoles.getText().toString())
				: DIA_NO_SELECCIONADO;
		ordenvisita[3] = btnVisitaJueves.isChecked() ? (Util
				.isEmptyValidation(btnVisitaJueves.getText().toString()) ? DIA_NO_SELECCIONADO
				: btnVisitaJueves.getText().toString())
				: DIA_NO_SELECCIONADO;
		ordenvisita[4] = btnVisitaViernes.isChecked() ? (Util
				.isEmptyValidation(btnVisitaViernes.getText().toString()) ? DIA_NO_SELECCIONADO
				: btnVisitaViernes.getText().toString())
				: DIA_NO_SELECCIONADO;
		ordenvisita[5] = btnVisitaSabado.isChecked() ? (Util
				.isEmptyValidation(btnVisitaSabado.getText().toString()) ? DIA_NO_SELECCIONADO
				: btnVisitaSabado.getText().toString())
				: DIA_NO_SELECCIONADO;
		ordenvisita[6] = btnVisitaDomingo.isChecked() ? (Util
				.isEmptyValidation(btnVisitaDomingo.getText().toString()) ? DIA_NO_SELECCIONADO
				: btnVisitaDomingo.getText().toString())
				: DIA_NO_SELECCIONADO;

		String[] ordenentrega = new String[7];
		ordenentrega[0] = btnEntregaLunes.isChecked() ? (Util
				.isEmptyValidation(btnEntregaLunes.getText().toString()) ? DIA_NO_SELECCIONADO
				: btnEntregaLunes.getText().toString())
				: DIA_NO_SELECCIONADO;
		ordenentrega[1] = btnEntregaMartes.isChecked() ? (Util
				.isEmptyValidation(btnEntregaMartes.getText().toString()) ? DIA_NO_SELECCIONADO
				: btnEntregaMartes.getText().toString())
				: DIA_NO_SELECCIONADO;
		ordenentrega[2] = btnEntregaMiercoles.isChecked() ? (Util
				.isEmptyValidation(btnEntregaMiercoles.getText().toString()) ? DIA_NO_SELECCIONADO
				: btnEntregaMiercoles.getText().toString())
				: DIA_NO_SELECCIONADO;
		ordenentrega[3] = btnEntregaJueves.isChecked() ? (Util
				.isEmptyValidation(btnEntregaJueves.getText().toString()) ? DIA_NO_SELECCIONADO
				: btnEntregaJueves.getText().toString())
				: DIA_NO_SELECCIONADO;
		ordenentrega[4] = btnEntregaViernes.isChecked() ? (Util
				.isEmptyValidation(btnEntregaViernes.getText().toString()) ? DIA_NO_SELECCIONADO
				: btnEntregaViernes.getText().toString())
				: DIA_NO_SELECCIONADO;
		ordenentrega[5] = btnEntregaSabado.isChecked() ? (Util
				.isEmptyValidation(btnEntregaSabado.getText().toString()) ? DIA_NO_SELECCIONADO
				: btnEntregaSabado.getText().toString())
				: DIA_NO_SELECCIONADO;
		ordenentrega[6] = btnEntregaDomingo.isChecked() ? (Util
				.isEmptyValidation(btnEntregaDomingo.getText().toString()) ? DIA_NO_SELECCIONADO
				: btnEntregaDomingo.getText().toString())
				: DIA_NO_SELECCIONADO;

		cliente.setDiasVisitaVector(visita);
		cliente.setDiasEntregaVector(entrega);

		cliente.setOrdenVisitaVector(ordenvisita);
		cliente.setOrdenEntregaVector(ordenentrega);

		// These are set on every save, edit mode included, replacing whatever the stored bean
		// held: zero orders today, empty asset and child lists, zero cartera, encuesta "0".
		cliente.setEstado(0);
		cliente.setCantidadOrdenesHoy(0);
		cliente.setActivos(new ArrayList<ActivoBean>());
		cliente.setHijos(new ArrayList<HijoClienteBean>());
		cliente.setCartera(0);
		cliente.setEncuesta("0");

		// Position 0 (natural person) is stored as ctype "2" and any other position as "1";
		// cargarDatosCliente maps TipoCliente "2" back to position 0.
		if ((spnTipoPersona.getSelectedItemPosition() + "").equals("0")) {

			cliente.setCtype("2");
		} else {
			cliente.setCtype("1");
		}
		// A stored coordinate is kept unless it is empty or "0". Otherwise the value held in
		// MainMenuActivity.LATITUD or LONGITUD is used, so an edited client keeps its saved
		// position.
		cliente.setLatitud((Util.isEmptyValidation(cliente.getLatitud()) || cliente
				.getLatitud().equals("0")) ? MainMenuActivity.LATITUD + ""
				: cliente.getLatitud());
		cliente.setLongitud((Util.isEmptyValidation(cliente.getLongitud()) || cliente
				.getLongitud().equals("0")) ? MainMenuActivity.LONGITUD + ""
				: cliente.getLongitud());
		cliente.setNivelSocioEconomico(etNivelSocioEconomico.getText()
				.toString());

		cliente.setMotivoNoCompra(etObservacion.getText().toString());

		// The first row is written with day "8" and order "9999", values outside the days 1 to 7
		// and the per-day orders written in the loops below.
		cliente.setDiaVisita("8");
		cliente.setOrdenVisita("9999");

		// In edit mode the stored client is deleted through both the visit and the delivery
		// managers before the new rows are added.
		if (!Util.isEmptyValidation(codigoClienteModificar)) {
			ClientBeanDBManager.getInstance().deleteBean(cliente);
			ClientBeanTDBManager.getInstance().deleteBean(cliente);
		}
		// guardar el cliente como cliente en visitas
		ClientBeanDBManager.getInstance().addBean(cliente);

		// escogemos los dias que visita este cliente y agregamos el cliente
		int cont = 1;
		// cont runs from 1 to 7 in step with the array. Example: visits on Monday and Wednesday
		// with orders "3" and "5" add rows with day "1" and order "3", and day "3" and order "5",
		// next to the day-8 row.
		for (String dia : visita) {
			if (dia.equals(DIA_SELECCIONADO)) {
				cliente.setDiaVisita("" + cont);
				cliente.setOrdenVisita(ordenvisita[cont - 1]);
				ClientBeanDBManager.getInstance().addBean(cliente);
			}
			cont++;
		}
		int cont1 = 1;

		// recorremos los dias de entrega y colocamos este cliente en esos dias
		// en la base de entregas
		for (String dia : entrega) {
			// Delivery rows go only to ClientBeanTDBManager. The day field holds the delivery day
			// here, and no day-8 row is added to that table.
			if (dia.equals(DIA_SELECCIONADO)) {
				cliente.setDiaVisita("" + cont1);
				cliente.setOrdenVisita(ordenentrega[cont1 - 1]);
				ClientBeanTDBManager.getInstance().addBean(cliente);
			}
			cont1++;
		}

		// Runs only after an edit, once every row is in place.
		if (!Util.isEmptyValidation(codigoClienteModificar)) {
			ClientBeanDBManager.getInstance().updateState();
		}

		// Today's slot is the day number minus one, with -1 wrapped to 6, so a value of 1 selects
		// slot 0 (Monday) and 0 selects slot 6 (Sunday). If the client is visited today, its day
		// becomes today's number, otherwise "8"; the creation dialog passes this day on.
		int tabhoy = Util.getTodayDate().getDay() - 1;
		if (tabhoy < 0) {
			tabhoy = 6;
		}

		if (visita[tabhoy].equals(DIA_SELECCIONADO)) {
			cliente.setDiaVisita("" + (tabhoy + 1));
		} else {
			cliente.setDiaVisita("8");
		}
		// Final copy so the dialog listener can read the id and the day after this method has
		// returned.
		final ClientBean clienteF = cliente;
		// guardar en la trama de clientes nuevos para enviar al servidor
		ServerApiJSON.HILO_ENVIAR_CLIENTES_CORRIENDO = false;
		// The shared running flag is cleared just before the send of new clients is started.
		ServerApiJSON.enviarClienteNuevo();

		// In edit mode, OK returns RESULT_OK to the caller. In create mode, OK opens
		// ClientLookupActivity with the new code and the day computed above, and this screen
		// finishes.
		if (!Util.isEmptyValidation(codigoClienteModificar)) {
			Mensaje mensaje = new Mensaje();
			mensaje.showInfoMensajeWithListener(
					getResources().getString(
							R.string.title_activity_cliente_nuevo_sinam),
					getResources().getString(
							R.string.cliente_nuevo_cliente_modificado_ok),
					getResources().getString(R.string.label_ok), this,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Intent resultIntent = new Intent();
							setResult(RESULT_OK, resultIntent);
							finish();

						}
					});

		} else {
			Mensaje mensaje = new Mensaje();
			mensaje.showInfoMensajeWithListener(
					getResources().getString(
							R.string.title_activity_cliente_nuevo_creado),
					getResources().getString(
							R.string.cliente_nuevo_cliente_creado_ok),
					getResources().getString(R.string.label_ok), this,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							// Extras are paired by position: key 0 CLIENTE_CODIGO carries the id,
							// and key 1 CLIENTE_DIA carries a day from 1 to 7 or "8".
							SparseArray<String> nombres = new SparseArray<String>(
									2);
							nombres.append(0, "CLIENTE_CODIGO");
							nombres.append(1, "CLIENTE_DIA");

							SparseArray<String> valores = new SparseArray<String>(
									2);
							valores.append(0, clienteF.getId());
							valores.append(1, clienteF.getDiaVisita());

							ActivityUtils
									.moveToActivityAndFinishCurrentActivity(
											ClienteNuevoEcuadorActivity.this,
											ClientLookupActivity.class,
											nombres, valores);

						}
					});
		}

	}

	/**
	 * Copies the location data of the client named by codigoClientePuntoVenta into the form and
	 * makes those fields non-focusable and non-clickable. Nothing happens when that client is not
	 * in the local table.
	 */
	private void cargarDatosPuntoVenta() {

		ClientBean clientePV = ClientBeanDBManager.getInstance().getBean(
				codigoClientePuntoVenta);

		if (clientePV != null) {
			EditText etBarrio = (EditText) this
					.findViewById(R.id.label_activity_cliente_nuevo_barrio);
			TextView tvDireccion = (TextView) this
					.findViewById(R.id.label_activity_cliente_nuevo_direccion);

			// cargamos los datos que deben replicarse en el cliente nuevo
			etBarrio.setText(clientePV.getBarrio());
			etBarrio.setFocusable(false);
			etBarrio.setClickable(false);

			tvDireccion.setText(clientePV.getDireccion());
			// The stored address is also split back into the editable field with conventions
			// expanded, so both address views agree.
			llenarDireccionDesdeConvenciones();
			tvDireccion.setFocusable(false);
			tvDireccion.setClickable(false);

			MultiAutoCompleteTextView campoDireccion = (MultiAutoCompleteTextView) this
					.findViewById(R.id.multiAutoCompleteTextView1);
			campoDireccion.setFocusable(false);
			campoDireccion.setClickable(false);

			Spinner spnDane = (Spinner) this
					.findViewById(R.id.label_activity_cliente_nuevo_dane);

			// Spinner items are matched by display name: the sector by getNombre and the city by
			// getCiudadNombre. An unknown code leaves the spinner where it was, and because there
			// is no break, the last matching position wins.
			if (!Util.isEmptyValidation(clientePV.getDane())) {
				SectorDaneBean dane = SectorDaneBeanDBManager.getInstance()
						.getBean(clientePV.getDane());
				if (dane != null) {
					int cantidad = spnDane.getCount();
					for (int i = 0; i < cantidad; i++) {

						if (dane.getNombre().equals(
								spnDane.getItemAtPosition(i).toString())) {
							spnDane.setSelection(i);
						}
					}

				}
			}

			spnDane.setFocusable(false);
			spnDane.setClickable(false);

			Spinner spnCiudad = (Spinner) this
					.findViewById(R.id.label_activity_cliente_nuevo_ciudad);
			if (!Util.isEmptyValidation(clientePV.getCiudad())) {
				CiudadBean ciudad = CiudadBeanDBManager.getInstance().getBean(
						clientePV.getCiudad());
				if (ciudad != null) {
					int cantidad = spnCiudad.getCount();
					for (int i = 0; i < cantidad; i++) {

						if (ciudad.getCiudadNombre().equals(
								spnCiudad.getItemAtPosition(i).toString())) {
							spnCiudad.setSelection(i);
						}
					}

				}
			}
			spnCiudad.setFocusable(false);
			spnCiudad.setClickable(false);
		}

	}

	/**
	 * Edit-mode load: uses the code from the intent and fills every field, the schedule included.
	 */
	private void cargarDatosCliente() {
		cargarDatosCliente(codigoClienteModificar, true, null);
	}

	/**
	 * Takes the client from clientePasar if given, else from the edit code when codigoregistrado
	 * is true (identificacionEncontrada is then ignored), else from the first local client whose
	 * document matches identificacionEncontrada. With codigoregistrado false, only identity,
	 * contact, business and classification fields are filled. Identity fields are locked in both
	 * cases until limpiarDatos unlocks them.
	 */
	private void cargarDatosCliente(String identificacionEncontrada,
			boolean codigoregistrado, ClientBean clientePasar) {

		ClientBean clientePV = null;
		if (clientePasar != null) {
			clientePV = clientePasar;
		}
		if (codigoregistrado && clientePV == null) {
			clientePV = ClientBeanDBManager.getInstance().getBean(
					codigoClienteModificar);
		} else if (clientePV == null) {
			// Quotes are doubled for the LIKE literal; when several clients share the number, the
			// first returned is used.
			List<ClientBean> clientePrueba = ClientBeanDBManager.getInstance()
					.getAllBeansWithCondicion(
							"numero_documento"
									+ " like '"
									+ identificacionEncontrada.replace("'",
											"''") + "'");

			if (clientePrueba != null && !clientePrueba.isEmpty()) {
				clientePV = clientePrueba.get(0);
			}
		}

		if (clientePV != null) {

			EditText etPrimerApellido = (EditText) this
					.findViewById(R.id.label_activity_cliente_nuevo_apellido1);
			etPrimerApellido.setText(clientePV.getPrimerApellido());
			etPrimerApellido.setFocusable(false);

			EditText etSegundoApellido = (EditText) this
					.findViewById(R.id.label_activity_cliente_nuevo_apellido2);
			etSegundoApellido.setText(clientePV.getSegundoApellido());
			etSegundoApellido.setFocusable(false);

			EditText etPrimerNombre = (EditText) this
					.findViewById(R.id.label_activity_cliente_nuevo_nombre1);
			etPrimerNombre.setText(clientePV.getPrimerNombre());
			etPrimerNombre.setFocusable(false);

			EditText etSegundoNombre = (EditText) this
					.findViewById(R.id.label_activity_cliente_nuevo_nombre2);
			etSegundoNombre.setText(clientePV.getSegundoNombre());
			etSegundoNombre.setFocusable(false);
			EditText etRazonSocial = (EditText) this
					.findViewById(R.id.label_activity_cliente_nuevo_razon_social);
			etRazonSocial.setText(clientePV.getRazonSocial());
			etRazonSocial.setFocusable(false);

			EditText etNumeroDocumento = (EditText) this
					.findViewById(R.id.label_activity_cliente_nuevo_numero_documento);
			etNumeroDocumento.setText(clientePV.getNumeroDocumento());
			etNumeroDocumento.setFocusable(false);

			// correo y actividad
			EditText etCorreoElectronico = (EditText) ClienteNuevoEcuadorActivity.this
					.findViewById(R.id.label_activity_cliente_nuevo_correo_electronico);
			EditText etActividadEconomica = (EditText) ClienteNuevoEcuadorActivity.this
					.findViewById(R.id.label_activity_cliente_nuevo_actividad_economica);
			etCorreoElectronico.setText(clientePV.getCorreo());
			etActividadEconomica.setText(clientePV.getActividadEconomica());

			EditText etContactoNombre = (EditText) this
					.findViewById(R.id.label_activity_cliente_nuevo_contacto_nombre);
			etContactoNombre.setText(clientePV.getContactoNombre());

			EditText etContactoApellido = (EditText) this
					.findViewById(R.id.label_activity_cliente_nuevo_contacto_apellido);
			etContactoApellido.setText(clientePV.getContactoApellido());

			EditText etNegocio = (EditText) this
					.findViewById(R.id.label_activity_cliente_nuevo_negocio);
			etNegocio.setText(clientePV.getNegocio());

			// Only the full load copies these fields. An empty or "0" socioeconomic level is shown
			// as "3".
			if (codigoregistrado) {
				EditText etTelefono = (EditText) this
						.findViewById(R.id.label_activity_cliente_nuevo_telefono);
				etTelefono.setText(clientePV.getTelefono());

				EditText etNivelSocioEconomico = (EditText) this
						.findViewById(R.id.label_activity_cliente_nuevo_nivel_socioeconomico);
				etNivelSocioEconomico
						.setText((Util
								.isEmptyValidation(clientePV
										.getNivelSocioEconomico()) || clientePV
								.getNivelSocioEconomico().equals("0")) ? "3"
								: clientePV.getNivelSocioEconomico());

				TextView tvCodigo = (TextView) this
						.findViewById(R.id.label_activity_cliente_nuevo_codigo);
				tvCodigo.setText(codigoClienteModificar);

				EditText etBarrio = (EditText) this
						.findViewById(R.id.label_activity_cliente_nuevo_barrio);
				etBarrio.setText(clientePV.getBarrio());
				TextView tvDireccion = (TextView) this
						.findViewById(R.id.label_activity_cliente_nuevo_direccion);
				tvDireccion.setText(clientePV.getDireccion());
				llenarDireccionDesdeConvenciones();

				if (!Util.isEmptyValidation(clientePV.getDane())) {
					Spinner spnDane = (Spinner) this
							.findViewById(R.id.label_activity_cliente_nuevo_dane);

					SectorDaneBean dane = SectorDaneBeanDBManager
							.getInstance().getBean(clientePV.getDane());
					if (dane != null) {
						int cantidad = spnDane.getCount();
						for (int i = 0; i < cantidad; i++) {

							if (dane.getNombre().equals(
									spnDane.getItemAtPosition(i).toString())) {
								spnDane.setSelection(i);
							}
						}

					}
				}

				if (!Util.isEmptyValidation(clientePV.getCiudad())) {
					Spinner spnCiudad = (Spinner) this
							.findViewById(R.id.label_activity_cliente_nuevo_ciudad);
					CiudadBean ciudad = CiudadBeanDBManager.getInstance()
							.getBean(clientePV.getCiudad());
					if (ciudad != null) {
						int cantidad = spnCiudad.getCount();
						for (int i = 0; i < cantidad; i++) {

							if (ciudad.getCiudadNombre().equals(
									spnCiudad.getItemAtPosition(i).toString())) {
								spnCiudad.setSelection(i);
							}
						}

					}
				}

			}
			// Selecting the person type triggers its listener, which rebuilds the document-type
			// list and, when the filtered list contains it, keeps the document type selected just
			// below. Both spinners are then locked.
			if (!Util.isEmptyValidation(clientePV.getTipoCliente())) {
				Spinner spnTipoPersona = (Spinner) this
						.findViewById(R.id.label_activity_cliente_nuevo_persona);
				if (!Util.isEmptyValidation(clientePV.getTipoCliente())) {
					if ("2".equals(clientePV.getTipoCliente())) {
						spnTipoPersona.setSelection(Integer.valueOf("0"));
					} else {
						spnTipoPersona.setSelection(Integer.valueOf("1"));
					}
				}
				spnTipoPersona.setFocusable(false);
				spnTipoPersona.setClickable(false);
			}
			if (!Util.isEmptyValidation(clientePV.getTipoDocumento())) {

				Spinner spnTipoDocumento = (Spinner) this
						.findViewById(R.id.label_activity_cliente_nuevo_tipo_documento);

				TipoDocumentoBean tipoDocumento = TipoDocumentoBeanDBManager
						.getInstance().getBean(clientePV.getTipoDocumento());
				if (tipoDocumento != null) {
					int cantidad = spnTipoDocumento.getCount();
					for (int i = 0; i < cantidad; i++) {

						if (tipoDocumento.getNombre().equals(
								spnTipoDocumento.getItemAtPosition(i)
										.toString())) {
							spnTipoDocumento.setSelection(i);
						}
					}

				}

				spnTipoDocumento.setFocusable(false);
				spnTipoDocumento.setClickable(false);
			}

			if (!Util.isEmptyValidation(clientePV.getGrupo())) {
				Spinner spnAgrupacion = (Spinner) this
						.findViewById(R.id.label_activity_cliente_nuevo_agrupacion);
				AgrupacionBean agrupacion = AgrupacionBeanDBManager
						.getInstance().getBean(clientePV.getGrupo());

				if (agrupacion != null) {
					int cantidad = spnAgrupacion.getCount();
					for (int i = 0; i < cantidad; i++) {

						if (agrupacion.getNombre().equals(
								spnAgrupacion.getItemAtPosition(i).toString())) {
							spnAgrupacion.setSelection(i);
						}
					}

				}

			}
			if (!Util.isEmptyValidation(clientePV.getTipologia())) {
				Spinner spnTipologia = (Spinner) this
						.findViewById(R.id.label_activity_cliente_nuevo_tipologia);
				TipologiaBean tipologia = TipologiaBeanDBManager.getInstance()
						.getBean(clientePV.getTipologia());

				if (tipologia != null) {
					int cantidad = spnTipologia.getCount();
					for (int i = 0; i < cantidad; i++) {

						if (tipologia.getNombre().equals(
								spnTipologia.getItemAtPosition(i).toString())) {
							spnTipologia.setSelection(i);
						}
					}
				}

			}
			// The stored vectors drive the toggles. setChecked comes before setText because
			// ToggleButton.setChecked can replace the label with its on or off text, and the check
			// listeners stay inert while creandoClienteParaModificacion is true. A checked day
			// whose stored order is empty or "0" shows ORDEN_POR_DEFECTO. A vector that is null or
			// shorter than seven throws, the exception is logged, and the remaining toggles are
			// left unset.
			if (codigoregistrado) {

				ToggleButton btnVisitaLunes = (ToggleButton) this
						.findViewById(R.id.label_activity_cliente_visita_lunes);
				ToggleButton btnVisitaMartes = (ToggleButton) this
						.findViewById(R.id.label_activity_cliente_visita_martes);
				ToggleButton btnVisitaMiercoles = (ToggleButton) this
						.findViewById(R.id.label_activity_cliente_visita_miercoles);
				ToggleButton btnVisitaJueves = (ToggleButton) this
						.findViewById(R.id.label_activity_cliente_visita_jueves);
				ToggleButton btnVisitaViernes = (ToggleButton) this
						.findViewById(R.id.label_activity_cliente_visita_viernes);
				ToggleButton btnVisitaSabado = (ToggleButton) this
						.findViewById(R.id.label_activity_cliente_visita_sabado);
				ToggleButton btnVisitaDomingo = (ToggleButton) this
						.findViewById(R.id.label_activity_cliente_visita_domingo);
				ToggleButton btnEntregaLunes = (ToggleButton) this
						.findViewById(R.id.label_activity_cliente_entrega_lunes);
				ToggleButton btnEntregaMartes = (ToggleButton) this
						.findViewById(R.id.label_activity_cliente_entrega_martes);
				ToggleButton btnEntregaMiercoles = (ToggleButton) this
						.findViewById(R.id.label_activity_cliente_entrega_miercoles);
				ToggleButton btnEntregaJueves = (ToggleButton) this
						.findViewById(R.id.label_activity_cliente_entrega_jueves);
				ToggleButton btnEntregaViernes = (ToggleButton) this
						.findViewById(R.id.label_activity_cliente_entrega_viernes);
				ToggleButton btnEntregaSabado = (ToggleButton) this
						.findViewById(R.id.label_activity_cliente_entrega_sabado);
				ToggleButton btnEntregaDomingo = (ToggleButton) this
						.findViewById(R.id.label_activity_cliente_entrega_domingo);

				String[] vectorDiasVisita = clientePV.getDiasVisitaVector();
				String[] vectorOrdenVisita = clientePV.getOrdenVisitaVector();
				String[] vectorDiasEntrega = clientePV.getDiasEntregaVector();
				String[] vectorOrdenEntrega = clientePV.getOrdenEntregaVector();

				try {

					btnVisitaLunes
							.setChecked(vectorDiasVisita[ORDEN_LUNES]
									.equals(DIA_SELECCIONADO));
					btnVisitaMartes
							.setChecked(vectorDiasVisita[ORDEN_MARTES]
									.equals(DIA_SELECCIONADO));
					btnVisitaMiercoles
							.setChecked(vectorDiasVisita[ORDEN_MIERCOLES]
									.equals(DIA_SELECCIONADO));
					btnVisitaJueves
							.setChecked(vectorDiasVisita[ORDEN_JUEVES]
									.equals(DIA_SELECCIONADO));
					btnVisitaViernes
							.setChecked(vectorDiasVisita[ORDEN_VIERNES]
									.equals(DIA_SELECCIONADO));
					btnVisitaSabado
							.setChecked(vectorDiasVisita[ORDEN_SABADO]
									.equals(DIA_SELECCIONADO));
					btnVisitaDomingo
							.setChecked(vectorDiasVisita[ORDEN_DOMINGO]
									.equals(DIA_SELECCIONADO));

					btnVisitaLunes
							.setText(btnVisitaLunes.isChecked() ? (!vectorOrdenVisita[ORDEN_LUNES]
									.equals(DIA_NO_SELECCIONADO) && !Util
									.isEmptyValidation(vectorOrdenVisita[ORDEN_LUNES]) ? vectorOrdenVisita[ORDEN_LUNES]
									: ORDEN_POR_DEFECTO)
									: "");
					btnVisitaMartes
							.setText(btnVisitaMartes.isChecked() ? (!vectorOrdenVisita[ORDEN_MARTES]
									.equals(DIA_NO_SELECCIONADO) && !Util
									.isEmptyValidation(vectorOrdenVisita[ORDEN_MARTES]) ? vectorOrdenVisita[ORDEN_MARTES]
									: ORDEN_POR_DEFECTO)
									: "");
					btnVisitaMiercoles
							.setText(btnVisitaMiercoles.isChecked() ? (!vectorOrdenVisita[ORDEN_MIERCOLES]
									.equals(DIA_NO_SELECCIONADO) && !Util
									.isEmptyValidation(vectorOrdenVisita[ORDEN_MIERCOLES]) ? vectorOrdenVisita[ORDEN_MIERCOLES]
									: ORDEN_POR_DEFECTO)
									: "");
					btnVisitaJueves
							.setText(btnVisitaJueves.isChecked() ? (!vectorOrdenVisita[ORDEN_JUEVES]
									.equals(DIA_NO_SELECCIONADO) && !Util
									.isEmptyValidation(vectorOrdenVisita[ORDEN_JUEVES]) ? vectorOrdenVisita[ORDEN_JUEVES]
									: ORDEN_POR_DEFECTO)
									: "");
					btnVisitaViernes
							.setText(btnVisitaViernes.isChecked() ? (!vectorOrdenVisita[ORDEN_VIERNES]
									.equals(DIA_NO_SELECCIONADO) && !Util
									.isEmptyValidation(vectorOrdenVisita[ORDEN_VIERNES]) ? vectorOrdenVisita[ORDEN_VIERNES]
									: ORDEN_POR_DEFECTO)
									: "");
					btnVisitaSabado
							.setText(btnVisitaSabado.isChecked() ? (!vectorOrdenVisita[ORDEN_SABADO]
									.equals(DIA_NO_SELECCIONADO) && !Util
									.isEmptyValidation(vectorOrdenVisita[ORDEN_SABADO]) ? vectorOrdenVisita[ORDEN_SABADO]
									: ORDEN_POR_DEFECTO)
									: "");
					btnVisitaDomingo
							.setText(btnVisitaDomingo.isChecked() ? (!vectorOrdenVisita[ORDEN_DOMINGO]
									.equals(DIA_NO_SELECCIONADO) && !Util
									.isEmptyValidation(vectorOrdenVisita[ORDEN_DOMINGO]) ? vectorOrdenVisita[ORDEN_DOMINGO]
									: ORDEN_POR_DEFECTO)
									: "");

					btnEntregaLunes
							.setChecked(vectorDiasEntrega[ORDEN_LUNES]
									.equals(DIA_SELECCIONADO));
					btnEntregaMartes
							.setChecked(vectorDiasEntrega[ORDEN_MARTES]
									.equals(DIA_SELECCIONADO));
					btnEntregaMiercoles
							.setChecked(vectorDiasEntrega[ORDEN_MIERCOLES]
									.equals(DIA_SELECCIONADO));
					btnEntregaJueves
							.setChecked(vectorDiasEntrega[ORDEN_JUEVES]
									.equals(DIA_SELECCIONADO));
					btnEntregaViernes
							.setChecked(vectorDiasEntrega[ORDEN_VIERNES]
									.equals(DIA_SELECCIONADO));
					btnEntregaSabado
							.setChecked(vectorDiasEntrega[ORDEN_SABADO]
									.equals(DIA_SELECCIONADO));
					btnEntregaDomingo
							.setChecked(vectorDiasEntrega[ORDEN_DOMINGO]
									.equals(DIA_SELECCIONADO));

					btnEntregaLunes
							.setText(btnEntregaLunes.isChecked() ? (!vectorOrdenEntrega[ORDEN_LUNES]
									.equals(DIA_NO_SELECCIONADO) && !Util
									.isEmptyValidation(vectorOrdenEntrega[ORDEN_LUNES]) ? vectorOrdenEntrega[ORDEN_LUNES]
									: ORDEN_POR_DEFECTO)
									: "");
					btnEntregaMartes
							.setText(btnEntregaMartes.isChecked() ? (!vectorOrdenEntrega[ORDEN_MARTES]
									.equals(DIA_NO_SELECCIONADO) && !Util
									.isEmptyValidation(vectorOrdenEntrega[ORDEN_MARTES]) ? vectorOrdenEntrega[ORDEN_MARTES]
									: ORDEN_POR_DEFECTO)
									: "");
					btnEntregaMiercoles
							.setText(btnEntregaMiercoles.isChecked() ? (!vectorOrdenEntrega[ORDEN_MIERCOLES]
									.equals(DIA_NO_SELECCIONADO) && !Util
									.isEmptyValidation(vectorOrdenEntrega[ORDEN_MIERCOLES]) ? vectorOrdenEntrega[ORDEN_MIERCOLES]
									: ORDEN_POR_DEFECTO)
									: "");
					btnEntregaJueves
							.setText(btnEntregaJueves.isChecked() ? (!vectorOrdenEntrega[ORDEN_JUEVES]
									.equals(DIA_NO_SELECCIONADO) && !Util
									.isEmptyValidation(vectorOrdenEntrega[ORDEN_JUEVES]) ? vectorOrdenEntrega[ORDEN_JUEVES]
									: ORDEN_POR_DEFECTO)
									: "");
					btnEntregaViernes
							.setText(btnEntregaViernes.isChecked() ? (!vectorOrdenEntrega[ORDEN_VIERNES]
									.equals(DIA_NO_SELECCIONADO) && !Util
									.isEmptyValidation(vectorOrdenEntrega[ORDEN_VIERNES]) ? vectorOrdenEntrega[ORDEN_VIERNES]
									: ORDEN_POR_DEFECTO)
									: "");
					btnEntregaSabado
							.setText(btnEntregaSabado.isChecked() ? (!vectorOrdenEntrega[ORDEN_SABADO]
									.equals(DIA_NO_SELECCIONADO) && !Util
									.isEmptyValidation(vectorOrdenEntrega[ORDEN_SABADO]) ? vectorOrdenEntrega[ORDEN_SABADO]
									: ORDEN_POR_DEFECTO)
									: "");
					btnEntregaDomingo
							.setText(btnEntregaDomingo.isChecked() ? (!vectorOrdenEntrega[ORDEN_DOMINGO]
									.equals(DIA_NO_SELECCIONADO) && !Util
									.isEmptyValidation(vectorOrdenEntrega[ORDEN_DOMINGO]) ? vectorOrdenEntrega[ORDEN_DOMINGO]
									: ORDEN_POR_DEFECTO)
									: "");

				} catch (Exception e) {
					RegistroLog.error(e);
				}

			}

		}

	}

	/**
	 * Resets the form for another new client. Text fields and both address views go blank, fields
	 * locked by a load become editable again, and every toggle is unchecked and blanked. Spinner
	 * selections, the observation field and the locks placed by cargarDatosPuntoVenta are left as
	 * they are.
	 */
	private void limpiarDatos() {

		final EditText etPrimerApellido = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_apellido1);
		etPrimerApellido.setText("");
		etPrimerApellido.setFocusable(true);
		etPrimerApellido.setClickable(true);
		etPrimerApellido.setEnabled(true);
		etPrimerApellido.setFocusableInTouchMode(true);

		final EditText etSegundoApellido = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_apellido2);
		etSegundoApellido.setText("");
		etSegundoApellido.setFocusable(true);
		etSegundoApellido.setClickable(true);
		etSegundoApellido.setEnabled(true);
		etSegundoApellido.setFocusableInTouchMode(true);

		final EditText etPrimerNombre = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_nombre1);
		etPrimerNombre.setText("");
		etPrimerNombre.setFocusable(true);
		etPrimerNombre.setClickable(true);
		etPrimerNombre.setFocusableInTouchMode(true);

		final EditText etSegundoNombre = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_nombre2);
		etSegundoNombre.setText("");
		etSegundoNombre.setFocusable(true);
		etSegundoNombre.setClickable(true);
		etSegundoNombre.setFocusableInTouchMode(true);

		final EditText etRazonSocial = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_razon_social);
		etRazonSocial.setText("");
		etRazonSocial.setFocusable(true);
		etRazonSocial.setClickable(true);
		etRazonSocial.setFocusableInTouchMode(true);

		final EditText etNumeroDocumento = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_numero_documento);
		etNumeroDocumento.setText("");
		etNumeroDocumento.setFocusable(true);
		etNumeroDocumento.setClickable(true);
		etNumeroDocumento.setFocusableInTouchMode(true);

		EditText etCorreoElectronico = (EditText) ClienteNuevoEcuadorActivity.this
				.findViewById(R.id.label_activity_cliente_nuevo_correo_electronico);
		EditText etActividadEconomica = (EditText) ClienteNuevoEcuadorActivity.this
				.findViewById(R.id.label_activity_cliente_nuevo_actividad_economica);
		etCorreoElectronico.setText("");
		etActividadEconomica.setText("");

		final EditText etContactoNombre = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_contacto_nombre);
		etContactoNombre.setText("");

		final EditText etContactoApellido = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_contacto_apellido);
		etContactoApellido.setText("");

		final EditText etNegocio = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_negocio);
		etNegocio.setText("");

		final EditText etTelefono = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_telefono);
		etTelefono.setText("");

		final EditText etNivelSocioEconomico = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_nivel_socioeconomico);
		etNivelSocioEconomico.setText("");

		final EditText etBarrio = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_barrio);
		etBarrio.setText("");

		final TextView tvDireccion = (TextView) this
				.findViewById(R.id.label_activity_cliente_nuevo_direccion);
		tvDireccion.setText("");

		final MultiAutoCompleteTextView campoDireccion = (MultiAutoCompleteTextView) this
				.findViewById(R.id.multiAutoCompleteTextView1);
		campoDireccion.setText("");

		final Spinner spnTipoDocumento = (Spinner) this
				.findViewById(R.id.label_activity_cliente_nuevo_tipo_documento);
		final Spinner spnTipoPersona = (Spinner) this
				.findViewById(R.id.label_activity_cliente_nuevo_persona);

		spnTipoPersona.setFocusable(true);
		spnTipoPersona.setClickable(true);
		spnTipoDocumento.setFocusable(true);
		spnTipoDocumento.setClickable(true);

		final ToggleButton btnVisitaLunes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_lunes);
		final ToggleButton btnVisitaMartes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_martes);
		final ToggleButton btnVisitaMiercoles = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_miercoles);
		final ToggleButton btnVisitaJueves = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_jueves);
		final ToggleButton btnVisitaViernes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_viernes);
		final ToggleButton btnVisitaSabado = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_sabado);
		final ToggleButton btnVisitaDomingo = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_domingo);

		final ToggleButton btnEntregaLunes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_lunes);
		final ToggleButton btnEntregaMartes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_martes);
		final ToggleButton btnEntregaMiercoles = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_miercoles);
		final ToggleButton btnEntregaJueves = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_jueves);
		final ToggleButton btnEntregaViernes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_viernes);
		final ToggleButton btnEntregaSabado = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_sabado);
		final ToggleButton btnEntregaDomingo = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_domingo);

		try {

			// Unchecking fires each toggle's listener with false, which blanks its text. The
			// setText calls come after setChecked, so the blank text is what remains once each
			// toggle has updated its label.
			btnVisitaLunes.setChecked(false);
			btnVisitaMartes.setChecked(false);
			btnVisitaMiercoles.setChecked(false);
			btnVisitaJueves.setChecked(false);
			btnVisitaViernes.setChecked(false);
			btnVisitaSabado.setChecked(false);
			btnVisitaDomingo.setChecked(false);

			btnVisitaLunes.setText("");
			btnVisitaMartes.setText("");
			btnVisitaMiercoles.setText("");
			btnVisitaJueves.setText("");
			btnVisitaViernes.setText("");
			btnVisitaSabado.setText("");
			btnVisitaDomingo.setText("");

			btnEntregaLunes.setChecked(false);
			btnEntregaMartes.setChecked(false);
			btnEntregaMiercoles.setChecked(false);
			btnEntregaJueves.setChecked(false);
			btnEntregaViernes.setChecked(false);
			btnEntregaSabado.setChecked(false);
			btnEntregaDomingo.setChecked(false);

			btnEntregaLunes.setText("");
			btnEntregaMartes.setText("");
			btnEntregaMiercoles.setText("");
			btnEntregaJueves.setText("");
			btnEntregaViernes.setText("");
			btnEntregaSabado.setText("");
			btnEntregaDomingo.setText("");

		} catch (Exception e) {
			RegistroLog.error(e);
		}

	}

	/**
	 * Returns null when every rule passes; otherwise returns a header followed by one line per
	 * failed rule, in the order checked here. It also writes back to the form: natural-person
	 * names are joined into the business name, a business name is copied into first name and
	 * surname, direccionVacia may put the unassigned text on the address label, and
	 * nombreClienteExistente is set when a new client's document already exists locally.
	 */
	protected String validarCampos() {
		String error = ClienteNuevoEcuadorActivity.this.getResources()
				.getString(R.string.revise_los_siguientes_errores) + ": \n";

		int errores = 0;

		final Spinner spnTipoPersona = (Spinner) this
				.findViewById(R.id.label_activity_cliente_nuevo_persona);

		final EditText etPrimerApellido = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_apellido1);

		final EditText etPrimerNombre = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_nombre1);
		final EditText etRazonSocial = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_razon_social);
		final EditText etNumeroDocumento = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_numero_documento);
		final EditText etContactoNombre = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_contacto_nombre);
		final EditText etContactoApellido = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_contacto_apellido);
		final EditText etNegocio = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_negocio);

		final EditText etBarrio = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_barrio);
		final EditText etTelefono = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_telefono);

		final EditText etNivelSocioEconomico = (EditText) this
				.findViewById(R.id.label_activity_cliente_nuevo_nivel_socioeconomico);

		final ToggleButton btnVisitaLunes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_lunes);
		final ToggleButton btnVisitaMartes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_martes);
		final ToggleButton btnVisitaMiercoles = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_miercoles);
		final ToggleButton btnVisitaJueves = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_jueves);
		final ToggleButton btnVisitaViernes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_viernes);
		final ToggleButton btnVisitaSabado = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_sabado);
		final ToggleButton btnVisitaDomingo = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_domingo);

		final ToggleButton btnEntregaLunes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_lunes);
		final ToggleButton btnEntregaMartes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_martes);
		final ToggleButton btnEntregaMiercoles = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_miercoles);
		final ToggleButton btnEntregaJueves = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_jueves);
		final ToggleButton btnEntregaViernes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_viernes);
		final ToggleButton btnEntregaSabado = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_sabado);
		final ToggleButton btnEntregaDomingo = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_domingo);

		// persona fisica
		if ((spnTipoPersona.getSelectedItemPosition() + "").equals("0")) {

			// nombre es obligatorio para persona fisica
			if (Util
					.isEmptyValidation(etPrimerNombre.getText().toString())) {
				error += this.getResources().getString(
						R.string.label_activity_cliente_nuevo_nombre1)
						+ " "
						+ this.getResources().getString(
								R.string.label_activity_cliente_nuevo_validacion_vacio)
						+ "\n";
				errores++;
			}

			// apellido es obligatorio para persona fisica
			if (Util
					.isEmptyValidation(etPrimerApellido.getText().toString())) {
				error += this.getResources().getString(
						R.string.label_activity_cliente_nuevo_apellido1)
						+ " "
						+ this.getResources().getString(
								R.string.label_activity_cliente_nuevo_validacion_vacio)
						+ "\n";
				errores++;
			} else {
				// With both names present, the business name becomes "first name surname", so
				// "ANA" and "VERA" give "ANA VERA". A missing first name leaves the business name
				// untouched.
				if (!Util.isEmptyValidation(etPrimerNombre.getText().toString())) {
					etRazonSocial.setText(etPrimerNombre.getText().toString()
							+ " " + etPrimerApellido.getText().toString());
				}

			}

			if (Util.isEmptyValidation(etNumeroDocumento.getText().toString())) {
				error += this
						.getResources()
						.getString(
								R.string.label_activity_cliente_nuevo_numero_documento)
						+ " "
						+ this.getResources().getString(
								R.string.label_activity_cliente_nuevo_validacion_vacio)
						+ "\n";
				errores++;
			} else if (Util.isEmptyValidation(codigoClienteModificar)) {
				// agregamos el comentario en variable global para validacion
				// final por alerta
				// indicando que el cliente quedara reemplazado en la app Movil
				// Preventa

				// verificamos si el cliente esta en la base
				List<ClientBean> clientePrueba = ClientBeanDBManager
						.getInstance()
						.getAllBeansWithCondicion(
								"numero_documento"
										+ " like '"
										+ etNumeroDocumento.getText()
												.toString().replace("'", "''") + "'");

				// Only the first match's name is kept. The send button shows it upper-cased in a
				// yes/no alert before saving.
				if (clientePrueba != null && !clientePrueba.isEmpty()) {
					this.nombreClienteExistente = clientePrueba.get(0)
							.getName();
				}

			}

		} else {

			// persona juridica
			if (Util.isEmptyValidation(etRazonSocial.getText().toString())) {
				error += this.getResources().getString(
						R.string.label_activity_cliente_nuevo_razon_social)
						+ " "
						+ this.getResources().getString(
								R.string.label_activity_cliente_nuevo_validacion_vacio)
						+ "\n";
				errores++;
			}

			if (Util.isEmptyValidation(etNumeroDocumento.getText().toString())) {
				error += this
						.getResources()
						.getString(
								R.string.label_activity_cliente_nuevo_numero_documento)
						+ " "
						+ this.getResources().getString(
								R.string.label_activity_cliente_nuevo_validacion_vacio)
						+ "\n";
				errores++;
			} else if (Util.isEmptyValidation(codigoClienteModificar)) {
				// agregamos el comentario en variable global para validacion
				// final por alerta que
				// indica que el cliente quedara reemplazado en la app Movil
				// Preventa

				// verificamos si el cliente esta en la base
				List<ClientBean> clientePrueba = ClientBeanDBManager
						.getInstance()
						.getAllBeansWithCondicion(
								"numero_documento"
										+ " like '"
										+ etNumeroDocumento.getText()
												.toString().replace("'", "''") + "'");

				if (clientePrueba != null && !clientePrueba.isEmpty()) {
					this.nombreClienteExistente = clientePrueba.get(0)
							.getName();
				}
			}

			// la razon social se copia en primer nombre y primer apellido
			if (!Util.isEmptyValidation(etRazonSocial.getText().toString())) {
				etPrimerNombre.setText(etRazonSocial.getText().toString());
				etPrimerApellido.setText(etRazonSocial.getText().toString());
			}

		}

		if (Util.isEmptyValidation(etContactoNombre.getText().toString())) {
			error += this
					.getResources()
					.getString(
							R.string.label_activity_cliente_nuevo_contacto_nombre)
					+ " "
					+ this.getResources().getString(
							R.string.label_activity_cliente_nuevo_validacion_vacio)
					+ "\n";
			errores++;
		}

		if (Util.isEmptyValidation(etContactoApellido.getText().toString())) {
			error += this
					.getResources()
					.getString(
							R.string.label_activity_cliente_nuevo_contacto_apellido)
					+ " "
					+ this.getResources().getString(
							R.string.label_activity_cliente_nuevo_validacion_vacio)
					+ "\n";
			errores++;
		}

		if (Util.isEmptyValidation(etNegocio.getText().toString())) {
			error += this.getResources().getString(
					R.string.label_activity_cliente_nuevo_negocio)
					+ " "
					+ this.getResources().getString(
							R.string.label_activity_cliente_nuevo_validacion_vacio)
					+ "\n";
			errores++;
		}

		// revisar que la direccion no sea sin asignar
		if (direccionVacia()) {
			error += this.getResources().getString(
					R.string.label_activity_cliente_nuevo_direccion)
					+ " "
					+ this.getResources().getString(
							R.string.label_activity_cliente_nuevo_validacion_incorrecta)
					+ "\n";
			errores++;
		}

		if (Util.isEmptyValidation(etBarrio.getText().toString())) {
			error += this.getResources().getString(
					R.string.label_activity_cliente_nuevo_barrio)
					+ " "
					+ this.getResources().getString(
							R.string.label_activity_cliente_nuevo_validacion_vacio)
					+ "\n";
			errores++;
		}

		if (Util.isEmptyValidation(etTelefono.getText().toString())) {
			error += this.getResources().getString(
					R.string.label_activity_cliente_nuevo_telefono)
					+ " "
					+ this.getResources().getString(
							R.string.label_activity_cliente_nuevo_validacion_vacio)
					+ "\n";
			errores++;
		}

		if (Util.isEmptyValidation(etNivelSocioEconomico.getText().toString())) {
			error += this
					.getResources()
					.getString(
							R.string.label_activity_cliente_nuevo_nivel_socioeconomico)
					+ " "
					+ this.getResources().getString(
							R.string.label_activity_cliente_nuevo_validacion_vacio)
					+ "\n";
			errores++;
		}

		// Rejected when the phone equals the document number and is not empty; an empty phone has
		// already been reported above.
		if (etTelefono.getText().toString()
				.equals(etNumeroDocumento.getText().toString())
				&& !Util.isEmptyValidation(etTelefono.getText().toString())) {
			error += this.getResources().getString(
					R.string.label_activity_cliente_nuevo_telefono)
					+ "/"
					+ this.getResources().getString(
							R.string.label_activity_cliente_nuevo_numero_documento)
					+ " "
					+ this.getResources().getString(
							R.string.label_activity_cliente_nuevo_validacion_incorrecta)
					+ "\n";
			errores++;
		}

		// validacion de dias de visita y de entrega no sean vacios
		if (Util.isEmptyValidation(btnVisitaLunes.getText().toString())
				&& Util.isEmptyValidation(btnVisitaMartes.getText().toString())
				&& Util.isEmptyValidation(btnVisitaMiercoles.getText()
						.toString())
				&& Util.isEmptyValidation(btnVisitaJueves.getText().toString())
				&& Util.isEmptyValidation(btnVisitaViernes.getText().toString())
				&& Util.isEmptyValidation(btnVisitaSabado.getText().toString())
				&& Util.isEmptyValidation(btnVisitaDomingo.getText().toString())) {
			// A day counts only when its toggle shows an order; the checked state alone does not
			// satisfy this rule.
			error += this
					.getResources()
					.getString(
							R.string.label_activity_cliente_nuevo_dias_visita)
					+ " "
					+ this.getResources()
							.getString(
									R.string.label_activity_cliente_nuevo_validacion_sin_seleccion)
					+ "\n";
			errores++;
		}

		// de entrega
		if (Util.isEmptyValidation(btnEntregaLunes.getText().toString())
				&& Util.isEmptyValidation(btnEntregaMartes.getText().toString())
				&& Util.isEmptyValidation(btnEntregaMiercoles.getText()
						.toString())
				&& Util.isEmptyValidation(btnEntregaJueves.getText().toString())
				&& Util.isEmptyValidation(btnEntregaViernes.getText()
						.toString())
				&& Util.isEmptyValidation(btnEntregaSabado.getText().toString())
				&& Util.isEmptyValidation(btnEntregaDomingo.getText()
						.toString())) {
			error += this
					.getResources()
					.getString(
							R.string.label_activity_cliente_nuevo_dias_distribucion)
					+ " "
					+ this.getResources()
							.getString(
									R.string.label_activity_cliente_nuevo_validacion_sin_seleccion)
					+ "\n";
			errores++;
		}
		// errores decides the result, since error always holds at least the header line.
		if (!(errores > 0)) {
			error = null;
		}

		return error;
	}

	/**
	 * Each get* helper turns the selected item's text back into an id through that table's
	 * getIdByLabelOrId; with nothing selected it passes an empty string.
	 */
	private String getTipoDocumento() {
		final Spinner spn = (Spinner) this
				.findViewById(R.id.label_activity_cliente_nuevo_tipo_documento);
		String s = spn.getSelectedItem() != null ? spn.getSelectedItem()
				.toString() : "";
		return TipoDocumentoBeanDBManager.getInstance().getIdByLabelOrId(s);
	}

	private String getTipologia() {
		final Spinner spn = (Spinner) this
				.findViewById(R.id.label_activity_cliente_nuevo_tipologia);
		String s = spn.getSelectedItem() != null ? spn.getSelectedItem()
				.toString() : "";
		return TipologiaBeanDBManager.getInstance().getIdByLabelOrId(s);
	}

	private String getDane() {
		final Spinner spn = (Spinner) this
				.findViewById(R.id.label_activity_cliente_nuevo_dane);
		String s = spn.getSelectedItem() != null ? spn.getSelectedItem()
				.toString() : "";
		return SectorDaneBeanDBManager.getInstance().getIdByLabelOrId(s);
	}

	private String getCiudad() {
		final Spinner spn = (Spinner) this
				.findViewById(R.id.label_activity_cliente_nuevo_ciudad);
		String s = spn.getSelectedItem() != null ? spn.getSelectedItem()
				.toString() : "";
		return CiudadBeanDBManager.getInstance().getIdByLabelOrId(s);
	}

	private String getAgrupacion() {
		final Spinner spn = (Spinner) this
				.findViewById(R.id.label_activity_cliente_nuevo_agrupacion);
		String s = spn.getSelectedItem() != null ? spn.getSelectedItem()
				.toString() : "";
		return AgrupacionBeanDBManager.getInstance().getIdByLabelOrId(s);
	}

	/**
	 * Opens the order picker for one day and type. It does so only outside the load of an existing
	 * client, and only when that day already has clients in the matching table (delivery or
	 * visit). Otherwise the order dialog opens directly, proposing ORDEN_POR_DEFECTO.
	 */
	private void lanzarActividadListadoClientes(String dia, String tipo) {
		if (!creandoClienteParaModificacion) {
			int contadorClientesDia;
			// Delivery counts come from getClientsPerDayTemp and visit counts from
			// getClientsPerDay, both keyed by diaNumerico, which gives 1 for Monday through 7 for
			// Sunday.
			if (tipo.equals(INDICADOR_ENTREGA)) {
				contadorClientesDia = ClientBeanDBManager.getInstance()
						.getClientsPerDayTemp(diaNumerico(dia));
			} else {
				contadorClientesDia = ClientBeanDBManager.getInstance()
						.getClientsPerDay(diaNumerico(dia));
			}

			if (contadorClientesDia > 0) {
				SparseArray<String> nombres = new SparseArray<String>(2);
				nombres.append(0, INDICADOR_DIA);
				nombres.append(1, INDICADOR_TIPO);

				SparseArray<String> valores = new SparseArray<String>(2);
				valores.append(0, dia);
				valores.append(1, tipo);

				// The picker answers through onActivityResult with request code
				// SOLICITUD_ASIGNACION_ORDEN, and its result carries the same day and type extras
				// back.
				ActivityUtils.moveToActivityWithoutFinishCurrentActivityWithResponse(
						this, ClientOrderSelectedByDayAndActionActivity.class,
						nombres, valores,
						ClienteNuevoEcuadorActivity.SOLICITUD_ASIGNACION_ORDEN);
			} else {
				// An empty order makes crearDialogoOrden propose ORDEN_POR_DEFECTO.
				crearDialogoOrden("", dia, tipo);
			}
		}
	}

	/**
	 * Handles only the order picker's request code; comparing the decimal strings gives the same
	 * result as comparing the ints. Focus and keyboard go to the observation field first. Day and
	 * type are then read from the result extras, so the returned intent must carry them even on
	 * cancel.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (("" + requestCode)
				.equals("" + ClienteNuevoEcuadorActivity.SOLICITUD_ASIGNACION_ORDEN)) {

			final EditText etObservacion = (EditText) this
					.findViewById(R.id.label_activity_cliente_observacion);
			etObservacion.clearFocus();
			etObservacion.requestFocus();

			// aparece el teclado
			Util.openKeyBoardFromEditView(this, etObservacion);

			String dia = data.getExtras().getString(
					ClienteNuevoEcuadorActivity.INDICADOR_DIA);

			String tipo = data.getExtras().getString(
					ClienteNuevoEcuadorActivity.INDICADOR_TIPO);

			if (("" + resultCode).equals(Activity.RESULT_OK + "")) {

				String orden = data.getExtras().getString(
						ClienteNuevoEcuadorActivity.PARAMETRO_ORDEN);

				// An OK with an empty order becomes a cancel below. A returned order such as "4"
				// opens the dialog proposing "5", one past it.
				if (Util.isEmptyValidation(orden)) {
					resultCode = Activity.RESULT_CANCELED;
				} else {
					// pedimos un numero
					crearDialogoOrden(orden, dia, tipo);
				}

			}

			if (("" + resultCode).equals(Activity.RESULT_CANCELED + "")) {
				// descheckeamos y limpiamos el ToggleButton
				cancelarSeleccionBoton(tipo, dia);
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Maps a type and a day tab name to their toggle. Any pair that matches nothing, whether an
	 * unknown type or an unknown day, falls back to the Monday visit toggle.
	 */
	private ToggleButton encontrarBoton(String tipo, String dia) {

		final ToggleButton btnVisitaLunes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_lunes);
		final ToggleButton btnVisitaMartes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_martes);
		final ToggleButton btnVisitaMiercoles = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_miercoles);
		final ToggleButton btnVisitaJueves = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_jueves);
		final ToggleButton btnVisitaViernes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_viernes);
		final ToggleButton btnVisitaSabado = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_sabado);
		final ToggleButton btnVisitaDomingo = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_visita_domingo);
		final ToggleButton btnEntregaLunes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_lunes);
		final ToggleButton btnEntregaMartes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_martes);
		final ToggleButton btnEntregaMiercoles = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_miercoles);
		final ToggleButton btnEntregaJueves = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_jueves);
		final ToggleButton btnEntregaViernes = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_viernes);
		final ToggleButton btnEntregaSabado = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_sabado);
		final ToggleButton btnEntregaDomingo = (ToggleButton) this
				.findViewById(R.id.label_activity_cliente_entrega_domingo);

		ToggleButton btn = btnVisitaLunes;

		if (tipo.equals(INDICADOR_VISITA)) {

			if (dia.equals("MONDAY_TAB")) {
				// es lunes
				btn = btnVisitaLunes;
			} else if (dia.equals("TUESDAY_TAB")) {
				// es martes
				btn = btnVisitaMartes;
			} else if (dia.equals("WENDESDAY_TAB")) {
				// es miercol
				btn = btnVisitaMiercoles;
			} else if (dia.equals("THURSDAY_TAB")) {
				// es jueves
				btn = btnVisitaJueves;
			} else if (dia.equals("FRIDAY_TAB")) {
				// es viernes
				btn = btnVisitaViernes;
			} else if (dia.equals("SATURDAY_TAB")) {
				// es sabado
				btn = btnVisitaSabado;
			} else if (dia.equals("SUNDAY_TAB")) {

				// es domingo
				btn = btnVisitaDomingo;
			}

		} else if (tipo.equals(INDICADOR_ENTREGA)) {

			if (dia.equals("MONDAY_TAB")) {
				// es lunes
				btn = btnEntregaLunes;
			} else if (dia.equals("TUESDAY_TAB")) {
				// es martes
				btn = btnEntregaMartes;
			} else if (dia.equals("WENDESDAY_TAB")) {
				// es miercoles
				btn = btnEntregaMiercoles;
			} else if (dia.equals("THURSDAY_TAB")) {
				// es jueves
				btn = btnEntregaJueves;
			} else if (dia.equals("FRIDAY_TAB")) {
				// es viernes
				btn = btnEntregaViernes;
			} else if (dia.equals("SATURDAY_TAB")) {
				// es sabado
				btn = btnEntregaSabado;
			} else if (dia.equals("SUNDAY_TAB")) {

				// es domingo
				btn = btnEntregaDomingo;
			}

		}
		return btn;
	}

	/**
	 * Unchecking fires the toggle's listener, which also blanks the text; the explicit blank
	 * follows setChecked, so it is the label left in place.
	 */
	private void cancelarSeleccionBoton(String tipo, String dia) {
		ToggleButton btn = encontrarBoton(tipo, dia);
		btn.setChecked(false);
		btn.setText("");
	}

	/**
	 * setText comes after setChecked because ToggleButton.setChecked may rewrite the label with
	 * its on text. The order number must be the text left behind, since validation and saving read
	 * it.
	 */
	private void asignarTextoBoton(String tipo, String dia, String orden) {
		ToggleButton btn = encontrarBoton(tipo, dia);
		btn.setChecked(true);
		btn.setText(orden);
	}

	/**
	 * Dialog for typing one day's order. The field starts at orden plus one when orden parses as
	 * an int, so "4" gives "5"; an empty or non-numeric orden gives ORDEN_POR_DEFECTO. Assign
	 * accepts only integers: "07" is stored as "7", and anything else shows an error and keeps the
	 * dialog open. Cancelling with back or a touch outside unchecks the toggle.
	 */
	private void crearDialogoOrden(String orden, final String dia,
			final String tipo) {

		final Dialog dialog = new Dialog(ClienteNuevoEcuadorActivity.this);
		dialog.setTitle(this.getResources().getString(
				R.string.label_seleccione_valor_correcto_orden));
		dialog.setCancelable(true);

		dialog.setContentView(R.layout.asignar_orden_visita_entrega);

		String valorIni = ORDEN_POR_DEFECTO;
		try {
			int ord = Integer.valueOf(orden);
			valorIni = (ord + 1) + "";
		} catch (Exception e) {

		}

		final EditText etOrden = (EditText) dialog
				.findViewById(R.id.et_orden_visita_o_entrega);

		etOrden.setText(valorIni);

		Button asignar = (Button) dialog
				.findViewById(R.id.label_asignar_orden_visita_o_entrega);
		asignar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!Util.isEmptyValidation(etOrden.getText().toString())) {

					try {
						int ord = Integer
								.valueOf(etOrden.getText().toString());
						asignarTextoBoton(tipo, dia, "" + ord);
						dialog.dismiss();
					} catch (Exception e) {
						new Mensaje()
								.showErrorMensaje(
										ClienteNuevoEcuadorActivity.this
												.getResources()
												.getString(
														R.string.label_error),
										ClienteNuevoEcuadorActivity.this
												.getResources()
												.getString(
														R.string.label_ingrese_valor_correcto),
										ClienteNuevoEcuadorActivity.this
												.getResources()
												.getString(R.string.label_ok),
										ClienteNuevoEcuadorActivity.this);
					}

				} else {
					new Mensaje()
							.showErrorMensaje(
									ClienteNuevoEcuadorActivity.this
											.getResources().getString(
													R.string.label_error),
									ClienteNuevoEcuadorActivity.this
											.getResources()
											.getString(
													R.string.label_ingrese_valor_correcto),
									ClienteNuevoEcuadorActivity.this
											.getResources().getString(
													R.string.label_ok),
									ClienteNuevoEcuadorActivity.this);
				}
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				cancelarSeleccionBoton(tipo, dia);
			}
		});

		// muestras de opciones
		dialog.show();

	}

	/**
	 * Converts a day tab name to a day number, MONDAY_TAB 1 through SUNDAY_TAB 7, matching the day
	 * numbers written at save; any other text gives 1.
	 */
	private int diaNumerico(String dia) {
		int numero = 1;
		if (dia.equals("MONDAY_TAB")) {
			// es lunes
			numero = 1;
		} else if (dia.equals("TUESDAY_TAB")) {
			// es martes
			numero = 2;
		} else if (dia.equals("WENDESDAY_TAB")) {
			// es miercol
			numero = 3;
		} else if (dia.equals("THURSDAY_TAB")) {
			// es jueves
			numero = 4;
		} else if (dia.equals("FRIDAY_TAB")) {
			// es viernes
			numero = 5;
		} else if (dia.equals("SATURDAY_TAB")) {
			// es sabado
			numero = 6;
		} else if (dia.equals("SUNDAY_TAB")) {

			// es domingo
			numero = 7;
		}
		return numero;
	}

	/**
	 * Server lookup for a document number not found locally. It reads numeroBuscar and tipoBuscar,
	 * which are set on the UI thread before execute, and writes respuestaServidor, which
	 * onPostExecute reads back on the UI thread.
	 */
	private class ValidarEnServidor extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Cleared first so an earlier lookup's result is not reused. A connection or server
			// exception leaves it null, and the form then stays as typed.
			ClienteNuevoEcuadorActivity.this.respuestaServidor = null;

			try {

				ClienteNuevoEcuadorActivity.this.respuestaServidor = ServerApiJSON
						.getInformacionClienteXDocumento(
								ClienteNuevoEcuadorActivity.this.numeroBuscar,
								ClienteNuevoEcuadorActivity.this.tipoBuscar);
			} catch (Connection2InternetException e2i) {

			} catch (ServerException e) {

			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The progress row is hidden whatever the outcome. A found client fills the form
			// through cargarDatosCliente with codigoregistrado false; the bean is passed directly,
			// so no local lookup runs.
			ClienteNuevoEcuadorActivity.this.layoutp.setVisibility(View.GONE);

			if (ClienteNuevoEcuadorActivity.this.respuestaServidor != null) {
				ClienteNuevoEcuadorActivity.this.cargarDatosCliente(null, false,
						ClienteNuevoEcuadorActivity.this.respuestaServidor);
			}
		}
	}

	/**
	 * Returns a new array with the elements in reverse order and leaves the input as it was: [a,
	 * b, c] gives [c, b, a], and an empty array gives an empty one. i walks forward while maximo
	 * walks back from the length.
	 */
	public static Object[] invertir(Object[] array) {

		Object[] invertir_int = new Object[array.length];

		int i = 0;
		int maximo;

		maximo = array.length;

		while (i < array.length) {
			Object cambiar = array[maximo - 1];
			invertir_int[maximo - 1] = array[i];
			maximo--;
			i++;
		}
		return invertir_int;

	} // Fin del metodo invertir

	/**
	 * True when the address label is empty or shows the unassigned text. An empty label is first
	 * set to that text, so the form shows it after a failed save.
	 */
	private boolean direccionVacia() {

		final TextView tvDireccion = (TextView) this
				.findViewById(R.id.label_activity_cliente_nuevo_direccion);

		String entrada = "";
		if (tvDireccion.getText() != null) {
			entrada = tvDireccion.getText().toString();
		}
		if (Util.isEmptyValidation(entrada)) {
			tvDireccion
					.setText(this
							.getResources()
							.getString(
									R.string.label_activity_cliente_nuevo_sin_asignar));
			return true;
		} else if (entrada
				.equals(this
						.getResources()
						.getString(
								R.string.label_activity_cliente_nuevo_sin_asignar))) {
			return true;
		}

		return false;

	}

	/**
	 * Formats the typed address with llenarDireccion and shows the result on the label. Empty
	 * input leaves the label untouched, while input that llenarDireccion turns into an empty
	 * string, such as a single word, blanks the label and then fails direccionVacia at save.
	 */
	private void asignarInformacionDireccion() {

		final TextView tvDireccion = (TextView) this
				.findViewById(R.id.label_activity_cliente_nuevo_direccion);
		final MultiAutoCompleteTextView campoDireccion = (MultiAutoCompleteTextView) this
				.findViewById(R.id.multiAutoCompleteTextView1);

		String s = "";
		if (campoDireccion.getText() != null) {
			s = campoDireccion.getText().toString();
		}

		if (!Util.isEmptyValidation(s)) {
			String direccion = this.llenarDireccion(s.toUpperCase());
			tvDireccion.setText(direccion);
		}
	}

	/**
	 * Reverse of llenarDireccion: splits the label text on spaces and replaces each word that is a
	 * key in the convention map with that bean's getDireccion text, then writes the result into
	 * the editable field. Words are joined with commas that are then turned into spaces, one pass
	 * collapses double spaces, and the ends are trimmed. An empty label leaves the field as it is.
	 */
	private void llenarDireccionDesdeConvenciones() {

		final TextView tvDireccion = (TextView) this
				.findViewById(R.id.label_activity_cliente_nuevo_direccion);
		String direccion = "";
		if (tvDireccion.getText() != null) {
			direccion = tvDireccion.getText().toString();
		}
		if (Util.isEmptyValidation(direccion)) {
			return;
		}

		HashMap<String, ConvencionBean> mapa = ConvencionBeanDBManager
				.getInstance().getAllBeansMapByLabelAndId();

		final MultiAutoCompleteTextView campoDireccion = (MultiAutoCompleteTextView) this
				.findViewById(R.id.multiAutoCompleteTextView1);

		String entrada = Util.ajustarCadena(direccion);
		String salida = "";
		if (entrada.contains(" ")) {
			String[] valores = entrada.split(" ");
			for (String valor : valores) {
				if (mapa.get(valor) != null) {
					salida += mapa.get(valor).getDireccion() + ",";
				} else {
					salida += valor + ",";
				}
			}

		} else {
			if (mapa.get(entrada) != null) {
				salida += mapa.get(entrada).getDireccion() + ",";
			} else {
				salida += entrada + ",";
			}

		}

		salida = salida.replaceAll(",", " ");
		salida = salida.replaceAll("  ", " ");
		salida = salida.trim();

		campoDireccion.setText(salida);
	}

	/**
	 * Builds the display address from the upper-cased input; input shorter than three characters
	 * or without a space returns an empty string. A word is replaced by its convention when the
	 * map has it, either alone or together with the non-numeric words gathered since the last
	 * number or convention. Spacing depends on the previous word: a number after a convention is
	 * glued to it, and a word of fewer than three letters after a number is glued too; everything
	 * else gets one space.
	 */
	private String llenarDireccion(String s) {

		String cadena = "";

		String s1 = Util.ajustarCadena(s);

		if (s1.length() >= 3 && s1.indexOf(" ") >= 0) {

			String[] valores = s1.split(" ");
			HashMap<String, ConvencionBean> mapa = ConvencionBeanDBManager
					.getInstance().getAllBeansMapByLabelAndId();

			String valor;
			String valorAnterior = "";
			String cadenaNoConvencion = "";
			boolean actualEsConvencion = false;
			boolean anteriorEsConvencion = false;
			boolean actualEsNumerico = false;
			boolean anteriorEsNumerico = false;
			// Example, assuming ajustarCadena leaves "CALLE 10 A 25" unchanged and CALLE maps to
			// convention CL: CALLE gives "CL"; 10 follows a convention and is glued, giving
			// "CL10"; A is short and follows a number, so it is glued, giving "CL10A"; 25 follows
			// a plain word, giving "CL10A 25".
			for (String valorP : valores) {

				actualEsNumerico = this.tieneNumeros(valorP);

				if (mapa.get(valorP.trim()) != null) {
					valor = mapa.get(valorP.trim()).getConvencion();
					actualEsConvencion = true;
					cadenaNoConvencion = "";
				} else {

					// Multi-word conventions: when the gathered words plus this one form a key,
					// the text already written for those words is cut out of cadena and the
					// convention is appended in its place. A number ends the gathering.
					if (!Util.isEmptyValidation(cadenaNoConvencion)) {
						if (!actualEsNumerico) {
							// se prueba si las palabras acumuladas forman una
							// convencion
							String cadenaNoConvencionPrueba = cadenaNoConvencion
									+ " " + valorP;
							if (mapa.get(cadenaNoConvencionPrueba.trim()) != null) {
								valor = mapa.get(
										cadenaNoConvencionPrueba.trim())
										.getConvencion();
								cadena += " " + valorP;
								cadena = cadena.replace(
										cadenaNoConvencionPrueba, "");
								actualEsConvencion = true;
								cadenaNoConvencion = "";
							} else {
								valor = valorP;
								cadenaNoConvencion += " " + valorP;
								actualEsConvencion = false;
							}
						} else {
							actualEsConvencion = false;
							cadenaNoConvencion = "";
							valor = valorP;
						}

					} else {
						actualEsConvencion = false;
						if (!actualEsNumerico) {
							cadenaNoConvencion = valorP;
						}
						valor = valorP;
					}
				}

				if (Util.isEmptyValidation(valorAnterior)) {
					// primero
					cadena += valor;
				} else {
					if (actualEsConvencion) {
						cadena += " " + valor;

					} else {

						if (actualEsNumerico) {
							if (anteriorEsNumerico) {
								cadena += " " + valor;
							} else {

								if (anteriorEsConvencion) {
									cadena += valor;
								} else {
									cadena += " " + valor;
								}
							}
						} else {
							if (valor.length() < 3) {
								if (anteriorEsNumerico) {
									cadena += valor;
								} else {
									cadena += " " + valor;
								}
							} else {
								cadena += " " + valor;
							}
						}
					}
				}

				// State carried to the next word: its final text, and whether it was a convention
				// or contained a digit.
				valorAnterior = valor;
				anteriorEsConvencion = actualEsConvencion;
				anteriorEsNumerico = actualEsNumerico;
			}
		} else {
			cadena = "";
		}
		return cadena;
	}

	/**
	 * True as soon as one digit is found, so "10A" and "N2" count as numeric and "AV" does not.
	 */
	private boolean tieneNumeros(String s) {
		int numbers = 0;
		for (char c : s.toCharArray()) {
			if (Character.isDigit(c)) {
				numbers++;
				break;
			}
		}

		return numbers > 0;
	}

	/**
	 * Inputs and output of ValidarEnServidor, shared between the UI thread and its background
	 * work.
	 */
	private String tipoBuscar;

	private String numeroBuscar;

	private ClientBean respuestaServidor = null;

	/**
	 * Progress row shown during the server lookup; kept as a field so onPostExecute can hide it.
	 */
	private LinearLayout layoutp = null;

	/**
	 * Selects the first item whose text equals the previous selection's text. With no previous
	 * selection, or no match, the spinner keeps whatever the new adapter selected.
	 */
	private void seleccionarTipoDocumento(Spinner spn, Object anterior) {
		if (anterior == null) {
			return;
		}
		for (int i = 0; i < spn.getCount(); i++) {
			if (anterior.toString().equals(spn.getItemAtPosition(i).toString())) {
				spn.setSelection(i);
				return;
			}
		}
	}

	/**
	 * Natural-person numbers are checked by ValidarCedulaEcuador; the result alone decides whether
	 * the focus listener looks the number up or clears it.
	 */
	private boolean validarDocumentoPersonaNatural(String documento) {

		boolean validacion = ValidarCedulaEcuador.validacionCedula(documento);

		return validacion;
	}

	/**
	 * Company numbers are checked by ValidarRucSociedades; the focus listener calls this for
	 * person-type position 1.
	 */
	private boolean validarDocumentoPersonaJuridica(String documento) {

		boolean validacion = ValidarRucSociedades.validacionRUC(documento);

		return validacion;
	}

}
