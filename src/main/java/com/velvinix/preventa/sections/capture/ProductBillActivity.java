/*
 * Captures one product line of the current order for one client. onCreate reads the product and
 * client ids from the launching intent and reloads any line already stored for them. For a new
 * line it picks a starting unit price from the client's price list or the product's own bounds,
 * and a starting discount from a client-specific suggestion or the product's own. init then fills
 * the labels and up to three past order rows, and attaches text watchers that keep the float
 * fields (amount, exchange, inventarioCliente, solicitado, descuento, valorUnitarioUsar) in step
 * with their edit boxes. Per-concept exchange boxes sit in a panel that opens and closes, and
 * their sum becomes the exchange total when it closes. The send button or Enter runs
 * validateBeforeSendProduct and then sendProduct, which checks price and discount limits and the
 * entered quantities, stores the line with the concept boxes, and finishes with RESULT_OK.
 */
package com.velvinix.preventa.sections.capture;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ConceptoCambioBean;
import com.velvinix.preventa.persistent.ConceptoCambioBeanDBManager;
import com.velvinix.preventa.persistent.DescuentoSugeridoBean;
import com.velvinix.preventa.persistent.DescuentoSugeridoBeanDBManager;
import com.velvinix.preventa.persistent.DetalleCambioProcesoBean;
import com.velvinix.preventa.persistent.DetalleCambioProcesoBeanDBManager;
import com.velvinix.preventa.persistent.HistoricoPedidoBean;
import com.velvinix.preventa.persistent.HistoricoPedidoBeanDBManager;
import com.velvinix.preventa.persistent.HistoricoPedidoProductoBean;
import com.velvinix.preventa.persistent.HistoricoPedidoProductoBeanDBManager;
import com.velvinix.preventa.persistent.ListaPreciosBean;
import com.velvinix.preventa.persistent.ListaPreciosBeanDBManager;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.SuggestDBBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.enumerados.EClienteEstado;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This activity is where the user can input the values of a selected product: amount, exchanges per
 * exchange concept, client inventory, requested quantity, discount and unit value. The values are
 * validated and, when valid, stored in the current order and the activity finishes with RESULT_OK.
 */
public class ProductBillActivity extends Activity {

    /**
     * Comes from the intent extra "PRODUCT_ID". It selects the product row and any stored order
     * line, and it is escaped through sqlLiteral wherever it goes into a query condition.
     */
    private String productId = null;

    /**
     * Comes from the intent extra "CLIENT_ID_KEY" and may be null. The client bean is loaded only
     * when it is non-null, but it is still passed to the order totals, the discount and history
     * queries, and setClientId.
     */
    private String clienteId = null;

    /**
     * Loaded from the product table in onCreate. When no row is found the activity finishes before
     * init runs, so init and every later method can rely on it being non-null. sendProduct fills
     * this same object with the entered values and stores it.
     */
    private ProductBean productBean = null;
    
    private ClientBean cliente = null;

    /**
     * Unit price before the discount. Every displayed unit value and total uses valorUnitarioUsar
     * - descuento, and the watchers on the unit price and discount boxes keep descuento from
     * exceeding it.
     */
    private float valorUnitarioUsar = 0.0f;
    
    /**
     * An amount subtracted from each unit's price, not a percentage, because it is always
     * subtracted directly from valorUnitarioUsar. The discount box watcher caps it at the unit
     * price.
     */
    private float descuento = 0.0f;
    
    /**
     * The discount chosen in onCreate. When free discounts are not permitted, sendProduct rejects
     * any positive descuento that differs from this value.
     */
    private float descuentoInicial = 0.0f;

    /**
     * -1 means nothing was loaded or typed yet. validateBill treats any value of 0 or less as
     * empty, and sendProduct stores a negative value as 0.
     */
    private float amount = -1f;
    private float exchange = -1f;
    
    /**
     * Same convention as amount: -1 until a stored line or the box sets it, and stored as 0 when
     * still negative.
     */
    private float inventarioCliente = -1f;

    /**
     * Read once in onCreate for this client and shown by updateCurrentOrderInformation. Editing
     * this product does not change it.
     */
    private float totalUnitValueInCurrentOrder = 0;

    private float totalIvaInCurrentOrder = 0;
    
    /**
     * Loaded from preferences in onCreate. Together with the discount found for the product, it
     * decides whether the discount row is shown and which discount is used at the start.
     */
    private boolean permiteDescuento = false;
    
    /**
     * When true, the discount row stays visible even with no suggested discount, and sendProduct
     * accepts any discount instead of only descuentoInicial.
     */
    private boolean permiteDescuentoLibre = false;
    
    /**
     * When false, the unit price row is hidden and sendProduct skips the price bounds check.
     */
    private boolean permiteModificarValor = false;
    
    /**
     * Starts as "." and is replaced in onCreate by the separator that the currency formatter uses.
     * The watchers turn it back into "." before calling Float.valueOf.
     */
    String separadorDecimal = ".";
    
    /**
     * Set only for a new line whose client has a price list row for this product. When it is
     * non-null, its bounds replace the product's bounds in the sendProduct price check.
     */
    ListaPreciosBean precioActivo = null;
    
    /**
     * Added to the product inventory in the stock label; nothing in this class assigns it, so it
     * stays 0.
     */
    private float valorInicial = 0;
    
    /**
     * Maps each exchange concept code to its edit box. onCreate fills it, init prefills the boxes,
     * calcularValorTotalCambios sums them, and the whole map is handed to
     * storeCurrentOrderProduct.
     */
    HashMap<String, EditText> detalleCambios = new HashMap<String, EditText>();
    
    EditText etExchange = null;
    
    EditText etAmount = null;
    
    EditText etInventarioCliente = null;
    
    EditText etSolicitado = null;
    
    /**
     * Holds one inflated row per exchange concept. It is visible only while the panel is open, and
     * layoutInformacionPedido is shown in its place otherwise.
     */
    LinearLayout layoutInformacionCambios = null;
    
    LinearLayout layoutInformacionPedido = null;
    
    LinearLayout layoutInformacionCambiosDetalle = null;
    
    LinearLayout layoutCambiosIngresados = null;

    /**
     * Reset to 0 in onCreate before any stored line is read. A stored line then replaces it, and
     * the requested quantity box watcher keeps it updated.
     */
    private float solicitado = -1f;
    
