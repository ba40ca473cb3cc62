/*
 * Runs the form that creates a sales client or edits a stored one, and saves the result locally
 * before sending it. onCreate reads the client codes from the intent and seeds the visit and
 * delivery day maps with "0". When creating, it starts a thread that asks the server for a new
 * client id; it then fills the spinners from local tables and installs the listeners. A tap on a
 * day circle toggles that day in diasVisita or diasEntrega, and the order flows through
 * lanzarActividadListadoClientes, onActivityResult and crearDialogoOrden into the circle's text.
 * Saving runs validarCampos, then finalizarGuardadoCliente, which builds a ClientBean from the
 * fields, the maps and the circle texts, writes it to ClientBeanDBManager and
 * ClientBeanTDBManager, and calls ServerApiJSON.enviarClienteNuevo. Leaving the document field
 * looks the client up locally and, failing that, on the server through ValidarEnServidor.
 */
package com.velvinix.preventa.sections.clients;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.velvinix.preventa.utils.enumerados.EPais;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity para registro de nuevo cliente
 *
 */

public class ClienteNuevoActivity extends Activity {
	
	
	public static String my_var=null;

	/**
	 * Extra key that carries the type, INDICADOR_VISITA or INDICADOR_ENTREGA, to the order picker;
	 * onActivityResult reads it back from the returned intent.
	 */
	public static String INDICADOR_TIPO 					= "INDICADOR_TIPO";
	/**
	 * Extra key that carries the day tag, such as "MONDAY_TAB", to the order picker and back; the
	 * same tags drive encontrarBoton, asignarEstadoDia, obtenerOrdenDia and diaNumerico.
	 */
	public static String INDICADOR_DIA 						= "INDICADOR_DIA";
	/**
	 * Tipo value for visit days; the tipo checks in this class test only for INDICADOR_ENTREGA or
	 * INDICADOR_VISITA by equals.
	 */
	public static String INDICADOR_VISITA 					= "INDICADOR_VISITA";
	public static String INDICADOR_ENTREGA 					= "INDICADOR_ENTREGA";	
	/**
	 * Request code for the order picker; onActivityResult handles only this code itself and passes
	 * any other code to super.
	 */
	public static int    SOLICITUD_ASIGNACION_ORDEN 		= 50; 
	/**
	 * Extra key under which the picker returns the chosen order; an empty value is treated like a
	 * cancel.
	 */
	public static String PARAMETRO_ORDEN 					= "PARAMETRO_ORDEN";
	/**
	 * Static, so one value is shared by every instance of this screen. The id thread writes it,
	 * and both the code label's click handler and finalizarGuardadoCliente read it. Null means no
	 * server id arrived, and saving then falls back to a local "999999" id.
	 */
	public static String CODIGO_ADQUIRIDO                   = null;
	/**
	 * Intent extra holding the code of the client to edit; when it is empty the screen works in
	 * create mode. onCreate reads it through getExtras() without a null check, so the starting
	 * intent must carry an extras bundle.
	 */
	public static String CODIGO_CLIENTE_MODIFICAR           = "CODIGO_CLIENTE_MODIFICAR";
	/**
	 * Intent extra holding a client whose neighbourhood, address, DANE sector and city are copied
	 * into the form and locked by cargarDatosPuntoVenta.
	 */
	public static String CODIGO_CLIENTE_PUNTO_VENTA         = "CODIGO_CLIENTE_PUNTO_VENTA";
		
	/**
	 * Indexes into the seven-slot day vectors of ClientBean, Monday 0 through Sunday 6;
	 * cargarDatosCliente reads the vectors with them.
	 */
	public static int ORDEN_LUNES 							= 0;
	public static int ORDEN_MARTES 							= 1;
	public static int ORDEN_MIERCOLES 						= 2;
	public static int ORDEN_JUEVES 							= 3;
	public static int ORDEN_VIERNES 						= 4;
	public static int ORDEN_SABADO 							= 5;
	public static int ORDEN_DOMINGO 						= 6;
	/**
	 * Order put into the order dialog when the picker's value is not a number, and also when no
	 * picker was opened.
	 */
	public static String ORDEN_POR_DEFECTO                  = "1";	
	/**
	 * Marks a selected day in the day maps and vectors; DIA_NO_SELECCIONADO also fills the order
	 * vector for days that are not selected.
	 */
	public static String DIA_SELECCIONADO  					= "1";
	public static String DIA_NO_SELECCIONADO 				= "0";
	private static String textoSeleccionado					= ""; 
	
	
	/**
	 * Null or empty means a new client. Otherwise the client with this code is loaded, its
	 * identity fields are locked, and saving replaces its rows.
	 */
	public  String codigoClienteModificar                      = null;	
	/**
	 * When set, onCreate ends by calling cargarDatosPuntoVenta for this code.
	 */
	public  String codigoClientePuntoVenta                     = null;
	/**
	 * True from onCreate in edit mode until onPostCreate clears it. While it is true,
	 * lanzarActividadListadoClientes does nothing, and in edit mode it also hides the clear
	 * button.
	 */
	public  boolean creandoClienteParaModificacion             = false;
	/**
	 * Cleared before each validation. validarCampos sets it to the stored name when the typed
	 * document number already exists locally (create mode only), and the save handler then asks
	 * before saving a duplicate.
	 */
	public  String nombreClienteExistente                      = null;	
	
	/**
	 * Progress layout that is visible while ValidarEnServidor runs; onCreate hides it and
	 * onPostExecute hides it again.
	 */
	private LinearLayout layoutp=null;
	/**
	 * Document number handed from the focus listener to ValidarEnServidor, which runs on another
	 * thread and so cannot read the field itself.
	 */
	private String numeroBuscar=null;
	/**
	 * Server reply written by doInBackground and read by onPostExecute; null means nothing was
	 * found or the call failed.
	 */
	private ClientBean respuestaServidor=null;
	
	/**
	 * Keyed by the localized day label from resources and holding "1" or "0". Every day must be
	 * seeded in onCreate, since the toggle and read helpers call get(...).equals(...) and would
	 * throw on a missing key.
	 */
	private HashMap<String,String> diasVisita                  = new HashMap<String,String>();
	/**
	 * Same shape as diasVisita, for delivery days.
	 */
	private HashMap<String,String> diasEntrega                 = new HashMap<String,String>();	
		
