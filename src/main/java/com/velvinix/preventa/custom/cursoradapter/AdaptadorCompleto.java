package com.velvinix.preventa.custom.cursoradapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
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
import com.velvinix.preventa.persistent.ProveedorBean;
import com.velvinix.preventa.persistent.ProveedorBeanDBManager;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A RelativeLayout that shows a table in a ListView through a CursorLoader, with an optional
 * search bar and navigation bar. Subclasses name the table and columns, and every other hook has a
 * default. The whole screen is rebuilt in onLoadFinished after each query.
 */
public abstract class AdaptadorCompleto
        extends RelativeLayout
        implements
        LoaderManager.LoaderCallbacks<Cursor> {
    //Argumentos del Loader
    protected static final String CONDICION = "CONDICION";
    /**
     * These keys are read in onCreateLoader; initOrRestart writes them as literals with the same
     * text.
     */
    protected static final String ORDEN = "ORDEN";
    protected static final String TABLA = "TABLA";
    protected static final String COLUMNAS = "COLUMNAS";
    protected static final String LIMITE = "LIMITE";


    //Valores para definir la suma máxima de anchos para las columnas
    public static final int SUMA_MAXIMA_ANCHO_CELULAR = 100;
    /**
     * Width units allowed per row of the generic layout; widths from getAnchoColumnas count
     * against this sum.
     */
    public static final int SUMA_MAXIMA_ANCHO_TABLET = 140;

    //Se define la posicion en el arreglo de columnas que indica el nombre de la etiqueta del campo
    public static final int ETIQUETA_COLUMNA_BUSQUEDA = 0;

    //Se define la posicion en el arreglo de columnas que indica el nombre de la columna en BD
    public static final int NOMBRE_COLUMNA_DETALLE = 1;

    //Se define la posicion en el arreglo de columnas que indica el tipo de dato para la columna
    public static final int TIPO_COLUMNA_DETALLE = 0;

    //Se define el delimitador para separar valores intermedios en el mapa
    public static final String DELIMITADOR_VALOR_MAPA = ",";

    //Se define el delimitador para separar valores en el mapa
    public static final String DELIMITADOR_LISTA = "---";

    //Se define la posicion en el arreglo de columnas que indica el tipo
    //Y la columna en la BD para la busqueda
    public static final int TIPO_Y_COLUMNA_BD_BUSQUEDA = 1;

    /**
     * Valor para definir que el campo de busqueda es numerico
     */
    public static final int VALOR_NUMERICO_ENTERO = 0;
    /**
     * Valor para definir que el campo de busqueda es un texto
     */
    public static final int VALOR_CADENA_TEXTO = 1;
    /**
     * Valor para definir que el campo de busqueda es numerico pero debe
     * comportarse como texto
     */
    public static final int VALOR_CODIGO_CADENA_TEXTO = 2;

    //Valor par definir si debe mostrarse la barra de navegación o no
    protected boolean mostrarBarraNavegacion = false;
    //Valor por defecto para definir si debe mostrarse la el campo de busqueda o no
    protected boolean mostrarBusqueda = false;
    //Valor para definir si debe activarse el boton para filtrar resultados
    protected boolean opcionFiltro = false;
    //valor para definir si estamos en modo filtro y no búsqueda simple
    protected boolean filtrar = false;
    //Valor para definir si se tiene activado el boton de visibilizar columnas
    protected boolean visibilidad = false;
    //Valor para mostrar o no el mensaje de sin resultados
    public boolean mostrandoMensajeSinResultados = false;
    //Valor por defecto para definir si al inicializar el adaptador se pide o no el foco al campo de busqueda
    protected boolean pedirFoco = true;
    //Valor que indica el tipo de texto del campo de busqueda
    protected boolean filtroActualTexto = false;
    //Valor que indica si el inicio está en proceso; para evitar procesos paralelos
    protected boolean reinicioEnProceso = false;
    //Valor que indica si se hara cambios en las columnas mostradas;
    //para generar cambio de visibilidad si es que no se ha generado
    protected boolean opcionesVisiblesGeneradas = false;
    //Lista de vistas de la lista
    protected ListView lista = null;
    //Contenedor de la Vista de filtro de busqueda cuando se debe añadir la opcion de búsqueda a la actividad
    protected RelativeLayout contenedorBusqueda = null;
    //Adaptador para la lista cuando se tengan varias vistas de referencia.
    protected SimpleCursorAdapter adaptadorLista = null;
    //Objeto para configurar y generar el comportamiento de la barra de navegación de la pantalla
    protected BarraNavegacionCompleta barraNavegacion = null;
    //Referencia a la actividad principal
    protected FragmentActivity actividad = null;
    //Referencia al campo de busqueda
    public EditText campoBusqueda = null;
    //Referencia al campo para definir la forma de buscar cuando sean varios vistas de referencia
    protected Spinner filtroBusqueda = null;
    //Referencia al campo para definir la forma de buscar cuando sen varias vistas de referencia, pero usando el botón
    public Button filtroBusquedaB = null;
    //Referencia al botón para activar el filtro de busquedas
    protected ToggleButton filtroBusquedaF = null;
    //Color unico para definir las vistas seleccionadas
    protected int colorSeleccion = Color.parseColor("#33b5e5");
    //Layout para describir el item de la lista
    protected int layoutContenedorElemento = R.layout.custom_simplecursor_list_item_client;
    //Identificadores unicos de texto dentro del layout, pero que deben mostrarse en todas las columnas
    protected int[] identificadoresContenedorElemento = {
            R.id.tv_custom_simplecursor_client_id,
            R.id.tv_custom_simplecursor_client_name
    };
    /**
     * Every view id the adapter binds, paired by index with the adapter's column names.
     */
    protected int[] identificadoresContenedorTotal = {
            R.id.tv_custom_simplecursor_client_id,
            R.id.tv_custom_simplecursor_client_name
    };
    /**
     * Dialog indices, stored as strings, of columns that cannot be unchecked.
     */
    List<String> camposObligatorios = new ArrayList<String>();
    /**
     * Also the loader id and part of the preference keys. Ids 1 to 8 share one column selection.
     */
    protected int contenedorId = 0;
    //Arreglo que almacena la cadena de posiciones visitadas para ser usadas en el metodo para buscar la posicion anterior
    protected List<String> historialPosiciones = new ArrayList<String>();
    //Variable para mostrar los nombres/claves definidas para la busqueda
    protected List<String> opcionesLista = new ArrayList<String>();

    //Arreglos para definir las columnas a mostrar
    List<String> visiblesAux = new ArrayList<String>();

    //Valor inicial para asignar al campo de busqueda
    protected String valorInicialCampo = null;
    //Permitir valor inicial en el cuadro de busqueda
    public boolean permitirValorInicial = false;
    //Variable que guarda las columnas que se estan mostrando
    public String[] columnasMostrar = null;
    //Variable para guardar las columnas mostradas anteriormente
    public String[] opcionesVisibilidad = null;
    //Variable para restaurar las columnas que se esten mostrando antes de modificar
    public String[] columnasRestaurar = null;
    //Variable para modificar las filas que se muestran
    protected String filasVisibles = "";
    //Variable para establecer el ancho de cada columna definida
    public int[] anchoColumnasMostrar = null;
    //Variable para guardar las etiquetas y sus identificadores en el layout
    public String[] columnasParaEtiquetar = null;
    /**
     * Parallel to columnasParaEtiquetar.
     */
    public int[] identificadoresParaEtiquetar = null;

    //Variable para definir si el campo de busqueda sólo permite entrada de datos
    // numericos o alfanumericos.
    boolean texto = false;

    //Variable para definir si se usa o no la barra superior de los textview.
    protected boolean mostrarTitulos1 = false;

    //Variables para condicion por botones de ordenamiento
    protected String condicionAdicional = null;

    //Permite mostrar el botón de captura de codigo de barras
    protected boolean codigoBarras = false;

    //Variable para el spinner.
    protected SparseArray<String> opcionesSpinnerN = null;
    /**
     * Column name per key; mapaColumnasCompletoV holds "row,labelId,viewId" under the same key.
     */
    protected SparseArray<String> mapaColumnasCompletoN = new SparseArray<String>();
    /**
     * Column names by key; anchoColumnasCompletoV holds their widths under the same key.
     */
    protected SparseArray<String> anchoColumnasCompletoN = null;
    /**
     * "type,column" per search option, keyed like opcionesSpinnerN.
     */
    protected SparseArray<String> opcionesSpinnerV = null;
    protected SparseArray<String> mapaColumnasCompletoV = new SparseArray<String>();
    protected SparseArray<String> anchoColumnasCompletoV = null;

    //<editor-fold desc="Constructores por defecto para los objetos del tipo Vista">
    public AdaptadorCompleto(Context context) {
        // Inflation constructors configure nothing. Only the FragmentActivity constructors call
        // AdaptadorCompletoIniciar.
        super(context);
    }

    public AdaptadorCompleto(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public AdaptadorCompleto(Context context, AttributeSet atts, int val) {
        super(context, atts, val);
    }
    //</editor-fold>

    //<editor-fold desc="Constructores de pantallas con valores por defecto: no busqueda, barra de navegación si">
    protected AdaptadorCompleto(FragmentActivity actividad,
                                int contenedorId,
                                boolean mostrarTitulos) {
        // This runs inside the View constructor, before any subclass field initializers, so
        // overrides that AdaptadorCompletoIniciar calls (getColumnas, getTabla,
        // getOpcionesBusqueda, getAnchoColumnas and the action getters) must not read subclass
        // instance fields. At that point those fields still hold their default values.
        super(actividad);
        // Define las opciones de configuracion del adaptador para la lista
        AdaptadorCompletoIniciar(actividad, true, true,
                false, true, false, false, false,
                contenedorId, null, false, false, mostrarTitulos);
    }
    //</editor-fold>

    //<editor-fold desc="Constructor con las opciones modificables de configuracion de la lista">

    /**
     * Constructor de la vista principal del adaptador de lista
     *
     * @param actividad
     * @param mostrarBarraNavegacion
     * @param navegacion
     * @param paginar
     * @param accionEnLista
     * @param accion
     * @param mostrarBusqueda
     * @param filtro
     */
    protected AdaptadorCompleto(FragmentActivity actividad,
                                boolean mostrarBarraNavegacion,
                                boolean navegacion,
                                boolean paginar,
                                boolean accionEnLista,
                                boolean accion,
                                boolean mostrarBusqueda,
                                boolean filtro,
                                int contenedorId,
                                String valorInicial,
                                boolean codigoBarras,
                                boolean mostrarTitulos) {
        //Invoca el contructor por defecto del objeto tipo Vista
        super(actividad);

        // Define las opciones de configuracion del adaptador para la lista
        AdaptadorCompletoIniciar(actividad, mostrarBarraNavegacion,
                navegacion, paginar,
                accionEnLista, accion,
                mostrarBusqueda, filtro, contenedorId, valorInicial, false, codigoBarras, mostrarTitulos);
    }

    /**
     * Full variant: visibilidadActiva adds the column visibility button and makes the column
     * selection persist.
     */
    protected AdaptadorCompleto(FragmentActivity actividad,
                                boolean mostrarBarraNavegacion,
                                boolean navegacion,
                                boolean paginar,
                                boolean accionEnLista,
                                boolean accion,
                                boolean mostrarBusqueda,
                                boolean filtro,
                                int contenedorId,
                                String valorInicial,
                                boolean visibilidadActiva,
                                boolean codigoBarras,
                                boolean mostrarTitulos) {
        //Invoca el contructor por defecto del objeto tipo Vista
        super(actividad);

        // Define las opciones de configuracion del adaptador para la lista
        AdaptadorCompletoIniciar(actividad, mostrarBarraNavegacion,
                navegacion, paginar,
                accionEnLista, accion,
                mostrarBusqueda, filtro, contenedorId, valorInicial, visibilidadActiva,
                codigoBarras, mostrarTitulos);
    }

    protected AdaptadorCompleto(FragmentActivity actividad,
                                boolean mostrarBarraNavegacion,
                                boolean navegacion,
                                boolean paginar,
                                boolean accionEnLista,
                                boolean accion,
                                boolean mostrarBusqueda,
                                boolean filtro,
                                int contenedorId,
                                boolean mostrarTitulos) {
        super(actividad);
        // No initial value, no visibility button and no barcode button.
        AdaptadorCompletoIniciar(actividad, mostrarBarraNavegacion,
                navegacion, paginar, accionEnLista,
                accion, mostrarBusqueda, filtro,
                contenedorId, null, false, false, mostrarTitulos);

    }
    //</editor-fold>

    protected void AdaptadorCompletoIniciar(FragmentActivity actividad,
                                            boolean mostrarBarraNavegacion,
                                            boolean navegacion,
                                            boolean paginar,
                                            boolean accionEnLista,
                                            boolean accion,
                                            boolean mostrarBusqueda,
                                            boolean filtro,
                                            int contenedorId,
                                            String valorInicial,
                                            boolean visibilidadActiva,
                                            boolean codigoBarras,
                                            boolean mostrarTitulos) {
        //Define la configuracion estilo predeterminado de la clase
        setBackgroundColor(Color.parseColor("#ffffff"));
        //Define el valor de preferencia para le campo de busqueda
        texto = PreferencesUtils.checkPrefValue("PERMITIR_CODIGOS_TEXTO", "yes");

        // Order below: visible columns first, then widths, then search options, then the adapter,
        // which is built from all of them.
        mostrarTitulos1 = mostrarTitulos;

        // A non-null initial value is written to the search field after the first load and
        // searched at once.
        if (valorInicial != null) {
            permitirValorInicial = true;
            valorInicialCampo = valorInicial;
        }
        //define si se muestra el boton de codigo de barras
        this.codigoBarras = codigoBarras;

        //Asignamos si usamos o no el boton de visibilidad de columnas
        this.visibilidad = visibilidadActiva;

        //Se mantiene el color de seleccion por defecto salvo que el metodo externo defina otro
        if (!(getColorSeleccion() + "").equals("0")) {
            // 0 is the value of getColorSeleccion when not overridden, so a subclass cannot choose
            // color 0 here.
            colorSeleccion = getColorSeleccion();
        }

        this.contenedorId = contenedorId;

        //Define las columnas que se deben mostrar
        //1. consulta la preferencia de las columnas seleccionadas para el contenedor
        String preferencia = PreferencesUtils.getPreference(
                "PREFERENCIA_COLUMNAS_MOSTRAR_" + contenedorId);

        //2. evalua si la preferencia esta vacia
        if (preferencia == null) {
            //3. si esta vacia, evalua si se definieron por defecto
            columnasMostrar = getColumnasMostrarInicial();

            //4. si las columnas por defecto están vacias, se carga todo
            if (columnasMostrar == null) {
                columnasMostrar = new String[getColumnas().length];
                int cont = 0;

                for (String val : getColumnas()) {

                    //Si el valor tiene " AS " se toma la segunda parte
                    if (val.contains(" AS ")) {
                        // Example: "c.nombre AS nombre" gives "nombre". Only an upper-case AS with
                        // a space on each side is recognised.
                        val = val.substring(val.indexOf(" AS ") + 4);
                    }
                    columnasMostrar[cont] = val.trim();
                    cont++;
                }
            }
        } else {
            //3. si no esta vacia, comprueba que el formato sea valido basado en
            // la existencia de un delimitador,
            if (preferencia.indexOf(",") > 0) {
                //4. de ser valido, procede a mapear el array
                columnasMostrar = preferencia.split(",");

                //5. si el array es nulo, evalua si las columnas mostrar estan definidas
                // por defecto, como si la preferencia no existiese
                if (columnasMostrar == null) {
                    columnasMostrar = getColumnasMostrarInicial();

                    //6. si las columnas por defecto están vacias, se carga todo
                    if (columnasMostrar == null) {
                        columnasMostrar = new String[getColumnas().length];
                        int cont = 0;

                        for (String val : getColumnas()) {
                            //Si el valor tiene " AS " se toma la segunda parte
                            if (val.contains(" AS ")) {
                                // The +3 leaves the space after AS, which trim() removes, so this
                                // gives the same name as the +4 variant.
                                val = val.substring(val.indexOf(" AS ") + 3);
                            }
                            columnasMostrar[cont] = val.trim();
                            cont++;
                        }
                    }
                }
            } else {
                // A stored value with no comma, or with a comma in first position, is taken as a
                // single column name.
                columnasMostrar = new String[]{
                        preferencia
                };
            }

        }

        //caso final si el array no alcanza un tamaño minimo
        if (columnasMostrar == null || columnasMostrar.length < 1) {
            //de ser invalido, carga las columnas por defecto
            //o carga todas si no estan definidas
            columnasMostrar = getColumnasMostrarInicial();

            //6. si las columnas por defecto están vacias, se carga todo
            if (columnasMostrar == null) {
                columnasMostrar = new String[getColumnas().length];
                int cont = 0;

                for (String val : getColumnas()) {
                    //Si el valor tiene " AS " se toma la segunda parte
                    if (val.contains(" AS ")) {
                        val = val.substring(val.indexOf(" AS ") + 3);
                    }
                    columnasMostrar[cont] = val.trim();
                    cont++;
                }
            }
        }

        //Si las columnas mostradas estan definidas, y se usa el boton para configurar
        // las columnas visibles se guarda las preferencias
        if (columnasMostrar != null && this.visibilidad) {
            // The selection is stored only when the visibility button is in use. Without that
            // button the preference keeps whatever was stored before.
            PreferencesUtils.setPreference(
                    "PREFERENCIA_COLUMNAS_MOSTRAR_" + contenedorId,
                    Util.array2StringConverter(columnasMostrar));
        }

        //Registramos las columnas mostradas en una variable para compararlas posteriormente
        opcionesVisibilidad = getColumnasMostrar();

        //Verificamos si las columnas definidas están presentes
        if (opcionesVisibilidad == null || opcionesVisibilidad.length < 1) {
            // preparar las columnas que se deben mostrar
            // cuando la funcion externa no tiene nada
            // se usa las columnas por defecto mas las columnas de busqueda
            //Define el arreglo de columnas
            String[] columnas = new String[getColumnas().length];
            int cont = 0;
            for (String val : getColumnas()) {
                //Si el valor tiene " AS " se toma la segunda parte
                if (val.contains(" AS ")) {
                    val = val.substring(val.indexOf(" AS ") + 3);
                }
                columnas[cont] = val.trim();
                cont++;
            }

            String columnasAgregar = "";
            boolean encontro = false;
            //Recorre los valores definidos manualmente
            //y los compara con los valores que ya están predefinidos en las opciones
            //Se asignan los valores que NO están por defecto.
            for (String valoresBusqueda : opcionesLista) {
                // Each option reads "label---type,column", so index 1 after both splits is the
                // column name.
                String[] valoresDetalle = valoresBusqueda.split(DELIMITADOR_LISTA)[1].split(DELIMITADOR_VALOR_MAPA);
                encontro = false;
                for (String tem : columnas) {
                    if (tem.equals(valoresDetalle[1])) {
                        encontro = true;
                        break;
                    }
                }

                if (!encontro) {
                    if (Util.isEmptyValidation(columnasAgregar)) {
                        columnasAgregar = valoresDetalle[1];
                    } else {
                        columnasAgregar += "," + valoresDetalle[1];
                    }
                }
            }

            //Condición para evitar que se acumulen los valores.
            if (Util.isEmptyValidation(columnasAgregar)) {
                opcionesVisibilidad = columnas;
            } else {
                for (String tem : columnas) {
                    columnasAgregar += "," + tem;
                }
                // Search columns missing from getColumnas come first, then all projection columns.
                // Example: missing saldo with columns codigo,nombre gives saldo,codigo,nombre.
                opcionesVisibilidad = columnasAgregar.split(",");
            }

        }

        //Si el metodo externo es nulo se coloca el ancho a 30 por defecto para evitar errores
        if (getAnchoColumnas() == null) {
            // Without widths every visible column gets 30, and anchoColumnasCompletoN/V stay null.
            anchoColumnasMostrar = new int[columnasMostrar.length];

            for (int i = 0; i < columnasMostrar.length; i++) {
                anchoColumnasMostrar[i] = 30;
            }
        } else {
            //Definimos los anchos de las columnas definidas por defecto
            anchoColumnasCompletoN = getAnchoColumnasOrden();
            anchoColumnasCompletoV = getAnchoColumnas();

            //Guardamos los valores de ancho de cada columna definida en las opciones mostrar
            anchoColumnasMostrar = new int[columnasMostrar.length];

            for (int i = 0; i < columnasMostrar.length; i++) {
                // getAnchoColumnasOrden maps each key to a column name, and getAnchoColumnas maps
                // the same key to its width as an integer string. Both must be overridden
                // together.
                int llave = buscarLlave(anchoColumnasCompletoN, columnasMostrar[i]);
                if (llave >= 0) {
                    anchoColumnasMostrar[i] = Integer.valueOf(anchoColumnasCompletoV.get(llave));
                } else {
                    anchoColumnasMostrar[i] = 30;
                }
            }
        }

        // opcionFiltro selects the filter layouts and lets realizarBusqueda build SQL filters.
        opcionFiltro = filtro;
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));

        this.actividad = actividad;

        // Search options are read here. convertirListaMapa and getAdaptador below depend on them.
        opcionesLista = getOpcionesBusqueda() != null ? getOpcionesBusqueda() : new ArrayList<String>();

        //Convierte los arrays en mapas mucho más faciles de consultar
        convertirListaMapa();

        lista = new ListView(getContext());
        lista.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));

        // The adapter is built after the widths and option maps exist, because building it lays
        // out the generic row from them.
        adaptadorLista = getAdaptador();

        this.mostrarBarraNavegacion = mostrarBarraNavegacion;
        this.mostrarBusqueda = mostrarBusqueda;

        // Without the bar, barraNavegacion stays null. The click handlers and bindView test
        // mostrarBarraNavegacion before using it.
        if (this.mostrarBarraNavegacion) {
            barraNavegacion = new BarraNavegacionCompleta(
                    lista,
                    navegacion,
                    paginar,
                    accion ? getAccionSeleccion() : null,
                    getAccionLlamar(),
                    getAccionMensaje(),
                    getAccionMail(),
                    getAccionSiguiente(),
                    getAccionRecargar(),
                    getAccionMapa(),
                    getAccionCopiar(),
                    getAccionImportar(),
                    getAccionEliminar(),
                    this
            );
        }

        //Asigna la nueva lista de vistas. Si hay varias vistas de referencia horizontales
        lista.setAdapter(adaptadorLista);

        // Loading placeholder. onLoadFinished removes every child and rebuilds the screen.
        addView(getVistaCargando());

        //Define la posicion seleccionada de la lista al seleccionar una fila
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mostrarBarraNavegacion) {
                    //Se marca el item de ListView como seleccionado
                    barraNavegacion.setCurrentPositionInGUIThread(position);
                } else {
                    // Without the bar, a tap only slides the row 250 px to the right over 500 ms
                    // as feedback.
                    TranslateAnimation trans = new TranslateAnimation(0, 250, 0, 0);
                    trans.setDuration(500);
                    trans.setInterpolator(new AccelerateInterpolator(1.0f));
                    view.startAnimation(trans);
                }
                if (accionEnLista) {
                    //Ejecuta el metodo o clase que se le asigne desde la clase padre
                    lista.post(getAccionSeleccion("" + position));
                }
            }
        });

        //Define la posicion seleccionada de la lista al mantener seleccionada una fila
        lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (accionEnLista) {
                    if (mostrarBarraNavegacion) {
                        //Se marca el item de ListView como seleccionado
                        barraNavegacion.setCurrentPositionInGUIThread(position);
                    } else {
                        TranslateAnimation trans = new TranslateAnimation(0, 250, 0, 0);
                        trans.setDuration(500);
                        trans.setInterpolator(new AccelerateInterpolator(1.0f));
                        view.startAnimation(trans);
                    }

                    //Ejecuta el metodo o clase que se le asigne desde el padre
                    lista.post(getAccionSeleccionLarga("" + position));
                }
                //El metodo retorna true para evitar que salte un evento despues del click largo
                return true;
            }
        });
    }

    /**
     * Busca la llave de un SparseArray por su valor
     *
     * @param array
     * @param valor
     * @return la llave encontrada o -1
     */
    public int buscarLlave(SparseArray<String> array, String valor) {
        int tam = array.size();

        for (int i = 0; i < tam; i++) {
            // Values are compared case-insensitively through string concatenation, so a null on
            // either side compares as "null". The method returns the key, not the index: a value
            // stored under key 7 returns 7 wherever it sits.
            if (("" + array.valueAt(i)).toUpperCase().equals(("" + valor).toUpperCase())) {
                return array.keyAt(i);
            }
        }

        return -1;
    }

    //<editor-fold desc="MetodoSobrecargados para abstraer listas asociadas a un adaptador de cursor">

    /**
     * Retorna true si se debe filtrar la lista de registros de la tabla,
     * en lugar de realizar una búsqueda simple y directa
     *
     * @return
     */
    public boolean isFiltrar() {
        // True only with the filter toggle on and a text column selected, since numeric columns
        // never become SQL filters.
        return filtrar && filtroActualTexto;
    }

    /**
     * Retorna true si esta visible el view de busqueda o false si no lo está
     *
     * @return
     */
    public boolean isMostrarBusqueda() {
        return mostrarBusqueda;
    }

    /**
     * Retorna el spinner definido para relacionar campos de busqueda con campos de BD
     *
     * @return
     */
    public Spinner getFiltroBusqueda() {
        return filtroBusqueda;
    }

    /**
     * Retorna el botón definido para cambiar la columna de busqueda
     *
     * @return
     */
    public Button getFiltroBusquedaB() {
        return filtroBusquedaB;
    }

    /**
     * Retorna el botón para activar la funcionalidad de filtro de listas
     *
     * @return
     */
    public ToggleButton getFiltroBusquedaF() {
        return filtroBusquedaF;
    }

    /**
     * Retorna el campo que define la busqueda a realizar
     *
     * @return
     */
    public EditText getCampoBusqueda() {
        //si el campo es nulo, verifica si el contenedor de la busqueda se
        // ha generado e intenta definirlo
        if (campoBusqueda == null) {
            // Building the container is what assigns campoBusqueda. It stays null when there are
            // no search options.
            getContenedorBusqueda();
        }
        return campoBusqueda;
    }

    /**
     * Reinicia la vista de la lista (ListView) asocianda al adaptador
     */
    public void restart() {
        // Drops the initial search value for good; later loads start with an empty field.
        permitirValorInicial = false;
        initOrRestart(false, null, null, false);
    }

    public void init() {
        // Also uses restartLoader, replacing any loader under contenedorId.
        initOrRestart(false, null, null, false);
    }

    public void restart(boolean pedirFoco) {
        initOrRestart(pedirFoco, null, null, false);
    }

    /**
     * Limpia el campo de busqueda y notifica el cambio al adaptador de la lista
     * sin reiniciar el loader
     */
    public void cambioParcial() {
        // Clears the search and redraws rows from the current cursor without a new query.
        limpiarCampoBusqueda();
        mostrandoMensajeSinResultados = false;
        try {
            adaptadorLista.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Reinicia el loader del SimpleCursor asignando el valor definido para pedir foco
     *
     * @param pedirFoco
     * @param ordenTemporal
     * @param condicionTemporal
     * @param init
     */
    public void initOrRestart(boolean pedirFoco, String ordenTemporal, String condicionTemporal, boolean init) {
        // Reset even when a nested call is skipped, so the next empty result can show its toast
        // again.
        mostrandoMensajeSinResultados = false;

        //Evita que el restart se inicie más de una vez al mismo tiempo
        if (!reinicioEnProceso) {
            // The flag is raised and lowered within this one call, so it only blocks nested calls
            // made while this call runs. Clearing the field fires the text watcher synchronously,
            // which reaches realizarBusqueda and from there can reach initOrRestart.
            reinicioEnProceso = true;
            //Si no se establece el permitir valor inicial, se limpia el campo de busqueda
            if (!permitirValorInicial) {
                if (!filtrar) {
                    limpiarCampoBusqueda();
                }
            }

            //restablece las historialPosiciones
            historialPosiciones = new ArrayList<String>();
            //Define la necesidad de volver a pedir foco para el campo de busqueda al reiniciar
            this.pedirFoco = pedirFoco;
            //los posibles parámetros para evaluar las consultas.
            Bundle bundle = new Bundle();
            // When a filter dialog has set condicionAdicional, getCondicion() and
            // condicionTemporal are ANDed onto it. Otherwise condicionTemporal replaces
            // getCondicion() rather than being combined with it.
            if (condicionAdicional != null) {
                String condicion = condicionAdicional;
                if (!Util.isEmptyValidation(getCondicion())) {
                    condicion += " AND " + getCondicion();
                }
                //Condicion para ordenamiento de filtros
                if (!Util.isEmptyValidation(condicionTemporal)) {
                    condicion += " AND " + condicionTemporal;
                }

                bundle.putString("CONDICION", condicion);
            } else {
                bundle.putString("CONDICION", condicionTemporal == null ? getCondicion() : condicionTemporal);
            }

            // These literal keys must stay equal to CONDICION, TABLA, COLUMNAS, ORDEN and LIMITE,
            // which onCreateLoader reads back.
            bundle.putString("TABLA", getTabla());
            bundle.putStringArray("COLUMNAS", getColumnas());
            // An explicit order replaces getOrdenamiento(). Filter searches pass the search column
            // here.
            bundle.putString("ORDEN", ordenTemporal == null ? getOrdenamiento() : ordenTemporal);
            // Sent as text and parsed back as an integer in onCreateLoader.
            bundle.putString("LIMITE", getLimite() + "");

            if (init) {
                // initLoader reuses a loader already registered under contenedorId and ignores the
                // new bundle. restartLoader discards that loader and queries again with this
                // bundle. The loader id is contenedorId, so two adapters in one activity need
                // different ids.
                getFragmentActivity().getSupportLoaderManager().initLoader(contenedorId, bundle, this);
            } else {
                getFragmentActivity().getSupportLoaderManager().restartLoader(contenedorId, bundle, this);
            }
            //Reestablece el valor para la siguiente consulta
            reinicioEnProceso = false;
        }
    }

    /**
     * Define el adaptador base de la lista.
     * Sobreescribir o valorar remplazar este metodo.
     */
    protected SimpleCursorAdapter getAdaptador() {
        //define el adaptador asociando el cursor con el fragmento de vista para las columnas.
        //define sus parametros de despliegue
        if (adaptadorLista == null) {
            //Genera un arreglo con los identificadores para los textview a llenar con la
            // información de cada columna
            generarLayoutContenedorElementos();
            // A child layout binds the visible columns to the child's ids. The generic layout
            // binds every selectable column in opcionesVisibilidad to
            // identificadoresContenedorTotal. This from/to pairing is fixed once here, so later
            // visibility changes act only through the widths, labels and row visibility that
            // bindView applies.
            if (layoutContenedorElemento != R.layout.custom_simplecursor_list_item_client) {
                opcionesVisibilidad = columnasMostrar;
                identificadoresContenedorTotal = identificadoresContenedorElemento;
            }

            //Define el adaptador de la lista con todo el detalle de las columnas e identificadores
            adaptadorLista = new SimpleCursorAdapter(getContext(),
                    layoutContenedorElemento,
                    null,
                    opcionesVisibilidad,
                    identificadoresContenedorTotal,
                    Integer.MIN_VALUE) {
                @Override
                public void bindView(View view, Context context, Cursor cursor) {
                    try {
                        super.bindView(view, context, cursor);
                    } catch (Exception x) {

                    }

                    /*
                     * La barra de navegacion puede aparecer o no en la instancia
                     * de esta implementacion del adaptador. Si aparece y la fila es
                     * la posicion actual, se aplica el color de seleccion.
                     */
                    if (mostrarBarraNavegacion
                            && getBarraNavegacion().getCurrentPosition() == cursor.getPosition()) {
                        // On the selected row the subclass hook runs before the background call
                        // below, and on other rows after the white background call. Whatever the
                        // hook sets can therefore be overwritten by that call on the selected row,
                        // but not on the others.
                        implementacionSobreItemCargadoSeleccionado(view,
                                context, cursor);
                        Util.setCustomBackgroundStyleInAllTextViewInsideView(
                                view, colorSeleccion);
                    } else {
                        //Se coloca el fondo por defecto solo en la vista actual
                        Util.setCustomBackgroundStyleInAllTextViewInsideView(
                                view, Color.WHITE);
                        implementacionSobreItemCargado(view, context, cursor);
                    }

                    if (layoutContenedorElemento == R.layout.custom_simplecursor_list_item_client) {
                        //Realiza el cambio de ancho de las columnas de acuerdo a la lista de anchos definida.
                        Util.setCustomWidthInAllTextViewInsideView(
                                view,
                                anchoColumnasMostrar,
                                identificadoresContenedorElemento,
                                identificadoresParaEtiquetar);

                        // columnasParaEtiquetar and identificadoresParaEtiquetar are built with
                        // the same length. Entry i of the first is the text for the view id at
                        // entry i of the second.
                        if (columnasParaEtiquetar != null) {
                            for (int i = 0; i < columnasParaEtiquetar.length; i++) {
                                TextView contenedorLabel = (TextView) view.findViewById(identificadoresParaEtiquetar[i]);
                                contenedorLabel.setText(columnasParaEtiquetar[i] == null ? "" : columnasParaEtiquetar[i]);
                            }
                        }

                        LinearLayout linea2;
                        LinearLayout linea3;
                        LinearLayout linea4;
                        LinearLayout linea5;
                        LinearLayout linea6;

                        int contadorFil = 1;
                        // filasVisibles lists the row of every visible column in quotes, as in
                        // "'1','1','2',". The quotes make each test match a whole row number.
                        if (filasVisibles.contains("'2'")) {
                            contadorFil++;
                            linea2 = (LinearLayout) view.findViewById(R.id.ly_custom_simplecursor_linea2);
                            linea2.setVisibility(View.VISIBLE);
                            // Each shown line is placed below the line before it, so lines stack
                            // in order 2 to 6.
                            android.widget.RelativeLayout.LayoutParams layMiddle = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layMiddle.addRule(RelativeLayout.BELOW, R.id.ly_custom_simplecursor_linea1);

                            linea2.setLayoutParams(layMiddle);
                        } else {
                            linea2 = (LinearLayout) view.findViewById(R.id.ly_custom_simplecursor_linea2);
                            linea2.setVisibility(View.GONE);
                        }

                        if (filasVisibles.contains("'3'")) {
                            contadorFil++;
                            linea3 = (LinearLayout) view.findViewById(R.id.ly_custom_simplecursor_linea3);
                            linea3.setVisibility(View.VISIBLE);
                            android.widget.RelativeLayout.LayoutParams layMiddle = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layMiddle.addRule(RelativeLayout.BELOW, R.id.ly_custom_simplecursor_linea2);

                            linea3.setLayoutParams(layMiddle);
                        } else {
                            linea3 = (LinearLayout) view.findViewById(R.id.ly_custom_simplecursor_linea3);
                            linea3.setVisibility(View.GONE);
                        }

                        if (filasVisibles.contains("'4'")) {
                            contadorFil++;
                            linea4 = (LinearLayout) view.findViewById(R.id.ly_custom_simplecursor_linea4);
                            linea4.setVisibility(View.VISIBLE);
                            android.widget.RelativeLayout.LayoutParams layMiddle = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layMiddle.addRule(RelativeLayout.BELOW, R.id.ly_custom_simplecursor_linea3);

                            linea4.setLayoutParams(layMiddle);
                        } else {
                            linea4 = (LinearLayout) view.findViewById(R.id.ly_custom_simplecursor_linea4);
                            linea4.setVisibility(View.GONE);
                        }

                        if (filasVisibles.contains("'5'")) {
                            contadorFil++;
                            linea5 = (LinearLayout) view.findViewById(R.id.ly_custom_simplecursor_linea5);
                            linea5.setVisibility(View.VISIBLE);
                            android.widget.RelativeLayout.LayoutParams layMiddle = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layMiddle.addRule(RelativeLayout.BELOW, R.id.ly_custom_simplecursor_linea4);

                            linea5.setLayoutParams(layMiddle);
                        } else {
                            linea5 = (LinearLayout) view.findViewById(R.id.ly_custom_simplecursor_linea5);
                            linea5.setVisibility(View.GONE);
                        }

                        if (filasVisibles.contains("'6'")) {
                            contadorFil++;
                            linea6 = (LinearLayout) view.findViewById(R.id.ly_custom_simplecursor_linea6);
                            linea6.setVisibility(View.VISIBLE);
                            android.widget.RelativeLayout.LayoutParams layMiddle = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layMiddle.addRule(RelativeLayout.BELOW, R.id.ly_custom_simplecursor_linea5);

                            linea6.setLayoutParams(layMiddle);
                        } else {
                            linea6 = (LinearLayout) view.findViewById(R.id.ly_custom_simplecursor_linea6);
                            linea6.setVisibility(View.GONE);
                        }

                        if (contadorFil > 1 && contadorFil < 4) {
                            LinearLayout extension = (LinearLayout) view.findViewById(R.id.ly_custom_simplecursor_extension);
                            extension.setVisibility(View.VISIBLE);
                        } else {
                            LinearLayout extension = (LinearLayout) view.findViewById(R.id.ly_custom_simplecursor_extension);
                            extension.setVisibility(View.GONE);
                        }
                    }
                }
            };
        }
        return adaptadorLista;
    }

    /**
     * Modifica el layout para generar cambios en la cantidad de columnas mostradas del listview
     */

    protected SimpleCursorAdapter modificarVisibilidadEnAdaptador() {
        //Genera un arreglo con los identificadores para los textview a llenar con la
        // información de las columnas seleccionadas
        generarLayoutContenedorElementos();

        //Notifica el cambio del SimpleCursorAdapter para generar cambio visuales en el ListView
        adaptadorLista.notifyDataSetChanged();
        // Recomputes visible ids, widths, labels and rows, then redraws. The query and the column
        // binding stay the same.
        return adaptadorLista;
    }

    /**
     * Define el contenedor de elementos para el layout del listview y los identificadores de las
     * columnas de la consulta basada en las columnas definidas para mostrar.
     */
    protected void generarLayoutContenedorElementos() {
        // A negative item layout selects the generic layout, whose arrays are cached in
        // preferences. Otherwise the child supplies the layout and the ids.
        if (layoutContenedorItemLista() < 0) {
            //Se llama al metodo para generar las opciones Visibles por defecto basado en las caracteristica del hijo.
            if (!opcionesVisiblesGeneradas) {
                // The full column map is built once per instance.
                generarLayoutContenedorVisibilidadTotal();
            }
            //Si la definición el adaptador para las columnas seleccionadas no esta definida, se procede a definirla
            if (!PreferencesUtils.checkPrefValue("DEFINICION_VISIBILIDAD_MOSTRAR_" +
                    this.getTabla() + "_" + Util.array2StringConverter(columnasMostrar), "yes")) {
                // The cache key joins the table and the joined visible columns, so each distinct
                // column selection is computed once and then read back from preferences.
                int[] identificadoresContenedorElementoDepurar = null;
                int limite = 0;

                filasVisibles = "";

                //Se define el limite de columnas a definir basado en la cantidad de columnas definidas por visualizar
                if (columnasMostrar.length > 10) {
                    // At most the first ten visible columns are laid out.
                    limite = 10;
                } else {
                    limite = columnasMostrar.length;
                }
                String[] columnasParaEtiquetarDepurar = new String[limite];
                int[] identificadoresParaEtiquetarDepurar = new int[limite];

                identificadoresContenedorElementoDepurar = new int[limite];
                int[] anchoColumnasMostrarDepurar = new int[limite];

                //Contador para evitar que el arreglo sea tan grande
                int contadorCapacidad = 0;
                //Contador de etiquetas para registrar las etiquetas definidas
                int contadorEtiquetas = 0;
                //Contador para registrar los anchos de las columnas de la primera fila
                int contadorPF = 0;

                int llave;
                for (int i = 0; i < limite; i++) {
                    int ancho = 30;
                    //Acude al arreglo que contiene los valores definidos por defecto y toma el valor basado en la llave
                    llave = anchoColumnasCompletoN == null ? -1 : buscarLlave(anchoColumnasCompletoN, columnasMostrar[i]);

                    if (llave >= 0) {
                        ancho = Integer.valueOf(anchoColumnasCompletoV.get(llave));
                    }

                    //Obtiene la referencia de la columna en el detalle completo de las columnas
                    String detalle = mapaColumnasCompletoV.get(buscarLlave(mapaColumnasCompletoN, columnasMostrar[i]));
                    // A column that generarLayoutContenedorVisibilidadTotal did not place has no
                    // map entry. buscarLlave gives -1 and SparseArray.get(-1) returns null, so
                    // that column is skipped.
                    if (detalle != null) {
                        String[] detalles = detalle.split(",");
                        filasVisibles = filasVisibles + "'" + detalles[0] + "',";

                        // detalles holds row, label id and view id. A label id of "0" means the
                        // column gets no label.
                        identificadoresContenedorElementoDepurar[i] = Integer.valueOf(detalles[2]);
                        //Comprueba si el campo pide realmente ser etiquetado o no
                        if (!detalles[1].equals("0")) {
                            identificadoresParaEtiquetarDepurar[contadorEtiquetas] = Integer.valueOf(detalles[1]);
                            columnasParaEtiquetarDepurar[contadorEtiquetas] = buscarLabelPorNombreCampo(columnasMostrar[i]);
                            contadorEtiquetas++;
                        } else {
                            identificadoresParaEtiquetarDepurar[contadorEtiquetas] = Integer.valueOf(detalles[1]);
                        }

                        // Only row-1 columns contribute widths. anchoColumnasMostrar is therefore
                        // shorter than identificadoresContenedorElemento whenever other rows are
                        // used.
                        if (detalles[0].equals("1")) {
                            anchoColumnasMostrarDepurar[contadorPF] = ancho;
                            contadorPF++;
                        }
                        contadorCapacidad++;
                    }
                }

                //Ajusta el arreglo con la capacidad adecuada
                if (contadorCapacidad > 0) {
                    // If no visible column had a layout entry, the previous arrays are kept
                    // unchanged.
                    identificadoresContenedorElemento = new int[contadorCapacidad];
                    anchoColumnasMostrar = new int[contadorPF];

                    System.arraycopy(identificadoresContenedorElementoDepurar, 0, identificadoresContenedorElemento, 0, contadorCapacidad);
                    System.arraycopy(anchoColumnasMostrarDepurar, 0, anchoColumnasMostrar, 0, contadorPF);
                }

                //Ajusta el arreglo de columnas para etiquetas
                if (contadorEtiquetas > 0) {
                    columnasParaEtiquetar = new String[contadorEtiquetas];
                    identificadoresParaEtiquetar = new int[contadorEtiquetas];

                    System.arraycopy(columnasParaEtiquetarDepurar, 0, columnasParaEtiquetar, 0, contadorEtiquetas);
                    System.arraycopy(identificadoresParaEtiquetarDepurar, 0, identificadoresParaEtiquetar, 0, contadorEtiquetas);
                }

                // Example: visible codigo, nombre and saldo, with saldo placed on row 2, give
                // three view ids, widths for codigo and nombre only, one label for saldo, and
                // filasVisibles "'1','1','2',". The "yes" marker is stored together with the
                // arrays, so the else branch can read them back.
                PreferencesUtils.setPreference(
                        "DEFINICION_VISIBILIDAD_MOSTRAR_" +
                                this.getTabla() + "_" + Util.array2StringConverter(columnasMostrar), "yes");

                PreferencesUtils.setPreference(
                        "DEFINICION_VISIBILIDAD_MOSTRAR_" +
                                this.getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_IDSCONTENEDOR",
                        Util.array2StringConverter(identificadoresContenedorElemento));

                PreferencesUtils.setPreference(
                        "DEFINICION_VISIBILIDAD_MOSTRAR_" +
                                this.getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_ANCHOCOLUMNAS",
                        Util.array2StringConverter(anchoColumnasMostrar));

                PreferencesUtils.setPreference(
                        "DEFINICION_VISIBILIDAD_MOSTRAR_" +
                                this.getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_COLUMNASETIQUETA",
                        Util.array2StringConverter(columnasParaEtiquetar));

                PreferencesUtils.setPreference(
                        "DEFINICION_VISIBILIDAD_MOSTRAR_" +
                                this.getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_IDSETIQUETA",
                        Util.array2StringConverter(identificadoresParaEtiquetar));

                PreferencesUtils.setPreference(
                        "DEFINICION_VISIBILIDAD_MOSTRAR_" +
                                this.getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_FILASVISIBLES",
                        filasVisibles);
            } else {
                //leer de preferencias los identificadores definidos para el objeto.
                identificadoresContenedorElemento =
                        Util.string2ArrayIntConverter(PreferencesUtils.getPreference(
                                "DEFINICION_VISIBILIDAD_MOSTRAR_" +
                                        this.getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_IDSCONTENEDOR"));

                anchoColumnasMostrar =
                        Util.string2ArrayIntConverter(PreferencesUtils.getPreference(
                                "DEFINICION_VISIBILIDAD_MOSTRAR_" +
                                        this.getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_ANCHOCOLUMNAS"));

                columnasParaEtiquetar =
                        Util.string2ArrayConverter(PreferencesUtils.getPreference(
                                "DEFINICION_VISIBILIDAD_MOSTRAR_" +
                                        this.getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_COLUMNASETIQUETA"));

                identificadoresParaEtiquetar =
                        Util.string2ArrayIntConverter(PreferencesUtils.getPreference(
                                "DEFINICION_VISIBILIDAD_MOSTRAR_" +
                                        this.getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_IDSETIQUETA"));

                filasVisibles =
                        PreferencesUtils.getPreference(
                                "DEFINICION_VISIBILIDAD_MOSTRAR_" +
                                        this.getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_FILASVISIBLES");
            }
        } else {
            //Llama al metodo correspondiente del hijo para definir el layout del item para la lista
            layoutContenedorElemento = layoutContenedorItemLista();

            //Definido desde el hijo
            identificadoresContenedorElemento = identificadoresItemsLayout();
        }
    }

    /**
     * Assigns every selectable column in opcionesVisibilidad, at most ten, to a view of the
     * generic item layout. The result is cached in preferences per table and set of visible
     * columns.
     */
    protected void generarLayoutContenedorVisibilidadTotal() {
        //Se define que ya se creó el layout para evitar repetidos metodos
        opcionesVisiblesGeneradas = true;
        //Método donde se define el ancho de las columnas de cada fila de la vista personalizada
        if (layoutContenedorItemLista() < 0) {
            //Llama al metodo para generar la vista basica y busca los identificadores necesarios
            layoutContenedorElemento = R.layout.custom_simplecursor_list_item_client;

            String mapaColumnasCompletoString = "";

            //Si no se ha generado antes el nivel de visibilidad se procede a su generación
            if (!PreferencesUtils.checkPrefValue("DEFINICION_VISIBILIDAD_" +
                            this.getTabla() + "_" + Util.array2StringConverter(columnasMostrar),
                    "yes")) {
                //Requiere que estos identificadores sean realmente las columnas a mostrar
                int[] identificadoresCompletosFila1 = {
                        R.id.tv_custom_simplecursor_campo1,
                        R.id.tv_custom_simplecursor_campo2,
                        R.id.tv_custom_simplecursor_campo3,
                        R.id.tv_custom_simplecursor_campo4,
                        R.id.tv_custom_simplecursor_campo5,
                        R.id.tv_custom_simplecursor_campo0
                };
                int[] identificadoresCompletosFila2 = {
                        R.id.tv_custom_simplecursor_campo6,
                };
                int[] identificadoresCompletosFila3 = {
                        R.id.tv_custom_simplecursor_campo7,
                };
                int[] identificadoresCompletosFila4 = {
                        R.id.tv_custom_simplecursor_campo8,
                };
                int[] identificadoresCompletosFila5 = {
                        R.id.tv_custom_simplecursor_campo9,
                };
                int[] identificadoresCompletosFila6 = {
                        R.id.tv_custom_simplecursor_campo10,
                };

                //requiere que estos identificadores sean realmente las etiquetas de las columnas a mostrar
                int[] identificadoresLabelCompletosFila2 = {
                        R.id.tv_custom_simplecursor_label_campo6,
                };
                int[] identificadoresLabelCompletosFila3 = {
                        R.id.tv_custom_simplecursor_label_campo7,
                };
                int[] identificadoresLabelCompletosFila4 = {
                        R.id.tv_custom_simplecursor_label_campo8,
                };
                int[] identificadoresLabelCompletosFila5 = {
                        R.id.tv_custom_simplecursor_label_campo9,
                };
                int[] identificadoresLabelCompletosFila6 = {
                        R.id.tv_custom_simplecursor_label_campo10,
                };

                int[] identificadoresContenedorElementoDepurar = null;

                int limite = 0;

                //Se define el limite de columnas a definir basado en la cantidad de columnas definidas por visualizar
                if (opcionesVisibilidad.length > 10) {
                    limite = 10;
                } else {
                    limite = opcionesVisibilidad.length;
                }
                identificadoresContenedorElementoDepurar = new int[limite];

                //Definimos valores para el calculo de las columnas y saltos para ajuste de lineas
                int maximoFila = 0;
                // Tablets allow 140 width units per row, phones 100.
                if (Configuracion.dispositivoPantallaAmplia) {
                    maximoFila = SUMA_MAXIMA_ANCHO_TABLET;
                } else {
                    maximoFila = SUMA_MAXIMA_ANCHO_CELULAR;
                }

                int sumatoriaFila = 0;
                int fila = 1;
                int contadorEnFila = -1;
                int contadorCapacidad = 0;
                // Row 1 has six slots (indices 0 to 5). contadorEnFila starts at -1 so the first
                // column lands in slot 0.
                int contadorMaximoEnFila = identificadoresCompletosFila1.length - 1;
                int ancho = 0;
                int llave = 0;

                //Se valida si no se han definido los anchos
                if (anchoColumnasCompletoV == null) {
                    //si no esta definido se crea un objeto vacio para su posterior proceso
                    anchoColumnasCompletoV = new SparseArray<String>();
                    // Empty maps make every width lookup miss, so each column counts as 30.
                    anchoColumnasCompletoN = new SparseArray<String>();
                }

                // Packing example with every width 30 on a phone (maximum 100). Columns 1 to 3
                // fill row 1 with a sum of 90. Column 4 would make 120, so it opens row 2. Each
                // later column takes rows 3 to 6, and the ninth breaks out. That places eight
                // columns; a tablet (maximum 140) fits four in row 1 and places nine.
                for (int i = 0; i < limite; i++) {
                    ancho = 30;
                    //Acude al arreglo que contiene los valores definidos por defecto y toma el valor basado en la llave
                    llave = buscarLlave(anchoColumnasCompletoN, opcionesVisibilidad[i]);

                    if (llave >= 0) {
                        ancho = Integer.valueOf(anchoColumnasCompletoV.get(llave));
                        //Limita el ancho al maximo permitido por fila
                        if (ancho > maximoFila) {
                            // Clamped one below the row maximum, e.g. 150 on a phone becomes 99,
                            // so a single column still fits in a row alone.
                            ancho = maximoFila - 1;
                        }
                    }

                    //El caso del ancho excede simpre el limite por fila
                    if ((sumatoriaFila + ancho) > maximoFila) {
                        // The overflowing column opens a new row and restarts the running sum with
                        // its own width. Setting contadorMaximoEnFila to 0 makes rows 2 to 6 hold
                        // one column each.
                        fila++;
                        contadorEnFila = 0;
                        sumatoriaFila = ancho;
                        contadorMaximoEnFila = 0;
                    } else {
                        //el caso del ancho no excede el limite por fila
                        if (contadorEnFila >= contadorMaximoEnFila) {
                            // A row already at its slot count moves on without touching
                            // sumatoriaFila, so the sum from the last overflow carries into later
                            // checks.
                            contadorEnFila = 0;
                            fila++;
                            contadorMaximoEnFila = 0;
                        } else {
                            contadorEnFila++;
                            sumatoriaFila += ancho;
                        }
                    }

                    // Only six rows of view ids are defined above. Columns past the sixth row are
                    // dropped, and contadorCapacidad stops counting there.
                    if (fila > 6) {
                        break;
                    }

                    contadorCapacidad++;
                    switch (fila) {
                        case 1:
                            identificadoresContenedorElementoDepurar[i] = identificadoresCompletosFila1[contadorEnFila];
                            // Keys start at 1 here and at 0 in the cached branch below. All
                            // lookups go through buscarLlave by value, so only the pairing of N
                            // and V under the same key matters.
                            mapaColumnasCompletoN.append(contadorCapacidad,
                                    opcionesVisibilidad[i]);
                            // The value is "row,labelId,viewId". Row 1 has no label views, hence
                            // the 0 that generarLayoutContenedorElementos reads as "no label".
                            mapaColumnasCompletoV.append(contadorCapacidad,
                                    fila +
                                            DELIMITADOR_VALOR_MAPA + 0 +
                                            DELIMITADOR_VALOR_MAPA + identificadoresCompletosFila1[contadorEnFila]);

                            // Each column is serialized as [name-row,label,view], e.g.
                            // "[codigo-1,0,<view id>][saldo-2,<label id>,<view id>]". Column names
                            // must not contain '-', "][" or DELIMITADOR_LISTA for the decoding
                            // below to split them back.
                            mapaColumnasCompletoString += "[" + opcionesVisibilidad[i] +
                                    "-" + fila +
                                    DELIMITADOR_VALOR_MAPA + 0 +
                                    DELIMITADOR_VALOR_MAPA + identificadoresCompletosFila1[contadorEnFila] + "]";
                            break;
                        case 2:
                            identificadoresContenedorElementoDepurar[i] = identificadoresCompletosFila2[contadorEnFila];
                            mapaColumnasCompletoN.append(contadorCapacidad,
                                    opcionesVisibilidad[i]);
                            mapaColumnasCompletoV.append(contadorCapacidad,
                                    fila +
                                            DELIMITADOR_VALOR_MAPA + identificadoresLabelCompletosFila2[contadorEnFila] +
                                            DELIMITADOR_VALOR_MAPA + identificadoresCompletosFila2[contadorEnFila]);

                            mapaColumnasCompletoString += "[" + opcionesVisibilidad[i] +
                                    "-" + fila +
                                    DELIMITADOR_VALOR_MAPA + identificadoresLabelCompletosFila2[contadorEnFila] +
                                    DELIMITADOR_VALOR_MAPA + identificadoresCompletosFila2[contadorEnFila] + "]";
                            break;
                        case 3:
                            identificadoresContenedorElementoDepurar[i] = identificadoresCompletosFila3[contadorEnFila];
                            mapaColumnasCompletoN.append(contadorCapacidad,
                                    opcionesVisibilidad[i]);
                            mapaColumnasCompletoV.append(contadorCapacidad,
                                    fila + DELIMITADOR_VALOR_MAPA +
                                            identificadoresLabelCompletosFila3[contadorEnFila] +
                                            DELIMITADOR_VALOR_MAPA + identificadoresCompletosFila3[contadorEnFila]);

                            mapaColumnasCompletoString += "[" + opcionesVisibilidad[i] +
                                    "-" + fila +
                                    DELIMITADOR_VALOR_MAPA + identificadoresLabelCompletosFila3[contadorEnFila] +
                                    DELIMITADOR_VALOR_MAPA + identificadoresCompletosFila3[contadorEnFila] + "]";
                            break;
                        case 4:
                            identificadoresContenedorElementoDepurar[i] = identificadoresCompletosFila4[contadorEnFila];
                            mapaColumnasCompletoN.append(contadorCapacidad,
                                    opcionesVisibilidad[i]);
                            mapaColumnasCompletoV.append(contadorCapacidad,
                                    fila + DELIMITADOR_VALOR_MAPA +
                                            identificadoresLabelCompletosFila4[contadorEnFila] +
                                            DELIMITADOR_VALOR_MAPA + identificadoresCompletosFila4[contadorEnFila]);

                            mapaColumnasCompletoString += "[" + opcionesVisibilidad[i] +
                                    "-" + fila +
                                    DELIMITADOR_VALOR_MAPA + identificadoresLabelCompletosFila4[contadorEnFila] +
                                    DELIMITADOR_VALOR_MAPA + identificadoresCompletosFila4[contadorEnFila] + "]";
                            break;
                        case 5:
                            identificadoresContenedorElementoDepurar[i] = identificadoresCompletosFila5[contadorEnFila];
                            mapaColumnasCompletoN.append(contadorCapacidad,
                                    opcionesVisibilidad[i]);
                            mapaColumnasCompletoV.append(contadorCapacidad,
                                    fila + DELIMITADOR_VALOR_MAPA +
                                            identificadoresLabelCompletosFila5[contadorEnFila] +
                                            DELIMITADOR_VALOR_MAPA + identificadoresCompletosFila5[contadorEnFila]);

                            mapaColumnasCompletoString += "[" + opcionesVisibilidad[i] +
                                    "-" + fila +
                                    DELIMITADOR_VALOR_MAPA + identificadoresLabelCompletosFila5[contadorEnFila] +
                                    DELIMITADOR_VALOR_MAPA + identificadoresCompletosFila5[contadorEnFila] + "]";
                            break;
                        case 6:
                            identificadoresContenedorElementoDepurar[i] = identificadoresCompletosFila6[contadorEnFila];
                            mapaColumnasCompletoN.append(contadorCapacidad,
                                    opcionesVisibilidad[i]);
                            mapaColumnasCompletoV.append(contadorCapacidad,
                                    fila + DELIMITADOR_VALOR_MAPA +
                                            identificadoresLabelCompletosFila6[contadorEnFila] +
                                            DELIMITADOR_VALOR_MAPA + identificadoresCompletosFila6[contadorEnFila]);

                            mapaColumnasCompletoString += "[" + opcionesVisibilidad[i] +
                                    "-" + fila +
                                    DELIMITADOR_VALOR_MAPA + identificadoresLabelCompletosFila6[contadorEnFila] +
                                    DELIMITADOR_VALOR_MAPA + identificadoresCompletosFila6[contadorEnFila] + "]";
                            break;
                        default:
                            break;
                    }
                }

                // There are fewer entries than limite only when the row limit broke the loop. The
                // filled entries are always the leading ones, so a prefix copy keeps them all.
                if (contadorCapacidad < limite) {
                    identificadoresContenedorTotal = new int[contadorCapacidad];

                    System.arraycopy(identificadoresContenedorElementoDepurar,
                            0,
                            identificadoresContenedorTotal,
                            0,
                            contadorCapacidad);
                } else {
                    identificadoresContenedorTotal = identificadoresContenedorElementoDepurar;
                }
                PreferencesUtils.setPreference(
                        "DEFINICION_VISIBILIDAD_" +
                                this.getTabla() + "_" + Util.array2StringConverter(columnasMostrar), "yes");

                PreferencesUtils.setPreference(
                        "DEFINICION_VISIBILIDAD_" +
                                this.getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_IDSCONTENEDOR",
                        Util.array2StringConverter(identificadoresContenedorTotal));

                PreferencesUtils.setPreference(
                        "DEFINICION_VISIBILIDAD_" +
                                this.getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_MAPACOMPLETO",
                        mapaColumnasCompletoString);
            } else {
                //Leer el string de las columnas definidas con la preferencia de sharedpreferences
                mapaColumnasCompletoV = new SparseArray<String>();
                // Both maps are rebuilt from the cached string, with keys starting at 0.
                mapaColumnasCompletoN = new SparseArray<String>();
                //Obtiene los identificadores para el contenedor
                identificadoresContenedorTotal =
                        Util.string2ArrayIntConverter(PreferencesUtils.getPreference(
                                "DEFINICION_VISIBILIDAD_" +
                                        this.getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_IDSCONTENEDOR"));

                //Obtiene un String para recibir los datos del SharedPreferences para las columnas completas
                mapaColumnasCompletoString =
                        PreferencesUtils.getPreference(
                                "DEFINICION_VISIBILIDAD_" +
                                        this.getTabla() + "_" + Util.array2StringConverter(columnasMostrar) + "_MAPACOMPLETO");

                //Manipula el arreglo para descomprimir la informacion de las columnas
                String temp = mapaColumnasCompletoString.substring(1, mapaColumnasCompletoString.length() - 1);
                // Once the outer brackets are cut, "][" becomes DELIMITADOR_LISTA so each column
                // entry can be split apart.
                temp = temp.replace("][", DELIMITADOR_LISTA);

                //Los separa por item
                String[] valores = temp.split(DELIMITADOR_LISTA);

                int contador = 0;
                String[] vals = null;
                //Reconstruye el contenido de los mapas con las columnas completas y sus datos
                for (String valor : valores) {
                    // vals[0] is the column name and vals[1] the "row,label,view" string.
                    vals = valor.split("-");
                    mapaColumnasCompletoN.append(contador,
                            vals[0]);

                    mapaColumnasCompletoV.append(contador,
                            vals[1]);
                    contador++;
                }
            }
        } else {
            //Llama al metodo para establecer los identificadores personalizados.
            layoutContenedorElemento = layoutContenedorItemLista();

            //Establecer los nuevos identificadores para los contenedores de elementos de la lista.
            identificadoresContenedorTotal = identificadoresItemsLayout();
        }
    }

    /**
     * Retorna la barra de navegacion
     *
     * @return
     */
    public BarraNavegacionCompleta getBarraNavegacion() {
        return barraNavegacion;
    }

    /**
     * Retorna la lista de vistas
     *
     * @return
     */
    public ListView getLista() {
        return lista;
    }

    /**
     * Retorna la referencia de la actividad principal
     *
     * @return
     */
    public FragmentActivity getFragmentActivity() {
        return actividad;
    }
    //</editor-fold>

    //<editor-fold desc="Override SimpleCursor.LoaderCallbacks">

    /**
     * Inicia el loader de datos.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String select = null;
        String tableName = null;
        String order = null;
        String limit = null;
        String[] projection = null;
        if (args != null) {
            select = args.getString(CONDICION);
            order = args.getString(ORDEN);
            tableName = args.getString(TABLA);
            limit = args.getString(LIMITE);

            String[] columnas = args.getStringArray(COLUMNAS);

            String tablaId = "";
            // The table string may list joined tables separated by commas, and the first one
            // qualifies _id. Example: "cliente,ruta" gives "cliente._id". CursorAdapter needs an
            // _id column, so it always leads the projection.
            if (tableName.contains(",")) {
                tablaId = tableName.substring(0, tableName.indexOf(","));
            } else {
                tablaId = tableName;
            }

            //Se agrega el identificador de la tabla principal a la consulta
            String columnasAgregar = tablaId + "._id";

            //Campos necesarios para la consulta de busqueda
            boolean encontro = false;
            for (String valoresBusqueda : opcionesLista) {
                String[] valoresDetalle = valoresBusqueda.split(DELIMITADOR_LISTA)[1].split(DELIMITADOR_VALOR_MAPA);
                encontro = false;
                for (String tem : columnas) {
                    // A column counts as present when it is listed plainly or as the alias of an
                    // "expr AS name" entry, so aliased search columns are not added a second time.
                    if (tem.equals(valoresDetalle[1]) || tem.endsWith(" AS " + valoresDetalle[1])) {
                        encontro = true;
                        break;
                    }
                }

                if (!encontro) {
                    if (Util.isEmptyValidation(columnasAgregar)) {
                        columnasAgregar = valoresDetalle[1];
                    } else {
                        columnasAgregar += "," + valoresDetalle[1];
                    }
                }
            }

            //Campos necesarios para mostrar
            if (opcionesVisibilidad != null) {
                for (String colum : opcionesVisibilidad) {
                    encontro = false;
                    for (String tem : columnas) {
                        if (tem.equals(colum) || tem.endsWith(" AS " + colum)) {
                            encontro = true;
                            break;
                        }
                    }

                    if (!encontro) {
                        if (Util.isEmptyValidation(columnasAgregar)) {
                            columnasAgregar = colum;
                        } else {
                            columnasAgregar += "," + colum;
                        }
                    }
                }
            }

            //Condición para evitar que se acumulen los valores.
            if (Util.isEmptyValidation(columnasAgregar)) {
                projection = columnas;
            } else {
                for (String tem : columnas) {
                    columnasAgregar += "," + tem;
                }
                // The final projection is the added columns first, then every getColumnas entry.
                // Example: _id plus a missing search column saldo, with columns codigo,nombre,
                // gives cliente._id,saldo,codigo,nombre. Splitting on ',' means no projection
                // entry may itself contain a comma.
                projection = columnasAgregar.split(",");
            }
        }
        String orderS = Util.isEmptyValidation(order) ? "" : order;
        // The limit travels in the sort-order argument because CursorLoader has no separate limit
        // parameter. It is added only for values from 1 to 900. Example: order "nombre" with limit
        // 50 gives "nombre LIMIT 50"; with limit 0 or 1000 it stays "nombre"; with no order it
        // becomes "LIMIT 50" after the trim.
        orderS += (Integer.valueOf(limit) >= 1 && Integer.valueOf(limit) <= 900 ? " LIMIT " + limit
                : "");

        orderS = orderS.trim();

        if (Util.isEmptyValidation(orderS)) {
            // null lets the provider use its own default order.
            orderS = null;
        }

        // Se arma el query usando el CursorLoader.
        Uri uri = Uri.parse("content://"
                + BasicContentProviderForCursorLoader
                .getContentProviderName() + "/" + tableName);
        // The table string becomes the last path segment of the provider URI.
        return new CursorLoader(getFragmentActivity(), uri, projection,
                select, null, orderS);
    }

    /**
     * Método que se ejecuta al terminar de cargar los datos desde la base de datos.
     */
    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        //Asigna el cursor al adaptador solo si tiene resultados
        if (data.getCount() > 0) {
            // Only a non-empty result is swapped in. After an empty result the adapter keeps its
            // previous cursor, which the loader may already have closed, so readers such as
            // getPosicionIndicador test isClosed(). swapCursor does not close the cursor it
            // replaces.
            getAdaptador().swapCursor(data);
        }

        getFragmentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Aplica los cambios esperados despues de cargar el cursor.
                lista.post(getPostConteoLista(data.getCount()));

                //Se han modificado todas las vistas por lo cual se
                // realiza remove de todas para realizar el inserto de nuevos
                removeAllViews();

                RelativeLayout.LayoutParams layTop = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                layTop.addRule(ALIGN_PARENT_TOP);

                // The screen is rebuilt on each load. The search container goes at the top, the
                // list or no-results view below it and above the bar, and the bar at the bottom.
                if (mostrarBusqueda) {
                    addView(getContenedorBusqueda(), layTop);
                    RelativeLayout.LayoutParams layMiddle = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    layMiddle.addRule(RelativeLayout.BELOW,
                            getContenedorBusqueda().getId());

                    if (mostrarBarraNavegacion) {
                        layMiddle.addRule(RelativeLayout.ABOVE,
                                getBarraNavegacion()
                                        .getContenedorNavegacion().getId());
                    }

                    if (data.getCount() < 1) {
                        addView(getVistaSinResultados(), layMiddle);
                    } else {
                        if (!mostrarTitulos1) {
                            addView(getLista(), layMiddle);
                        } else {

                            layMiddle = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT);
                            layMiddle.addRule(RelativeLayout.BELOW,
                                    getContenedorBusqueda().getId());

                            RelativeLayout layoutTitulos = (RelativeLayout) LayoutInflater.from(
                                    getContext())
                                    .inflate(R.layout.custom_simplecursor_list_item_titulos, null);

                            //Obtener las referencias a los textview desde el layout
                            TextView titulo1tv = (TextView) layoutTitulos.findViewById(R.id.tv_custom_titulo_campo1);
                            TextView titulo2tv = (TextView) layoutTitulos.findViewById(R.id.tv_custom_titulo_campo2);
                            TextView titulo3tv = (TextView) layoutTitulos.findViewById(R.id.tv_custom_titulo_campo3);
                            TextView titulo4tv = (TextView) layoutTitulos.findViewById(R.id.tv_custom_titulo_campo4);
                            TextView titulo5tv = (TextView) layoutTitulos.findViewById(R.id.tv_custom_titulo_campo5);
                            TextView titulo0tv = (TextView) layoutTitulos.findViewById(R.id.tv_custom_titulo_campo0);


                            // Container 23 always shows exactly three titles, taken from keys 0 to
                            // 2 of both width maps.
                            if ((contenedorId + "").equals("23")) {
                                float valor = Float.valueOf(getAnchoColumnas().get(0));
                                titulo1tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                titulo1tv.setText(buscarLabelPorNombreCampo(
                                        getAnchoColumnasOrden().get(0)));

                                valor = Float.valueOf(getAnchoColumnas().get(1));
                                titulo2tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                titulo2tv.setText(buscarLabelPorNombreCampo(
                                        getAnchoColumnasOrden().get(1)));

                                valor = Float.valueOf(getAnchoColumnas().get(2));
                                titulo3tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                titulo3tv.setText(buscarLabelPorNombreCampo(
                                        getAnchoColumnasOrden().get(2)));

                                titulo4tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                titulo5tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                titulo0tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                            } else {
                                //verifica si es el contenedor de las productos o clientes
                                if (contenedorId < 9) {
                                    // Containers below 9 use fixed code and business titles. A
                                    // third title appears only when orden_visita is visible.
                                    float valor = Float.valueOf(getAnchoColumnas().get(0));
                                    titulo1tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                    titulo1tv.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_codigo));

                                    valor = Float.valueOf(getAnchoColumnas().get(1));
                                    titulo2tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                    titulo2tv.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_negocio));

                                    // Commas around the joined list make the test match whole
                                    // names. ",codigo,orden_visita," matches, ",orden_visita_x,"
                                    // does not.
                                    if ((
                                            DELIMITADOR_VALOR_MAPA +
                                                    Util.array2StringConverter(columnasMostrar) +
                                                    DELIMITADOR_VALOR_MAPA).contains(",orden_visita,")) {
                                        valor = Float.valueOf(getAnchoColumnas().get(2));
                                        titulo3tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                        titulo3tv.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_orden));
                                        titulo3tv.setGravity(Gravity.LEFT);

                                    } else {
                                        titulo3tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                    }

                                    titulo4tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                    titulo5tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                    titulo0tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                } else {
                                    // Up to six titles, read from keys 0 to 5 in order. When the
                                    // map has fewer entries, the remaining titles get weight 0
                                    // with width 0 and take no space.
                                    if (getAnchoColumnas() != null && getAnchoColumnas().size() > 0) {
                                        //Define el LayoutParams de cada titulo con el ancho definido
                                        float valor = Float.valueOf(getAnchoColumnas().get(0));
                                        titulo1tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                        titulo1tv.setText(buscarLabelPorNombreCampo(
                                                getAnchoColumnasOrden().get(0)));
                                    } else {
                                        titulo1tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                    }
                                    if (getAnchoColumnas() != null && getAnchoColumnas().size() > 1) {
                                        float valor = Float.valueOf(getAnchoColumnas().get(1));
                                        titulo2tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                        titulo2tv.setText(buscarLabelPorNombreCampo(
                                                getAnchoColumnasOrden().get(1)));
                                    } else {
                                        titulo2tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                    }
                                    if (getAnchoColumnas() != null && getAnchoColumnas().size() > 2) {
                                        float valor = Float.valueOf(getAnchoColumnas().get(2));
                                        titulo3tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                        titulo3tv.setText(buscarLabelPorNombreCampo(
                                                getAnchoColumnasOrden().get(2)));
                                    } else {
                                        titulo3tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                    }
                                    if (getAnchoColumnas() != null && getAnchoColumnas().size() > 3) {
                                        float valor = Float.valueOf(getAnchoColumnas().get(3));
                                        titulo4tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                        titulo4tv.setText(buscarLabelPorNombreCampo(
                                                getAnchoColumnasOrden().get(3)));
                                    } else {
                                        titulo4tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                    }
                                    if (getAnchoColumnas() != null && getAnchoColumnas().size() > 4) {
                                        float valor = Float.valueOf(getAnchoColumnas().get(4));
                                        titulo5tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                        titulo5tv.setText(buscarLabelPorNombreCampo(
                                                getAnchoColumnasOrden().get(4)));
                                    } else {
                                        titulo5tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                    }
                                    if (getAnchoColumnas() != null && getAnchoColumnas().size() > 5) {
                                        float valor = Float.valueOf(getAnchoColumnas().get(5));
                                        titulo0tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                        titulo0tv.setText(buscarLabelPorNombreCampo(
                                                getAnchoColumnasOrden().get(5)));
                                    } else {
                                        titulo0tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                    }
                                }
                            }

                            addView(layoutTitulos, layMiddle);

                            layMiddle = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT);
                            layMiddle.addRule(RelativeLayout.BELOW, getContenedorBusqueda().getId());
                            // When the navigation bar is shown, the list is anchored above it.
                            if (mostrarBarraNavegacion) {
                                layMiddle.addRule(RelativeLayout.ABOVE, getBarraNavegacion().getContenedorNavegacion().getId());
                            }

                            // 20 dp of top padding leaves room for the title row laid over the
                            // list, e.g. 40 px at density 2.
                            int pixeles = Math.round(20 * getContext().getResources().getDisplayMetrics().density);
                            getLista().setPadding(0, pixeles, 0, 0);

                            addView(getLista(), layMiddle);
                        }
                    }

                } else {
                    if (mostrarBarraNavegacion) {
                        layTop.addRule(RelativeLayout.ABOVE,
                                getBarraNavegacion().getContenedorNavegacion().getId());
                    }

                    if (data.getCount() < 1) {
                        addView(getVistaSinResultados(), layTop);
                    } else {
                        if (mostrarBarraNavegacion) {
                            layTop.addRule(RelativeLayout.ABOVE,
                                    getBarraNavegacion().getContenedorNavegacion().getId());
                        }

                        if (!mostrarTitulos1) {
                            addView(getLista(), layTop);
                        } else {

                            RelativeLayout layoutTitulos = (RelativeLayout) LayoutInflater.from(
                                    getContext())
                                    .inflate(R.layout.custom_simplecursor_list_item_titulos, null);

                            //Obtener las referencias a los textview desde el layout
                            TextView titulo1tv = (TextView) layoutTitulos.findViewById(R.id.tv_custom_titulo_campo1);
                            TextView titulo2tv = (TextView) layoutTitulos.findViewById(R.id.tv_custom_titulo_campo2);
                            TextView titulo3tv = (TextView) layoutTitulos.findViewById(R.id.tv_custom_titulo_campo3);
                            TextView titulo4tv = (TextView) layoutTitulos.findViewById(R.id.tv_custom_titulo_campo4);
                            TextView titulo5tv = (TextView) layoutTitulos.findViewById(R.id.tv_custom_titulo_campo5);
                            TextView titulo0tv = (TextView) layoutTitulos.findViewById(R.id.tv_custom_titulo_campo0);


                            if ((contenedorId + "").equals("23")) {
                                float valor = Float.valueOf(getAnchoColumnas().get(0));
                                titulo1tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                titulo1tv.setText(buscarLabelPorNombreCampo(
                                        getAnchoColumnasOrden().get(0)));

                                valor = Float.valueOf(getAnchoColumnas().get(1));
                                titulo2tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                titulo2tv.setText(buscarLabelPorNombreCampo(
                                        getAnchoColumnasOrden().get(1)));

                                valor = Float.valueOf(getAnchoColumnas().get(2));
                                titulo3tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                titulo3tv.setText(buscarLabelPorNombreCampo(
                                        getAnchoColumnasOrden().get(2)));

                                titulo4tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                titulo5tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                titulo0tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                            } else {
                                if (getAnchoColumnas() != null && getAnchoColumnas().size() > 0) {
                                    //Define el LayoutParams de cada titulo con el ancho definido
                                    float valor = Float.valueOf(getAnchoColumnas().get(0));
                                    titulo1tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                    titulo1tv.setText(buscarLabelPorNombreCampo(
                                            getAnchoColumnasOrden().get(0)));
                                } else {
                                    titulo1tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                }
                                if (getAnchoColumnas() != null && getAnchoColumnas().size() > 1) {
                                    float valor = Float.valueOf(getAnchoColumnas().get(1));
                                    titulo2tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                    titulo2tv.setText(buscarLabelPorNombreCampo(
                                            getAnchoColumnasOrden().get(1)));
                                } else {
                                    titulo2tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                }
                                if (getAnchoColumnas() != null && getAnchoColumnas().size() > 2) {
                                    float valor = Float.valueOf(getAnchoColumnas().get(2));
                                    titulo3tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                    titulo3tv.setText(buscarLabelPorNombreCampo(
                                            getAnchoColumnasOrden().get(2)));
                                } else {
                                    titulo3tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                }
                                if (getAnchoColumnas() != null && getAnchoColumnas().size() > 3) {
                                    float valor = Float.valueOf(getAnchoColumnas().get(3));
                                    titulo4tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                    titulo4tv.setText(buscarLabelPorNombreCampo(
                                            getAnchoColumnasOrden().get(3)));
                                } else {
                                    titulo4tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                }
                                if (getAnchoColumnas() != null && getAnchoColumnas().size() > 4) {
                                    float valor = Float.valueOf(getAnchoColumnas().get(4));
                                    titulo5tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                    titulo5tv.setText(buscarLabelPorNombreCampo(
                                            getAnchoColumnasOrden().get(4)));
                                } else {
                                    titulo5tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                }
                                if (getAnchoColumnas() != null && getAnchoColumnas().size() > 5) {
                                    float valor = Float.valueOf(getAnchoColumnas().get(5));
                                    titulo0tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, valor));
                                    titulo0tv.setText(buscarLabelPorNombreCampo(
                                            getAnchoColumnasOrden().get(5)));
                                } else {
                                    titulo0tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
                                }
                            }

                            addView(layoutTitulos, layTop);
                            RelativeLayout.LayoutParams layMiddle = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT);
                            // Without search, both titles and list align to the top. The padding
                            // keeps the first row below the titles.
                            layMiddle.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                            if (mostrarBarraNavegacion) {
                                layMiddle.addRule(RelativeLayout.ABOVE, getBarraNavegacion().getContenedorNavegacion().getId());
                            }

                            int pixeles = Math.round(20 * getContext().getResources().getDisplayMetrics().density);
                            getLista().setPadding(0, pixeles, 0, 0);

                            addView(getLista(), layMiddle);
                        }
                    }
                }
                // The bar is added last and pinned to the bottom; the ABOVE rules added earlier
                // refer to its id.
                if (mostrarBarraNavegacion) {
                    RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    addView(getBarraNavegacion().getContenedorNavegacion(), lay);
                }

                //Si el filtro esta activo se reinicia la posicion y el historial
                if (filtrar) {
                    // A filtered load restarts at row 0 with history "0", and focus is requested
                    // again.
                    if (mostrarBarraNavegacion) {
                        getBarraNavegacion().setPosition(0);
                    }
                    historialPosiciones.clear();
                    historialPosiciones.add("0");
                    pedirFoco = true;

                }

                /* Se coloca el foco sobre el campo de la busqueda para obtener
                 * la entrada de los datos de inmediato
                 */
                if (pedirFoco || filtrar) {
                    // Focus is cleared and requested again and the keyboard opened. pedirFoco is
                    // then consumed, so later loads leave focus alone unless filtering.
                    getCampoBusqueda().clearFocus();
                    campoBusqueda.requestFocus();
                    //Muestra el teclado
                    Util.openKeyBoardFromEditView(
                            getFragmentActivity(), campoBusqueda);
                    pedirFoco = false;
                }

                // setText fires the text watcher, so the initial value is searched right away
                // against the cursor swapped in above. restart() clears permitirValorInicial, and
                // from then on loads start with an empty field.
                if (permitirValorInicial) {
                    campoBusqueda.setText(valorInicialCampo);
                }

            }
        });
    }

    /**
     * Borra los datos cargados en memoria de la base de datos, preparandola para cargar nuevos datos.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed. We need to make sure we are no
        // longer using it.
        adaptadorLista.swapCursor(null);
    }
    //</editor-fold>

    //<editor-fold desc="Metodos sobrecargados para generar la vista general de la pantalla">

    /**
     * Retorna una vista customizada para indicar que la lista se esta cargando
     *
     * @return
     */
    protected View getVistaCargando() {
        TextView t = new TextView(getContext());
        t.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        // 30 dp, e.g. 45 px at density 1.5.
        int pixeles = Math.round(30 * getContext().getResources().getDisplayMetrics().density);
        t.setPadding(pixeles, pixeles, pixeles, pixeles);
        t.setGravity(Gravity.CENTER_HORIZONTAL);
        t.setText(getFragmentActivity().getResources().getString(R.string.cargando_resultados_consulta));
        t.setTypeface(null, Typeface.ITALIC);
        t.setTextColor(Color.parseColor("#222222"));
        return t;
    }

    /**
     * Retorna una vista customizada para indicar que no se encontro ningun
     * resultado al hacer la consulta
     *
     * @return
     */
    protected View getVistaSinResultados() {
        TextView t = new TextView(getContext());
        t.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        t.setGravity(Gravity.CENTER_HORIZONTAL);
        t.setText(getFragmentActivity().getResources().getString(R.string.sin_resultados));
        t.setTypeface(null, Typeface.ITALIC);
        t.setTextColor(Color.parseColor("#333333"));
        //Generar un padding adecuado al tamaño de la vista que se debe mostrar
        int pixeles = Math.round(10 * getContext().getResources().getDisplayMetrics().density);

        t.setPadding(pixeles, pixeles, pixeles, pixeles);

        if (mostrarBusqueda) {
            // The no-results view also triggers the vibrate-and-toast notice when the search field
            // holds text.
            if (!Util.isEmptyValidation(getCampoBusqueda().getText().toString())) {
                mensajeSinResultados(getCampoBusqueda().getText().toString());
            }
        }
        return t;
    }

    /**
     * Notifica al usuario de que no se encontro resultados
     */
    public void mensajeSinResultados(String valorBuscar) {
        ((Vibrator) getFragmentActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);

        // Vibration happens on every call. The toast shows only once, until a restart,
        // cambioParcial or a successful search resets mostrandoMensajeSinResultados.
        if (!mostrandoMensajeSinResultados) {
            mostrandoMensajeSinResultados = true;
            Toast.makeText(getContext(), getResources().getString(R.string.sin_resultados),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Remueve el texto del campo de busqueda y resetea historialPosiciones
     */
    public void limpiarCampoBusqueda() {
        //Si el campo de busqueda ya fue chequeado o definido
        if (getCampoBusqueda() != null) {
            //limpia cualquier texto anterior de la busqueda
            campoBusqueda.setText("");
            //restablece las historialPosiciones de posiciones de referencia
            historialPosiciones = new ArrayList<String>();
            //si el filtro está activado, crea el registro de referencia
            //inicial de la primera posicion
            if (filtrar) {
                // setText("") above has already fired the text watcher. In filter mode the history
                // restarts at "0".
                historialPosiciones.add("0");
            }
        }
    }

    /**
     * Actualiza la funcionalidad del campo editable para que solo permita
     * numeros
     *
     * @param seguir si debe o no continuar en el foco hacia el siguiente paso
     */
    public void hacerCampoNumerico(boolean seguir) {
        //si el campo de busqueda ya fue chequeado o definido
        if (getCampoBusqueda() != null) {
            // Signed integers only. filtroActualTexto false makes isFiltrar() false.
            campoBusqueda.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_SIGNED);

            filtroActualTexto = false;
            //restablece las historialPosiciones de posiciones de referencia
            historialPosiciones = new ArrayList<String>();
            //si el filtro está activado, crea el registro de referencia
            //inicial de la primera posicion
            if (filtrar) {
                historialPosiciones.add("0");
            }
        }
    }

    public void setFiltroBusquedaB(String valorTexto, boolean seguir) {
        filtroBusquedaB.setText(valorTexto);
    }

    /**
     * Actualiza la funcionalidad del campo editable para que permita todo
     * tipo de caracteres no solo numeros
     *
     * @param seguir si debe o no continuar en el foco hacia el siguiente paso
     */
    public void hacerCampoTexto(boolean seguir) {
        //si el campo de busqueda ya fue chequeado o definido
        if (getCampoBusqueda() != null) {
            // filtroActualTexto true is what lets the filter toggle produce SQL filters.
            campoBusqueda.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            filtroActualTexto = true;
            //restablece las historialPosiciones de posiciones de referencia
            historialPosiciones = new ArrayList<String>();
            //si el filtro está activado, crea el registro de referencia
            //inicial de la primera posicion
            if (filtrar) {
                historialPosiciones.add("0");
            }
        }
    }

    /**
     * Retorna un boolean con el resultado de la verificacion si realizar búsqueda o no
     *
     * @return
     */
    public boolean busquedaEnBlanco() {
        // Expects the search field to exist.
        return Util.isEmptyValidation(getCampoBusqueda().getText().toString());
    }

    /**
     * Retorna el contenedor general de la busqueda que debe estar en una misma linea,
     * compuesto por: Cuadro editable de texto, campo de selección, boton para
     * visibilizar campos seleccionables, y demas opciones que se requieran.
     * Se genera el contenedor general solo la primera vez, luego se usa el mismo
     * referenciado
     */
    public RelativeLayout getContenedorBusqueda() {
        // Built once and reused afterwards. It stays null when there are no search options, and
        // every call then tries again.
        if (contenedorBusqueda == null) {
            //Se genera el contenedor por primera vez
            contenedorBusqueda = generarContenedor();
        }

        //Se retorna el contenedor ya generado
        return contenedorBusqueda;
    }

    /**
     * Busca la posicion del cursor para el resultado de busqueda siguiente
     * en la lista de resultados
     *
     * @return
     */
    protected int getNextPositionOf(int anteriorPosicion) {
        // Returns -1 when search is hidden or the field is empty. With no further match it returns
        // anteriorPosicion unchanged.
        int nuevaPosicion = -1;
        //Se resetea el historial de posiciones si no está presente la busqueda
        if (!mostrarBusqueda) {
            historialPosiciones.clear();
        } else if (!Util.isEmptyValidation(getCampoBusqueda().getText().toString())) {// Si se genera con el campo de búsqueda
            //Generar un mapa con los tipos de datos y los campos de la BD
            String[] valores = detalleOpcionBusqueda(null);
            int columnType = Integer.valueOf(valores[0]);
            String columnName = valores[1];

            //Se basa en la posicion anterior para saltar al siguiente item.
            nuevaPosicion = getFirstPositionOf(columnType,
                    columnName,
                    campoBusqueda.getText().toString(),
                    anteriorPosicion);
            //evalua y genera la referencia de la ultima posicion del
            // cursor en caso de que no se haya registrado
            if (historialPosiciones.size() > 0) {
                // A position is appended only when it differs from the last entry. History "3","8"
                // plus a match at 12 becomes "3","8","12", while a repeated 12 adds nothing.
                if (!historialPosiciones.get(historialPosiciones.size() - 1).equals(nuevaPosicion + "")) {
                    historialPosiciones.add(nuevaPosicion + "");
                }
            } else {
                historialPosiciones.add(nuevaPosicion + "");
            }
        } else {
            //En caso de que no hubiese nada en busqueda se resetea el historial y
            // se aplica la poscion inicial 0
            historialPosiciones.clear();

            if (filtrar) {
                historialPosiciones.add("0");
            }
        }
        return nuevaPosicion;
    }

    /**
     * Busca la posicion del cursor para el resultado de busqueda anterior
     * en la lista de resultados
     *
     * @return
     */
    protected int getLastPositionOf(int lastPosition) {
        int i = -1;
        //Se resetea la lista de historialPosiciones si no esta definido el campo de busqueda del objeto
        if (!mostrarBusqueda) {
            historialPosiciones.clear();
        } else if (!Util.isEmptyValidation(getCampoBusqueda().getText().toString())) {// Si se genera con el campo de búsqueda
            int ultimaPosicion;
            //Si en el registro hay mas de una posicion registrada
            if (historialPosiciones.size() > 1) {
                //Se obtiene el ultimo registro y se elimina de la lista.
                ultimaPosicion = historialPosiciones.size() - 1;
                // With history "3","8","12" this removes "12" and returns 8. A single entry is
                // returned without removal; an empty history gives -1.
                historialPosiciones.remove(ultimaPosicion);

                i = Integer.valueOf(historialPosiciones.get(ultimaPosicion - 1));
            } else if (!historialPosiciones.isEmpty()) {
                //En caso de que solo exista un solo registro se asigna como posicion
                i = Integer.valueOf(historialPosiciones.get(0));
            }
        } else {
            //En caso de que no hubiese nada en busqueda se resetea el historial
            historialPosiciones.clear();
        }
        return i;
    }

    /**
     * Busca la posicion del cursor para el resultado de busqueda
     * de la columna registrada en el mapa de busqueda con el valor escrito.
     *
     * @param columnType
     * @param columnName
     * @param columnValue
     * @return
     */
    public int getFirstPositionOf(int columnType, String columnName, String columnValue) throws IllegalArgumentException {
        //resetea la historialPosiciones a partir de cada evento de nueva consulta
        historialPosiciones.clear();

        // Starts over: the history is cleared and the scan covers every row.
        int pos = getFirstPositionOf(columnType,
                columnName,
                columnValue,
                -1);

        //registra la posicion encontrada en el historial
        if (pos >= 0) {
            if (historialPosiciones.size() > 0) {
                if (!historialPosiciones.get(historialPosiciones.size() - 1).equals(pos + "")) {
                    historialPosiciones.add(pos + "");
                }
            } else {
                historialPosiciones.add(pos + "");
            }
        }
        return pos;
    }

    /**
     * Busca la posición del cursor para el resultado de busqueda
     * de la columna registrada en el mapa de busqueda con el valor escrito.
     * Este metodo recibe la posicion previa a partir de la cual se inicia la búsqueda
     *
     * @param columnType
     * @param columnName
     * @param columnValue
     * @param lastPosition
     * @return
     */
    public int getFirstPositionOf(int columnType, String columnName, String columnValue, int lastPosition) throws IllegalArgumentException {
        int position;
        //Si no tiene ningun valor en la busqueda
        if (Util.isEmptyValidation(columnValue)) {
            if (!filtrar) {
                // Without the filter, an empty search returns the indicator row, or 0 when there
                // is none.
                position = getPosicionIndicador();
                if (position <= -1) {
                    position = 0;
                }
            } else {
                position = 0;
            }

        } else {
            //Por defecto se posiciona en la misma
            position = lastPosition;

            Cursor c = getAdaptador().getCursor();
            if (c != null) {
                // The scan moves the adapter's own cursor and leaves it on the last row examined.
                c.moveToFirst();

                String tem;
                int columnIndex = c.getColumnIndex(columnName);

                recorrido:
                for (int i = 0; i < c.getCount(); i++) {
                    // Starting strictly after lastPosition lets a "next" search pass the previous
                    // match. With -1 the scan covers every row.
                    if (i > lastPosition) {//No puede ser igual por posible repetición
                        switch (columnType) {
                            case VALOR_NUMERICO_ENTERO:
                                tem = c.getString(columnIndex);
                                if (tem == null) break;

                                //para el caso de los espacios en blanco en BD
                                tem = tem.trim();
                                columnValue = columnValue.trim();


                                //Primero evalua si el campo está definido como numerico por preferencias
                                if (texto) { // caso codigos son alfanumericos
                                    //Primero evalua el texto con el tipo de dato del contenido en BD
                                    if (Util.isNumberValidation(tem)) {
                                        // With PERMITIR_CODIGOS_TEXTO set to yes, numeric stored
                                        // codes match by prefix and alphanumeric ones by
                                        // case-insensitive substring.
                                        if (tem.startsWith(columnValue)) {
                                            position = c.getPosition();
                                            break recorrido;
                                        }
                                    }
                                    else {
                                        //Caso de que sea alfanumerico, y se use búsqueda numerica
                                        if (tem.toUpperCase().contains(columnValue.toUpperCase())) {
                                            position = c.getPosition();
                                            break recorrido;
                                        }
                                    }
                                } else {
                                    // Unless the typed value starts with 0, both sides are reduced
                                    // to plain integers. Typed "7" matches a stored "007" because
                                    // that becomes "7". Typing "007" keeps the zeros and compares
                                    // raw text. Values that fail to parse, including numbers
                                    // beyond int range, stay as they are.
                                    if (!columnValue.startsWith("0")) {//caso ceros al inicio del valor buscado
                                        try {
                                            columnValue = Integer.valueOf(columnValue) + "";
                                        } catch (Exception x) {
                                        }
                                        try {
                                            tem = Integer.valueOf(tem) + "";
                                        } catch (Exception x) {
                                        }
                                    }
                                    if (tem.startsWith(columnValue)) {
                                        position = c.getPosition();
                                        break recorrido;
                                    }
                                }
                                break;
                            case VALOR_CADENA_TEXTO:
                                tem = c.getString(columnIndex);

                                columnValue = columnValue.trim();
                                // Text columns match by case-insensitive substring anywhere in the
                                // value.
                                if (tem != null && tem.toUpperCase().contains(columnValue.toUpperCase())) {
                                    position = c.getPosition();
                                    break recorrido;
                                }
                                break;
                            case VALOR_CODIGO_CADENA_TEXTO:
                                tem = c.getString(columnIndex);
                                if (tem == null) break;

                                //para el caso de los espacios en blanco en BD
                                tem = tem.trim();
                                columnValue = columnValue.trim();

                                //Primero evalua si el campo está definido como numerico por preferencias
                                if (texto) { // caso codigos son alfanumericos
                                    //Primero evalua el texto con el tipo de dato del contenido en BD
                                    if (Util.isNumberValidation(tem)) {
                                        if (tem.startsWith(columnValue)) {
                                            position = c.getPosition();
                                            break recorrido;
                                        }
                                    }
                                    else {
                                        //Caso de que sea alfanumerico, y se use búsqueda numerica
                                        if (tem.toUpperCase().contains(columnValue.toUpperCase())) {
                                            position = c.getPosition();
                                            break recorrido;
                                        }
                                    }
                                } else {
                                    if (!columnValue.startsWith("0")) {//caso ceros al inicio del valor buscado
                                        try {
                                            columnValue = Integer.valueOf(columnValue) + "";
                                        } catch (Exception x) {
                                        }
                                        try {
                                            tem = Integer.valueOf(tem) + "";
                                        } catch (Exception x) {
                                        }
                                    }

                                    if (tem.startsWith(columnValue)) {
                                        position = c.getPosition();
                                        break recorrido;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    c.moveToNext();
                }
            }
        }

        return position;
    }

    /**
     * Retorna el valor de la posicion a partir de una elemento via metodo abstracto registrando la
     * columna a consultar y el valor esperado.
     *
     * @return posicion o -1, si no existe esa condicion para la pagina (el listado esta filtrado).
     */
    public int getPosicionIndicador() {
        int position = -1;

        Cursor c = getAdaptador().getCursor();
        if (c != null && !c.isClosed()) {
            // Both indicator methods must return a value; otherwise the result is -1.
            if (!Util.isEmptyValidation(getColumnaIndicador()) && !Util.isEmptyValidation(getColumnaIndicadorValorEsperado())) {
                String tem;
                position = -1;
                if (c != null) {
                    c.moveToFirst();

                    int columnIndex = c.getColumnIndex(getColumnaIndicador());

                    if (columnIndex >= 0) {
                        for (int i = 0; i < c.getCount(); i++) {
                            // The column is read as an int and compared as text. The expected
                            // value must therefore be written without leading zeros or decimals,
                            // e.g. "5" and not "05".
                            tem = (c.getInt(columnIndex) + "");

                            if (tem.equals(getColumnaIndicadorValorEsperado())) {
                                position = c.getPosition();
                                break;
                            }
                            c.moveToNext();
                        }
                    }
                }
            }
        }
        return position;
    }

    /**
     * Genera el contenedor de la vista de busqueda con sus datos de referencia
     *
     * @return
     */
    public RelativeLayout generarContenedor() {

        //Se define la variable resultado
        RelativeLayout layout = null;

        //Se debe evaluar el contenido de opciones
        if (!opcionesLista.isEmpty()) {
            //Se evalua la cantidad de valores definidos para decidir que mecanismo implementar.
            if (opcionesLista.size() < 3) {
                // Fewer than three options use the cycling button; three or more use the spinner.
                // Only the filter layouts add the filter, barcode and optional visibility buttons.
                if (opcionFiltro) {
                    if (visibilidad) {
                        //Define el layout para el campo con boton y filtro
                        contenedorBusqueda = (RelativeLayout)
                                LayoutInflater.from(getContext()).inflate(
                                        R.layout.layout_busqueda_boton_filtro_visibilidad, null);

                        definirVisibilidadBoton();
                    } else {
                        //Define el layout para el campo con boton y filtro
                        contenedorBusqueda = (RelativeLayout)
                                LayoutInflater.from(getContext()).inflate(
                                        R.layout.layout_busqueda_boton_filtro, null);
                    }

                    // These helpers read the field contenedorBusqueda, so it must be assigned
                    // before they run.
                    definirFiltrarBusquedaBoton();
                    definirCodigoBarrasBoton();

                } else {
                    //define el layout para el campo con boton
                    contenedorBusqueda = (RelativeLayout)
                            LayoutInflater.from(getContext()).inflate(
                                    R.layout.layout_busqueda_boton, null);
                }

                definirCampoBusqueda();
                definirFiltroBusquedaBoton();
            } else {
                if (opcionFiltro) {
                    if (visibilidad) {
                        //Define el layout para el campo con spinner y filtro
                        contenedorBusqueda = (RelativeLayout)
                                LayoutInflater.from(getContext()).inflate(
                                        R.layout.layout_busqueda_spinner_filtro_visibilidad, null);

                        definirVisibilidadBoton();
                    } else {
                        //Define el layout para el campo con spinner y filtro
                        contenedorBusqueda = (RelativeLayout)
                                LayoutInflater.from(getContext()).inflate(
                                        R.layout.layout_busqueda_spinner_filtro, null);
                    }

                    definirFiltrarBusquedaBoton();
                    definirCodigoBarrasBoton();
                } else {
                    //define el layout para el campo con spinner
                    contenedorBusqueda = (RelativeLayout)
                            LayoutInflater.from(getContext()).inflate(
                                    R.layout.layout_busqueda_spinner, null);
                }
                definirCampoBusqueda();

                definirFiltroBusquedaSpinner();
            }
            layout = contenedorBusqueda;
        }
        return layout;
    }

    /**
     * Define las caracteristicas del campo de edicion para las consultas
     */
    protected void definirCampoBusqueda() {
        //Configuracion del campo editable para las consultas
        campoBusqueda = (EditText)
                contenedorBusqueda.findViewById(
                        R.id.et_create_new_client_order_search);

        //Define los eventos de entrada del campo editable para las consultas
        campoBusqueda.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Every edit runs a search, including programmatic setText calls.
            public void afterTextChanged(Editable s) {
                realizarBusqueda();
            }
        });

        campoBusqueda.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter searches on key down. The matching key up is consumed so no second action
                // follows.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    realizarBusqueda();
                    return true;
                } else if ((event.getAction() == KeyEvent.ACTION_UP)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                return false;
            }
        });

        campoBusqueda.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done runs the selection action only when the last search did not report "no
                    // results"; otherwise default handling continues.
                    if (!mostrandoMensajeSinResultados) {
                        campoBusqueda.post(getAccionSeleccion());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Define las opciones del spinner para definir campo de resultados
     */
    protected void definirFiltroBusquedaSpinner() {
        //Corresponde al desplegable que permite seleccionar que campos de consulta se deben introducir
        filtroBusqueda = (Spinner)
                contenedorBusqueda.findViewById(
                        R.id.s_create_new_order_switch);

        List<String> valoresAdaptador = new ArrayList<String>();
        if (!opcionesLista.isEmpty()) {
            for (String s1 : opcionesLista) {
                // Labels are shown in upper case.
                valoresAdaptador.add(s1.split(DELIMITADOR_LISTA)[0].toUpperCase());
            }
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getFragmentActivity(), R.layout.simple_list_item_estandar_bus, valoresAdaptador);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.layout_simple_dropdown);

        // attaching data adapter to spinner
        filtroBusqueda.setAdapter(dataAdapter);

        filtroBusqueda.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(
                            AdapterView<?> parent, View view,
                            int position, long id) {
                        // Spinner labels are upper case. buscarLlave compares case-insensitively,
                        // so the original-case labels in opcionesSpinnerN still match.
                        int llave = buscarLlave(opcionesSpinnerN, filtroBusqueda.getSelectedItem().toString());

                        String[] valores = opcionesSpinnerV.get(llave).split(DELIMITADOR_VALOR_MAPA);

                        int columnType = Integer.valueOf(valores[0]);
                        String columnName = valores[1];

                        boolean restaurar = false;

                        //Verifica si las columnas previas están definidas
                        if (columnasRestaurar != null) {
                            //procede a sustituir para evitar que se sobreescriba
                            String[] temporal = columnasRestaurar;
                            // The saved column set is restored before the new option is checked,
                            // so at most one search column is ever added temporarily.
                            columnasMostrar = temporal;
                            columnasRestaurar = null;
                            restaurar = true;
                        }

                        if (columnasMostrar != null) {
                            String temp = Util.array2StringConverter(columnasMostrar);
                            String temp2 = DELIMITADOR_VALOR_MAPA + temp + DELIMITADOR_VALOR_MAPA;

                            if (!temp2.contains(DELIMITADOR_VALOR_MAPA + columnName + DELIMITADOR_VALOR_MAPA)) {
                                String[] temporal = columnasMostrar;
                                temp += "," + columnName;
                                //Se agrega la columna de busqueda a las mostradas y se guardan las anteriores para restaurarlas
                                columnasRestaurar = temporal;
                                // Example: shown codigo,nombre and search column saldo give
                                // codigo,nombre,saldo, with codigo,nombre kept in
                                // columnasRestaurar.
                                columnasMostrar = temp.split(",");
                                modificarVisibilidadEnAdaptador();
                                restaurar = false;
                            }
                        }

                        if (restaurar) {
                            modificarVisibilidadEnAdaptador();
                        }

                        //Si no se establece el valor inicial del cuadro de busqueda, el spinner lo limpia
                        if (!permitirValorInicial) {
                            // The spinner also reports its initial selection, and that call is the
                            // one that keeps valorInicialCampo. Every later selection clears the
                            // field.
                            limpiarCampoBusqueda();
                        } else {
                            //Solo intenta devolverlo en caso de que cambie el filtro
                            permitirValorInicial = false;
                        }

                        if ((columnType + "").equals(VALOR_NUMERICO_ENTERO + "")) {
                            hacerCampoNumerico(true);
                        } else {
                            hacerCampoTexto(true);
                        }
                    }


                    public void onNothingSelected(AdapterView<?> parent) {
                        // Forces a selection so that detalleOpcionBusqueda always has an option to
                        // read.
                        filtroBusqueda.setSelection(0);
                    }
                }
        );
    }

    /**
     * Define las opciones del boton para definir campo de resultados
     */
    protected void definirFiltroBusquedaBoton() {
        //Corresponde al botón que permite seleccionar que campos de consulta se deben introducir
        filtroBusquedaB = (Button)
                contenedorBusqueda.findViewById(
                        R.id.s_create_new_order_button);

        if (!opcionesLista.isEmpty()) {
            String[] valores = opcionesLista.get(0).split(DELIMITADOR_LISTA);
            //Pone el valor inicial
            setFiltroBusquedaB(valores[0].toUpperCase(), true);
        }

        //Se define las acciones realizadas por el boton para definir comportamiento
        filtroBusquedaB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                int max = opcionesSpinnerV.size();

                for (int i = 0; i < max; i++) {

                    // This button exists only when there are fewer than three options. With two,
                    // it switches to the option whose label differs from the current text.
                    if (!filtroBusquedaB.getText().toString().toUpperCase().equals((opcionesSpinnerN.get(i) + "").toUpperCase())) {
                        //Define el valor
                        setFiltroBusquedaB((opcionesSpinnerN.get(i) + "").toUpperCase(), true);

                        //Consulta el siguiente valor
                        String[] valores = opcionesSpinnerV.get(i).split(DELIMITADOR_VALOR_MAPA);
                        int columnType = Integer.valueOf(valores[0]);

                        if ((columnType + "").equals(VALOR_NUMERICO_ENTERO + "")) {
                            hacerCampoNumerico(true);

                            //Si esta definido el boton de filtro
                            //se reinicia a su estado incial por defecto
                            if (opcionFiltro) {
                                // Changing the column turns the filter toggle off. If it was on,
                                // its listener clears the field and reloads the unfiltered query.
                                filtroBusquedaF.setChecked(false);
                            }
                        } else {
                            hacerCampoTexto(true);

                            //Si esta definido el boton de filtro
                            //se reinicia a su estado incial por defecto
                            if (opcionFiltro) {
                                filtroBusquedaF.setChecked(false);
                            }
                        }
                        break;
                    }
                }

                //Limpia el cuadro de busqueda al cambiar la columna
                limpiarCampoBusqueda();
            }
        });

    }

    /**
     * Define el comportamiento del boton de filtrado.
     */
    protected void definirFiltrarBusquedaBoton() {
        filtroBusquedaF = (ToggleButton)
                contenedorBusqueda.findViewById(
                        R.id.s_create_new_order_filter_button);

        filtroBusquedaF.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //cuando se cambia el estado de este filtro, por defecto
                //realiza una nueva busqueda (filtro)
                limpiarCampoBusqueda();
                // The field is cleared before filtrar changes, so the history reset and the text
                // watcher still see the previous mode.
                filtrar = isChecked;
                String[] valores = detalleOpcionBusqueda(null);
                String columnName = valores[1];

                if (isChecked) {
                    Drawable addIcon = ApplicationContext.getInstance().getResources().getDrawable(R.drawable.mn_act_buscar);
                    addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(), addIcon.getIntrinsicHeight());
                    filtroBusquedaF.setCompoundDrawables(null, addIcon, null, null);
                    condicionAdicional = null;
                    // Ids 9, 10 and 28 open the product dialog and ids below 9 the client dialog.
                    // Any other id filters without a dialog.
                    if ((contenedorId > 8 && contenedorId < 11) || contenedorId == 28) {
                        // show() returns at once, so the reload below runs before the user
                        // confirms anything. The dialog's dismiss listener reloads again with the
                        // chosen conditions.
                        iniciarDialogoFiltroProductos();
                    } else {
                        if (contenedorId < 9) {
                            iniciarDialogoFiltroClientes();
                        }
                    }

                    if (!Util.isEmptyValidation(getOrdenamiento())) {
                        // contains is a substring test, so an order such as "nombre_corto" already
                        // counts as ordering by nombre.
                        if (!getOrdenamiento().contains(columnName)) {
                            /*
                             * Se pide reinicio del cursor ordenando por la
                             * columna de busqueda
                             */

                            initOrRestart(false, columnName, null, false);
                        }
                    }
                } else {
                    Drawable addIcon = ApplicationContext.getInstance().getResources().getDrawable(R.drawable.mn_normal_buscar);
                    addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(), addIcon.getIntrinsicHeight());
                    filtroBusquedaF.setCompoundDrawables(null, addIcon, null, null);
                    condicionAdicional = null;
                    /*
                     * Se desactiva el filtro y se pide reinicio del cursor
                     * con la consulta original
                     */
                    initOrRestart(false, null, null, false);
                }
            }
        });
    }

    protected void definirCodigoBarrasBoton() {
        Button boton = (Button) contenedorBusqueda.findViewById(R.id.s_create_new_order_codigo_barras);

        if (!codigoBarras) {
            boton.setVisibility(View.GONE);
        } else {
            boton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentIntegrator integrator = new IntentIntegrator(getFragmentActivity());
                    integrator.initiateScan(IntentIntegrator
                            .ONE_D_CODE_TYPES);
                }
            });
        }


    }

    /**
     * Define el comportamiento del botón indicado para visibilizar las columnas de datos mostradas y
     * definir que columnas se mostraran.
     */
    protected void definirVisibilidadBoton() {
        //Corresponde al botón para definir cuantas columnas se mostraran.
        Button boton = (Button)
                contenedorBusqueda.findViewById(
                        R.id.s_create_new_order_visibilidad_button);
        //Se define las acciones realizadas por el boton
        boton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciarDialogoVisibilidad();
            }
        });

    }

    //<editor-fold desc="Metodos de negocio o praxis usual">

    /**
     * Muestra el contenido desplegado en el campo de resultados para buscar
     * valores en el Cursor del adaptador
     *
     * @param valorInicial
     */
    public void realizarBusqueda(String... valorInicial) {
        //Si tiene un cursor definido
        boolean activar = false;
        // This runs on every text change. Without a loaded cursor it does nothing.
        if(getAdaptador().getCursor() != null) {
            if (valorInicial != null && valorInicial.length > 0) {
                activar = true;
            }
            String valorBuscar = getCampoBusqueda().getText().toString();
            //Asigna el valor definido por defecto si el campo esta vacio
            if (Util.isEmptyValidation(valorBuscar) && (valorInicial != null && valorInicial.length > 0)) {
                valorBuscar = valorInicial[0];
            }

            boolean fin = false;
            //Verifica si la busqueda de los filtros
            if (opcionFiltro && !Util.isEmptyValidation(valorBuscar)) {
                /*
                 * Si el filtro esta activo, se crea una nueva condicion
                 * con la informacion ingresada para las columnas tipo texto.
                 */
                if (filtrar) {//sólo se filtra si el boton para esto se encuentra activo

                    //Generar un mapa con los tipos de datos y los campos de la BD
                    String[] valores = detalleOpcionBusqueda(null);
                    int columnType = Integer.valueOf(valores[0]);
                    String columnName = valores[1];

                    String cond = "";
                    // se filtrar por las columnas tipo texto
                    if ((columnType + "").equals(VALOR_CADENA_TEXTO + "")) {
                        // Only text columns become SQL filters. Numeric and code columns fall
                        // through to positioning inside the rows already loaded. Any
                        // getCondicion() value is kept and ANDed with the LIKE.
                        cond = getCondicion();
                        if (Util.isEmptyValidation(cond)) {
                            // Quotes are doubled before insertion, so typing pan d'or on column
                            // nombre yields " UPPER(nombre) LIKE '%PAN D''OR%' ".
                            cond = " UPPER(" + columnName
                                    + ") LIKE '%"
                                    + escaparComillas(valorBuscar.toUpperCase()) + "%' ";
                        } else {
                            cond += " AND " + "UPPER(" + columnName
                                    + ") LIKE '%"
                                    + escaparComillas(valorBuscar.toUpperCase()) + "%' ";
                        }

                        // The reload orders by the search column and passes cond as the temporary
                        // condition.
                        initOrRestart(false, columnName, cond, false);

                        fin = true;
                    }
                }
            } else {
                if (opcionFiltro && Util.isEmptyValidation(valorBuscar)) {
                    if (filtrar) {//sólo se filtra si el boton para esto se encuentra activo
                        //Generar un mapa con los tipos de datos y los campos de la BD
                        String[] valores = detalleOpcionBusqueda(null);
                        String columnName = valores[1];

                        //obtiene el query original anterior de la consulta y lo recarga
                        //sin aplicar adicionales
                        initOrRestart(false, columnName, null, false);
                    }
                }
            }

            /*
             * Si se cumple la condicion de salida el registro se marca de una
             * vez para no realizar el proceso subsecuente
             */
            if (Util.isEmptyValidation(valorBuscar) && mostrarBarraNavegacion && barraNavegacion.getCurrentPosition() > 0) {
                //No se permite busqueda en blanco fuera de la primera posicion
                fin = true;
            }

            if (!fin) {
                int position = 0;

                //Generar un mapa con los tipos de datos y los campos de la BD
                String[] valores = detalleOpcionBusqueda(null);
                int columnType = Integer.valueOf(valores[0]);
                String columnName = valores[1];
                //Verifica que no este en blanco para realizar la búsqueda
                if (!Util.isEmptyValidation(valorBuscar)) {
                    // Numeric and code columns both require numeric input; anything else only
                    // shows a toast.
                    if ((columnType + "").equals(VALOR_NUMERICO_ENTERO + "")) {
                        //Verifica si es un numero
                        if (Util.isNumeric(valorBuscar)) {
                            position = getFirstPositionOf(columnType, columnName, valorBuscar);

                            if (position >= 0) {

                                if (mostrarBarraNavegacion) {
                                    //Define la posicion de la barra y
                                    //la posición de la lista
                                    getBarraNavegacion().setPosition(position);
                                }
                                mostrandoMensajeSinResultados = false;
                            } else {
                                //Si el registro se muestra una vez la indicacion no debe generar más mensajes
                                //para no saturar al usuario.
                                mensajeSinResultados(valorBuscar);
                            }
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.label_no_busco_numero), Toast.LENGTH_SHORT).show();
                        }
                    } else if ((columnType + "").equals(VALOR_CODIGO_CADENA_TEXTO + "")) {
                        //Verifica si es un numero
                        if (Util.isNumeric(valorBuscar)) {
                            position = getFirstPositionOf(columnType, columnName, valorBuscar);

                            if (position >= 0) {
                                if (mostrarBarraNavegacion) {
                                    //Define la posicion de la barra y la posición de la lista
                                    getBarraNavegacion().setPosition(position);
                                }
                                mostrandoMensajeSinResultados = false;
                            } else {
                                //Si el registro se muestra una vez la indicacion no debe generar más mensajes
                                //para no saturar al usuario.
                                mensajeSinResultados(valorBuscar);
                            }
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.label_no_busco_numero), Toast.LENGTH_SHORT).show();
                        }
                    } else if ((columnType + "").equals(VALOR_CADENA_TEXTO + "")) {
                        position = getFirstPositionOf(columnType, columnName, valorBuscar);
                        if (position >= 0) {
                            if (mostrarBarraNavegacion) {
                                //Define la posicion de la barra y la posición de la lista
                                getBarraNavegacion().setPosition(position);
                            }
                            mostrandoMensajeSinResultados = false;
                        } else {
                            //Si el registro se muestra una vez la indicacion no debe generar más mensajes
                            //para no saturar al usuario.
                            mensajeSinResultados(valorBuscar);
                        }
                    }
                } else {
                    // On an empty field, getFirstPositionOf returns the indicator row or 0, and 0
                    // always while filtering.
                    mostrandoMensajeSinResultados = false;
                    position = getFirstPositionOf(columnType, columnName, valorBuscar);
                    if (position >= 0 && mostrarBarraNavegacion) {
                        getBarraNavegacion().setPosition(position);
                    }
                }

                // A varargs initial value fills an empty field. Once a match beyond row 0 is
                // found, it also advances the bar and runs the selection action.
                if (position > 0 && activar && mostrarBarraNavegacion) {
                    //Se prepara la siguiente posicion navegacion, se prepara la barra
                    barraNavegacion.move2NextLine(position);
                    //Articula la accion definido por el usuario basado en el valor seleccionado
                    lista.post(getAccionSeleccion("" + position));
                }
            }
        }
    }

    /**
     * Inicia el dialogo donde el usuario puede o no definir las opciones que necesita para
     * restringir la información a mostrar.
     */
    public void iniciarDialogoVisibilidad() {
        final String visibilidadInicial = Util.array2StringConverter(columnasMostrar);

        boolean[] opcionesSeleccionadas = new boolean[opcionesVisibilidad.length];
        String[] valoresVisibilidad = new String[opcionesVisibilidad.length];
        String columnas = "," + Util.array2StringConverter(columnasMostrar) + ",";
        int count = opcionesVisibilidad.length;
        visiblesAux.clear();

        if (opcionesVisibilidad.length > 0) {
            if (opcionesVisibilidad.length > 1) {
                // The first one or two options cannot be unchecked. Their indices are stored as
                // strings and added again on every opening; duplicates do not change contains().
                camposObligatorios.add("0");
                camposObligatorios.add("1");
            } else {
                camposObligatorios.add("0");
            }
        }

        //Genera la selección inicial
        for (String columna : opcionesVisibilidad) {
            if (columnas.contains("," + columna + ",")) {
                visiblesAux.add(columna);
            } else {
                // visiblesAux runs parallel to opcionesVisibilidad and uses "0" for unchecked, so
                // a column literally named "0" can never show as checked.
                visiblesAux.add("0");
            }
        }

        for (int i = 0; i < count; i++) {
            valoresVisibilidad[i] = buscarLabelPorNombreCampo(opcionesVisibilidad[i]);
            opcionesSeleccionadas[i] = visiblesAux.contains(opcionesVisibilidad[i]);
        }

        //Define el listener para la seleccion del usuario.
        DialogInterface.OnMultiChoiceClickListener coloursDialogListener =
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            // If the user checked the item, add it to the selected items
                            visiblesAux.set(which, opcionesVisibilidad[which]);

                        } else {
                            //Verifica si es un campo obligatorio.
                            if (!camposObligatorios.contains("" + which)) {
                                // Else, if the item is already in the array, remove it
                                visiblesAux.set(which, "0");
                            }
                        }
                        // columnasMostrar is rebuilt on every tick, but the list is only redrawn
                        // on dismiss.
                        actualizarCamposMostrar();
                    }
                };

        //Constuye el dialogo con las propiedades predefinidas
        AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentActivity());

        builder.setMultiChoiceItems(valoresVisibilidad, opcionesSeleccionadas, coloursDialogListener);

        // Create the alert dialog
        AlertDialog dialog = builder.create();

        dialog.setCancelable(true);

        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        //Guarda el valor de las columnas mostradas en preferencias para recuperar previas configuraciones
                        //si la pantalla reinicia; los contenedores 1 a 8 comparten la configuracion
                        if ((contenedorId + "").equals("1")
                                || (contenedorId + "").equals("2")
                                || (contenedorId + "").equals("3")
                                || (contenedorId + "").equals("4")
                                || (contenedorId + "").equals("5")
                                || (contenedorId + "").equals("6")
                                || (contenedorId + "").equals("7")
                                || (contenedorId + "").equals("8")) {
                            // Containers 1 to 8 share one selection. The stored value of container
                            // 1 is the reference, all eight keys are rewritten, and then
                            // getAccionEjecutableVisibilidad runs.
                            String preferenciaAnterior = PreferencesUtils.getPreference("PREFERENCIA_COLUMNAS_MOSTRAR_1");
                            if (!Util.array2StringConverter(columnasMostrar).equals(preferenciaAnterior)) {
                                for (int i = 1; i < 9; i++) {
                                    PreferencesUtils.setPreference(
                                            "PREFERENCIA_COLUMNAS_MOSTRAR_" + i,
                                            Util.array2StringConverter(columnasMostrar));
                                }
                                lista.post(getAccionEjecutableVisibilidad());
                            }
                        } else {
                            //De lo contrario se actualiza la preferencia del contenedor
                            PreferencesUtils.setPreference(
                                    "PREFERENCIA_COLUMNAS_MOSTRAR_" + contenedorId,
                                    Util.array2StringConverter(columnasMostrar));
                        }

                        // The current selection is compared with the one captured when the dialog
                        // opened, so a dialog closed without changes does not rebuild the layout.
                        if (!visibilidadInicial.equals(Util.array2StringConverter(columnasMostrar))) {
                            //Realiza la modificación visible de las columnas en el Adaptador
                            modificarVisibilidadEnAdaptador();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Actualiza las columnas de datos a mostrar basado en las seleccionadas por el usuario.
     * se modifica el contexto del objeto.
     */
    protected void actualizarCamposMostrar() {
        if (visiblesAux != null) {
            //Actualiza el listado de visibles basado en seleccion del usuario
            int contadorChequeados = 0;
            for (int i = 0; i < visiblesAux.size(); i++) {
                if (!visiblesAux.get(i).equals("0")) {
                    contadorChequeados++;
                }
            }

            columnasMostrar = new String[contadorChequeados];
            int indice = 0;
            // Order follows opcionesVisibilidad, not the click order. Checking saldo and then
            // codigo still puts codigo first when it comes first there.
            for (int i = 0; i < visiblesAux.size(); i++) {
                if (!visiblesAux.get(i).equals("0")) {
                    columnasMostrar[indice] = visiblesAux.get(i);
                    indice++;
                }
            }
        } else {
            columnasMostrar = new String[0];

        }
    }

    /**
     * Inicia el dialogo con los condiciones para la configuración del filtro en la busqueda
     */
    public void iniciarDialogoFiltroProductos() {
        //Define el diseño del dialogo basado en el dispositivo
        Dialog dialog;
        // Phones use a full-screen dialog; tablets keep a title-less one.
        if (!Configuracion.dispositivoPantallaAmplia) {
            dialog = new Dialog(getFragmentActivity(),
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        }else{
            dialog = new Dialog(getFragmentActivity(),
                    android.R.style.Theme_Translucent_NoTitleBar);
        }

        //Se consultan y referencian los enlaces usadas para el formulario
        // del paquete
        dialog.setTitle("");
        dialog.setContentView(R.layout.condiciones_filtro_productos);
        dialog.setCancelable(true);

        //Assignacion de las propiedades.
        LinearLayout layoutMicro =
                (LinearLayout) dialog.findViewById(R.id.ly_opciones_microsegmentacion_sugeridos);

        if ((contenedorId + "").equals("10")) {
            layoutMicro.setVisibility(View.GONE);
        }
        final ToggleButton btnColor1 = (ToggleButton) dialog.findViewById(R.id.boton_color_1);
        final ToggleButton btnColor2 = (ToggleButton) dialog.findViewById(R.id.boton_color_2);
        final ToggleButton btnColor3 = (ToggleButton) dialog.findViewById(R.id.boton_color_3);

        final AutoCompleteTextView spnFamilia = (AutoCompleteTextView) dialog.findViewById(R.id.condiciones_filtro_productos_familia);
        final AutoCompleteTextView spnProveedor = (AutoCompleteTextView) dialog.findViewById(R.id.condiciones_filtro_productos_proveedor);

        Button btnok = (Button) dialog.findViewById(R.id.boton_ok);

        final Dialog dialog1 = dialog;
        btnok.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                }
        );

        //Inicia los spinners para familias y proveedores
        spnFamilia.setThreshold(1);
        // Suggestions appear from the first typed character.
        spnFamilia.setAdapter(FamiliaBeanDBManager.getInstance().getArrayAdapterAutoCompletar());
        spnFamilia.setValidator(new AutocompleteTextViewValidator(
                FamiliaBeanDBManager.getInstance().getAllBeansLabelAndId()));
        spnFamilia
                .setOnFocusChangeListener(new AutocompleteTextViewFocusListener(
                        R.id.label_activity_cliente_nuevo_tipologia,
                        true, false));
        spnFamilia.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
        spnFamilia.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                            // Validation runs first. Then a typed label that matches a family is
                            // replaced by that family's name.
                            spnFamilia.performValidation();

                            //obtenemos el texto del spinner
                            if (!Util.isEmptyValidation(spnFamilia.getText().toString())) {
                                String texto = spnFamilia.getText().toString();
                                //obtenemos la etiqueta de la familia
                                HashMap<String, FamiliaBean> mapaLabels = FamiliaBeanDBManager.getInstance().getAllBeansMapByLabelAndId();

                                //obtenemos la familia bean la cual se modificará con su respectivo label
                                if (mapaLabels.get(texto) != null) {
                                    FamiliaBean bean = mapaLabels.get(texto);
                                    spnFamilia.setText(bean.getNombre());
                                }
                            }
                        }
                        return false;
                    }
                }
        );

        spnProveedor.setThreshold(1);
        spnProveedor.setAdapter(ProveedorBeanDBManager.getInstance().getArrayAdapterAutoCompletar());
        spnProveedor.setValidator(new AutocompleteTextViewValidator(
                ProveedorBeanDBManager.getInstance().getAllBeansLabelAndId()));
        spnProveedor
                .setOnFocusChangeListener(new AutocompleteTextViewFocusListener(
                        R.id.label_activity_cliente_nuevo_tipologia,
                        true, false));
        spnProveedor.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
        spnProveedor.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                            spnProveedor.performValidation();

                            //obtenemos el texto del spinner
                            if (!Util.isEmptyValidation(spnProveedor.getText().toString())) {
                                String texto = spnProveedor.getText().toString();
                                //obtenemos la etiqueta de la proveedor
                                HashMap<String, ProveedorBean> mapaLabels = ProveedorBeanDBManager.getInstance().getAllBeansMapByLabelAndId();

                                //obtenemos la proveedor bean la cual se modificará con su respectivo label
                                if (mapaLabels.get(texto) != null) {
                                    ProveedorBean bean = mapaLabels.get(texto);
                                    spnProveedor.setText(bean.getNombre());
                                }
                            }
                        }
                        return false;
                    }
                }
        );

        // This runs for OK and also for back or an outside touch, because cancelling dismisses the
        // dialog. The filter is applied either way.
        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        boolean primero = true;
                        if (!Util.isEmptyValidation(spnFamilia.getText().toString())) {
                            primero = false;
                            String familia = escaparComillas(spnFamilia.getText().toString());
                            if ((contenedorId + "").equals("9")) {
                                // Container 9 filters through a subquery on producto codes.
                                // Container 10 filters its own familia_mix and proveedor columns.
                                // Other ids get no family or provider condition.
                                condicionAdicional = " producto_codigo IN (SELECT codigo FROM producto WHERE familia_mix = '"
                                        + familia + "' )  ";
                            } else if ((contenedorId + "").equals("10")) {
                                condicionAdicional = " familia_mix = '" + familia
                                        + "'  ";

                            }
                        }
                        if (!Util.isEmptyValidation(spnProveedor.getText().toString())) {
                            // The provider text is turned into its id before quoting.
                            String idProveedor = escaparComillas(ProveedorBeanDBManager.getInstance().getIdByLabelOrId(spnProveedor.getText().toString()));
                            if (primero) {
                                if ((contenedorId + "").equals("9")) {
                                    condicionAdicional = " producto_codigo IN (SELECT codigo FROM producto WHERE proveedor = '"
                                            + idProveedor + "' )  ";
                                } else if ((contenedorId + "").equals("10")) {
                                    condicionAdicional = " proveedor = '" + idProveedor + "'  ";
                                }
                            } else {
                                if ((contenedorId + "").equals("9")) {
                                    condicionAdicional = " " + condicionAdicional
                                            + " AND (producto_codigo IN (SELECT codigo FROM producto WHERE proveedor = '"
                                            + idProveedor + "' ))  ";
                                } else if ((contenedorId + "").equals("10")) {
                                    condicionAdicional = " " + condicionAdicional
                                            + " AND proveedor = '" + idProveedor + "'  ";
                                }
                            }
                            primero = false;
                        }
                        // Checked colors are ORed and the group is ANDed to the family and
                        // provider part. Example: colors 1 and 3 alone give (
                        // color_microsegmentacion = '1' OR color_microsegmentacion = '3' ).
                        if (btnColor1.isChecked() || btnColor2.isChecked() || btnColor3.isChecked()) {
                            String cond = null;
                            if (btnColor1.isChecked()) {
                                cond = " color_microsegmentacion = '1' ";
                            }
                            if (btnColor2.isChecked()) {
                                if (cond != null) {
                                    cond = " " + cond + " OR color_microsegmentacion = '2' ";
                                } else {
                                    cond = " color_microsegmentacion = '2' ";
                                }
                            }
                            if (btnColor3.isChecked()) {
                                if (cond != null) {
                                    cond = " " + cond + " OR color_microsegmentacion = '3' ";
                                } else {
                                    cond = " color_microsegmentacion = '3' ";
                                }
                            }
                            if (!primero) {
                                condicionAdicional = " " + condicionAdicional + " AND " +
                                        "(" + cond + ")  ";
                            } else {
                                condicionAdicional = " " +
                                        "( " + cond + " )  ";
                            }
                        }

                        //recarga la consulta ordenando por la columna de busqueda
                        //con la condicion adicional del filtro
                        String[] valores = detalleOpcionBusqueda(null);
                        String columnName = valores[1];
                        initOrRestart(false, columnName, null, false);
                        opcionFiltro = true;
                        filtrar = true;
                    }
                });

        dialog.show();
    }

    /**
     * Inicia el dialogo con los condiciones para la configuración del filtro en la busqueda
     */
    public void iniciarDialogoFiltroClientes() {
        Dialog dialog;
        if (!Configuracion.dispositivoPantallaAmplia) {
            dialog = new Dialog(getFragmentActivity(),
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        } else {
            dialog = new Dialog(getFragmentActivity(),
                    android.R.style.Theme_Translucent_NoTitleBar);
        }
        //Se consultan y referencian los enlaces usadas para el formulario
        // del paquete
        dialog.setTitle("");
        dialog.setContentView(R.layout.condiciones_filtro_clientes);
        dialog.setCancelable(true);

        final ToggleButton btnColor1 = (ToggleButton) dialog.findViewById(R.id.boton_color_1);
        final ToggleButton btnColor2 = (ToggleButton) dialog.findViewById(R.id.boton_color_2);
        final ToggleButton btnColor3 = (ToggleButton) dialog.findViewById(R.id.boton_color_3);
        final ToggleButton btnColor4 = (ToggleButton) dialog.findViewById(R.id.boton_color_4);

        Button btnok = (Button) dialog.findViewById(R.id.boton_ok);

        final Dialog dialog1 = dialog;
        btnok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });

        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (btnColor1.isChecked() || btnColor2.isChecked() || btnColor3.isChecked() || btnColor4.isChecked()) {
                            String cond = null;
                            if (btnColor1.isChecked()) {
                                cond = " estado = '0' ";
                            }
                            if (btnColor2.isChecked()) {
                                if (cond != null) {
                                    cond = " " + cond + " OR estado = '1' ";
                                } else {
                                    cond = " estado = '1' ";
                                }
                            }
                            if (btnColor3.isChecked()) {
                                if (cond != null) {
                                    cond = " " + cond + " OR estado = '2' ";
                                } else {
                                    cond = " estado = '2' ";
                                }
                            }
                            if (btnColor4.isChecked()) {
                                if (cond != null) {
                                    cond = " " + cond + " OR estado = '3' ";
                                } else {
                                    cond = " estado = '3' ";
                                }
                            }
                            // Checked states are ORed. With none checked, condicionAdicional keeps
                            // its previous value, which the toggle has just set to null.
                            condicionAdicional = " " +
                                    "( " + cond + " )  ";
                        }

                        //recarga la consulta ordenando por la columna de busqueda
                        //con la condicion adicional del filtro
                        String[] valores = detalleOpcionBusqueda(null);
                        String columnName = valores[1];
                        initOrRestart(false, columnName, null, false);
                        opcionFiltro = true;
                        filtrar = true;
                    }
                });

        dialog.show();
    }

    /**
     * Define el mapa a generar para las opciones sobre el spinner
     *
     * @param idString
     * @param tipo
     * @param campo
     * @return
     */
    public static String valoresMapaBusqueda(int idString, int tipo, String campo) {
        // Builds one search option. Example: label Nombre, type VALOR_CADENA_TEXTO and column
        // nombre give "Nombre---1,nombre".
        return (ApplicationContext.getInstance().getResources().getString(idString) +
                DELIMITADOR_LISTA +
                tipo +
                DELIMITADOR_VALOR_MAPA +
                campo);
    }

    /**
     * Duplica las comillas simples de un valor para incluirlo en un literal SQL
     */
    private static String escaparComillas(String valor) {
        // Doubles single quotes for SQL string literals, e.g. d'or becomes d''or. null stays null.
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Convierte las lista de opciones en un mapa logico para articular los valores del
     * campo de busqueda
     */
    protected void convertirListaMapa() {
        opcionesSpinnerN = new SparseArray<String>();
        opcionesSpinnerV = new SparseArray<String>();

        if (opcionesLista != null && !opcionesLista.isEmpty()) {
            String[] opcionValores = null;
            int contador = 0;
            for (String s : opcionesLista) {
                opcionValores = s.split(DELIMITADOR_LISTA);
                // Keys 0 to n-1 follow the order of opcionesLista. N holds the labels and V holds
                // "type,column".
                opcionesSpinnerN.append(contador, opcionValores[0]);
                opcionesSpinnerV.append(contador, opcionValores[1]);
                contador++;
            }
        }
    }


    /**
     * Retorna el label del nombre de la columna en la BD si no lo encuentra se retorna
     * un valor esperado diferente de nulo.
     *
     * @param nombreCampo
     * @return
     */
    protected String buscarLabelPorNombreCampo(String nombreCampo) {
        String resultado = "*";

        try {
            //Verifica si el nombre coincide con las etiquetas fijas del programa.
            if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("INVENTARIO_INICIAL")) {
                resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_inicial);
                return resultado;
            } else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("INVENTARIO")) {
                resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_actual);
                return resultado;
            } else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("ACUMULADO_CANTIDAD")) {
                resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_venta);
                return resultado;
            } else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("ACUMULADO_CAMBIO") ||
                    nombreCampo.toUpperCase().trim().replaceAll(" ", "").startsWith("CAMBIO")) {
                resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_cambio);
                return resultado;
            } else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("AMOUNT") ||
                    nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("CANTIDAD")) {
                resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_cantidad);
                return resultado;
            } else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("EXCHANGE")) {
                resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_cambios);
                return resultado;
            } else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("ORDER_TYPE")) {
                resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_motivo);
                return resultado;
            } else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("ORDER_TOTAL")) {
                // ORDER_TOTAL takes a different label only in container 14.
                resultado = (contenedorId + "").equals("14") ?
                        ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_valormotivo) :
                        ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_valor);
                return resultado;
            } else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("CODIGO_PEDIDO")) {
                resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_negocio);
                return resultado;
            } else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("FECHA")) {
                resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_fecha);
                return resultado;
            } else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").startsWith("PEDIDO")) {
                resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_pedidos);
                return resultado;
            } else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("EFICIENCIA")) {
                resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_eficiencia);
                return resultado;
            } else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("EFECTIVIDAD")) {
                resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_efectividad);
                return resultado;
            } else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("VALOR")) {
                resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_azul_valor);
                return resultado;
            } else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("TELEFONO")) {
                resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_telefono);
                return resultado;
            } else if (nombreCampo.toUpperCase().trim().replaceAll(" ", "").equals("RAZON_SOCIAL")) {
                resultado = ApplicationContext.getInstance().getResources().getString(R.string.label_titulo_razon_social);
                return resultado;
            }
        } catch (Exception e) {
        }

        if (!opcionesLista.isEmpty()) {
            String[] opcionValores = null;
            for (String s : opcionesLista) {
                opcionValores = s.split(DELIMITADOR_LISTA);
                // Falls back to the label of a search option whose "type,column" part ends in ","
                // plus nombreCampo. This test is case-sensitive.
                if (opcionValores[1].endsWith(DELIMITADOR_VALOR_MAPA + nombreCampo)) {
                    resultado = opcionValores[0];
                    break;
                }
            }

            // "*" means that no fixed label and no search option matched.
            if (resultado.equals("*")) {
                resultado = Util.convertirCampoLabel(nombreCampo);
            }
        } else {
            resultado = Util.convertirCampoLabel(nombreCampo);
        }
        return resultado;
    }


