/*
 * Captures an order for one client. onCreate derives the decimal separator and the permissions,
 * builds the shared product dialog, copies a stored order into the current-order tables when an
 * order id arrives, fills sugerido_temporal and then builds the tabs. Each tab's container is
 * created lazily and forwards its field mode, filter label and code searches to the others.
 * Choosing a product runs getDialogoProducto and iniciarDialogoProducto to load and show its
 * values, and finalizarEdicionProducto then stores, deletes or skips the line and refreshes the
 * totals. sendAction checks billing, stock, pending impulsar products and the minimum value before
 * opening the confirmation screen.
 */
package com.velvinix.preventa.sections.capture;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.velvinix.preventa.BasicFragmentActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderProductBean;
import com.velvinix.preventa.persistent.ConceptoCambioBean;
import com.velvinix.preventa.persistent.ConceptoCambioBeanDBManager;
import com.velvinix.preventa.persistent.CuponBeanDbManager;
import com.velvinix.preventa.persistent.CurrentOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.DescuentoSugeridoBean;
import com.velvinix.preventa.persistent.DescuentoSugeridoBeanDBManager;
import com.velvinix.preventa.persistent.DetalleCambioBean;
import com.velvinix.preventa.persistent.DetalleCambioBeanDBManager;
import com.velvinix.preventa.persistent.DetalleCambioProcesoBean;
import com.velvinix.preventa.persistent.DetalleCambioProcesoBeanDBManager;
import com.velvinix.preventa.persistent.HistoricoPedidoBean;
import com.velvinix.preventa.persistent.HistoricoPedidoBeanDBManager;
import com.velvinix.preventa.persistent.HistoricoPedidoProductoBean;
import com.velvinix.preventa.persistent.HistoricoPedidoProductoBeanDBManager;
import com.velvinix.preventa.persistent.ListaPreciosBean;
import com.velvinix.preventa.persistent.ListaPreciosBeanDBManager;
import com.velvinix.preventa.persistent.MotivoPedidoBeanDBManager;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.ProductBeanDBManager;
import com.velvinix.preventa.persistent.SugeridoDBBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.sections.report.EndServiceConstants;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.DateBean;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.ResizeOnFullScreen;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.enumerados.EClienteEstado;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Screen for capturing an order for one client. Product quantities are entered in a shared dialog,
 * and the product lists are shown in tabs backed by a temporary suggestion table filled in
 * onCreate.
 *
 * Holds the order being captured for the client in clientId. The delivery date and the totals
 * dialog are static, so they are shared by every instance and outlive a single activity.
 *
 * Screen for capturing an order, organised as tabs. The static fields keep their values across
 * instances of this activity in the same process, so the selected tab and the suggestion flag
 * carry over to a new instance.
 *
 * Permite generar un nuevo pedido
 *
 * Order-capture screen: suggestion and order containers, the send-order action and the
 * default list view.
 *
 * Activity where an order is captured for one client. existeSugeridos and dialogo are static, so
 * every instance shares the same product dialog and flag.
 *
 * Order capture screen for the client in clientId. Decimal text typed in the product dialog is
 * parsed using separadorDecimal.
 */
public class CreateNewOrderActivity extends BasicFragmentActivity {

    // Class for historical charge
    //***********************************************************************************************************
    // Carga de historicos
    //-----------------------------------------------------------------------------------------------------------
    /**
     * Asynctask de carga de historicos del producto.
     * Loads the product history for the open dialog; the reference in tempCH lets closing the
     * dialog cancel it.
     */
    private class CargaDeHistoricosAsincrona extends AsyncTask<Void, Void, Void> {
        /**
         * Runs cargaHistoricosProducto on the AsyncTask worker thread. That method reads the
         * database here, but every view change it makes is posted with runOnUiThread, because
         * dialog views may only be touched on the UI thread.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Carga los historicos del producto
            cargaHistoricosProducto();
            return null;
        }
    }

    /**
     * Public keys and tags. The tab listener, onActivityResult and sendAction compare against
     * string literals, not these constants, so each literal must keep the same text as its
     * constant. Note that ALL_TAB holds "ALL_TAP", ORDER_TAB holds "ORDER_TAP" and ADD_TAB holds
     * "ADD_TAP".
     */
    public static final String CLIENTE_SGU = "CLIENTE_SGU";
    /**
     * Request code 10 is used when getEditAction opens ProductBillActivity. Case 10 of
     * onActivityResult handles that return by refreshing the counters and the list of the current
     * tab.
     */
    public static final int CODE_REQUEST = 10;
    public static final String KEY_RESULT = "KEY_RESULT_ID";
    public static final String ALL_TAB = "ALL_TAP";
    public static final String ORDER_TAB = "ORDER_TAP";
    public static final String MIX_TAB = "MIX_TAB";
    public static final String IMPULSAR_TAB = "IMPULSAR_TAB";
    public static final String INVENTARY_TAB = "INVENTARY_TAP";
    public static final String SUGGEST_TAB = "SUGGEST_TAB";
    public static final String ADD_TAB = "ADD_TAP";
    public static final String HISTORICO_TAB = "HISTORICO_TAB";
    public static final String HISTORICO_DES_TAB = "HISTORICO_DES_TAB";
    public static final String PRODUCT_ID = "PRODUCT_ID";
    /**
     * sendAction and the request-11 branch of onActivityResult both put the literal value 10 under
     * "KEY_RESULT_ID" in the result intent. That literal equals this constant.
     */
    public static final int DEFAULT_ANSWEAR = 10;
    /**
     * onSaveInstanceState writes under the literal strings "START_TIME", "CREATION_DAY" and
     * "CURRENT_TAB_SELECTED", which match these values.
     */
    private static final String START_TIME = "START_TIME";
    private static final String CREATION_DAY = "CREATION_DAY";
    private static final String CURRENT_TAB_SELECTED = "CURRENT_TAB_SELECTED";

    /**
     * Delivery date as text. openDialogDeliverDate parses it with substring(0,4), substring(5,7)
     * and substring(8), so it must hold a four-digit year and two-digit month and day at those
     * positions, as in the "yyyy/MM/dd" form the date picker writes. onCreate sets it to null so
     * each new screen recomputes it. initCurrentOrder can then replace it with the stored order's
     * send date.
     */
    public static String mNewDate = null;
    /**
     * Tag of the selected tab, shared by every instance. onTabChanged reads the old value before
     * it stores the new tag, so it can reset the add container or hide the date row of the tab
     * being left. onActivityResult and the barcode branch pick the list to refresh from this
     * value.
     */
    public static String currentTapSelectedId = null;
    /**
     * Row of the open list saved before a refresh. After cambioParcial or restart the code calls
     * move2NextLine(positionBeforeGo + 1), so the cursor lands on the row after the product just
     * edited. For example, a product at row 4 resumes at row 5.
     */
    private static int positionBeforeGo = 0;
    public static boolean muestraHistorico = true;
    public static boolean muestraSugerido = true;
    public static boolean muestraAgregarXCodigo = true;
    // Si el distributor tiene productos sugeridos.
    /**
     * Static, so its value is shared by every instance of this activity.
     * Static flag read when the order container is first built; changing it later does not rebuild
     * an existing container.
     * true si dentro del contenedor de productos sugeridos
     * existe al menos un producto
     */
    public static boolean existeSugeridos = false;
    // Si el usuario es autoventa o preventa
    public static boolean autoventa = false;
    /**
     * Elemento que contiene el formulario a subir al usuario cuando va a modificar
     * la informacion de un producto
     * Static, so a single dialog is shared by every instance of the activity.
     */
    public static Dialog dialogo = null;

    /**
     * Epoch milliseconds taken in onCreate. sendAction passes it as START_TIME_KEY to the
     * confirmation screen, and onSaveInstanceState writes it under "START_TIME".
     */
    private long startTme;

    String tem;
    /**
     * Almacena el id del cliente del pedido
     */
    public String clientId = null;
    /**
     * Day id from the DAY_SELECTED_ID_KEY extra. It is used to load the client, to build the
     * containers, to open ProductBillActivity, and by sendAction when it updates the client state.
     */
    private String currentDay = null;
    /**
     * When this is non-null, initTabs selects this tag right after the PRODUCTOS tab is added,
     * copies it to currentTapSelectedId and clears it, so it is used only once.
     */
    private String currentTapSelectedIdSaved = null;

    /**
     * Stored order being edited, parsed from the CLIENT_ORDER_ID_KEY extra. When it is null the
     * containers receive "" instead of an id. initCurrentOrder sets it back to null for restored
     * orders, so they are sent as new orders.
     */
    private Integer clientOrderId = null;
    TabHost mTabHost = null;
    /**
     * One-shot markers set just before a tab switch made by code. The tab that opens then copies
     * the search text of the tab that caused the switch, instead of refreshing its own list. Flags
     * ending in T lead to the PRODUCTOS tab; the others lead to the SUGGEST tab. Each flag is
     * cleared when it is used.
     */
    boolean vieneDSugerido = false;
    boolean vieneDImpulsar = false;
    boolean vieneDOrden = false;
    boolean vieneDMix = false;
    boolean vieneDTodos = false;
    boolean vieneDImpulsarT = false;
    boolean vieneDOrdenT = false;
    boolean vieneDMixT = false;
    /**
     * Set the first time sendAction finds pending impulsar products and switches to that tab. A
     * second send from the same instance skips that detour and goes on to the minimum-value check.
     */
    boolean devueltoAImpulsar = false;
    /**
     * Index of the AGREGADOS tab. initTabs starts the count at 2 (PRODUCTOS 0, CAPTURA RAPIDA 1,
     * AGREGADOS 2) and adds one for each optional tab. With suggestions and history present the
     * tabs run SUGGEST 0, PRODUCTOS 1, CAPTURA RAPIDA 2, HISTORIAL 3 and AGREGADOS 4, and this
     * value becomes 4.
     */
    public int tabagregados = 1;
    /**
     * True when the intent carries a RESTAURAR extra with any value. initCurrentOrder then drops
     * clientOrderId after loading, and confirming the exit in validateActivityClose clears the
     * current order.
     */
    public boolean restauracion = false;
    /**
     * Código del motivo de pedido.
     */
    public String motivoPedido = null;
    /**
     * "1" comes from the stored order's facturado field. With that value sendAction refuses to
     * send, and onPostCreate shows a warning.
     */
    public String facturado = "0";
    /**
     * Bean que ontiene la informacion del cliente
     * con el cual se está haciendo el pedido
     */
    public ClientBean cliente = null;
    /**
     * true si se puede poner descuento a los productos
     */
    public boolean permiteDescuento = false;
    /**
     * Permite poner descuentos libremente aunque no haya descuento sugerido
     */
    public boolean permiteDescuentoLibre = false;
    /**
     * permite modificar el valor unitario del producto
     */
    public boolean permiteModificarValor = false;
    /**
     * Decimal character of the device's currency format. Each quantity and price watcher replaces
     * it with "." before Float.valueOf, so "2,5" is read as 2.5 when the separator is ",".
     */
    public String separadorDecimal = ".";

    // View for the bill to capture data
    /**
     * ProductBean con la inforamcion del producto seleccionado
     * amount, exchange, inventariocliente and solicitado start at -1, meaning nothing has been
     * entered yet. Setting up the dialog turns any of them that are not above 0 into 0.
     */
    private ProductBean productBean = null;
    //Valor unitario a usar
    /**
     * Valor unitario del producto seleccionado para usar en el pedido
     */
    private float valorUnitarioUsar = 0f;
    //Valor del Descuento
    /**
     * Valor que se le desconta al producto para el procentaje de descuento
     */
    private float descuento = 0f;
    /**
     * valor del descuento con el que se abre el dialogo del producto
     */
    private float descuentoInicial = 0f;
    //Amount
    /**
     * variables que guarda los valores antes de abrir el dialogo del producto
     * -1 marks a quantity the user has not entered yet.
     */
    private float amount = -1f;
    //Cambios
    private float exchange = -1f;
    //Inventario del cliente
    private float inventariocliente = -1f;
    //Cantidad solicitada
    private float solicitado = -1f;
    /**
     * Subtotal and IVA of the whole current order, refreshed by updateTotalCurrentOrder on the UI
     * thread.
     */
    private float totalUnitValueInCurrentOrder = 0f;
    private float totalIvaInCurrentOrder = 0f;
    /**
     * Contiene de los precios disponibles para el producto seleccionado
     * el precio con el nombre de la lista con el que coincide.
     */
    ListaPreciosBean precioActivo = null;
    // Valor que se suma al inventario mostrado del producto
    private float valorInicial = 0f;
    /**
     * Contenedor actual donde esta el producto
     * 0 = SuggestContainer, 1 = totalContainer
     */
    int contenedor = 0;
    /**
     * La variable muestraDialogo es true si el dialog del producto esta en pantalla
     */
    boolean mostrandoDialogo = false;

    EditText etExchange = null;
    EditText etinventariocliente = null;
    EditText etAmount = null;
    EditText etSolicitado = null;
    private TextWatcher watcherCambio = null;
    private TextWatcher watcherInventarioCliente = null;
    private TextWatcher watcherSolicitado = null;
    private TextWatcher watcherCantidad = null;
    private TextWatcher watcherDescuento = null;
    private TextWatcher watcherValorUnitario = null;
    TextView tvIdAndName = null;
    TextView tvInventary = null;
    TextView tvCantidadSugerida = null;
    TextView tvProductUnitValue = null;
    TextView tvProductIvaValue = null;
    TextView tvProductTotalValue = null;
    Button bSend = null;
    Button bSend2 = null;
    ImageView bcarrito = null;
    /**
     * boton para cambiar al valor maximo del producto
     */
    ImageView cambiarAValorMaximo = null;
    /**
     * boton para cambiar al valor minimo del producto
     */
    ImageView cambiarAValorMinimo = null;
    /**
     * Buscdar las ultimas cantidades cargadas para el cliente
     */
    CargaDeHistoricosAsincrona tempCH = null;
    /**
     * Search text longer than this many characters triggers the code redirect to the SUGGEST tab.
     * The no-result tab jumps only happen while it is below 8. onCreate sets it to the preference
     * value minus one.
     */
    int cantidadDigitosSalto = 4;

    // Variables para layout de cambios
    /**
     * HashMap que guarda los detalles de los cambios
     * almacena los conceptos de cambio para saber si se usa el campo especial
     */
    HashMap<String, EditText> detalleCambios = new HashMap<>();
    LinearLayout linearLayoutDistDate = null;
    LinearLayout layoutInformacionCambios = null;
    LinearLayout layoutInformacionPedido = null;
    LinearLayout layoutInformacionCambiosDetalle = null;
    LinearLayout layoutCambiosIngresados = null;
    TextView textEnviarResumen = null;
    RelativeLayout vistaCarrito = null;
    boolean layoutCambiosVisible = false;
    /**
     * contiene todos los conceptos de cambio
     */
    List<ConceptoCambioBean> conceptosCambio = null;
    EditText focoCambios = null;

    private Mensaje message = new Mensaje();

    /*
    CONTENEDORES DE LAS TABLAS
     */
    /**
     * contenedor con la informacion de los totales del pedido
     */
    public TotalContainer totalContainer = null;
    private HistoricoContenedor historicoContenedor = null;
    private RelativeLayout tabHistoricoPedidoProductos = null;
    private HistoricoProductosContenedor historicoProductosContenedor = null;
    private AddContainer addContainer = null;
    private InventarioContainer inventarioContainer = null;
    /**
     * Contenedor con la informacion de los productos de la categoria mix del pedido
     */
    private MixProductosContenedor mixContainer = null;
    /**
     * Contenedor con la informacion de los productos de la categoria de impulsar del pedido
     */
    private ImpulsarProductosContenedor impulsarContainer = null;
    /**
     * Contenedor con la informacion de los productos sugeridos para el pedido
     */
    public SuggestContainer suggestContainer = null;
    /**
     * El contenedor de productos principal con un resumen de los cambios que se le hicieron al pedido
     */
    private OrderContainer orderContainer = null;
    private String creationDay = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // This flag is true between onCreate or onResume and onPause, so other code can tell an
        // order is being taken.
        Configuracion.tomandoPedido = true;

        //Cargamos el separadorDecimal de acuerdo al país
        String prueba = Util.getDoubleAsCurrency("10.85");
        // Takes the character at the third position from the end of a formatted 10.85. If the
        // currency text ends in two decimals, as in "$10,85" (length 6), substring(3, 4) gives
        // ",".
        this.separadorDecimal = prueba.substring(prueba.length() - 3, prueba.length() - 2);
        this.permiteDescuento = PreferencesUtils.loadPermisoDescuento();
        this.permiteDescuentoLibre = PreferencesUtils.loadPermisoDescuentoLibre();
        this.permiteModificarValor = PreferencesUtils.loadModificaValor();

        // Android requires requestWindowFeature to be called before content is set, which is why
        // these calls come ahead of super.onCreate and setContentView. Narrow screens also get
        // full-screen flags.
        if (Configuracion.dispositivoPantallaAmplia) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            // full screen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // no title
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        super.onCreate(savedInstanceState);

        // Cantidad de dígitos para saltar de campo
        try {

            String cantidaddigitospreferencia = PreferencesUtils.getPreference("CANTIDAD_DIGITOS_SALTO");
            // A missing or non-numeric preference makes Integer.valueOf throw, and the catch falls
            // back to 4. A preference of "6" gives 5, so searches of six or more characters
            // trigger the code redirect.
            this.cantidadDigitosSalto = Integer.valueOf(cantidaddigitospreferencia) - 1;

        } catch (Exception e) {
            this.cantidadDigitosSalto = 4;
        }

        setContentView(R.layout.activity_create_new_order);