	/**
	 * Formulario de cliente del pais guardado en la preferencia PAIS (codigos de EPais): el de
	 * Ecuador cuando es EPais.ECUADOR, este en otro caso. Los puntos de entrada lo abren con el.
	 */
	public static Class<? extends Activity> formularioPais() {
		// A missing preference returns no match here and so opens this class.
		return String.valueOf(EPais.ECUADOR).equals(PreferencesUtils.getPreference("PAIS")) ? ClienteNuevoEcuadorActivity.class : ClienteNuevoActivity.class;
	}
	
	
	
	
	/**
	 * Metodo que se ejecuta al cargar el activity.
	 * Inicializa la vista.
	 * @param savedInstanceState - Si se reinicia la actividad despues de haber sido cerrada, este parametro contiene la informacion mas reciente de la actividad
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is set before super.onCreate and setContentView so that the window
		// has it before any content is built; on wide-screen devices the status bar stays.
		if(!Configuracion.dispositivoPantallaAmplia) {getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);}		
		super.onCreate(savedInstanceState);							
		setContentView(R.layout.activity_cliente_nuevo);
		// A missing extra gives null, which Util.isEmptyValidation treats as create mode.
		codigoClienteModificar   = getIntent().getExtras().getString(CODIGO_CLIENTE_MODIFICAR);
		codigoClientePuntoVenta  = getIntent().getExtras().getString(CODIGO_CLIENTE_PUNTO_VENTA);
		
		// Every day starts unselected. cargarDatosCliente later turns on stored days by toggling
		// them, and that only works because each day starts at "0".
		diasVisita.put(getResources().getString(R.string.label_activity_cliente_nuevo_lunes),"0");
		diasVisita.put(getResources().getString(R.string.label_activity_cliente_nuevo_martes),"0");
		diasVisita.put(getResources().getString(R.string.label_activity_cliente_nuevo_miercoles),"0");
		diasVisita.put(getResources().getString(R.string.label_activity_cliente_nuevo_jueves),"0");
		diasVisita.put(getResources().getString(R.string.label_activity_cliente_nuevo_viernes),"0");
		diasVisita.put(getResources().getString(R.string.label_activity_cliente_nuevo_sabado),"0");
		diasVisita.put(getResources().getString(R.string.label_activity_cliente_nuevo_domingo),"0");

		diasEntrega.put(getResources().getString(R.string.label_activity_cliente_nuevo_lunes),"0");
		diasEntrega.put(getResources().getString(R.string.label_activity_cliente_nuevo_martes),"0");
		diasEntrega.put(getResources().getString(R.string.label_activity_cliente_nuevo_miercoles),"0");
		diasEntrega.put(getResources().getString(R.string.label_activity_cliente_nuevo_jueves),"0");
		diasEntrega.put(getResources().getString(R.string.label_activity_cliente_nuevo_viernes),"0");
		diasEntrega.put(getResources().getString(R.string.label_activity_cliente_nuevo_sabado),"0");
		diasEntrega.put(getResources().getString(R.string.label_activity_cliente_nuevo_domingo),"0");
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar2);
		// The title follows the mode: an empty edit code means a new client.
		if( Util.isEmptyValidation(codigoClienteModificar) ) {
			toolbar.setTitle("Cliente Nuevo");		
		} else {
			toolbar.setTitle("Modificar Cliente");
		}
		
		
		toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
		toolbar.setNavigationIcon(R.drawable.ic_launcher);	
		// The menu is inflated straight into the toolbar, so its items reach the click listener
		// below rather than onOptionsItemSelected.
		toolbar.inflateMenu(R.menu.activity_client_edit);
		
		if (Build.VERSION.SDK_INT >= 21) {
			toolbar.setElevation(2f);
		}
		
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.menu_client_nuevo_guardar:
						// Cleared first so that a duplicate found by an earlier save cannot
						// trigger the question again after the number has changed.
						nombreClienteExistente = null;						
						// Returns null when every check passes. It can also rewrite the name or
						// business-name fields and set nombreClienteExistente, so it must run
						// before finalizarGuardadoCliente reads the fields.
						String errores = validarCampos();
						// Three outcomes: an error dialog when validation fails; a yes/no question
						// when a new client reuses a stored document number, where only the
						// positive button saves; otherwise a direct save.
						if( errores != null ) {
							new Mensaje().showErrorMensaje(getResources().getString(R.string.label_error),errores,getResources().getString(R.string.label_ok), ClienteNuevoActivity.this);
						} else if(Util.isEmptyValidation(codigoClienteModificar) && nombreClienteExistente != null) {
							new Mensaje().showYesNoMensaje(getResources().getString(R.string.label_alerta),getResources().getString(R.string.numero_documento_repetido,nombreClienteExistente.trim().toUpperCase()),getResources().getString(R.string.label_si),getResources().getString(R.string.label_no),new DialogInterface.OnClickListener() { @Override
								public void onClick(DialogInterface dialog, int which) { if( which == Dialog.BUTTON_POSITIVE ) {finalizarGuardadoCliente();}}},ClienteNuevoActivity.this);
						} else { finalizarGuardadoCliente();	}
						break;
					default:
						break;
				}
				// Returning true for every item marks the click as handled, including items that
				// do nothing.
				return true;
			}
		});
		
		final TextView tvCodigo           = (TextView) findViewById(R.id.label_activity_cliente_nuevo_codigo);
		// Only new clients need an id from the server, so edit mode skips the thread.
		if( Util.isEmptyValidation(codigoClienteModificar) ) {
			Thread adquirirCodigo=new Thread(new Runnable() {
				@Override
				public void run() {
					// Reset so that an id fetched by an earlier instance of this screen is not
					// reused.
					CODIGO_ADQUIRIDO = null;
					// At most three server calls, and the loop stops at the first accepted id. For
					// example, two failures followed by a success make three calls; three failures
					// leave CODIGO_ADQUIRIDO null.
					int intentos=3;
					int intento=0;
					while(CODIGO_ADQUIRIDO == null && intento < intentos) {
					NewClientIdServerBean codigo = new NewClientIdServerBean();
					// Both exceptions are swallowed, so a network or server error just uses up one
					// attempt with the bean as constructed.
					try {codigo = ServerApiJSON.getNewClientIdServerBean(new NewClientIdServerManager.CallArgumentBean(BeanCache.getCurrentUser().getUser(), PreferencesUtils.loadAppId()));} catch (Connection2InternetException e) {} catch (ServerException e) {}
					// An id is accepted only when the reply reports success and carries no
					// message.
					if( codigo.isSuccess() && Util.isEmptyValidation(codigo.getMessage())  ) {
						CODIGO_ADQUIRIDO = codigo.getClientId();
						// This setText runs off the UI thread and any exception is swallowed, so
						// the label can stay blank; tapping the label shows CODIGO_ADQUIRIDO
						// again.
						try {tvCodigo.setText(CODIGO_ADQUIRIDO);} catch(Exception e) {}						
					} 
					intento++;
					}
				}
			});
			// A fixed name for the thread.
			adquirirCodigo.setName("HILO_ADQUIRIR_CODIGO_CLIENTE_NUEVO");
			adquirirCodigo.start();
		} else {
			// Set here and cleared in onPostCreate, so that form loading during onCreate cannot
			// open the order picker.
			creandoClienteParaModificacion = true;
			setTitle(getResources().getString(R.string.title_activity_cliente_nuevo_modificacion));
			TextView tituloMod = (TextView) findViewById(R.id.titulo_pantalla_formulario_cliente);
			tituloMod.setText(getResources().getString(R.string.label_activity_cliente_nuevo_ingreso_modificacion_cliente_nuevo));
		}

		// SPINNERS DE CONFIGURACION
		final Spinner spnTipoPersona        = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_persona);
		final Spinner spnTipoDocumento      = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_tipo_documento);
		final Spinner spnDane               = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_dane);
		final Spinner spnCiudad             = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_ciudad);
		final Spinner spnAgrupacion         = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_agrupacion);
		final Spinner spnTipologia          = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_tipologia);
		// LINEAR LAYOUTS
		final LinearLayout lyPrimerApellido = (LinearLayout) findViewById(R.id.ly_activity_cliente_nuevo_apellidos);
		final LinearLayout lyPrimerNombre   = (LinearLayout) findViewById(R.id.ly_activity_cliente_nuevo_nombre);		
		final LinearLayout lyRazonSocial    = (LinearLayout) findViewById(R.id.ly_activity_cliente_nuevo_razon_social);
		final LinearLayout lyDigitoVerificacion   = (LinearLayout) findViewById(R.id.ly_activity_cliente_nuevo_digito_verificacion);		
		final LinearLayout layout           = (LinearLayout) findViewById(R.id.ly_check_copiar_datos_contacto);
		// CAMPOS EDITABLES
		final EditText etNumeroDocumento    = (EditText) findViewById(R.id.label_activity_cliente_nuevo_numero_documento);
		final TextView tvDireccion          = (TextView) findViewById(R.id.label_activity_cliente_nuevo_direccion);
		
		final MultiAutoCompleteTextView campoDireccion = (MultiAutoCompleteTextView) findViewById(R.id.multiAutoCompleteTextView1);
		// LABELS 
		final TextView btnVisitaLunes            = (TextView) findViewById(R.id.label_activity_cliente_visita_lunes);
		final TextView btnVisitaMartes           = (TextView) findViewById(R.id.label_activity_cliente_visita_martes);
		final TextView btnVisitaMiercoles        = (TextView) findViewById(R.id.label_activity_cliente_visita_miercoles);
		final TextView btnVisitaJueves           = (TextView) findViewById(R.id.label_activity_cliente_visita_jueves);
		final TextView btnVisitaViernes          = (TextView) findViewById(R.id.label_activity_cliente_visita_viernes);
		final TextView btnVisitaSabado           = (TextView) findViewById(R.id.label_activity_cliente_visita_sabado);
		final TextView btnVisitaDomingo          = (TextView) findViewById(R.id.label_activity_cliente_visita_domingo);
		final TextView btnEntregaLunes           = (TextView) findViewById(R.id.label_activity_cliente_entrega_lunes);
		final TextView btnEntregaMartes          = (TextView) findViewById(R.id.label_activity_cliente_entrega_martes);
		final TextView btnEntregaMiercoles       = (TextView) findViewById(R.id.label_activity_cliente_entrega_miercoles);
		final TextView btnEntregaJueves          = (TextView) findViewById(R.id.label_activity_cliente_entrega_jueves);
		final TextView btnEntregaViernes         = (TextView) findViewById(R.id.label_activity_cliente_entrega_viernes);
		final TextView btnEntregaSabado          = (TextView) findViewById(R.id.label_activity_cliente_entrega_sabado);
		final TextView btnEntregaDomingo         = (TextView) findViewById(R.id.label_activity_cliente_entrega_domingo);
		// ZONA Y CHECKBOX
		final EditText etZona  			         = (EditText) findViewById(R.id.label_activity_cliente_nuevo_zona);
		final CheckBox checkBox                  = (CheckBox) findViewById(R.id.check_copiar_datos_contacto);
		
		// The zone is filled with the current user's login and then locked; an empty login leaves
		// the field editable.
		if( ! Util.isEmptyValidation(BeanCache.getCurrentUser().getUser()) ) {
			etZona.setText(BeanCache.getCurrentUser().getUser());
			etZona.setEnabled(false);
		}
		
		// Copies only when the box becomes checked. Unchecking leaves the contact fields as they
		// are, and later edits to the name fields are not copied again.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	      @Override
	      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        if (isChecked) {
	        	EditText etContactoNombre           = (EditText) findViewById(R.id.label_activity_cliente_nuevo_contacto_nombre);
	    		EditText etContactoApellido         = (EditText) findViewById(R.id.label_activity_cliente_nuevo_contacto_apellido);
	    		EditText etPrimerApellido           = (EditText) findViewById(R.id.label_activity_cliente_nuevo_apellido);
	    		EditText etPrimerNombre             = (EditText) findViewById(R.id.label_activity_cliente_nuevo_nombre);
	    		etContactoNombre.setText(etPrimerNombre.getText().toString());
	    		etContactoApellido.setText(etPrimerApellido.getText().toString());
	        } 
	    }
	  } );
		final LinearLayout  layoutp=(LinearLayout)findViewById(R.id.lyProgreso);

		// Kept in a field so that the document focus listener and ValidarEnServidor can show and
		// hide it.
		this.layoutp=layoutp;
		this.layoutp.setVisibility(View.GONE);
		final Button btn= (Button) findViewById(R.id.b_navigation_bar_ok);
		final ImageView imagenborrador= (ImageView) findViewById(R.id.btnBorrador);
		
		// In edit mode the clear button is hidden, so the loaded identity fields cannot be
		// unlocked by limpiarDatos.
		if( creandoClienteParaModificacion ) {
			imagenborrador.setVisibility(View.GONE);
		} else {
			// The clear runs 30 ms later, outside the click. It then moves focus off the contact
			// field and back to the document field and asks for the keyboard there.
			imagenborrador.setOnClickListener(new View.OnClickListener() {@Override
				public void onClick(View v) {nombreClienteExistente = null;etNumeroDocumento.postDelayed(new Runnable() {@Override
					public void run() {limpiarDatos();EditText etContactoNombre = (EditText) findViewById(R.id.label_activity_cliente_nuevo_contacto_nombre);etContactoNombre.clearFocus();etNumeroDocumento.clearFocus();etNumeroDocumento.requestFocus();InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);imm.showSoftInput(etNumeroDocumento,InputMethodManager.SHOW_IMPLICIT);}},30);}});
		}
		
		// Runs when the document field loses focus and only in create mode, where it fills the
		// form from an existing client with the same number.
		etNumeroDocumento.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && Util.isEmptyValidation(codigoClienteModificar)) {
					// 1. Buscar cliente con ese numero de documento y si existe devolver los datos
					List<ClientBean> clientePrueba = ClientBeanDBManager.getInstance().getAllBeansWithCondicion("numero_documento like '"+etNumeroDocumento.getText().toString().replace("'", "''")+"'");
                    if( clientePrueba != null && ! clientePrueba.isEmpty()) {
						// Loads the first local match with codigoregistrado false, so identity,
						// contact and spinner fields fill while phone, address, neighbourhood and
						// days stay as typed.
						cargarDatosCliente(""+clientePrueba.get(0).getNumeroDocumento(),false,null);
                        // After 30 ms focus goes to the address input and the keyboard is
                        // requested there, moving the user on to the next field to type.
                        campoDireccion.postDelayed(new Runnable() {
							@Override
							public void run() {EditText etContactoNombre = (EditText) findViewById(R.id.label_activity_cliente_nuevo_contacto_nombre);
								etContactoNombre.clearFocus();
                                campoDireccion.clearFocus();
                                campoDireccion.requestFocus();
								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(campoDireccion,InputMethodManager.SHOW_IMPLICIT);}
						},30);}
					else {
						// 2. Si no existe localmente, buscarlo en el servidor
						ClienteNuevoActivity.this.layoutp.setVisibility(View.VISIBLE);
							// The number is copied to a field before the task starts because
							// doInBackground reads numeroBuscar, not the view.
							ClienteNuevoActivity.this.numeroBuscar=etNumeroDocumento.getText().toString();
							new ValidarEnServidor().execute();
					}
				}
			}
			});
		// LLENAR LISTAS
		spnTipologia.        setAdapter(TipologiaBeanDBManager.getInstance().getArrayAdapter(null, "orden"));
		spnDane.             setAdapter(SectorDaneBeanDBManager.getInstance().getArrayAdapter());
		spnCiudad.           setAdapter(CiudadBeanDBManager.getInstance().getArrayAdapter(null, "nombre"));
		spnAgrupacion.       setAdapter(AgrupacionBeanDBManager.getInstance().getArrayAdapter(null, "nombre"));

		List<String> tipoPersonaLista = new ArrayList<String>();
		tipoPersonaLista.add(getResources().getString(R.string.label_activity_cliente_nuevo_tipo_persona_spinner_natural));
		tipoPersonaLista.add(getResources().getString(R.string.label_activity_cliente_nuevo_tipo_persona_spinner_juridica));
		// Position 0 is a natural person and position 1 a juridical one. That index drives
		// validarCampos, the ctype written in finalizarGuardadoCliente and the selection made in
		// cargarDatosCliente.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ApplicationContext.getInstance(),R.layout.simple_list_item_estandar, tipoPersonaLista);dataAdapter.setDropDownViewResource(R.layout.layout_simple_dropdown);spnTipoPersona.setAdapter(dataAdapter);
		// Address suggestions come from the convention table, and SpaceTokenizer makes each
		// space-separated word a separate completion.
		spnTipoDocumento.    setAdapter(TipoDocumentoBeanDBManager.getInstance().getArrayAdapter());campoDireccion.setAdapter(ConvencionBeanDBManager.getInstance().getArrayAdapterAutoCompletar());campoDireccion.setTokenizer(new SpaceTokenizer());

		// With IME_NULL set, the editor-action listener below formats the address on that action,
		// and returning false leaves the default handling in place.
		campoDireccion.setImeOptions(EditorInfo.IME_NULL);
		campoDireccion.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_NULL) { 
					asignarInformacionDireccion();
				} 
				return false;
			}
		});
		// Leaving the address input also formats it, so the label is current even without the
		// enter key.
		campoDireccion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
			   asignarInformacionDireccion();				
			}
		}
		});
		
		// Lets the user show the server id when the thread could not set the label itself.
		tvCodigo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( CODIGO_ADQUIRIDO != null ){tvCodigo.setText(CODIGO_ADQUIRIDO);}
			}
		});		
		// The address label is not editable; tapping it sends focus to the input field that feeds
		// it.
		tvDireccion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {campoDireccion.requestFocus();}
		});		
		
		spnTipoPersona.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		        switch (pos)
		        {
		            // Natural person: the name fields are shown and document types are filtered by
		            // tipo 'N'. Juridical person: the business name and verification digit are
		            // shown and types are filtered by 'C'. The type chosen before stays chosen when the
		            // filtered list has it.
		            case 0: 
		            	// Any exception while switching layouts or adapters ends the case and
		            	// leaves the form as it was.
		            	try {lyPrimerApellido.          setVisibility(View.VISIBLE);
				            lyPrimerNombre.	            setVisibility(View.VISIBLE);				            
				            lyRazonSocial.	            setVisibility(View.GONE);
				            lyDigitoVerificacion.       setVisibility(View.GONE);
				            // Read before the adapter is replaced, since the new adapter replaces
				            // the items that held the old selection.
				            Object tipoDocumentoAnterior = spnTipoDocumento.getSelectedItem();
				            spnTipoDocumento.setAdapter(TipoDocumentoBeanDBManager.getInstance().getArrayAdapter("tipo LIKE 'N'"));
				            seleccionarTipoDocumento(spnTipoDocumento, tipoDocumentoAnterior);} catch(Exception e) {break;}		                
		                break;
		            case 1: 
		            	try {lyPrimerApellido.          setVisibility(View.GONE);
				            lyPrimerNombre.	            setVisibility(View.GONE);				            
				            lyRazonSocial.	            setVisibility(View.VISIBLE);
		            	    lyDigitoVerificacion.       setVisibility(View.VISIBLE);
				            Object tipoDocumentoAnterior = spnTipoDocumento.getSelectedItem();
				            spnTipoDocumento.setAdapter(TipoDocumentoBeanDBManager.getInstance().getArrayAdapter("tipo LIKE 'C'"));
				            seleccionarTipoDocumento(spnTipoDocumento, tipoDocumentoAnterior);} catch(Exception e) {break;}                
		        }
		    }
		    // When nothing is selected, the spinner is put back to position 0 (natural person).
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {spnTipoPersona.setSelection(0);	}
		});
		
		// The DANE, city, grouping and document-type spinners react only when nothing is selected,
		// resetting to position 0; picked values are read later at save time.
		spnDane.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
  
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {spnDane.setSelection(0);	}});
		
		spnCiudad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		   
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {spnCiudad.setSelection(0);	}});
				
		// Preselects the grouping with code "TRA10" when that record exists, matching either its
		// code or its name against each item's text.
		AgrupacionBean agrupacion = AgrupacionBeanDBManager.getInstance().getBean("TRA10");
		if (agrupacion != null) {
			// The loop does not stop at a match, so the last matching position is selected.
			for(int i=0, cantidad = spnAgrupacion.getCount();i < cantidad;i++){
			    if (agrupacion.getCodigo().equals(spnAgrupacion.getItemAtPosition(i).toString()) || agrupacion.getNombre().equals(spnAgrupacion.getItemAtPosition(i).toString()) ) {
			        spnAgrupacion.setSelection(i);
			    }
			}
		} 
		
		spnAgrupacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		    
		    }
		    @Override public void onNothingSelected(AdapterView<?> parent) {spnAgrupacion.setSelection(0);	}});
		

		
		spnTipoDocumento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {spnTipoDocumento.setSelection(0);	}});
		
		
		// Opciones para dias de visita y entrega
		btnVisitaLunes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // The click toggles the day. Turning it off greys the circle and clears the order.
                // Turning it on opens the order picker, or the order dialog when the day has no
                // clients yet; the blue circle and its number are set once an order is chosen.
                boolean activarfondo = cambiarEstadoDiaVisita(ClienteNuevoActivity.this.getResources().getString(R.string.label_activity_cliente_nuevo_lunes));
				// The toggle has already changed the map. When the picker or the dialog is
				// cancelled, cancelarSeleccionBoton sets the day back to "0".
				if( ! activarfondo ) {
					view.setBackgroundResource(R.drawable.ic_circulo_gris);
					((TextView) view).setText("");
				} else {
					lanzarActividadListadoClientes("MONDAY_TAB",INDICADOR_VISITA);
				}
			}
		});

		btnVisitaMartes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean activarfondo = cambiarEstadoDiaVisita(ClienteNuevoActivity.this.getResources().getString(R.string.label_activity_cliente_nuevo_martes));
				if( ! activarfondo ) {
					view.setBackgroundResource(R.drawable.ic_circulo_gris);
					((TextView) view).setText("");
				} else {					
					lanzarActividadListadoClientes("TUESDAY_TAB",INDICADOR_VISITA);
				}
			}
		});

		btnVisitaMiercoles.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean activarfondo = cambiarEstadoDiaVisita(ClienteNuevoActivity.this.getResources().getString(R.string.label_activity_cliente_nuevo_miercoles));
				if( ! activarfondo ) {
					view.setBackgroundResource(R.drawable.ic_circulo_gris);
					((TextView) view).setText("");
				} else {
					// "WENDESDAY_TAB" must stay spelled the same in encontrarBoton,
					// asignarEstadoDia, obtenerOrdenDia and diaNumerico, because every lookup
					// compares the exact string.
					lanzarActividadListadoClientes("WENDESDAY_TAB",INDICADOR_VISITA);
				}
			}
		});

		btnVisitaJueves.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean activarfondo = cambiarEstadoDiaVisita(ClienteNuevoActivity.this.getResources().getString(R.string.label_activity_cliente_nuevo_jueves));
				if( ! activarfondo ) {
					view.setBackgroundResource(R.drawable.ic_circulo_gris);
					((TextView) view).setText("");
				} else {					
					lanzarActividadListadoClientes("THURSDAY_TAB",INDICADOR_VISITA);
				}
			}
		});

		btnVisitaViernes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean activarfondo = cambiarEstadoDiaVisita(ClienteNuevoActivity.this.getResources().getString(R.string.label_activity_cliente_nuevo_viernes));
				if( ! activarfondo ) {
					view.setBackgroundResource(R.drawable.ic_circulo_gris);
					((TextView) view).setText("");
				} else {
					lanzarActividadListadoClientes("FRIDAY_TAB",INDICADOR_VISITA);
				}
			}
		});

		btnVisitaSabado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean activarfondo = cambiarEstadoDiaVisita(ClienteNuevoActivity.this.getResources().getString(R.string.label_activity_cliente_nuevo_sabado));
				if( ! activarfondo ) {
					view.setBackgroundResource(R.drawable.ic_circulo_gris);
					((TextView) view).setText("");
				} else {					
					lanzarActividadListadoClientes("SATURDAY_TAB",INDICADOR_VISITA);
				}
			}
		});

		btnVisitaDomingo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean activarfondo = cambiarEstadoDiaVisita(ClienteNuevoActivity.this.getResources().getString(R.string.label_activity_cliente_nuevo_domingo));
				if( ! activarfondo ) {
					view.setBackgroundResource(R.drawable.ic_circulo_gris);
					((TextView) view).setText("");
				} else {					
					lanzarActividadListadoClientes("SUNDAY_TAB",INDICADOR_VISITA);
				}
			}
		});		
		
		// Delivery circles follow the visit pattern, but they toggle diasEntrega and send
		// INDICADOR_ENTREGA, so lanzarActividadListadoClientes counts that day's clients through
		// getClientsPerDayTemp.
		btnEntregaLunes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {				
				boolean activarfondo = cambiarEstadoDiaEntrega(ClienteNuevoActivity.this.getResources().getString(R.string.label_activity_cliente_nuevo_lunes));
				if( ! activarfondo ) {
					view.setBackgroundResource(R.drawable.ic_circulo_gris);
					((TextView) view).setText("");
				} else {				
				    lanzarActividadListadoClientes("MONDAY_TAB",INDICADOR_ENTREGA);
				}
			}
		});

		btnEntregaMartes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean activarfondo = cambiarEstadoDiaEntrega(ClienteNuevoActivity.this.getResources().getString(R.string.label_activity_cliente_nuevo_martes));
				if( ! activarfondo ) {
					view.setBackgroundResource(R.drawable.ic_circulo_gris);
					((TextView) view).setText("");
				} else {				
				    lanzarActividadListadoClientes("TUESDAY_TAB",INDICADOR_ENTREGA);
				}
			}
		});

		btnEntregaMiercoles.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean activarfondo = cambiarEstadoDiaEntrega(ClienteNuevoActivity.this.getResources().getString(R.string.label_activity_cliente_nuevo_miercoles));
				if( ! activarfondo ) {
					view.setBackgroundResource(R.drawable.ic_circulo_gris);
					((TextView) view).setText("");
				} else {				
				    lanzarActividadListadoClientes("WENDESDAY_TAB",INDICADOR_ENTREGA);
				}
			}
		});

		btnEntregaJueves.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean activarfondo = cambiarEstadoDiaEntrega(ClienteNuevoActivity.this.getResources().getString(R.string.label_activity_cliente_nuevo_jueves));
				if( ! activarfondo ) {
					view.setBackgroundResource(R.drawable.ic_circulo_gris);
					((TextView) view).setText("");
				} else {				
				    lanzarActividadListadoClientes("THURSDAY_TAB",INDICADOR_ENTREGA);
				}
			}
		});

		btnEntregaViernes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean activarfondo = cambiarEstadoDiaEntrega(ClienteNuevoActivity.this.getResources().getString(R.string.label_activity_cliente_nuevo_viernes));
				if( ! activarfondo ) {
					view.setBackgroundResource(R.drawable.ic_circulo_gris);
					((TextView) view).setText("");
				} else {				
				    lanzarActividadListadoClientes("FRIDAY_TAB",INDICADOR_ENTREGA);
				}
			}
		});
		
		btnEntregaSabado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean activarfondo = cambiarEstadoDiaEntrega(ClienteNuevoActivity.this.getResources().getString(R.string.label_activity_cliente_nuevo_sabado));
				if( ! activarfondo ) {
					view.setBackgroundResource(R.drawable.ic_circulo_gris);
					((TextView) view).setText("");
				} else {				
				    lanzarActividadListadoClientes("SATURDAY_TAB",INDICADOR_ENTREGA);
				}
			}
		});

		btnEntregaDomingo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean activarfondo = cambiarEstadoDiaEntrega(ClienteNuevoActivity.this.getResources().getString(R.string.label_activity_cliente_nuevo_domingo));
				if( ! activarfondo ) {
					view.setBackgroundResource(R.drawable.ic_circulo_gris);
					((TextView) view).setText("");
				} else {				
				    lanzarActividadListadoClientes("SUNDAY_TAB",INDICADOR_ENTREGA);
				}
			}
		});
		
		// Carga de datos si es modificacion de cliente
		if( ! Util.isEmptyValidation(codigoClienteModificar) ) { cargarDatosCliente();	}
		// Both loads run after every listener is installed, and the flag that blocks the order
		// picker stays set until onPostCreate.
		if( ! Util.isEmptyValidation(codigoClientePuntoVenta) ) { cargarDatosPuntoVenta();	}				
	}

	// *****************************************************************************************************
	// 
	//                                       Dias Visita--Entrega
	//
	// *****************************************************************************************************
	// 
	// Cambiar estado de visita y entrega a valores contrarios si se selecciono
	private boolean cambiarEstadoDiaVisita(String texto) { 
		// Flips the day between "1" and "0" and returns the new state, true when the day is now
		// selected. For example, "0" becomes "1" and returns true.
		boolean z = true;
		if (diasVisita.get(texto).equals("1")) {
			diasVisita.put(texto, "0");
			z = false;
		} else {
			diasVisita.put(texto, "1");
			z = true;
		}
		return z;
	}

	/**
	 * Same flip as cambiarEstadoDiaVisita, for the delivery map.
	 */
	private boolean cambiarEstadoDiaEntrega(String texto) { 
		boolean z = true;
		if (diasEntrega.get(texto).equals("1")) {
			diasEntrega.put(texto, "0");
			z = false;
		} else {
			diasEntrega.put(texto, "1");
			z = true;
		}
		return z;
	}

