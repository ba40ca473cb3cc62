/*
 * Shows a database table in a ListView inside a RelativeLayout, loaded with the support
 * LoaderManager and a CursorLoader, with an optional search box, navigation bar, column-visibility
 * dialog and filter dialogs. Subclasses supply the table, columns, condition, order, limit, widths
 * and Runnable actions by overriding the hook methods at the end. AdaptadorCompletoIniciar must
 * run before init or restart: it settles the visible columns and widths, maps the search options
 * and builds the list and adapter. initOrRestart packs the query into a Bundle for onCreateLoader,
 * and onLoadFinished swaps the cursor and rebuilds the child views. Searches turn a typed value
 * into a row position with a compiled count statement.
 */
package com.velvinix.preventa.custom.cursoradapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.custom.views.AutocompleteTextViewFocusListener;
import com.velvinix.preventa.custom.views.AutocompleteTextViewValidator;
import com.google.zxing.integration.android.IntentIntegrator;
import com.velvinix.preventa.persistent.FamiliaBean;
import com.velvinix.preventa.persistent.FamiliaBeanDBManager;
import com.velvinix.preventa.persistent.ProductBeanDBManager;
import com.velvinix.preventa.persistent.ProveedorBean;
import com.velvinix.preventa.persistent.ProveedorBeanDBManager;
import com.velvinix.preventa.persistent.SugeridoDBBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Contenedor principal de los adaptadores. A través de este contenedor se implementan los cargues. un adaptador especifico debe extender esta clase para su funcionamiento
 * No implementar directamente esta clase en un layout externo
 *
 */
public abstract class AdaptadorCompletoBR extends RelativeLayout implements LoaderManager.LoaderCallbacks<Cursor>
{

	/**
	 * Separates an option's label from its "type,column" detail in the search option strings that
	 * valoresMapaBusqueda builds, so "Nombre---1,nombre" splits into the label "Nombre" and the
	 * detail "1,nombre". It also replaces "][" when the cached column map string is read back from
	 * preferences.
	 */
	public static final String DELIMITADOR_LISTA = "---";
	/**
	 * Comma delimiter with several uses: it separates type from column inside an option detail,
	 * the parts "row,labelId,viewId" of a column-map value, and column names in stored
	 * preferences. It also splits a multi-table name in onCreateLoader, and it is replaced by " ||
	 * " when order columns are concatenated in the position queries.
	 */
	public static final String DELIMITADOR_VALOR_MAPA = ",";

	/**
	 * Indices into an option detail split on DELIMITADOR_VALOR_MAPA: element 0 is the column type
	 * and element 1 is the column name, as read by detalleOpcionBusqueda callers.
	 */
	public static final int TIPO_COLUMNA_DETALLE = 0;
	public static final int NOMBRE_COLUMNA_DETALLE = 1;

	/**
	 * Indices into an option string split on DELIMITADOR_LISTA: the label comes first and the
	 * "type,column" detail second.
	 */
	public static final int TIPO_Y_COLUMNA_BD_BUSQUEDA = 1;
	public static final int ETIQUETA_COLUMNA_BUSQUEDA = 0;

	/**
	 * Column types stored in an option detail. The integer type and the code-as-text type are
	 * matched by prefix ("VALUE%") and switch the search box to numeric input. Plain text is
	 * matched by substring ("%VALUE%") and uses a capitalised text keyboard.
	 */
	public static final int VALOR_NUMERICO_ENTERO = 0;
	public static final int VALOR_CADENA_TEXTO = 1;
	public static final int VALOR_CODIGO_CADENA_TEXTO = 2;

	public static final int SUMA_MAXIMA_ANCHO_CELULAR = 100;
	public static final int SUMA_MAXIMA_ANCHO_TABLET = 140;

	/**
	 * Bundle keys that carry the query from initOrRestart to onCreateLoader; both sides must use
	 * the same constants.
	 */
	private static final String CONDICION = "CONDICION";
	private static final String TABLA = "TABLA";
	private static final String COLUMNAS = "COLUMNAS";
	private static final String ORDEN = "ORDEN";
	private static final String LIMITE = "LIMITE";

	/**
	 * si se debe mostrar o no el widget de navegacion por los datos
	 */
	private boolean mostrarBarraNavegacion = false;

	/**
	 * si se debe mostrar o no la barra de busqueda
	 */
	private boolean mostrarBusqueda = false;

	/**
	 * opcion de filtro de busqueda
	 */
	private boolean opcionFiltro = false;

	/**
	 * opcion de activar el modo filtro en los resultados
	 */
	private boolean filtrar = false;

	/**
	 * opcion de mostrar opciones de visibilidad de columnas
	 */
	private boolean visibilidad = false;

	/**
	 * Set true the first time mensajeSinResultados shows its toast, so later misses only vibrate.
	 * A successful search, cambioParcial and initOrRestart reset it. While it is true, the
	 * keyboard's done action does not run the selection action.
	 */
	public boolean mostrandoMensajeSinResultados = false; // control del mensaje de sin resultados
	/**
	 * Consumed in onLoadFinished: when true, the search box gets focus and the keyboard opens, and
	 * the flag is then set back to false.
	 */
	private boolean pedirFoco = true; // control para la necesidad de pedir o no pedir foco al redefinir el contenedor

	/**
	 * control para saber si se debe buscar el número o una cadena de texto
	 */
	private boolean filtroActualTexto = false;

	/**
	 * para controlar una posible re-inicializacion de la clase
	 */
	private boolean reinicioEnProceso = false;

	/**
	 * para identificar la generación de las opciones de visibilidad
	 */
	private boolean opcionesVisiblesGeneradas = false;

	/**
	 * Created in AdaptadorCompletoIniciar. It is removed and re-added by every onLoadFinished, so
	 * any layout rules it gets are reset on each load.
	 */
	private ListView lista = null;
	private RelativeLayout contenedorBusqueda = null;
	/**
	 * Built once by getAdaptador. Its cursor starts as null and is replaced by swapCursor in
	 * onLoadFinished.
	 */
	private SimpleCursorAdapter adaptadorLista = null;
	private BarraNavegacionCompletaBR barraNavegacion = null;
	private FragmentActivity actividad = null;
	/**
	 * Stays null until the search container is inflated by generarContenedor; getCampoBusqueda
	 * builds the container on demand.
	 */
	public EditText campoBusqueda = null;
	private Spinner filtroBusqueda = null;
	public Button filtroBusquedaB = null;
	private ToggleButton filtroBusquedaF = null;
	/**
	 * Background applied to the TextViews of the row that matches the navigation bar's current
	 * position. A nonzero getColorSeleccion from the subclass replaces this default.
	 */
	private int colorSeleccion = Color.parseColor("#33b5e5");

	/**
	 * TextView ids whose widths bindView sets from anchoColumnasMostrar, in matching order.
	 * generarLayoutContenedorElementos replaces these starting values.
	 */
	private int[] identificadoresContenedorElemento = {
			R.id.tv_custom_simplecursor_client_id,
			R.id.tv_custom_simplecursor_client_name
	};

	/**
	 * The "to" view ids handed to the SimpleCursorAdapter, paired by position with the "from"
	 * names in opcionesVisibilidad. generarLayoutContenedorVisibilidadTotal replaces these
	 * starting values before the adapter is built.
	 */
	private int[] identificadoresContenedorTotal = {
			R.id.tv_custom_simplecursor_client_id,
			R.id.tv_custom_simplecursor_client_name
	};

	/**
	 * Indices, as strings, of visibility-dialog items that cannot be unchecked.
	 * iniciarDialogoVisibilidad adds "0" and, when there are at least two options, "1".
	 */
	List<String> camposObligatorios = new ArrayList<String>();

	/**
	 * id del contenedor
	 */
	private int contenedorId = 0;

	/**
	 * lista con el historial de posiciones encontradas para navegar rapidamente entre las posiciones encontradas
	 */
	private List<String> historialPosiciones = new ArrayList<String>();

	/**
	 * lista de opciones a mostrar en la barra de búsqueda
	 */
	private List<String> opcionesLista = new ArrayList<String>();


	/**
	 * One entry per index of opcionesVisibilidad: the column name while that item is checked in
	 * the visibility dialog, or "0" while it is not. actualizarCamposMostrar rebuilds
	 * columnasMostrar from it.
	 */
	List<String> visiblesAux = new ArrayList<String>();

	/**
	 * Valor inicial para realizar búsqueda
	 */
	private String valorInicialCampo = null;

	/**
	 * Opcion para abrir el contenedor según su valor inicial
	 */
	public boolean permitirValorInicial = false;

	/**
	 * lista de columnas que se mostrarán en la lista (se podrán definir luego)
	 */
	public String[] columnasMostrar = null;
	/**
	 * Every column offered in the visibility dialog. It also serves as the adapter's "from" array,
	 * so each name must exist in the projection that onCreateLoader builds; onCreateLoader adds
	 * any that are missing.
	 */
	public String[] opcionesVisibilidad = null;

	/**
	 * lista de columnas para restaurar
	 */
	public String[] columnasRestaurar = null;

	/**
	 * Row numbers of the visible columns, each quoted and followed by a comma, stored with the
	 * cached layout in preferences.
	 */
	private String filasVisibles = "";

	/**
	 * lista de anchos de las columnas mostradas (se podrán definir luego)
	 */
	public int[] anchoColumnasMostrar = null;

	/**
	 * Labels and TextView ids of the columns whose map entry has a label id other than "0";
	 * bindView passes the ids to the width helper.
	 */
	public String[] columnasParaEtiquetar = null;
	public int[] identificadoresParaEtiquetar = null;

	/**
	 * Read at start-up from the product or the sugerido manager, depending on contenedorId. When
	 * true, initOrRestart compiles statemporaltexto, and code searches that fail by prefix are
	 * retried by containment.
	 */
	boolean texto = false;

	/**
	 * condicion adicional para trabajar con filtros
	 */
	private String condicionAdicional = null;

	/**
	 * opcion para habilitar el uso de codigo de barras para filtro
	 */
	private boolean codigoBarras = false;

	/**
	 * mostrar textviews de identificación de campos en el popup
	 */
	private boolean mostrarTitulos1 = false;

	/**
	 * Pairs of SparseArrays that share keys: N holds a name, V holds its value. A lookup first
	 * finds the key of a name with buscarLlave, then reads V at that key. The spinner pair holds
	 * option labels and "type,column" details; the map pair holds column names and
	 * "row,labelId,viewId"; the width pair holds column names and widths.
	 */
	private SparseArray<String> opcionesSpinnerN = null;
	private SparseArray<String> mapaColumnasCompletoN = new SparseArray<String>();
	private SparseArray<String> anchoColumnasCompletoN = null;
	private SparseArray<String> opcionesSpinnerV = null;
	private SparseArray<String> mapaColumnasCompletoV = new SparseArray<String>();
	private SparseArray<String> anchoColumnasCompletoV = null;

	/**
	 * Set by getFirstPositionOf when the typed value equals the found row's value and, for prefix
	 * types, the next row does not also start with it. The search methods then post the selection
	 * action automatically.
	 */
	public boolean activar = false;
	/**
	 * Set true just before a selection action is posted. While it is true, typing does not search
	 * and the keyboard's done action does nothing; this class never sets it back to false.
	 */
	public boolean dialogoAbierto = false;

	/**
	 * Compiled count statement that maps a LIKE pattern to a row position. statemporaltexto is the
	 * same query with values starting with a digit excluded. argumento is the index of its single
	 * "?" parameter, and columnaUsada is the column the statement was last compiled for.
	 */
	SQLiteStatement statemporal = null;
	SQLiteStatement statemporaltexto = null;
	int argumento = 0;
	String columnaUsada = null;

	/**
	 * These three view constructors do not call AdaptadorCompletoIniciar, so a subclass that uses
	 * them must call it before init or restart.
	 */
	public AdaptadorCompletoBR(Context context)
	{
		super(context);
	}

	public AdaptadorCompletoBR(Context context, AttributeSet atts)
	{
		super(context, atts);
	}

	public AdaptadorCompletoBR(Context context, AttributeSet atts, int val)
	{
		super(context, atts, val);
	}

	/**
	 * Constructor simple de la barra de navegacion que abre el cursor con los valores por defecto definidos en cada clase
	 * @param actividad
	 * @param mostrarBarraNavegacion
	 * @param navegacion si se mostrar o no los botones de navegacion
	 * @param paginar si se mostrara o no el numero de pagina actual y el numero total de paginas
	 * @param accionEnLista agrega la animacion a un elemento de la lista en caso de hacer un click largo en el
	 * @param accion si utiliza o no una acción por click
	 * @param mostrarBusqueda si muestra el cuadro de busqueda con o sin filtro de opciones a elegir
	 * @param filtro si utiliza el sistema de busqueda con filtrado de posiciones
	 * @param valorInicial si se utiliza un filtro incial
	 */
	protected AdaptadorCompletoBR(
			FragmentActivity actividad,
			final boolean mostrarBarraNavegacion,
			final boolean navegacion,
			final boolean paginar,
			final boolean accionEnLista,
			final boolean accion,
			final boolean mostrarBusqueda,
			final boolean filtro,
			final int contenedorId,
			String valorInicial,
			boolean codigoBarras,
			boolean mostrarTitulos
			)
	{
		super(actividad);
		// Passes false for visibilidad, so this constructor never persists the chosen columns and
		// its search container never shows the visibility button.
		AdaptadorCompletoIniciar(actividad, mostrarBarraNavegacion, navegacion, paginar, accionEnLista, accion, mostrarBusqueda, filtro, contenedorId, valorInicial, false, codigoBarras, mostrarTitulos);
	}

