package com.velvinix.preventa.sections.capture;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.DescuentoSugeridoBean;
import com.velvinix.preventa.persistent.DescuentoSugeridoBeanDBManager;
import com.velvinix.preventa.persistent.ListaPreciosBean;
import com.velvinix.preventa.persistent.ListaPreciosBeanDBManager;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.ProductBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.Util;

import java.util.HashMap;

/**
 * Pestaña de captura rapida ("CAPTURA RAPIDA") de CreateNewOrderActivity: el asesor escribe o elige
 * el codigo (o el nombre) de un producto, la cantidad, y el producto entra al pedido actual del
 * cliente con las mismas reglas del dialogo de producto (cantidad, faltante, lista de precios,
 * descuento). La actividad define que hacer despues de agregar (runAfterProductAdded) y como abrir
 * el producto elegido en la pantalla completa de edicion (getEditAction).
 */
public abstract class AddContainer extends LinearLayout {

    private final CreateNewOrderActivity actividad;
    private final String clientId;
    /**
     * Producto encontrado con el codigo escrito; null mientras no haya uno.
     */
    private ProductBean product = null;

    private final AutoCompleteTextView campoCodigo;
    private final EditText campoCantidad;
    private final TextView textoProducto;

    public AddContainer(CreateNewOrderActivity actividad, String clientId) {
        super(actividad);
        this.actividad = actividad;
        this.clientId = clientId;
        setOrientation(VERTICAL);
        LayoutInflater.from(actividad).inflate(R.layout.add_container, this, true);

        campoCodigo = (AutoCompleteTextView) findViewById(R.id.et_add_codigo);
        campoCantidad = (EditText) findViewById(R.id.et_add_cantidad);
        textoProducto = (TextView) findViewById(R.id.tv_add_producto);

        // Las sugerencias son los nombres y los codigos de los productos.
        campoCodigo.setAdapter(ProductBeanDBManager.getInstance().getArrayAdapterAutoCompletar());
        campoCodigo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                buscarProducto(true);
            }
        });
        campoCodigo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    buscarProducto(true);
                }
                return true;
            }
        });
        campoCantidad.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    agregarProducto();
                }
                return true;
            }
        });
        ((Button) findViewById(R.id.b_add_agregar)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                agregarProducto();
            }
        });
        ((Button) findViewById(R.id.b_add_editar)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buscarProducto(false)) {
                    getEditAction();
                }
            }
        });
    }

    /**
     * Se ejecuta despues de guardar un producto en el pedido actual.
     */
    public abstract void runAfterProductAdded();

    /**
     * Abre el producto de getProduct() en la pantalla completa de edicion.
     */
    public abstract void getEditAction();

    public ProductBean getProduct() {
        return product;
    }

    /**
     * Limpia los campos y olvida el producto elegido.
     */
    public void resetAddContainer() {
        product = null;
        campoCodigo.setText("");
        campoCantidad.setText("");
        textoProducto.setText("");
    }

    /**
     * Pone el foco en el campo del codigo y abre el teclado.
     */
    public void openKeyBoard4CodeTV() {
        campoCodigo.requestFocus();
        Util.openKeyBoardFromEditView(actividad, campoCodigo);
    }

    /**
     * Busca el producto del campo de codigo por codigo y, si no hay, por nombre exacto, y muestra
     * su nombre y precio; devuelve false si no lo encuentra. Con pasarACantidad (el asesor acaba de
     * escribir o elegir el codigo) pone en la cantidad la que el producto ya tenga en el pedido y
     * pasa a ese campo; sin el, la cantidad escrita se conserva.
     */
    private boolean buscarProducto(boolean pasarACantidad) {
        String texto = campoCodigo.getText().toString().trim();
        product = null;
        textoProducto.setText("");
        if (Util.isEmptyValidation(texto)) {
            return false;
        }
        ProductBean encontrado = PersistentApi.getProductFromProductIdNoMsg(texto);
        if (encontrado == null) {
            encontrado = buscarPorNombre(texto);
        }
        if (encontrado == null) {
            APPUtils.generateToastStyled(R.string.no_se_encontro_producto_relacionado).show();
            return false;
        }
        product = encontrado;
        if (esFaltante(product)) {
            APPUtils.generateToastStyled(R.string.label_aviso_producto_faltante).show();
        }
        ProductBean enPedido = PersistentApi.getProductFromCurrentOrderTable(product.getId(), clientId);
        float precio = enPedido != null ? enPedido.getUnitValue() : precioUnitario(product);
        textoProducto.setText("(" + product.getId() + ") " + product.getName() + "  "
                + Util.getDoubleAsCurrency("" + precio));
        if (pasarACantidad) {
            if (enPedido != null && enPedido.getAmount() > 0) {
                campoCantidad.setText(Util.getDoubleAsFormattedDoubleToEdit("" + enPedido.getAmount()));
            } else {
                campoCantidad.setText("");
            }
            campoCantidad.requestFocus();
            Util.openKeyBoardFromEditView(actividad, campoCantidad);
        }
        return true;
    }

    private ProductBean buscarPorNombre(String nombre) {
        ProductBean encontrado = null;
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance().getReadableDatabase().query(ProductBeanDBManager.TABLE_NAME, null,
                    ProductBeanDBManager.KEY_NAME + "=?", new String[]{nombre}, null, null, null);
            if (cursor.moveToFirst()) {
                encontrado = ProductBeanDBManager.getInstance().getBeanFromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return encontrado;
    }

    private static boolean esFaltante(ProductBean producto) {
        return !Util.isEmptyValidation(producto.getFaltante()) && !producto.getFaltante().equals("0");
    }

    /**
     * Valida la cantidad como el dialogo de producto (ProductBillActivity.validateBill) y la
     * guarda; mas de 999 unidades piden confirmacion.
     */
    private void agregarProducto() {
        // Se busca de nuevo por si el codigo cambio despues de la ultima busqueda.
        if (!buscarProducto(false)) {
            return;
        }
        final float cantidad = leerCantidad();
        final ProductBean enPedido = PersistentApi.getProductFromCurrentOrderTable(product.getId(), clientId);
        float cambio = enPedido != null ? enPedido.getExchange() : 0;
        float inventarioCliente = enPedido != null ? enPedido.getInventarioCliente() : 0;
        float solicitado = enPedido != null ? enPedido.getSolicitado() : 0;
        int val = ProductBillActivity.validateBill(cantidad, cambio, inventarioCliente, solicitado, esFaltante(product));
        if (val == -1) {
            new Mensaje().showErrorMensaje(getResources().getString(R.string.label_title_datos_no_validos),
                    getResources().getString(R.string.label_producto_no_agregado),
                    getResources().getString(R.string.label_ok), actividad);
        } else if (val == -3) {
            new Mensaje().showErrorMensaje(getResources().getString(R.string.label_title_datos_no_validos),
                    getResources().getString(R.string.label_title_inventario_insuficiente),
                    getResources().getString(R.string.label_ok), actividad);
        } else if (cantidad > 999f) {
            new Mensaje().showYesNoMensaje(getResources().getString(R.string.label_title_advertencia),
                    getResources().getString(R.string.label_val_cantidad_cambio_mayor_999),
                    getResources().getString(R.string.label_si), getResources().getString(R.string.label_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                guardarProducto(cantidad, enPedido);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }, actividad);
        } else {
            guardarProducto(cantidad, enPedido);
        }
    }

    /**
     * Un producto que ya esta en el pedido solo cambia su cantidad (conserva cambios, precio y
     * descuento); uno nuevo entra con el precio y el descuento que le daria el dialogo.
     */
    private void guardarProducto(float cantidad, ProductBean enPedido) {
        if (enPedido != null) {
            enPedido.setAmount(cantidad < 0 ? 0 : cantidad);
            PersistentApi.updateCurrentOrderProduct(enPedido);
        } else {
            product.setClientId(clientId);
            product.setAmount(cantidad < 0 ? 0 : cantidad);
            product.setExchange(0);
            product.setCambio("0");
            product.setUnitValue(precioUnitario(product));
            product.setDescuentoSugerido(descuento(product));
            PersistentApi.storeCurrentOrderProduct(product, new HashMap<String, EditText>());
        }
        runAfterProductAdded();
        resetAddContainer();
        openKeyBoard4CodeTV();
    }

    private float leerCantidad() {
        String texto = campoCantidad.getText().toString().trim().replace(',', '.');
        try {
            return Util.isEmptyValidation(texto) ? 0f : Float.valueOf(texto);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Precio de un producto que aun no esta en el pedido: el de la lista de precios del cliente o
     * el del producto; si cae fuera de sus topes (los que son mayores que 0) se usa el maximo.
     */
    private float precioUnitario(ProductBean producto) {
        float unitario = producto.getUnitValue();
        float minimo = producto.getValorMinimo();
        float maximo = producto.getValorMaximo();
        ListaPreciosBean lista = buscarListaPrecios(producto.getId());
        if (lista != null) {
            unitario = lista.getValorUnitario();
            minimo = Math.min(lista.getValorMinimo(), lista.getValorMaximo());
            maximo = Math.max(lista.getValorMinimo(), lista.getValorMaximo());
            // Un tope en 0 de la lista se toma del producto, como en el dialogo.
            if (minimo == 0) {
                minimo = unitario < producto.getValorMinimo() ? unitario : producto.getValorMinimo();
            }
            if (maximo == 0) {
                maximo = unitario > producto.getValorMaximo() ? unitario : producto.getValorMaximo();
            }
        } else if (maximo < minimo) {
            float temporal = maximo;
            maximo = minimo;
            minimo = temporal;
        }
        if ((unitario < minimo && minimo > 0) || (unitario > maximo && maximo > 0)) {
            return maximo;
        }
        return unitario;
    }

    private ListaPreciosBean buscarListaPrecios(String productoId) {
        ClientBean cliente = ClientBeanDBManager.getInstance().getBean(clientId);
        if (cliente == null || cliente.getListaPrecios() == null) {
            return null;
        }
        ListaPreciosBean lista = null;
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance().getReadableDatabase().query(ListaPreciosBeanDBManager.TABLE_NAME, null,
                    "codigo_producto=? AND codigo=?", new String[]{productoId, cliente.getListaPrecios()}, null, null, null);
            if (cursor.moveToFirst()) {
                lista = ListaPreciosBeanDBManager.getInstance().getBeanFromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lista;
    }

    /**
     * Con permiso de descuento: el descuento del cliente para el producto o, si no hay, el
     * sugerido del producto; sin permiso, 0.
     */
    private float descuento(ProductBean producto) {
        if (!PreferencesUtils.loadPermisoDescuento()) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance().getReadableDatabase().query(DescuentoSugeridoBeanDBManager.TABLE_NAME, null,
                    "codigo_cliente=? AND codigo_producto=?", new String[]{clientId, producto.getId()}, null, null, null);
            if (cursor.moveToFirst()) {
                DescuentoSugeridoBean personal = DescuentoSugeridoBeanDBManager.getInstance().getBeanFromCursor(cursor);
                if (personal.getValorDescuento() > 0) {
                    return personal.getValorDescuento();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return producto.getDescuentoSugerido() > 0 ? producto.getDescuentoSugerido() : 0;
    }
}