	/**
	 * Writes a day state into one map from a day tag. Any tipo other than INDICADOR_ENTREGA goes
	 * to the visit map.
	 */
	private void asignarEstadoDia(String tipo, String dia, String valor) {
		// An unknown tag leaves this empty, so the value is stored under the key "" and no real
		// day changes.
		String texto = "";
		if (dia.equals("MONDAY_TAB"))             {texto = getResources().getString(R.string.label_activity_cliente_nuevo_lunes);
		} else if (dia.equals("TUESDAY_TAB"))     {texto = getResources().getString(R.string.label_activity_cliente_nuevo_martes);      
		} else if (dia.equals("WENDESDAY_TAB"))   {texto = getResources().getString(R.string.label_activity_cliente_nuevo_miercoles);        
		} else if (dia.equals("THURSDAY_TAB"))    {texto = getResources().getString(R.string.label_activity_cliente_nuevo_jueves);                
		} else if (dia.equals("FRIDAY_TAB"))      {texto = getResources().getString(R.string.label_activity_cliente_nuevo_viernes);                  
		} else if (dia.equals("SATURDAY_TAB"))    {texto = getResources().getString(R.string.label_activity_cliente_nuevo_sabado);                  
		} else if (dia.equals("SUNDAY_TAB"))      {texto = getResources().getString(R.string.label_activity_cliente_nuevo_domingo);
		}
		
		if( tipo.equals(INDICADOR_ENTREGA) ) { diasEntrega.put(texto, valor);
		} else {
		    diasVisita.put(texto, valor);
		}
	}

	/**
	 * Reads the stored state without changing it; "1" is the only value that counts as selected.
	 */
	private boolean obtenerEstadoDiaVisita(String texto) { 
		boolean z = false;
		if (diasVisita.get(texto).equals("1")) {z = true;}
	    return z;
	}
	
	private boolean obtenerEstadoDiaEntrega(String texto) { 
		boolean z = false;
		if (diasEntrega.get(texto).equals("1")) {z = true;}
	    return z;
	}
	
	
	/**
	 * The order of a day is read from the text of its circle, where asignarTextoBoton put the
	 * number chosen. An unknown tag returns "", and any tipo other than INDICADOR_ENTREGA reads
	 * the visit circles.
	 */
	private String obtenerOrdenDia(String tipo,String dia) {
		String texto = "";
		// Visita todos
		final TextView btnVisitaLunes            = (TextView) findViewById(R.id.label_activity_cliente_visita_lunes);
		final TextView btnVisitaMartes           = (TextView) findViewById(R.id.label_activity_cliente_visita_martes);
		final TextView btnVisitaMiercoles        = (TextView) findViewById(R.id.label_activity_cliente_visita_miercoles);
		final TextView btnVisitaJueves           = (TextView) findViewById(R.id.label_activity_cliente_visita_jueves);
		final TextView btnVisitaViernes          = (TextView) findViewById(R.id.label_activity_cliente_visita_viernes);
		final TextView btnVisitaSabado           = (TextView) findViewById(R.id.label_activity_cliente_visita_sabado);
		final TextView btnVisitaDomingo          = (TextView) findViewById(R.id.label_activity_cliente_visita_domingo);
		// Entrega todos
		final TextView btnEntregaLunes           = (TextView) findViewById(R.id.label_activity_cliente_entrega_lunes);
		final TextView btnEntregaMartes          = (TextView) findViewById(R.id.label_activity_cliente_entrega_martes);
		final TextView btnEntregaMiercoles       = (TextView) findViewById(R.id.label_activity_cliente_entrega_miercoles);
		final TextView btnEntregaJueves          = (TextView) findViewById(R.id.label_activity_cliente_entrega_jueves);
		final TextView btnEntregaViernes         = (TextView) findViewById(R.id.label_activity_cliente_entrega_viernes);
		final TextView btnEntregaSabado          = (TextView) findViewById(R.id.label_activity_cliente_entrega_sabado);
		final TextView btnEntregaDomingo         = (TextView) findViewById(R.id.label_activity_cliente_entrega_domingo);
		
		if( tipo.equals(INDICADOR_ENTREGA) ) {			
			if (dia.equals("MONDAY_TAB"))             {texto = btnEntregaLunes.getText().toString();
			} else if (dia.equals("TUESDAY_TAB"))     {texto = btnEntregaMartes.getText().toString();
			} else if (dia.equals("WENDESDAY_TAB"))   {texto = btnEntregaMiercoles.getText().toString();
			} else if (dia.equals("THURSDAY_TAB"))    {texto = btnEntregaJueves.getText().toString();
			} else if (dia.equals("FRIDAY_TAB"))      {texto = btnEntregaViernes.getText().toString();
			} else if (dia.equals("SATURDAY_TAB"))    {texto = btnEntregaSabado.getText().toString();
			} else if (dia.equals("SUNDAY_TAB"))      {texto = btnEntregaDomingo.getText().toString();
			}
		} else {
			if (dia.equals("MONDAY_TAB"))             {texto = btnVisitaLunes.getText().toString();
			} else if (dia.equals("TUESDAY_TAB"))     {texto = btnVisitaMartes.getText().toString();
			} else if (dia.equals("WENDESDAY_TAB"))   {texto = btnVisitaMiercoles.getText().toString();
			} else if (dia.equals("THURSDAY_TAB"))    {texto = btnVisitaJueves.getText().toString();
			} else if (dia.equals("FRIDAY_TAB"))      {texto = btnVisitaViernes.getText().toString();
			} else if (dia.equals("SATURDAY_TAB"))    {texto = btnVisitaSabado.getText().toString();
			} else if (dia.equals("SUNDAY_TAB"))      {texto = btnVisitaDomingo.getText().toString();
			}
		}
		return texto;
	}
	// *****************************************************************************************************
	// 
	//                                       Fin Dias Visita--Entrega
	//
	// *****************************************************************************************************
	/**
	 * Metodo llamado cuando el Activity ha finalizado su metodo onCreate
	 * @param savedInstanceState
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// From here on, tapping a day opens the picker or the order dialog again, including in
		// edit mode.
		creandoClienteParaModificacion = false;
	}
	
	/**
	 * Controla la accion cuando se presionan teclas en el dispositivo.
	 * 
	 * @param keyCode - Tecla presionada
	 * @param event   - Evento disparado
	 * @return Valor booleano indicando si el evento fue procesado o no.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retorno = false;
		
		// Back always ends the screen with RESULT_CANCELED and an empty intent, then returns
		// false; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent resultIntent = new Intent();
			setResult(Activity.RESULT_CANCELED, resultIntent);
			finish();
		} else {
		    retorno = super.onKeyDown(keyCode, event);
		}
		
		return retorno;
	}

	/**
	 * Finaliza el proceso de almacenamiento de cliente nuevo o guarda los cambios si es modificacion
	 */
	private void finalizarGuardadoCliente( ) {

		// SPINNERS DE CONFIGURACION
		final Spinner spnTipoPersona        = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_persona);
		
		// CAMPOS EDITABLES
		final EditText etPrimerApellido     = (EditText) findViewById(R.id.label_activity_cliente_nuevo_apellido);
		final EditText etPrimerNombre       = (EditText) findViewById(R.id.label_activity_cliente_nuevo_nombre);
		final EditText etRazonSocial        = (EditText) findViewById(R.id.label_activity_cliente_nuevo_razon_social);
		final EditText etNumeroDocumento    = (EditText) findViewById(R.id.label_activity_cliente_nuevo_numero_documento);
		final EditText etDigitoVerificacion = (EditText) findViewById(R.id.label_activity_cliente_nuevo_digito_verificacion);
		final EditText etContactoNombre     = (EditText) findViewById(R.id.label_activity_cliente_nuevo_contacto_nombre);
		final EditText etContactoApellido   = (EditText) findViewById(R.id.label_activity_cliente_nuevo_contacto_apellido);
		final EditText etNegocio            = (EditText) findViewById(R.id.label_activity_cliente_nuevo_negocio);
		final EditText etBarrio             = (EditText) findViewById(R.id.label_activity_cliente_nuevo_barrio);
		final EditText etTelefono           = (EditText) findViewById(R.id.label_activity_cliente_nuevo_telefono);
		final EditText etNivelSocioEconomico= (EditText) findViewById(R.id.label_activity_cliente_nuevo_nivel_socioeconomico);
		final EditText etObservacion        = (EditText) findViewById(R.id.label_activity_cliente_observacion);
		final EditText etCorreoElectronico  = (EditText) findViewById(R.id.label_activity_cliente_nuevo_correo_electronico);
		final EditText etActividadEconomica = (EditText) findViewById(R.id.label_activity_cliente_nuevo_actividad_economica);
		final TextView tvDireccion          = (TextView) findViewById(R.id.label_activity_cliente_nuevo_direccion);
		
		
		
		// In edit mode the stored bean is the base, so fields this screen does not show keep their
		// stored values; "0" marks it as modified, and new clients get "1".
		ClientBean cliente = new ClientBean();
		if( ! Util.isEmptyValidation(codigoClienteModificar) ) {
			cliente = ClientBeanDBManager.getInstance().getBean(codigoClienteModificar);
			cliente.setModificacionIngreso("0");
		} else {

			// No server id arrived, so a local id is built from "999999" and the next local
			// number, padded on the left to three digits. For example "7" gives "999999007",
			// "1234" gives "9999991234", and an empty value gives "999999000".
			if( CODIGO_ADQUIRIDO == null ) {
				String consecutivo = ClientBeanDBManager.getInstance().getNextNewClientId();
				if (Util.isEmptyValidation(consecutivo)) {
					consecutivo = "000";
				}
				while (consecutivo.length() < 3) {
					consecutivo = "0" + consecutivo;
				}
				cliente.setId("999999" + consecutivo);			
				final TextView tvCodigo = (TextView) findViewById(R.id.label_activity_cliente_nuevo_codigo);
				tvCodigo.setText("999999" + consecutivo);
				cliente.setModificacionIngreso("1");
			} else {
				cliente.setId(CODIGO_ADQUIRIDO);			
				final TextView tvCodigo = (TextView) findViewById(R.id.label_activity_cliente_nuevo_codigo);
				tvCodigo.setText(CODIGO_ADQUIRIDO);
				cliente.setModificacionIngreso("1");
			}			
		}
		
