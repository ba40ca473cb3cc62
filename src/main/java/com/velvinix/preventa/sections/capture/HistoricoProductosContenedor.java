/*
 * Lists the product lines of one past order, meaning the rows of HISTORICO_PEDIDO_PRODUCTO whose
 * codigo_pedido matches the selected order. The base list adapter calls back into the getters here
 * for the table, filter, columns, widths and search options. Each loaded row is styled from the
 * product catalog and the client's current order, so lines already in the current order stand out
 * and unavailable ones are grayed. A tap opens a coupon dialog or the host's product dialog, a
 * long press offers removal from the current order, and the copy action adds the whole past order
 * to the current one. Every action casts the host activity to CreateNewOrderActivity.
 */
package com.velvinix.preventa.sections.capture;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.InputType;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;
import com.velvinix.preventa.persistent.CuponBeanDbManager;
import com.velvinix.preventa.persistent.CurrentOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.ProductBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.enumerados.EProductoEstilo;

import java.util.ArrayList;
import java.util.List;

/**
 * Contenedor de Historico de Productos.
 *
 */
public class HistoricoProductosContenedor extends AdaptadorCompleto {

    public static final String PRODUCT_ID = "PRODUCT_ID";
    /**
     * Code of the past order shown here; it filters the rows in getCondicion and is the source
     * order for the copy action.
     */
    String ordenSeleccionada = null;
    /**
     * Client whose current order and coupons are checked when rows are styled, tapped or
     * long-pressed.
     */
    String clientId = null;
    String ordenid = null;

    public HistoricoProductosContenedor(FragmentActivity mFragmentActivity, String ordenSeleccionada, String cliente, String orden) {
        super(mFragmentActivity, true, false, false, true, false, true, false, 24, null, false, true);
        this.ordenSeleccionada = ordenSeleccionada;
        clientId = cliente;
        ordenid = orden;
        // init() runs after the fields are set, so any overridden getter it reaches, such as
        // getCondicion, already sees the order and client values.
        init();
    }

    /**
     * vector[0] holds the pressed row position as text, and it is parsed to fetch that cursor row
     * from the list's SimpleCursorAdapter. Removal is offered only when the product is already in
     * this client's current order and the client has no coupon for it. Otherwise the long press
     * does nothing.
     */
    @Override
    public Runnable getAccionSeleccionLarga(final String... vector) {
        return new Runnable() {
            @Override
            public void run() {
                //Se valida que se reciba el dato esperado.
                if (vector != null && vector.length > 0) {
                    // Almacenar el item de la fila seleccionada.
                    final Cursor cursor = (android.database.Cursor) ((SimpleCursorAdapter) getLista().getAdapter()).getItem(Integer.valueOf(vector[0]));

                    // Recuperar el id del producto.
                    final String productoCodigo = cursor.getString(cursor.getColumnIndex("codigo_producto"));

                    ProductBean productoIncluido = CurrentOrderDBBeanDBManager.getInstance().getCurrentOrderProduct(productoCodigo, clientId);
                    if (productoIncluido != null) {
                        // A count above zero means a coupon links this client to the product, and
                        // such products cannot be removed from here.
                        int haycupon = CuponBeanDbManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente like '" + clientId + "' AND codigo_producto like '" + productoCodigo + "'");
                        if (haycupon == 0) {
                            final String productoNombre = cursor.getString(cursor.getColumnIndex("nombre_producto"));
                            final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both buttons share this listener. Only the positive button
                                    // deletes; the negative one falls to default and just closes
                                    // the dialog.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // The deletion is followed by the activity callback
                                            // and a reload, so the rows are restyled against the
                                            // updated current order.
                                            PersistentApi.deleteProductFromCurrentOrder(productoCodigo, clientId);
                                            //Notificar la eliminación.
                                            ((CreateNewOrderActivity) getFragmentActivity()).onDeleteCallback();
                                            // Recargar vista.
                                            restart(false);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            // The message argument is built as "(code) name", for example "(A12)
                            // Soda" for code A12.
                            builder.setMessage(getResources().getString(R.string.label_borrar_producto, "(" + productoCodigo + ") " + productoNombre))
                                    .setPositiveButton(getResources().getString(R.string.label_si), dialogClickListener)
                                    .setNegativeButton(getResources().getString(R.string.label_no), dialogClickListener).show();

                        }
                    }                }
            }
        };
    }

