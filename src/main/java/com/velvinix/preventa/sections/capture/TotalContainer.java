/*
 * Provides the product-list tab of the order capture screen on top of AdaptadorCompletoBR: the
 * overrides give the table, columns, filter, sort, search options and column layout, and the rest
 * styles each row and handles taps and removals for one client. Every decision reads the database
 * on demand, using the client's current-order rows, the coupon table, the faltante flag and the
 * microsegmentation colors, so nothing is cached between calls. Products tied to a coupon get
 * special handling: they are hidden when the client has no coupons, cannot be removed from the
 * order through this tab, and open a coupon dialog instead of the product dialog. Removing a
 * product always goes through a yes/no dialog, then tells the activity and refreshes the list.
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
import android.view.View;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompletoBR;
import com.velvinix.preventa.persistent.CuponBeanDbManager;
import com.velvinix.preventa.persistent.CurrentOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.ProductBeanDBManager;
import com.velvinix.preventa.persistent.SugeridoDBBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.enumerados.EProductoEstilo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementación (extensión) del modelo de visualización (abstracto) de las
 * pestañas del método de captura de pedidos.
 */
public class TotalContainer extends AdaptadorCompletoBR {

    public static final String PRODUCT_ID = "PRODUCT_ID";
    String ordenid = null;
    /**
     * La actividad que dispara esta pestaña.
     */
    private CreateNewOrderActivity actividad;
    /**
     * El día (de la ruta) al cual asociaremos este pedido.
     */
    private String day;
    /**
     * El ID del cliente de esta rutina.
     */
    private String clientId;

    /**
     * Construye una instancia del adaptador (general) de las pestañas que
     * disparan el método de creación de pedidos.
     *
     * @param mFragmentActivity La actividad que dispara la ejecución.
     * @param mShowNavigationBar True para mostrar la barra de navegación
     * (pestañas inferiores) o False en el caso contrario.
     * @param mDay El día de la ruta al cual asociaremos este pedido.
     * @param mClientId El ID del cliente para este nuevo pedido.
     */
    public TotalContainer(FragmentActivity mFragmentActivity,
                          boolean mShowNavigationBar, String mDay, String mClientId, String orden) {
        super(mFragmentActivity, true, false, false, true, false, true, true, 10, null, false, true);
        // The activity must be a CreateNewOrderActivity; any other FragmentActivity makes this
        // cast throw, and later callbacks cast getFragmentActivity() the same way.
        actividad = (CreateNewOrderActivity) mFragmentActivity;
        day = mDay;
        clientId = mClientId;
        ordenid = orden;
        // Runs only after every field is assigned, so any override reached from init already sees
        // clientId.
        this.init(); /*Inicializamos el entorno una vez están todas las interdependencias*/
    }