		// Names, document, type and dates are written only for new clients; in edit mode those
		// fields are locked and the loaded bean keeps its stored values.
		if( Util.isEmptyValidation(codigoClienteModificar) ) {
			// Separar primer y segundo nombre/apellido por el primer espacio
			String nom = etPrimerNombre.getText().toString();
			// Example: "Juan  Carlos Perez" with two spaces has first part "Juan" and, from
			// substring and trim, second part "Carlos Perez". A single word leaves the second part
			// empty.
			String nom2 = "";
			String ape = etPrimerApellido.getText().toString();
			String ape2 = "";
			if (Util.isEmptyValidation(nom)) { nom = ""; } else { nom = nom.trim(); }
			if (Util.isEmptyValidation(ape)) { ape = ""; } else { ape = ape.trim(); }
			
			String nom1;
			if (nom.contains(" ")) {
				String[] valores = nom.split(" ");
				nom1                                           = valores[0];
				nom2                                           = nom.substring(nom1.length()).trim();
			} else {
				nom1                                           = nom;
			}
			
			String ape1;
			if (ape.contains(" ")) {
				String[] valores = ape.split(" ");
				ape1                                           = valores[0];
				ape2                                           = ape.substring(ape1.length()).trim();
			} else {
				ape1                                           = ape;
			}
			cliente.setPrimerApellido(ape1);
			cliente.setSegundoApellido(ape2);
			cliente.setPrimerNombre(nom1);
			cliente.setSegundoNombre(nom2);
			
			cliente.setRazonSocial(etRazonSocial.getText().toString());
			cliente.setTipoDocumento(getTipoDocumento());
			cliente.setNumeroDocumento(etNumeroDocumento.getText().toString());
			cliente.setFechaIngreso(Util.getTodayDateBean().getDate());
			cliente.setAddDate(Util.getTodayDateBean().getDate());	
			// An empty verification digit is stored as "0".
			cliente.setDigitoVerificacion(Util.isEmptyValidation(etDigitoVerificacion.getText().toString()) ? "0" : etDigitoVerificacion.getText().toString() );
		}
		