    /**
     * Styles each row as it is bound. It reads the product code and historical quantity from the
     * cursor, then looks the product up in the catalog and in the client's current order.
     */
    @Override
    public void implementacionSobreItemCargado(View view, Context context, Cursor cursor) {
        String codigoProducto = cursor.getString(cursor.getColumnIndex("codigo_producto"));
        String cantidadProducto = cursor.getString(cursor.getColumnIndex("cantidad"));
        ProductBean producto = ProductBeanDBManager.getInstance().getBean(codigoProducto);
        TextView tv = (TextView) view.findViewById(R.id.tv_custom_simplecursor_campo3);
        tv.setGravity(Gravity.RIGHT);
        TextView tv2 = (TextView) view.findViewById(R.id.tv_custom_simplecursor_campo4);
        tv2.setGravity(Gravity.RIGHT);

        // A null or non-numeric cantidad makes Float.valueOf throw, which is swallowed, so the
        // quantity stays 0 and the row is treated as unavailable.
        float cantidadProd = 0f;
        try {
            cantidadProd = Float.valueOf(cantidadProducto);
        } catch (Exception e) {
            // vacio
        }

        //Se chequea si el producto es de color gris por sino existe o no hay inventario
        if (producto == null || cantidadProd <= 0f || (producto.getFaltante() != null && producto.getFaltante().equals("1"))) {
            // Gray, normal weight on white when the product is absent from the catalog, the
            // historical quantity is 0 or less, or faltante is "1". For example, cantidad "0"
            // grays the row even for a product with stock.
            Util.setCustomTextColorInAllTextViewInsideView(view, Color.parseColor("#999999"));
            Util.setCustomTypeFaceStyleInAllTextViewInsideView(view, Typeface.NORMAL);
            Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.parseColor("#ffffff"));
        } else {
            // Available products get black text. They are drawn bold italic on the current-order
            // background when already in this client's order, and plain on white otherwise.
            ProductBean productoOrden = CurrentOrderDBBeanDBManager.getInstance().getCurrentOrderProduct(codigoProducto, clientId);
            Util.setCustomTextColorInAllTextViewInsideView(view, Color.parseColor("#000000"));
            if (productoOrden != null) {
                Util.setCustomBackgroundStyleInAllTextViewInsideView(view, EProductoEstilo.CURRENT_CLIENT_ORDER_COLOR);
                Util.setCustomTypeFaceStyleInAllTextViewInsideView(view, Typeface.BOLD_ITALIC);
            } else {
                Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.parseColor("#ffffff"));
                Util.setCustomTypeFaceStyleInAllTextViewInsideView(view, Typeface.NORMAL);
            }
        }

    }

    /**
     * Column order here matches the indexes used by getAnchoColumnas and getAnchoColumnasOrden.
     */
    @Override
    public String[] getColumnas() {
        return new String[]{"codigo_producto", "nombre_producto", "cantidad", "cambios"};
    }

    /**
     * Two options, by code and by name. The code field accepts text input only when alphanumeric
     * codes are enabled in preferences; otherwise it gets InputType.TYPE_NULL.
     */
    @Override
    public List<String> getOpcionesBusqueda() {
        // Mapa de lista de opciones de busqueda sobre el historico.
        List<String> mapaOpcionesBusqueda = new ArrayList<String>();

        // Opciones de busqueda.
        mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_product_search_var_codigo, //Mensaje desplegado en las opciones de busqueda
                PreferencesUtils.loadCodigoAlfanumerico() ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL, "codigo_producto"));
        mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_product_search_var_nombre, InputType.TYPE_CLASS_TEXT, "nombre_producto"));

        return mapaOpcionesBusqueda;
    }

    /**
     * Widths are keyed by column position, and the four values add up to 100.
     */
    @Override
    public SparseArray<String> getAnchoColumnas() {
        SparseArray<String> mapaDimensiones = new SparseArray<String>(4);

        //Se agrega las propiedades de las dimensiones
        {
            mapaDimensiones.append(0, "25");
            mapaDimensiones.append(1, "53");
            mapaDimensiones.append(2, "11");
            mapaDimensiones.append(3, "11");
        }

        return mapaDimensiones;
    }

    /**
     * Maps each column position to its column name, in the same order as getColumnas.
     */
    @Override
    public SparseArray<String> getAnchoColumnasOrden() {
        SparseArray<String> mapaDimensiones = new SparseArray<String>(4);

        //Se agrega las propiedades de las dimensiones
        {
            mapaDimensiones.append(0, "codigo_producto");
            mapaDimensiones.append(1, "nombre_producto");
            mapaDimensiones.append(2, "cantidad");
            mapaDimensiones.append(3, "cambios");
        }

        return mapaDimensiones;
    }

    @Override
    public String getTabla() {
        return "HISTORICO_PEDIDO_PRODUCTO";
    }

    /**
     * The order code is placed between single quotes, so ordenSeleccionada "P001" gives
     * codigo_pedido= 'P001'.
     */
    @Override
    public String getCondicion() {
        return "codigo_pedido= '" + ordenSeleccionada + "' ";
    }

    /**
     * Obtener el id del producto del item seleccionado.
     *
     * @return <b>String</b>ID del producto en caso contrario <b>null</b>.
     */
    private String getProductIdFromCurrentSelection() {
        // Articulo seleccionado.
        final Cursor cursor = (Cursor) ((SimpleCursorAdapter) getLista().getAdapter()).getItem(getBarraNavegacion().getCurrentPosition());

        // Recuperar el id del producto.
        final String cod = cursor.getString(cursor.getColumnIndex("codigo_producto"));

        // The code is returned only when the product is still found in the catalog. A past line
        // for a product missing from it yields null, and the tap then does nothing.
        ProductBean producto = ProductBeanDBManager.getInstance().getBean(cod);
        // No disponible.
        return (producto == null) ? null : cod;
    }

    /**
     * Acts on the row at the navigation bar's current position.
     */
    @Override
    public Runnable getAccionSeleccion() {
        return new Runnable() {
            @Override
            public void run() {
                // Valida si se ha cargado algun elemento.
                if (getLista().getCount() > 0 && getLista().getCount() > 0) {
                    // Articulo seleccionado.
                    final String resultado = getProductIdFromCurrentSelection();
                    if (resultado != null) {
                        // When this client has a coupon for the product, the coupon dialog opens
                        // only if the product is not yet in the current order. Without a coupon,
                        // the host's product dialog opens.
                        int haycupon = CuponBeanDbManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente like '" + clientId + "' AND codigo_producto like '" + resultado + "'");
                        if (haycupon > 0) {
                            // The current order is matched on its ID and CLIENT_ID columns.
                            int estaEnLaOrden = CurrentOrderDBBeanDBManager.getInstance().getCountAllBeansWithCondicion("ID like '" + resultado + "' AND CLIENT_ID like '" + clientId + "'");
                            if (estaEnLaOrden == 0) {
                                new DialogoCupon(getFragmentActivity(), clientId, resultado, 2);
                            }
                        } else {
                            ((CreateNewOrderActivity) getFragmentActivity()).getDialogoProducto(resultado, 2);
                        }
                    }
                }
            }
        };
    }

    @Override
    public Runnable getAccionCopiar() {
        return new Runnable() {

            @Override
            public void run() {
                ((CreateNewOrderActivity) getFragmentActivity()).agregarProductosAlPedido(ordenSeleccionada, clientId, false);
                restart(false);
            }
        };
    }
}