    /**
     * All exchange concepts in the order the DB manager returns them. That order fixes the row
     * order, which box receives focus first, and which box handles Enter.
     */
    List<ConceptoCambioBean> conceptosCambio = null;
    
    /**
     * The first concept's box. abrirLayoutCambios focuses it and opens the keyboard on it; it
     * stays null when there are no concepts.
     */
    EditText focoCambios = null;
    
    /**
     * Tracks whether the exchange panel is open. abrirLayoutCambios and cerrarLayoutCambios check
     * it so each only acts on a real change, and only a real close recomputes the exchange total.
     */
    boolean layoutCambiosVisible = false;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Raises the shared flag that an order line is being taken before any other work in this
    	// screen.
    	Configuracion.tomandoPedido = true;
    	
    	// Detect the decimal separator used by the currency format
    	String prueba = Util.getDoubleAsCurrency("10.85");
    	separadorDecimal = prueba.substring(prueba.length() - 3, prueba.length() - 2);
    	
    	permiteDescuento = PreferencesUtils.loadPermisoDescuento();
    	permiteDescuentoLibre = PreferencesUtils.loadPermisoDescuentoLibre();
    	permiteModificarValor = PreferencesUtils.loadModificaValor();

    	 solicitado = 0f;

        // On screens that are not wide, the window becomes full screen without a title bar.
        // requestFeature must run before setContentView, or Android throws an exception, so this
        // block stays above the layout call.
        if (!Configuracion.dispositivoPantallaAmplia) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras; getExtras() returning null would stop onCreate
        // here.
        productId = getIntent().getExtras().getString("PRODUCT_ID");
        clienteId = getIntent().getExtras().getString("CLIENT_ID_KEY");
        // Fetched before the layout is set. A non-null result means an existing line is being
        // edited, and it decides which branch below chooses the price and the discount.
        ProductBean productBeanFromCurrentOrder = PersistentApi.getProductFromCurrentOrderTable(productId, clienteId);
        if (clienteId != null) {
        	cliente = ClientBeanDBManager.getInstance().getBean(clienteId);
        }
        setContentView(R.layout.activity_product_bill);
        
        layoutInformacionCambios = (LinearLayout) findViewById(R.id.layout_informacion_cambios);
        layoutInformacionPedido = (LinearLayout) findViewById(R.id.layout_informacion_no_cambios);
        layoutInformacionCambiosDetalle = (LinearLayout) findViewById(R.id.layout_informacion_cambios_detalle);
        layoutCambiosIngresados = (LinearLayout) findViewById(R.id.ly_cambios_ingresados);
        
        // The panel starts closed, with white backgrounds. abrirLayoutCambios switches these views
        // to the blue drawable and cerrarLayoutCambios sets them back.
        layoutInformacionCambios.setVisibility(LinearLayout.GONE);
        layoutInformacionPedido.setVisibility(LinearLayout.VISIBLE);
        layoutInformacionCambiosDetalle.setBackgroundColor(Color.parseColor("#ffffff"));
        layoutCambiosIngresados.setBackgroundColor(Color.parseColor("#ffffff"));

        etExchange = (EditText) findViewById(R.id.et_product_bill_change);
        etInventarioCliente = (EditText) findViewById(R.id.et_product_bill_tv_total_product_existencias_cliente);
        etAmount = (EditText) findViewById(R.id.et_product_bill_amount);
        etSolicitado = (EditText) findViewById(R.id.et_product_bill_tv_total_product_solicitado);
        
        layoutCambiosVisible = false;
        
        // The total exchange box cannot take focus or typing, so exchanges are entered only per
        // concept. A tap on it opens or closes the panel instead.
        etExchange.setFocusable(false);
        etExchange.setFocusableInTouchMode(false);
        etExchange.setFadingEdgeLength(5);
        etExchange.setClickable(true);
        
        etExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	toggleLayoutCambios();
            }
        });
        
        // When any of the three main boxes gains focus, the panel closes, which also recomputes
        // the exchange total from the concept boxes.
        etAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					cerrarLayoutCambios();
				}
			}
		});
        
        etInventarioCliente.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					cerrarLayoutCambios();
				}
			}
		});
        
        etSolicitado.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					cerrarLayoutCambios();
				}
			}
		});
        
        // Builds one labelled row per concept. With a null or empty list there are no rows,
        // focoCambios stays null, and opening the panel only swaps which views are visible.
        conceptosCambio = ConceptoCambioBeanDBManager.getInstance().getAllBeans();
        if (conceptosCambio != null && !conceptosCambio.isEmpty() ) {
        	EditText etUltimoConcepto = null;
        	for (ConceptoCambioBean conceptoCambio : conceptosCambio) {
        	LinearLayout layoutConceptoCambio = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.base_ingreso_tipo_cambio, null);
        	TextView tvConcepto = (TextView) layoutConceptoCambio.findViewById(R.id.layout_label_informacion_cambios);
        	tvConcepto.setText(conceptoCambio.getNombre());
        	EditText etConcepto = (EditText) layoutConceptoCambio.findViewById(R.id.layout_caja_informacion_cambios);
        	etConcepto.setHighlightColor(Color.parseColor("#66B3FF"));
        	// Keyed by concept code. Two concepts with the same code would both add a row, but
        	// only the later box would stay in the map and be summed or stored.
        	detalleCambios.put(conceptoCambio.getCodigo(), etConcepto);
        	etUltimoConcepto = etConcepto;
        	if(focoCambios == null) {
        		focoCambios = etConcepto;
        	}
        	layoutInformacionCambios.addView(layoutConceptoCambio);	
        	}
        	if( etUltimoConcepto != null) {
        		// Only the last concept box gets this handler. Enter writes 0 to the total and
        		// moves focus to the client inventory box; when that focus lands, its listener
        		// closes the panel and recomputes the total. The key up event is also consumed so
        		// Enter does nothing else.
        		etUltimoConcepto.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean status = false;
                        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        	etExchange.setText("0");
                        	etInventarioCliente.clearFocus();
                            etInventarioCliente.requestFocus();
                            Util.openKeyBoardFromEditView(ProductBillActivity.this, etInventarioCliente);
                            status = true;
                        } else if ((event.getAction() == KeyEvent.ACTION_UP)
                                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            status = true;
                        }
                        return status;
                    }
                });
        	}
        }
        
        // The return stops the rest of onCreate, which dereferences productBean, once the result
        // has been set to RESULT_CANCELED.
        productBean = PersistentApi.getProductFromProductTalble(productId);
        if (productBean == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // A product is missing when its faltante value is non-empty and not "0". Here it only
        // shows a notice; init disables the amount and exchange boxes for it.
        boolean faltante = !Util.isEmptyValidation(productBean.getFaltante()) && !productBean.getFaltante().equals("0");
        
        if (faltante) {
        	Toast.makeText(ApplicationContext.getInstance(), R.string.label_aviso_producto_faltante, Toast.LENGTH_LONG).show();
        }
        
        // Default price. Each branch below replaces it.
        valorUnitarioUsar = productBean.getValorUnitario();
        
        // Editing an existing line keeps its stored quantities, price and discount. The price list
        // is not consulted here, so precioActivo stays null and sendProduct checks the product's
        // own bounds.
        if (productBeanFromCurrentOrder != null) {
        	amount = productBeanFromCurrentOrder.getAmount();
        	inventarioCliente = productBeanFromCurrentOrder.getInventarioCliente();
        	valorUnitarioUsar = productBeanFromCurrentOrder.getUnitValue();
        	solicitado = productBeanFromCurrentOrder.getSolicitado();
        	if(!permiteModificarValor) {
        		TableRow lineaValor = (TableRow) findViewById(R.id.ly_valor_unitario_producto_modificable);
        		lineaValor.setVisibility(TableRow.GONE);
        	}
        	// The stored discount is kept, and its row shown, when discounts are allowed and it is
        	// positive, or when free discounts are allowed at all. Otherwise the discount becomes
        	// 0 and the row is hidden.
        	if ((permiteDescuento && productBeanFromCurrentOrder.getDescuentoSugerido() > 0) || permiteDescuentoLibre) {
            	descuento = productBeanFromCurrentOrder.getDescuentoSugerido();
            	descuentoInicial = productBeanFromCurrentOrder.getDescuentoSugerido();
        	} else {
            	descuento = 0;
            	TableRow lineaDescuento = (TableRow) findViewById(R.id.ly_descuento_producto_modificable);
            	lineaDescuento.setVisibility(TableRow.GONE);
        	}
        } else {
        	if (cliente != null && cliente.getListaPrecios() != null ) {
        		// Both values go through sqlLiteral, so quotes inside an id or a list code cannot
        		// break the condition.
        		List<ListaPreciosBean> beansPrecios = ListaPreciosBeanDBManager.getInstance().getAllBeansWithCondicion("codigo_producto="+sqlLiteral(productId)+" AND codigo="+sqlLiteral(cliente.getListaPrecios()));
        		if (beansPrecios != null && !beansPrecios.isEmpty()) {
    				// Swaps reversed bounds so that minimum is never above maximum. The swap
    				// changes only the row object in memory.
    				if (beansPrecios.get(0).getValorMaximo() < beansPrecios.get(0).getValorMinimo()) {
    					float tem = beansPrecios.get(0).getValorMaximo();
    					beansPrecios.get(0).setValorMaximo(beansPrecios.get(0).getValorMinimo());
    					beansPrecios.get(0).setValorMinimo(tem);
    				}
    				precioActivo = beansPrecios.get(0);
    				// A zero bound counts as missing. The minimum becomes the lower of the list
    				// price and the product minimum, and the maximum the higher of the list price
    				// and the product maximum. For example, list price 100 with product minimum 90
    				// gives a minimum of 90.
    				if (precioActivo.getValorMinimo() == 0) {
    					precioActivo.setValorMinimo(precioActivo.getValorUnitario() < productBean.getValorMinimo() ? precioActivo.getValorUnitario() : productBean.getValorMinimo());
    				} 
    				if (precioActivo.getValorMaximo() == 0) {
    					precioActivo.setValorMaximo(precioActivo.getValorUnitario() > productBean.getValorMaximo() ? precioActivo.getValorUnitario() : productBean.getValorMaximo());
    				}
    				// A bound is checked only when it is positive. A list price outside the range,
    				// whether below the minimum or above the maximum, is replaced by the maximum.
    				// For example, price 120 with range 90–110 uses 110.
    				if ((beansPrecios.get(0).getValorUnitario() < beansPrecios.get(0).getValorMinimo() && beansPrecios.get(0).getValorMinimo() > 0) 
    						|| (beansPrecios.get(0).getValorUnitario() > beansPrecios.get(0).getValorMaximo() && beansPrecios.get(0).getValorMaximo() > 0)) {
    					valorUnitarioUsar = beansPrecios.get(0).getValorMaximo();
    				} else {
    					valorUnitarioUsar = beansPrecios.get(0).getValorUnitario();
    				}
        		} else {
        			// With no price list row for this product, the product's own bounds are
        			// ordered and the same out-of-range rule picks the price.
        			if (productBean.getValorMaximo() < productBean.getValorMinimo()) {
        				float tem = productBean.getValorMaximo();
        				productBean.setValorMaximo(productBean.getValorMinimo());
        				productBean.setValorMinimo(tem);
        			}
        			if ((productBean.getUnitValue() < productBean.getValorMinimo() && productBean.getValorMinimo() > 0) 
        					|| (productBean.getUnitValue() > productBean.getValorMaximo() && productBean.getValorMaximo() > 0)) {
        				valorUnitarioUsar = productBean.getValorMaximo();
        			} else {
        				valorUnitarioUsar = productBean.getUnitValue();
        			}
        		}
            } else {
            	// With no client or no price list code, the product's bounds decide the price by
            	// the same rule.
            	if (productBean.getValorMaximo() < productBean.getValorMinimo()) {
    				float tem = productBean.getValorMaximo();
    				productBean.setValorMaximo(productBean.getValorMinimo());
    				productBean.setValorMinimo(tem);
    			}
            	if ((productBean.getUnitValue() < productBean.getValorMinimo() && productBean.getValorMinimo() > 0) 
            			|| (productBean.getUnitValue() > productBean.getValorMaximo() && productBean.getValorMaximo() > 0)) {
            		valorUnitarioUsar = productBean.getValorMaximo();
            	} else {
            		valorUnitarioUsar = productBean.getUnitValue();
            	}
            }
        	
        	if(!permiteModificarValor) {
        		TableRow lineaValor = (TableRow) findViewById(R.id.ly_valor_unitario_producto_modificable);
        		lineaValor.setVisibility(TableRow.GONE);
        	}
        	
        	// A discount specific to this client and product. It takes priority over the product's
        	// suggested discount, but only when discounts are permitted and the value is positive.
        	List<DescuentoSugeridoBean> descuentoPersonalizado = DescuentoSugeridoBeanDBManager.getInstance().getAllBeansWithCondicion("codigo_cliente="+sqlLiteral(clienteId)+" AND codigo_producto="+sqlLiteral(productId));
        	
        	if (permiteDescuento && descuentoPersonalizado != null && !descuentoPersonalizado.isEmpty() && descuentoPersonalizado.get(0).getValorDescuento() > 0) {
        		descuento = descuentoPersonalizado.get(0).getValorDescuento();
        		descuentoInicial = descuentoPersonalizado.get(0).getValorDescuento();
        	} else if (permiteDescuento && productBean.getDescuentoSugerido() > 0) {
        		descuento = productBean.getDescuentoSugerido();
        		descuentoInicial = productBean.getDescuentoSugerido();
        	} else {
        		// With no usable discount, free-discount users still see the discount row with 0.
        		// Everyone else has the row hidden.
        		if (permiteDescuentoLibre) {
        			descuento = 0;
        		} else {
        			descuento = 0;
            		TableRow lineaDescuento = (TableRow) findViewById(R.id.ly_descuento_producto_modificable);
                	lineaDescuento.setVisibility(TableRow.GONE);
        		}
        	}
        }

        // Read once. updateCurrentOrderInformation displays these values without recomputing them.
        totalUnitValueInCurrentOrder = PersistentApi.getTotalUnitValueFromCurrentOrder(clienteId);
        totalIvaInCurrentOrder = PersistentApi.getTotalIvaFromCurrentOrder(clienteId);

        if (productBean != null) {
        	// Ties the bean to this client before it is stored. init runs only after the price,
        	// the discount and the loaded quantities are final, because it displays and prefills
        	// them.
        	productBean.setClientId(clienteId);
            init();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * String.valueOf turns null into the text "null". sqlEscapeString wraps the value in single
     * quotes and doubles any quote inside it, so O'Neil becomes 'O''Neil'.
     */
    private static String sqlLiteral(Object value) {
    	return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public void toggleLayoutCambios() {
    	if (layoutCambiosVisible) {
    		cerrarLayoutCambios();
    	} else {
    		abrirLayoutCambios();
    	}
    }
    
    /**
     * Hides the order details and shows the concept rows. clearFocus before requestFocus makes the
     * first concept box gain focus again even if it already had it, and the keyboard opens on that
     * box.
     */
    public void abrirLayoutCambios() {
		if (!layoutCambiosVisible) {
    		layoutCambiosVisible = true;
    		layoutInformacionCambios.setVisibility(LinearLayout.VISIBLE);
    		layoutInformacionPedido.setVisibility(LinearLayout.GONE);
    		layoutInformacionCambiosDetalle.setBackgroundDrawable(getResources().getDrawable( R.drawable.caja_izq_azul_sin_borde ));
    		layoutCambiosIngresados.setBackgroundDrawable(getResources().getDrawable( R.drawable.caja_izq_azul_sin_borde ));
    		if( focoCambios != null) {
    			focoCambios.clearFocus();
    			focoCambios.requestFocus();
    			Util.openKeyBoardFromEditView(ProductBillActivity.this, focoCambios);	
    		}
    	}
    }
    
    /**
     * Closing restores the order details and white backgrounds, then recomputes the exchange total
     * from the concept boxes.
     */
    public void cerrarLayoutCambios() {
    	if (layoutCambiosVisible) {
    		layoutCambiosVisible = false;
    		layoutInformacionCambios.setVisibility(LinearLayout.GONE);
    		layoutInformacionPedido.setVisibility(LinearLayout.VISIBLE);
    		layoutInformacionCambiosDetalle.setBackgroundColor(Color.parseColor("#ffffff"));
    		layoutCambiosIngresados.setBackgroundColor(Color.parseColor("#ffffff"));
    		calcularValorTotalCambios();
    	}
    }
    
    /**
     * Sums every concept box in any order. An empty or unparseable box counts as 0 because the
     * exception is ignored; for example "2,5" with a "," separator adds 2.5. Writing the result
     * into the total box also fires its watcher once init has attached it, and that watcher parses
     * exchange again from the text.
     */
    public void calcularValorTotalCambios() {
    	Iterator<?> it = detalleCambios.entrySet().iterator();
		exchange = 0f;
		while (it.hasNext()) {
			@SuppressWarnings("unchecked")
			HashMap.Entry<String, EditText> entry = (HashMap.Entry<String, EditText>) it.next();
			EditText c = entry.getValue();
			float valor = 0f;
			try {
				String val = c.getText().toString();
				if(!Util.isEmptyValidation(val)) {
					valor = Float.valueOf(val.replace(separadorDecimal, "."));
				}
			} catch( Exception e ) {
				
			}
			exchange += valor;
		}
		etExchange.setText(Util.getDoubleAsFormattedDoubleToEdit(""+exchange));
    }

    /**
     * This method is to initialize all the widgets and switch the way they have to be
     * visualized according to the parameters input by the user.
     */
    private void init() {

        // Requires productBean, valorUnitarioUsar, descuento and the loaded quantities to be set
        // first. The watchers are attached before the boxes are prefilled near the end, so each
        // prefill parses back into its field.
        final TextView tvIdAndName = (TextView) findViewById(R.id.tv_product_bill_id_product_name);
        TextView tvInventary = (TextView) findViewById(R.id.tv_product_bill_inventary_cargar1);
        TextView tvCantidadSugerida  = (TextView) findViewById(R.id.tv_product_bill_iva_value_sugerido_cargar1);
        TextView tvProductUnitValue = (TextView) findViewById(R.id.tv_product_bill_unit_value);
        TextView tvProductIvaValue = (TextView) findViewById(R.id.tv_product_bill_iva_value);
        TextView tvProductTotalValue = (TextView) findViewById(R.id.tv_product_bill_unit_and_iva_value);
        Button bSend = (Button) findViewById(R.id.b_product_bill_send);

        tvIdAndName.setText(String.valueOf(productBean.getId() + " " + productBean.getName()));
        tvInventary.setText(Util.getDoubleAsFormattedDouble(""+(productBean.getInventario() + valorInicial)));
        // Both ids are turned into strings, so a null client id is passed as "null".
        int suger = SuggestDBBeanDBManager.getInstance().getSuggestProductCant(""+productBean.getId(), ""+clienteId);
        tvCantidadSugerida.setText(Util.getDoubleAsFormattedDouble(suger+""));
        // The displayed unit value, tax and unit total all use the discounted price. For example,
        // 100 - 10 at iva 19 shows 90, 17.1 and 107.1.
        tvProductUnitValue.setText(Util.getDoubleAsCurrency("" + (valorUnitarioUsar - descuento)));
        tvProductIvaValue.setText(Util.getDoubleAsCurrency("" + getIvaValue(valorUnitarioUsar - descuento, productBean.getIva())));
        tvProductTotalValue.setText(Util.getDoubleAsCurrency("" + getUnitValueWithIva(valorUnitarioUsar - descuento, productBean.getIva())));


        // Finds this product's lines in any past order of this client, using a subquery on the
        // order headers. At most the first three rows, in the order the DB manager returns them,
        // are shown.
        final List<HistoricoPedidoProductoBean> historicos = HistoricoPedidoProductoBeanDBManager.getInstance().getAllBeansWithCondicion(
        		"codigo_producto= "+sqlLiteral(productBean.getId())+" AND codigo_pedido IN ("
        		+ "SELECT codigo_pedido FROM HISTORICO_PEDIDO WHERE codigo_cliente="+sqlLiteral(clienteId)+")");
        if (historicos != null && !historicos.isEmpty() ) {

        	TextView tituloHistoricos = (TextView) findViewById(R.id.historicos_de_producto);
            tituloHistoricos.setVisibility(LinearLayout.VISIBLE);
        	LinearLayout titulosHistoricos = (LinearLayout) findViewById(R.id.titulos_historicos_de_producto);
        	titulosHistoricos.setVisibility(LinearLayout.VISIBLE);
        	LinearLayout historico_1 = (LinearLayout) findViewById(R.id.historicos_de_producto_1);
        	historico_1.setVisibility(LinearLayout.VISIBLE);
        	TextView historico1Fecha = (TextView) findViewById(R.id.txt_fecha_historico_1);
        	TextView historico1Cantidad = (TextView) findViewById(R.id.txt_cantidad_historico_1);
        	TextView historico1Cambios = (TextView) findViewById(R.id.txt_cambios_historico_1);
        	// The date comes from the order header, so each history row needs a second lookup.
        	HistoricoPedidoBean pedido = HistoricoPedidoBeanDBManager.getInstance().getBean(historicos.get(0).getCodigoPedido());
        	historico1Fecha.setText(pedido.getFecha());
        	historico1Cantidad.setText(historicos.get(0).getCantidad());
        	historico1Cambios.setText(historicos.get(0).getCambios());

        	// The first history quantity is also shown as the last-known value in the summary
        	// area.
        	TextView tvUltimoHistorico = (TextView) findViewById(R.id.tv_product_bill_historico_value);
        	tvUltimoHistorico.setText(Util.getDoubleAsFormattedDouble(historicos.get(0).getCantidad()));

        	// Each further history block is shown only when that many rows exist; otherwise it is
        	// hidden.
        	if(historicos.size()>1) {
        		LinearLayout historico_2 = (LinearLayout) findViewById(R.id.historicos_de_producto_2);
        		historico_2.setVisibility(LinearLayout.VISIBLE);
	        	TextView historico2Fecha = (TextView) findViewById(R.id.txt_fecha_historico_2);
            	TextView historico2Cantidad = (TextView) findViewById(R.id.txt_cantidad_historico_2);
            	TextView historico2Cambios = (TextView) findViewById(R.id.txt_cambios_historico_2);
            	HistoricoPedidoBean pedido2 = HistoricoPedidoBeanDBManager.getInstance().getBean(historicos.get(1).getCodigoPedido());
            	historico2Fecha.setText(pedido2.getFecha());
            	historico2Cantidad.setText(historicos.get(1).getCantidad());
            	historico2Cambios.setText(historicos.get(1).getCambios());
        	} else {
        		LinearLayout historico_2 = (LinearLayout) findViewById(R.id.historicos_de_producto_2);
        		historico_2.setVisibility(LinearLayout.GONE);
        	}

        	if(historicos.size()>2) {
        		LinearLayout historico_3 = (LinearLayout) findViewById(R.id.historicos_de_producto_3);
        		historico_3.setVisibility(LinearLayout.VISIBLE);
	        	TextView historico3Fecha = (TextView) findViewById(R.id.txt_fecha_historico_3);
            	TextView historico3Cantidad = (TextView) findViewById(R.id.txt_cantidad_historico_3);
            	TextView historico3Cambios = (TextView) findViewById(R.id.txt_cambios_historico_3);
            	HistoricoPedidoBean pedido3 = HistoricoPedidoBeanDBManager.getInstance().getBean(historicos.get(2).getCodigoPedido());
            	historico3Fecha.setText(pedido3.getFecha());
            	historico3Cantidad.setText(historicos.get(2).getCantidad());
            	historico3Cambios.setText(historicos.get(2).getCambios());
        	} else {
        		LinearLayout historico_3 = (LinearLayout) findViewById(R.id.historicos_de_producto_3);
        		historico_3.setVisibility(LinearLayout.GONE);
        	}
        } else {
        	// With no history, the title, the column headers and all three rows are hidden.
        	TextView tituloHistoricos = (TextView) findViewById(R.id.historicos_de_producto);
            tituloHistoricos.setVisibility(LinearLayout.GONE);
        	LinearLayout titulosHistoricos = (LinearLayout) findViewById(R.id.titulos_historicos_de_producto);
        	titulosHistoricos.setVisibility(LinearLayout.GONE);
        	LinearLayout historico_1 = (LinearLayout) findViewById(R.id.historicos_de_producto_1);
        	historico_1.setVisibility(LinearLayout.GONE);
        	LinearLayout historico_2 = (LinearLayout) findViewById(R.id.historicos_de_producto_2);
    		historico_2.setVisibility(LinearLayout.GONE);
        	LinearLayout historico_3 = (LinearLayout) findViewById(R.id.historicos_de_producto_3);
    		historico_3.setVisibility(LinearLayout.GONE);
        }

        bSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateBeforeSendProduct();
            }
        });

        // Prefills each concept box from the stored process detail for this product, client and
        // concept, and rebuilds exchange as their sum. If the parse fails, the box keeps its text
        // but adds nothing to the total.
        if( conceptosCambio != null && !conceptosCambio.isEmpty() ) {
        	exchange = 0f;
        	for (ConceptoCambioBean conceptoCambio : conceptosCambio) {
    			EditText etConcepto = detalleCambios.get(conceptoCambio.getCodigo());
    			etConcepto.setHighlightColor(Color.parseColor("#66B3FF"));
            	etConcepto.setText("");
            	try {
            	DetalleCambioProcesoBean beandetalle = DetalleCambioProcesoBeanDBManager.getInstance().getBean(""+productBean.getCodigo(), clienteId, conceptoCambio.getCodigo());
            	if (beandetalle != null) {
            		
            		etConcepto.setText(Util.getDoubleAsFormattedDoubleToEdit(beandetalle.getCantidad()));
                    exchange += Float.valueOf(beandetalle.getCantidad());
            	}
            	} catch( Exception e ) {
            	}
        	}
        }
        
        // Keeps exchange equal to the total box. A lone "." is rewritten to "0." with the cursor
        // after it; that rewrite fires the watcher again, and "0." parses to 0.
        etExchange.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
            	if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
                	exchange = Float.valueOf(s.toString().replace(separadorDecimal, "."));
                } else if (s.toString().equals(".")) {
                	exchange = 0f;
		            etExchange.setText("0.");
		            etExchange.setSelection(2);
                } else {
                	exchange = 0f;
                }
            }
        });

        // Enter here validates and sends. Both the down and up events of Enter are consumed.
        etExchange.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean status = false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                	validateBeforeSendProduct();
                	status = true;
                } else if ((event.getAction() == KeyEvent.ACTION_UP)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    status = true;
                }
                return status;
            }
        });
        
        // Same parsing as the exchange watcher, feeding inventarioCliente. An empty box means 0.
        etInventarioCliente.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
            	if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
            		inventarioCliente = Float.valueOf(s.toString().replace(separadorDecimal, "."));
                } else if (s.toString().equals(".")) {
                	inventarioCliente = 0f;
                	etInventarioCliente.setText("0.");
		            etInventarioCliente.setSelection(2);
                } else {
                	inventarioCliente = 0f;
                }
            }
        });
        
        // Same parsing, feeding solicitado. An empty box means 0.
        etSolicitado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
            	if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
            		solicitado = Float.valueOf(s.toString().replace(separadorDecimal, "."));
                } else if (s.toString().equals(".")) {
                	solicitado = 0f;
                	etSolicitado.setText("0.");
		            etSolicitado.setSelection(2);
                } else {
                	solicitado = 0f;
                }
            }
        });
        
        // Enter on the client inventory box also validates and sends.
        etInventarioCliente.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean status = false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                	validateBeforeSendProduct();
                	status = true;
                } else if ((event.getAction() == KeyEvent.ACTION_UP)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    status = true;
                }
                return status;
            }
        });
        
        // Enter on the requested quantity box also validates and sends.
        etSolicitado.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean status = false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                	validateBeforeSendProduct();
                	status = true;
                } else if ((event.getAction() == KeyEvent.ACTION_UP)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    status = true;
                }
                return status;
            }
        });

        boolean can = false;
        // can is true only when the product is not missing. Only then do typing in the amount box
        // and Enter on it have any effect.
        if (Util.isEmptyValidation(productBean.getFaltante()) || productBean.getFaltante().equals("0")) {

	        can = true;
	        etAmount.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	            @Override
	            public void afterTextChanged(Editable s) {
	                if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
	                	amount = Float.valueOf(s.toString().replace(separadorDecimal, "."));
	                } else if (s.toString().equals(".")) {
	                	amount = 0f;
			            etAmount.setText("0.");
			            etAmount.setSelection(2);
	                } else {
	                	amount = 0f;
	                }
	
	                // Every change to the amount refreshes the line totals.
	                updateTotalCallMustBeOnGUIThread();
	            }
	        });
	
	        etAmount.setOnKeyListener(new View.OnKeyListener() {
	            @Override
	            public boolean onKey(View v, int keyCode, KeyEvent event) {
	                boolean status = false;
	                if ((event.getAction() == KeyEvent.ACTION_DOWN)
	                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	                	validateBeforeSendProduct();
	                	status = true;
	                } else if ((event.getAction() == KeyEvent.ACTION_UP)
	                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	                    status = true;
	                }
	                return status;
	            }
	        });
	        
        } else {
            // For a missing product, the name is highlighted and the amount and exchange boxes are
            // disabled. No watcher is attached to the amount box, so amount keeps whatever value
            // was loaded.
            tvIdAndName.setBackgroundColor(Color.parseColor("#FF4000"));
            
            etAmount.setEnabled(false);
            etExchange.setEnabled(false);
            TextView tvLabelCantidad = (TextView) findViewById(R.id.TextView04);
            TextView tvLabelCambios = (TextView) findViewById(R.id.textView4);

            tvLabelCantidad.setTextColor(EClienteEstado.NO_COMPRA_COLOR);
            tvLabelCambios.setTextColor(EClienteEstado.NO_COMPRA_COLOR);
            
        }

        // The watcher caps the discount at the unit price. For example, price 50 with 60 typed
        // sets 50 and rewrites the box; that rewrite fires the watcher again, and 50 is not above
        // 50, so it stops. A lone "." becomes "0.", which then parses to 0.
        final EditText etDescuento = (EditText) findViewById(R.id.tv_descuento_producto_modificable);
        etDescuento.setText(Util.getDoubleAsFormattedDoubleToEdit(""+descuento));
        etDescuento.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
                	descuento = Float.valueOf(s.toString().replace(separadorDecimal, "."));
                    if(descuento > valorUnitarioUsar ) {
                    	descuento = valorUnitarioUsar;
                    	if (etDescuento != null) {
                    		etDescuento.setText(Util.getDoubleAsFormattedDoubleToEdit(""+descuento));
                    	}
                    }
                } else if (s.toString().equals(".")) {
                	etDescuento.setText("0.");
                	etDescuento.setSelection(2);
                } else {
                	descuento = 0f;
                }
                updateTotalCallMustBeOnGUIThread();
            }
        });
        
        // The separator is swapped only when it is ",". Lowering the price below the discount
        // pulls the discount down to the new price and rewrites the discount box.
        final EditText etValorUnitario = (EditText) findViewById(R.id.tv_valor_unitario_producto_modificable);
        etValorUnitario.setText(Util.getDoubleAsFormattedDoubleToEdit(""+valorUnitarioUsar));
        etValorUnitario.addTextChangedListener(new TextWatcher() {
        	@Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.toString().equals("") && !s.toString().equals(".")) {
                	String val = s.toString();
                	if(separadorDecimal.equals(",")) {
                		val = s.toString().replaceAll(",", ".");
                	}
                	valorUnitarioUsar = Float.valueOf(val);
                    if(descuento > valorUnitarioUsar ) {
                    	descuento = valorUnitarioUsar;
                    	if (etDescuento != null) {
                    		etDescuento.setText(Util.getDoubleAsFormattedDoubleToEdit(""+descuento));
                    	}
                    }
                } else if (s.toString().equals(".")) {
                	valorUnitarioUsar = 0f;
                	etValorUnitario.setText("0.");
                	etValorUnitario.setSelection(2);
                } else {
                	valorUnitarioUsar = 0f;
                }

                updateTotalCallMustBeOnGUIThread();
            }
        });
        
        // When the product can be sold, the requested quantity box is locked and the amount box
        // gets focus. Otherwise the requested quantity box is the one to fill, and its keyboard
        // request is posted 45 ms later on the view's queue rather than sent at once.
        if (can) {
        	etSolicitado.setEnabled(false);
        	etSolicitado.setFocusable(false);
        	etSolicitado.setFocusableInTouchMode(false);
        	etAmount.clearFocus();
	        etAmount.requestFocus();
	        Util.openKeyBoardFromEditView(ProductBillActivity.this, etAmount);
        } else {
        	etSolicitado.setEnabled(true);
        	etSolicitado.setFocusable(true);
        	etSolicitado.setFocusableInTouchMode(true);
        	etSolicitado.clearFocus();
        	etSolicitado.requestFocus();
        	etSolicitado.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etSolicitado, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 45);
        }
        
        // The amount is restored only when it is positive and the product can be sold. Otherwise
        // the box is cleared, and that only resets amount when the watcher is attached.
        if (amount > 0 && can) {
            etAmount.setText(Util.getDoubleAsFormattedDoubleToEdit(""+amount));
            etAmount.setSelection(etAmount.getText().length());
        } else {
            etAmount.setText("");
        }

        // Exchange, discount, price and inventory are written back only when positive. Each write
        // goes through its watcher, which parses the formatted text back into the field.
        if (exchange > 0) {
            etExchange.setText(Util.getDoubleAsFormattedDoubleToEdit(""+exchange));
            etExchange.setSelection(etExchange.getText().length());
        }
        
        if (descuento > 0) {
            etDescuento.setText(Util.getDoubleAsFormattedDoubleToEdit(""+descuento));
            etDescuento.setSelection(etDescuento.getText().length());
        }
        
        if (valorUnitarioUsar > 0) {
        	etValorUnitario.setText(Util.getDoubleAsFormattedDoubleToEdit(""+valorUnitarioUsar));
        	etValorUnitario.setSelection(etValorUnitario.getText().length());
        }
        
        if (inventarioCliente > 0) {
        	etInventarioCliente.setText(Util.getDoubleAsFormattedDoubleToEdit(""+inventarioCliente));
        	etInventarioCliente.setSelection(etInventarioCliente.getText().length());
        }
        
        // Writing "" through the watcher sets solicitado to 0 when no positive value was loaded.
        if (solicitado > 0) {
        	etSolicitado.setText(Util.getDoubleAsFormattedDoubleToEdit(""+solicitado));
        	etSolicitado.setSelection(etSolicitado.getText().length());
        } else {
        	etSolicitado.setText("");
        }
            
        // Runs last, so the totals reflect the final prefilled values.
        updateTotalCallMustBeOnGUIThread();
        updateCurrentOrderInformation();
    }

    protected void validateBeforeSendProduct() {
        // Checks run in order. An exchange above 99 is refused outright. An amount above 999, for
        // example 1000, asks for confirmation, and only Yes sends. So exchange 120 with amount
        // 2000 only shows the exchange error.
        if(exchange > 99f) {
            new Mensaje().showErrorMensaje(getResources().getString(R.string.label_error),
            		getResources().getString(R.string.label_val_error_cambio_mayor_99),
  				  	getResources().getString(R.string.label_ok), this);
        } else if (amount > 999f) {
        	new Mensaje().showYesNoMensaje(getResources().getString(R.string.label_title_advertencia),
        			getResources().getString(R.string.label_val_cantidad_cambio_mayor_999),
        		    getResources().getString(R.string.label_si), getResources().getString(R.string.label_no),
        		    new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        switch (which) {
	                            case DialogInterface.BUTTON_POSITIVE: {
	                            	sendProduct();
	                                break;
	                            }
	                            case DialogInterface.BUTTON_NEGATIVE: {
	                                dialog.dismiss();
	                                break;
	                            }
	                        }
	                    }
	                }, this);
        } else {
        	sendProduct();
        }
    }

    protected void sendProduct() {
    	boolean faltante = false;
    	faltante = !Util.isEmptyValidation(productBean.getFaltante()) && !productBean.getFaltante().equals("0");
    	
    	// The price bounds are checked only when the price may be changed. Price list bounds are
    	// used when present, otherwise the product bounds, and either set only when its maximum is
    	// positive. For example, range 90–110 with price 115 is refused, and the message shows
    	// both bounds.
    	if (permiteModificarValor && ((precioActivo == null && productBean.getValorMaximo() > 0 && (valorUnitarioUsar > productBean.getValorMaximo() || valorUnitarioUsar < productBean.getValorMinimo()))
    			||(precioActivo != null && precioActivo.getValorMaximo() > 0 && (valorUnitarioUsar > precioActivo.getValorMaximo() || valorUnitarioUsar < precioActivo.getValorMinimo())))) {
	        	new Mensaje().showErrorMensaje(getResources().getString(R.string.label_title_datos_no_validos), 
	   				 getResources().getString(R.string.label_producto_valor_unitario_fuera_de_topes, 
	   				 Util.getDoubleAsCurrency(""+(precioActivo != null ? precioActivo.getValorMinimo() : productBean.getValorMinimo())), Util.getDoubleAsCurrency(""+(precioActivo != null ? precioActivo.getValorMaximo() : productBean.getValorMaximo()))),
	                 getResources().getString(R.string.label_ok), this);
    	} else if (!permiteDescuentoLibre && descuento > 0 && (descuentoInicial > descuento || descuentoInicial < descuento)) {
    		new Mensaje().showErrorMensaje(getResources().getString(R.string.label_title_datos_no_validos), 
    				getResources().getString(R.string.label_producto_descuento_fuera_topes, 
    				Util.getDoubleAsCurrency(""+descuentoInicial)),
                    getResources().getString(R.string.label_ok), this);
    	} else {
    	
	        faltante = !Util.isEmptyValidation(productBean.getFaltante()) && !productBean.getFaltante().equals("0");
	        // A missing product with a negative requested quantity has its inventory set to 0
	        // before validation.
	        if (faltante && solicitado < 0) {
	        	productBean.setInventario(0f);
	        }
	        
	        // -1 means nothing was entered and -3 means an amount was given for a missing product.
	        // Any other result stores the line.
	        int val = validateBill(amount, exchange, inventarioCliente, solicitado, faltante);
	
	        if (val == -1) {
	            new Mensaje().showErrorMensaje(getResources().getString(R.string.label_title_datos_no_validos),
	                    getResources().getString(R.string.label_producto_no_agregado),
	                    getResources().getString(R.string.label_ok), this);
	        } else if (val == -3) {
	            new Mensaje().showErrorMensaje(getResources().getString(R.string.label_title_datos_no_validos),
	            		getResources().getString(R.string.label_title_inventario_insuficiente),
	                    getResources().getString(R.string.label_ok), this);
	        } else {
	            // Values still negative, such as an amount of -1 that was never typed, are stored
	            // as 0. The unit price and discount are stored exactly as they stand.
	            productBean.setAmount(amount < 0 ? 0 : amount);
	            productBean.setSolicitado(solicitado < 0 ? 0 : solicitado);
	            productBean.setExchange(exchange < 0 ? 0 : exchange);
	            productBean.setInventarioCliente(inventarioCliente < 0 ? 0 : inventarioCliente);
	            productBean.setUnitValue(valorUnitarioUsar);
	            productBean.setDescuentoSugerido(descuento);
	            PersistentApi.storeCurrentOrderProduct(productBean, detalleCambios);
	
	            // The result intent carries no extras; the caller only learns that the line was
	            // stored.
	            setResult(RESULT_OK, new Intent());
	            finish();
	        }
    	}
    }

    /**
     * This method is to validate if the different variables are valid. The validation is made
     * by the following rules:
     * -If the amount is greater than 0 and it has faltantes then it returns -3 because the product
     * is missing from the inventory.
     * -If amount, exchange, client inventory and requested quantity are all less than or equal to 0
     * then it returns -1 because nothing was entered.
     * -Otherwise it returns 0.
     */
    public static int validateBill(float amount, float exchange, float inventarioCliente, float solicitado, boolean faltantes) {
        int result = 0;
        // The missing-product test comes first. For example, amount 2 for a missing product gives
        // -3 even if other fields are filled, while amount 0, exchange 0 and client inventory 3
        // gives 0 because one positive field is enough.
        if (amount > 0 && faltantes) {
        	result = -3;
        } else if (amount <= 0 && exchange <= 0 && inventarioCliente <= 0 && solicitado <= 0) {
        	result = -1;
        }
        return result;
    }

    /**
     * This method updates the TextViews with the product total without iva and the product total
     * with iva, using the unit value minus the discount and the amount.
     */
    private void updateTotalCallMustBeOnGUIThread() {
        TextView tvTotalSinIVA = (TextView) findViewById(R.id.tv_product_bill_total_siniva_producto);
        String totalSinIVA;
        // Touches views, so it must run on the UI thread. An amount of 0 or less, including the
        // unset -1, shows zero. For example, price 100, discount 10, iva 19 and amount 3 show 270
        // without tax and 321.3 with tax.
        if(amount > 0)
            totalSinIVA =
                    Util.getDoubleAsCurrency(""+getTotalSinIva(valorUnitarioUsar - descuento, amount));
        else totalSinIVA = Util.getDoubleAsCurrency(0.0);
        tvTotalSinIVA.setText(totalSinIVA);
        TextView tvTotal = (TextView) findViewById(R.id.tv_product_bill_total);
        String total;
        if(amount > 0)
            total = Util.getDoubleAsCurrency(""+getTotal(valorUnitarioUsar - descuento, productBean.getIva(), amount));
        else total = Util.getDoubleAsCurrency(0.0);
        tvTotal.setText(total);
    }

    /**
     * This method is to get the total without iva; a negative unit value counts as 0.
     */
    public static float getTotalSinIva(float unitValue, float amount) {
        return (unitValue < 0? 0 : unitValue) * amount;
    }

    /**
     * This method is to get the total unit value within iva.
     */
    public static float getUnitValueWithIva(float unitValue, float iva) {
        // The round trip through a string gives back the same float, because the float's string
        // form has enough digits to identify it.
        return Float.valueOf(""+(getIvaValue(unitValue, iva) + unitValue));
    }

    /**
     * This method is to calculate the iva value only with the iva percentage
     * given by the iva parameter.
     */
    public static float getIvaValue(float unitValue, float iva) {
        // iva is a percentage: 19 on 90 gives 17.1.
        return Float.valueOf(""+(iva / 100f) * unitValue);
    }

    /**
     * This method is to calculate the total with iva.
     */
    public static float getTotal(float unitValue, float iva, float amount) {
        // A negative unit price counts as 0 before tax is added. The amount is not clamped here;
        // the caller only passes positive amounts.
        return getUnitValueWithIva(unitValue < 0? 0 : unitValue, iva) * amount;
    }

    /**
     * Shows the order subtotal, the tax and their sum as read once in onCreate. Editing this
     * product does not update these three labels.
     */
    public void updateCurrentOrderInformation() {
        TextView total = (TextView) findViewById(R.id.tv_product_bill_sub_total_value);
        total.setText(Util.getDoubleAsCurrency(totalUnitValueInCurrentOrder));
        TextView iva = (TextView) findViewById(R.id.tv_product_bill_sub_total_iva_value);
        iva.setText(Util.getDoubleAsCurrency(totalIvaInCurrentOrder));
        TextView totalWithIva = (TextView) findViewById(R.id.tv_product_bill_sub_with_iva_value);
        totalWithIva.setText(Util.getDoubleAsCurrency(totalIvaInCurrentOrder + totalUnitValueInCurrentOrder));
    }
}