		// The fields below are written in both modes, so they are the editable part of a stored
		// client.
		cliente.setCorreo(etCorreoElectronico.getText().toString());
		cliente.setActividadEconomica(etActividadEconomica.getText().toString());
		cliente.setContactoNombre(etContactoNombre.getText().toString());
		cliente.setContactoApellido(etContactoApellido.getText().toString());
		cliente.setNegocio(etNegocio.getText().toString());
		cliente.setDane(getDane());
		// The address comes from the label, which holds the formatted address from llenarDireccion
		// or the placeholder text.
		cliente.setDireccion(tvDireccion.getText().toString());
		cliente.setCiudad(getCiudad());
		cliente.setBarrio(etBarrio.getText().toString());
		cliente.setTelefono(etTelefono.getText().toString());
		cliente.setTipologia(getTipologia());
		cliente.setGrupo(getAgrupacion());
		// DIAS -- VISITA/ENTREGA (se guarda como 1==si se visita 0==no se visita)
		// LISTA visita
		String[] visita = new String[7];
		// The seven slots run Monday to Sunday, "1" for a selected day and "0" otherwise, read
		// from the map state rather than from the circles.
		visita[0] = (obtenerEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_lunes))) ? DIA_SELECCIONADO : DIA_NO_SELECCIONADO;
		visita[1] = (obtenerEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_martes))) ? DIA_SELECCIONADO : DIA_NO_SELECCIONADO;
		visita[2] = (obtenerEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_miercoles))) ? DIA_SELECCIONADO : DIA_NO_SELECCIONADO;
		visita[3] = (obtenerEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_jueves))) ? DIA_SELECCIONADO : DIA_NO_SELECCIONADO;
		visita[4] = (obtenerEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_viernes))) ? DIA_SELECCIONADO : DIA_NO_SELECCIONADO;
		visita[5] = (obtenerEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_sabado))) ? DIA_SELECCIONADO : DIA_NO_SELECCIONADO;
		visita[6] = (obtenerEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_domingo))) ? DIA_SELECCIONADO : DIA_NO_SELECCIONADO;
			
		// LISTA entrega
		String[] entrega = new String[7];
		// Delivery days, in the same Monday-first order.
		entrega[0] = (obtenerEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_lunes))) ? DIA_SELECCIONADO : DIA_NO_SELECCIONADO;
		entrega[1] = (obtenerEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_martes))) ? DIA_SELECCIONADO : DIA_NO_SELECCIONADO;
		entrega[2] = (obtenerEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_miercoles))) ? DIA_SELECCIONADO : DIA_NO_SELECCIONADO;
		entrega[3] = (obtenerEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_jueves))) ? DIA_SELECCIONADO : DIA_NO_SELECCIONADO;
		entrega[4] = (obtenerEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_viernes))) ? DIA_SELECCIONADO : DIA_NO_SELECCIONADO;
		entrega[5] = (obtenerEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_sabado))) ? DIA_SELECCIONADO : DIA_NO_SELECCIONADO;
		entrega[6] = (obtenerEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_domingo))) ? DIA_SELECCIONADO : DIA_NO_SELECCIONADO;
		
		// LISTA orden visita
		String[] ordenvisita = new String[7];
		// A selected day stores the number shown in its circle, and an unselected day stores "0".
		// For example, Monday selected with order 3 and Tuesday off gives "3" then "0".
		ordenvisita[0] = (obtenerEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_lunes))) ? obtenerOrdenDia(INDICADOR_VISITA,"MONDAY_TAB") : DIA_NO_SELECCIONADO;
		ordenvisita[1] = (obtenerEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_martes))) ? obtenerOrdenDia(INDICADOR_VISITA,"TUESDAY_TAB") : DIA_NO_SELECCIONADO;
		ordenvisita[2] = (obtenerEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_miercoles))) ? obtenerOrdenDia(INDICADOR_VISITA,"WENDESDAY_TAB") : DIA_NO_SELECCIONADO;
		ordenvisita[3] = (obtenerEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_jueves))) ? obtenerOrdenDia(INDICADOR_VISITA,"THURSDAY_TAB") : DIA_NO_SELECCIONADO;
		ordenvisita[4] = (obtenerEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_viernes))) ? obtenerOrdenDia(INDICADOR_VISITA,"FRIDAY_TAB") : DIA_NO_SELECCIONADO;
		ordenvisita[5] = (obtenerEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_sabado))) ? obtenerOrdenDia(INDICADOR_VISITA,"SATURDAY_TAB") : DIA_NO_SELECCIONADO;
		ordenvisita[6] = (obtenerEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_domingo))) ? obtenerOrdenDia(INDICADOR_VISITA,"SUNDAY_TAB") : DIA_NO_SELECCIONADO;					
		// LISTA orden entrega
		String[] ordenentrega = new String[7];
		// Delivery orders are taken from the delivery circles in the same way.
		ordenentrega[0] = (obtenerEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_lunes))) ? obtenerOrdenDia(INDICADOR_ENTREGA,"MONDAY_TAB") : DIA_NO_SELECCIONADO;
		ordenentrega[1] = (obtenerEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_martes))) ? obtenerOrdenDia(INDICADOR_ENTREGA,"TUESDAY_TAB") : DIA_NO_SELECCIONADO;
		ordenentrega[2] = (obtenerEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_miercoles))) ? obtenerOrdenDia(INDICADOR_ENTREGA,"WENDESDAY_TAB") : DIA_NO_SELECCIONADO;
		ordenentrega[3] = (obtenerEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_jueves))) ? obtenerOrdenDia(INDICADOR_ENTREGA,"THURSDAY_TAB") : DIA_NO_SELECCIONADO;
		ordenentrega[4] = (obtenerEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_viernes))) ? obtenerOrdenDia(INDICADOR_ENTREGA,"FRIDAY_TAB") : DIA_NO_SELECCIONADO;
		ordenentrega[5] = (obtenerEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_sabado))) ? obtenerOrdenDia(INDICADOR_ENTREGA,"SATURDAY_TAB") : DIA_NO_SELECCIONADO;
		ordenentrega[6] = (obtenerEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_domingo))) ? obtenerOrdenDia(INDICADOR_ENTREGA,"SUNDAY_TAB") : DIA_NO_SELECCIONADO;					
		
		// The four vectors are stored on the bean as a whole; the loops below also write one row
		// per selected day.
		cliente.setDiasVisitaVector(visita);		
		cliente.setDiasEntregaVector(entrega);
		cliente.setOrdenVisitaVector(ordenvisita);
		cliente.setOrdenEntregaVector(ordenentrega);
		
		// Status, today's order count, assets, children, portfolio and survey are reset on every
		// save, including in edit mode.
		cliente.setEstado(0);
		cliente.setCantidadOrdenesHoy(0);
		
		cliente.setActivos(new ArrayList<ActivoBean>());
		cliente.setHijos(new ArrayList<HijoClienteBean>());
		cliente.setCartera(0);
		cliente.setEncuesta("0");
		
		// Persona
		if (("" + spnTipoPersona.getSelectedItemPosition()).equals("0")) {
			// Natural person (position 0) is stored as ctype "2" and juridical as "1";
			// cargarDatosCliente maps TipoCliente "2" back to position 0.
			cliente.setCtype("2");
		} else {
			cliente.setCtype("1");
		}

		// A stored non-zero coordinate is kept; an empty or "0" one is replaced by the configured
		// coordinate.
		cliente.setLatitud(( ! Util.isEmptyValidation(cliente.getLatitud()) && ! cliente.getLatitud().equals("0") ) ? cliente.getLatitud() : ""+Configuracion.LATITUD);
		cliente.setLongitud(( ! Util.isEmptyValidation(cliente.getLongitud()) && ! cliente.getLongitud().equals("0") ) ? cliente.getLongitud() : ""+Configuracion.LONGITUD);
		
		cliente.setNivelSocioEconomico(etNivelSocioEconomico.getText().toString());
		cliente.setMotivoNoCompra(etObservacion.getText().toString());
		// The base row gets day "8" and order "9999", which no weekday slot from 1 to 7 uses.
		cliente.setDiaVisita("8");
		cliente.setOrdenVisita("9999");
		
		// In edit mode the stored rows are removed from both tables first, so the new day rows
		// replace them.
		if( ! Util.isEmptyValidation(codigoClienteModificar) ) {
			ClientBeanDBManager.getInstance().deleteBean(cliente);
		    ClientBeanTDBManager.getInstance().deleteBean(cliente);
		}

		// One base row is written, then the same bean is changed and written again for each
		// selected visit day.
		ClientBeanDBManager.getInstance().addBean(cliente);		
		// Se agrega un registro por cada dia de visita y de entrega seleccionado
		int cont=1;
		// cont runs 1 to 7, so Monday is day "1" and the order comes from slot cont-1. For
		// example, visits on Monday and Thursday add rows with day "1" and day "4".
		for( String dia : visita ) {			
			if( dia.equals(DIA_SELECCIONADO) ) {
				cliente.setDiaVisita(""+cont);
				cliente.setOrdenVisita(ordenvisita[cont-1]);
				ClientBeanDBManager.getInstance().addBean(cliente);				
			}
			cont++;
		}
		
		cont=1;
	    // Delivery rows go to the second table and reuse the visit day and order fields for the
	    // delivery day and delivery order.
	    for( String dia : entrega ) {			
			if( dia.equals(DIA_SELECCIONADO) ) {
				cliente.setDiaVisita(""+cont);
				cliente.setOrdenVisita(ordenentrega[cont-1]);
				ClientBeanTDBManager.getInstance().addBean(cliente);				
			}
			cont++;
		}
		
		
		// In edit mode updateState runs after the rows are rewritten.
		if( ! Util.isEmptyValidation(codigoClienteModificar) ) {
			ClientBeanDBManager.getInstance().updateState();
		}
				
		// Turns today's day number into a slot of the Monday-first vector. With 0 for Sunday and 1
		// for Monday, Sunday gives -1, which is moved to slot 6, and Monday gives slot 0.
		cont = Util.getTodayDate().getDay() - 1;
		if(cont<0){cont=6;}
		// Runs after every row is written, so it changes only the bean handed to the next screen:
		// day "1" to "7" when the client is visited today, "8" otherwise.
		if (visita[cont].equals(DIA_SELECCIONADO)) {
			cliente.setDiaVisita("" + ( cont + 1 ) );
		} else {
			cliente.setDiaVisita("8");
		}
		
		// The dialog listener needs a final copy to read the id and day after this method returns.
		final ClientBean clienteF = cliente;
		
		// The flag is cleared right before enviarClienteNuevo is called.
		ServerApiJSON.HILO_ENVIAR_CLIENTES_CORRIENDO = false;
		ServerApiJSON.enviarClienteNuevo();
		// After an edit, confirming the dialog ends the screen with RESULT_OK. After a create, it
		// opens ClientLookupActivity with the new code and today's day and ends this screen.
		if( ! Util.isEmptyValidation(codigoClienteModificar) ) {
			Mensaje mensaje = new Mensaje();
			mensaje.showInfoMensajeWithListener(getResources().getString(R.string.title_activity_cliente_nuevo_sinam), getResources().getString(R.string.cliente_nuevo_cliente_modificado_ok), getResources().getString(R.string.label_ok), ClienteNuevoActivity.this, new DialogInterface.OnClickListener() {@Override
				public void onClick(DialogInterface dialog, int arg1) {Intent resultIntent = new Intent();setResult(Activity.RESULT_OK, resultIntent);finish();}});			
		} else {
			Mensaje mensaje = new Mensaje();
			mensaje.showInfoMensajeWithListener(getResources().getString(R.string.title_activity_cliente_nuevo_creado), getResources().getString(R.string.cliente_nuevo_cliente_creado_ok), getResources().getString(R.string.label_ok), ClienteNuevoActivity.this, new DialogInterface.OnClickListener() {@Override
				public void onClick(DialogInterface dialog, int arg1) {SparseArray<String> nombres = new SparseArray<String>(2);
			        // Names and values are paired by index: key 0 is the code and key 1 the day.
			        nombres.append(0, "CLIENTE_CODIGO");
			        nombres.append(1, "CLIENTE_DIA");
					
				    SparseArray<String> valores = new SparseArray<String>(2);
				    valores.append(0, clienteF.getId());
				    valores.append(1, clienteF.getDiaVisita());
				    ActivityUtils.moveToActivityAndFinishCurrentActivity(ClienteNuevoActivity.this, ClientLookupActivity.class, nombres, valores);
			        }});
		}
	}

	/**
	 * Copies the location data of another client into the form and locks it, so the new client
	 * shares that address.
	 */
	private void cargarDatosPuntoVenta( ) {
		ClientBean clientePV = ClientBeanDBManager.getInstance().getBean(codigoClientePuntoVenta);
		if( clientePV != null ) {
			final EditText etBarrio             = (EditText) findViewById(R.id.label_activity_cliente_nuevo_barrio);
			final TextView tvDireccion          = (TextView) findViewById(R.id.label_activity_cliente_nuevo_direccion);
			etBarrio.setText(clientePV.getBarrio());
			etBarrio.setFocusable(false);
			etBarrio.setClickable(false);
			tvDireccion.setText(clientePV.getDireccion());
			// The address the label just received is turned back into words for the input field.
			llenarDireccionDesdeConvenciones();
			tvDireccion.setFocusable(false);
			tvDireccion.setClickable(false);
			MultiAutoCompleteTextView campoDireccion = (MultiAutoCompleteTextView) findViewById(R.id.multiAutoCompleteTextView1);
			campoDireccion.setFocusable(false);
			campoDireccion.setClickable(false);

			final Spinner spnDane               = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_dane);
			// The spinner is matched by the sector's name. The loop does not stop, so the last
			// matching position wins, and an unknown code leaves the selection as it was.
			if ( ! Util.isEmptyValidation(clientePV.getDane()) ) {
				SectorDaneBean dane = SectorDaneBeanDBManager.getInstance().getBean(clientePV.getDane());
				if (dane != null) {
					
					for(int i=0, cantidad = spnDane.getCount();i < cantidad;i++){
					    if (dane.getNombre().equals(spnDane.getItemAtPosition(i).toString())) {
					        spnDane.setSelection(i);
					    }
					}
				}
			}
			spnDane.setFocusable(false);
			spnDane.setClickable(false);
			
			final Spinner spnCiudad             = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_ciudad);
			if ( ! Util.isEmptyValidation(clientePV.getCiudad()) ) {
				CiudadBean ciudad = CiudadBeanDBManager.getInstance().getBean(clientePV.getCiudad());
				if (ciudad != null) {
					
					for(int i=0, cantidad = spnCiudad.getCount();i < cantidad;i++){
					    if (ciudad.getCiudadNombre().equals(spnCiudad.getItemAtPosition(i).toString())) {
					        spnCiudad.setSelection(i);
					    }
					}
				}
			}		
			spnCiudad.setFocusable(false);
			spnCiudad.setClickable(false);
		}
	}
	
	
	private void cargarDatosCliente( ) {
		// Edit mode: the bean is loaded by codigoClienteModificar, and every field, including
		// phone, address and days, is filled.
		cargarDatosCliente(codigoClienteModificar,true,null);
	}
	
	/**
	 * The client comes from one of three places, in this order: the bean passed in (the server
	 * result), the stored client with the edit code when codigoregistrado is true, or the first
	 * local client whose document number matches identificacionEncontrada. When none is found,
	 * nothing changes.
	 */
	private void cargarDatosCliente(String identificacionEncontrada,boolean codigoregistrado,ClientBean clientePasar ) {
		
		ClientBean clientePV = null;
		if( clientePasar != null ) {
			clientePV = clientePasar;
		} 			
			if( codigoregistrado && clientePV == null ) {
				clientePV = ClientBeanDBManager.getInstance().getBean(codigoClienteModificar);
			} else {
				// With a bean passed in, this branch is reached but does nothing, because
				// clientePV is already set.
				if( clientePV == null )	{
					List<ClientBean> clientePrueba = ClientBeanDBManager.getInstance().getAllBeansWithCondicion("numero_documento like '"+String.valueOf(identificacionEncontrada).replace("'", "''")+"'");
		            if( clientePrueba != null && ! clientePrueba.isEmpty()) {clientePV = clientePrueba.get(0);}
				}
			}		
		if( clientePV != null ) {
			// The form has one field each for name and surname, so second parts are joined here
			// with a space; finalizarGuardadoCliente splits them again at the first space. This
			// changes the bean it loaded.
			if( ! Util.isEmptyValidation(clientePV.getSegundoNombre()) ) {
				clientePV.setPrimerNombre( clientePV.getPrimerNombre() + " " + clientePV.getSegundoNombre() );
			}
			
			if( ! Util.isEmptyValidation(clientePV.getSegundoApellido()) ) {
				clientePV.setPrimerApellido( clientePV.getPrimerApellido() + " " + clientePV.getSegundoApellido() );
			}
			clientePV.setSegundoNombre("");
			clientePV.setSegundoApellido("");
			// CAMPOS EDITABLES
			final EditText etPrimerApellido     = (EditText) findViewById(R.id.label_activity_cliente_nuevo_apellido);
			etPrimerApellido.setText(clientePV.getPrimerApellido());
			// Identity fields are locked so that a loaded client keeps its document data;
			// limpiarDatos makes them focusable again.
			etPrimerApellido.setFocusable(false);
			
			final EditText etPrimerNombre       = (EditText) findViewById(R.id.label_activity_cliente_nuevo_nombre);
			etPrimerNombre.setText(clientePV.getPrimerNombre());
			etPrimerNombre.setFocusable(false);
			
			final EditText etRazonSocial        = (EditText) findViewById(R.id.label_activity_cliente_nuevo_razon_social);
			etRazonSocial.setText(clientePV.getRazonSocial());
			etRazonSocial.setFocusable(false);
			
			final EditText etNumeroDocumento    = (EditText) findViewById(R.id.label_activity_cliente_nuevo_numero_documento);
			etNumeroDocumento.setText(clientePV.getNumeroDocumento());
			etNumeroDocumento.setFocusable(false);
			
			final EditText etCorreoElectronico  = (EditText) findViewById(R.id.label_activity_cliente_nuevo_correo_electronico);
			final EditText etActividadEconomica = (EditText) findViewById(R.id.label_activity_cliente_nuevo_actividad_economica);
			etCorreoElectronico.setText(clientePV.getCorreo());
			etActividadEconomica.setText(clientePV.getActividadEconomica());
			
			// An empty stored digit shows as an empty field; otherwise the stored digit is shown,
			// and the field is locked in both cases.
			final EditText etDigitoVerificacion = (EditText) findViewById(R.id.label_activity_cliente_nuevo_digito_verificacion);
			if( Util.isEmptyValidation(clientePV.getDigitoVerificacion()) ) {
			etDigitoVerificacion.setText("");
			} else {etDigitoVerificacion.setText(clientePV.getDigitoVerificacion());}
			etDigitoVerificacion.setFocusable(false);
			
			final EditText etContactoNombre     = (EditText) findViewById(R.id.label_activity_cliente_nuevo_contacto_nombre);
			etContactoNombre.setText(clientePV.getContactoNombre());
			final EditText etContactoApellido   = (EditText) findViewById(R.id.label_activity_cliente_nuevo_contacto_apellido);
			etContactoApellido.setText(clientePV.getContactoApellido());
			final EditText etNegocio            = (EditText) findViewById(R.id.label_activity_cliente_nuevo_negocio);
			etNegocio.setText(clientePV.getNegocio());			
			
			// Phone, socioeconomic level, code, neighbourhood, address, sector and city are filled
			// only for a client loaded by the edit code, not for a lookup by document.
			if( codigoregistrado ) {
				final EditText etTelefono           = (EditText) findViewById(R.id.label_activity_cliente_nuevo_telefono);
				etTelefono.setText(clientePV.getTelefono()); 
				final EditText etNivelSocioEconomico= (EditText) findViewById(R.id.label_activity_cliente_nuevo_nivel_socioeconomico);
				// An empty or "0" level shows as "0".
				etNivelSocioEconomico.setText(( ! Util.isEmptyValidation(clientePV.getNivelSocioEconomico()) && ! clientePV.getNivelSocioEconomico().equals("0") ) ? clientePV.getNivelSocioEconomico() : "0");				
				final TextView tvCodigo           = (TextView) findViewById(R.id.label_activity_cliente_nuevo_codigo);
				// The code label shows the edit code, which is the id saving will reuse.
				tvCodigo.setText(codigoClienteModificar);
				final EditText etBarrio             = (EditText) findViewById(R.id.label_activity_cliente_nuevo_barrio);
				etBarrio.setText(clientePV.getBarrio());
				final TextView tvDireccion          = (TextView) findViewById(R.id.label_activity_cliente_nuevo_direccion);
				tvDireccion.setText(clientePV.getDireccion());
				llenarDireccionDesdeConvenciones();

				if ( ! Util.isEmptyValidation(clientePV.getDane()) ) {
					final Spinner spnDane               = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_dane);
					SectorDaneBean dane = SectorDaneBeanDBManager.getInstance().getBean(clientePV.getDane());
					if (dane != null) {					
						for(int i=0, cantidad = spnDane.getCount();i < cantidad;i++){
						    if (dane.getNombre().equals(spnDane.getItemAtPosition(i).toString())) {
						        spnDane.setSelection(i);
						    }
						}
					}
				}

				if ( ! Util.isEmptyValidation(clientePV.getCiudad()) ) {
					final Spinner spnCiudad             = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_ciudad);
					CiudadBean ciudad = CiudadBeanDBManager.getInstance().getBean(clientePV.getCiudad());
					if (ciudad != null) {	
						for(int i=0, cantidad = spnCiudad.getCount();i < cantidad;i++){
						    if (ciudad.getCiudadNombre().equals(spnCiudad.getItemAtPosition(i).toString())) {
						        spnCiudad.setSelection(i);
						    }
						}
					}
				}
			}
			
			// TipoCliente "2" selects natural and any other non-empty value selects juridical; the
			// spinner is then locked.
			if( ! Util.isEmptyValidation(clientePV.getTipoCliente()) ) {
				final Spinner spnTipoPersona        = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_persona);
				if ( ! Util.isEmptyValidation(clientePV.getTipoCliente()) ) {
                    if ("2".equals(clientePV.getTipoCliente())) {
						spnTipoPersona.setSelection(Integer.valueOf("0"));
					} else {
						spnTipoPersona.setSelection(Integer.valueOf("1"));
					}
				}				
				spnTipoPersona.setFocusable(false);
				spnTipoPersona.setClickable(false);
			}						
			
			// The stored document type code is resolved to its name and matched by text against
			// the spinner items; the last match wins and the spinner is locked.
			if( ! Util.isEmptyValidation(clientePV.getTipoDocumento()) ) {
				final Spinner spnTipoDocumento      = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_tipo_documento);
				TipoDocumentoBean tipoDocumento = TipoDocumentoBeanDBManager.getInstance().getBean(clientePV.getTipoDocumento());
		    	if (tipoDocumento != null) {
		    		
		    		for(int i=0, cantidad = spnTipoDocumento.getCount();i < cantidad;i++){
					    if (tipoDocumento.getNombre().equals(spnTipoDocumento.getItemAtPosition(i).toString())) {
					        spnTipoDocumento.setSelection(i);
					    }
					}
		    	}
		    	spnTipoDocumento.setFocusable(false);
				spnTipoDocumento.setClickable(false);				
			}
			
			// Grouping and typology are matched by name in the same way but stay editable.
			if( ! Util.isEmptyValidation(clientePV.getGrupo()) ) {
				final Spinner spnAgrupacion         = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_agrupacion);
				AgrupacionBean agrupacion = AgrupacionBeanDBManager.getInstance().getBean(clientePV.getGrupo());
				if (agrupacion != null) {
					for(int i=0, cantidad = spnAgrupacion.getCount();i < cantidad;i++){
					    if (agrupacion.getNombre().equals(spnAgrupacion.getItemAtPosition(i).toString())) {
					        spnAgrupacion.setSelection(i);
					    }
					}
				} 
			}
			
			if( ! Util.isEmptyValidation(clientePV.getTipologia()) ) {
				final Spinner spnTipologia          = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_tipologia);

				TipologiaBean tipologia = TipologiaBeanDBManager.getInstance().getBean(clientePV.getTipologia());
				if (tipologia != null ) {
					for(int i=0, cantidad = spnTipologia.getCount();i < cantidad;i++){
					    if (tipologia.getNombre().equals(spnTipologia.getItemAtPosition(i).toString())) {
					        spnTipologia.setSelection(i);
					    }
					}
				}
			}
			
			// Days are restored only in edit mode. Each selected day is toggled, which turns the
			// "0" from onCreate into "1", and its circle turns blue with the stored order.
			// Unselected days get a grey circle with no text.
			if( codigoregistrado ) {
				// LABELS 
				final TextView btnVisitaLunes            = (TextView) findViewById(R.id.label_activity_cliente_visita_lunes);
				final TextView btnVisitaMartes           = (TextView) findViewById(R.id.label_activity_cliente_visita_martes);
				final TextView btnVisitaMiercoles        = (TextView) findViewById(R.id.label_activity_cliente_visita_miercoles);
				final TextView btnVisitaJueves           = (TextView) findViewById(R.id.label_activity_cliente_visita_jueves);
				final TextView btnVisitaViernes          = (TextView) findViewById(R.id.label_activity_cliente_visita_viernes);
				final TextView btnVisitaSabado           = (TextView) findViewById(R.id.label_activity_cliente_visita_sabado);
				final TextView btnVisitaDomingo          = (TextView) findViewById(R.id.label_activity_cliente_visita_domingo);
				final TextView btnEntregaLunes           = (TextView) findViewById(R.id.label_activity_cliente_entrega_lunes);
				final TextView btnEntregaMartes          = (TextView) findViewById(R.id.label_activity_cliente_entrega_martes);
				final TextView btnEntregaMiercoles       = (TextView) findViewById(R.id.label_activity_cliente_entrega_miercoles);
				final TextView btnEntregaJueves          = (TextView) findViewById(R.id.label_activity_cliente_entrega_jueves);
				final TextView btnEntregaViernes         = (TextView) findViewById(R.id.label_activity_cliente_entrega_viernes);
				final TextView btnEntregaSabado          = (TextView) findViewById(R.id.label_activity_cliente_entrega_sabado);
				final TextView btnEntregaDomingo         = (TextView) findViewById(R.id.label_activity_cliente_entrega_domingo);
				
				
				// LLENAR LOS BOTONES DE ACUERDO A LA SELECCION
		try{
			
				// Any error here, such as a vector shorter than seven slots, is logged and the
				// remaining circles stay untouched.
				String[] vectorDiasVisita  = clientePV.getDiasVisitaVector();
				String[] vectorDiasEntrega = clientePV.getDiasEntregaVector();
				String[] vectorOrdenVisita = clientePV.getOrdenVisitaVector();
				String[] vectorOrdenEntrega= clientePV.getOrdenEntregaVector();
				
				// VISITA
				if (vectorDiasVisita[ORDEN_LUNES].equals(DIA_SELECCIONADO)) {
	                // This relies on the map still holding "0"; toggling the same day a second
	                // time would turn it off.
	                cambiarEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_lunes));
					btnVisitaLunes.setBackgroundResource(R.drawable.ic_circulo_azul);
					btnVisitaLunes.setText(vectorOrdenVisita[ORDEN_LUNES]);
				} else {
					btnVisitaLunes.setBackgroundResource(R.drawable.ic_circulo_gris);
					btnVisitaLunes.setText("");
				}

				if (vectorDiasVisita[ORDEN_MARTES].equals(DIA_SELECCIONADO)) {
	                cambiarEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_martes));
					btnVisitaMartes.setBackgroundResource(R.drawable.ic_circulo_azul);
					btnVisitaMartes.setText(vectorOrdenVisita[ORDEN_MARTES]);
				} else {
					btnVisitaMartes.setBackgroundResource(R.drawable.ic_circulo_gris);
					btnVisitaMartes.setText("");
				}

				if (vectorDiasVisita[ORDEN_MIERCOLES].equals(DIA_SELECCIONADO)) {
	                cambiarEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_miercoles));
					btnVisitaMiercoles.setBackgroundResource(R.drawable.ic_circulo_azul);
					btnVisitaMiercoles.setText(vectorOrdenVisita[ORDEN_MIERCOLES]);
				} else {
					btnVisitaMiercoles.setBackgroundResource(R.drawable.ic_circulo_gris);
					btnVisitaMiercoles.setText("");
				}

				if (vectorDiasVisita[ORDEN_JUEVES].equals(DIA_SELECCIONADO)) {
	                cambiarEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_jueves));
					btnVisitaJueves.setBackgroundResource(R.drawable.ic_circulo_azul);
					btnVisitaJueves.setText(vectorOrdenVisita[ORDEN_JUEVES]);
				} else {
					btnVisitaJueves.setBackgroundResource(R.drawable.ic_circulo_gris);
					btnVisitaJueves.setText("");
				}

				if (vectorDiasVisita[ORDEN_VIERNES].equals(DIA_SELECCIONADO)) {
	                cambiarEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_viernes));
					btnVisitaViernes.setBackgroundResource(R.drawable.ic_circulo_azul);
					btnVisitaViernes.setText(vectorOrdenVisita[ORDEN_VIERNES]);
				} else {
					btnVisitaViernes.setBackgroundResource(R.drawable.ic_circulo_gris);
					btnVisitaViernes.setText("");
				}

				if (vectorDiasVisita[ORDEN_SABADO].equals(DIA_SELECCIONADO)) {
	                cambiarEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_sabado));
					btnVisitaSabado.setBackgroundResource(R.drawable.ic_circulo_azul);
					btnVisitaSabado.setText(vectorOrdenVisita[ORDEN_SABADO]);
				} else {
					btnVisitaSabado.setBackgroundResource(R.drawable.ic_circulo_gris);
					btnVisitaSabado.setText("");
				}

				if (vectorDiasVisita[ORDEN_DOMINGO].equals(DIA_SELECCIONADO)) {
	                cambiarEstadoDiaVisita(getResources().getString(R.string.label_activity_cliente_nuevo_domingo));
					btnVisitaDomingo.setBackgroundResource(R.drawable.ic_circulo_azul);
					btnVisitaDomingo.setText(vectorOrdenVisita[ORDEN_DOMINGO]);
				} else {
					btnVisitaDomingo.setBackgroundResource(R.drawable.ic_circulo_gris);
					btnVisitaDomingo.setText("");
				}

				// ENTREGA
				if (vectorDiasEntrega[ORDEN_LUNES].equals(DIA_SELECCIONADO)) {
	    			// Delivery days are restored the same way, from the delivery vectors and into
	    			// diasEntrega.
	    			cambiarEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_lunes));
					btnEntregaLunes.setBackgroundResource(R.drawable.ic_circulo_azul);
					btnEntregaLunes.setText(vectorOrdenEntrega[ORDEN_LUNES]);
				} else {
					btnEntregaLunes.setBackgroundResource(R.drawable.ic_circulo_gris);
					btnEntregaLunes.setText("");
				}

				if (vectorDiasEntrega[ORDEN_MARTES].equals(DIA_SELECCIONADO)) {
	    			cambiarEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_martes));
					btnEntregaMartes.setBackgroundResource(R.drawable.ic_circulo_azul);
					btnEntregaMartes.setText(vectorOrdenEntrega[ORDEN_MARTES]);
				} else {
					btnEntregaMartes.setBackgroundResource(R.drawable.ic_circulo_gris);
					btnEntregaMartes.setText("");
				}

				if (vectorDiasEntrega[ORDEN_MIERCOLES].equals(DIA_SELECCIONADO)) {
	    			cambiarEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_miercoles));
					btnEntregaMiercoles.setBackgroundResource(R.drawable.ic_circulo_azul);
					btnEntregaMiercoles.setText(vectorOrdenEntrega[ORDEN_MIERCOLES]);
				} else {
					btnEntregaMiercoles.setBackgroundResource(R.drawable.ic_circulo_gris);
					btnEntregaMiercoles.setText("");
				}

				if (vectorDiasEntrega[ORDEN_JUEVES].equals(DIA_SELECCIONADO)) {
	    			cambiarEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_jueves));
					btnEntregaJueves.setBackgroundResource(R.drawable.ic_circulo_azul);
					btnEntregaJueves.setText(vectorOrdenEntrega[ORDEN_JUEVES]);
				} else {
					btnEntregaJueves.setBackgroundResource(R.drawable.ic_circulo_gris);
					btnEntregaJueves.setText("");
				}

				if (vectorDiasEntrega[ORDEN_VIERNES].equals(DIA_SELECCIONADO)) {
	    			cambiarEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_viernes));
					btnEntregaViernes.setBackgroundResource(R.drawable.ic_circulo_azul);
					btnEntregaViernes.setText(vectorOrdenEntrega[ORDEN_VIERNES]);
				} else {
					btnEntregaViernes.setBackgroundResource(R.drawable.ic_circulo_gris);
					btnEntregaViernes.setText("");
				}

				if (vectorDiasEntrega[ORDEN_SABADO].equals(DIA_SELECCIONADO)) {
	    			cambiarEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_sabado));
					btnEntregaSabado.setBackgroundResource(R.drawable.ic_circulo_azul);
					btnEntregaSabado.setText(vectorOrdenEntrega[ORDEN_SABADO]);
				} else {
					btnEntregaSabado.setBackgroundResource(R.drawable.ic_circulo_gris);
					btnEntregaSabado.setText("");
				}

				if (vectorDiasEntrega[ORDEN_DOMINGO].equals(DIA_SELECCIONADO)) {
	    			cambiarEstadoDiaEntrega(getResources().getString(R.string.label_activity_cliente_nuevo_domingo));
					btnEntregaDomingo.setBackgroundResource(R.drawable.ic_circulo_azul);
					btnEntregaDomingo.setText(vectorOrdenEntrega[ORDEN_DOMINGO]);
				} else {
					btnEntregaDomingo.setBackgroundResource(R.drawable.ic_circulo_gris);
					btnEntregaDomingo.setText("");
				}
			} catch (Exception e) { RegistroLog.error(e);}
			}	
		}
	}
	
	/**
	 * Empties the identity, contact and location text fields and makes editable again what
	 * cargarDatosCliente locked. Spinner selections, zone, day circles and day maps are left as
	 * they are.
	 */
	private void limpiarDatos( ) {
		
		final EditText etPrimerApellido     = (EditText) findViewById(R.id.label_activity_cliente_nuevo_apellido);
		etPrimerApellido.setText("");
		etPrimerApellido.setFocusable(true);
		etPrimerApellido.setClickable(true);
		etPrimerApellido.setEnabled(true);
		etPrimerApellido.setFocusableInTouchMode(true);
		// CAMPOS EDITABLES
		final EditText etPrimerNombre       = (EditText) findViewById(R.id.label_activity_cliente_nuevo_nombre);
		etPrimerNombre.setText("");
		etPrimerNombre.setFocusable(true);
		etPrimerNombre.setClickable(true);
		etPrimerNombre.setFocusableInTouchMode(true);
		
		final EditText etRazonSocial        = (EditText) findViewById(R.id.label_activity_cliente_nuevo_razon_social);
		etRazonSocial.setText("");
		etRazonSocial.setFocusable(true);
		etRazonSocial.setClickable(true);
		etRazonSocial.setFocusableInTouchMode(true);
		
		final EditText etNumeroDocumento    = (EditText) findViewById(R.id.label_activity_cliente_nuevo_numero_documento);
		etNumeroDocumento.setText("");
		etNumeroDocumento.setFocusable(true);
		etNumeroDocumento.setClickable(true);
		etNumeroDocumento.setFocusableInTouchMode(true);
		
		final EditText etCorreoElectronico  = (EditText) findViewById(R.id.label_activity_cliente_nuevo_correo_electronico);
		final EditText etActividadEconomica = (EditText) findViewById(R.id.label_activity_cliente_nuevo_actividad_economica);
		etCorreoElectronico.setText("");
		etActividadEconomica.setText("");
		
		final EditText etDigitoVerificacion = (EditText) findViewById(R.id.label_activity_cliente_nuevo_digito_verificacion);
		etDigitoVerificacion.setText("");
		etDigitoVerificacion.setFocusable(true);
		etDigitoVerificacion.setClickable(true);
		etDigitoVerificacion.setFocusableInTouchMode(true);
		
			
		final EditText etContactoNombre     = (EditText) findViewById(R.id.label_activity_cliente_nuevo_contacto_nombre);
		etContactoNombre.setText("");
		final EditText etContactoApellido   = (EditText) findViewById(R.id.label_activity_cliente_nuevo_contacto_apellido);
		etContactoApellido.setText("");
		final EditText etNegocio            = (EditText) findViewById(R.id.label_activity_cliente_nuevo_negocio);
		etNegocio.setText("");			
		final EditText etTelefono           = (EditText) findViewById(R.id.label_activity_cliente_nuevo_telefono);
		etTelefono.setText(""); 
		final EditText etNivelSocioEconomico= (EditText) findViewById(R.id.label_activity_cliente_nuevo_nivel_socioeconomico);
		etNivelSocioEconomico.setText("");				
		final EditText etBarrio             = (EditText) findViewById(R.id.label_activity_cliente_nuevo_barrio);
		etBarrio.setText("");
		final TextView tvDireccion          = (TextView) findViewById(R.id.label_activity_cliente_nuevo_direccion);
		// The label goes back to placeholder text instead of empty.
		tvDireccion.setText("Dirección sin Asignar");
		
		// The address input is cleared too, so the next formatting starts from nothing.
		final MultiAutoCompleteTextView campoDireccion = (MultiAutoCompleteTextView) findViewById(R.id.multiAutoCompleteTextView1);
		campoDireccion.setText("");		
		final Spinner spnTipoDocumento      = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_tipo_documento);		
		final Spinner spnTipoPersona        = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_persona);		
	
		// The type spinners are unlocked but keep their current selection.
		spnTipoPersona.setFocusable(true);
		spnTipoPersona.setClickable(true);
		
		spnTipoDocumento.setFocusable(true);
		spnTipoDocumento.setClickable(true);
	}

	// *****************************************************************************************************
	//////////////////////////// Validar Campos //////////////////////////////////////////////
	// *****************************************************************************************************
	 /** Retorna un String con los errores en los datos o null si no encontro ningun error**/
	 protected String validarCampos() {
		 
		// Builds a header line and then one line per failed check; the error count decides whether
		// the text or null is returned.
		final String saltoDeLinea = "\n";
		String error = getResources().getString(R.string.revise_los_siguientes_errores) + ": " + saltoDeLinea;
		
		// SPINNERS DE CONFIGURACION
		final Spinner spnTipoPersona        = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_persona);
		
		// CAMPOS EDITABLES
		final EditText etPrimerApellido     = (EditText) findViewById(R.id.label_activity_cliente_nuevo_apellido);
		final EditText etPrimerNombre       = (EditText) findViewById(R.id.label_activity_cliente_nuevo_nombre);
		final EditText etRazonSocial        = (EditText) findViewById(R.id.label_activity_cliente_nuevo_razon_social);
		final EditText etNumeroDocumento    = (EditText) findViewById(R.id.label_activity_cliente_nuevo_numero_documento);
		final EditText etDigitoVerificacion = (EditText) findViewById(R.id.label_activity_cliente_nuevo_digito_verificacion);
		final EditText etContactoNombre     = (EditText) findViewById(R.id.label_activity_cliente_nuevo_contacto_nombre);
		final EditText etContactoApellido   = (EditText) findViewById(R.id.label_activity_cliente_nuevo_contacto_apellido);
		final EditText etNegocio            = (EditText) findViewById(R.id.label_activity_cliente_nuevo_negocio);
		final EditText etBarrio             = (EditText) findViewById(R.id.label_activity_cliente_nuevo_barrio);
		final EditText etTelefono           = (EditText) findViewById(R.id.label_activity_cliente_nuevo_telefono);
		final EditText etNivelSocioEconomico= (EditText) findViewById(R.id.label_activity_cliente_nuevo_nivel_socioeconomico);
		
		// LABELS
		final TextView btnVisitaLunes            = (TextView) findViewById(R.id.label_activity_cliente_visita_lunes);
		final TextView btnVisitaMartes           = (TextView) findViewById(R.id.label_activity_cliente_visita_martes);
		final TextView btnVisitaMiercoles        = (TextView) findViewById(R.id.label_activity_cliente_visita_miercoles);
		final TextView btnVisitaJueves           = (TextView) findViewById(R.id.label_activity_cliente_visita_jueves);
		final TextView btnVisitaViernes          = (TextView) findViewById(R.id.label_activity_cliente_visita_viernes);
		final TextView btnVisitaSabado           = (TextView) findViewById(R.id.label_activity_cliente_visita_sabado);
		final TextView btnVisitaDomingo          = (TextView) findViewById(R.id.label_activity_cliente_visita_domingo);
		
		final TextView btnEntregaLunes           = (TextView) findViewById(R.id.label_activity_cliente_entrega_lunes);
		final TextView btnEntregaMartes          = (TextView) findViewById(R.id.label_activity_cliente_entrega_martes);
		final TextView btnEntregaMiercoles       = (TextView) findViewById(R.id.label_activity_cliente_entrega_miercoles);
		final TextView btnEntregaJueves          = (TextView) findViewById(R.id.label_activity_cliente_entrega_jueves);
		final TextView btnEntregaViernes         = (TextView) findViewById(R.id.label_activity_cliente_entrega_viernes);
		final TextView btnEntregaSabado          = (TextView) findViewById(R.id.label_activity_cliente_entrega_sabado);
		final TextView btnEntregaDomingo         = (TextView) findViewById(R.id.label_activity_cliente_entrega_domingo);
		
		// Counts failed checks; the text alone cannot tell whether any error was added.
		long errores = 0;
		
		// AQUI SE HACEN LAS VALIDACIONES segun la posicion en el list adapter
		
		// INICIO PERSONA
		if( ("" + spnTipoPersona.getSelectedItemPosition()).equals("0"  )) {
			// Natural: Validar nombre y apellido
			if (Util.isEmptyValidation(etPrimerNombre.getText().toString())) {
				// Natural person: first name and surname are both required.
				error = error + getResources().getString(R.string.label_activity_cliente_nuevo_nombre1) + " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + saltoDeLinea;
				errores++;
			} 
			if (Util.isEmptyValidation(etPrimerApellido.getText().toString())) {
				error = error + getResources().getString(R.string.label_activity_cliente_nuevo_apellido1) + " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + saltoDeLinea;
				errores++;
			} else if ( ! Util.isEmptyValidation(etPrimerNombre.getText().toString())) {
				// When both parts are present, the business-name field is filled with "name
				// surname", so a natural person is saved with a business name too.
				etRazonSocial.setText(etPrimerNombre.getText().toString() + " " + etPrimerApellido.getText().toString());
			}
			
			// Validar documento
			int codigonumdoc=1;
			// A value that does not parse as an int, such as "12A45" or one too long for int,
			// leaves 1 and passes the sign check below.
			try {if( ! Util.isEmptyValidation(etNumeroDocumento.getText().toString()) ) {codigonumdoc = Integer.parseInt( etNumeroDocumento.getText().toString() ); } } catch( Exception e) {}			
			// Only the first failing check for the document is reported, in this order: empty,
			// exactly "0", fewer than four characters, parsed value below 1. For example "0000"
			// passes the length check and then fails at value 0.
			if (Util.isEmptyValidation(etNumeroDocumento.getText().toString())) {
				error = error+ getResources().getString(R.string.label_activity_cliente_nuevo_numero_documento)+ " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + saltoDeLinea;
				errores++;
			} else if (etNumeroDocumento.getText().toString().equals("0")) {
				error = error+ getResources().getString(R.string.label_activity_cliente_nuevo_numero_documento)+ " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_incorrecta) + saltoDeLinea;
				errores++;				
			} else if ( etNumeroDocumento.getText().toString().length() < 4 ) {
				error = error+ getResources().getString(R.string.label_activity_cliente_nuevo_numero_documento)+ " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_incorrecta) + saltoDeLinea;
				errores++;				
			} else if ( codigonumdoc < 1 ) {
				error = error+ getResources().getString(R.string.label_activity_cliente_nuevo_numero_documento)+ " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_incorrecta) + saltoDeLinea;
				errores++;				
			} else if( Util.isEmptyValidation(codigoClienteModificar) ) {
				// The duplicate check runs only when every other document check passed and only in
				// create mode. A match sets nombreClienteExistente but is not counted as an error.
				List<ClientBean> clientePrueba = ClientBeanDBManager.getInstance().getAllBeansWithCondicion("numero_documento like '"+etNumeroDocumento.getText().toString().replace("'", "''")+"'");
	            if( clientePrueba != null && ! clientePrueba.isEmpty()) {
	            	nombreClienteExistente = clientePrueba.get(0).getName();
	            }
			}			
		} else {
			// Juridica: Validar razon social
			if( Util.isEmptyValidation(etRazonSocial.getText().toString()) ) {				
				// Juridical person: the business name is required in place of the name fields.
				error = error+ getResources().getString(R.string.label_activity_cliente_nuevo_razon_social)+ " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + saltoDeLinea;
				errores++;
			}
			
			// Validar documento
			int codigonumdoc=1;
			// Same document checks as for a natural person, in the same order.
			try {if( ! Util.isEmptyValidation(etNumeroDocumento.getText().toString()) ) {codigonumdoc = Integer.parseInt( etNumeroDocumento.getText().toString() ); } } catch( Exception e) {}			
			if (Util.isEmptyValidation(etNumeroDocumento.getText().toString())) {
				error = error+ getResources().getString(R.string.label_activity_cliente_nuevo_numero_documento)+ " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + saltoDeLinea;
				errores++;
			} else if (etNumeroDocumento.getText().toString().equals("0")) {
				error = error+ getResources().getString(R.string.label_activity_cliente_nuevo_numero_documento)+ " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_incorrecta) + saltoDeLinea;
				errores++;				
			} else if ( etNumeroDocumento.getText().toString().length() < 4 ) {
				error = error+ getResources().getString(R.string.label_activity_cliente_nuevo_numero_documento)+ " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_incorrecta) + saltoDeLinea;
				errores++;				
			} else if ( codigonumdoc < 1 ) {
				error = error+ getResources().getString(R.string.label_activity_cliente_nuevo_numero_documento)+ " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_incorrecta) + saltoDeLinea;
				errores++;				
			} else if( Util.isEmptyValidation(codigoClienteModificar) ) {
				List<ClientBean> clientePrueba = ClientBeanDBManager.getInstance().getAllBeansWithCondicion("numero_documento like '"+etNumeroDocumento.getText().toString().replace("'", "''")+"'");
	            if( clientePrueba != null && ! clientePrueba.isEmpty()) { 
	            	nombreClienteExistente = clientePrueba.get(0).getName();
	            }
			}
			
			
			// Validar digito de verificacion
			if (Util.isEmptyValidation(etDigitoVerificacion.getText().toString())) {
				// The verification digit is required only for juridical persons.
				error = error+ getResources().getString(R.string.label_activity_cliente_nuevo_digito_verificacion)+ " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + saltoDeLinea;
				errores++;
			} else if(  ! Util.isEmptyValidation(etRazonSocial.getText().toString()) ) {
			    // With a business name present, it is copied into both name fields.
			    // finalizarGuardadoCliente then splits it; for example "Tienda El Sol" is stored
			    // as first name "Tienda" and second name "El Sol".
			    etPrimerNombre.setText(etRazonSocial.getText().toString());
			    etPrimerApellido.setText(etRazonSocial.getText().toString());
			}
		}
		// FIN PERSONA
		
		// Validar Datos de Contacto
		if (Util.isEmptyValidation(etContactoNombre.getText().toString())) {
			// The contact checks are separate ifs, so every empty contact field is reported, not
			// just the first.
			error = error+ getResources().getString(R.string.label_activity_cliente_nuevo_contacto_nombre)+ " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + saltoDeLinea;
			errores++;
		} if (Util.isEmptyValidation(etContactoApellido.getText().toString())) {
			error = error+ getResources().getString(R.string.label_activity_cliente_nuevo_contacto_apellido)+ " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + saltoDeLinea;
			errores++;
		} if (Util.isEmptyValidation(etNegocio.getText().toString())) {
			error = error+ getResources().getString(R.string.label_activity_cliente_nuevo_negocio)+ " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + saltoDeLinea;
			errores++;
		} 
		
		
		// Validar Direccion
		if (direccionVacia()) {
	        // direccionVacia also puts the placeholder into an empty label, so the label is never
	        // blank after validation.
	        error = error+ getResources().getString(R.string.label_activity_cliente_nuevo_direccion)+ " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_incorrecta) + saltoDeLinea;
			errores++;
		}        
		// Neighbourhood, phone and socioeconomic level are required for both person types.
		if (Util.isEmptyValidation(etBarrio.getText().toString())) {
			error = error+ getResources().getString(R.string.label_activity_cliente_nuevo_barrio)+ " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + saltoDeLinea;
			errores++; 
		} 
		if (Util.isEmptyValidation(etTelefono.getText().toString())) {
			error = error+ getResources().getString(R.string.label_activity_cliente_nuevo_telefono)+ " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio) + saltoDeLinea;
			errores++; 
		}
		if (Util.isEmptyValidation(etNivelSocioEconomico.getText().toString())) {
			error = error  +  getResources().getString(R.string.label_activity_cliente_nuevo_nivel_socioeconomico)   +   " "   +   getResources().getString(R.string.label_activity_cliente_nuevo_validacion_vacio)   +  saltoDeLinea;
			errores++; 
		}
		// A phone equal to the document number is rejected, once the phone is not empty.
		if( etTelefono.getText().toString().equals(etNumeroDocumento.getText().toString()) && ! Util.isEmptyValidation(etTelefono.getText().toString()) ) {
			error = error+ getResources().getString(R.string.label_activity_cliente_nuevo_telefono)+ "/"+ getResources().getString(R.string.label_activity_cliente_nuevo_numero_documento) + " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_incorrecta) + saltoDeLinea;
			errores++; 
		}
		
		// A visit day counts only when its circle shows an order. A day toggled on whose order was
		// never assigned has no text and does not count.
		if (
				Util.isEmptyValidation(btnVisitaLunes.getText().toString()) &&
				Util.isEmptyValidation(btnVisitaMartes.getText().toString()) &&
				Util.isEmptyValidation(btnVisitaMiercoles.getText().toString()) &&
				Util.isEmptyValidation(btnVisitaJueves.getText().toString()) &&
				Util.isEmptyValidation(btnVisitaViernes.getText().toString()) &&
				Util.isEmptyValidation(btnVisitaSabado.getText().toString()) &&
				Util.isEmptyValidation(btnVisitaDomingo.getText().toString())
		) {
			error = error + getResources().getString(R.string.label_activity_cliente_nuevo_dias_visita) + " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_sin_seleccion) + saltoDeLinea;
			errores++;
		}

		// At least one delivery day must likewise show an order.
		if (
				Util.isEmptyValidation(btnEntregaLunes.getText().toString()) &&
				Util.isEmptyValidation(btnEntregaMartes.getText().toString()) &&
				Util.isEmptyValidation(btnEntregaMiercoles.getText().toString()) &&
				Util.isEmptyValidation(btnEntregaJueves.getText().toString()) &&
				Util.isEmptyValidation(btnEntregaViernes.getText().toString()) &&
				Util.isEmptyValidation(btnEntregaSabado.getText().toString()) &&
				Util.isEmptyValidation(btnEntregaDomingo.getText().toString())
			) {
			error = error + getResources().getString(R.string.label_activity_cliente_nuevo_dias_distribucion) + " "+ getResources().getString(R.string.label_activity_cliente_nuevo_validacion_sin_seleccion) + saltoDeLinea;
			errores++;
		}
			
		// Returns null when no check failed; the header text is then dropped.
		if( errores <= 0 ) { error = null; }
			return error;
	}
	
	// *****************************************************************************************************
	// 
	//                                          OBTENER DATOS
	//
	// *****************************************************************************************************
	private String getTipoDocumento() {
		// Each getter reads the selected item's text, or "" when nothing is selected, and converts
		// it to a stored id with getIdByLabelOrId.
		final Spinner spn = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_tipo_documento);
		String s  =  (spn.getSelectedItem() != null)?spn.getSelectedItem().toString():"";
		return TipoDocumentoBeanDBManager.getInstance().getIdByLabelOrId(s);
	}

	private String getTipologia() {
		final Spinner spn = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_tipologia);
		String s  =  (spn.getSelectedItem() != null)?spn.getSelectedItem().toString():"";
		return TipologiaBeanDBManager.getInstance().getIdByLabelOrId(s);
	}

	private String getDane() {
		final Spinner spn = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_dane);
		String s  =  (spn.getSelectedItem() != null)?spn.getSelectedItem().toString():"";
		return SectorDaneBeanDBManager.getInstance().getIdByLabelOrId(s);	
	}

	private String getCiudad() {
		final Spinner spn = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_ciudad);
		String s  =  (spn.getSelectedItem() != null)?spn.getSelectedItem().toString():"";
		return CiudadBeanDBManager.getInstance().getIdByLabelOrId(s);	
	}

	private String getAgrupacion() {
		final Spinner spn = (Spinner) findViewById(R.id.label_activity_cliente_nuevo_agrupacion);
		String s  =  (spn.getSelectedItem() != null)?spn.getSelectedItem().toString():"";
		return AgrupacionBeanDBManager.getInstance().getIdByLabelOrId(s);	
	}		
	// *****************************************************************************************************
	// 
	//                                       ORDEN DE VISITA Y ENTREGA
	//
	// *****************************************************************************************************
	private void lanzarActividadListadoClientes(String dia,String tipo) {
		// Opens the order picker only outside the onCreate phase and only when the day already has
		// clients. Delivery counts come from getClientsPerDayTemp and visit counts from
		// getClientsPerDay, both with the day as 1-7. With no clients, no picker opens and the
		// order dialog is shown directly, prefilled with ORDEN_POR_DEFECTO.
		if( ! creandoClienteParaModificacion ) {
		// Counts clients already on that day, with the tag turned into 1 to 7 by diaNumerico.
		int contadorClientesDia = 0;
		if( tipo.equals(INDICADOR_ENTREGA) ) {
			contadorClientesDia  = ClientBeanDBManager.getInstance().getClientsPerDayTemp(diaNumerico(dia));
		} else { contadorClientesDia = ClientBeanDBManager.getInstance().getClientsPerDay(diaNumerico(dia)); }
		
		if (contadorClientesDia > 0) {
			// Names and values are paired by index: extra 0 is the day tag and extra 1 the type,
			// which the picker must send back.
			SparseArray<String> nombres = new SparseArray<String>(2);
			nombres.append(0,INDICADOR_DIA);
			nombres.append(1,INDICADOR_TIPO);
			SparseArray<String> valores = new SparseArray<String>(2);
			valores.append(0,dia);
			valores.append(1,tipo);			
			// The picker is started for a result with SOLICITUD_ASIGNACION_ORDEN, so
			// onActivityResult receives its answer.
			ActivityUtils.moveToActivityWithoutFinishCurrentActivityWithResponse(ClienteNuevoActivity.this, ClientOrderSelectedByDayAndActionActivity.class,nombres,valores,SOLICITUD_ASIGNACION_ORDEN);
		} else {
			// An empty order makes the dialog start at ORDEN_POR_DEFECTO.
			crearDialogoOrden("",dia,tipo);
		}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are compared as text, which gives the same result as comparing
		// the numbers.
		if( (requestCode+"").equals(SOLICITUD_ASIGNACION_ORDEN+"") ) {
			// Focus and the keyboard go to the observation field whatever the result.
			EditText etObservacion        = (EditText) findViewById(R.id.label_activity_cliente_observacion);
			etObservacion.clearFocus();
			etObservacion.requestFocus();
			Util.openKeyBoardFromEditView(ClienteNuevoActivity.this,etObservacion);
			// The returned intent is read without a null check, so the picker has to return day
			// and type extras on both OK and cancel.
			final String dia = data.getExtras().getString(INDICADOR_DIA);
			final String tipo = data.getExtras().getString(INDICADOR_TIPO);			
			if( (resultCode+"").equals(Activity.RESULT_OK+"") ) {
			String orden = data.getExtras().getString(PARAMETRO_ORDEN);
			// An OK without an order is treated as a cancel. A real order opens the dialog
			// prefilled with the next number.
			if(Util.isEmptyValidation(orden)) {resultCode = Activity.RESULT_CANCELED;} 
			else {crearDialogoOrden(orden,dia,tipo);}				
			} 
			// A cancel, whether returned or converted above, turns the circle grey and sets the
			// day back to "0".
			if( (resultCode+"").equals(Activity.RESULT_CANCELED+"") ) { cancelarSeleccionBoton(tipo,dia); }
		} else {
		    super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Returns the button for the type and day tag. An unknown type or tag returns the Monday
	 * visit button.
	 */
	private TextView encontrarBoton(String tipo,String dia) {
		// Visita todos
		TextView boton                           = (TextView) findViewById(R.id.label_activity_cliente_visita_lunes);
		// Every circle is looked up each time; the Monday visit circle is the starting value.
		final TextView btnVisitaMartes           = (TextView) findViewById(R.id.label_activity_cliente_visita_martes);
		final TextView btnVisitaMiercoles        = (TextView) findViewById(R.id.label_activity_cliente_visita_miercoles);
		final TextView btnVisitaJueves           = (TextView) findViewById(R.id.label_activity_cliente_visita_jueves);
		final TextView btnVisitaViernes          = (TextView) findViewById(R.id.label_activity_cliente_visita_viernes);
		final TextView btnVisitaSabado           = (TextView) findViewById(R.id.label_activity_cliente_visita_sabado);
		final TextView btnVisitaDomingo          = (TextView) findViewById(R.id.label_activity_cliente_visita_domingo);
		// Entrega todos
		final TextView btnEntregaLunes           = (TextView) findViewById(R.id.label_activity_cliente_entrega_lunes);
		final TextView btnEntregaMartes          = (TextView) findViewById(R.id.label_activity_cliente_entrega_martes);
		final TextView btnEntregaMiercoles       = (TextView) findViewById(R.id.label_activity_cliente_entrega_miercoles);
		final TextView btnEntregaJueves          = (TextView) findViewById(R.id.label_activity_cliente_entrega_jueves);
		final TextView btnEntregaViernes         = (TextView) findViewById(R.id.label_activity_cliente_entrega_viernes);
		final TextView btnEntregaSabado          = (TextView) findViewById(R.id.label_activity_cliente_entrega_sabado);
		final TextView btnEntregaDomingo         = (TextView) findViewById(R.id.label_activity_cliente_entrega_domingo);		
		
		// A Monday visit tag keeps the starting value, so that branch is empty.
		if( tipo.equals(INDICADOR_VISITA) ) {
		if (dia.equals("MONDAY_TAB"))             {
		} else if (dia.equals("TUESDAY_TAB"))     { boton  = btnVisitaMartes;
		} else if (dia.equals("WENDESDAY_TAB"))   { boton  = btnVisitaMiercoles;
		} else if (dia.equals("THURSDAY_TAB"))    { boton  = btnVisitaJueves;
		} else if (dia.equals("FRIDAY_TAB"))      { boton  = btnVisitaViernes;
		} else if (dia.equals("SATURDAY_TAB"))    { boton  = btnVisitaSabado;
		} else if (dia.equals("SUNDAY_TAB"))      { boton  = btnVisitaDomingo;
		}
		} else if( tipo.equals(INDICADOR_ENTREGA) ) {
			if (dia.equals("MONDAY_TAB"))             { boton  = btnEntregaLunes;
			} else if (dia.equals("TUESDAY_TAB"))     { boton  = btnEntregaMartes;
			} else if (dia.equals("WENDESDAY_TAB"))   { boton  = btnEntregaMiercoles;
			} else if (dia.equals("THURSDAY_TAB"))    { boton  = btnEntregaJueves;
			} else if (dia.equals("FRIDAY_TAB"))      { boton  = btnEntregaViernes;
			} else if (dia.equals("SATURDAY_TAB"))    { boton  = btnEntregaSabado;
			} else if (dia.equals("SUNDAY_TAB"))      { boton  = btnEntregaDomingo;
			}
		}
		return boton;
	}
	
	private void cancelarSeleccionBoton(String tipo,String dia) {
		// Turns the circle grey, removes its number and sets the day to "0" in the map for the
		// type.
		TextView view = encontrarBoton(tipo,dia);
		view.setBackgroundResource(R.drawable.ic_circulo_gris);
		view.setText("");
		asignarEstadoDia(tipo,dia,"0");
	}
	
	private void asignarTextoBoton(String tipo,String dia,String orden) {
				// Turns the circle blue, shows the order and sets the day to "1". The circle text
				// is what validarCampos and obtenerOrdenDia read.
				TextView view = encontrarBoton(tipo,dia);
				view.setBackgroundResource(R.drawable.ic_circulo_azul);
				view.setText(orden);
				asignarEstadoDia(tipo,dia,"1");
	}
	
	private void crearDialogoOrden(String orden,final String dia,final String tipo) {
		// The dialog can be cancelled with back or an outside touch; a cancel turns the day off
		// through onCancel.
		final Dialog dialog = new Dialog(this); 
		dialog.setTitle(getResources().getString(R.string.label_seleccione_valor_correcto_orden)); 
		dialog.setCancelable(true); 
		dialog.setContentView(R.layout.asignar_orden_visita_entrega); 
		String valorIni=ORDEN_POR_DEFECTO;
		// A numeric picker value is raised by one. For example "3" shows "4", while "" or "x"
		// shows ORDEN_POR_DEFECTO.
		try{int ord = Integer.valueOf(orden); valorIni=""+(ord+1);}catch(Exception e) {}		
		final EditText etOrden = (EditText) dialog.findViewById(R.id.et_orden_visita_o_entrega);
		etOrden.setText(valorIni);
		final Button asignar=(Button)dialog.findViewById(R.id.label_asignar_orden_visita_o_entrega);
		
		asignar.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { 
				if( ! Util.isEmptyValidation(etOrden.getText().toString()) ) {
					try{
						// Any integer is accepted, including 0 or negative values, and its
						// normalized form is shown; for example "007" shows "7". Text that is not
						// an integer keeps the dialog open with an error message.
						int ord = Integer.valueOf(etOrden.getText().toString());
						asignarTextoBoton(tipo,dia,""+ord);
						dialog.dismiss();
					} catch(Exception e) {
						new Mensaje().showErrorMensaje(getResources().getString(R.string.label_error),getResources().getString(R.string.label_ingrese_valor_correcto),getResources().getString(R.string.label_ok),ClienteNuevoActivity.this);
					}
				} else {new Mensaje().showErrorMensaje(getResources().getString(R.string.label_error),getResources().getString(R.string.label_ingrese_valor_correcto),getResources().getString(R.string.label_ok),ClienteNuevoActivity.this);}
   			}
		} );
		
		// dismiss after a valid entry does not fire this listener, so only a real cancel turns the
		// day off.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelarSeleccionBoton(tipo,dia);
			}
		});
		dialog.show();
	}
	
	/**
	 * Maps a day tag to 1 for Monday through 7 for Sunday, the same numbering
	 * finalizarGuardadoCliente uses for the day rows. Unknown tags give 1.
	 */
	private int diaNumerico(String dia) {
		int i=1;
		if (dia.equals("MONDAY_TAB"))             {
		} else if (dia.equals("TUESDAY_TAB"))     { i=2;
		} else if (dia.equals("WENDESDAY_TAB"))   { i=3;
		} else if (dia.equals("THURSDAY_TAB"))    { i=4;
		} else if (dia.equals("FRIDAY_TAB"))      { i=5;
		} else if (dia.equals("SATURDAY_TAB"))    { i=6;
		} else if (dia.equals("SUNDAY_TAB"))      { i=7;}
		return i;
	}
	
	private void seleccionarTipoDocumento(Spinner spn, Object anterior) {
		// No previous selection, so the new adapter's first item stays selected.
		if (anterior == null) {
			return;
		}
		// The first item whose text equals the previous one is selected; with no match, the first
		// item stays selected.
		for (int i = 0; i < spn.getCount(); i++) {
			if (anterior.toString().equals(spn.getItemAtPosition(i).toString())) {
				spn.setSelection(i);
				return;
			}
		}
	}
	
	private boolean direccionVacia() {
		// Returns true when the label is empty or shows the placeholder. An empty label is also
		// given the placeholder here.
		boolean z= true;
		final TextView etDireccion      = (TextView) findViewById(R.id.label_activity_cliente_nuevo_direccion);
	    String entrada = "";
	    if (etDireccion.getText() != null) {entrada = etDireccion.getText().toString();}
	    if( Util.isEmptyValidation(entrada) ) {etDireccion.setText(getResources().getString(R.string.label_activity_cliente_nuevo_sin_asignar)); 
	    } else if (!entrada.equals(getResources().getString(R.string.label_activity_cliente_nuevo_sin_asignar))) {z = false;}
		return z;
	}
	
	/**
	 * Asigna al label de direccion la direccion formada a partir del texto ingresado en el campo de autocompletar
	 */

	private void asignarInformacionDireccion() {
		// Uppercases the input and formats it with llenarDireccion. An empty input leaves the
		// label unchanged; text llenarDireccion cannot format, such as a single word, makes the
		// label empty.
		final TextView tvDireccion      = (TextView) findViewById(R.id.label_activity_cliente_nuevo_direccion);
        final MultiAutoCompleteTextView campoDireccion = (MultiAutoCompleteTextView) findViewById(R.id.multiAutoCompleteTextView1);
	    String s = "";
	    if (campoDireccion.getText() != null) {s = campoDireccion.getText().toString();}
	    if( ! Util.isEmptyValidation(s)  ) {
		    String direccion = llenarDireccion(s.toUpperCase());		
		    tvDireccion.setText( direccion );
	    }
	}

	private void llenarDireccionDesdeConvenciones() {
		// The reverse of llenarDireccion: turns the label's address back into words for the input
		// field, so an edit starts from readable text.
		final TextView tvDireccion      = (TextView) findViewById(R.id.label_activity_cliente_nuevo_direccion);
	    String direccion = "";
	    if (tvDireccion.getText() != null) {direccion = tvDireccion.getText().toString();}
	    
		if( ! Util.isEmptyValidation(direccion) ) {
			// The map is keyed by both label and id, so either form of a stored word finds its
			// record.
			HashMap<String,ConvencionBean> mapa = ConvencionBeanDBManager.getInstance().getAllBeansMapByLabelAndId();
			final MultiAutoCompleteTextView campoDireccion = (MultiAutoCompleteTextView) findViewById(R.id.multiAutoCompleteTextView1);
			String entrada = Util.ajustarCadena(direccion);
			String salida = "";
			// Each space-separated word found in the map is replaced by that record's getDireccion
			// text, and other words are kept; every piece is followed by a comma.
			if (entrada.contains(" ")) {
				String[] valores = entrada.split(" ");
				for(String valor : valores) {
					if( mapa.get(valor) != null ) {
						salida = salida + mapa.get(valor).getDireccion() + ",";
					} else {
						salida = salida + valor + ",";
					}
				}
			} else { 
				if( mapa.get(entrada) != null ) {
					salida = salida + mapa.get(entrada).getDireccion() + ",";
				} else {
					salida = salida + entrada + ",";
				}
			}
			// Commas become spaces, double spaces are replaced by single ones, and the ends are
			// trimmed. For example "A,10,B," becomes "A 10 B".
			salida =  salida.replaceAll(",", " ").replaceAll("  ", " ").trim();
			campoDireccion.setText(salida);
		}
	}
	
	/**
	 * Trae los valores de la direccion separados por espacios
	 * @param s
	 * @return
	 */
	private String llenarDireccion(String s) {
		// Returns "" unless the adjusted text has at least three characters and contains a space.
		// Words found in the convention map are replaced by getConvencion, and runs of unknown
		// words are retried as multi-word keys.
		String cadena = "";
		String s1 = Util.ajustarCadena(s);
		if (s1.length() >= 3 && s1.indexOf(" ") >= 0) {			
			String[] valores = s1.split(" ");
			// Keyed by label and id, like llenarDireccionDesdeConvenciones, so either form of a
			// word matches.
			HashMap<String,ConvencionBean> mapa = ConvencionBeanDBManager.getInstance().getAllBeansMapByLabelAndId();
			// Unknown non-numeric words seen since the last match or number; together with the
			// next word they may form a multi-word key.
			String cadenaNoConvencion = "";
			String valorAnterior = "";
			boolean anteriorEsConvencion = false;
			boolean anteriorEsNumerico = false;
			for( String valorP : valores ) {
				boolean actualEsNumerico = ( tieneNumeros( valorP ) ) ? true : false;
				String  valor            = "";
				boolean actualEsConvencion = false;
							
				// A single word that is a key wins and ends any pending run of unknown words.
				if( mapa.get( valorP.trim() ) != null ) {
					valor            = mapa.get( valorP.trim() ).getConvencion();
					actualEsConvencion = true;		
					cadenaNoConvencion = "";
				} else {
					//.... Buscar valores anteriores
					if( ! Util.isEmptyValidation(cadenaNoConvencion) ) {
						if( ! actualEsNumerico ) {
							String cadenaNoConvencionPrueba = cadenaNoConvencion + " " + valorP;
							// When the pending words plus this one form a key, those words are
							// removed from the output text and the convention is added in their
							// place. replace finds them only if they appear with exactly these
							// single spaces.
							if( mapa.get( cadenaNoConvencionPrueba.trim() ) != null ) {
								valor            = mapa.get( cadenaNoConvencionPrueba.trim() ).getConvencion();
								cadena = cadena + " " + valorP;	
								cadena = cadena.replace(cadenaNoConvencionPrueba, "");
								actualEsConvencion = true;		
								cadenaNoConvencion = "";
							} else {
								valor = valorP;
								cadenaNoConvencion = cadenaNoConvencion +" "+ valorP;	
								actualEsConvencion = false;		
							}
						} else {
							// A number ends the pending run, so a multi-word key cannot span a
							// number.
							valor = valorP;
							cadenaNoConvencion = "";	
							actualEsConvencion = false;
						}
					} else {
						valor = valorP;
						actualEsConvencion = false;
						// Only a non-numeric word can start a new pending run.
						if( ! actualEsNumerico ) { cadenaNoConvencion = valorP; }
					}
				}				
				
				// Spacing rules: the first piece has no leading space and a convention always gets
				// one. A number directly after a convention is joined to it, and a word shorter
				// than three characters directly after a number is joined too. For example, if T
				// maps to convention C, the tokens "T 10 A 5" give "C10A 5".
				if( Util.isEmptyValidation(valorAnterior) ) {
					cadena = cadena + valor;
				} else {
					if( actualEsConvencion ) {
						cadena = cadena + " " + valor;
					} else {
						if( actualEsNumerico ) {
							if( anteriorEsNumerico ) {
								cadena = cadena + " " + valor;
							} else {
								if( anteriorEsConvencion ) {
									cadena = cadena + valor;
								} else {
									cadena = cadena + " " + valor;
								}
							}
						} else {
							if( valor.length() < 3 ) {
								if( anteriorEsNumerico ) {
									cadena = cadena + valor;
								} else {
									cadena = cadena + " " + valor;
								}
							} else {
							    cadena = cadena + " " + valor;
							}
						}
					}
				}
				// The previous piece is remembered for the spacing rules above.
				valorAnterior = valor;				
				anteriorEsConvencion = actualEsConvencion;
				anteriorEsNumerico = actualEsNumerico;
			}
			
		} else { cadena = ""; }
		return cadena;
	}
	
	private boolean tieneNumeros( String s ) {
		int numbers = 0;
		// Stops at the first digit, so the result is true when the word has at least one digit
		// anywhere.
		for(char c : s.toCharArray()) {
			if(Character.isDigit(c)){numbers++;break;}
		}
		return numbers > 0;
	}

	/*
	 * Busca en el servidor la informacion del cliente por numero de documento y la carga en el formulario
	 */
	private class ValidarEnServidor extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Cleared first so that a reply from an earlier lookup is never loaded for the new
			// number.
			ClienteNuevoActivity.this.respuestaServidor=null;
			// Network and server errors are swallowed and leave the reply null, so a failed lookup
			// looks the same as no match.
			try{ClienteNuevoActivity.this.respuestaServidor = ServerApiJSON.getInformacionClienteXDocumento(numeroBuscar,"");} catch (Connection2InternetException e) {} catch (ServerException e) {/*Falla en servidor*/}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the progress layout can be hidden and views updated here.
			ClienteNuevoActivity.this.layoutp.setVisibility(View.GONE);
			if (ClienteNuevoActivity.this.respuestaServidor != null){
				// The server bean is passed in directly; cargarDatosCliente then skips both local
				// lookups.
				cargarDatosCliente(null,false,ClienteNuevoActivity.this.respuestaServidor);
			}
		}
		

	}
	
	
	

}