//<editor-fold desc="Metodos a Sobrecargar desde las pantallas de resultados de las clases padres (Interacción)">

    /**
     * Metodo para definir el detalle de la opcion seleccionada en el spinner o en el
     * boton de busqueda, o el de la cadena recibida
     *
     * @param cadena vacia para buscar la opcion elegida
     * @return
     */
    public String[] detalleOpcionBusqueda(String cadena) {
        String valoresConcatenados = "";

        if (Util.isEmptyValidation(cadena)) {
            if (filtroBusqueda != null) {
                // The spinner has priority over the button. Both show upper-case labels, which are
                // resolved through the case-insensitive buscarLlave.
                int llave = buscarLlave(opcionesSpinnerN, filtroBusqueda.getSelectedItem().toString());
                //Identifica los valores concatenados que identifican la opcion seleccionada
                valoresConcatenados = opcionesSpinnerV.get(llave);
            } else if (filtroBusquedaB != null) {
                int llave = buscarLlave(opcionesSpinnerN, filtroBusquedaB.getText().toString());
                //Identifica los valores concatenados que identifican la opcion seleccionada
                valoresConcatenados = opcionesSpinnerV.get(llave);
            }
        } else {
            valoresConcatenados = cadena;
        }

        // The result is [type, column]. Callers read index 1, so either a search control must
        // exist or cadena must be given.
        String[] valores = valoresConcatenados.split(DELIMITADOR_VALOR_MAPA);

        return valores;
    }

    /**
     * Genera una lista con los posibles valores disponibles para la busqueda.
     *
     * @return
     */
    public List<String> getOpcionesBusqueda() {
        return null;
    }

    /**
     * Metodo para retornar un color en entero para identificar el color seleccionado de la vista
     */
    public int getColorSeleccion() {
        // 0 keeps the default selection color.
        return 0;
    }

    /**
     * Permite implementar codigo sobre el item seleccionado al cargarse
     *
     * @param view
     * @param context
     * @param cursor
     */
    public void implementacionSobreItemCargadoSeleccionado(View view, Context
            context, Cursor cursor) {
        implementacionSobreItemCargado(view, context, cursor);
    }

    /**
     * Permite implementar codigo sobre cada item al cargarse
     *
     * @param view
     * @param context
     * @param cursor
     */
    public void implementacionSobreItemCargado(View view, Context context, Cursor cursor) {

    }

    /**
     * Sobreescribir metodo para establecer el layout para el item del listview
     */
    public int layoutContenedorItemLista() {
        //Si el valor es negativo, se acude al layout generalizado
        return -1;
    }

    /**
     * Sobreescribir metodo para identificadores de los elementos donde llamar datos de las columnas, se debe generar
     * un identificador unico por campo por fila
     */
    public int[] identificadoresItemsLayout() {
        // Used only when layoutContenedorItemLista() returns 0 or more. The ids pair by index with
        // columnasMostrar.
        return null;
    }

    /**
     * Sobreescribir este metodo para indicar el arreglo de las columnas que deben mostrarse
     *
     * @return
     */
    public String[] getColumnasMostrarInicial() {
        //El arreglo por defecto debe ser nulo para que inicialmente se muestren las columnas como predefinidas
        return null;
    }

    /**
     * Función para establecer las columnas a mostrar
     */
    public String[] getColumnasMostrar() {
        //El arreglo por defecto debe ser nulo para que use las columnas predefinidas.
        return null;
    }

    /**
     * Projection columns. An entry may be "expression AS alias", and the alias is then the name
     * used everywhere else.
     */
    public abstract String[] getColumnas();

    /**
     * Widths as integer strings under keys 0 to n-1. Titles read keys 0 to 5 directly.
     */
    public SparseArray<String> getAnchoColumnas() {
        return null;
    }

    /**
     * Column names under the same keys as getAnchoColumnas.
     */
    public SparseArray<String> getAnchoColumnasOrden() {
        return null;
    }

    /**
     * Hijo con su condicion que desea para la consulta en el loader del simple cursor adapter
     *
     * @return
     */
    public String getCondicion() {
        return null;
    }

    /**
     * Hijo debe retornar el nombre de la tabla para la consulta en el loader del simple cursor adapter
     *
     * @return
     */
    public abstract String getTabla();

    /**
     * Hijo con sus datos de ordenamiento para la consulta en el loader del simple cursor adapter
     *
     * @return
     */
    public String getOrdenamiento() {
        return null;
    }

    /**
     * Limite de registros de la consulta; solo se aplica entre 1 y 900
     *
     * @return
     */
    public int getLimite() {
        // Values from 1 to 900 add a LIMIT; 0 or anything outside that range loads every row.
        return 0;
    }

    /**
     * Posted to the list after every load, with the row count.
     */
    public Runnable getPostConteoLista(int conteo) {
        return null;
    }

    /**
     * funcion para definir la columna para identificar el indicador
     *
     * @return
     */
    public String getColumnaIndicador() {
        // Column whose int value marks the row that an empty search jumps to.
        return null;
    }

    /**
     * funcion para definir el valor esperado de la columna indicador
     *
     * @return
     */
    public String getColumnaIndicadorValorEsperado() {
        // Compared with the indicator column's int value rendered as text.
        return null;
    }

    /**
     * Se configuran las acciones y elementos necesarios de la barra de navegacion
     */
    public Runnable getAccionSeleccion() {
        // Also posted when the keyboard's Done key is pressed, and handed to the navigation bar
        // when accion is on.
        return null;
    }

    /**
     * Retorna una acción con parámetros explicitos de acuerdo al item seleccionado
     * desde la posicion 0
     *
     * @return
     */
    public Runnable getAccionSeleccion(String... vector) {
        // The position string is ignored by default.
        return getAccionSeleccion();
    }

    /**
     * Retorna una acción con parámetros explicitos de acuerdo al item seleccionado
     * desde la posicion 0
     *
     * @return
     */
    public Runnable getAccionSeleccionLarga(String... vector) {
        // A long press runs the same action as a tap unless overridden.
        return getAccionSeleccion();
    }
    //</editor-fold>

    /**
     * Se configuran las acciones y elementos necesarios de la barra de navegacion
     */
    public Runnable getAccionLlamar() {
        return null;
    }

    public Runnable getAccionMensaje() {
        return null;
    }

    public Runnable getAccionMail() {
        return null;
    }

    public Runnable getAccionImportar() {
        return null;
    }

    public Runnable getAccionSiguiente() {
        return null;
    }

    public Runnable getAccionRecargar() {
        return null;
    }

    public Runnable getAccionCopiar() {
        return null;
    }

    public Runnable getAccionMapa() {
        return null;
    }

    /**
     * Posted after containers 1 to 8 change their shared column set.
     */
    public Runnable getAccionEjecutableVisibilidad() {
        return null;
    }

    public Runnable getAccionEliminar() {
        return null;
    }
    //</editor-fold>


}
