package com.velvinix.preventa.sections.capture;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvinix.preventa.BasicFragmentActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ConceptoCambioBean;
import com.velvinix.preventa.persistent.ConceptoCambioBeanDBManager;
import com.velvinix.preventa.persistent.CuponBeanDbManager;
import com.velvinix.preventa.persistent.ListaPreciosBean;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.SugeridoDBBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.sections.report.EndServiceConstants;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.ResizeOnFullScreen;
import com.velvinix.preventa.utils.Util;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for capturing an order for one client. Product quantities are entered in a shared dialog,
 * and the product lists are shown in tabs backed by a temporary suggestion table filled in
 * onCreate.
 */
public class CreateNewOrderActivity extends BasicFragmentActivity {

    // Class for historical charge
    private class CargaDeHistoricosAsincrona extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            cargaHistoricosProducto();
            return null;
        }
    }

    public static final String CLIENTE_SGU = "CLIENTE_SGU";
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
    public static final int DEFAULT_ANSWEAR = 10;
    private static final String START_TIME = "START_TIME";
    private static final String CREATION_DAY = "CREATION_DAY";
    private static final String CURRENT_TAB_SELECTED = "CURRENT_TAB_SELECTED";

    public static String mNewDate = null;
    public static String currentTapSelectedId = null;
    private static int positionBeforeGo = 0;
    public static boolean muestraHistorico = true;
    public static boolean muestraSugerido = true;
    public static boolean muestraAgregarXCodigo = true;
    public static boolean existeSugeridos = false;
    public static boolean autoventa = false;
    public static Dialog dialogo = null;

    private long startTme;

    String tem;
    public String clientId = null;
    private String currentDay = null;
    private String currentTapSelectedIdSaved = null;

    private Integer clientOrderId = null;
    TabHost mTabHost = null;
    boolean vieneDSugerido = false;
    boolean vieneDImpulsar = false;
    boolean vieneDOrden = false;
    boolean vieneDMix = false;
    boolean vieneDTodos = false;
    boolean vieneDImpulsarT = false;
    boolean vieneDOrdenT = false;
    boolean vieneDMixT = false;
    boolean devueltoAImpulsar = false;
    public int tabagregados = 1;
    public boolean restauracion = false;
    public String motivoPedido = null;
    public String facturado = "0";
    public ClientBean cliente = null;
    public boolean permiteDescuento = false;
    public boolean permiteDescuentoLibre = false;
    public boolean permiteModificarValor = false;
    public String separadorDecimal = ".";

    // View for the bill to capture data
    private ProductBean productBean = null;
    private float valorUnitarioUsar = 0f;
    private float descuento = 0f;
    private float descuentoInicial = 0f;
    private float amount = -1f;
    private float exchange = -1f;
    private float inventariocliente = -1f;
    private float solicitado = -1f;
    private float totalUnitValueInCurrentOrder = 0f;
    private float totalIvaInCurrentOrder = 0f;
    ListaPreciosBean precioActivo = null;
    private float valorInicial = 0f;
    int contenedor = 0;
    boolean mostrandoDialogo = false;

    EditText etExchange = null;
    EditText etinventariocliente = null;
    EditText etAmount = null;
    EditText etSolicitado = null;
    TextView tvIdAndName = null;
    TextView tvInventary = null;
    TextView tvCantidadSugerida = null;
    TextView tvProductUnitValue = null;
    TextView tvProductIvaValue = null;
    TextView tvProductTotalValue = null;
    Button bSend = null;
    Button bSend2 = null;
    ImageView bcarrito = null;
    ImageView cambiarAValorMaximo = null;
    ImageView cambiarAValorMinimo = null;
    CargaDeHistoricosAsincrona tempCH = null;
    /**
     * This default matches the fallback used when the preference cannot be read.
     */
    int cantidadDigitosSalto = 4;

    // Variables para layout de cambios
    HashMap<String, EditText> detalleCambios = new HashMap<>();
    LinearLayout linearLayoutDistDate = null;
    LinearLayout layoutInformacionCambios = null;
    LinearLayout layoutInformacionPedido = null;
    LinearLayout layoutInformacionCambiosDetalle = null;
    LinearLayout layoutCambiosIngresados = null;
    TextView textEnviarResumen = null;
    RelativeLayout vistaCarrito = null;
    boolean layoutCambiosVisible = false;
    List<ConceptoCambioBean> conceptosCambio = null;
    EditText focoCambios = null;

    private Mensaje message = new Mensaje();

    /*
    CONTENEDORES DE LAS TABLAS
     */
    public TotalContainer totalContainer = null;
    private HistoricoContenedor historicoContenedor = null;
    private RelativeLayout tabHistoricoPedidoProductos = null;
    private HistoricoProductosContenedor historicoProductosContenedor = null;
    private AddContainer addContainer = null;
    private InventarioContainer inventarioContainer = null;
    private MixProductosContenedor mixContainer = null;
    private ImpulsarProductosContenedor impulsarContainer = null;
    public SuggestContainer suggestContainer = null;
    private OrderContainer orderContainer = null;
    private String creationDay = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Configuracion.tomandoPedido = true;

        //Cargamos el separadorDecimal de acuerdo al país
        String prueba = Util.getDoubleAsCurrency("10.85");
        // Takes the character three places from the end of the formatted amount, which is the
        // separator before the two decimals. For example, "$10,85" gives ",". This assumes the
        // format always ends in exactly two decimal digits.
        this.separadorDecimal = prueba.substring(prueba.length() - 3, prueba.length() - 2);
        this.permiteDescuento = PreferencesUtils.loadPermisoDescuento();
        this.permiteDescuentoLibre = PreferencesUtils.loadPermisoDescuentoLibre();
        this.permiteModificarValor = PreferencesUtils.loadModificaValor();

        if (Configuracion.dispositivoPantallaAmplia) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            // full screen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // no title
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // The window features above must be requested before setContentView below, which is why
        // they come first.
        super.onCreate(savedInstanceState);

        // Cantidad de dígitos para saltar de campo
        try {

            String cantidaddigitospreferencia = PreferencesUtils.getPreference("CANTIDAD_DIGITOS_SALTO");
            // The preference holds the digit count, and the stored value is one less. For example,
            // "5" gives 4. A missing or non-numeric preference makes Integer.valueOf throw, and
            // the catch falls back to 4.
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
                // Sending is allowed only while the service date is still valid; otherwise the tap
                // does nothing.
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

            // dialogo is static, so every onCreate replaces the shared instance that other code
            // reads.
            dialogo = new Dialog(this, R.style.VelvinixTheme);
            dialogo.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);

        } else {
            dialogo = new Dialog(this, R.style.VelvinixTheme);
            dialogo.setTitle(" Asistencia Movil - Pedido");
        }

        dialogo.setContentView(R.layout.activity_product_bill);
        // The dialog cannot be cancelled, so the back key is handled only by the key listener
        // below.
        dialogo.setCancelable(false);
        dialogo.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogo.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // On back, every container's open-dialog flag is cleared and any history load
                // still running is cancelled before hiding. Without this, the containers would
                // keep treating the dialog as open. suggestContainer is touched only when
                // existeSugeridos is true, while totalContainer is expected to be non-null.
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

                    // The dialog is hidden, not dismissed, so the fields looked up from it below
                    // stay valid and it can be shown again.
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
        this.layoutInformacionPedido.setVisibility(View.VISIBLE);
        // White marks the change area as closed; abrirLayoutCambios switches it to the blue box.
        this.layoutInformacionCambiosDetalle.setBackgroundColor(Color.parseColor("#ffffff"));
        this.layoutCambiosIngresados.setBackgroundColor(Color.parseColor("#ffffff"));

        // Crear todos los edittext de los cambios, y guardarlo en el diccionario que contiene los cambios
        this.etExchange = (EditText) dialogo.findViewById(R.id.et_product_bill_change);
        this.layoutCambiosVisible = false;
        // The exchange field cannot take focus; a click toggles the change-concept layout instead
        // of editing the text.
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
                // The fields are keyed by concept code. A repeated code replaces the earlier field
                // in the map, but both rows are still added to the layout.
                this.detalleCambios.put(conceptoCambio.getCodigo(), etConcepto);
                etUltimoConcepto = etConcepto;

                // The first concept's field receives the focus when the change layout opens.
                if (this.focoCambios == null) {
                    this.focoCambios = etConcepto;
                }

                this.layoutInformacionCambios.addView(layoutConceptoCambio);
            }

            if (etUltimoConcepto != null) {
                etUltimoConcepto.setOnKeyListener(new EditText.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Enter on the last concept sets the exchange text to "0" and moves the
                        // keyboard to the client inventory field. Enter's ACTION_UP is also
                        // consumed so the key does not act twice.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            // Al presionar enter en el último cambio se pasa al inventario del cliente
                            etExchange.setText("0");
                            // Clearing the focus first makes requestFocus take effect even if the
                            // field already had it.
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

        this.etAmount.setSelectAllOnFocus(true);
        this.etAmount.setHighlightColor(Color.parseColor("#66B3FF"));

        autoventa = PreferencesUtils.loadAutoventa();
        creationDay = Util.getCurrentDateAsString();
        startTme = Calendar.getInstance().getTimeInMillis();
        // The static distribution date is reset for each new order before asignarFechaDistribucion
        // runs.
        mNewDate = null;

        // This local view is the same one already held in the field, and it is hidden until a
        // distribution date applies.
        LinearLayout linearLayoutDistDate = (LinearLayout) findViewById(R.id.lyShowDistributionDate);
        linearLayoutDistDate.setVisibility(View.GONE);

        asignarFechaDistribucion();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            clientId = extras.getString("CLIENT_ID_KEY");
            currentDay = extras.getString("DAY_SELECTED_ID_KEY");

            String temClientOrderId = extras.getString("CLIENT_ORDER_ID_KEY");
            // A non-numeric order id throws here, because only the RESTAURAR read is guarded.
            clientOrderId = temClientOrderId != null ? Integer.valueOf(temClientOrderId) : null;

            // parámetro que indica, si se deben restaurar los productos pre-parametrizados
            try {
                // Only the presence of the extra matters; any value, even an empty one, enables
                // restoration.
                restauracion = extras.getString("RESTAURAR") != null;
            } catch (Exception e) {
                restauracion = false;
            }
        }

        // An existing order is loaded only when an order id was passed in; otherwise a new order
        // starts.
        if (clientOrderId != null) {
            initCurrentOrder();
        }

        // A missing day extra reaches the lookup as the text "null". The client returned is used
        // without a null check below.
        this.cliente = PersistentApi.getClientByCLientId(clientId, "" + currentDay);

        TextView businessName = (TextView) findViewById(R.id.tv_business_name);
        businessName.setText(this.cliente.getBussinessName());

        TextView clientName = (TextView) findViewById(R.id.tv_client_name);
        clientName.setText(this.cliente.getName());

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

        SQLiteStatement crearTemporalSugeridos = DatabaseHelper.getInstance().getReadableDatabase().compileStatement(sqlCliente);
        // bindString rejects null, so this needs a client id from the intent extras.
        crearTemporalSugeridos.bindString(1, this.clientId);

        // execute the query
        crearTemporalSugeridos.execute();
        // The tabs are built only after sugerido_temporal has been filled.
        initTabs();
        updateNumberElementsCurrentOrder();
    }

    /**
     * Opens or closes the change-concept inputs according to layoutCambiosVisible.
     */
    public void toggleLayoutCambios() {
        if (this.layoutCambiosVisible) {
            cerrarLayoutCambios();
        } else {
            abrirLayoutCambios();
        }
    }

    /**
     * Does nothing if the layout is already open. Otherwise it swaps the order information for the
     * concept inputs and opens the keyboard on the first concept, when there is one.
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
}