    /*Elimina del pedido en curso, previa confirmación, el producto seleccionado en la barra de navegación*/
    public Runnable getAccionEliminarCopia() {
        // The row comes from the navigation bar's current position; if the product is not in this
        // client's current order, or it has a coupon for this client, the Runnable ends without
        // any dialog.
        return new Runnable() {
            @Override
            public void run() {
                final SimpleCursorAdapter cursorAdapter = (SimpleCursorAdapter) getLista()
                        .getAdapter();

                // SimpleCursorAdapter.getItem moves the adapter's shared cursor to the position
                // and returns it, so the reads below must happen before anything else moves that
                // cursor.
                final Cursor dataSelector = (Cursor) cursorAdapter
                        .getItem(TotalContainer.this.getBarraNavegacion()
                                .getCurrentPosition());
                final String productoCodigo = dataSelector.getString(dataSelector
                        .getColumnIndex("codigo"));
                final ProductBean productoIncluido = CurrentOrderDBBeanDBManager.getInstance().getCurrentOrderProduct(productoCodigo, TotalContainer.this.clientId);

                /*
                 * Validamos que el Producto se encuentre en la orden
                 * antes de permitirnos eliminarlo.
                 */

                if (productoIncluido != null) {
                    // Any coupon row for this client and product blocks removal, so coupon
                    // products stay in the order; a count of zero is the only case that reaches
                    // the dialog.
                    int haycupon = CuponBeanDbManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente like '" + clientId + "' AND codigo_producto like '" + productoCodigo + "'");
                    if (haycupon == 0) {//condicion para que no borre el producto de los pedidos
                        // The name is read only here because it is needed just for the
                        // confirmation message.
                        final String productoNombre = dataSelector.getString(dataSelector
                                .getColumnIndex("nombre"));
                        // Generamos el dialogo.
                        DialogInterface.OnClickListener dialogClickListener =
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the positive and negative buttons are set on the
                                        // dialog, so these two cases cover every click it can
                                        // send.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // The row is deleted before the activity callback
                                                // and the refresh, so both see the order without
                                                // this product.
                                                PersistentApi.deleteProductFromCurrentOrder(productoCodigo, TotalContainer.this.clientId);
                                                ((CreateNewOrderActivity) getFragmentActivity()).onDeleteCallback();
                                                /*Forzamos actualizar la vista*/
                                                TotalContainer.this.cambioParcial();
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                /* Se cancela la accion */
                                                break;
                                        }
                                    }
                                };

                        AlertDialog.Builder builder = new AlertDialog.Builder(TotalContainer.this.getContext());
                        // label_borrar_producto receives a single "(code) name" argument; for
                        // example, code 1001 and name Agua give "(1001) Agua".
                        builder.setMessage(TotalContainer.this.getResources().getString(R.string.label_borrar_producto,
                                "(" + productoCodigo + ") " + productoNombre))
                                .setPositiveButton(TotalContainer.this.getResources().getString(R.string.label_si), dialogClickListener)
                                .setNegativeButton(TotalContainer.this.getResources().getString(R.string.label_no), dialogClickListener).show();
                    }
                }
            }
        };
    }

    @Override
    public Runnable getAccionSeleccionLarga(final String... vector) {
        // Same flow as getAccionEliminarCopia, except the row position comes from the first
        // argument instead of the navigation bar; a null or empty argument list does nothing.
        return new Runnable() {
            @Override
            public void run() {
                if (vector != null && vector.length > 0) {
                    final SimpleCursorAdapter cursorAdapter = (SimpleCursorAdapter) getLista()
                            .getAdapter();
                    final Cursor dataSelector = (Cursor) cursorAdapter
                            .getItem(Integer.valueOf(vector[0]));
                    final String productoCodigo = dataSelector.getString(dataSelector
                            .getColumnIndex("codigo"));
                    /*
                     * Validamos que el Producto se encuentre en la orden
                     * antes de permitirnos eliminarlo.
                     */
                    final ProductBean productoIncluido = CurrentOrderDBBeanDBManager.getInstance().getCurrentOrderProduct(productoCodigo, TotalContainer.this.clientId);
                    if (productoIncluido != null) {
                        int haycupon = CuponBeanDbManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente like '" + clientId + "' AND codigo_producto like '" + productoCodigo + "'");
                        if (haycupon == 0) {
                            final String productoNombre = dataSelector.getString(dataSelector
                                    .getColumnIndex("nombre"));
                            // Generamos el dialogo.
                            DialogInterface.OnClickListener dialogClickListener =
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    PersistentApi.deleteProductFromCurrentOrder(productoCodigo, TotalContainer.this.clientId);
                                                    ((CreateNewOrderActivity) getFragmentActivity()).onDeleteCallback();
                                                    /*Forzamos actualizar la vista*/
                                                    TotalContainer.this.cambioParcial();
                                                    break;

                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    /* Se cancela la accion */
                                                    break;
                                            }
                                        }
                                    };

                            AlertDialog.Builder builder = new AlertDialog.Builder(TotalContainer.this.getContext());
                            builder.setMessage(TotalContainer.this.getResources().getString(R.string.label_borrar_producto,
                                    "(" + productoCodigo + ") " + productoNombre))
                                    .setPositiveButton(TotalContainer.this.getResources().getString(R.string.label_si), dialogClickListener)
                                    .setNegativeButton(TotalContainer.this.getResources().getString(R.string.label_no), dialogClickListener).show();
                        }
                    }
                }
            }
        };
    }

    /**
     * Obtiene el ID del producto seleccionado de la lista.
     *
     * @return El ID del producto seleccionado de la lista.
     */
    private String getProductIdFromCurrentSelection() {
        // Reads the row at the navigation bar's current position from the adapter's cursor.
        final SimpleCursorAdapter cursorAdapter = (SimpleCursorAdapter) getLista()
                .getAdapter();
        final Cursor dataSelector = (Cursor) cursorAdapter.getItem(getBarraNavegacion()
                .getCurrentPosition());
        // Extraemos el código del producto...
        int index = dataSelector.getColumnIndex("codigo");
        String resultado = null;
        // A missing "codigo" column gives index -1 and a null result; an exception while reading
        // is swallowed, so null also means the read failed, and callers must check for it.
        if (index >= 0) {
            try {
                resultado = dataSelector.getString(index);
            } catch (Exception e) {
            }
        }
        return resultado;
    }

    /**
     * Every branch sets text color, background and typeface, so a reused row view keeps no style
     * from the row it showed before.
     */
    @Override
    public void implementacionSobreItemCargado(View localView,
                                               Context localContext, Cursor localCursor) {
        //Para cada uno de los campos verificaremos que exista en el pedido.
        final int productIdColumnIndex = localCursor.getColumnIndex("codigo");
        // The column index is not checked here, because "codigo" is always among the columns
        // returned by getColumnas.
        final String productId = localCursor.getString(productIdColumnIndex);
        // A non-null bean means this product is already in the client's current order, which picks
        // the bold-italic styles below.
        final ProductBean bean = PersistentApi.getCurrentOrderProduct(productId, clientId);
        //verifica el color por microsegmentacion
        final int colorMicro = SugeridoDBBeanDBManager.getInstance().colorMicrosegmentacion(clientId, productId);
        final int colorMicroR = SugeridoDBBeanDBManager.getInstance().colorMicroResaltado(colorMicro);
        // Counts producto rows for this code flagged as faltante; any match wins over every other
        // style, even for products already in the order.
        int faltanteb = ProductBeanDBManager.getInstance().getCountAllBeansWithCondicion("codigo LIKE '" + productId + "' AND faltante LIKE '1'");
        /*Excede para mostrar por FALTANTE gris*/
        if (faltanteb > 0) {
            // Gray text on white marks the product as missing stock.
            Util.setCustomTextColorInAllTextViewInsideView(localView, Color.parseColor("#999999"));
            Util.setCustomTypeFaceStyleInAllTextViewInsideView(localView, Typeface.NORMAL);
            Util.setCustomBackgroundStyleInAllTextViewInsideView(localView, Color.parseColor("#FFFFFF"));

        } else {
            if (bean != null) {
                // Ordered products always get black bold-italic text; only the background changes
                // between the cases below.
                Util.setCustomTextColorInAllTextViewInsideView(localView,
                        Color.parseColor("#000000"));
                // SI el producto tiene inventario y no tiene cantidad cambiara.
                if ((!(bean.getAmount() > 0)) && (!(bean.getExchange() > 0))
                        && bean.getInventarioCliente() > 0) {
                    // Nothing ordered and nothing exchanged but client inventory recorded: for
                    // example amount 0, exchange 0, inventarioCliente 3 picks this tint;
                    // parseColor reads "#AARRGGBB", so the leading 55 makes these tints partly
                    // transparent.
                    Util.setCustomBackgroundStyleInAllTextViewInsideView(localView,
                            Color.parseColor("#5566B3FF"));
                } else if ((!(bean.getAmount() > 0)) && (!(bean.getExchange() > 0))
                        && bean.getQuality() > 0) {
                    // Reached only when client inventory is not positive; for example amount 0,
                    // exchange 0, inventarioCliente 0, quality 2 picks this tint.
                    Util.setCustomBackgroundStyleInAllTextViewInsideView(localView,
                            Color.parseColor("#55F7B620"));
                } else if (colorMicro != -1) {
                    // Any positive amount or exchange skips both tints and uses the
                    // microsegmentation color when there is one.
                    Util.setCustomBackgroundStyleInAllTextViewInsideView(localView, colorMicro);
                } else {
                    // Falls back to the shared current-order color from EProductoEstilo.
                    Util.setCustomBackgroundStyleInAllTextViewInsideView(localView,
                            EProductoEstilo.CURRENT_CLIENT_ORDER_COLOR);
                }
                // Por ultimo cambiamos el estilo del texto.
                Util.setCustomTypeFaceStyleInAllTextViewInsideView(localView,
                        Typeface.BOLD_ITALIC);
            } else {
                // A product not in the order shows plain black text; only the background changes,
                // white when no highlight color applies.
                if (colorMicroR == -1) {
                    Util.setCustomTextColorInAllTextViewInsideView(localView,
                            Color.parseColor("#000000"));
                    Util.setCustomBackgroundStyleInAllTextViewInsideView(localView,
                            Color.parseColor("#ffffff"));
                    Util.setCustomTypeFaceStyleInAllTextViewInsideView(localView,
                            Typeface.NORMAL);
                } else {
                    Util.setCustomTextColorInAllTextViewInsideView(localView,
                            Color.parseColor("#000000"));
                    Util.setCustomBackgroundStyleInAllTextViewInsideView(localView, colorMicroR);
                    Util.setCustomTypeFaceStyleInAllTextViewInsideView(localView,
                            Typeface.NORMAL);
                }
            }
        }
    }

    @Override
    public String[] getColumnas() {
        // "codigo" must stay in this list, because the row styling, the taps and the removal
        // actions all read it from the cursor.
        return new String[]{"codigo", "nombre", "inventario"};
    }

    @Override
    public String getTabla() {
        return "producto";
    }

    @Override
    public String getCondicion() {
        // With at least one coupon for this client, no filter applies and coupon products are
        // listed; with none, every product that appears in any coupon row, for any client, is
        // hidden.
        int haycupon = CuponBeanDbManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente like '" + clientId + "'");
        return haycupon > 0 ? null : "codigo NOT IN (SELECT DISTINCT codigo_producto FROM cupon)";
    }

    @Override
    public String getOrdenamiento() {
        return "codigo";
    }

    @Override
    public Runnable getAccionSeleccion() {
        return new Runnable() {
            @Override
            public void run() {
                // An empty list has no current selection to read, so the tap is ignored.
                if (TotalContainer.this.getLista().getCount() > 0) {
                    String resultado = getProductIdFromCurrentSelection();
                    if (resultado != null) {
                        int haycupon = CuponBeanDbManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente like '" + clientId + "' AND codigo_producto like '" + resultado + "'");
                        // Coupon products open DialogoCupon only when they are not yet in this
                        // client's current order; once they are ordered, a tap does nothing.
                        if (haycupon > 0) {
                            // Matches the current order on its ID and CLIENT_ID columns, which
                            // hold the product code and this client.
                            int estaEnLaOrden = CurrentOrderDBBeanDBManager.getInstance().getCountAllBeansWithCondicion("ID like '" + resultado + "' AND CLIENT_ID like '" + TotalContainer.this.clientId + "'");
                            if (estaEnLaOrden == 0) {
                                new DialogoCupon(getFragmentActivity(), TotalContainer.this.clientId, resultado, 1);
                            }
                        } else {
                            ((CreateNewOrderActivity) getFragmentActivity()).getDialogoProducto(resultado, 1);
                        }
                    }
                }
            }
        };
    }

    @Override
    public List<String> getOpcionesBusqueda() {
        // The list order sets the order of the search choices: code first with a numeric keyboard,
        // then name with a text keyboard.
        List<String> mapaOpcionesBusqueda = new ArrayList<String>();
        mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_product_search_var_codigo,
                InputType.TYPE_CLASS_NUMBER, "codigo")); // Permitir buscar por código
        mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_product_search_var_nombre,
                InputType.TYPE_CLASS_TEXT, "nombre")); // Permitir buscar por nombre
        return mapaOpcionesBusqueda;
    }

    @Override
    public String[] getColumnasMostrarInicial() {
        // The inventory column is shown only in autoventa mode; this array, getAnchoColumnas and
        // getAnchoColumnasOrden must keep the same length and positions.
        return PreferencesUtils.loadAutoventa() ? new String[]{"codigo",
                "nombre", "inventario"} : new String[]{"codigo",
                "nombre"};
    }

    @Override
    public Runnable getPostConteoLista(int conteoColumnas) {
        return new Runnable() {
            @Override
            public void run() {
                // Opens the keyboard only on the ALL_TAP tab, when there are no suggested products
                // and autoventa is off; otherwise the search field is left as it is.
                if (CreateNewOrderActivity.currentTapSelectedId
                        .equals("ALL_TAP") && !CreateNewOrderActivity.existeSugeridos) {
                    if (!PreferencesUtils.loadAutoventa()) {
                        // Clears the search field's focus and then requests it again just before
                        // opening the keyboard on it.
                        TotalContainer.this.getCampoBusqueda().clearFocus();
                        TotalContainer.this.getCampoBusqueda().requestFocus();
                    /*Abrimos automaticamente el teclado para búsqueda, en el caso
                     * existir sugeridos, dejaremos que lo abra manualmente!*/
                        Util.openKeyBoardFromEditView(TotalContainer.this.getFragmentActivity(),
                                TotalContainer.this.getCampoBusqueda());
                    }
                }
            }
        };
    }

    @Override
    public SparseArray<String> getAnchoColumnas() {
        final SparseArray<String> mapaDimensiones;
        // The keys match column positions in getColumnasMostrarInicial: with autoventa the widths
        // 20, 65 and 15 sum to 100, and without it only 20 and 65 remain, summing to 85.
        if (PreferencesUtils.loadAutoventa()) {
            mapaDimensiones = new SparseArray<String>(3);
            mapaDimensiones.append(0, "20");
            mapaDimensiones.append(1, "65");
            mapaDimensiones.append(2, "15");
        } else {
            mapaDimensiones = new SparseArray<String>(2);
            mapaDimensiones.append(0, "20");
            mapaDimensiones.append(1, "65");
        }

        return mapaDimensiones;
    }

    @Override
    public SparseArray<String> getAnchoColumnasOrden() {
        final SparseArray<String> mapaDimensiones;
        // Maps the same positions to the column names shown in getColumnasMostrarInicial, so the
        // two must change together.
        if (PreferencesUtils.loadAutoventa()) {
            mapaDimensiones = new SparseArray<String>(3);
            mapaDimensiones.append(0, "codigo");
            mapaDimensiones.append(1, "nombre");
            mapaDimensiones.append(2, "inventario");
        } else {
            mapaDimensiones = new SparseArray<String>(2);
            mapaDimensiones.append(0, "codigo");
            mapaDimensiones.append(1, "nombre");
        }

        return mapaDimensiones;
    }
}