	/**
	 * Runs the setup that every later call depends on, in order: selection colour, visible
	 * columns, dialog options, widths, option maps, then list, adapter and navigation bar. It ends
	 * by showing the loading view and wiring click and long-click handlers. convertirListaMapa has
	 * to run before getAdaptador and before the search container is built, because both look
	 * labels up in opcionesSpinnerN and opcionesSpinnerV.
	 */
	protected void AdaptadorCompletoIniciar(
			FragmentActivity actividad,
			final boolean mostrarBarraNavegacion,
			final boolean navegacion,
			final boolean paginar,
			final boolean accionEnLista,
			final boolean accion,
			final boolean mostrarBusqueda,
			final boolean filtro,
			final int contenedorId,
			String valorInicial,
			boolean visibilidad,
			final boolean codigoBarras,
			final boolean mostrarTitulos
			)
	{
		setBackgroundColor(Color.parseColor("#ffffff"));

		// contenedorId 10 takes the flag from the product manager; every other id takes it from
		// the sugerido manager.
		if (contenedorId == 10)
		{
			texto = ProductBeanDBManager.getInstance().codigosTexto();
		}
		else
		{
			texto = SugeridoDBBeanDBManager.getInstance().codigosTexto();
		}
		mostrarTitulos1 = mostrarTitulos;
		// A non-null initial value is written into the search box after the first load, which
		// starts a search. The spinner's first selection uses up the flag instead of clearing the
		// box.
		if (valorInicial != null)
		{
			permitirValorInicial = true;
			valorInicialCampo = valorInicial;
		}

		this.codigoBarras = codigoBarras;
		this.visibilidad = visibilidad;

		// inicia el color de seleccion desde la configuracion del contenedor seleccionado
		if (!(""+getColorSeleccion()).equals("0")) colorSeleccion = getColorSeleccion();

		this.contenedorId = contenedorId;

		// The preference key includes contenedorId, so each container remembers its own visible
		// columns.
		String preferencia = PreferencesUtils.getPreference("BRPREFERENCIA_COLUMNAS_MOSTRAR_" + contenedorId);

		// With no stored preference, the subclass's initial columns are used; if those are null
		// too, every query column is shown, with any alias taken from after " AS ".
		if (preferencia == null)
		{
			columnasMostrar = getColumnasMostrarInicial();

			if (columnasMostrar == null) // si el valor seguira nulo entonces tomar el valor por defecto (todas las columnas)
			{
				columnasMostrar = new String[getColumnas().length];
				int cont = 0;

				for (String val:getColumnas())
				{
					// Keeps only the alias: "UPPER(nombre) AS nom" gives the index of " AS " plus
					// 4, so the substring starts at "nom".
					if (val.contains(" AS ")) val = val.substring(val.indexOf(" AS ") + 4);

					columnasMostrar[cont] = val.trim();
					cont++;
				}
			}
		}
		else if (preferencia.indexOf(DELIMITADOR_VALOR_MAPA) > 0)
		{
			// A preference with a comma after its first character lists several columns, so
			// "codigo,nombre" becomes {"codigo","nombre"}. A preference without such a comma
			// becomes a single-column array in the else branch.
			columnasMostrar = preferencia.split(DELIMITADOR_VALOR_MAPA);

			if (columnasMostrar == null)
			{
				columnasMostrar = getColumnasMostrarInicial();

				if (columnasMostrar == null) // si el valor seguira nulo entonces tomar el valor por defecto (todas las columnas)
				{
					columnasMostrar = new String[getColumnas().length];
					int cont = 0;

					for (String val:getColumnas())
					{
						// Starting 3 characters after " AS " keeps a leading space, which the trim
						// below removes: "a AS b" gives " b", then "b".
						if (val.contains(" AS ")) val = val.substring(val.indexOf(" AS ") + 3);

						columnasMostrar[cont] = val.trim();
						cont++;
					}
				}
			}
		}
		else columnasMostrar = new String [] {preferencia};

		// Last fallback, used when the steps above left no column at all.
		if (columnasMostrar == null || columnasMostrar.length < 1)
		{
			columnasMostrar = getColumnasMostrarInicial();

			if (columnasMostrar == null) // si el valor seguira nulo entonces tomar el valor por defecto (todas las columnas)
			{
				columnasMostrar = new String[getColumnas().length];
				int cont = 0;

				for (String val:getColumnas())
				{
					if (val.contains(" AS ")) val = val.substring(val.indexOf(" AS ") + 3);

					columnasMostrar[cont] = val.trim();
					cont++;
				}
			}
		}

		// The choice is written back only when the full visibility system is on, so containers
		// without it always start from their defaults.
		if (columnasMostrar != null && visibilidad)  // solo se guarda las preferencias si se trata del sistema completo de visibilidad de columnas
		{
			PreferencesUtils.setPreference("BRPREFERENCIA_COLUMNAS_MOSTRAR_" + contenedorId, Util.array2StringConverter(columnasMostrar));
		}

		opcionesVisibilidad = getColumnasMostrarInicial();

		// Without a subclass list of choices, the dialog offers only the columns already visible.
		if (opcionesVisibilidad == null) opcionesVisibilidad = columnasMostrar;

		// Each visible column gets width 30 unless the subclass maps its name to a width. Example:
		// getAnchoColumnasOrden {0:"codigo",1:"nombre"} and getAnchoColumnas {0:"20",1:"60"} with
		// columnasMostrar {"nombre"}: buscarLlave finds key 1, so the width is 60. A name that is
		// not in the map keeps 30.
		if (getAnchoColumnas() == null)
		{
			anchoColumnasMostrar = new int [columnasMostrar.length];

			for (int i = 0; i < columnasMostrar.length; i++)
			{
				anchoColumnasMostrar[i] = 30;
			}
		}
		else
		{
			anchoColumnasCompletoN = getAnchoColumnasOrden();
			anchoColumnasCompletoV = getAnchoColumnas();

			anchoColumnasMostrar = new int [columnasMostrar.length];

			for (int i = 0; i < columnasMostrar.length; i++)
			{
				int llave = buscarLlave(anchoColumnasCompletoN, columnasMostrar[i]);

				if (llave >= 0) anchoColumnasMostrar[i] = Integer.valueOf(anchoColumnasCompletoV.get(llave));
				else anchoColumnasMostrar[i] = 30;
			}
		}

		opcionFiltro = filtro;
		LayoutParams lay = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(lay);

		this.actividad = actividad;

		// A null from the subclass becomes an empty list, which later means no search container is
		// built.
		opcionesLista = (getOpcionesBusqueda() != null ? getOpcionesBusqueda() : new ArrayList<String>());

		convertirListaMapa();

		lista = new ListView(getContext());
		LayoutParams lay1 = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		lista.setLayoutParams(lay1);
		// getAdaptador first generates the column-to-view mappings, which read the columnasMostrar
		// and width values set above.
		adaptadorLista = getAdaptador();

		// si la barra de navegacion esta declarada la instanciamos por primera vez
		this.mostrarBarraNavegacion = mostrarBarraNavegacion;
		this.mostrarBusqueda = mostrarBusqueda;

		if (this.mostrarBarraNavegacion)
		{
			// The selection Runnable reaches the navigation bar only when accion is true; the
			// other actions are always passed and may be null.
			barraNavegacion = new BarraNavegacionCompletaBR(lista, navegacion, paginar,
					accion ? getAccionSeleccion() : null, getAccionLlamar(), getAccionMensaje(), getAccionMail(), getAccionSiguiente(), getAccionRecargar(), getAccionMapa(), getAccionCopiar(), getAccionImportar(), getAccionEliminar(), this);
		}

		lista.setAdapter(adaptadorLista);
		// Shown until onLoadFinished removes every child view and adds the real content.
		addView(getVistaCargando());

		// Acción por click en la lista
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Moves the navigation bar's current position to the tapped row, so bindView
				// paints that row with colorSeleccion.
				if (mostrarBarraNavegacion) barraNavegacion.setCurrentPosition(position);
				
				// Set before posting, so typing during the action does not start a search.
				dialogoAbierto = true;
				// Posted on the list: lists without a search box never attach campoBusqueda, and
				// a view that is not attached runs posted work only once it is.
				lista.post(getAccionSeleccion());
			}

		});

		// Acción por click largo en la lista
		lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Long presses are consumed even when accionEnLista is false, so no other
				// long-click handling runs.
				if (accionEnLista)
				{
					if (mostrarBarraNavegacion)
						barraNavegacion.setCurrentPositionInGUIThread(position);
					else
					{
						// Without a navigation bar, the row slides 250 pixels to the right over
						// 500 ms as feedback instead of being selected.
						TranslateAnimation trans = new TranslateAnimation(0, 250, 0, 0);
						trans.setDuration(500);
						trans.setInterpolator(new AccelerateInterpolator(1.0f));
						view.startAnimation(trans);
					}

					dialogoAbierto = true;
					// The position is passed as a string because the hook takes String varargs.
					lista.post(getAccionSeleccionLarga(position + ""));
				}
				return true;
			}
		});
	}
		
	/**
	 * Linear scan that returns the key of the first value equal to valor, ignoring case, or -1
	 * when none matches. Both sides go through "" + x, so a null value compares as "null".
	 * Example: values {0:"codigo",1:"NOMBRE"} with valor "nombre" returns 1.
	 */
	public int buscarLlave(SparseArray<String> array, String valor)
	{
		int tam = array.size();

		for (int i = 0; i < tam; i++)
		{
			if(("" + array.valueAt(i)).toUpperCase().equals(("" + valor).toUpperCase()))
			{
				return array.keyAt(i);
			}
		}

		return -1;
	}
	
	/**
	 * True only in filter mode while the current search option is a text column; numeric and code
	 * options make it false.
	 */
	public boolean isFiltrar()
	{
		return (filtrar && filtroActualTexto == true);
	}
	
	public boolean isMostrarBusqueda()
	{
		return mostrarBusqueda;
	}

	public Spinner getFiltroBusqueda()
	{
		return filtroBusqueda;
	}
	
	public Button getFiltroBusquedaB()
	{
		return filtroBusquedaB;
	}
	
	public ToggleButton getFiltroBusquedaF()
	{
		return filtroBusquedaF;
	}

	/**
	 * Builds the search container on demand. It can still return null when there are no search
	 * options, because generarContenedor then inflates nothing.
	 */
	public EditText getCampoBusqueda()
	{
		if (campoBusqueda == null)
		{
			getContenedorBusqueda();
		}
		
		return campoBusqueda;
	}

	/**
	 * Reinicia la consulta del contenedor sin usar el valor inicial
	 */
	public void restart()
	{
		// Clears permitirValorInicial so the restart does not refill the search box with the
		// initial value.
		permitirValorInicial = false;
		initOrRestart(false, null, null, false);
	}

	/**
	 * Inicia la consulta del contenedor
	 */
	public void init()
	{
		// The only entry point that compiles the position statements and uses initLoader, which
		// keeps an existing loader with the same id instead of replacing it.
		initOrRestart(false, null, null, true);
	}

	/**
	 * Reinicia la consulta del contenedor
	 * @param pedirFoco si obliga la validación de pedir el foco a la caja de texto o no
	 */
	public void restart(boolean pedirFoco)
	{
		initOrRestart(pedirFoco, null, null, false);
	}

	/**
	 * Clears the search state and redraws rows without querying again; any exception from the
	 * adapter is ignored.
	 */
	public void cambioParcial()
	{
		activar = false;
		limpiarCampoBusqueda();
		mostrandoMensajeSinResultados = false;
		try
		{
			adaptadorLista.notifyDataSetChanged();
		}
		catch (Exception e){}
	}

	/**
	 * Reinicia o inicia el contenedor a su estado inicial
	 * @param pedirFoco
	 * @param ordenTemporal
	 * @param condicionTemporal
	 * @param init
	 */
	public void initOrRestart(boolean pedirFoco, String ordenTemporal, String condicionTemporal, boolean init)
	{
		mostrandoMensajeSinResultados = false;

		if (!reinicioEnProceso)
		{
			reinicioEnProceso = true;
			
			// The search text is kept when an initial value is pending or filter mode is on, since
			// it is still needed after the reload.
			if (!permitirValorInicial && !filtrar) limpiarCampoBusqueda();

			historialPosiciones = new ArrayList<String>();

			this.pedirFoco = pedirFoco;

			// lanzar consulta
			Bundle bundle = new Bundle();

			// A filter condition from the dialogs is combined with the base condition and any
			// temporary one using AND. The result is only used for this query, so
			// condicionAdicional keeps the dialog filter. The filter toggle resets it to null
			// before a new filter is built.
			if (condicionAdicional != null)
			{
				// Example: condicionAdicional "( estado = '1' )", getCondicion "activo = 1" and no
				// temporary condition give "( estado = '1' ) AND activo = 1".
				String condicionCompleta = condicionAdicional;
				if (!Util.isEmptyValidation(getCondicion())) condicionCompleta = condicionCompleta + " AND " + getCondicion();
				if (!Util.isEmptyValidation(condicionTemporal)) condicionCompleta = condicionCompleta + " AND " + condicionTemporal;
				bundle.putString(CONDICION, condicionCompleta);
			}
			else bundle.putString(CONDICION, condicionTemporal == null ? getCondicion() : condicionTemporal);

			bundle.putString(TABLA, getTabla());
			bundle.putStringArray(COLUMNAS, getColumnas());
			bundle.putString(ORDEN, ordenTemporal == null ? getOrdenamiento() : ordenTemporal);
			// The limit travels as a string; onCreateLoader parses it and appends a LIMIT clause
			// only for values from 1 to 900.
			bundle.putString(LIMITE, getLimite() + "");

			if (init)
			{
				// Several order columns are compared as one concatenated value: the order
				// "ruta,nombre" becomes "ruta || nombre". getOrdenamiento must not return null
				// when init is used.
				String ord = getOrdenamiento().replace(DELIMITADOR_VALOR_MAPA, " || ");

				// The query counts rows whose order value is lower than that of the first row
				// matching the pattern. Because the list is sorted the same way, the count is that
				// row's position in the cursor. Example: order values A, B, C, D, with C the first
				// match, count 2, and position 2 is C. When nothing matches, the subquery yields
				// NULL and the count is 0, which getFirstPositionOf rejects by checking the row
				// itself.
				if (statemporal == null)
				{
					String [] valores = detalleOpcionBusqueda(null);

					String columnName = valores[1];
					columnaUsada = columnName;

					String sqlPosicion = "SELECT count(" + columnName + ") FROM " + getTabla() + " WHERE (" + ord + ") < (SELECT (" + ord + ")" +
					" FROM " + getTabla()
					+ " WHERE UPPER(" + columnName + ") like ? " + (getCondicion() != null ? " AND " + getCondicion() : "") + " ORDER BY " + getOrdenamiento() + " LIMIT 1) " + (getCondicion() != null ? " AND " + getCondicion() : "") + " ORDER BY " + getOrdenamiento() + " ";
					
					statemporal = DatabaseHelper.getInstance().getReadableDatabase().compileStatement(sqlPosicion);
					argumento = 1;
				}

				// Same count with every value that starts with a digit excluded, so alphanumeric
				// codes can be found by containment after a prefix search fails.
				if (texto && statemporaltexto == null)
				{
					String [] valores = detalleOpcionBusqueda(null);

					String columnName = valores[1];

					String sqlPosicion = "SELECT count(" + columnName + ") FROM " + getTabla() + " WHERE (" + ord + ") < (SELECT (" + ord + ")" +
					" FROM " + getTabla()
					+ " WHERE UPPER(" + columnName + ") like ? " + " AND " + columnName + " not like '0%' "
					+ " AND " + columnName + " not like '1%' "
					+ " AND " + columnName + " not like '2%' "
					+ " AND " + columnName + " not like '3%' "
					+ " AND " + columnName + " not like '4%' "
					+ " AND " + columnName + " not like '5%' "
					+ " AND " + columnName + " not like '6%' "
					+ " AND " + columnName + " not like '7%' "
					+ " AND " + columnName + " not like '8%' "
					+ " AND " + columnName + " not like '9%' " + (getCondicion() != null ? " AND " + getCondicion() : "") + " ORDER BY " + getOrdenamiento() + " LIMIT 1) " + (getCondicion() != null ? " AND " + getCondicion() : "") + " ORDER BY " + getOrdenamiento() + " ";
					
					statemporaltexto = DatabaseHelper.getInstance().getReadableDatabase().compileStatement(sqlPosicion);
					argumento = 1;
				}

				// initLoader reuses a running loader with this id and its old arguments;
				// restartLoader always discards it and queries again with the new Bundle.
				getFragmentActivity().getSupportLoaderManager().initLoader(contenedorId, bundle, this);
			}
			else getFragmentActivity().getSupportLoaderManager().restartLoader(contenedorId, bundle, this);

			reinicioEnProceso = false;
		}
	}

	/**
	 * obtener el adaptador implementado para este widget
	 * @return un adaptador para usar en el listView del widget
	 */
	private SimpleCursorAdapter getAdaptador()
	{
		// Built only once. The "from" and "to" arrays are read at construction, so the mappings
		// must be generated first.
		if (adaptadorLista == null)
		{
			if (!opcionesVisiblesGeneradas) generarLayoutContenedorElementos();

			adaptadorLista = new SimpleCursorAdapter(getContext(), R.layout.custom_simplecursor_list_item_client_br, null, opcionesVisibilidad, identificadoresContenedorTotal, 0x80000000)
			{

				@Override
				public void bindView(final View view, final Context context, Cursor cursor)
				{
					try
					{
						// A failure while binding the mapped columns is ignored, so the row still
						// receives its colour, width and subclass handling below.
						super.bindView(view, context, cursor);
					}
					catch (Exception e)
					{
					}
					
					// Only the row at the navigation bar's current position gets the selection
					// colour and the selected-row hook; every other row gets white and the normal
					// hook.
					if (mostrarBarraNavegacion && getBarraNavegacion().getCurrentPosition() == cursor.getPosition())
					{
						implementacionSobreItemCargadoSeleccionado(view, context, cursor);
						Util.setCustomBackgroundStyleInAllTextViewInsideView(view, colorSeleccion);
					}
					else
					{
						Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.WHITE);
						implementacionSobreItemCargado(view, context, cursor);
					}

					// Widths are reapplied on every bind, so new values in anchoColumnasMostrar
					// show up on the next redraw without rebuilding the adapter.
					Util.setCustomWidthInAllTextViewInsideView(view, anchoColumnasMostrar, identificadoresContenedorElemento, identificadoresParaEtiquetar);
				}
			};
		}

		return adaptadorLista;
	}

	/**
	 * permite redefinir el adaptador existente y modificarlo para mostrar las nuevas columnas sin necesidad de recargar el cursor
	 * @return
	 */
	private SimpleCursorAdapter modificarVisibilidadEnAdaptador()
	{
		// The adapter keeps the "from" and "to" arrays it was built with. A visibility change
		// shows up through the id and width arrays that bindView reads, which are regenerated here
		// before the rows are redrawn.
		generarLayoutContenedorElementos();
		adaptadorLista.notifyDataSetChanged();
		return adaptadorLista;
	}

	private void generarLayoutContenedorElementos()
	{
		// A negative layout id means the generated layout is used; any other value takes its view
		// ids from identificadoresItemsLayout.
		int layoutContenedorItem = layoutContenedorItemLista();
		if (layoutContenedorItem < 0)
		{
			if (!opcionesVisiblesGeneradas) generarLayoutContenedorVisibilidadTotal();

			// The cache key joins the table with the current visible-column list, so each
			// combination is computed once and then read back from preferences.
			if (!PreferencesUtils.checkPrefValue("BRDEFINICION_VISIBILIDAD_MOSTRAR_" + getTabla() + "_" + Util.array2StringConverter(columnasMostrar) , "yes"))
			{
				filasVisibles = "";

				// At most ten visible columns are laid out; any after the tenth are ignored here.
				int longitud = columnasMostrar.length > 10 ? 10 : columnasMostrar.length;

				String [] columnasParaEtiquetarDepurar = new String [longitud];
				int [] identificadoresParaEtiquetarDepurar = new int [longitud];
				int [] identificadoresContenedorElementoDepurar = new int [longitud];
				int [] anchoColumnasMostrarDepurar = new int [longitud];

				int contadorPF = 0;
				int contadorCapacidad = 0;
				int contadorEtiquetas = 0;
				
				for (int i = 0; i < longitud; i++)
				{
					int ancho = 30;

					int llave = buscarLlave(anchoColumnasCompletoN, columnasMostrar[i]);

					if (llave >= 0) ancho = Integer.valueOf(anchoColumnasCompletoV.get(llave));

					String [] valores;

					// The map value has the form "row,labelId,viewId"; a column missing from the
					// map is skipped and not counted.
					String valoresConcatenados = mapaColumnasCompletoV.get(buscarLlave(mapaColumnasCompletoN, columnasMostrar[i]));

					if (valoresConcatenados != null)
					{
						valores = valoresConcatenados.split(DELIMITADOR_VALOR_MAPA);
						filasVisibles = filasVisibles + "'" + valores[0] + "',";
						identificadoresContenedorElementoDepurar[i] = Integer.valueOf(valores[2]);

						// A label id of "0" means the column has no label view; otherwise the id
						// and the column's label are kept for the title views.
						if (!valores[1].equals("0"))
						{
							identificadoresParaEtiquetarDepurar[contadorEtiquetas] = Integer.valueOf(valores[1]);
							columnasParaEtiquetarDepurar[contadorEtiquetas] = buscarLabelPorNombreCampo(columnasMostrar[i]);
							contadorEtiquetas++;
						}
						else identificadoresParaEtiquetarDepurar[contadorEtiquetas] = Integer.valueOf(valores[1]);

						// Only columns placed on row 1 keep a width. Example: three columns on
						// rows 1, 1 and 2 give contadorCapacidad 3 and contadorPF 2, so
						// anchoColumnasMostrar has two entries.
						if (valores[0].equals("1"))
						{
							anchoColumnasMostrarDepurar[contadorPF] = ancho; 
							contadorPF++;
						}
						contadorCapacidad++;
					}
				}

				// Trims the work arrays to the slots actually filled; when no column was found in
				// the map, the previous arrays stay in use.
				if (contadorCapacidad > 0)
				{
					identificadoresContenedorElemento = new int [contadorCapacidad];
					anchoColumnasMostrar = new int [contadorPF];
					System.arraycopy(identificadoresContenedorElementoDepurar, 0, identificadoresContenedorElemento, 0, contadorCapacidad);
					System.arraycopy(anchoColumnasMostrarDepurar, 0, anchoColumnasMostrar, 0, contadorPF);
				}

				if (contadorEtiquetas > 0)
				{
					columnasParaEtiquetar = new String [contadorEtiquetas];
					identificadoresParaEtiquetar = new int [contadorEtiquetas];
					System.arraycopy(columnasParaEtiquetarDepurar, 0, columnasParaEtiquetar, 0, contadorEtiquetas);
					System.arraycopy(identificadoresParaEtiquetarDepurar, 0, identificadoresParaEtiquetar, 0, contadorEtiquetas);
				}

				// Guardar visibilidad en preferencias
				PreferencesUtils.setPreference("BRDEFINICION_VISIBILIDAD_MOSTRAR_" + getTabla() + "_" + Util.array2StringConverter(columnasMostrar), "yes");
				PreferencesUtils.setPreference("BRDEFINICION_VISIBILIDAD_MOSTRAR_" + getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_IDSCONTENEDOR", Util.array2StringConverter(identificadoresContenedorElemento));
				PreferencesUtils.setPreference("BRDEFINICION_VISIBILIDAD_MOSTRAR_" + getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_ANCHOCOLUMNAS", Util.array2StringConverter(anchoColumnasMostrar));
				PreferencesUtils.setPreference("BRDEFINICION_VISIBILIDAD_MOSTRAR_" + getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_COLUMNASETIQUETA", Util.array2StringConverter(columnasParaEtiquetar));
				PreferencesUtils.setPreference("BRDEFINICION_VISIBILIDAD_MOSTRAR_" + getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_IDSETIQUETA", Util.array2StringConverter(identificadoresParaEtiquetar));
				PreferencesUtils.setPreference("BRDEFINICION_VISIBILIDAD_MOSTRAR_" + getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_FILASVISIBLES", filasVisibles);
			}
			else
			{
				// Reads the arrays stored by the branch above under the same key.
				identificadoresContenedorElemento = Util.string2ArrayIntConverter(PreferencesUtils.getPreference("BRDEFINICION_VISIBILIDAD_MOSTRAR_" + getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_IDSCONTENEDOR"));
				anchoColumnasMostrar = Util.string2ArrayIntConverter(PreferencesUtils.getPreference("BRDEFINICION_VISIBILIDAD_MOSTRAR_" + getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_ANCHOCOLUMNAS"));
				columnasParaEtiquetar = Util.string2ArrayConverter(PreferencesUtils.getPreference("BRDEFINICION_VISIBILIDAD_MOSTRAR_" + getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_COLUMNASETIQUETA"));
				identificadoresParaEtiquetar = Util.string2ArrayIntConverter(PreferencesUtils.getPreference("BRDEFINICION_VISIBILIDAD_MOSTRAR_" + getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_IDSETIQUETA"));
				filasVisibles = PreferencesUtils.getPreference("BRDEFINICION_VISIBILIDAD_MOSTRAR_" + getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_FILASVISIBLES");
			}
		}
		else identificadoresContenedorElemento = identificadoresItemsLayout();
	}

	/**
	 * Assigns every column offered in opcionesVisibilidad a row number and one of four slot ids,
	 * records the result in the map SparseArrays, and sets the adapter's "to" ids. The first
	 * result is cached in preferences under the table and visible-column list and rebuilt from
	 * that string on later runs. It marks itself done so that generarLayoutContenedorElementos
	 * calls it only once.
	 */
	private void generarLayoutContenedorVisibilidadTotal()
	{

		opcionesVisiblesGeneradas = true;
		if (!(layoutContenedorItemLista() < 0))
		{
			identificadoresContenedorTotal = identificadoresItemsLayout();
		}
		else
		{
			String mapaColumnasCompletoString = "";

			if (!PreferencesUtils.checkPrefValue("BRDEFINICION_VISIBILIDAD_" + getTabla() + "_" + Util.array2StringConverter(columnasMostrar) , "yes"))
			{
				int [] identificadoresCompletosFila1 = {
						R.id.tv_custom_simplecursor_campo1_A,
						R.id.tv_custom_simplecursor_campo2_A,
						R.id.tv_custom_simplecursor_campo3_A,
						R.id.tv_custom_simplecursor_campo4_A
				};

				int longitud = opcionesVisibilidad.length;
				int [] identificadoresContenedorElementoDepurar = new int [longitud];

				// A row has a width budget of 100 and at most four slots, one for each entry in
				// identificadoresCompletosFila1.
				int maximoFila = 100;
				int fila = 1;
				int contadorEnFila = -1;
				int sumatoriaFila = 0;
				int contadorCapacidad = 0;
				int contadorMaximoEnFila = identificadoresCompletosFila1.length - 1;

				if (anchoColumnasCompletoV == null)
				{
					anchoColumnasCompletoV = new SparseArray<String>();
					anchoColumnasCompletoN = new SparseArray<String>();
				}

				// Trace with widths 30, 30, 30, 30, 30: the first three fit on row 1 in slots 0, 1
				// and 2 (sum 90). The fourth would reach 120, so it starts row 2 in slot 0.
				// Because that step sets the slot limit to 0, the fifth starts row 3 in slot 0.
				for (int i = 0; i < longitud; i++)
				{
					int ancho = 30;
					int llave = buscarLlave(anchoColumnasCompletoN, opcionesVisibilidad[i]);

					if (llave >= 0)
					{
						ancho = Integer.valueOf(anchoColumnasCompletoV.get(llave));
						// A width over 100 is reduced to 99 so that a single column still fits
						// within one row.
						if (ancho > maximoFila) ancho = maximoFila - 1;
					}

					if (sumatoriaFila + ancho > maximoFila)
					{
						fila++;
						contadorEnFila = 0;
						sumatoriaFila = ancho;
						contadorMaximoEnFila = 0;
					}
					else if (contadorEnFila >= contadorMaximoEnFila)
					{
						contadorEnFila = 0;
						fila = fila + 1;
						contadorMaximoEnFila = 0;
					}
					else
					{
						contadorEnFila++;
						sumatoriaFila = sumatoriaFila + ancho;
					}

					contadorCapacidad++;

					identificadoresContenedorElementoDepurar[i] = identificadoresCompletosFila1[contadorEnFila];
					// Keys here start at 1 because the counter is increased first; values read
					// back from preferences start at 0. Lookups go through buscarLlave, so either
					// numbering works.
					mapaColumnasCompletoN.append(contadorCapacidad, opcionesVisibilidad[i]);
					mapaColumnasCompletoV.append(contadorCapacidad, fila + DELIMITADOR_VALOR_MAPA + "0" + DELIMITADOR_VALOR_MAPA + identificadoresCompletosFila1[contadorEnFila]);
					// Each column is appended as "[name-row,0,id]", the form that the else branch
					// splits on "][" and "-".
					mapaColumnasCompletoString  = mapaColumnasCompletoString + "[" + opcionesVisibilidad[i] + "-" + fila + DELIMITADOR_VALOR_MAPA + "0" + DELIMITADOR_VALOR_MAPA + identificadoresCompletosFila1[contadorEnFila] + "]";
				}

				if (contadorCapacidad < longitud)
				{
					identificadoresContenedorTotal = new int [contadorCapacidad];
					System.arraycopy(identificadoresContenedorElementoDepurar, 0, identificadoresContenedorTotal, 0, contadorCapacidad);
				}
				else identificadoresContenedorTotal = identificadoresContenedorElementoDepurar;

				// Guardar visibilidad en preferencias
				PreferencesUtils.setPreference("BRDEFINICION_VISIBILIDAD_" + getTabla() + "_" + Util.array2StringConverter(columnasMostrar), "yes");
				PreferencesUtils.setPreference("BRDEFINICION_VISIBILIDAD_" + getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_IDSCONTENEDOR", Util.array2StringConverter(identificadoresContenedorTotal));
				PreferencesUtils.setPreference("BRDEFINICION_VISIBILIDAD_" + getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_MAPACOMPLETO", mapaColumnasCompletoString);
			}
			else
			{
				mapaColumnasCompletoV = new SparseArray<String>();
				mapaColumnasCompletoN = new SparseArray<String>();

				identificadoresContenedorTotal = Util.string2ArrayIntConverter(PreferencesUtils.getPreference("BRDEFINICION_VISIBILIDAD_" + getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_IDSCONTENEDOR"));
				mapaColumnasCompletoString = PreferencesUtils.getPreference("BRDEFINICION_VISIBILIDAD_" + getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_MAPACOMPLETO");

				// Drops the outer brackets, turns "][" into the list delimiter and splits each
				// "name-value" pair: "[codigo-1,0,5][nombre-1,0,6]" becomes codigo with "1,0,5"
				// and nombre with "1,0,6".
				String temp = mapaColumnasCompletoString.substring(1, (mapaColumnasCompletoString.length()-1));

				temp = temp.replace("][", DELIMITADOR_LISTA);
				String [] valores = temp.split(DELIMITADOR_LISTA);
				String [] vals;

				int contador = 0;
				for (String valor:valores)
				{
					vals = valor.split("-");
					mapaColumnasCompletoN.append(contador, vals[0]);
					mapaColumnasCompletoV.append(contador, vals[1]);
					contador++;
				}
			}
		}
	}

	/**
	 * obtener la barra de navegacion completa
	 * @return el objeto de la barra de navegacion completa
	 */
	public BarraNavegacionCompletaBR getBarraNavegacion()
	{
		return barraNavegacion;
	}

	public ListView getLista()
	{
		return lista;
	}

	/**
	 * obtener la actividad
	 * @return
	 */
	public FragmentActivity getFragmentActivity()
	{
		return actividad;
	}

	/**
	 * Builds the CursorLoader from the Bundle. The projection starts with the first table's _id,
	 * which CursorAdapter requires. Next come any search and visibility columns not already
	 * selected, then every requested column. A column counts as already present if it equals the
	 * name or ends with " AS name".
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		String select = null;
		String tableName = null;
		String order = null;
		String limit = null;
		String [] projection = null;

		if (args != null)
		{
			select = args.getString(CONDICION);
			order = args.getString(ORDEN);
			tableName = args.getString(TABLA);
			limit = args.getString(LIMITE);
			String [] columnas = args.getStringArray(COLUMNAS);

			String tablaId;

			// With several comma-separated tables, the first one supplies _id: "pedido,cliente"
			// gives "pedido._id".
			if (tableName.contains(DELIMITADOR_VALOR_MAPA)) tablaId = tableName.substring(0, tableName.indexOf(DELIMITADOR_VALOR_MAPA));
			else tablaId = tableName;

			String columnasAgregar = tablaId + "._id";

			// agregar columnas necesarias para la búsqueda
			for (String valoresBusqueda:opcionesLista)
			{
				// The column of a search option is the second element of its detail:
				// "Nombre---1,nombre" gives "nombre".
				String [] valoresDetalle = valoresBusqueda.split(DELIMITADOR_LISTA)[1].split(DELIMITADOR_VALOR_MAPA);

				boolean encontro = false;

				for (String tem:columnas)
				{
					if (tem.equals(valoresDetalle[1]) || tem.endsWith(" AS " + valoresDetalle[1]))
					{
						encontro = true;
						break;
					}
				}

				if (!encontro)
				{
					if (Util.isEmptyValidation(columnasAgregar)) columnasAgregar = valoresDetalle[1];
					else columnasAgregar = columnasAgregar + DELIMITADOR_VALOR_MAPA + valoresDetalle[1];
				}
			}

			//Agregar columnas opcionales para mostrar y ordenar
			if (opcionesVisibilidad != null)
			{
				boolean encontro;

				for (String colum:opcionesVisibilidad)
				{
					encontro = false;

					for (String tem:columnas)
					{
						if (tem.equals(colum) || tem.endsWith(" AS " + colum))
						{
							encontro = true;
							break;
						}
					}

					if (!encontro)
					{
						if (Util.isEmptyValidation(columnasAgregar)) columnasAgregar = colum;
						else columnasAgregar = columnasAgregar + DELIMITADOR_VALOR_MAPA + colum;
					}
				}
			}
				
			if (Util.isEmptyValidation(columnasAgregar))
			{
				projection = columnas;
			}
			else
			{
				for (String tem:columnas)
				{
					columnasAgregar = columnasAgregar + DELIMITADOR_VALOR_MAPA + tem;
				}

				// The list is split back on commas into the projection array, with the added
				// columns first.
				projection = columnasAgregar.split(DELIMITADOR_VALOR_MAPA);
			}
		}

		if (Util.isEmptyValidation(order)) order = "";

		// The LIMIT is appended to the sort order, because CursorLoader has no separate limit
		// argument: order "nombre" with limit "50" gives "nombre LIMIT 50", while limit "0" adds
		// nothing.
		order = order + (Integer.valueOf(limit) >= 1 && Integer.valueOf(limit) <= 900 ? " LIMIT " + limit : "");
		order = order.trim();

		if (Util.isEmptyValidation(order)) order = null;

		// The table name forms the last path segment of a URI for the app's content provider.
		Uri uri = Uri.parse("content://" + BasicContentProviderForCursorLoader.getContentProviderName() + "/" + tableName);

		return (new CursorLoader(getFragmentActivity(), uri, projection, select, null, order));
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, final Cursor data)
	{
		// An empty result does not replace the adapter's cursor; only the view switches to the
		// no-results message.
		if (data != null && data.getCount() > 0)
		{
			try
			{
				getAdaptador().swapCursor(data);
			}
			catch (Exception e){}
		}

		// Rebuilds every child view on the UI thread. The search container goes at the top; the
		// list, or the no-results view, goes below it and above the navigation bar, with an
		// optional title row. The navigation bar is added last at the bottom. Filter mode then
		// resets position and history, and focus or the initial value is applied.
		getFragmentActivity().runOnUiThread
		(
				new Runnable()
				{
					@Override
					public void run()
					{
						lista.post(getPostConteoLista(data.getCount()));
						removeAllViews();

						RelativeLayout.LayoutParams layTop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						layTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);

						if (mostrarBusqueda)
						{
							addView(getContenedorBusqueda(), layTop);
							RelativeLayout.LayoutParams layMiddle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							// RelativeLayout rules refer to sibling ids, so the search container
							// and the navigation bar container must have ids for BELOW and ABOVE
							// to place the list between them.
							layMiddle.addRule(RelativeLayout.BELOW, getContenedorBusqueda().getId());
							if (mostrarBarraNavegacion) layMiddle.addRule(RelativeLayout.ABOVE, getBarraNavegacion().getContenedorNavegacion().getId());

							if (data.getCount() < 1) addView(getVistaSinResultados(), layMiddle);
							else
							{
								if (!mostrarTitulos1)
								{
									addView(getLista(), layMiddle);
								}
								else
								{
									RelativeLayout.LayoutParams layMiddle1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
									layMiddle1.addRule(RelativeLayout.BELOW, getContenedorBusqueda().getId());

									RelativeLayout layoutTitulos = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.custom_simplecursor_list_item_titulos, null);
									TextView titulo1tv = (TextView)layoutTitulos.findViewById(R.id.tv_custom_titulo_campo1);
									TextView titulo2tv = (TextView)layoutTitulos.findViewById(R.id.tv_custom_titulo_campo2);
									TextView titulo3tv = (TextView)layoutTitulos.findViewById(R.id.tv_custom_titulo_campo3);
									TextView titulo4tv = (TextView)layoutTitulos.findViewById(R.id.tv_custom_titulo_campo4);
									TextView titulo5tv = (TextView)layoutTitulos.findViewById(R.id.tv_custom_titulo_campo5);
									TextView titulo0tv = (TextView)layoutTitulos.findViewById(R.id.tv_custom_titulo_campo0);

									// For contenedorId 23, three titles come from keys 0 to 2 of
									// the width maps, and the other three title views get weight
									// 0.
									if(("" + contenedorId).equals("23"))
									{
										float valor = Float.valueOf(getAnchoColumnas().get(0));
										// Each title's layout weight equals its column's width
										// value, so titles share the row in the same proportions
										// as the columns; width 0 with weight 0 hides a title.
										titulo1tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor));
										titulo1tv.setText(buscarLabelPorNombreCampo(getAnchoColumnasOrden().get(0)));

										float valor2 = Float.valueOf(getAnchoColumnas().get(1));
										titulo2tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor2));
										titulo2tv.setText(buscarLabelPorNombreCampo(getAnchoColumnasOrden().get(1)));

										float valor3 = Float.valueOf(getAnchoColumnas().get(2));
										titulo3tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor3));
										titulo3tv.setText(buscarLabelPorNombreCampo(getAnchoColumnasOrden().get(2)));

										titulo4tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));
										titulo5tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));
										titulo0tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));
									}
									else if(contenedorId < 9)
									{
										float valor = Float.valueOf(getAnchoColumnas().get(0));
										titulo1tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor));
										titulo1tv.setText("Codigo");

										float valor2 = Float.valueOf(getAnchoColumnas().get(1));
										titulo2tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor2));
										titulo2tv.setText("Nombre Negocio");

										if (("," + Util.array2StringConverter(columnasMostrar) + ",").contains(",orden_visita,"))
										{
											float valor3 = Float.valueOf(getAnchoColumnas().get(2));
											titulo3tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor3));
											titulo3tv.setText("Orden");
											titulo3tv.setGravity(Gravity.LEFT);
										}
										else titulo3tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));

										titulo4tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));
										titulo5tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));
										titulo0tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));
									}
									else
									{
										// titulo 1
										if (getAnchoColumnas() != null && getAnchoColumnas().size() > 0)
										{
											float valor = Float.valueOf(getAnchoColumnas().get(0));
											titulo1tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor));
											titulo1tv.setText(buscarLabelPorNombreCampo(getAnchoColumnasOrden().get(0)));
										}
										else titulo1tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));

										// titulo 2
										if (getAnchoColumnas() != null && getAnchoColumnas().size() > 1)
										{
											float valor = Float.valueOf(getAnchoColumnas().get(1));
											titulo2tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor));
											titulo2tv.setText(buscarLabelPorNombreCampo(getAnchoColumnasOrden().get(1)));
										}
										else titulo2tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));

										// titulo 3
										if (getAnchoColumnas() != null && getAnchoColumnas().size() > 2)
										{
											float valor = Float.valueOf(getAnchoColumnas().get(2));
											titulo3tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor));
											titulo3tv.setText(buscarLabelPorNombreCampo(getAnchoColumnasOrden().get(2)));
										}
										else titulo3tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));

										// titulo 4
										if (getAnchoColumnas() != null && getAnchoColumnas().size() > 3)
										{
											float valor = Float.valueOf(getAnchoColumnas().get(3));
											titulo4tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor));
											titulo4tv.setText(buscarLabelPorNombreCampo(getAnchoColumnasOrden().get(3)));
										}
										else titulo4tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));

										// titulo 5
										if (getAnchoColumnas() != null && getAnchoColumnas().size() > 4)
										{
											float valor = Float.valueOf(getAnchoColumnas().get(4));
											titulo5tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor));
											titulo5tv.setText(buscarLabelPorNombreCampo(getAnchoColumnasOrden().get(4)));
										}
										else titulo5tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));

										// titulo 6
										if (getAnchoColumnas() != null && getAnchoColumnas().size() > 5)
										{
											float valor = Float.valueOf(getAnchoColumnas().get(5));
											titulo0tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor));
											titulo0tv.setText(buscarLabelPorNombreCampo(getAnchoColumnasOrden().get(5)));
										}
										else titulo0tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));
									}
									addView(layoutTitulos, layMiddle1);

									RelativeLayout.LayoutParams layMiddle2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
									layMiddle2.addRule(RelativeLayout.BELOW, getContenedorBusqueda().getId());
									if (mostrarBarraNavegacion) layMiddle2.addRule(RelativeLayout.ABOVE, getBarraNavegacion().getContenedorNavegacion().getId());

									final float escala = getContext().getResources().getDisplayMetrics().density;
									// 20 dp converted to pixels and rounded: at density 2.0 that
									// is 40 px. This top padding keeps the first row clear of the
									// title row, which is placed at the same spot as the list.
									int pixeles = (int) (20 * escala + 0.5f);
									getLista().setPadding(0, pixeles, 0, 0);

									addView(getLista(), layMiddle2);
								}
							}
						}
						else
						{
							// Without a search box, the list or the message starts at the top and
							// ends above the navigation bar.
							if (mostrarBarraNavegacion)
								layTop.addRule(RelativeLayout.ABOVE, getBarraNavegacion().getContenedorNavegacion().getId());
							if (data.getCount() < 1) addView(getVistaSinResultados(), layTop);
							else
							{
								if (mostrarBarraNavegacion)
									layTop.addRule(RelativeLayout.ABOVE, getBarraNavegacion().getContenedorNavegacion().getId());
								if (!mostrarTitulos1)
								{
									addView(getLista(), layTop);
								}
								else
								{
									RelativeLayout layoutTitulos = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.custom_simplecursor_list_item_titulos, null);

									TextView titulo1tv = (TextView)layoutTitulos.findViewById(R.id.tv_custom_titulo_campo1);
									TextView titulo2tv = (TextView)layoutTitulos.findViewById(R.id.tv_custom_titulo_campo2);
									TextView titulo3tv = (TextView)layoutTitulos.findViewById(R.id.tv_custom_titulo_campo3);
									TextView titulo4tv = (TextView)layoutTitulos.findViewById(R.id.tv_custom_titulo_campo4);
									TextView titulo5tv = (TextView)layoutTitulos.findViewById(R.id.tv_custom_titulo_campo5);
									TextView titulo0tv = (TextView)layoutTitulos.findViewById(R.id.tv_custom_titulo_campo0);

									if(("" + contenedorId).equals("23"))
									{
										float valor = Float.valueOf(getAnchoColumnas().get(0));
										titulo1tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor));
										titulo1tv.setText(buscarLabelPorNombreCampo(getAnchoColumnasOrden().get(0)));

										float valor2 = Float.valueOf(getAnchoColumnas().get(1));
										titulo2tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor2));
										titulo2tv.setText(buscarLabelPorNombreCampo(getAnchoColumnasOrden().get(1)));

										float valor3 = Float.valueOf(getAnchoColumnas().get(2));
										titulo3tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor3));
										titulo3tv.setText(buscarLabelPorNombreCampo(getAnchoColumnasOrden().get(2)));

										titulo4tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));
										titulo5tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));
										titulo0tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));
									}
									else
									{
										// titulo 1
										if (getAnchoColumnas() != null && getAnchoColumnas().size() > 0)
										{
											float valor = Float.valueOf(getAnchoColumnas().get(0));
											titulo1tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor));
											titulo1tv.setText(buscarLabelPorNombreCampo(getAnchoColumnasOrden().get(0)));
										}
										else titulo1tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));

										// titulo 2
										if (getAnchoColumnas() != null && getAnchoColumnas().size() > 1)
										{
											float valor = Float.valueOf(getAnchoColumnas().get(1));
											titulo2tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor));
											titulo2tv.setText(buscarLabelPorNombreCampo(getAnchoColumnasOrden().get(1)));
										}
										else titulo2tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));

										// titulo 3
										if (getAnchoColumnas() != null && getAnchoColumnas().size() > 2)
										{
											float valor = Float.valueOf(getAnchoColumnas().get(2));
											titulo3tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor));
											titulo3tv.setText(buscarLabelPorNombreCampo(getAnchoColumnasOrden().get(2)));
										}
										else titulo3tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));

										// titulo 4
										if (getAnchoColumnas() != null && getAnchoColumnas().size() > 3)
										{
											float valor = Float.valueOf(getAnchoColumnas().get(3));
											titulo4tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor));
											titulo4tv.setText(buscarLabelPorNombreCampo(getAnchoColumnasOrden().get(3)));
										}
										else titulo4tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));

										// titulo 5
										if (getAnchoColumnas() != null && getAnchoColumnas().size() > 4)
										{
											float valor = Float.valueOf(getAnchoColumnas().get(4));
											titulo5tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor));
											titulo5tv.setText(buscarLabelPorNombreCampo(getAnchoColumnasOrden().get(4)));
										}
										else titulo5tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));

										// titulo 6
										if (getAnchoColumnas() != null && getAnchoColumnas().size() > 5)
										{
											float valor = Float.valueOf(getAnchoColumnas().get(5));
											titulo0tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, valor));
											titulo0tv.setText(buscarLabelPorNombreCampo(getAnchoColumnasOrden().get(5)));
										}
										else titulo0tv.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));
									}

									addView(layoutTitulos, layTop);

									RelativeLayout.LayoutParams layMiddle2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
									layMiddle2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
									if (mostrarBarraNavegacion) layMiddle2.addRule(RelativeLayout.ABOVE, getBarraNavegacion().getContenedorNavegacion().getId());

									final float escala = getContext().getResources().getDisplayMetrics().density;
									int pixeles = (int) (20 * escala + 0.5f);
									getLista().setPadding(0, pixeles, 0, 0);

									addView(getLista(), layMiddle2);
								}
							}
						}

						// Added last, at the bottom; the ABOVE rules set earlier are resolved at
						// layout time, after this view exists.
						if (mostrarBarraNavegacion)
						{
							RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							addView(getBarraNavegacion().getContenedorNavegacion(), lay);
						}

						// After a filtered load, the list returns to the top and the history is
						// seeded with "0", and focus is forced back to the search box.
						if (filtrar)
						{
							if (mostrarBarraNavegacion) getBarraNavegacion().setPosition(0);
							
							historialPosiciones.clear();
							historialPosiciones.add("0");
							pedirFoco = true;
						}

						if (pedirFoco || filtrar)
						{
							// getCampoBusqueda is called first so the field exists before
							// campoBusqueda is used directly on the next lines.
							getCampoBusqueda().clearFocus(); // esta linea se usa para que funcione el cambio de teclado
							campoBusqueda.requestFocus();

							Util.openKeyBoardFromEditView(getFragmentActivity(), campoBusqueda);
							pedirFoco = false;
						}

						// Writing the initial value fires the TextWatcher, which runs the search
						// for it.
						if (permitirValorInicial) campoBusqueda.setText(valorInicialCampo);
					}
				}
		);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		// Releases the cursor the loader is about to close, so the adapter never reads a closed
		// cursor.
		adaptadorLista.swapCursor(null);
	}

	/**
	 * Vista con el texto de carga mientras se consultan los datos
	 */
	private View getVistaCargando()
	{
		TextView t = new TextView(getContext());
		ViewGroup.LayoutParams lay = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		t.setLayoutParams(lay);
		final float escala = getContext().getResources().getDisplayMetrics().density;
		// 30 dp padding on every side, converted to pixels with rounding.
		int pixeles = (int) (30 * escala + 0.5f);
		t.setPadding(pixeles, pixeles, pixeles, pixeles);
		t.setGravity(Gravity.CENTER_HORIZONTAL);
		t.setText(getFragmentActivity().getResources().getString(R.string.cargando_resultados_consulta));
		t.setTypeface(null, Typeface.ITALIC);
		t.setTextColor(Color.parseColor("#222222"));
		return t;
	}

	/**
	 * Vista con el texto de sin resultados cuando la consulta no retorna datos
	 */
	private View getVistaSinResultados()
	{
		TextView t = new TextView(getContext());
		ViewGroup.LayoutParams lay = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		t.setLayoutParams(lay);
		t.setGravity(Gravity.CENTER_HORIZONTAL);
		t.setText(getFragmentActivity().getResources().getString(R.string.sin_resultados));
		t.setTypeface(null, Typeface.ITALIC);
		t.setTextColor(Color.parseColor("#333333"));
		final float escala = getContext().getResources().getDisplayMetrics().density;
		int pixeles = (int) (10 * escala + 0.5f);
		t.setPadding(pixeles, pixeles, pixeles, pixeles);

		// Building the no-results view also raises the vibration and toast when the search box
		// holds text.
		if (mostrarBusqueda && !Util.isEmptyValidation(getCampoBusqueda().getText().toString())) mensajeSinResultados(getCampoBusqueda().getText().toString());

		return t;
	}

	/**
	 * Genera el mensaje de sin resultados cuando se detecta que no ha encontrado resultado
	 * @param valorBuscar el texto a buscar de la cadena de texto
	 */
	public void mensajeSinResultados(String valorBuscar)
	{
		((Vibrator)getFragmentActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80); // simular un temblor

		if (!mostrandoMensajeSinResultados)
		{
			mostrandoMensajeSinResultados = true;
			Toast.makeText(getContext(), getResources().getString(R.string.sin_resultados), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Elimina el valor actual de la caja de búsqueda
	 */
	public void limpiarCampoBusqueda()
	{
		if (campoBusqueda != null)
		{
			TextKeyListener.clear(campoBusqueda.getText());
			historialPosiciones = new ArrayList<String>();
			if (filtrar) historialPosiciones.add("0");
		}
		else if (getCampoBusqueda() != null)
		{
			campoBusqueda.getText().clear();
			historialPosiciones = new ArrayList<String>();
			if (filtrar) historialPosiciones.add("0");
		}
	}

	/**
	 * Evento que conmuta la caja de texto a tipo numero y permite limpiarla para una nueva busqueda
	 * @param seguir si se debe continuar con los procesos predefinidos o no
	 */
	public void hacerCampoNumerico(boolean seguir)
	{
		if (getCampoBusqueda() != null)
		{
			campoBusqueda.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			filtroActualTexto = false;
			historialPosiciones = new ArrayList<String>();
			if (filtrar) historialPosiciones.add("0");
		}
	}

	/**
	 * The text set here is what detalleOpcionBusqueda looks up to find the current option, so it
	 * must be one of the option labels; case does not matter.
	 */
	public void setFiltroBusquedaB(String valorTexto, boolean seguir)
	{
		filtroBusquedaB.setText(valorTexto);
	}

	/**
	 * Evento que conmuta la caja de texto a tipo texto y permite limpiarla para una nueva busqueda
	 * @param seguir si se debe continuar con los procesos predefinidos o no
	 */
	public void hacerCampoTexto(boolean seguir)
	{
		if (getCampoBusqueda() != null)
		{
			campoBusqueda.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			filtroActualTexto = true;
			historialPosiciones = new ArrayList<String>();
			if (filtrar) historialPosiciones.add("0");
		}
	}

	/**
	 * Si la caja de búsqueda esta en blanco o no
	 * @return true si no tiene contenido, false de lo contrario
	 */
	public boolean busquedaEnBlanco()
	{
		// Requires the search box to exist; getCampoBusqueda returns null when there are no search
		// options.
		return Util.isEmptyValidation(getCampoBusqueda().getText().toString());
	}

	/**
	 * Obtener el contenedor de busqueda
	 * @return el contenedor de busqueda
	 */
	public RelativeLayout getContenedorBusqueda()
	{
		if (contenedorBusqueda == null) contenedorBusqueda = generarContenedor();

		return contenedorBusqueda;
	}

	/**
	 * Devuelve la siguiente posicion donde se encuentra el valor que se esta buscando
	 * @return la siguiente posicion donde se encuentra el valor
	 */
	protected int getNextPositionOf(int anteriorPosicion)
	{
		int nuevaPosicion = -1;

		if (!mostrarBusqueda) historialPosiciones.clear();
		else if (!Util.isEmptyValidation(getCampoBusqueda().getText().toString()))
		{
			String [] valores = detalleOpcionBusqueda(null);

			int columnType = Integer.valueOf(valores[0]);
			String columnName = valores[1];

			nuevaPosicion = getFirstPositionOf(columnType, columnName, campoBusqueda.getText().toString(), anteriorPosicion);

			if (historialPosiciones.size() > 0)
			{
				if (!historialPosiciones.get(historialPosiciones.size() - 1).equals(nuevaPosicion + "")) historialPosiciones.add(nuevaPosicion + "");
			}
			else historialPosiciones.add(nuevaPosicion + "");
		}
		else
		{
			historialPosiciones.clear();
			if (filtrar) historialPosiciones.add("0");
		}

		return nuevaPosicion;
	}

	/**
	 * Steps back through the history: {"0","5","9"} loses "9" and returns 5. A single entry is
	 * returned without being removed, and an empty history or an empty search box gives -1.
	 */
	protected int getLastPositionOf(int lastPosition)
	{
		int i = -1;

		if (!mostrarBusqueda) historialPosiciones.clear();
		else if (!Util.isEmptyValidation(getCampoBusqueda().getText().toString()))
		{
			if (historialPosiciones.size() > 1)
			{
				int ultimaPosicion = historialPosiciones.size() - 1;
				historialPosiciones.remove(ultimaPosicion);

				i = Integer.valueOf(historialPosiciones.get(ultimaPosicion - 1));
			}
			else if (!historialPosiciones.isEmpty()) i = Integer.valueOf(historialPosiciones.get(0));
		}
		else historialPosiciones.clear();

		return i;
	}

	/**
	 * obtener la primera posicion del valor ne la base de datos con la que se quiere coindicir entre las columnas especificadas
	 * @param columnType tipo de filtro a realizar
	 * @param columnName nombre de la columna a buscar
	 * @param columnValue valor de la cadena de texto a buscar
	 * @return posicion donde se encontro el primer resultado correspondiente
	 */
	public int getFirstPositionOf(int columnType, String columnName, String columnValue)
		throws IllegalArgumentException
	{
		historialPosiciones.clear();
		int pos = getFirstPositionOf(columnType, columnName, columnValue, -1);

		if (pos >= 0)
		{
			if (historialPosiciones.size() > 0)
			{

				if (!historialPosiciones.get(historialPosiciones.size() - 1).equals(pos + "")) historialPosiciones.add(pos + "");
			}
			else historialPosiciones.add(pos + "");
		}

		return pos;
	}

	/**
	 * obtener la primera posicion del valor ne la base de datos con la que se quiere coindicir entre las columnas especificadas
	 * @param columnType tipo de filtro a realizar
	 * @param columnName nombre de la columna a buscar
	 * @param columnValue valor de la cadena de texto a buscar
	 * @return posicion donde se encontro el primer resultado correspondiente
	 */
	public int getFirstPositionOf(int columnType, String columnName, String columnValue, int lastPosition)
		throws IllegalArgumentException
	{
		int position = lastPosition;
		Cursor c = getAdaptador().getCursor();

		if (c != null)
		{
			c.moveToFirst(); // vamos al primer item de la lista para hacer la key del item seleccionado

			// A different search column needs a recompiled statement; redefinirStatement compiles
			// it without the base condition.
			if (!columnName.equals(columnaUsada))
			{
				redefinirStatement(columnName);
			}

			int columnIndex = c.getColumnIndex(columnName);

			if (columnType == VALOR_NUMERICO_ENTERO || columnType == VALOR_CODIGO_CADENA_TEXTO)
			{
				// Prefix types bind "VALUE%" and text binds "%VALUE%", both upper-cased because
				// the query compares UPPER(column).
				statemporal.bindString(argumento, columnValue.toUpperCase() + "%");
			}
			else
			{
				statemporal.bindString(argumento, "%" + columnValue.toUpperCase() + "%");
			}

			position = Integer.valueOf(statemporal.simpleQueryForLong() + "");
			c.moveToPosition(position);

			boolean paso2 = true;

			if (((columnType == VALOR_NUMERICO_ENTERO || columnType == VALOR_CODIGO_CADENA_TEXTO) && !c.getString(columnIndex).toUpperCase().startsWith(columnValue.toUpperCase()))
			||  (columnType == VALOR_CADENA_TEXTO && !c.getString(columnIndex).toUpperCase().contains(columnValue.toUpperCase())))
			{
				position = lastPosition; // el valor no esta en esta busqueda
				paso2 = false;

				if (columnType == VALOR_CODIGO_CADENA_TEXTO && texto)
				{
					statemporaltexto.bindString(argumento, "%" + columnValue.toUpperCase() + "%");
					position = Integer.valueOf(statemporaltexto.simpleQueryForLong() + "");
					c.moveToPosition(position);
					paso2 = true;
					if (!c.getString(columnIndex).toUpperCase().contains(columnValue.toUpperCase()))
					{
						position = lastPosition; // el valor no esta en esta busqueda
						paso2 = false;
					}
				}
			}

			if (paso2)
			{
				// Example: typing "12" with rows "12" and "123" matches exactly at row 0, but the
				// next row also starts with "12", so activar is cleared and no selection fires
				// until the value is unambiguous.
				if (c.getString(columnIndex).toUpperCase().equals(columnValue.toUpperCase())) activar = true;

				if ((columnType == VALOR_NUMERICO_ENTERO || columnType == VALOR_CODIGO_CADENA_TEXTO) && activar)
				{
					c.moveToNext();
					try
					{
						String tem = c.getString(columnIndex);
						tem = tem.trim();
						String s = columnValue.toUpperCase().trim();

						if (tem.toUpperCase().startsWith(s)) activar = false;
					}
					catch (Exception e){}
				}
			}
		}

		return position;
	}

	/**
	 *
	 * @return retorna la posición del indicador o -1 si no se encuentra
	 */
	public int getPosicionIndicador()
	{
		int position = -1;
		Cursor c = getAdaptador().getCursor();

		if (c == null || c.isClosed() || Util.isEmptyValidation(getColumnaIndicador()) || Util.isEmptyValidation(getColumnaIndicadorValorEsperado())) return position;

		if (c != null)
		{
			c.moveToFirst(); // vamos al primer item de la lista para obtener la key del item seleccionado

			int columnIndex = c.getColumnIndex(getColumnaIndicador());

			if (columnIndex < 0) return position;

			for (int i = 0; i < c.getCount(); i++)
			{
				String tem = c.getInt(columnIndex) + "";

				if (tem.equals(getColumnaIndicadorValorEsperado()))
				{
					position = c.getPosition();
					break;
				}

				c.moveToNext();
			}
		}

		return position;
	}

	/**
	 * obtener el contenedor con la vista principal implementada
	 * @return obtiene el contenedor de busqueda
	 */
	public RelativeLayout generarContenedor()
	{
		RelativeLayout layout = null;

		if (!opcionesLista.isEmpty())
		{
			if (opcionesLista.size() < 3)
			{
				if (opcionFiltro)
				{
					if (visibilidad)
					{
						contenedorBusqueda = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.layout_busqueda_boton_filtro_visibilidad, null);

						definirVisibilidadBoton();
					}
					else
					{
						contenedorBusqueda = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.layout_busqueda_boton_filtro, null);
					}

					definirFiltrarBusquedaBoton();
					definirCodigoBarrasBoton();
				}
				else
				{
					contenedorBusqueda = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.layout_busqueda_boton, null);
				}

				definirCampoBusqueda();
				definirFiltroBusquedaBoton();
			}
			else
			{
				if (opcionFiltro)
				{
					if (visibilidad)
					{
						contenedorBusqueda = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.layout_busqueda_spinner_filtro_visibilidad, null);

						definirVisibilidadBoton();
					}
					else
					{
						contenedorBusqueda = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.layout_busqueda_spinner_filtro, null);
					}

					definirFiltrarBusquedaBoton();
					definirCodigoBarrasBoton();
				}
				else
				{
					contenedorBusqueda = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.layout_busqueda_spinner, null);
				}

				definirCampoBusqueda();
				definirFiltroBusquedaSpinner();
			}

			layout = contenedorBusqueda;
		}

		return layout;
	}

	private void definirCampoBusqueda()
	{
		campoBusqueda = (EditText)contenedorBusqueda.findViewById(R.id.et_create_new_client_order_search);
		campoBusqueda.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Every non-empty text change searches, in filter mode or by position, unless a
				// selection action has already been posted; clearing the box searches nothing.
				if (!dialogoAbierto && s != null && !s.toString().equals(""))
				{
					if (filtrar) realizarBusquedaFiltrar();
					else realizarBusqueda();
				}
			}
		});

		campoBusqueda.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean z = false;

				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					// The done key runs the selection action only when the search did not end in
					// no results, no automatic selection already fired, and no action is pending.
					if (!mostrandoMensajeSinResultados && !activar && !dialogoAbierto)
					{
						dialogoAbierto = true;
						campoBusqueda.post(getAccionSeleccion());
					}

					z = true;
				}

				return z;
			}
		});
	}

	/**
	 * Fills the spinner with the option labels in upper case; buscarLlave ignores case, so they
	 * still match the stored labels. Selecting an option restores columns shown for a previous
	 * choice and temporarily adds the chosen search column to the visible ones. It then sets the
	 * input type and recompiles the position statement for the new column.
	 */
	private void definirFiltroBusquedaSpinner()
	{
		filtroBusqueda = (Spinner)contenedorBusqueda.findViewById(R.id.s_create_new_order_switch);

		List<String> valoresAdaptador = new ArrayList<String>();

		if (!opcionesLista.isEmpty())
		{
			String [] valores;

			for (String s1:opcionesLista)
			{
				valores = s1.split(DELIMITADOR_LISTA);

				// llena la lista con los keys del mapa
				valoresAdaptador.add(valores[0].toUpperCase());
			}
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getFragmentActivity(),  R.layout.simple_list_item_estandar_bus, valoresAdaptador);
		dataAdapter.setDropDownViewResource(R.layout.layout_simple_dropdown);
		filtroBusqueda.setAdapter(dataAdapter);

		filtroBusqueda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
								
				int llave = buscarLlave(opcionesSpinnerN, filtroBusqueda.getSelectedItem().toString());
				String [] valores = opcionesSpinnerV.get(llave).split(DELIMITADOR_VALOR_MAPA);

				int columnType = Integer.valueOf(valores[TIPO_COLUMNA_DETALLE]);
				String columnName = valores[NOMBRE_COLUMNA_DETALLE];
				
				boolean restaurar = false;

				// A column added for the previous selection is removed again by restoring the
				// saved column list.
				if (columnasRestaurar != null)
				{
					String [] temporal = columnasRestaurar;
					columnasMostrar = temporal;
					columnasRestaurar = null;

					restaurar = true;
				}

				if (columnasMostrar != null)
				{
					String temp = Util.array2StringConverter(columnasMostrar);
					String temp2 = DELIMITADOR_VALOR_MAPA + temp + DELIMITADOR_VALOR_MAPA;

					// Example: visible {"codigo","nombre"} and the option column "nit" give
					// {"codigo","nombre","nit"}, with {"codigo","nombre"} saved in
					// columnasRestaurar for the next selection.
					if (!temp2.contains(DELIMITADOR_VALOR_MAPA + columnName + DELIMITADOR_VALOR_MAPA))
					{
						String [] temporal = columnasMostrar;
						temp = temp + DELIMITADOR_VALOR_MAPA + columnName;
						columnasRestaurar = temporal;

						columnasMostrar = temp.split(DELIMITADOR_VALOR_MAPA);

						modificarVisibilidadEnAdaptador();
						restaurar = false;
					}
				}

				if (restaurar) modificarVisibilidadEnAdaptador();

				// si se permitio definir un valor inicial anulamos el flag y activamos el proceso de busqueda
				if (!permitirValorInicial) limpiarCampoBusqueda();
				else permitirValorInicial = false;

				if (("" + columnType).equals(VALOR_NUMERICO_ENTERO + "") || ("" + columnType).equals(VALOR_CODIGO_CADENA_TEXTO + ""))
				{
					hacerCampoNumerico(true);
				}
				else
				{
					hacerCampoTexto(true);
				}

				columnaUsada = columnName;

				// This statement uses no base condition, unlike the one compiled in
				// initOrRestart.
				String ord = getOrdenamiento().replace(DELIMITADOR_VALOR_MAPA, " || ");
				String sqlPosicion = "SELECT count(" + columnName + ") FROM " + getTabla() + " WHERE (" + ord + ") < (SELECT (" + ord + ") FROM " + getTabla() + " WHERE UPPER(" + columnName + ") like ? ORDER BY " + getOrdenamiento() + " LIMIT 1) ORDER BY " + getOrdenamiento() + " ";
				statemporal = DatabaseHelper.getInstance().getReadableDatabase().compileStatement(sqlPosicion);
				argumento = 1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				// Falls back to the first option so that detalleOpcionBusqueda always finds a
				// selected label.
				filtroBusqueda.setSelection(0);
			}
		});
	}

	/**
	 * Shows the first option's label and, on each click, switches to the first option whose label
	 * differs from the current one. With labels A and B, clicking on A gives B and clicking on B
	 * gives A; with a single option the label never changes. The switch sets the input type, turns
	 * the filter toggle off and recompiles the statement.
	 */
	private void definirFiltroBusquedaBoton()
	{
		filtroBusquedaB = (Button)contenedorBusqueda.findViewById(R.id.s_create_new_order_button);

		if (!opcionesLista.isEmpty())
		{
			String [] valores;

			// muestra la primera opcion en el boton
			valores = opcionesLista.get(0).split(DELIMITADOR_LISTA);
			setFiltroBusquedaB(valores[0].toUpperCase(), true);
		}

		filtroBusquedaB.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int max = opcionesSpinnerV.size();

				int i = 0;

				// pasa a la primera opcion diferente de la actual
				while (i < max)
				{
					if(!filtroBusquedaB.getText().toString().toUpperCase().equals((""+opcionesSpinnerN.get(i)).toUpperCase()))
					{
						setFiltroBusquedaB((""+opcionesSpinnerN.get(i)).toUpperCase(), true);
						
						String [] valores = opcionesSpinnerV.get(i).split(DELIMITADOR_VALOR_MAPA);
						int columnType = Integer.valueOf(valores[0]);

						if (("" + columnType).equals(VALOR_NUMERICO_ENTERO + "") || ("" + columnType).equals(VALOR_CODIGO_CADENA_TEXTO + ""))
						{
							hacerCampoNumerico(true);

							if (opcionFiltro)
							{
								// Unchecking fires the toggle's listener when it was on, which
								// leaves filter mode and reloads the list without the dialog
								// condition.
								filtroBusquedaF.setChecked(false);
							}	
						}
						else
						{
							hacerCampoTexto(true);

							if (opcionFiltro)
							{
								filtroBusquedaF.setChecked(false);
							}
						}

						String columnName = valores[1];
						redefinirStatement(columnName);
						break;
					}

					i++;
				}
				
				limpiarCampoBusqueda();
			}
		});
	}	

	/**
	 * Recompiles statemporal for columnName, without the base condition, and records the column so
	 * getFirstPositionOf can tell when a recompilation is needed.
	 */
	public void redefinirStatement(String columnName)
	{
		columnaUsada = columnName;					
		String ord = getOrdenamiento().replace(DELIMITADOR_VALOR_MAPA, " || ");
		String sqlPosicion = "SELECT count(" + columnName + ") FROM " + getTabla() + " WHERE (" + ord + ") < (SELECT (" + ord + ") FROM " + getTabla() + " WHERE UPPER(" + columnName + ") like ? ORDER BY " + getOrdenamiento() + " LIMIT 1) ORDER BY " + getOrdenamiento() + " ";
		statemporal = DatabaseHelper.getInstance().getReadableDatabase().compileStatement(sqlPosicion);
		argumento = 1;
	}
	
	/**
	 * Turning the toggle on enters filter mode: it drops any old dialog condition, opens the
	 * product filter for containers 9, 10 and 28 or the client filter for ids below 9, and
	 * reorders by the search column. Turning it off drops the dialog condition and reloads with
	 * the defaults. The dialog's dismiss handler reloads again with its new condition.
	 */
	private void definirFiltrarBusquedaBoton()
	{
		filtroBusquedaF = (ToggleButton)contenedorBusqueda.findViewById(R.id.s_create_new_order_filter_button);
		filtroBusquedaF.setOnCheckedChangeListener
		(
			new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// sin importar la siguiente accion se debe eliminar el campo de busqueda
					limpiarCampoBusqueda();

					filtrar = isChecked;

					String [] valores = detalleOpcionBusqueda(null);
					String columnName = valores[1];

					if (isChecked)
					{
						Drawable addIcon = ApplicationContext.getInstance().getResources().getDrawable(R.drawable.mn_act_buscar);
						addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(), addIcon.getIntrinsicHeight());
						filtroBusquedaF.setCompoundDrawables(null, addIcon, null, null);
						
						condicionAdicional = null;
						
						if ((contenedorId > 8 && contenedorId < 11) || contenedorId == 28) iniciarDialogoFiltroProductos();
						else if (contenedorId < 9) iniciarDialogoFiltroClientes();

						// The list is reordered by the search column unless it is already the
						// order, so typed values map onto consecutive rows.
						if (!getOrdenamiento().equals(columnName))
						{
							initOrRestart(false, columnName, null, false);
						}
					}
					else
					{
						Drawable addIcon = ApplicationContext.getInstance().getResources().getDrawable(R.drawable.mn_normal_buscar);
						addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(), addIcon.getIntrinsicHeight());
						filtroBusquedaF.setCompoundDrawables(null, addIcon, null, null);

						condicionAdicional = null;
						initOrRestart(false, null, null, false);
					}
				}
			}
		);
	}

	private void definirCodigoBarrasBoton()
	{
		Button boton = (Button)contenedorBusqueda.findViewById(R.id.s_create_new_order_codigo_barras);

		if (!codigoBarras) boton.setVisibility(View.GONE);
		else
		{
			boton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Starts a scan for one-dimensional barcode formats; IntentIntegrator delivers
					// the result to the activity's onActivityResult, not to this view.
					IntentIntegrator integrator = new IntentIntegrator(getFragmentActivity());
					integrator.initiateScan(IntentIntegrator.ONE_D_CODE_TYPES);
				}
			});
		}
	}

	private void definirVisibilidadBoton()
	{
		Button boton = (Button)contenedorBusqueda.findViewById(R.id.s_create_new_order_visibilidad_button);

		boton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				iniciarDialogoVisibilidad();
			}
		});
	}

	/**
	 * In filter mode with a text column, the typed text becomes a LIKE condition added to the base
	 * condition, and the list is reloaded instead of positioned. Numeric and code columns are
	 * still positioned by getFirstPositionOf. An empty box reloads without a text condition and
	 * then positions only while the list is at the top. Exceptions are logged.
	 */
	public void realizarBusquedaFiltrar(String... valorInicial)
	{
		try
		{
			activar = false;

			String valorBuscar = getCampoBusqueda().getText().toString();
			boolean vacio = Util.isEmptyValidation(valorBuscar);

			boolean fin = false;

			if (opcionFiltro && !vacio)
			{
				if (filtrar)
				{
					String [] valores = detalleOpcionBusqueda(null);
					
					int columnType = Integer.valueOf(valores[TIPO_COLUMNA_DETALLE]);
					String columnName = valores[NOMBRE_COLUMNA_DETALLE];

					if (("" + columnType).equals(VALOR_CADENA_TEXTO + ""))
					{
						String cond = getCondicion();
						// se escapan las comillas del texto ingresado
						String valorEscapado = valorBuscar.toUpperCase().replace("'", "''");

						if (Util.isEmptyValidation(cond)) cond = " UPPER(" + columnName + ") LIKE '%" + valorEscapado + "%' ";
						else cond = cond + " AND UPPER(" + columnName + ") LIKE '%" + valorEscapado + "%' ";

						initOrRestart(false, columnName, cond, false);
						fin = true;
					}
				}
			}
			else if (opcionFiltro && vacio)
			{
				if (filtrar)
				{
					String [] valores = detalleOpcionBusqueda(null);
					String columnName = valores[1];

					initOrRestart(false, columnName, null, false);
				}
			}
			
			// With an empty box, a list already moved away from the top keeps its position.
			if (vacio && barraNavegacion.getCurrentPosition() > 0) fin = true;

			if (!fin)
			{

				String [] valores = detalleOpcionBusqueda(null);
				
				int columnType = Integer.valueOf(valores[TIPO_COLUMNA_DETALLE]);
				String columnName = valores[NOMBRE_COLUMNA_DETALLE];

				if (!Util.isEmptyValidation(valorBuscar))
				{
					int position = getFirstPositionOf(columnType, columnName, valorBuscar);

					if (position >= 0)
					{
						if (mostrarBarraNavegacion) getBarraNavegacion().setPosition(position);
						mostrandoMensajeSinResultados = false;
					}
					else mensajeSinResultados(valorBuscar);
				}
				else
				{
					mostrandoMensajeSinResultados = false;
					int position = getFirstPositionOf(columnType, columnName, valorBuscar);
					if (position >= 0 && mostrarBarraNavegacion) getBarraNavegacion().setPosition(position);
				}
				
				// An exact, unambiguous match opens the selection action without a tap, unless a
				// no-results message is showing or an action is already pending.
				if (activar && !mostrandoMensajeSinResultados && !dialogoAbierto)
				{
					dialogoAbierto = true;
					campoBusqueda.post(getAccionSeleccion());
				}
			}
		}
		catch (Exception e)
		{
			RegistroLog.error(e);
		}
	}

	/**
	 * Positions the list on the first match of the box text without reloading. When the box is
	 * empty, the first vararg is searched instead, through the branch that shows no message on a
	 * miss. Exceptions are logged.
	 */
	public void realizarBusqueda(String... valorInicial)
	{
		try
		{
			activar = false;
			
			String valorBuscar = getCampoBusqueda().getText().toString();
			boolean vacio = Util.isEmptyValidation(valorBuscar);

			if (vacio && valorInicial != null && valorInicial.length > 0) valorBuscar = valorInicial[0];

			String [] valores = detalleOpcionBusqueda(null);

			int columnType = Integer.valueOf(valores[TIPO_COLUMNA_DETALLE]);
			String columnName = valores[NOMBRE_COLUMNA_DETALLE];

			if (!vacio)
			{
				int position = getFirstPositionOf(columnType, columnName, valorBuscar);

				if (position >= 0)
				{
					if (mostrarBarraNavegacion) getBarraNavegacion().setPosition(position);
					mostrandoMensajeSinResultados = false;
				}
				else mensajeSinResultados(valorBuscar);
			}
			else
			{
				mostrandoMensajeSinResultados = false;
				int position = getFirstPositionOf(columnType, columnName, valorBuscar);

				if (position >= 0 && mostrarBarraNavegacion) getBarraNavegacion().setPosition(position);
			}
			
			if (activar && !dialogoAbierto)
			{	
				campoBusqueda.post(getAccionSeleccion());
				dialogoAbierto = true;
			}
		}
		catch (Exception e)
		{
			RegistroLog.error(e);
		}
	}

	/**
	 * Opens a multi-choice dialog with one labelled item per offered column; every click rebuilds
	 * columnasMostrar. On dismiss, ids 1 to 8 share one choice saved under all eight keys, and
	 * getAccionEjecutableVisibilidad is posted when it changed. Other ids save their own key. Any
	 * change regenerates the row layout.
	 */
	public void iniciarDialogoVisibilidad()
	{
		String visibilidadInicial = Util.array2StringConverter(columnasMostrar);

		boolean [] opcionesSeleccionadas = new boolean [opcionesVisibilidad.length];
		String [] valoresVisibilidad = new String [opcionesVisibilidad.length];
		String columnas = DELIMITADOR_VALOR_MAPA + Util.array2StringConverter(columnasMostrar) + DELIMITADOR_VALOR_MAPA;
		int count = opcionesVisibilidad.length;

		visiblesAux.clear();

		if (opcionesVisibilidad.length > 0)
		{
			if (opcionesVisibilidad.length > 1)
			{
				camposObligatorios.add("0"); // campo obligatorio
				camposObligatorios.add("1"); // campo obligatorio
			}
			else camposObligatorios.add("0"); // campo obligatorio
		}

		for (String columna:opcionesVisibilidad)
		{
			// Commas around both sides make the match whole-name: ",codigo,nombre_corto," does not
			// contain ",nombre,".
			if (columnas.contains(DELIMITADOR_VALOR_MAPA + columna + DELIMITADOR_VALOR_MAPA)) visiblesAux.add(columna);
			else visiblesAux.add("0");
		}

		for (int i = 0; i < count; i++)
		{
			valoresVisibilidad[i] = buscarLabelPorNombreCampo(opcionesVisibilidad[i]);
			opcionesSeleccionadas[i] = visiblesAux.contains(opcionesVisibilidad[i]);
		}

		DialogInterface.OnMultiChoiceClickListener coloursDialogListener = new DialogInterface.OnMultiChoiceClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked)
			{
				// A mandatory item stays in visiblesAux even when the user unchecks it.
				if (isChecked) visiblesAux.set(which, opcionesVisibilidad[which]);
				else if (!camposObligatorios.contains("" + which)) visiblesAux.set(which, "0");

				actualizarCamposMostrar();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentActivity());
		builder.setMultiChoiceItems(valoresVisibilidad, opcionesSeleccionadas, coloursDialogListener);

		AlertDialog dialog = builder.create();
		dialog.setCancelable(true);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// dejamos todos los contenedores de clientes con la misma visibilidad
				if (("" + contenedorId).equals("1") || ("" + contenedorId).equals("2") || ("" + contenedorId).equals("3") || ("" + contenedorId).equals("4") || ("" + contenedorId).equals("5") || ("" + contenedorId).equals("6") || ("" + contenedorId).equals("7") || ("" + contenedorId).equals("8"))
				{
					String preferenciaAnterior = PreferencesUtils.getPreference("BRPREFERENCIA_COLUMNAS_MOSTRAR_1");

					if (!Util.array2StringConverter(columnasMostrar).equals(preferenciaAnterior))
					{
						PreferencesUtils.setPreference("BRPREFERENCIA_COLUMNAS_MOSTRAR_1", Util.array2StringConverter(columnasMostrar));
						PreferencesUtils.setPreference("BRPREFERENCIA_COLUMNAS_MOSTRAR_2", Util.array2StringConverter(columnasMostrar));
						PreferencesUtils.setPreference("BRPREFERENCIA_COLUMNAS_MOSTRAR_3", Util.array2StringConverter(columnasMostrar));
						PreferencesUtils.setPreference("BRPREFERENCIA_COLUMNAS_MOSTRAR_4", Util.array2StringConverter(columnasMostrar));
						PreferencesUtils.setPreference("BRPREFERENCIA_COLUMNAS_MOSTRAR_5", Util.array2StringConverter(columnasMostrar));
						PreferencesUtils.setPreference("BRPREFERENCIA_COLUMNAS_MOSTRAR_6", Util.array2StringConverter(columnasMostrar));
						PreferencesUtils.setPreference("BRPREFERENCIA_COLUMNAS_MOSTRAR_7", Util.array2StringConverter(columnasMostrar));
						PreferencesUtils.setPreference("BRPREFERENCIA_COLUMNAS_MOSTRAR_8", Util.array2StringConverter(columnasMostrar));
						
						lista.post(getAccionEjecutableVisibilidad());
					}
				}
				else PreferencesUtils.setPreference("BRPREFERENCIA_COLUMNAS_MOSTRAR_" + contenedorId, Util.array2StringConverter(columnasMostrar));

				if (!visibilidadInicial.equals(Util.array2StringConverter(columnasMostrar)))
				{
					modificarVisibilidadEnAdaptador();
				}
			}
		});

		dialog.show();
	}
	
	/**
	 * Keeps the checked names in dialog order: visiblesAux {"codigo","0","nit"} gives
	 * {"codigo","nit"}.
	 */
	private void actualizarCamposMostrar()
	{
		if (visiblesAux != null)
		{
			int contadorChequeados = 0;

			for (int i = 0; i < visiblesAux.size(); i++)
			{
				if (!visiblesAux.get(i).equals("0")) contadorChequeados++;
			}

			columnasMostrar = new String [contadorChequeados];

			int indice = 0;

			for (int i = 0; i < visiblesAux.size(); i++)
			{
				if (!visiblesAux.get(i).equals("0"))
				{
					columnasMostrar[indice] = visiblesAux.get(i);
					indice++;
				}
			}
		}
		else columnasMostrar = new String [0];
	}

	/**
	 * Builds a filter dialog: full screen unless the device is wide, with family and supplier
	 * fields that autocomplete and three colour toggles. On dismiss, the entries become
	 * condicionAdicional, joined with AND, while the colour choices are joined with OR inside
	 * parentheses. For container 9 they are subqueries on producto; for 10 they are direct
	 * columns. The list is then reloaded, ordered by the search column.
	 */
	public void iniciarDialogoFiltroProductos()
	{
		final Dialog dialog;

		if (!Configuracion.dispositivoPantallaAmplia) dialog = new Dialog(getFragmentActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		else dialog = new Dialog(getFragmentActivity(), android.R.style.Theme_Translucent_NoTitleBar);

		dialog.setTitle("");
		dialog.setContentView(R.layout.condiciones_filtro_productos);
		dialog.setCancelable(true);

		LinearLayout layout = (LinearLayout)dialog.findViewById(R.id.ly_opciones_microsegmentacion_sugeridos);

		ToggleButton btnColor1 = (ToggleButton)dialog.findViewById(R.id.boton_color_1);
		ToggleButton btnColor2 = (ToggleButton)dialog.findViewById(R.id.boton_color_2);
		ToggleButton btnColor3 = (ToggleButton)dialog.findViewById(R.id.boton_color_3);
		final AutoCompleteTextView spnFamilia = (AutoCompleteTextView)dialog.findViewById(R.id.condiciones_filtro_productos_familia);
		final AutoCompleteTextView spnProveedor = (AutoCompleteTextView)dialog.findViewById(R.id.condiciones_filtro_productos_proveedor);

		Button btnok = (Button)dialog.findViewById(R.id.boton_ok);

		final Dialog dialog1 = dialog;

		btnok.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog1.dismiss();
			}
		});

		// campo de familia con autocompletado
		spnFamilia.setThreshold(1);

		spnFamilia.setAdapter(FamiliaBeanDBManager.getInstance().getArrayAdapterAutoCompletar());

		spnFamilia.setValidator(new AutocompleteTextViewValidator(FamiliaBeanDBManager.getInstance().getAllBeansLabelAndId()));

		spnFamilia.setOnFocusChangeListener(new AutocompleteTextViewFocusListener(R.id.condiciones_filtro_productos_familia, false, false, true, false));

		spnFamilia.setImeOptions(EditorInfo.IME_NULL);

		spnFamilia.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Pressing enter validates the text, and a value that is a key in the family map,
				// by label or id, is replaced by that family's name.
				if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE)
				{
					// comprobar si el texto existe en el mapa, por label o por id
					spnFamilia.performValidation();

					if (!Util.isEmptyValidation(spnFamilia.getText().toString()))
					{
						String texto = spnFamilia.getText().toString();

						HashMap<String, FamiliaBean> mapaLabels = FamiliaBeanDBManager.getInstance().getAllBeansMapByLabelAndId();

						if (mapaLabels.get(texto) != null)
						{
							FamiliaBean bean = mapaLabels.get(texto);

							spnFamilia.setText(bean.getNombre());
						}
					}
				}
				return false;
			}
		});

		spnProveedor.setThreshold(1);

		spnProveedor.setAdapter(ProveedorBeanDBManager.getInstance().getArrayAdapterAutoCompletar());

		spnProveedor.setValidator(new AutocompleteTextViewValidator(ProveedorBeanDBManager.getInstance().getAllBeansLabelAndId()));

		spnProveedor.setOnFocusChangeListener(new AutocompleteTextViewFocusListener(R.id.condiciones_filtro_productos_proveedor, false, false, false, true));

		spnProveedor.setImeOptions(EditorInfo.IME_NULL);

		spnProveedor.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Same handling for the supplier field, using the supplier map.
				if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE)
				{
					// comprobar si el texto existe en el mapa, por label o por id
					spnProveedor.performValidation();

					if (!Util.isEmptyValidation(spnProveedor.getText().toString()))
					{
						String texto = spnProveedor.getText().toString();

						HashMap<String, ProveedorBean> mapaLabels = ProveedorBeanDBManager.getInstance().getAllBeansMapByLabelAndId();

						if (mapaLabels.get(texto) != null)
						{
							ProveedorBean bean = mapaLabels.get(texto);

							spnProveedor.setText(bean.getNombre());
						}
					}
				}
				return false;
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				boolean primero = true;
				
				if (!Util.isEmptyValidation(spnFamilia.getText().toString()))
				{
					primero = false;

					// se escapan las comillas del texto ingresado
					String familia = spnFamilia.getText().toString().replace("'", "''");

					if (("" + contenedorId).equals("9"))
					{
						condicionAdicional = " producto_codigo IN (SELECT codigo FROM producto WHERE familia_mix = '" + familia + "' )  ";
					}
					else if (("" + contenedorId).equals("10"))
					{
						condicionAdicional = " familia_mix = '" + familia + "'  ";
					}
				}

				if (!Util.isEmptyValidation(spnProveedor.getText().toString()))
				{
					// The supplier may be typed by label or id; the manager resolves either to the
					// id used in the condition.
					String idProveedor = ProveedorBeanDBManager.getInstance().getIdByLabelOrId(spnProveedor.getText().toString());

					if (idProveedor != null) idProveedor = idProveedor.replace("'", "''");

					if (!primero)
					{
						if (("" + contenedorId).equals("9"))
						{
							condicionAdicional = " " + condicionAdicional + " AND (producto_codigo IN (SELECT codigo FROM producto WHERE proveedor = '" + idProveedor + "' ))  ";
						}
						else if (("" + contenedorId).equals("10"))
						{
							condicionAdicional = " " + condicionAdicional + " AND proveedor = '" + idProveedor + "'  ";
						}
					}
					else
					{
						if (("" + contenedorId).equals("9"))
						{
							condicionAdicional = " producto_codigo IN (SELECT codigo FROM producto WHERE proveedor = '" + idProveedor + "' )  ";
						}
						else if (("" + contenedorId).equals("10"))
						{
							condicionAdicional = " proveedor = '" + idProveedor + "'  ";
						}
					}

					primero = false;
				}

				if (btnColor1.isChecked() ||
					btnColor2.isChecked() ||
					btnColor3.isChecked())
				{
					// Container 9 filters its own color_microsegmentacion column directly.
					if (("" + contenedorId).equals("9"))
					{
						String cond = null;

						if (btnColor1.isChecked()) cond = " color_microsegmentacion = '1' ";

						if (btnColor2.isChecked())
						{
							if (cond != null) cond = " " + cond + " OR color_microsegmentacion = '2' " ;
							else cond = " color_microsegmentacion = '2' ";
						}

						if (btnColor3.isChecked())
						{
							if (cond != null) cond = " " + cond + " OR color_microsegmentacion = '3' " ;
							else cond = " color_microsegmentacion = '3' ";
						}

						if (!primero)
						{
							condicionAdicional =  " " + condicionAdicional + " AND (" + cond + ")  ";
						}
						else condicionAdicional = " ( " + cond + " )  ";
					}
					else
					{
						String cond = null;

						// Other containers filter through sugerido_temporal, but only for colours
						// that have rows there. For a colour with none, " codigo = '0' " is used
						// instead, unless an earlier colour already produced a condition.
						if (btnColor1.isChecked())
						{
							int cantidadsugeridoscolor1 = SugeridoDBBeanDBManager.getInstance().getCountAllBeansWithCondicion("color_microsegmentacion = '1'");

							if(cantidadsugeridoscolor1 > 0)
							{
								cond = " codigo IN (SELECT producto_codigo FROM sugerido_temporal WHERE color_microsegmentacion = '1') ";
							}
							else
							{
								cond = " codigo = '0' ";
							}
						}

						if (btnColor2.isChecked())
						{
							int cantidadsugeridoscolor2 = SugeridoDBBeanDBManager.getInstance().getCountAllBeansWithCondicion("color_microsegmentacion = '2'");

							if(cantidadsugeridoscolor2 > 0)
							{
								if (cond != null) cond = " " + cond + " OR ";
								else cond = " ";

								cond = cond + " codigo IN (SELECT producto_codigo FROM sugerido_temporal WHERE color_microsegmentacion = '2') ";
							}
							else
							{
								if(cond == null) cond = " codigo = '0' ";
							}
						}

						if (btnColor3.isChecked())
						{
							int cantidadsugeridoscolor3 = SugeridoDBBeanDBManager.getInstance().getCountAllBeansWithCondicion("color_microsegmentacion = '3'");

							if(cantidadsugeridoscolor3 > 0)
							{
								if (cond != null) cond = " " + cond + " OR ";
								else cond = " ";

								cond = cond + " codigo IN (SELECT producto_codigo FROM sugerido_temporal WHERE color_microsegmentacion = '3') ";
							}
							else
							{
								if(cond == null) cond = " codigo = '0' ";
							}
						}

						if (!primero)
						{
							condicionAdicional =  " " + condicionAdicional + " AND (" + cond + ")  ";
						}
						else condicionAdicional = " ( " + cond + " )  ";
					}
				}

				String [] valores = detalleOpcionBusqueda(null);
				String columnName = valores[1];

				// Reloads with the new condition and the search column as order, then keeps filter
				// mode on.
				initOrRestart(false, columnName, null, false);

				opcionFiltro = true;
				filtrar = true;
			}
		});

		dialog.show();
	}

	/**
	 * Builds a client filter dialog with four toggles; on dismiss, the checked ones become estado
	 * = '0' to '3' joined with OR in parentheses, the list is reloaded ordered by the search
	 * column, and filter mode stays on. With nothing checked, the condition left by the toggle is
	 * kept.
	 */
	public void iniciarDialogoFiltroClientes()
	{
		final Dialog dialog;

		if (!Configuracion.dispositivoPantallaAmplia) dialog = new Dialog(getFragmentActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		else dialog = new Dialog(getFragmentActivity(), android.R.style.Theme_Translucent_NoTitleBar);

		dialog.setTitle("");
		dialog.setContentView(R.layout.condiciones_filtro_clientes);
		dialog.setCancelable(true);

		ToggleButton btnColor1 = (ToggleButton)dialog.findViewById(R.id.boton_color_1);
		ToggleButton btnColor2 = (ToggleButton)dialog.findViewById(R.id.boton_color_2);
		ToggleButton btnColor3 = (ToggleButton)dialog.findViewById(R.id.boton_color_3);
		ToggleButton btnColor4 = (ToggleButton)dialog.findViewById(R.id.boton_color_4);

		Button btnok = (Button)dialog.findViewById(R.id.boton_ok);

		final Dialog dialog1 = dialog;

		btnok.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog1.dismiss();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (btnColor1.isChecked() ||
					btnColor2.isChecked() ||
					btnColor3.isChecked() ||
					btnColor4.isChecked())
				{
					String cond = null;

					if (btnColor1.isChecked()) cond = " estado = '0' ";

					if (btnColor2.isChecked())
					{
						if (cond != null) cond = " " + cond + " OR estado = '1' " ;
						else cond = " estado = '1' ";
					}

					if (btnColor3.isChecked())
					{
						if (cond != null) cond = " " + cond + " OR estado = '2' " ;
						else cond = " estado = '2' ";
					}

					if (btnColor4.isChecked())
					{
						if (cond != null) cond = " " + cond + " OR estado = '3' " ;
						else cond = " estado = '3' ";
					}

					condicionAdicional = " ( " + cond + " )  ";
				}

				String [] valores = detalleOpcionBusqueda(null);
				String columnName = valores[1];

				initOrRestart(false, columnName, null, false);

				opcionFiltro = true;
				filtrar = true;
			}
		});

		dialog.show();
	}

	/**
	 * Builds one search option string: the label resource "Nombre", type 1 and field "nombre" give
	 * "Nombre---1,nombre".
	 */
	public static String valoresMapaBusqueda(int idString, int tipo, String campo)
	{
		return  ApplicationContext.getInstance().getResources().getString(idString) + DELIMITADOR_LISTA + tipo + DELIMITADOR_VALOR_MAPA + campo;
	}

	/**
	 * metodo para convertir la lista de opciones en un mapa y poder hacer un mejor manejo el resto de funciones que lo requieren
	 */
	private void convertirListaMapa()
	{
		opcionesSpinnerN = new SparseArray<String>();
		opcionesSpinnerV= new SparseArray<String>();

		if (opcionesLista != null && !opcionesLista.isEmpty())
		{
			String [] opcionValores;
			int contador = 0;

			for (String s:opcionesLista)
			{
				opcionValores = s.split(DELIMITADOR_LISTA);

				opcionesSpinnerN.append(contador, opcionValores[0]);
				opcionesSpinnerV.append(contador, opcionValores[1]);
				contador++;
			}
		}
	}

	/**
	 * metodo para buscar la etiqueta correspondiente al id del valor buscado
	 * @param nombreCampo nombre del campo buscado
	 * @return label correspondiente al campo
	 */
	private String buscarLabelPorNombreCampo(String nombreCampo)
	{
		String resultado = "*";

		try
		{
			if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("INVENTARIO_INICIAL"))
			{
				resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_inicial);
				return resultado;
			}
			else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("INVENTARIO"))
			{
				resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_actual);
				return resultado;
			}
			else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("ACUMULADO_CANTIDAD"))
			{
				resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_venta);
				return resultado;
			}
			else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("ACUMULADO_CAMBIO") || nombreCampo.toUpperCase().trim().replaceAll(" ", "").startsWith("CAMBIO"))
			{
				resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_cambio);
				return resultado;
			}
			else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("AMOUNT") || nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("CANTIDAD"))
			{
				resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_cantidad);
				return resultado;
			}
			else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("EXCHANGE"))
			{
				resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_cambios);
				return resultado;
			}
			else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("ORDER_TYPE"))
			{
				resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_motivo);
				return resultado;
			}
			else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("ORDER_TOTAL"))
			{
				if(("" + contenedorId).equals("14"))
					resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_valormotivo);
				else
					resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_valor);

				return resultado;
			}
			else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("CODIGO_PEDIDO"))
			{
				resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_negocio);
				return resultado;
			}
			else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("FECHA"))
			{
				resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_fecha);
				return resultado;
			}
			else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").startsWith("PEDIDO"))
			{
				resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_pedidos);
				return resultado;
			}
			else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("EFICIENCIA"))
			{
				resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_eficiencia);
				return resultado;
			}
			else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("EFECTIVIDAD"))
			{
				resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_efectividad);
				return resultado;
			}
			else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("VALOR"))
			{
				resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_valor);
				return resultado;
			}
			else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("TELEFONO"))
			{
				resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_telefono);
				return resultado;
			}
			else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("RAZON_SOCIAL"))
			{
				resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_razon_social);
				return resultado;
			}
			else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("CANTIDAD_SUGERIDA"))
			{
				resultado = ApplicationContext.getInstance().getResources().getString(R.string.product_bill_suggest_value_grande);
				return resultado;
			}
		}
		catch (Exception e) {}

		if (!opcionesLista.isEmpty())
		{
			String [] opcionValores;

			for (String s:opcionesLista)
			{
				opcionValores = s.split(DELIMITADOR_LISTA);

				if (opcionValores[1].endsWith(DELIMITADOR_VALOR_MAPA + nombreCampo))
				{
					resultado = opcionValores[0];
					break;
				}
			}

			if (resultado.equals("*")) resultado = Util.convertirCampoLabel(nombreCampo);

			return resultado;
		}
		else
		{
			resultado = Util.convertirCampoLabel(nombreCampo);

			return resultado;
		}
	}

	/**
	 * obtiene el tipo y el nombre de la columna de la opcion de busqueda seleccionada o de la cadena dada
	 * @param cadena
	 * @return
	 */
	public String[] detalleOpcionBusqueda(String cadena)
	{
		String valoresConcatenados = "";

		if (Util.isEmptyValidation(cadena))
		{
			if(filtroBusqueda != null)
			{
				int llave = buscarLlave(opcionesSpinnerN, filtroBusqueda.getSelectedItem().toString());
				valoresConcatenados = opcionesSpinnerV.get(llave);
			}
			else if (filtroBusquedaB != null)
			{
				int llave = buscarLlave(opcionesSpinnerN, filtroBusquedaB.getText().toString());
				valoresConcatenados = opcionesSpinnerV.get(llave);
			}
		}
		else valoresConcatenados = cadena;

		String [] valores = valoresConcatenados.split(DELIMITADOR_VALOR_MAPA);

		return valores;
	}

	// metodos a implementar por los contenedores
	/**
	 * metodo para obtener las opciones a mostrar en el campo de busqueda en orden de mostrado
	 * @return la lista de opciones de búsqueda en orden
	 */
	public List<String> getOpcionesBusqueda()
		{ return null; }

	/**
	 * metodo para obtener el color de seleccion que se debe usar
	 * @return el color en formato Integer
	 */
	public int getColorSeleccion()
		{ return 0; }

	/**
	 * Each entry may carry an alias as "expression AS name"; the part after " AS " is the name
	 * used for display and lookup.
	 */
	public abstract String [] getColumnas();
	public abstract String getTabla();
	public void implementacionSobreItemCargado (final View view, final Context context, Cursor cursor) {}
	/**
	 * By default, the selected row gets the same treatment as any other row.
	 */
	public void implementacionSobreItemCargadoSeleccionado (final View view, final Context context, Cursor cursor) { implementacionSobreItemCargado(view, context, cursor); }
	public int layoutContenedorItemLista() { return -1; }// un valor negativo usa el layout generado por defecto
	public int [] identificadoresItemsLayout() { return null; }
	/**
	 * A null result shows every column returned by getColumnas.
	 */
	public String [] getColumnasMostrarInicial() { return null; }
	public String [] getColumnasMostrar() { return null; }
	/**
	 * Keyed pairs: getAnchoColumnasOrden holds column names and getAnchoColumnas holds their
	 * widths under the same keys.
	 */
	public SparseArray<String> getAnchoColumnas() { return null; }
	public SparseArray<String> getAnchoColumnasOrden() { return null; }
	/**
	 * A null result means no base condition, and the position statements then add no AND clause.
	 */
	public String getCondicion() { return null; }
	/**
	 * Comma-separated columns are allowed; init and the statement builders call replace on this
	 * value.
	 */
	public String getOrdenamiento() { return null; }
	/**
	 * Values outside 1 to 900 add no LIMIT.
	 */
	public int getLimite() { return 0; }
	/**
	 * Posted to the list after every load with the row count.
	 */
	public Runnable getPostConteoLista(int conteo) { return null; }
	public String getColumnaIndicador() { return null; }
	public String getColumnaIndicadorValorEsperado() { return null; }
	public Runnable getAccionSeleccion() { return null; }
	public Runnable getAccionSeleccion(String... vector) { return getAccionSeleccion(); }
	/**
	 * By default, the long-press position is ignored and the plain selection action runs.
	 */
	public Runnable getAccionSeleccionLarga(String... vector) { return getAccionSeleccion(); }
	public Runnable getAccionLlamar() { return null; }
	public Runnable getAccionMensaje() { return null; }
	public Runnable getAccionMail() { return null; }
	public Runnable getAccionImportar() { return null; }
	public Runnable getAccionSiguiente() { return null; }
	public Runnable getAccionRecargar() { return null; }
	public Runnable getAccionCopiar() { return null; }
	public Runnable getAccionEliminar() { return null; }
	public Runnable getAccionMapa() { return null; }
	/**
	 * Posted after the visibility dialog changes the columns shared by containers 1 to 8.
	 */
	public Runnable getAccionEjecutableVisibilidad() { return null; }
}