        // Añadir el listener al botón de enviar resumen
        this.textEnviarResumen = (TextView) findViewById(R.id.btn_enviar_pedido_resumen);
        this.textEnviarResumen.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending from the summary button only happens while
                // EndServiceConstants.isStillValidDate() is true. The ORDER tab shows this button
                // only in that same case.
                if (EndServiceConstants.isStillValidDate()) {
                    sendAction();
                }
            }
        });

        // Cosas referentes al carrito
        this.vistaCarrito = (RelativeLayout) findViewById(R.id.vista_carrito_cantidad);

        // Preparamos el dialogo
        if (!Configuracion.dispositivoPantallaAmplia) {
            if (Configuracion.pulgadas > 3.9) {
                ResizeOnFullScreen.assistActivity(this);
            }

            dialogo = new Dialog(this, R.style.VelvinixTheme);
            dialogo.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);

        } else {
            dialogo = new Dialog(this, R.style.VelvinixTheme);
            dialogo.setTitle(" Asistencia Movil - Pedido");
        }

        // The dialog is not cancelable, so Back reaches the key listener below instead of closing
        // the dialog silently. SOFT_INPUT_STATE_VISIBLE keeps the keyboard up for numeric entry.
        dialogo.setContentView(R.layout.activity_product_bill);
        dialogo.setCancelable(false);
        dialogo.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogo.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // On Back the list behind the dialog is refreshed and moved to the next row, every
                // container's dialogoAbierto flag is cleared, and the history load is cancelled.
                // The dialog is only hidden, not dismissed, because its view references are reused
                // for the next product. Returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Cuando se oprime el boton de atras
                    getDevuelveContenedor(contenedor);
                    mostrandoDialogo = false;
                    if (existeSugeridos) {
                        suggestContainer.dialogoAbierto = false;
                    }
                    totalContainer.dialogoAbierto = false;
                    if (impulsarContainer != null) {
                        impulsarContainer.dialogoAbierto = false;
                    }
                    if (mixContainer != null) {
                        mixContainer.dialogoAbierto = false;
                    }
                    if (orderContainer != null) {
                        orderContainer.dialogoAbierto = false;
                    }

                    if (tempCH != null) {
                        tempCH.cancel(true);
                        tempCH = null;
                    }

                    dialogo.hide();
                    return true;
                } else {
                    return false;
                }
            }
        });

        this.linearLayoutDistDate = (LinearLayout) findViewById(R.id.lyShowDistributionDate);

        this.layoutInformacionCambios = (LinearLayout) dialogo.findViewById(R.id.layout_informacion_cambios);
        this.layoutInformacionPedido = (LinearLayout) dialogo.findViewById(R.id.layout_informacion_no_cambios);
        this.layoutInformacionCambiosDetalle = (LinearLayout) dialogo.findViewById(R.id.layout_informacion_cambios_detalle);
        this.layoutCambiosIngresados = (LinearLayout) dialogo.findViewById(R.id.ly_cambios_ingresados);
        // The dialog starts in the order-entry state: concept panel hidden, order info shown,
        // white backgrounds. This matches layoutCambiosVisible = false below.
        this.layoutInformacionPedido.setVisibility(View.VISIBLE);
        this.layoutInformacionCambiosDetalle.setBackgroundColor(Color.parseColor("#ffffff"));
        this.layoutCambiosIngresados.setBackgroundColor(Color.parseColor("#ffffff"));

        // Crear todos los edittext de los cambios, y guardarlo en el diccionario que contiene los cambios
        this.etExchange = (EditText) dialogo.findViewById(R.id.et_product_bill_change);
        this.layoutCambiosVisible = false;
        // The exchange box cannot take focus or typing. A tap toggles the per-concept panel, and
        // its text is the sum that calcularValorTotalCambios writes.
        this.etExchange.setFocusable(false);
        this.etExchange.setFocusableInTouchMode(false);
        this.etExchange.setFadingEdgeLength(5);

        this.etExchange.setClickable(true);
        this.etinventariocliente = (EditText) dialogo.findViewById(R.id.et_product_bill_tv_total_product_existencias_cliente);
        this.etAmount = (EditText) dialogo.findViewById(R.id.et_product_bill_amount);
        this.etSolicitado = (EditText) dialogo.findViewById(R.id.et_product_bill_tv_total_product_solicitado);

        // Añadir el listener al edittext de cambios
        this.etExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLayoutCambios();
            }
        });

        // One inflated row per change concept. Each row's EditText is stored under the concept
        // codigo, and the first one becomes focoCambios, the field that gets focus when the panel
        // opens. With no concepts, the map stays empty and focoCambios stays null.
        conceptosCambio = ConceptoCambioBeanDBManager.getInstance().getAllBeans();

        EditText etUltimoConcepto = null;
        LayoutInflater inflater = LayoutInflater.from(this);

        if (conceptosCambio != null && !conceptosCambio.isEmpty()) {
            for (ConceptoCambioBean conceptoCambio : conceptosCambio) {
                LinearLayout layoutConceptoCambio = (LinearLayout) inflater.inflate(R.layout.base_ingreso_tipo_cambio, null);

                TextView tvConcepto = (TextView) layoutConceptoCambio.findViewById(R.id.layout_label_informacion_cambios);
                tvConcepto.setText(conceptoCambio.getNombre());

                EditText etConcepto = (EditText) layoutConceptoCambio.findViewById(R.id.layout_caja_informacion_cambios);
                etConcepto.setHighlightColor(Color.parseColor("#66B3FF"));
                this.detalleCambios.put(conceptoCambio.getCodigo(), etConcepto);
                etUltimoConcepto = etConcepto;

                if (this.focoCambios == null) {
                    this.focoCambios = etConcepto;
                }

                this.layoutInformacionCambios.addView(layoutConceptoCambio);
            }

            if (etUltimoConcepto != null) {
                etUltimoConcepto.setOnKeyListener(new EditText.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Enter on the last concept writes "0" to the exchange box and moves focus
                        // to client inventory. That focus change calls cerrarLayoutCambios, which
                        // recomputes the real sum and overwrites the "0". The matching ACTION_UP
                        // is consumed too, so the key does no default handling.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            // Al presionar enter en el último cambio se pasa al inventario del cliente
                            etExchange.setText("0");
                            etinventariocliente.clearFocus();
                            etinventariocliente.requestFocus();
                            Util.openKeyBoardFromEditView(CreateNewOrderActivity.this, etinventariocliente);
                            return true;
                        } else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        }
        /*
        Al ganar el foco se cierra el layout de cambios
        */
        this.etinventariocliente.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus on any order field closes the concept panel. Closing it recomputes
                // exchange from the concept fields, so the total is fixed before the next value is
                // typed.
                if (hasFocus) {
                    cerrarLayoutCambios();
                }
            }
        });

        this.etAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cerrarLayoutCambios();
                }
            }
        });

        this.etSolicitado.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cerrarLayoutCambios();
                }
            }
        });

        this.tvIdAndName = (TextView) dialogo.findViewById(R.id.tv_product_bill_id_product_name);
        this.tvInventary = (TextView) dialogo.findViewById(R.id.tv_product_bill_inventary_cargar1);
        this.tvCantidadSugerida = (TextView) dialogo.findViewById(R.id.tv_product_bill_iva_value_sugerido_cargar1);
        this.tvProductUnitValue = (TextView) dialogo.findViewById(R.id.tv_product_bill_unit_value);
        this.tvProductIvaValue = (TextView) dialogo.findViewById(R.id.tv_product_bill_iva_value);
        this.tvProductTotalValue = (TextView) dialogo.findViewById(R.id.tv_product_bill_unit_and_iva_value);
        this.cambiarAValorMaximo = (ImageView) dialogo.findViewById(R.id.valor_unitario_maximo);
        this.cambiarAValorMinimo = (ImageView) dialogo.findViewById(R.id.valor_unitario_minimo);
        this.bSend = (Button) dialogo.findViewById(R.id.b_product_bill_send);
        this.bSend2 = (Button) dialogo.findViewById(R.id.btn_agregar_producto);

        // Selecting all on focus lets typed digits replace the old quantity instead of being
        // appended to it.
        this.etAmount.setSelectAllOnFocus(true);
        this.etAmount.setHighlightColor(Color.parseColor("#66B3FF"));

        autoventa = PreferencesUtils.loadAutoventa();
        // creationDay and startTme stamp the start of this capture and are passed to the
        // confirmation screen. Setting mNewDate to null forces asignarFechaDistribucion to compute
        // a new delivery date.
        creationDay = Util.getCurrentDateAsString();
        startTme = Calendar.getInstance().getTimeInMillis();
        mNewDate = null;

        LinearLayout linearLayoutDistDate = (LinearLayout) findViewById(R.id.lyShowDistributionDate);
        linearLayoutDistDate.setVisibility(View.GONE);

        asignarFechaDistribucion();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            clientId = extras.getString("CLIENT_ID_KEY");
            currentDay = extras.getString("DAY_SELECTED_ID_KEY");

            String temClientOrderId = extras.getString("CLIENT_ORDER_ID_KEY");
            // Integer.valueOf throws NumberFormatException on non-numeric text. An absent extra
            // leaves clientOrderId null, which means a new order.
            clientOrderId = temClientOrderId != null ? Integer.valueOf(temClientOrderId) : null;

            // parámetro que indica, si se deben restaurar los productos pre-parametrizados
            try {
                // Only the presence of RESTAURAR matters; its text is not read.
                restauracion = extras.getString("RESTAURAR") != null;
            } catch (Exception e) {
                restauracion = false;
            }
        }

        // The stored order is copied into the current-order tables before the client, totals and
        // tabs are loaded, so all of them show its products.
        if (clientOrderId != null) {
            initCurrentOrder();
        }

        this.cliente = PersistentApi.getClientByCLientId(clientId, "" + currentDay);

        TextView businessName = (TextView) findViewById(R.id.tv_business_name);
        businessName.setText(this.cliente.getBussinessName());

        TextView clientName = (TextView) findViewById(R.id.tv_client_name);
        clientName.setText(this.cliente.getName());

        // mTabHost is still null at this point, so only the header counter is set. The call after
        // initTabs also writes the AGREGADOS tab label.
        updateNumberElementsCurrentOrder();
        updateTotalCurrentOrder();

        // Limpiar tabla sugerido temporal
        SugeridoDBBeanDBManager.getInstance().deleteAllBean();

        // Highlight client if has a coupon
        if (CuponBeanDbManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente like '"
                + String.valueOf(clientId).replace("'", "''") + "' AND estado = '0'") > 0) {
            LinearLayout layoutEncabezado = (LinearLayout) findViewById(R.id.RelativeLayout1);
            layoutEncabezado.setBackgroundColor(Color.parseColor("#00AA00"));
        }

        //Popular sugerido temporal
        String sqlCliente = "INSERT INTO sugerido_temporal SELECT (producto_codigo || ''), nombre, cliente_codigo, cantidad_sugerida, orden_sugerido," +
                "(((10000+orden_sugerido) || '-' || (10000+producto_codigo) ))," +
                "color_microsegmentacion, unidades_presupuestadas, unidades_vendidas, visitas_mes, visitas_pendientes_mes, sugerido._id " +
                "FROM sugerido, producto " +
                "WHERE cliente_codigo = ? and producto_codigo=codigo ORDER BY orden_sugerido,producto_codigo";

        // The client code is bound as a parameter rather than concatenated. execute() runs the
        // INSERT ... SELECT and returns no rows.
        SQLiteStatement crearTemporalSugeridos = DatabaseHelper.getInstance().getReadableDatabase().compileStatement(sqlCliente);
        crearTemporalSugeridos.bindString(1, this.clientId);

        // execute the query
        crearTemporalSugeridos.execute();
        // initTabs counts sugerido_temporal rows to decide on the SUGGEST tab, so it must run
        // after the insert above.
        initTabs();
        updateNumberElementsCurrentOrder();
    }

    public void toggleLayoutCambios() {
        if (this.layoutCambiosVisible) {
            cerrarLayoutCambios();
        } else {
            abrirLayoutCambios();
        }
    }

    /**
     * Opening is ignored while the panel is already open. Otherwise it swaps the order info for
     * the concept fields, tints both boxes blue and gives keyboard focus to the first concept, if
     * one exists.
     */
    public void abrirLayoutCambios() {
        if (!this.layoutCambiosVisible) {
            this.layoutCambiosVisible = true;
            this.layoutInformacionCambios.setVisibility(View.VISIBLE);
            this.layoutInformacionPedido.setVisibility(View.GONE);
            this.layoutInformacionCambiosDetalle.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.caja_izq_azul_sin_borde));
            this.layoutCambiosIngresados.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.caja_izq_azul_sin_borde));

            // Coloco el foco del teclado en el primer cambio
            if (this.focoCambios != null) {
                this.focoCambios.clearFocus();
                this.focoCambios.requestFocus();
                Util.openKeyBoardFromEditView(this, this.focoCambios);
            }
        }
    }
	
	/**
	 * Method to align to the center a tab-item in the scrollbar
	 * 
	 * @param pos
	 */
	public void centerTabItem(int pos) {
		// Scrolls so the middle of tab pos sits at the middle of the screen. A tab with left 300
		// and width 120 on a 480-wide screen gives 300 + 60 - 240 = 120. A negative result is
		// clamped to 0. pos must be the tab's real index, which depends on the optional tabs that
		// were added.
		HorizontalScrollView mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.tabshorizontalscroll);
		TabWidget mTabWidget = mTabHost.getTabWidget();
		int scrollPos = mTabWidget.getChildAt(pos).getLeft(); 
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		int l = mTabWidget.getChildAt(pos).getWidth()/2;
		scrollPos = scrollPos + l;
		scrollPos = scrollPos - screenWidth/2;
		if (scrollPos<0){
			scrollPos=0;
		} 
		
		mHorizontalScrollView.scrollTo(scrollPos, 0);
	}
	
	/**
	 * Closing is a no-op unless the panel is open. It restores the order view and white
	 * backgrounds and then recomputes the exchange total from the concepts.
	 */
	public void cerrarLayoutCambios() {
		if (layoutCambiosVisible) {
			layoutCambiosVisible = false;
			layoutInformacionCambios.setVisibility(View.GONE);
			layoutInformacionPedido.setVisibility(View.VISIBLE); 
			layoutInformacionCambiosDetalle.setBackgroundColor(Color.parseColor("#ffffff"));
			layoutCambiosIngresados.setBackgroundColor(Color.parseColor("#ffffff"));
			calcularValorTotalCambios();
		}
	}
	
	/**
	 * Resets exchange to 0 and adds every concept field. Empty or unparseable text counts as 0, so
	 * "2", "" and "1,5" (with a "," separator) give 3.5. The sum is written into the exchange box,
	 * which also passes through its TextWatcher once one is attached.
	 */
	public void calcularValorTotalCambios() {
		
		 Iterator<Map.Entry<String, EditText>> it = detalleCambios.entrySet().iterator();
	     exchange = 0;
	     while (it.hasNext()) {
	          Map.Entry<String, EditText> pairs = it.next();
	          EditText c = pairs.getValue();
	          float valor = 0f;
	          try {
	        	  String val=c.getText().toString();
	        	  if (!Util.isEmptyValidation(val))
	        		  valor = Float.valueOf(val.replace(separadorDecimal, "."));
	          }catch(Exception e) {}
	          exchange += valor;
	     }
	     
	     etExchange.setText(Util.getDoubleAsFormattedDoubleToEdit(""+exchange));		
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// A reason is requested only when none came from a stored order, the preference is on, and
		// at least one reason other than codigo '-1' exists.
		if(motivoPedido==null && PreferencesUtils.loadUsarMotivoPedido()){
			int cuantosMP = MotivoPedidoBeanDBManager.getInstance().getCountAllBeansWithCondicion("codigo NOT LIKE '-1'");
			
			if(cuantosMP>0){
				seleccionarMotivoPedido();
			}
		}
		
		if( facturado.equals("1") ){
			Toast.makeText(this, "El pedido ya fue facturado, no es posible enviar modificaciones.", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onResume() {
		// The delivery-date label is redrawn on each resume because mNewDate is static and may
		// have changed elsewhere. It is also refilled here when initCurrentOrder set it to an
		// empty send date.
		Configuracion.tomandoPedido = true;
		
		asignarFechaDistribucion();
		
		super.onResume();
	}	
	
	private void initCurrentOrder() {
		
		// Reads the stored lines of clientOrderId for this client. Reason, facturado and delivery
		// date are then taken from the order header when it exists.
		List<ClientOrderProductBean> clientOrder = PersistentApi.getAllClientOrderProductBeanByClientOrderId(clientOrderId+"", clientId);
		
		ClientOrderBean orden = ClientOrderDBBeanDBManager.getInstance().getPedido(clientOrderId+"", clientId);
		if(orden!=null){
			if( PreferencesUtils.loadUsarMotivoPedido() ){
				motivoPedido = orden.getMotivoPedido();
			}
			this.facturado = orden.getFacturado();
			mNewDate = orden.getSendDate();

		}
		
		if (clientOrder != null && clientOrder.size() > 0) {
			List<ProductBean> allProducts = new ArrayList<ProductBean>();
			List<DetalleCambioProcesoBean> cambios = new ArrayList<DetalleCambioProcesoBean>();
			// Each stored line becomes a ProductBean plus its change details.
			// storeAllCurrentOrderProduct receives both lists in one call, and an empty order
			// stores nothing.
			for (ClientOrderProductBean product : clientOrder) {
				allProducts.add(createProductBeanFromClientOrderProductBean(product, clientId));
				cambios.addAll(createCambiosFromClientOrderProductBean(product, clientId));
			}
			PersistentApi.storeAllCurrentOrderProduct(allProducts, cambios);
		}
		
		//Limpiando clientOrderId del pedido restaurado
		if (restauracion)
			clientOrderId=null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes through validateActivityClose. Other keys return false without reaching
		// super.
		boolean res = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				validateActivityClose();
				res = true;
				break;
			default:
				break;
		}
		return res;
	}
	
	@Override
	protected void onPause() {
		Configuracion.tomandoPedido = false;
		super.onPause();
	}
	
	public void validateActivityClose() {
		// A confirmation is asked only while a current order exists and its amount total for the
		// client is zero or more. A negative total closes at once. On Yes, the current order is
		// cleared only for edited or restored orders, so a new order's lines stay in the
		// current-order table.
		if (PersistentApi.isACurrentOrderInProcess()) {
			if(PersistentApi.getTotalAmountSolInvValueFromCurrentOrder(clientId)>=0){
				message.showYesNoMensaje(getResources().getString(R.string.pedido_no_enviado),getResources().getString(R.string.seguro_salir_pedido_no_enviado), 
				getResources().getString(R.string.label_si), getResources().getString(R.string.label_no), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
					    switch (which){
					    case DialogInterface.BUTTON_POSITIVE:
					    	dialog.dismiss();
					    	dialogo.dismiss();
					    	finish();
					    	
					    	if (clientOrderId!=null || restauracion){//si viene de un pedido existente o restaurado
					    	//====clean the current order
							PersistentApi.clearTheCurrentOrder(clientId);
					        }
					        break;

					    case DialogInterface.BUTTON_NEGATIVE:
					        // No button clicked
					    	dialog.dismiss();
					        break;
					    }
					}
				}, this);
			} else {
				dialogo.dismiss();
				finish();
			}
		} else {			
			dialogo.dismiss();
			finish();
		}
	}
	
	public ProductBean createProductBeanFromClientOrderProductBean(ClientOrderProductBean product, String cliente) {
		// Copies the stored line into a ProductBean. The stored descuento goes into
		// descuentoSugerido, which getDialogoProducto later reads as the discount, and an empty
		// solicitado becomes 0.
		ProductBean bean = new ProductBean();
		bean.setId(product.getProductId());
		bean.setName(product.getProductName());
		bean.setAmount(product.getAmount());
		bean.setExchange(product.getExchange());
		bean.setIva(product.getIva());
		bean.setUnitValue(product.getUnitValue());
		bean.setClientId(cliente);
		bean.setDescuentoSugerido(product.getDescuento());
		bean.setSolicitado(Util.isEmptyValidation(product.getSolicitado())?0f:Float.valueOf(product.getSolicitado()));
		return bean;
	}
	
	public List<DetalleCambioProcesoBean> createCambiosFromClientOrderProductBean(ClientOrderProductBean product, String cliente) {
		// Builds one DetalleCambioProcesoBean per stored change detail of this product, order and
		// client, keeping quantity, product and concept type.
		List<DetalleCambioBean> beans = DetalleCambioBeanDBManager.getInstance().getListaCambios(clientOrderId+"", product.getProductId(), cliente);
		List<DetalleCambioProcesoBean> cambios = new ArrayList<DetalleCambioProcesoBean>();
		for (DetalleCambioBean bean: beans) {
			DetalleCambioProcesoBean cambio = new DetalleCambioProcesoBean();
			cambio.setCantidad(bean.getCantidad());
			cambio.setCliente(cliente);
			cambio.setProducto(bean.getProducto());
			cambio.setTipo(bean.getTipo());
			cambios.add(cambio);
		}
		return cambios;
	}
	
	/**
	 * Method to update the number of elements in the current order
	 */
	public void updateNumberElementsCurrentOrder() {
		// runOnUiThread lets background code call this method; on the UI thread the Runnable runs
		// at once. The tab label at tabagregados is rewritten with the count, and any failure
		// there, such as a missing tab, is ignored.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				int counter = PersistentApi.getNumberOfElementsIntheCurrentOrderProduct(clientId);
				TextView elementsCurrentOrder = (TextView) findViewById(R.id.tv_elements_current_order);
				elementsCurrentOrder.setText(counter+"");
				try {
					if (mTabHost != null) {
						TextView tv8 = (TextView) mTabHost.getTabWidget().getChildAt(tabagregados).findViewById(R.id.tabsText);
						tv8.setText("AGREGADOS (" + counter + ")");
						tv8.setTypeface(null, Typeface.BOLD);
					}
				} catch(Exception e) {}
			}
		});
	}
	
	/**
	 * Metodo que actualiza el subtotal, el IVA y el valor total del pedido actual.
	 * */
	public void updateTotalCurrentOrder() {
		
		// Reads subtotal and IVA for the client and shows their sum in the header and the three
		// parts in the dialog. A subtotal of 100 with IVA 19 shows 119. The dialog views are found
		// on the static dialogo, so it must already exist.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				totalUnitValueInCurrentOrder = PersistentApi.getTotalUnitValueFromCurrentOrder(cliente.getId());
				totalIvaInCurrentOrder = PersistentApi.getTotalIvaFromCurrentOrder(cliente.getId());
				
				TextView priceCurrentOrder = (TextView) findViewById(R.id.tv_price_current_order);
				priceCurrentOrder.setText(Util.getDoubleAsCurrency(totalIvaInCurrentOrder + totalUnitValueInCurrentOrder));
				
				TextView total2 = (TextView) dialogo.findViewById(R.id.tv_product_bill_sub_total_value);
				total2.setText(Util.getDoubleAsCurrency(totalUnitValueInCurrentOrder));
				
				TextView iva = (TextView) dialogo.findViewById(R.id.tv_product_bill_sub_total_iva_value);
				iva.setText(Util.getDoubleAsCurrency(totalIvaInCurrentOrder));
				
				TextView totalWithIva = (TextView) dialogo.findViewById(R.id.tv_product_bill_sub_with_iva_value);
				totalWithIva.setText(Util.getDoubleAsCurrency(totalIvaInCurrentOrder + totalUnitValueInCurrentOrder));
			}
		});
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if(!PreferencesUtils.loadAutoventa()){
			getMenuInflater().inflate(R.menu.create_new_order, menu);
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		// The autoventa check is repeated here, so the date item does nothing in autoventa mode
		// even if it were shown.
		if(!PreferencesUtils.loadAutoventa()){
			switch(item.getItemId()){
			case R.id.capture_menu_postdate_distribution:
				openDialogDeliverDate();
				return true;
			default:
				return super.onOptionsItemSelected(item);
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	/** Asigna (si falta) y muestra la fecha de entrega del pedido */
	private void asignarFechaDistribucion(){
		// Keeps any existing mNewDate. Otherwise it uses the stored start day, then the default
		// distribution date split on "-", and finally today with the day plus one, built from the
		// Date getters (year + 1900, month + 1).
		TextView dist = (TextView)findViewById(R.id.tv_current_order_distribution_date);
		
		if( Util.isEmptyValidation(mNewDate) ){
			if( PreferencesUtils.isAValidStartDayStored() ){
				mNewDate = Util.getStartDateAsString();
			}else{
				String[] date;
				try{
					date = PreferencesUtils.loadDefaultDistributionUserDate().split("-");
				}catch(Exception e){
					Date referencia = Util.getTodayDate();
					date = new String[]{""+(referencia.getYear()+1900),""+(referencia.getMonth()+1),""+(referencia.getDate()+1)};
				}

				DateBean bean = new DateBean();
				bean.setYear(Integer.valueOf(date[0]));
				bean.setMonth(Integer.valueOf(date[1]));
				bean.setDay(Integer.valueOf(date[2]));
				
				mNewDate = bean.getDateS();
			}
		}
		
		dist.setText(getResources().getString(R.string.text_fecha_entrega_pedidos, mNewDate));
	}	
	/**
	 * Date picker dialog for the delivery date. Picker months are zero-based, hence the -1 on init
	 * and the +1 when reading back. FOCUS_BLOCK_DESCENDANTS keeps the keyboard from editing the
	 * picker fields.
	 */
	private void openDialogDeliverDate(){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.edit_distribution_date);
		dialog.setTitle(getResources().getString(R.string.capture_menu_setting_start_date));
		dialog.setCancelable(true);
		
		final DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.capture_menu_startDatePicker);
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		
		/* Init de la fecha a mostrar en el Datepicker */
		if( ! Util.isEmptyValidation(mNewDate) ){
			// Month 03 in "2025/03/14"-style text comes from substring(5, 7) and the day from
			// substring(8), so the text must keep this fixed layout.
			int year = Integer.valueOf(mNewDate.substring(0, 4));
			int month = Integer.valueOf( mNewDate.substring(5, 7) );
			int day = Integer.valueOf( mNewDate.substring(8) );
			
			datePicker.init(year, month - 1, day, null);
		}else{
			if(PreferencesUtils.isAValidStartDayStored()){
				try{
					DateBean date = PreferencesUtils.loadStartDate();
					datePicker.init(date.getYear(), date.getMonth() - 1, date.getDay(), null);
				}catch(Exception e){
					Date referencia = Util.getTodayDate();
					String[] date = new String[]{""+(referencia.getYear()+1900),""+(referencia.getMonth()+1),""+(referencia.getDate()+1)};
					
					datePicker.init(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1 , Integer.valueOf(date[2]), null);
				}
			}else{
			
				String[] date;
				try{
					date = PreferencesUtils.loadDefaultDistributionUserDate().split("-");
				}catch(Exception e){
					Date referencia = Util.getTodayDate();
					date = new String[]{""+(referencia.getYear()+1900),""+(referencia.getMonth()+1),""+(referencia.getDate()+1)};
				}
				
				DateBean bean = new DateBean();
				bean.setYear(Integer.valueOf(date[0]));
				bean.setMonth(Integer.valueOf(date[1]));
				bean.setDay(Integer.valueOf(date[2]));
								
				datePicker.init(bean.getYear(), bean.getMonth() - 1, bean.getDay(), null);
			}
		}
		
		/* Listener que controla el envío de la fecha */
		Button btnReady = (Button)dialog.findViewById(R.id.capture_menu_setting_start_date_send);
		btnReady.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: a date before today is rejected, a date past
				// loadMaxPostDays is rejected, a non-working day asks for confirmation, and
				// anything else is accepted. For an int, diahabil < 1 && diahabil > -1 holds only
				// when isFechaHabil returns 0.
				int max = PreferencesUtils.loadMaxPostDays();
				DateBean beanP = new DateBean();
				beanP.setYear(datePicker.getYear());
				beanP.setMonth(datePicker.getMonth() + 1);
				beanP.setDay(datePicker.getDayOfMonth());
				int diahabil = Util.isFechaHabil(beanP);

				if( Util.isDateBeforeToday(datePicker.getYear(), datePicker.getMonth() , datePicker.getDayOfMonth() ) ){
					
					new Mensaje().showErrorMensaje("Error", getResources().getString(R.string.capture_menu_date_before_today), "Ok", CreateNewOrderActivity.this);
				}else if( Util.isDatePastAfterDays(datePicker.getYear(), datePicker.getMonth() , datePicker.getDayOfMonth(), max ) ){
					new Mensaje().showErrorMensaje("Error", getResources().getString(R.string.capture_menu_date_after_max_days, ""+max), "Ok", CreateNewOrderActivity.this);
				}else if( diahabil < 1 && diahabil > -1){


					Mensaje msj = new Mensaje();
					msj.showYesNoMensaje(getResources().getString(R.string.label_alerta), getResources().getString(R.string.capture_menu_date_fecha_no_habil_entrega), 
							  getResources().getString(R.string.label_si), getResources().getString(R.string.label_no), 
							  new DialogInterface.OnClickListener() { 
							      @Override 
							      public void onClick(DialogInterface dialog1, int which) { 
							    	  
							    	  // Only a which value of -1 stores the date and closes the
							    	  // picker. Any other answer leaves the picker open so another
							    	  // day can be chosen.
							    	  if( ("" + which).equals("-1") ){
							    			  
							    		  // Pads month and day to two digits. Picker month index 2
							    		  // and day 7 give "/03/07", which keeps the positions
							    		  // openDialogDeliverDate parses.
							    		  mNewDate = datePicker.getYear() + "/" + (datePicker.getMonth() + 1 < 10 ? "0" + (datePicker.getMonth() + 1) : (datePicker.getMonth() + 1) ) 
							    			  	+ "/" + (datePicker.getDayOfMonth() < 10 ? "0" + datePicker.getDayOfMonth() : datePicker.getDayOfMonth() );
							    			  
							    			asignarFechaDistribucion();
							    			dialog.dismiss();
							    	  }
							      } 
							  }, CreateNewOrderActivity.this); 					
					
				}else{
					mNewDate = datePicker.getYear() + "/" + (datePicker.getMonth() + 1 < 10 ? "0" + (datePicker.getMonth() + 1) : (datePicker.getMonth() + 1) ) 
						+ "/" + (datePicker.getDayOfMonth() < 10 ? "0" + datePicker.getDayOfMonth() : datePicker.getDayOfMonth() );
					
					asignarFechaDistribucion();
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}	
	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getCurrentDay() {
		return currentDay;
	}

	public void setCurrentDay(String currentDay) {
		this.currentDay = currentDay;
	}

	private void initTabs() {
		// The change listener is attached before setup and before any tab is added, so every tab
		// switch, including ones made by code, runs it.
		mTabHost = (TabHost) findViewById(R.id.th_create_new_order);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// The "" + prefix turns a null previous tag into "null", so the comparisons never
				// throw. Leaving CAPTURA RAPIDA resets its container, and leaving AGREGADOS hides
				// the delivery-date row.
				if ("ADD_TAP"
						.equals("" + CreateNewOrderActivity.currentTapSelectedId)) {
					CreateNewOrderActivity.this.getAddContainer()
							.resetAddContainer();
				} else if ("ORDER_TAP"
						.equals("" + CreateNewOrderActivity.currentTapSelectedId)) {
					linearLayoutDistDate.setVisibility(View.GONE);
				}

				CreateNewOrderActivity.currentTapSelectedId = tabId;

				if ("HISTORICO_TAB".equals(tabId)) {
					vistaCarrito.setVisibility(View.VISIBLE);
					textEnviarResumen.setVisibility(View.GONE);
					if (existeSugeridos)
					{
						centerTabItem(3);
					}
					else
					{
						centerTabItem(2);
					}
					
					if (historicoProductosContenedor != null) {
						historicoProductosContenedor.cambioParcial();
					}
				} else if ("ALL_TAP".equals(tabId)) {
					vistaCarrito.setVisibility(View.VISIBLE);
					textEnviarResumen.setVisibility(View.GONE);
					if (existeSugeridos)
					{
						centerTabItem(1);
					}
					else
					{
						centerTabItem(0);
					}
					
					// A switch caused by another tab clears this search field with
					// TextKeyListener.clear and appends the source tab's text, so the search
					// continues with the same input. Only a user switch refreshes the list and
					// opens the keyboard.
					if(vieneDSugerido)
					{
						vieneDSugerido = false;
						totalContainer.dialogoAbierto = false;
						TextKeyListener.clear(totalContainer.campoBusqueda.getText());
						totalContainer.campoBusqueda.append(suggestContainer.campoBusqueda.getText().toString());
						
					}
					else if(vieneDImpulsarT)
					{
						vieneDImpulsarT = false;
						totalContainer.dialogoAbierto = false;
						TextKeyListener.clear(totalContainer.campoBusqueda.getText());					
						totalContainer.campoBusqueda.append(impulsarContainer.campoBusqueda.getText().toString());
					}
					else if(vieneDOrdenT)
					{
						vieneDOrdenT = false;
						totalContainer.dialogoAbierto = false;
						TextKeyListener.clear(totalContainer.campoBusqueda.getText());					
						totalContainer.campoBusqueda.append(orderContainer.campoBusqueda.getText().toString());
					}
					else if(vieneDMixT)
					{
						vieneDMixT = false;
						totalContainer.dialogoAbierto = false;
						TextKeyListener.clear(totalContainer.campoBusqueda.getText());					
						totalContainer.campoBusqueda.append(mixContainer.campoBusqueda.getText().toString());
					}
					else
					{
						totalContainer.dialogoAbierto = false;
						getTotalContainer().cambioParcial();
						
						Util.openKeyBoardFromEditView(
								CreateNewOrderActivity.this,
								totalContainer.campoBusqueda);
					}					
				} else if ("ADD_TAP".equals(tabId)) {
					vistaCarrito.setVisibility(View.VISIBLE);
					textEnviarResumen.setVisibility(View.GONE);
					if (existeSugeridos)
					{
						centerTabItem(2);
					}
					else
					{
						centerTabItem(1);
					}
					// CAPTURA RAPIDA opens the keyboard on its code field as soon as the tab
					// shows.
					getAddContainer().openKeyBoard4CodeTV();
				} else if ("SUGGEST_TAB".equals(tabId)) {
					vistaCarrito.setVisibility(View.VISIBLE);
					textEnviarResumen.setVisibility(View.GONE);
					centerTabItem(0);
					
					if(vieneDTodos)
					{
						vieneDTodos = false;					
						suggestContainer.dialogoAbierto = false;
						TextKeyListener.clear(suggestContainer.campoBusqueda.getText());						
						suggestContainer.campoBusqueda.append(totalContainer.campoBusqueda.getText().toString());					
					}else if(vieneDImpulsar)
					{
						vieneDImpulsar = false;					
						suggestContainer.dialogoAbierto = false;
						TextKeyListener.clear(suggestContainer.campoBusqueda.getText());						
						suggestContainer.campoBusqueda.append(impulsarContainer.campoBusqueda.getText().toString());					
					}else if(vieneDOrden)
					{
						vieneDOrden = false;					
						suggestContainer.dialogoAbierto = false;
						TextKeyListener.clear(suggestContainer.campoBusqueda.getText());						
						suggestContainer.campoBusqueda.append(orderContainer.campoBusqueda.getText().toString());					
					}else if(vieneDMix)
					{
						vieneDMix = false;					
						suggestContainer.dialogoAbierto = false;
						TextKeyListener.clear(suggestContainer.campoBusqueda.getText());						
						suggestContainer.campoBusqueda.append(mixContainer.campoBusqueda.getText().toString());					
					}else{
						suggestContainer.dialogoAbierto = false;
						suggestContainer.cambioParcial();
						Util.openKeyBoardFromEditView(
								CreateNewOrderActivity.this,
								suggestContainer.campoBusqueda);
					}
				} else if ("MIX_TAB".equals(tabId)) {
					vistaCarrito.setVisibility(View.VISIBLE);
					textEnviarResumen.setVisibility(View.GONE);
					if (existeSugeridos)
					{
						centerTabItem(4);
					}
					else
					{
						centerTabItem(3);
					}
					mixContainer.cambioParcial();
					mixContainer.dialogoAbierto = false;

					Util.openKeyBoardFromEditView(CreateNewOrderActivity.this,
							mixContainer.campoBusqueda);
				} else if ("IMPULSAR_TAB".equals(tabId)) {
					vistaCarrito.setVisibility(View.VISIBLE);
					textEnviarResumen.setVisibility(View.GONE);
					if (existeSugeridos)
					{
						centerTabItem(4);
					}
					else
					{
						centerTabItem(3);
					}
					impulsarContainer.restart(true);
					impulsarContainer.dialogoAbierto = false;
					Util.openKeyBoardFromEditView(CreateNewOrderActivity.this,
							impulsarContainer.campoBusqueda);
				} else if ("ORDER_TAP".equals(tabId)) {
					// The summary send button replaces the cart while the service date is still
					// valid; otherwise the cart stays visible.
					if (EndServiceConstants.isStillValidDate()) {
						vistaCarrito.setVisibility(View.GONE);
						textEnviarResumen.setVisibility(View.VISIBLE);
					} else {
						vistaCarrito.setVisibility(View.VISIBLE);
						textEnviarResumen.setVisibility(View.GONE);
					}
					centerTabItem(tabagregados);
					
					asignarFechaDistribucion();

					// AGREGADOS is rebuilt with restart(true) on each visit, so lines added from
					// other tabs appear.
					orderContainer.restart(true);
					orderContainer.dialogoAbierto = false;
					Util.openKeyBoardFromEditView(CreateNewOrderActivity.this,
							orderContainer.campoBusqueda);
				}

			}
		});
		// A TabHost obtained with findViewById must have setup() called before tabs are added.
		mTabHost.setup();
		
		tabagregados = 2;
						
		// Quotes are doubled for the SQL literal. A null clientId is passed as null and
		// concatenates to 'null' in the condition.
		String codigoCliente = clientId != null ? clientId.replace("'", "''") : null;
		int contSugeridos = SugeridoDBBeanDBManager.getInstance().getCountAllBeansWithCondicion("cliente_codigo='" + codigoCliente + "'");		
		// Tab indices shift with each optional tab. With suggestions, SUGGEST is 0 and PRODUCTOS
		// 1; without them, PRODUCTOS is 0. tabagregados grows by one for each optional tab so the
		// cart icon still opens AGREGADOS.
		if(contSugeridos > 0)
		{
			addNewTab(mTabHost, "SUGGEST_TAB",
					R.drawable.mn_cap_sugeridos, getSuggestContainer(), "SUGERIDOS");
			tabagregados += 1;
			existeSugeridos = true;
		}
		else
		{
			existeSugeridos = false;
		}
		

		addNewTab(mTabHost, "ALL_TAP", R.drawable.mn_cap_productos,
				getTotalContainer(), "PRODUCTOS");
		
		// A saved tab is selected right after PRODUCTOS exists. Tags of tabs added later are not
		// present yet at this point.
		if (currentTapSelectedIdSaved != null) {
			CreateNewOrderActivity.currentTapSelectedId = currentTapSelectedIdSaved;
			currentTapSelectedIdSaved = null;
			mTabHost
					.setCurrentTabByTag(CreateNewOrderActivity.currentTapSelectedId);

		}

		
		addNewTab(mTabHost, "ADD_TAP", R.drawable.mn_cap_codigo,
				getAddContainer(),
				"CAPTURA RAPIDA");	
		
		// The HISTORIAL tab appears only when the client has rows in HISTORICO_PEDIDO. Its content
		// is the layout from getTabHistoricoPedidoProductos.
		int contHistoricos = HistoricoPedidoBeanDBManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente='" + codigoCliente + "'");
		if(contHistoricos > 0)
		{
			tabagregados += 1;
			addNewTab(mTabHost, "HISTORICO_TAB",
					R.drawable.mn_historico,
					getTabHistoricoPedidoProductos(),
					"HISTORIAL");
		}	
		
		
		// IMPULSAR and MIX RENTABLE depend on product flags only, not on the client: promocionar
		// or mix = '1' and faltante not '1'.
		int contImpulsar = ProductBeanDBManager.getInstance().getCountAllBeansWithCondicion("promocionar='1' AND faltante NOT LIKE '1' ");
		if(contImpulsar > 0)
		{
			tabagregados += 1;
			addNewTab(mTabHost, "IMPULSAR_TAB",
					R.drawable.mn_impulsar, getImpulsarContainer(),
					"IMPULSAR");
		}
		
		int contMix = ProductBeanDBManager.getInstance().getCountAllBeansWithCondicion("mix='1' AND faltante NOT LIKE '1' ");
		if(contMix > 0)
		{
			tabagregados += 1;
			addNewTab(mTabHost, "MIX_TAB",
					R.drawable.mn_proinventario, getMixContainer(),
					"MIX RENTABLE");
		}
		
		
		addNewTab(mTabHost, "ORDER_TAP", R.drawable.ic_cap_pedido,
				getOrderContainer(),
				"AGREGADOS");
		
		bcarrito = (ImageView) findViewById(R.id.btn_carrito);
		// The cart icon selects AGREGADOS by its index, so tabagregados must match the number of
		// tabs added before it.
		bcarrito.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTabHost.setCurrentTab(tabagregados);
			}
		});
		
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		// Barcode scanner result
		case 49374:			
			// The vibration and sound run before the result is parsed, so they happen even when
			// the scan returned nothing. A failure to play the notification sound is ignored.
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(500);
			
			try {
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(
						getApplicationContext(), notification);
				r.play();
			} catch (Exception e) {
			}
			ProductBean productoEncontrado = null;

			// IntentIntegrator.parseActivityResult turns the returned intent into the scanned
			// text. A null result shows the no-response toast.
			IntentResult scanResult = IntentIntegrator.parseActivityResult(
					requestCode, resultCode, data);

			if (scanResult != null) {

				String codigoBarras = scanResult.getContents();
				// Escape quotes so the scanned text cannot alter the query
				if (codigoBarras != null) {
					codigoBarras = codigoBarras.replace("'", "''");
				}

				List<ProductBean> productos = ProductBeanDBManager
						.getInstance()
						.getAllBeansWithCondicion(
								"codigo_barras='" + codigoBarras
										+ "'");
				// Only the first product with that barcode is used. The search goes to SUGGEST,
				// PRODUCTOS or AGREGADOS, whichever tab is current; on any other tab a found
				// product causes no action.
				if (null != productos && !productos.isEmpty()) {
					productoEncontrado = productos.get(0);
				}

				if (productoEncontrado != null) {

					if (currentTapSelectedId != null
							&& "SUGGEST_TAB"
									.compareTo(currentTapSelectedId) == 0) {
						this.getSuggestContainer()
								.setFiltroBusquedaB(
										this.getResources()
												.getString(
														R.string.menu_product_search_var_codigo),
										true);

						this.getSuggestContainer().realizarBusqueda(
								productoEncontrado.getId());
					} else if (currentTapSelectedId != null
							&& "ALL_TAP"
									.compareTo(currentTapSelectedId) == 0) {
						this.getTotalContainer()
								.setFiltroBusquedaB(
										this.getResources()
												.getString(
														R.string.menu_product_search_var_codigo),
										true);

						this.getTotalContainer().realizarBusqueda(
								productoEncontrado.getId());
					} else if (currentTapSelectedId != null
							&& "ORDER_TAP"
									.compareTo(currentTapSelectedId) == 0) {
						this.getOrderContainer()
								.setFiltroBusquedaB(
										this.getResources()
												.getString(
														R.string.menu_product_search_var_codigo),
										true);

						this.getOrderContainer().realizarBusqueda(
								productoEncontrado.getId());
					}
				} else {
					APPUtils.generateToastStyled(
							R.string.no_se_encontro_producto_relacionado)
							.show();
				}
			} else {
				APPUtils.generateToastStyled(
						R.string.no_se_obtuvo_respuesta).show();
			}
			

			break;
		case 10:
		
			// Counters and totals are refreshed before resultCode is checked, so they stay right
			// even when ProductBillActivity was cancelled.
			updateNumberElementsCurrentOrder();
			updateTotalCurrentOrder();
		
			if (resultCode == RESULT_OK) {

				positionBeforeGo = 0;

				if ("HISTORICO_TAB"
						.compareTo(CreateNewOrderActivity.currentTapSelectedId) == 0) {
					if (this.historicoProductosContenedor != null) {
						this.historicoProductosContenedor.cambioParcial();
					}

				} else if ("SUGGEST_TAB"
						.compareTo(CreateNewOrderActivity.currentTapSelectedId) == 0) {
					// In SUGGEST, both the product list and the suggested list are refreshed
					// before the cursor moves to the row after the saved position.
					positionBeforeGo = CreateNewOrderActivity.this.suggestContainer.getBarraNavegacion().getCurrentPosition();
					
					this.totalContainer.cambioParcial();
					this.suggestContainer.cambioParcial();
					
					suggestContainer.getBarraNavegacion()
					.move2NextLine(positionBeforeGo + 1);
				
				} else if ("ALL_TAP"
						.compareTo(CreateNewOrderActivity.currentTapSelectedId) == 0) {
					positionBeforeGo =CreateNewOrderActivity.this.totalContainer.getBarraNavegacion().getCurrentPosition();
					this.totalContainer.cambioParcial();
					totalContainer.getBarraNavegacion()
							.move2NextLine(positionBeforeGo + 1);

				} else if ("ORDER_TAP"
						.compareTo(CreateNewOrderActivity.currentTapSelectedId) == 0) {
					positionBeforeGo =CreateNewOrderActivity.this.getOrderContainer().getBarraNavegacion().getCurrentPosition();
					getOrderContainer().restart(true);
					getOrderContainer()
							.getBarraNavegacion()
							.move2NextLine(positionBeforeGo + 1);
					
				} else if ("INVENTARY_TAP"
						.compareTo(CreateNewOrderActivity.currentTapSelectedId) == 0) {
					positionBeforeGo =CreateNewOrderActivity.this.getInventarioContainer().getBarraNavegacion().getCurrentPosition();
					this.getInventarioContainer().cambioParcial();
					getInventarioContainer()
							.getBarraNavegacion()
							.move2NextLine(positionBeforeGo + 1);

				} else if ("IMPULSAR_TAB"
						.compareTo(CreateNewOrderActivity.currentTapSelectedId) == 0) {
					
					// IMPULSAR is restarted without restoring a row, and CAPTURA RAPIDA is simply
					// reset.
					getImpulsarContainer().restart(true);
				
				} else if ("ADD_TAP"
						.compareTo(CreateNewOrderActivity.currentTapSelectedId) == 0) {
					positionBeforeGo = 0;
					
					CreateNewOrderActivity.this.getAddContainer().resetAddContainer();
				}

			}
			
			break;
		case 11:			

			// The confirmation screen returned OK. The caller receives KEY_RESULT_ID 10, and both
			// the shared dialog and this screen close.
			if (resultCode == RESULT_OK) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("KEY_RESULT_ID", 10);
				setResult(RESULT_OK, resultIntent);
				
				dialogo.dismiss();
				finish();
			}
			
			break;
		default:
			updateNumberElementsCurrentOrder();
			updateTotalCurrentOrder();
			
			break;
}
}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the client, current tab, creation day and start time under literal keys matching
		// the constants above.
		super.onSaveInstanceState(outState);
		outState.putString("CLIENT_ID_KEY", clientId);
		outState.putString("CURRENT_TAB_SELECTED", currentTapSelectedId);
		outState.putString("CREATION_DAY", creationDay);
		outState.putLong("START_TIME", startTme);
	}
	
	private void addNewTab(TabHost mTabHost, final String tabTag, int tabIndicator, final View content, String text) {
		TabHost.TabSpec spec = mTabHost.newTabSpec(tabTag);
		// The factory returns the view built beforehand, so each container exists before its tab
		// and TabHost shows the same view each time.
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) { return content; }
		});
		spec.setIndicator(createTabView(CreateNewOrderActivity.this, tabIndicator, text));
		mTabHost.addTab(spec);
	}
	
	private static View createTabView(final Context context, final int imageId, final String text) {
		View view;
		// The label goes into R.id.tabsText, the view updateNumberElementsCurrentOrder later finds
		// to rewrite the AGREGADOS count.
		view = LayoutInflater.from(context).inflate(R.layout.tabs_bg_order, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}
	
	/**
	 * Built once, and the variant depends on existeSugeridos at the first call, which initTabs
	 * sets before adding PRODUCTOS. Each override calls super and its siblings with false, so a
	 * change spreads one step without the containers calling each other again. Calling this may
	 * create the sibling containers through their getters.
	 */
	public TotalContainer getTotalContainer(){
		if(totalContainer == null){
			if(existeSugeridos){
				totalContainer = new TotalContainer(this,showNavgationBar(), getCurrentDay(),getClientId(), clientOrderId != null ? clientOrderId + "" : "") {
					
					@Override
					public void hacerCampoNumerico(boolean seguir) {
						super.hacerCampoNumerico(false);
						if (seguir) { getSuggestContainer().hacerCampoNumerico(false);}
						if (seguir) { getImpulsarContainer().hacerCampoNumerico(false);}
						if (seguir) { getOrderContainer().hacerCampoNumerico(false);}
						if (seguir) { getMixContainer().hacerCampoNumerico(false);}
					}
					
					@Override
					public void hacerCampoTexto(boolean seguir) {
						super.hacerCampoTexto(false);
						if (seguir) { getSuggestContainer().hacerCampoTexto(false);}
						if (seguir) { getImpulsarContainer().hacerCampoTexto(false);}
						if (seguir) { getOrderContainer().hacerCampoTexto(false);}
						if (seguir) { getMixContainer().hacerCampoTexto(false);}
					}
					
					@Override
					public void setFiltroBusquedaB(String valorTexto, boolean seguir) {
						// Copies this container's filter label into each sibling that exists by
						// setting text directly, rather than calling their setFiltroBusquedaB, so
						// the change does not bounce back.
						super.setFiltroBusquedaB(valorTexto, false);
						if (seguir) {
							if (suggestContainer!=null 
								&& suggestContainer.filtroBusquedaB!=null 
								&& totalContainer!=null 
								&& totalContainer.filtroBusquedaB!=null) {
								suggestContainer.filtroBusquedaB.setText(totalContainer.filtroBusquedaB.getText().toString());
							}
							if (impulsarContainer!=null 
								&& impulsarContainer.filtroBusquedaB!=null 
								&& totalContainer!=null 
								&& totalContainer.filtroBusquedaB!=null) {
								impulsarContainer.filtroBusquedaB.setText(totalContainer.filtroBusquedaB.getText().toString());
							}
							if (orderContainer!=null 
								&& orderContainer.filtroBusquedaB!=null 
								&& totalContainer!=null 
								&& totalContainer.filtroBusquedaB!=null) {
								orderContainer.filtroBusquedaB.setText(totalContainer.filtroBusquedaB.getText().toString());
							}
							if (mixContainer!=null 
								&& mixContainer.filtroBusquedaB!=null 
								&& totalContainer!=null 
								&& totalContainer.filtroBusquedaB!=null) {
								mixContainer.filtroBusquedaB.setText(totalContainer.filtroBusquedaB.getText().toString());
							}
						}
					}
					@Override
					public void realizarBusqueda(String ...valorInicial){
						
						if(totalContainer!=null && totalContainer.campoBusqueda!=null
								&& totalContainer.campoBusqueda.getText().toString().length() > cantidadDigitosSalto ){
							String[] valores = detalleOpcionBusqueda(null);
            				String columna;
            				
            				// The search column is chosen from the option detail: text containing
            				// "codigo" means a code search, anything else a name search.
            				if(valores[1].contains("codigo")){
            					columna = "producto_codigo";
            				}else{
            					columna = "producto_nombre";
            				}
            				// While vieneDSugerido is set, the redirect is skipped and the search
            				// runs here; the flag is then cleared after the search. A code prefix
            				// found in sugerido_temporal (UPPER on both sides, quotes doubled)
            				// sets vieneDTodos and switches to tab 0 instead.
            				if(columna.equals("producto_codigo") && !vieneDSugerido){

            					//Si el codigo existe entre los sugeridos (filtro por like) se pasa a la primera pestaña
            					if(SugeridoDBBeanDBManager.getInstance().getCountAllBeansWithCondicion("UPPER(producto_codigo) LIKE '"+totalContainer.campoBusqueda.getText().toString().toUpperCase().replace("'", "''")+"%'") <= 0){
				            		super.realizarBusqueda(valorInicial);
            					}else{
            						vieneDTodos = true;		            					
            						mTabHost.setCurrentTab(0);
            					}
            				}else{
	         					 super.realizarBusqueda(valorInicial);
            				}
						}else{
							super.realizarBusqueda(valorInicial);
						}
						if(vieneDSugerido){
							vieneDSugerido = false;
						}
					}

				};
			}else{
				// Without suggestions there is no search redirect, and the siblings reached are
				// only IMPULSAR, AGREGADOS and MIX.
				totalContainer = new TotalContainer(this,showNavgationBar(), getCurrentDay(),getClientId(), clientOrderId != null ? clientOrderId + "" : "") {
					@Override
					public void hacerCampoNumerico(boolean seguir) {
						super.hacerCampoNumerico(false);
						if (seguir) { getImpulsarContainer().hacerCampoNumerico(false);}
						if (seguir) { getOrderContainer().hacerCampoNumerico(false);}
						if (seguir) { getMixContainer().hacerCampoNumerico(false);}
					}
					
					@Override
					public void hacerCampoTexto(boolean seguir) {
						super.hacerCampoTexto(false);
						if (seguir) { getImpulsarContainer().hacerCampoTexto(false);}
						if (seguir) { getOrderContainer().hacerCampoTexto(false);}
						if (seguir) { getMixContainer().hacerCampoTexto(false);}
					}
					
					@Override
					public void setFiltroBusquedaB(String valorTexto, boolean seguir) {
						super.setFiltroBusquedaB(valorTexto, false);
						if (seguir) {
							if (impulsarContainer!=null 
								&& impulsarContainer.filtroBusquedaB!=null 
								&& totalContainer!=null 
								&& totalContainer.filtroBusquedaB!=null) {
								impulsarContainer.filtroBusquedaB.setText(totalContainer.filtroBusquedaB.getText().toString());
							}
							if (orderContainer!=null 
								&& orderContainer.filtroBusquedaB!=null 
								&& totalContainer!=null 
								&& totalContainer.filtroBusquedaB!=null) {
								orderContainer.filtroBusquedaB.setText(totalContainer.filtroBusquedaB.getText().toString());
							}
							if (mixContainer!=null 
								&& mixContainer.filtroBusquedaB!=null 
								&& totalContainer!=null 
								&& totalContainer.filtroBusquedaB!=null) {
								mixContainer.filtroBusquedaB.setText(totalContainer.filtroBusquedaB.getText().toString());
							}
						}
					}
				};
			}
		}
		return totalContainer;
	}
	
	public RelativeLayout getTabHistoricoPedidoProductos(){
		if(tabHistoricoPedidoProductos == null){
			final LayoutInflater inflater = LayoutInflater.from(this);
			// Inflated once. The orders pane gets the HistoricoContenedor, and
			// setHistoricoProductosContenedor later fills the products pane.
			tabHistoricoPedidoProductos = (RelativeLayout) inflater.inflate(R.layout.contenedor_historicos, null);
			RelativeLayout contenedorPedidos = (RelativeLayout) tabHistoricoPedidoProductos.findViewById(R.id.contenedor_historicos_pedidos);
			contenedorPedidos.removeAllViews();
			contenedorPedidos.addView(getHistoricoContenedor());
		}
		return tabHistoricoPedidoProductos;
	}

	public void setTabHistoricoPedidoProductos(
			RelativeLayout tabHistoricoPedidoProductos) {
		this.tabHistoricoPedidoProductos = tabHistoricoPedidoProductos;
	}
	
	public HistoricoContenedor getHistoricoContenedor(){
		if(historicoContenedor == null){
			// Created on first use with the client and either the edited order id or "".
			historicoContenedor = new HistoricoContenedor(this,clientId, clientOrderId != null ? clientOrderId + "" : "");
		}
		return historicoContenedor;
	}
	
	public HistoricoProductosContenedor getHistoricoProductosContenedor() {
		return historicoProductosContenedor;
	}
	
	public void setPedidoSeleccionadoTexto(String pedidoSeleccionado){
		// Shows the selected historical order's label above the panes; creating the tab layout
		// first if needed.
		final TextView texto = (TextView) getTabHistoricoPedidoProductos().findViewById(R.id.contenedor_historicos_pedido_seleccionado);
		texto.setVisibility(View.VISIBLE);
		texto.setText(getResources().getString(R.string.historico_seleccionado,pedidoSeleccionado));
	}
	
	
	/**
	 * Agrega los productos del pedido seleccionado a la tabla de productos a solicitar
	 */
	public void agregarProductosAlPedido(String ordenSeleccionadaHistorico, String cliente, boolean autoventa){
		// Copies the quantities of a historical order into the current order. Lines with quantity
		// "0" or a product missing from the table are skipped. Without autoventa, only products
		// with empty or "0" faltante are added. With autoventa, only products whose inventory
		// covers the quantity are added, so 5 units against inventory 3 are skipped.
		List<HistoricoPedidoProductoBean> beanProductosHis = HistoricoPedidoProductoBeanDBManager.getInstance().getAllBeansWithCondicion("codigo_pedido= '"+ordenSeleccionadaHistorico.replace("'", "''")+"' ");
		
		if(beanProductosHis != null && !beanProductosHis.isEmpty()){
			for (HistoricoPedidoProductoBean historico : beanProductosHis) {
				if(!historico.getCantidad().equals("0")){
					ProductBean producto = ProductBeanDBManager.getInstance().getBean(historico.getCodigoProducto());
					if(producto != null){
						float cant = Float.valueOf(historico.getCantidad());
						
						//Sin autoventa solo se agregan productos sin faltante;
						//con autoventa solo si el inventario alcanza la cantidad
						boolean ambos = (!autoventa && (Util.isEmptyValidation(producto.getFaltante()) || 
								producto.getFaltante().equals("0"))) || (autoventa && producto.getInventario()>=cant);
						if(ambos){
							producto.setAmount(cant);
							producto.setCambio("0");
							producto.setClientId(cliente);
							// Each line is stored with change "0" and passed detalleCambios, the
							// dialog's concept fields as they stand at that moment.
							PersistentApi.storeCurrentOrderProduct(producto,detalleCambios);
						}
					}
				}
			}
			
			updateNumberElementsCurrentOrder();
			updateTotalCurrentOrder();
		}
		
	}

	/**
	 * Se encarga de generar el container para los productos del pedido historico.
	 * 
	 * @param historicoProductos contenedor con los productos del pedido historico
	 */
	public void setHistoricoProductosContenedor(
			HistoricoProductosContenedor historicoProductos) {
		// Keeps the reference so HISTORIAL tab changes, the result-10 handler and
		// getDevuelveContenedor(2) can refresh it, and replaces any earlier product list in the
		// pane.
		this.historicoProductosContenedor = historicoProductos;
		RelativeLayout contenedorProductos = (RelativeLayout) getTabHistoricoPedidoProductos().findViewById(R.id.contenedor_historicos_productos);
		contenedorProductos.removeAllViews();
		contenedorProductos.addView(historicoProductosContenedor);
	}
	
	public AddContainer getAddContainer(){
		if(addContainer == null){
			// Adding a product refreshes counters and totals. Editing opens ProductBillActivity
			// with request code 10 and no order id.
			addContainer = new AddContainer(this,clientId) {
				@Override
				public void runAfterProductAdded() {
					updateNumberElementsCurrentOrder();
					updateTotalCurrentOrder();
				}
				
				@Override
				public void getEditAction() {
					move2ProductBillActivity(getProduct().getId(),CreateNewOrderActivity.this.clientId,CreateNewOrderActivity.this.currentDay,null,10);
				}
			};
		}
		return addContainer;
	}
	
	private void move2ProductBillActivity(String productId, String clientId, String currentDay, String orden, int requestCode) {
		final Intent intent = new Intent(this, ProductBillActivity.class);
		intent.putExtra("PRODUCT_ID", productId);
		intent.putExtra("CLIENT_ID_KEY", clientId);
		intent.putExtra("ORDEN_EXISTENTE", orden);
		// String.valueOf turns a null day into the text "null".
		intent.putExtra("DAY_SELECTED_ID_KEY", String.valueOf(currentDay));
		startActivityForResult(intent, requestCode);
	}
	
	public InventarioContainer getInventarioContainer(){
		if(inventarioContainer == null){
			// Built on demand with the same arguments as the other lists. onActivityResult
			// refreshes it when the current tag is INVENTARY_TAP.
			inventarioContainer = new InventarioContainer(this,showNavgationBar(), getCurrentDay(),getClientId(), clientOrderId != null ? clientOrderId + "" : "");
		}
		return inventarioContainer;
	}

	
	public MixProductosContenedor getMixContainer() {
		// The else belongs to the inner if(existeSugeridos), so an existing container is returned
		// untouched. When no results come up, the code jumps to PRODUCTOS (index 1 with
		// suggestions, 0 without) only while cantidadDigitosSalto < 8, and sets vieneDMixT so
		// PRODUCTOS copies this search text.
		if (mixContainer == null)
			if(existeSugeridos)
				mixContainer=new MixProductosContenedor(this, getClientId(),
						(clientOrderId != null) ? "" + clientOrderId : "") {
				@Override
				public void mensajeSinResultados(String valorBuscar) {
					try {
						if(cantidadDigitosSalto < 8) {
							vieneDMixT = true;
							mTabHost.setCurrentTab(1);
						}
					} catch(Exception e) {
						/*no hacemos nada*/
					}
				}
				
				@Override
				public void hacerCampoNumerico(boolean extra){
					super.hacerCampoNumerico(false);
					if(extra)
					getTotalContainer().hacerCampoNumerico(false);
					if(extra)
					getImpulsarContainer().hacerCampoNumerico(false);
					if(extra)
					getOrderContainer().hacerCampoNumerico(false);
					if(extra)
					getSuggestContainer().hacerCampoNumerico(false);
				}
				@Override
				public void hacerCampoTexto(boolean extra){
					super.hacerCampoTexto(false);
					if(extra)
					getTotalContainer().hacerCampoTexto(false);
					if(extra)
					getImpulsarContainer().hacerCampoTexto(false);
					if(extra)
					getOrderContainer().hacerCampoTexto(false);
					if(extra)
					getSuggestContainer().hacerCampoTexto(false);
				}
				@Override
				public void setFiltroBusquedaB(String extra,boolean nuevo){
					super.setFiltroBusquedaB(extra,false);
					
					if(nuevo){
					if(totalContainer!=null)
					if(totalContainer.filtroBusquedaB!=null)
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					totalContainer.filtroBusquedaB.setText(mixContainer.filtroBusquedaB.getText().toString());
					if(orderContainer!=null)
					if(orderContainer.filtroBusquedaB!=null)
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					orderContainer.filtroBusquedaB.setText(mixContainer.filtroBusquedaB.getText().toString());
					if(suggestContainer!=null)
					if(suggestContainer.filtroBusquedaB!=null)
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					suggestContainer.filtroBusquedaB.setText(mixContainer.filtroBusquedaB.getText().toString());
					if(impulsarContainer!=null)
					if(impulsarContainer.filtroBusquedaB!=null)
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					impulsarContainer.filtroBusquedaB.setText(mixContainer.filtroBusquedaB.getText().toString());
					}
				}
				
				@Override
				public void realizarBusqueda(String... source) {
					if(mixContainer!=null
							&& mixContainer.campoBusqueda!=null
							&& mixContainer.campoBusqueda.getText().toString().length()>cantidadDigitosSalto ){
						
						String[] atributosOpcion = detalleOpcionBusqueda(null);

						String nombrecampo=null;
						
						if(atributosOpcion[1].contains("codigo"))
							nombrecampo="producto_codigo";
						else
							nombrecampo="producto_nombre";
						
						// A code search whose prefix exists in sugerido_temporal sets vieneDMix
						// and opens SUGGEST at tab 0. Name searches and short text stay in MIX.
						if(nombrecampo.equals("producto_codigo")){
							int mayor0=SugeridoDBBeanDBManager.getInstance().getCountAllBeansWithCondicion( "UPPER(producto_codigo) LIKE '"+mixContainer.campoBusqueda.getText().toString().toUpperCase().replace("'", "''") +"%'" );
							if(mayor0>0){
								vieneDMix=true;
								mTabHost.setCurrentTab(0);
							}else{
								super.realizarBusqueda(source);
							}
						}else{
							super.realizarBusqueda(source);
						}
						
					}else
					super.realizarBusqueda(source);
				}
			};
		else
			mixContainer = new MixProductosContenedor(this, getClientId(),
					(clientOrderId != null) ? "" + clientOrderId : "") {
				@Override
				public void mensajeSinResultados(String valorBuscar) {
					try {
						if(cantidadDigitosSalto < 8) {
							vieneDMixT = true;
							mTabHost.setCurrentTab(0);
						}
					} catch(Exception e) {
						/*no hacemos nada*/
					}
				}
				
				@Override
				public void hacerCampoNumerico(boolean extra){
					super.hacerCampoNumerico(false);
					if(extra)
					getTotalContainer().hacerCampoNumerico(false);
					if(extra)
					getImpulsarContainer().hacerCampoNumerico(false);
					if(extra)
					getOrderContainer().hacerCampoNumerico(false);
				}
				@Override
				public void hacerCampoTexto(boolean extra){
					super.hacerCampoTexto(false);
					if(extra)
					getTotalContainer().hacerCampoTexto(false);
					if(extra)
					getImpulsarContainer().hacerCampoTexto(false);
					if(extra)
					getOrderContainer().hacerCampoTexto(false);
				}
				@Override
				public void setFiltroBusquedaB(String extra,boolean nuevo){
					super.setFiltroBusquedaB(extra,false);
					
					if(nuevo){
					if(totalContainer!=null)
					if(totalContainer.filtroBusquedaB!=null)
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					totalContainer.filtroBusquedaB.setText(mixContainer.filtroBusquedaB.getText().toString());
					if(orderContainer!=null)
					if(orderContainer.filtroBusquedaB!=null)
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					orderContainer.filtroBusquedaB.setText(mixContainer.filtroBusquedaB.getText().toString());
					if(impulsarContainer!=null)
					if(impulsarContainer.filtroBusquedaB!=null)
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					impulsarContainer.filtroBusquedaB.setText(mixContainer.filtroBusquedaB.getText().toString());
					}
				}
			};
		return mixContainer;
	}

	public ImpulsarProductosContenedor getImpulsarContainer() {
		// The else again belongs to the inner if, so an existing container is kept. This follows
		// the mix layout: vieneDImpulsarT on no results, vieneDImpulsar for the code redirect to
		// SUGGEST.
		if (impulsarContainer == null)
			if(existeSugeridos)
				impulsarContainer=new ImpulsarProductosContenedor(this, getClientId(),
						(clientOrderId != null) ? "" + clientOrderId : "") {
				@Override
				public void mensajeSinResultados(String valorBuscar) {
					try {
						if(cantidadDigitosSalto < 8) {
							vieneDImpulsarT = true;
							mTabHost.setCurrentTab(1);
						}
					} catch(Exception e) {
						/*no hacemos nada*/
					}
				}

				@Override
				public void hacerCampoNumerico(boolean extra){
					super.hacerCampoNumerico(false);
					if(extra)
					getTotalContainer().hacerCampoNumerico(false);
					if(extra)
					getMixContainer().hacerCampoNumerico(false);
					if(extra)
					getOrderContainer().hacerCampoNumerico(false);
					if(extra)
					getSuggestContainer().hacerCampoNumerico(false);
				}
				@Override
				public void hacerCampoTexto(boolean extra){
					super.hacerCampoTexto(false);
					if(extra)
					getTotalContainer().hacerCampoTexto(false);
					if(extra)
					getMixContainer().hacerCampoTexto(false);
					if(extra)
					getOrderContainer().hacerCampoTexto(false);
					if(extra)
					getSuggestContainer().hacerCampoTexto(false);
				}
				@Override
				public void setFiltroBusquedaB(String extra,boolean nuevo){
					super.setFiltroBusquedaB(extra,false);
					
					if(nuevo){
					if(totalContainer!=null)
					if(totalContainer.filtroBusquedaB!=null)
					if(impulsarContainer!=null)
					if(impulsarContainer.filtroBusquedaB!=null)
					totalContainer.filtroBusquedaB.setText(impulsarContainer.filtroBusquedaB.getText().toString());
					if(orderContainer!=null)
					if(orderContainer.filtroBusquedaB!=null)
					if(impulsarContainer!=null)
					if(impulsarContainer.filtroBusquedaB!=null)
					orderContainer.filtroBusquedaB.setText(impulsarContainer.filtroBusquedaB.getText().toString());
					if(suggestContainer!=null)
					if(suggestContainer.filtroBusquedaB!=null)
					if(impulsarContainer!=null)
					if(impulsarContainer.filtroBusquedaB!=null)
					suggestContainer.filtroBusquedaB.setText(impulsarContainer.filtroBusquedaB.getText().toString());
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					if(impulsarContainer!=null)
					if(impulsarContainer.filtroBusquedaB!=null)
					mixContainer.filtroBusquedaB.setText(impulsarContainer.filtroBusquedaB.getText().toString());
					}
				}
				
				@Override
				public void realizarBusqueda(String... source) {
					if(impulsarContainer!=null
							&& impulsarContainer.campoBusqueda!=null
							&& impulsarContainer.campoBusqueda.getText().toString().length()>cantidadDigitosSalto ){
						
						String[] atributosOpcion = detalleOpcionBusqueda(null);

						String nombrecampo=null;
						
						if(atributosOpcion[1].contains("codigo"))
							nombrecampo="producto_codigo";
						else
							nombrecampo="producto_nombre";
						
						if(nombrecampo.equals("producto_codigo")){
							
							int mayor0=SugeridoDBBeanDBManager.getInstance().getCountAllBeansWithCondicion( "UPPER(producto_codigo) LIKE '"+impulsarContainer.campoBusqueda.getText().toString().toUpperCase().replace("'", "''") +"%'" );
							if(mayor0>0){
								vieneDImpulsar=true;
								mTabHost.setCurrentTab(0);
							}else{
								super.realizarBusqueda(source);
							}
						}else{
							super.realizarBusqueda(source);
						}
						
					}else
					super.realizarBusqueda(source);
				}
			};
		else
			impulsarContainer= new ImpulsarProductosContenedor(this, getClientId(),
					(clientOrderId != null) ? "" + clientOrderId : "") {
				@Override
				public void mensajeSinResultados(String valorBuscar) {
					try {
						if(cantidadDigitosSalto < 8) {
							vieneDImpulsarT = true;
							mTabHost.setCurrentTab(0);
						}
					} catch(Exception e) {
						/*no hacemos nada*/
					}
				}
				
				@Override
				public void hacerCampoNumerico(boolean extra){
					super.hacerCampoNumerico(false);
					if(extra)
					getTotalContainer().hacerCampoNumerico(false);
					if(extra)
					getMixContainer().hacerCampoNumerico(false);
					if(extra)
					getOrderContainer().hacerCampoNumerico(false);
				}
				@Override
				public void hacerCampoTexto(boolean extra){
					super.hacerCampoTexto(false);
					if(extra)
					getTotalContainer().hacerCampoTexto(false);
					if(extra)
					getMixContainer().hacerCampoTexto(false);
					if(extra)
					getOrderContainer().hacerCampoTexto(false);
				}
				@Override
				public void setFiltroBusquedaB(String extra,boolean nuevo){
					super.setFiltroBusquedaB(extra,false);
					
					if(nuevo){
					if(totalContainer!=null)
					if(totalContainer.filtroBusquedaB!=null)
					if(impulsarContainer!=null)
					if(impulsarContainer.filtroBusquedaB!=null)
					totalContainer.filtroBusquedaB.setText(impulsarContainer.filtroBusquedaB.getText().toString());
					if(orderContainer!=null)
					if(orderContainer.filtroBusquedaB!=null)
					if(impulsarContainer!=null)
					if(impulsarContainer.filtroBusquedaB!=null)
					orderContainer.filtroBusquedaB.setText(impulsarContainer.filtroBusquedaB.getText().toString());
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					if(impulsarContainer!=null)
					if(impulsarContainer.filtroBusquedaB!=null)
					mixContainer.filtroBusquedaB.setText(impulsarContainer.filtroBusquedaB.getText().toString());
					}
				}
			};
		return impulsarContainer;
	}

	public SuggestContainer getSuggestContainer() {
		// Only one variant exists because this container is the SUGGEST tab. Other containers call
		// this getter even without suggestions, which creates it then with no tab. With no results
		// it sets vieneDSugerido and opens PRODUCTOS at tab 1.
		if (suggestContainer == null) {
			suggestContainer = new SuggestContainer(this, showNavgationBar(), getCurrentDay(), getClientId(), clientOrderId != null ? "" + clientOrderId : "") {
				@Override
				public void mensajeSinResultados(String valorBuscar) {
					try {
						if (cantidadDigitosSalto < 8) {
							vieneDSugerido = true;
							mTabHost.setCurrentTab(1);
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void hacerCampoNumerico(boolean seguir) {
					super.hacerCampoNumerico(false);
					if (seguir) {
						getTotalContainer().hacerCampoNumerico(false);
					}
					if (seguir) {
						getImpulsarContainer().hacerCampoNumerico(false);
					}
					if (seguir) {
						getOrderContainer().hacerCampoNumerico(false);
					}
					if (seguir) {
						getMixContainer().hacerCampoNumerico(false);
					}
				}

				@Override
				public void hacerCampoTexto(boolean seguir) {
					super.hacerCampoTexto(false);
					if (seguir) {
						getTotalContainer().hacerCampoTexto(false);
					}
					if (seguir) {
						getImpulsarContainer().hacerCampoTexto(false);
					}
					if (seguir) {
						getOrderContainer().hacerCampoTexto(false);
					}
					if (seguir) {
						getMixContainer().hacerCampoTexto(false);
					}
				}

				@Override
				public void setFiltroBusquedaB(String valorTexto, boolean seguir) {
					super.setFiltroBusquedaB(valorTexto, false);
					if (seguir) {
						if (totalContainer != null && totalContainer.filtroBusquedaB != null && suggestContainer != null && suggestContainer.filtroBusquedaB != null) {
							totalContainer.filtroBusquedaB.setText(suggestContainer.filtroBusquedaB.getText().toString());
						}
						if (impulsarContainer != null && impulsarContainer.filtroBusquedaB != null && suggestContainer != null && suggestContainer.filtroBusquedaB != null) {
							impulsarContainer.filtroBusquedaB.setText(suggestContainer.filtroBusquedaB.getText().toString());
						}
						if (orderContainer != null && orderContainer.filtroBusquedaB != null && suggestContainer != null && suggestContainer.filtroBusquedaB != null) {
							orderContainer.filtroBusquedaB.setText(suggestContainer.filtroBusquedaB.getText().toString());
						}
						if (mixContainer != null && mixContainer.filtroBusquedaB != null && suggestContainer != null && suggestContainer.filtroBusquedaB != null) {
							mixContainer.filtroBusquedaB.setText(suggestContainer.filtroBusquedaB.getText().toString());
						}
					}
				}

				@Override
				public void realizarBusqueda(String... valorInicial) {
					super.realizarBusqueda(valorInicial);
				}
			};
		}

		return suggestContainer;
	}

	public void sendAction() {
		// The checks run in order: billed order, lines for missing stock, negative total, pending
		// impulsar products, then minimum value and quantity. Only the last step opens the
		// confirmation screen.
		if (facturado.equals("1")) {
			Toast.makeText(CreateNewOrderActivity.this, "El pedido ya fue facturado, no es posible enviar modificaciones.", Toast.LENGTH_LONG).show();
		} else {
			float totalamountincurrentorder = PersistentApi.getTotalAmountSolInvValueFromCurrentOrder(clientId);
			
			// Counts this client's current-order lines whose product has faltante '1' and whose
			// AMOUNT and EXCHANGE are both above 0. Any such line blocks sending and refreshes
			// AGREGADOS.
			int contadorFaltantes = CurrentOrderDBBeanDBManager.getInstance().getCountAllBeansWithCondicion("ID IN (SELECT codigo FROM producto WHERE faltante LIKE '1') AND CLIENT_ID LIKE '"+String.valueOf(clientId).replace("'", "''")+"' AND AMOUNT >0 AND EXCHANGE >0");
			if (contadorFaltantes>0){
				Vibrator myVib2 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				myVib2.vibrate(200);
				Toast.makeText(CreateNewOrderActivity.this, "Uno o mas productos de su pedido no tienen existencia en bodega.", Toast.LENGTH_LONG).show();
				getOrderContainer().restart();
			} else if (totalamountincurrentorder<0) {
				// A negative amount total sets the client's estado to "3" for currentDay and
				// returns OK with KEY_RESULT_ID 10 without any confirmation screen.
				ClientBeanDBManager.getInstance().updateBeanEstado(clientId,""+currentDay,"3");
				Intent resultIntent = new Intent();
				resultIntent.putExtra("KEY_RESULT_ID", 10);
				setResult(RESULT_OK, resultIntent);
				dialogo.dismiss();
				CreateNewOrderActivity.this.finish();
			} else {
				// Counts products with promocionar not '0', not missing, and absent from
				// CURRENT_ORDER, and under autoventa also with inventario > 0. The first send that
				// finds any switches to IMPULSAR instead of sending.
				List<ProductBean> listaImpulsar = ProductBeanDBManager.getInstance().getAllBeansWithCondicion("codigo NOT IN (SELECT ID FROM CURRENT_ORDER ) "
						+ " AND promocionar NOT LIKE '0' AND faltante NOT LIKE '1' " + (autoventa ? " AND inventario >0 " : ""));
				if (!devueltoAImpulsar && listaImpulsar != null && listaImpulsar.size() > 0) {
					devueltoAImpulsar = true;
					mTabHost.setCurrentTabByTag("IMPULSAR_TAB");
					Vibrator myVib3 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					myVib3.vibrate(200);
					Toast.makeText(CreateNewOrderActivity.this, getResources().getString(R.string.tiene_productos_a_impulsar_pendientes), Toast.LENGTH_LONG).show();

				} else {
					float cantidadProductos = CurrentOrderDBBeanDBManager.getTotalUnitCantSolInvValueFromCurrentOrder(clientId);
					float montoSinIva = PersistentApi.getTotalUnitValueFromCurrentOrder(clientId);

					// The session's minimum is parsed with Float.valueOf, which throws on
					// non-numeric text. With a minimum of 50000 and a subtotal of 42000, the toast
					// reports 8000 still to add.
					float minClientOrderNumber = Float.valueOf(BeanCache.getUserSesionBean().getValorMinPedido());

					if (montoSinIva >= minClientOrderNumber && cantidadProductos > 0) {
						// Names and values are paired by index 0 to 6 for ActivityUtils. The
						// confirmation screen is started with request code 11, which
						// onActivityResult handles.
						SparseArray<String> nombres = new SparseArray<String>(7);
						nombres.append(0, "CLIENT_ID_KEY");
						nombres.append(1, "START_TIME_KEY");
						nombres.append(2, "CREATION_DAY_KEY");
						nombres.append(3, "CURRENT_DAY_KEY");
						nombres.append(4, "DISTRIBUTION_DAY_KEY");
						nombres.append(5, "CLIENT_ORDER_ID_KEY");
						nombres.append(6, "MOTIVO_PEDIDO");

						SparseArray<String> valores = new SparseArray<String>(7);
						valores.append(0, clientId);
						valores.append(1, startTme + "");
						valores.append(2, creationDay);
						valores.append(3, currentDay);
						valores.append(4, Util.nullCorrection(mNewDate));
						valores.append(5, clientOrderId != null ? String.valueOf(clientOrderId) : null);
						valores.append(6, motivoPedido);

						ActivityUtils.moveToActivityWithoutFinishCurrentActivityWithResponse(this, SendClientOrderConfirmationActivity.class, nombres, valores, 11);
					} else if (!(montoSinIva >= minClientOrderNumber)) {
						Toast.makeText(CreateNewOrderActivity.this, this.getResources().getString(R.string.label_anadir_prodcutos, Util.getDoubleAsCurrency((minClientOrderNumber - montoSinIva) + "")), 0).show();
					} else if (!(cantidadProductos > 0)) {
						Toast.makeText(CreateNewOrderActivity.this, this.getResources().getString(R.string.label_debe_agregar_prodcutos), 0).show();
					}
				}
			}
		}
	}

	public OrderContainer getOrderContainer() {

		if (orderContainer == null) {
			if (existeSugeridos) {
				orderContainer = new OrderContainer(this, showNavgationBar(), getCurrentDay(), getClientId(), clientOrderId != null ? "" + clientOrderId : "") {

					@Override
					public void mensajeSinResultados(String valorBuscar) {
						try {
							if (cantidadDigitosSalto < 8) {
								vieneDOrdenT = true;
								mTabHost.setCurrentTab(1);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void hacerCampoNumerico(boolean seguir) {
						super.hacerCampoNumerico(false);
						if (seguir) {
							getTotalContainer().hacerCampoNumerico(false);
						}
						if (seguir) {
							getImpulsarContainer().hacerCampoNumerico(false);
						}
						if (seguir) {
							getMixContainer().hacerCampoNumerico(false);
						}
					}

					@Override
					public void hacerCampoTexto(boolean seguir) {
						super.hacerCampoTexto(false);
						if (seguir) {
							getTotalContainer().hacerCampoTexto(false);
						}
						if (seguir) {
							getImpulsarContainer().hacerCampoTexto(false);
						}
						if (seguir) {
							getMixContainer().hacerCampoTexto(false);
						}
					}

					@Override
					public void setFiltroBusquedaB(String valorTexto, boolean seguir) {
						super.setFiltroBusquedaB(valorTexto, false);
						if (seguir) {
							if (totalContainer != null && totalContainer.filtroBusquedaB != null && orderContainer != null && orderContainer.filtroBusquedaB != null) {
								totalContainer.filtroBusquedaB.setText(orderContainer.filtroBusquedaB.getText().toString());
							}
							if (impulsarContainer != null && impulsarContainer.filtroBusquedaB != null && orderContainer != null && orderContainer.filtroBusquedaB != null) {
								impulsarContainer.filtroBusquedaB.setText(orderContainer.filtroBusquedaB.getText().toString());
							}
							if (mixContainer != null && mixContainer.filtroBusquedaB != null && orderContainer != null && orderContainer.filtroBusquedaB != null) {
								mixContainer.filtroBusquedaB.setText(orderContainer.filtroBusquedaB.getText().toString());
							}
						}
					}

					@Override
					public void realizarBusqueda(String... valorInicial) {
						if (orderContainer != null && orderContainer.campoBusqueda != null && orderContainer.campoBusqueda.getText().toString().length() > cantidadDigitosSalto) {
							String[] valores = detalleOpcionBusqueda(null);
							String columna = null;
							// Here the option detail is tested for "ID" to choose a code search.
							if (valores[1].contains("ID")) {
								columna = "producto_codigo";
							} else {
								columna = "producto_nombre";
							}
							if (columna.equals("producto_codigo")) {
								// Quotes in the typed text are doubled so they stay inside the SQL literal
								if (SugeridoDBBeanDBManager.getInstance().getCountAllBeansWithCondicion("UPPER(producto_codigo) LIKE '" + orderContainer.campoBusqueda.getText().toString().toUpperCase().replace("'", "''") + "%'") <= 0) {
									super.realizarBusqueda(valorInicial);
								} else {
									vieneDOrden = true;
									mTabHost.setCurrentTab(0);
								}
							} else {
								super.realizarBusqueda(valorInicial);
							}
						} else {
							super.realizarBusqueda(valorInicial);
						}
					}
				};
			} else {
				// Without suggestions there is no search redirect, and the no-results jump goes to
				// PRODUCTOS at index 0.
				orderContainer = new OrderContainer(this, showNavgationBar(), getCurrentDay(), getClientId(), clientOrderId != null ? "" + clientOrderId : "") {

					@Override
					public void mensajeSinResultados(String valorBuscar) {
						try {
							if (cantidadDigitosSalto < 8) {
								vieneDOrdenT = true;
								mTabHost.setCurrentTab(0);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void hacerCampoNumerico(boolean seguir) {
						super.hacerCampoNumerico(false);
						if (seguir) {
							getTotalContainer().hacerCampoNumerico(false);
						}
						if (seguir) {
							getImpulsarContainer().hacerCampoNumerico(false);
						}
						if (seguir) {
							getSuggestContainer().hacerCampoNumerico(false);
						}
						if (seguir) {
							getMixContainer().hacerCampoNumerico(false);
						}
					}

					@Override
					public void hacerCampoTexto(boolean seguir) {
						super.hacerCampoTexto(false);
						if (seguir) {
							getTotalContainer().hacerCampoTexto(false);
						}
						if (seguir) {
							getImpulsarContainer().hacerCampoTexto(false);
						}
						if (seguir) {
							getSuggestContainer().hacerCampoTexto(false);
						}
						if (seguir) {
							getMixContainer().hacerCampoTexto(false);
						}
					}

					@Override
					public void setFiltroBusquedaB(String valorTexto, boolean seguir) {
						super.setFiltroBusquedaB(valorTexto, false);
						if (seguir) {
							if (totalContainer != null && totalContainer.filtroBusquedaB != null && orderContainer != null && orderContainer.filtroBusquedaB != null) {
								totalContainer.filtroBusquedaB.setText(orderContainer.filtroBusquedaB.getText().toString());
							}
							if (impulsarContainer != null && impulsarContainer.filtroBusquedaB != null && orderContainer != null && orderContainer.filtroBusquedaB != null) {
								impulsarContainer.filtroBusquedaB.setText(orderContainer.filtroBusquedaB.getText().toString());
							}
							if (suggestContainer != null && suggestContainer.filtroBusquedaB != null && orderContainer != null && orderContainer.filtroBusquedaB != null) {
								suggestContainer.filtroBusquedaB.setText(orderContainer.filtroBusquedaB.getText().toString());
							}
							if (mixContainer != null && mixContainer.filtroBusquedaB != null && orderContainer != null && orderContainer.filtroBusquedaB != null) {
								mixContainer.filtroBusquedaB.setText(orderContainer.filtroBusquedaB.getText().toString());
							}
						}
					}
				};
			}
		}
		return orderContainer;

	}

	public void onDeleteCallback() {
		// Refreshes the header count and totals after a line has been removed from the current
		// order.
		updateNumberElementsCurrentOrder();
		updateTotalCurrentOrder();
	}

	public LinearLayout defaultListView() {
		// Returns a vertical layout holding only the loading text.
		LinearLayout lv = new LinearLayout(this);
		lv.setOrientation(LinearLayout.VERTICAL);
		TextView t = new TextView(this);
		t.setText(getResources().getString(R.string.cargando));
		lv.addView(t);
		return lv;
	}




		/**
         * Retorna si se debe mostrar la barra de navegacionn.
         * @return Retorna true si se debe mostrar, lo contrario en caso contraro.
         */
        public boolean showNavgationBar(){

		    // Defaults to true. The preference overrides it only when Util.isBoolean accepts its
		    // text.
		    String showNavigationBar = PreferencesUtils.getPreference("SHOW_NAVIGATION_BAR");
		    boolean result = true;

		    if(Util.isBoolean(showNavigationBar)){
		    	result = Boolean.parseBoolean(showNavigationBar);		    	
		    }
		    
		    return result;
        }

	@Override
        protected void onDestroy() {
            // Releases the Mensaje resources and dismisses and clears the shared dialog, so a
            // later screen builds its own.
            super.onDestroy();
	        message.onDestroyInGuiThread();
	        if (dialogo != null) {
	            dialogo.dismiss();
	            dialogo = null;
	        }
        }



    /**
     * Método para seleccionar el motivo del pedido.
     */
    private void seleccionarMotivoPedido(){
        // The dialog is cancelable, so it can also be closed with Back. Both the OK button and the
        // dismiss listener store the current spinner choice, so any way of closing sets
        // motivoPedido.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.seleccionar_motivo_pedido);
        dialog.setCancelable(true);

        final Spinner motivosPedido=(Spinner)dialog.findViewById(R.id.spn_motivo_pedido1);
        motivosPedido.setAdapter(MotivoPedidoBeanDBManager.getInstance().getArrayAdapter(R.layout.simple_list_item_estandar_bus));

        Button btnReady=(Button)dialog.findViewById(R.id.spn_motivo_pedido_ok);

        btnReady.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                motivoPedido = getMotivoPedido(motivosPedido);

                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                motivoPedido = getMotivoPedido(motivosPedido);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Método para obtener el código del motivo del pedido seleccionado.
     * @param spn spinner con los motivos de pedido
     * @return código del motivo seleccionado
     */
    private String getMotivoPedido(Spinner spn){
        // With nothing selected the empty label is looked up. getIdByLabelOrId maps the shown text
        // to the reason code.
        String motivo = "";

        if(spn.getSelectedItem()!= null){
            motivo = spn.getSelectedItem().toString();
        }

        return MotivoPedidoBeanDBManager.getInstance().getIdByLabelOrId(motivo);
    }

        /**
         * Carga la informacion del producto seleccionado
         * y prepara el dialogo para editar sus valores.
         * @param productId -> id del producto a seleccionar
         * @param contenedor -> 0 = SuggestContainer, 1 = totalContainer
         */
        public void getDialogoProducto(String productId, int contenedor){
            // Quantities start at 0 and are overwritten below from the current-order row when one
            // exists. contenedor records which list opened the dialog: 0 SUGGEST, 1 PRODUCTOS, 2
            // history products, 3 IMPULSAR, 4 AGREGADOS, 5 MIX. The discount row is shown first
            // and hidden later if no discount applies.
            this.mostrandoDialogo = true;
            this.amount = 0;
            this.exchange = 0;
            this.inventariocliente = 0;
            this.solicitado = 0;
            this.contenedor = contenedor;
            ((TableRow) dialogo.findViewById(R.id.ly_descuento_producto_modificable)).setVisibility(View.VISIBLE);

            ProductBean productBeanFromCurrentOrder = PersistentApi.getProductFromCurrentOrderTable(productId, clientId);

            productBean = PersistentApi.getProductFromProductTalble(productId);

            // A code missing from the product table (a history row of a dropped product) opens
            // nothing. This branch undoes the opening state. It clears mostrandoDialogo and the
            // dialogoAbierto flag on every container that exists, cancels any pending history
            // load, and hides the shared dialog.
            if(productBean==null){
                mostrandoDialogo = false;
                if(existeSugeridos){
                    suggestContainer.dialogoAbierto = false;
                }
                totalContainer.dialogoAbierto = false;
                if(impulsarContainer != null){
                    impulsarContainer.dialogoAbierto = false;
                }
                if(mixContainer != null){
                    mixContainer.dialogoAbierto = false;
                }
                if(orderContainer != null){
                    orderContainer.dialogoAbierto = false;
                }
                if(tempCH!=null){
                    tempCH.cancel(true);
                    tempCH = null;
                }
                CreateNewOrderActivity.dialogo.hide();
                return;
            }

            // Only SUGGEST and PRODUCTOS are marked inactive while the dialog is open.
            if(contenedor==0){
                suggestContainer.activar = false;
            }else if(contenedor==1){
                totalContainer.activar = false;
            }

            if(productBean.getFaltante().equals("1")){
                Toast.makeText(ApplicationContext.getInstance(),
                                "Producto sin inventario en bodega.",
                                Toast.LENGTH_LONG).show();
            }
            //conceptos de cambio
            if(conceptosCambio!=null && !conceptosCambio.isEmpty()){
                // Each concept field is cleared and refilled from the saved change detail for this
                // product, client and concept, and the amounts are added into exchange. Saved 2
                // and 1.5 give exchange 3.5. A failed read leaves that field empty.
                for(ConceptoCambioBean conceptoCambio:conceptosCambio){
                    EditText etConcepto=detalleCambios.get(conceptoCambio.getCodigo());
                    etConcepto.setHighlightColor(Color.parseColor("#66B3FF"));
                    etConcepto.setText("");
                    try {
                        DetalleCambioProcesoBean beandetalle=
                                DetalleCambioProcesoBeanDBManager.getInstance().getBean(
                                        productBean.getCodigo()+"",
                                        clientId,
                                        conceptoCambio.getCodigo());
                        if(beandetalle!=null){
                            etConcepto.setText(Util.getDoubleAsFormattedDoubleToEdit(beandetalle.getCantidad()));
                            exchange+=Float.valueOf(beandetalle.getCantidad());
                        }
                    } catch (Exception e) {
                        // si falla la carga del detalle el concepto queda vacio
                    }
                }
            }


            valorUnitarioUsar = productBean.getValorUnitario();
            // A product already in the order keeps its stored quantities, unit value and discount.
            // The discount is kept when it is allowed and above 0, or when free discounts are
            // allowed; otherwise it is 0 and the row is hidden.
            if(productBeanFromCurrentOrder != null){
                amount = productBeanFromCurrentOrder.getAmount();
                inventariocliente = productBeanFromCurrentOrder.getInventarioCliente();
                solicitado = productBeanFromCurrentOrder.getSolicitado();
                valorUnitarioUsar = productBeanFromCurrentOrder.getUnitValue();

                if(!permiteModificarValor){
                    ((TableRow) dialogo.findViewById(R.id.ly_valor_unitario_producto_modificable)).setVisibility(View.GONE);
                }

                if((permiteDescuento && productBeanFromCurrentOrder.getDescuentoSugerido() > 0) || permiteDescuentoLibre){

                    descuento = productBeanFromCurrentOrder.getDescuentoSugerido();
                    descuentoInicial = productBeanFromCurrentOrder.getDescuentoSugerido();

                }else{
                    descuento = 0;
                    ((TableRow) dialogo.findViewById(R.id.ly_descuento_producto_modificable)).setVisibility(View.GONE);
                }
            }else{
                // A new line takes its price from the client's price list when a row exists.
                // Reversed bounds are swapped, so max 8 and min 10 become min 8 and max 10. A zero
                // min takes the lower of the list price and the product min, and a zero max takes
                // the higher of the list price and the product max.
                if(this.cliente != null && this.cliente.getListaPrecios() != null){
                    List<ListaPreciosBean> beansPrecios = ListaPreciosBeanDBManager.getInstance().getAllBeansWithCondicion("codigo_producto='"+productId+"' AND codigo='"+this.cliente.getListaPrecios()+"'");
                    if(beansPrecios != null && !beansPrecios.isEmpty()){
                        if(beansPrecios.get(0).getValorMaximo()<beansPrecios.get(0).getValorMinimo()){
                            float tem=beansPrecios.get(0).getValorMaximo();
                            beansPrecios.get(0).setValorMaximo(beansPrecios.get(0).getValorMinimo());
                            beansPrecios.get(0).setValorMinimo(tem);
                        }
                        precioActivo = beansPrecios.get(0);
                        if(precioActivo.getValorMinimo()==0){
                            precioActivo.setValorMinimo(
                                    precioActivo.getValorUnitario()<productBean.getValorMinimo()?
                                            precioActivo.getValorUnitario():
                                            productBean.getValorMinimo()
                            );
                        }
                        if(precioActivo.getValorMaximo()==0)
                            precioActivo.setValorMaximo(
                                    precioActivo.getValorUnitario()>productBean.getValorMaximo()?
                                            precioActivo.getValorUnitario():
                                            productBean.getValorMaximo()
                            );
                        // A price outside a positive bound is replaced by the maximum, not by the
                        // nearer bound. With bounds 8 to 10, a list price of 12 becomes 10, and a
                        // list price of 7 also becomes 10.
                        if((beansPrecios.get(0).getValorUnitario() < beansPrecios.get(0).getValorMinimo() && beansPrecios.get(0).getValorMinimo() > 0) ||
                                (beansPrecios.get(0).getValorUnitario() > beansPrecios.get(0).getValorMaximo() && beansPrecios.get(0).getValorMaximo() > 0)){

                            valorUnitarioUsar = beansPrecios.get(0).getValorMaximo();
                        }else{
                            valorUnitarioUsar = beansPrecios.get(0).getValorUnitario();
                        }
                    }else{
                        // Without a price-list row, the product's own bounds get the same swap and
                        // the same out-of-range rule.
                        if(productBean.getValorMaximo()<productBean.getValorMinimo()){
                            float tem=productBean.getValorMaximo();
                            productBean.setValorMaximo(productBean.getValorMinimo());
                            productBean.setValorMinimo(tem);
                        }
                        if((productBean.getUnitValue() < productBean.getValorMinimo() && productBean.getValorMinimo() > 0) ||
                                (productBean.getUnitValue() > productBean.getValorMaximo() && productBean.getValorMaximo() > 0)){

                            valorUnitarioUsar = productBean.getValorMaximo();
                        }else{
                            valorUnitarioUsar = productBean.getUnitValue();
                        }
                    }
                }else{
                    if(productBean.getValorMaximo()<productBean.getValorMinimo()){
                        float tem=productBean.getValorMaximo();
                        productBean.setValorMaximo(productBean.getValorMinimo());
                        productBean.setValorMinimo(tem);
                    }
                    if((productBean.getUnitValue() < productBean.getValorMinimo() && productBean.getValorMinimo() > 0) ||
                            (productBean.getUnitValue() > productBean.getValorMaximo() && productBean.getValorMaximo() > 0)){

                        valorUnitarioUsar = productBean.getValorMaximo();
                    }else{
                        valorUnitarioUsar = productBean.getUnitValue();
                    }
                }

                if(!permiteModificarValor){
                    ((TableRow) dialogo.findViewById(R.id.ly_valor_unitario_producto_modificable)).setVisibility(View.GONE);
                }else{
                    // The max button only raises the value: with max 10 and a current 12 it stays
                    // 12. The min button always sets the minimum. Both write the field, whose
                    // watcher recomputes the totals.
                    cambiarAValorMaximo.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            if(precioActivo == null){
                                valorUnitarioUsar = productBean.getValorMaximo() > valorUnitarioUsar ? productBean.getValorMaximo() : valorUnitarioUsar;
                            }else{
                                valorUnitarioUsar = precioActivo.getValorMaximo() > valorUnitarioUsar ? precioActivo.getValorMaximo() : valorUnitarioUsar;
                            }

                            EditText etValorUnitario = (EditText)dialogo.findViewById(R.id.tv_valor_unitario_producto_modificable);
                            etValorUnitario.setText(Util.getDoubleAsFormattedDoubleToEdit(valorUnitarioUsar+""));
                        }
                    });

                    cambiarAValorMinimo.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            if(precioActivo == null){
                                valorUnitarioUsar = productBean.getValorMinimo();
                            }else{
                                valorUnitarioUsar = precioActivo.getValorMinimo();
                            }

                            EditText etValorUnitario = (EditText)dialogo.findViewById(R.id.tv_valor_unitario_producto_modificable);
                            etValorUnitario.setText(Util.getDoubleAsFormattedDoubleToEdit(valorUnitarioUsar+""));
                        }
                    });
                }


                // Discount priority: a positive client-specific discount, then the product's
                // suggested discount (both only with permiteDescuento), then an editable 0 with
                // free discounts, and otherwise 0 with the row hidden. descuentoInicial holds the
                // allowed value that finalizarEdicionProducto checks against.
                List<DescuentoSugeridoBean> descuentoPersonalizado =
                    DescuentoSugeridoBeanDBManager.getInstance().getAllBeansWithCondicion(
                        "codigo_cliente='" + this.cliente.getId() +
                        "' AND codigo_producto='" + productId + "'"
                    );

                if(permiteDescuento && descuentoPersonalizado != null && !descuentoPersonalizado.isEmpty() &&
                    descuentoPersonalizado.get(0).getValorDescuento() > 0){

                    descuento = descuentoPersonalizado.get(0).getValorDescuento();
                    descuentoInicial = descuentoPersonalizado.get(0).getValorDescuento();

                }else if(permiteDescuento && productBean.getDescuentoSugerido() > 0){

                    descuento = productBean.getDescuentoSugerido();
                    descuentoInicial = productBean.getDescuentoSugerido();

                }else if(permiteDescuentoLibre){

                    descuento = 0;

                }else{
                    descuento = 0;
                    ((TableRow) dialogo.findViewById(R.id.ly_descuento_producto_modificable)).setVisibility(View.GONE);
                }
            }

            // The bean is tied to this client before it is shown and later stored.
            productBean.setClientId(this.clientId);
            iniciarDialogoProducto();
        }


	//***********************************************************************************************************
	//Inicialización del diálogo de producto
	//-----------------------------------------------------------------------------------------------------------
	private void iniciarDialogoProducto() {
		// Definición de propiedades
		tvIdAndName.setText(String.valueOf(productBean.getId() 
				+ " " + productBean.getName()));
		// Shows inventory plus valorInicial, the suggested quantity, and the net unit price with
		// IVA. With unit 100, discount 10 and IVA 19, it shows 90, 17.1 and 107.1.
		tvInventary.setText(Util.getDoubleAsFormattedDouble("" + (productBean.getInventario() + valorInicial)));
		int suger = SugeridoDBBeanDBManager.getInstance().
				getSuggestProductCant(""+productBean.getId(), ""+clientId);
		tvCantidadSugerida.setText(Util.getDoubleAsFormattedDouble(""+ suger));
		tvProductUnitValue.setText(Util.getDoubleAsCurrency("" + (this.valorUnitarioUsar-this.descuento)));
		tvProductIvaValue.setText(Util.getDoubleAsCurrency(""+getIvaValue((this.valorUnitarioUsar-this.descuento),
				productBean.getIva())));
		tvProductTotalValue.setText(Util.getDoubleAsCurrency(""+getUnitValueWithIva((this.valorUnitarioUsar-this.descuento),
				productBean.getIva())));
		
		// Definir el listener del boton bSend
		bSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validar los datos del producto
				validarDatosProducto();
			}
		});
		
		// Definir el listener del boton bSend2
		bSend2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validar los datos del producto
				validarDatosProducto();
			}
		});
		
		// Definir validación de cantidad decimal para número
		etExchange.removeTextChangedListener(watcherCambio);
		// The dialog is reused for each product, so the old watcher is removed before a new one is
		// added; otherwise every product would stack another watcher on the field. A lone "."
		// becomes "0." with the cursor after it, and any other text is parsed after the separator
		// is replaced.
		etExchange.addTextChangedListener(watcherCambio = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
						exchange = Float.valueOf(s.toString().replace(separadorDecimal, "."));
					} else if (s.toString().equals(".")) {
						exchange = 0;
						etExchange.setText("0.");	
						etExchange.setSelection(2);
					} else {
						exchange = 0;
					}
				}
			}
		);

		// Asignar un KeyListener para los enter
		etExchange.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {        
					validarDatosProducto();        
					return true;
				} else if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					return true;
				}
				
				return false;
			}
		});
		
		// Definir el listener del TextWatcher del inventario del cliente
				etinventariocliente.removeTextChangedListener(watcherInventarioCliente);
				etinventariocliente.addTextChangedListener(watcherInventarioCliente = new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
								// Client inventory and requested quantity are parsed the same way
								// as exchange, with empty text meaning 0.
								inventariocliente = Float.valueOf(s.toString().replace(separadorDecimal, "."));
							} else if (s.toString().equals(".")) {
								inventariocliente = 0;
								etinventariocliente.setText("0.");	
								etinventariocliente.setSelection(2);
							} else {
								inventariocliente = 0;
							}
						}
					}
				);
				
				// Definir el listener del TextWatcher de la cantidad solicitada
				etSolicitado.removeTextChangedListener(watcherSolicitado);
				etSolicitado.addTextChangedListener(watcherSolicitado = new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
								solicitado = Float.valueOf(s.toString().replace(separadorDecimal, "."));
							} else if (s.toString().equals(".")) {
								solicitado = 0;
								etSolicitado.setText("0.");	
								etSolicitado.setSelection(2);
							} else {
								solicitado = 0;
							}
						}
					}
				);
				

				// Asignar un KeyListener para los enter
				etinventariocliente.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {        
							validarDatosProducto();        
							return true;
						} else if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							return true;
						}
						
						return false;
					}
				});
				

				// Asignar un KeyListener para los enter
				etSolicitado.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {        
							validarDatosProducto();        
							return true;
						} else if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							return true;
						}
						
						return false;
					}
				});
				
		// En caso de que el producto este agotado, no se deja seleccionar
		boolean can = false;
		// Only a product with empty or "0" faltante gets the amount watcher and editable amount
		// and exchange fields; can records this. A missing product shows a red header, disabled
		// amount and exchange, and the requested field becomes the input instead.
		if(Util.isEmptyValidation(productBean.getFaltante())||productBean.getFaltante().equals("0")){
			can = true;
			// Definir validación de cantidad decimal para número
			etAmount.removeTextChangedListener(watcherCantidad);
			etAmount.addTextChangedListener(watcherCantidad = new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
							amount = Float.valueOf(s.toString().replace(separadorDecimal, "."));
						} else if (s.toString().equals(".")) {
							amount = 0;
							etAmount.setText("0.");	
							etAmount.setSelection(2);
						} else {
							amount = 0;
						}
						// Each amount change recomputes the product totals at once.
						actualizarTotalProducto();
					}
				}
			);

			// Asignar un KeyListener para los enter
			etAmount.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {        
						validarDatosProducto();        
						return true;
					} else if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						return true;
					}
					
					return false;
				}
			});
			tvIdAndName.setBackgroundColor(Color.parseColor("#025493"));
			//Habilitar casillas
			etAmount.setEnabled(true);
			etExchange.setEnabled(true);
			
			//Color de los textos
			TextView tvLabelCantidad = (TextView)dialogo.findViewById(R.id.TextView04);
			TextView tvLabelCambios = (TextView)dialogo.findViewById(R.id.textView4);
			
			tvLabelCantidad.setTextColor(Color.parseColor("#555555"));
			tvLabelCambios.setTextColor(Color.parseColor("#555555"));
			
		}else{
			
			// Producto en color
			tvIdAndName.setBackgroundColor(Color.parseColor("#FF4000"));
			//Inhabilitar casillas
			etAmount.setEnabled(false);
			etExchange.setEnabled(false);
			
			//Color de los textos
			TextView tvLabelCantidad = (TextView)dialogo.findViewById(R.id.TextView04);
			TextView tvLabelCambios = (TextView)dialogo.findViewById(R.id.textView4);
			
			tvLabelCantidad.setTextColor(EClienteEstado.NO_COMPRA_COLOR);
			tvLabelCambios.setTextColor(EClienteEstado.NO_COMPRA_COLOR);
		}

		// Definir listener sobre el EditText del descuento
		final EditText etDescuento = (EditText) dialogo
				.findViewById(R.id.tv_descuento_producto_modificable);
		// The watcher is removed before the discount is written, so the initial text does not fire
		// it, and attached again afterwards.
		etDescuento.removeTextChangedListener(watcherDescuento);

		etDescuento.setText(Util
				.getDoubleAsFormattedDoubleToEdit(this.descuento + ""));

		etDescuento.addTextChangedListener(watcherDescuento = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
					descuento = Float.valueOf(s.toString().replace(separadorDecimal, "."));

					// The discount is capped at the unit value when the unit value is positive.
					// Typing 60 against a unit of 50 sets 50 and rewrites the field, which passes
					// through this watcher once more with no further change.
					if (descuento > valorUnitarioUsar
							&& valorUnitarioUsar > 0.0f) {
						descuento = valorUnitarioUsar;
						if (etDescuento != null) {
							etDescuento.setText(Util
									.getDoubleAsFormattedDoubleToEdit(descuento
											+ ""));
						}
					}
				} else if (s.toString().equals(".")) {
					etDescuento.setText("0.");
					etDescuento.setSelection(2);
				} else {
					descuento = 0;
				}
				actualizarTotalProducto();
			}
		});

		// Definir listener sobre el EditText del valor unitario
		final EditText etValorUnitario = (EditText) dialogo
				.findViewById(R.id.tv_valor_unitario_producto_modificable);
		etValorUnitario.removeTextChangedListener(watcherValorUnitario);

		etValorUnitario.setText(Util
				.getDoubleAsFormattedDoubleToEdit(this.valorUnitarioUsar + ""));

		etValorUnitario.addTextChangedListener(watcherValorUnitario = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
					String val = s.toString();
					// The unit value is parsed here only by turning "," into "." when that is the
					// separator. A lower unit value pulls the discount down with it: discount 30
					// and a new unit of 20 leave discount 20.
					if(separadorDecimal.equals(",")){
						val = s.toString().replaceAll(",", ".");
					}
					valorUnitarioUsar = Float.valueOf(val);
					if (descuento > valorUnitarioUsar
							&& valorUnitarioUsar > 0.0f) {
						descuento = valorUnitarioUsar;
						if (etDescuento != null) {
							etDescuento.setText(Util
									.getDoubleAsFormattedDoubleToEdit(descuento
											+ ""));
						}
					}
				} else if (s.toString().equals(".")) {
					valorUnitarioUsar = 0;
					etValorUnitario.setText("0.");
					etValorUnitario.setSelection(2);
				} else {
					valorUnitarioUsar = 0;
				}
				actualizarTotalProducto();
			}
		});

		// Actualizar los valores
		actualizarTotalProducto();

		// Si tiene un valor ingresado, colocarlo en el campo de cambios
		
		if(exchange>0){
			etExchange.setText(Util.getDoubleAsFormattedDoubleToEdit(""+exchange));
			etExchange.setSelection(etExchange.getText().length());
		}else{
			etExchange.setText("");
		}

		// Si tiene un valor ingresado, colocarlo en el campo de descuento
		if(descuento>0){
			etDescuento.setText(Util.getDoubleAsFormattedDoubleToEdit(""+descuento));
			etDescuento.setSelection(etDescuento.getText().length());
		}else{
			etDescuento.setText("");
		}

		// Si tiene un valor ingresado, colocarlo en el campo de valor unitario
		
		if(valorUnitarioUsar<0||valorUnitarioUsar>0){
			etValorUnitario.setText(Util.getDoubleAsFormattedDoubleToEdit(""+valorUnitarioUsar));
			etValorUnitario.setSelection(etValorUnitario.getText().length());
		}else{
			etValorUnitario.setText("");
		}
		//etinventariocliente
		if(inventariocliente>0){
			etinventariocliente.setText(Util.getDoubleAsFormattedDoubleToEdit(""+inventariocliente));
			etinventariocliente.setSelection(etinventariocliente.getText().length());
		}else{
			etinventariocliente.setText("");
		}
		//etSolicitado
		if(solicitado>0){
			etSolicitado.setText(Util.getDoubleAsFormattedDoubleToEdit(""+solicitado));
			etSolicitado.setSelection(etSolicitado.getText().length());
		}else{
			etSolicitado.setText("");
		}
		
		// The amount is shown, fully selected, only for products that can be ordered.
		if(amount>0&&can){
		etAmount.setText(Util.getDoubleAsFormattedDoubleToEdit(""+amount));
		etAmount.setSelection(0, etAmount.getText().length());
		}else{
			etAmount.setText("");
		}
		
		// A missing product sends focus to the requested field; an available one disables that
		// field and targets the amount. In both cases the keyboard is shown 45 ms later, after the
		// dialog has laid out.
		if(!can){
			etSolicitado.setEnabled(true);
			etSolicitado.setFocusable(true);
			etSolicitado.setFocusableInTouchMode(true);
			etSolicitado.clearFocus();
			etSolicitado.requestFocus();
			etSolicitado.postDelayed(
				new Runnable() {
			        @Override
			        public void run() {
			            InputMethodManager imm = 
			            	(InputMethodManager)CreateNewOrderActivity.this.getSystemService(
			            			Context.INPUT_METHOD_SERVICE);
			            imm.showSoftInput(etSolicitado, InputMethodManager.SHOW_IMPLICIT);
			        }
			    }, 45);
		}else{
			etSolicitado.setEnabled(false);
			etSolicitado.setFocusable(false);
			etSolicitado.setFocusableInTouchMode(false);
			etAmount.postDelayed(
				new Runnable() {
			        @Override
			        public void run() {
			            InputMethodManager imm = (InputMethodManager) CreateNewOrderActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			            imm.showSoftInput(etAmount, InputMethodManager.SHOW_IMPLICIT);
			        }
			    }, 45); 
		}

		
		// The history load starts after the dialog is shown. tempCH keeps it so every closing path
		// can cancel it.
		dialogo.show();
		// Se cargan los historicos
		tempCH = new CargaDeHistoricosAsincrona();
		tempCH.execute();
	}
	
	
	/**
	 * Reads this client's historical lines for the product in the order the manager returns them
	 * and shows up to three, each with its order date, quantity and changes. The first quantity
	 * also fills the last-history value. Missing second and third rows are hidden, and with no
	 * history all history views are hidden.
	 */
	public void cargaHistoricosProducto() {
		// Single quotes are doubled so the ids cannot break out of the SQL literals
		final List<HistoricoPedidoProductoBean> historicos = HistoricoPedidoProductoBeanDBManager
				.getInstance()
				.getAllBeansWithCondicion("codigo_producto= '"
						+ String.valueOf(productBean.getId()).replace("'", "''")
						+ "' AND codigo_pedido IN (SELECT codigo_pedido FROM HISTORICO_PEDIDO WHERE codigo_cliente='"
						+ String.valueOf(cliente.getId()).replace("'", "''") + "')");
		if (historicos != null && !historicos.isEmpty()) {
			final TextView tituloHistoricos = (TextView) dialogo.findViewById(R.id.historicos_de_producto);
			final LinearLayout titulosHistoricos = (LinearLayout) dialogo.findViewById(R.id.titulos_historicos_de_producto);
			final LinearLayout historico_1 = (LinearLayout) dialogo.findViewById(R.id.historicos_de_producto_1);
			final TextView historico1Fecha = (TextView) dialogo.findViewById(R.id.txt_fecha_historico_1);
			final TextView historico1Cantidad = (TextView) dialogo.findViewById(R.id.txt_cantidad_historico_1);
			final TextView historico1Cambios = (TextView) dialogo.findViewById(R.id.txt_cambios_historico_1);
			final HistoricoPedidoBean pedido = HistoricoPedidoBeanDBManager.getInstance()
					.getBean(historicos.get(0).getCodigoPedido());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tituloHistoricos.setVisibility(View.VISIBLE);
					titulosHistoricos.setVisibility(View.VISIBLE);
					historico_1.setVisibility(View.VISIBLE);
					historico1Fecha.setText(pedido.getFecha());
				    historico1Cantidad.setText(historicos.get(0).getCantidad());
					historico1Cambios.setText(historicos.get(0).getCambios());
				}
			});
			final TextView tvUltimoHistorico = (TextView)dialogo.findViewById(R.id.tv_product_bill_historico_value);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tvUltimoHistorico.setText(
						Util.getDoubleAsFormattedDouble(historicos.get(0).getCantidad()));
				}
			});
			if (historicos.size() > 1) {
				final LinearLayout historico_2 = (LinearLayout) dialogo.findViewById(R.id.historicos_de_producto_2);
				final TextView historico2Fecha = (TextView) dialogo.findViewById(R.id.txt_fecha_historico_2);
				final TextView historico2Cantidad = (TextView) dialogo.findViewById(R.id.txt_cantidad_historico_2);
				final TextView historico2Cambios = (TextView) dialogo.findViewById(R.id.txt_cambios_historico_2);
				final HistoricoPedidoBean pedido2 = HistoricoPedidoBeanDBManager.getInstance().getBean(
						historicos.get(1).getCodigoPedido());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						historico_2.setVisibility(View.VISIBLE);
						historico2Fecha.setText(pedido2.getFecha());
						historico2Cantidad.setText(historicos.get(1).getCantidad());
						historico2Cambios.setText(historicos.get(1).getCambios());
					}
				});
			} else {
				final LinearLayout historico_2 = (LinearLayout) dialogo.findViewById(R.id.historicos_de_producto_2);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						historico_2.setVisibility(View.GONE);
					}
				});
			}
			if (historicos.size() > 2) {
				final LinearLayout historico_3 = (LinearLayout) dialogo.findViewById(R.id.historicos_de_producto_3);
				final TextView historico3Fecha = (TextView) dialogo.findViewById(R.id.txt_fecha_historico_3);
				final TextView historico3Cantidad = (TextView) dialogo.findViewById(R.id.txt_cantidad_historico_3);
				final TextView historico3Cambios = (TextView) dialogo.findViewById(R.id.txt_cambios_historico_3);
				final HistoricoPedidoBean pedido3 = HistoricoPedidoBeanDBManager.getInstance().getBean(historicos.get(2).getCodigoPedido());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						historico_3.setVisibility(View.VISIBLE);
						historico3Fecha.setText(pedido3.getFecha());
						historico3Cantidad.setText(historicos.get(2).getCantidad());
						historico3Cambios.setText(historicos.get(2).getCambios());
					}
				});
			} else {
				final LinearLayout historico_3 = (LinearLayout) dialogo.findViewById(R.id.historicos_de_producto_3);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						historico_3.setVisibility(View.GONE);
					}
				});
			}
		}else{
			final TextView tituloHistoricos = (TextView) dialogo.findViewById(R.id.historicos_de_producto);
			final LinearLayout titulosHistoricos = (LinearLayout) dialogo.findViewById(R.id.titulos_historicos_de_producto);
			final LinearLayout historico_1 = (LinearLayout) dialogo.findViewById(R.id.historicos_de_producto_1);
			final LinearLayout historico_2 = (LinearLayout) dialogo.findViewById(R.id.historicos_de_producto_2);
			final LinearLayout historico_3 = (LinearLayout) dialogo.findViewById(R.id.historicos_de_producto_3);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tituloHistoricos.setVisibility(View.GONE);
					titulosHistoricos.setVisibility(View.GONE);
					historico_1.setVisibility(View.GONE);
					historico_2.setVisibility(View.GONE);
					historico_3.setVisibility(View.GONE);
				}
			});
		}
	}

	protected void validarDatosProducto() {
		// Exchange is recomputed from the concept fields first, so the sum of concepts is what
		// gets validated and stored. Over 99 changes is an error; an amount over 999 asks for
		// confirmation, so 1200 asks and 999 goes straight on.
		calcularValorTotalCambios();
		if(exchange > 99 )
		{	new Mensaje().showErrorMensaje(getResources().getString(R.string.label_error), getResources().getString(R.string.label_val_error_cambio_mayor_99), getResources().getString(R.string.label_ok), this);
		}else if( amount > 999 ){
			new Mensaje().showYesNoMensaje(getResources().getString(R.string.label_title_advertencia),getResources().getString(R.string.label_val_cantidad_cambio_mayor_999 ), getResources().getString(R.string.label_si), getResources().getString(R.string.label_no), new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			        switch (which){
			        case DialogInterface.BUTTON_POSITIVE:
			        	finalizarEdicionProducto();
			            break;
			        case DialogInterface.BUTTON_NEGATIVE:
			        	dialog.dismiss();
			            break;
			        }
			    }
			}, this);
		}else{
			finalizarEdicionProducto();
		}
	}
	
	
	protected void finalizarEdicionProducto(){
		// With an editable price, the value must lie within the active bounds, the price list's
		// when one is loaded and the product's otherwise. This applies only when that maximum is
		// positive. Bounds 8 to 10 and a value of 11 show both bounds in the error.
		if(permiteModificarValor && 
		       (precioActivo==null && productBean.getValorMaximo()>0 && (valorUnitarioUsar>productBean.getValorMaximo() || valorUnitarioUsar<productBean.getValorMinimo())
		     || precioActivo!=null && precioActivo.getValorMaximo()>0 && (valorUnitarioUsar>precioActivo.getValorMaximo() || valorUnitarioUsar<precioActivo.getValorMinimo()) 
		     ))
		{		          
				new Mensaje().showErrorMensaje(getResources().getString(R.string.label_title_datos_no_validos), getResources().getString(R.string.label_producto_valor_unitario_fuera_de_topes,
						    Util.getDoubleAsCurrency(""+(precioActivo!=null ? precioActivo.getValorMinimo() : productBean.getValorMinimo())),
						    Util.getDoubleAsCurrency(""+(precioActivo!=null ? precioActivo.getValorMaximo() : productBean.getValorMaximo()))), getResources().getString(R.string.label_ok),this);
		}else 
			if(!permiteDescuentoLibre && descuento > 0 && (descuentoInicial > descuento || descuentoInicial < descuento)){
				
				new Mensaje().showErrorMensaje(getResources().getString(R.string.label_title_datos_no_validos),
						       getResources().getString(R.string.label_producto_descuento_fuera_topes, Util.getDoubleAsCurrency(""+descuentoInicial)), getResources().getString(R.string.label_ok),this);
		}else{			
			int val;
			// For a missing product the bean's inventory is set to 0 before storing.
			boolean faltante = !Util.isEmptyValidation(productBean.getFaltante()) && !productBean.getFaltante().equals("0");
			if (faltante) productBean.setInventario(0);
			// A missing product skips validarDatos, so -3 never arises on this path, and val 0
			// lets it be stored below unless nothing was entered.
			if (faltante) val = 0; else 
									val = validarDatos(amount, exchange, inventariocliente, solicitado, faltante);
			// With the product missing and nothing entered (no requested quantity, client
			// inventory or exchange), the dialog closes without storing or deleting anything.
			if (faltante && solicitado <= 0 && inventariocliente <= 0 && exchange <= 0){
				mostrandoDialogo = false;
				if (existeSugeridos) suggestContainer.dialogoAbierto = false;
				totalContainer.dialogoAbierto = false;
				if (impulsarContainer !=null ) impulsarContainer.dialogoAbierto = false;
				if (mixContainer != null) mixContainer.dialogoAbierto = false;
				if (orderContainer != null) orderContainer.dialogoAbierto = false;
				if(tempCH != null) {
					tempCH.cancel(true);
					tempCH = null;
				}
				getActualizacionesContenedor(contenedor);
				dialogo.hide();
			}
			else if (val == -1){
				new Mensaje().showErrorMensaje(getResources().getString(R.string.label_title_datos_no_validos),
				getResources().getString(R.string.label_producto_no_agregado), getResources()
				.getString(R.string.label_ok), this);
				
			}
			else if (val == -3) {
				new Mensaje().showErrorMensaje(getResources().getString(R.string.label_title_datos_no_validos),
							getResources().getString(R.string.label_title_inventario_insuficiente ), getResources()
									.getString(R.string.label_ok), this);
			}
			else if (val == -4)  {
				PersistentApi.deleteProductFromCurrentOrder(productBean.getId(), clientId);
				mostrandoDialogo = false;
				if (existeSugeridos) suggestContainer.dialogoAbierto = false;
				totalContainer.dialogoAbierto = false;
				if (impulsarContainer !=null ) impulsarContainer.dialogoAbierto = false;
				if (mixContainer != null) mixContainer.dialogoAbierto = false;
				if (orderContainer != null) orderContainer.dialogoAbierto = false;
				if(tempCH != null) {
					tempCH.cancel(true);
					tempCH = null;
				}
				getActualizacionesContenedor(contenedor);
				dialogo.hide();
			}  
			else {

				// Stores the line with negative quantities raised to 0, the chosen unit value,
				// discount and the concept fields, then closes the dialog and refreshes totals and
				// the list.
				productBean.setAmount(amount < 0 ? 0 : amount);
				productBean.setExchange(exchange < 0 ? 0 : exchange);
				productBean.setInventarioCliente(inventariocliente < 0 ? 0 : inventariocliente);
				productBean.setSolicitado(solicitado < 0 ? 0 : solicitado);
				productBean.setUnitValue(valorUnitarioUsar);
				productBean.setDescuentoSugerido(descuento);
				PersistentApi.storeCurrentOrderProduct(productBean, detalleCambios);
				mostrandoDialogo = false;
				if (existeSugeridos)suggestContainer.dialogoAbierto = false;
				totalContainer.dialogoAbierto = false;
				if (impulsarContainer !=null ) impulsarContainer.dialogoAbierto = false;
				if (mixContainer != null) mixContainer.dialogoAbierto = false;
				if (orderContainer != null) orderContainer.dialogoAbierto = false;
				if(tempCH != null) {
					tempCH.cancel(true);
					tempCH = null;
				}
				getActualizacionesContenedor(contenedor);
				dialogo.hide();
			}
		}
	}
	
	private void getDevuelveContenedor(int contenedor){
		// Refreshes the list that opened the dialog and moves to the row after the one saved.
		// AGREGADOS and IMPULSAR are restarted, the others partly refreshed. The keyboard returns
		// to that list's search field, and an index outside 0 to 5 does nothing.
		positionBeforeGo = 0;
		if (contenedor == 0){
			positionBeforeGo = suggestContainer.getBarraNavegacion().getCurrentPosition();
			suggestContainer.cambioParcial();
			suggestContainer.getBarraNavegacion().move2NextLine(positionBeforeGo+1);
			Util.openKeyBoardFromEditView(this, suggestContainer.campoBusqueda);
		}else 
			if (contenedor == 1){
			positionBeforeGo = totalContainer.getBarraNavegacion().getCurrentPosition();
			totalContainer.cambioParcial();
			totalContainer.getBarraNavegacion().move2NextLine(positionBeforeGo+1);
			Util.openKeyBoardFromEditView(this, totalContainer.campoBusqueda);
		}else
			if (contenedor == 2){
			positionBeforeGo = historicoProductosContenedor.getBarraNavegacion().getCurrentPosition();
			historicoProductosContenedor.cambioParcial();
			historicoProductosContenedor.getBarraNavegacion().move2NextLine(positionBeforeGo+1);
			Util.openKeyBoardFromEditView(this, historicoProductosContenedor.campoBusqueda);
		}else
			if (contenedor == 3){
			positionBeforeGo = impulsarContainer.getBarraNavegacion().getCurrentPosition();
			impulsarContainer.restart(true);
			impulsarContainer.getBarraNavegacion().move2NextLine(positionBeforeGo+1);
			Util.openKeyBoardFromEditView(this, impulsarContainer.campoBusqueda);
		}else
			if (contenedor == 4){
			positionBeforeGo = orderContainer.getBarraNavegacion().getCurrentPosition();
			orderContainer.restart(true);
			orderContainer.getBarraNavegacion().move2NextLine(positionBeforeGo+1);
			Util.openKeyBoardFromEditView(this, orderContainer.campoBusqueda);
		}else
			if (contenedor == 5){
				positionBeforeGo = mixContainer.getBarraNavegacion().getCurrentPosition();
				mixContainer.cambioParcial();
				mixContainer.getBarraNavegacion().move2NextLine(positionBeforeGo+1);
				Util.openKeyBoardFromEditView(this, mixContainer.campoBusqueda);
			} 
	}


	public void getActualizacionesContenedor(int contenedor){
		// Updates the count and totals before the list refresh, so the list shows the new order
		// state.
		updateNumberElementsCurrentOrder();
		updateTotalCurrentOrder();
		getDevuelveContenedor(contenedor);
	}
	
	
	/**
	 * Returns -3 for an amount above 0 on a missing product; this test comes first. -1 means every
	 * value is 0 or less, and it becomes -4 when the amount field of the static dialogo holds
	 * text. 0 means the line may be stored; for example amount 0 with exchange 1 gives 0.
	 */
	public static int validarDatos(float amount, float exchange, float inventariocliente, float solicitado, boolean faltante) {
		int result = 0;
		
		if (amount > 0 && faltante) {
			result = -3;
		}else
		if (amount <= 0 && exchange <= 0 && inventariocliente <= 0 && solicitado <= 0) {
			result = -1;
		}

		if (result == -1 && !Util.isEmptyValidation(((EditText) dialogo.findViewById(R.id.et_product_bill_amount)).getText().toString()))result = -4;
		
		return result;
	}

	/**
	 * The subtotal is (unit - discount) x amount, so (100 - 10) x 3 = 270; with IVA 19 the total
	 * is 107.1 x 3 = 321.3. An amount of 0 or less shows 0 for both.
	 */
	private void actualizarTotalProducto() {
		TextView tvTotalSinIVA = (TextView) dialogo
				.findViewById(R.id.tv_product_bill_total_siniva_producto);
		String totalSinIVA = amount>0 ? Util.getDoubleAsCurrency(""+ getTotalSinIva(valorUnitarioUsar - descuento, amount) ): Util.getDoubleAsCurrency(0.0);
		tvTotalSinIVA.setText(totalSinIVA);

		TextView tvTotal = (TextView) dialogo.findViewById(R.id.tv_product_bill_total);
		String total = amount >0 ? Util.getDoubleAsCurrency("" + getTotal(valorUnitarioUsar - descuento, productBean.getIva(), amount ) ) : Util.getDoubleAsCurrency(0.0);
		tvTotal.setText(total);
	}

	public static float getUnitValueWithIva(float unitValue, float iva) {
		// Adds the IVA to the unit value; unit 90 at IVA 19 gives 107.1.
		float unitWViva = Float.valueOf("" + (getIvaValue(unitValue, iva) + unitValue));
		return unitWViva;
	}

	public static float getIvaValue(float unitValue, float iva) {
		// iva is a percentage applied to the unit value: 19 on 90 gives 17.1. iva is a float, so
		// iva / 100 keeps the fraction.
		float ivaVal = Float.valueOf(iva / 100 * unitValue + "");
		return ivaVal;
	}

	public static float getTotalSinIva(float unitValue, float amount) {
		// Net line value before IVA, with no rounding.
		return unitValue * amount;
	}

	public static float getTotal(float unitValue, float iva, float amount) {
		// Line total with IVA: the unit value with IVA times the quantity.
		float vs = getUnitValueWithIva(unitValue, iva) * amount;

		return vs;
	}
}
