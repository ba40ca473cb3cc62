/*
 * Shows the suggested products for one client from table sugerido_temporal, sorted by
 * codigo_interno, and styles each row by stock shortage, presence in the current order, and its
 * microsegment code. A tap opens either a coupon dialog or the product dialog, depending on
 * whether the client has a coupon for that product. A long press, or the Runnable from
 * getAccionEliminarCopia, asks before removing a product from the current order. These actions
 * look up the order and coupon tables by product code together with clientId.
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
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompletoBR;
import com.velvinix.preventa.persistent.CuponBeanDbManager;
import com.velvinix.preventa.persistent.CurrentOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.ProductBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.enumerados.EProductoEstilo;

import java.util.ArrayList;
import java.util.List;

public class SuggestContainer extends AdaptadorCompletoBR {

    public static final String SUGGEST_TAB = "SUGGEST_TAB";
    public static final String PRODUCT_ID = "PRODUCT_ID";
    private String day;
    /**
     * Client code used in every order, coupon and delete lookup in this class.
     */
    private String clientId;
    String ordenid = null;

    /**
     * The fields are assigned after the super call and before init(), so work started by init()
     * sees them set. Overrides that the superclass constructor calls would still see them null.
     */
    public SuggestContainer(FragmentActivity mFragmentActivity, boolean mShowNavigationBar, String mDay, String mClientId, String orden) {
        super(mFragmentActivity, true, false, false, true, false, true, true, 9, null, false, true);
        this.day = mDay;
        this.clientId = mClientId;
        this.ordenid = orden;
        init();
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escaparComilla(String valor) {
        // For example, O'Brien becomes O''Brien. A null value stays null, and string concatenation
        // then writes the text null into the condition.
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Works like getAccionSeleccionLarga, but takes the row from the navigation bar's current
     * position instead of a passed index. It does nothing unless the product is already in the
     * client's current order and the client has no coupon for it.
     */
    public Runnable getAccionEliminarCopia()
    {
        return new Runnable() {
            @Override
            public void run()
            {
                // getItem moves the adapter's shared cursor to that row and returns it, so the
                // values needed later are copied into final locals before the dialog shows and
                // before the cursor can move again.
                Cursor cursor = (Cursor) ((SimpleCursorAdapter) getLista().getAdapter()).getItem(getBarraNavegacion().getCurrentPosition());
                final String productoCodigo = cursor.getString(cursor.getColumnIndex("producto_codigo"));
                final ProductBean productoIncluido = CurrentOrderDBBeanDBManager.getInstance().getCurrentOrderProduct(productoCodigo, clientId);
                if(productoIncluido!=null) {
                    // A count of zero means no coupon row matches this client and product. A
                    // product that has a coupon is never offered for deletion here.
                    int haycupon = CuponBeanDbManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente like '" + escaparComilla(clientId) + "' AND codigo_producto like '" + escaparComilla(productoCodigo) + "'");
                    if(haycupon==0) {
                        // The name is read now, while the cursor still points at this row, because
                        // it goes into the confirmation message.
                        final String productoNombre = cursor.getString(cursor.getColumnIndex("producto_nombre"));

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // The delete runs before the activity callback and
                                        // cambioParcial, so both run against the order without
                                        // this product.
                                        PersistentApi.deleteProductFromCurrentOrder(productoCodigo, clientId);
                                        ((CreateNewOrderActivity) getFragmentActivity()).onDeleteCallback();
                                        cambioParcial();
                                        break;
                                    // The "no" button only lets the dialog close.
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };
                        new AlertDialog.Builder(getContext()).setMessage(
                                getResources().getString(R.string.label_borrar_producto, "(" + productoCodigo + ") " +
                                        productoNombre)).setPositiveButton(getResources().getString(R.string.label_si)
                                , dialogClickListener).
                                setNegativeButton(getResources().getString(R.string.label_no), dialogClickListener).show();
                    }
                }
            }
        };
    }


    /**
     * vector[0] holds the list position as decimal text. A null or empty vector does nothing, and
     * non-numeric text makes Integer.valueOf throw NumberFormatException.
     */
    @Override
    public Runnable getAccionSeleccionLarga(final String... vector)
    {
        return new Runnable() {
            @Override
            public void run()
            {
                if(vector!=null && vector.length>0) {
                    Cursor cursor = (Cursor) ((SimpleCursorAdapter) getLista().getAdapter()).getItem(Integer.valueOf(vector[0]));
                    final String productoCodigo = cursor.getString(cursor.getColumnIndex("producto_codigo"));
                    final ProductBean productoIncluido = CurrentOrderDBBeanDBManager.getInstance().getCurrentOrderProduct(productoCodigo, clientId);
                    if(productoIncluido!=null) {
                        int haycupon = CuponBeanDbManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente like '" + escaparComilla(clientId) + "' AND codigo_producto like '" + escaparComilla(productoCodigo) + "'");
                        if(haycupon==0) {
                            final String productoNombre = cursor.getString(cursor.getColumnIndex("producto_nombre"));

                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            PersistentApi.deleteProductFromCurrentOrder(productoCodigo, clientId);
                                            ((CreateNewOrderActivity) getFragmentActivity()).onDeleteCallback();
                                            cambioParcial();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(getContext()).setMessage(
                                    getResources().getString(R.string.label_borrar_producto, "(" + productoCodigo + ") " +
                                            productoNombre)).setPositiveButton(getResources().getString(R.string.label_si)
                                    , dialogClickListener).
                                    setNegativeButton(getResources().getString(R.string.label_no), dialogClickListener).show();
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns null when the cursor has no producto_codigo column (getColumnIndex gives -1) or when
     * reading it throws. Callers must check for null.
     */
    private String getProductIdFromCurrentSelection() {
        Cursor cursor = (Cursor) ((SimpleCursorAdapter) getLista().getAdapter()).getItem(getBarraNavegacion().getCurrentPosition());
        int index = cursor.getColumnIndex("producto_codigo");
        String resultado = null;
        if (index >= 0) {
            try {
                resultado = cursor.getString(index);
            } catch (Exception ex) {

            }
        }
        return resultado;
    }

    /**
     * Each branch sets text colour, typeface and background for every TextView in the row. A
     * product marked faltante takes precedence over all other styling.
     */
    @Override
    public void implementacionSobreItemCargado(View view, Context context, Cursor cursor) {
        int indexColumnaCodigo = cursor.getColumnIndex("producto_codigo");
        String productId = cursor.getString(indexColumnaCodigo);
        ProductBean productBEan = PersistentApi.getCurrentOrderProduct(productId, clientId);
        TextView campoCantidad = (TextView) view.findViewById(R.id.tv_custom_simplecursor_campo3_A);
        campoCantidad.setGravity(Gravity.RIGHT);
        // Counts product rows with this code whose faltante is '1'. Any match greys the row and
        // skips the order and colour checks, leaving the quantity text untouched.
        int faltanteb = ProductBeanDBManager.getInstance().getCountAllBeansWithCondicion("codigo LIKE '" + escaparComilla(productId) + "' AND faltante LIKE '1'");
        if(faltanteb>0)
        {
            Util.setCustomTextColorInAllTextViewInsideView(view, Color.parseColor("#999999"));
            Util.setCustomTypeFaceStyleInAllTextViewInsideView(view, Typeface.NORMAL);
            Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.parseColor("#FFFFFF"));
        }else {
            if (productBEan != null) {
                Util.setCustomTextColorInAllTextViewInsideView(view, Color.parseColor("#000000"));
                Util.setCustomBackgroundStyleInAllTextViewInsideView(view, (EProductoEstilo.CURRENT_CLIENT_ORDER_COLOR));
                Util.setCustomTypeFaceStyleInAllTextViewInsideView(view, Typeface.BOLD_ITALIC);
                // The quantity cell shows the amount even when only the exchange is positive. For
                // example, amount 0 with exchange 2 still writes the formatted 0.
                if (productBEan.getAmount() > 0 || productBEan.getExchange() > 0) {
                    campoCantidad.setText(Util.getDoubleAsFormattedDouble("" + productBEan.getAmount()));
                }
                // These backgrounds replace the order style set just above. Client inventory wins
                // over quality: amount 0, exchange 0, inventory 3 and quality 5 gives the
                // inventory colour.
                if (!(productBEan.getAmount() > 0) && !(productBEan.getExchange() > 0) && productBEan.getInventarioCliente() > 0) {
                    Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.parseColor("#5566B3FF"));
                } else if (!(productBEan.getAmount() > 0) && !(productBEan.getExchange() > 0) && productBEan.getQuality() > 0) {
                    Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.parseColor("#55F7B620"));
                } else {
                    // Reached when the amount or exchange is positive, or when both inventory and
                    // quality are not positive. Codes 1 to 3 replace the order background, and any
                    // other code keeps it.
                    int indexColumnaColor = cursor.getColumnIndex("color_microsegmentacion");
                    String color = cursor.getString(indexColumnaColor);
                    if (color != null) {
                        if (color.equals("1")) {
                            Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.parseColor("#55FF9999"));
                        } else if (color.equals("2")) {
                            Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.parseColor("#55FCF285"));
                        } else if (color.equals("3")) {
                            Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.parseColor("#5599FF99"));
                        }
                    }
                }
            } else {
                // For a product not in the order, codes 1 to 3 pick a background, and any other
                // non-null code gives white. A null code leaves the background unchanged.
                Util.setCustomTextColorInAllTextViewInsideView(view, Color.parseColor("#000000"));
                Util.setCustomTypeFaceStyleInAllTextViewInsideView(view, Typeface.NORMAL);
                int indexColumnaColor = cursor.getColumnIndex("color_microsegmentacion");
                String color = cursor.getString(indexColumnaColor);
                if (color != null) {
                    if (color.equals("1")) {
                        Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.parseColor("#FFCCCC"));
                    } else if (color.equals("2")) {
                        Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.parseColor("#FDF7B5"));
                    } else if (color.equals("3")) {
                        Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.parseColor("#CCFFCC"));
                    } else
                        Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.parseColor("#FFFFFF"));
                }
            }
        }
    }

    @Override
    public String[] getColumnas() {
        // color_microsegmentacion must stay in this list because implementacionSobreItemCargado
        // reads it from the cursor. getColumnasMostrarInicial leaves it out.
        String[] columnas = {"producto_codigo", "producto_nombre", "cantidad_sugerida", "color_microsegmentacion"};
        return columnas;
    }

    @Override
    public String getTabla() {
        return "sugerido_temporal";
    }

    @Override
    public String getOrdenamiento() {
        // Orders rows by codigo_interno, a column not in getColumnas.
        return "codigo_interno";
    }

    @Override
    public Runnable getPostConteoLista(final int conteo) {
        return new Runnable() {
            @Override
            public void run() {
                // The keyboard is opened only while the suggest tab is the selected one. Focus is
                // cleared and requested again before the keyboard is opened on the search field.
                if (CreateNewOrderActivity.currentTapSelectedId.equals(SUGGEST_TAB)) {
                    getCampoBusqueda().clearFocus();
                    getCampoBusqueda().requestFocus();
                    Util.openKeyBoardFromEditView(getFragmentActivity(), getCampoBusqueda());
                }
            }
        };
    }

    @Override
    public Runnable getAccionSeleccion() {
        return new Runnable() {
            @Override
            public void run() {
                // An empty list, or a row without a readable code, does nothing.
                if (getLista().getCount() > 0) {
                    String resultado= getProductIdFromCurrentSelection();
                    if(resultado!=null)
                    {
                        int haycupon = CuponBeanDbManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente like '" + escaparComilla(clientId) + "' AND codigo_producto like '" + escaparComilla(resultado) + "'");
                        // With a coupon, the coupon dialog opens only if the product is not yet in
                        // the client's order (ID and CLIENT_ID columns). If it is already there,
                        // the tap does nothing.
                        if(haycupon>0)
                        {
                            int estaEnLaOrden = CurrentOrderDBBeanDBManager.getInstance().getCountAllBeansWithCondicion("ID like '" + escaparComilla(resultado) + "'" + " AND " +
                                    "CLIENT_ID like '" + escaparComilla(clientId) + "'");
                            if(estaEnLaOrden==0) {
                                new DialogoCupon(getFragmentActivity(), clientId, resultado, 0);
                            }
                        }else{
                            ((CreateNewOrderActivity) getFragmentActivity()).getDialogoProducto(resultado, 0);
                        }
                    }
                }
            }
        };
    }

    @Override
    public List<String> getOpcionesBusqueda() {
        // Search by code is listed first, then search by name, each tied to its cursor column.
        List<String> mapaOpcionesBusqueda = new ArrayList<String>();
        mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_product_search_var_codigo, 2, "producto_codigo"));
        mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_product_search_var_nombre, 1, "producto_nombre"));
        return mapaOpcionesBusqueda;
    }

    @Override
    public String[] getColumnasMostrarInicial() {
        String[] columnas = {"producto_codigo", "producto_nombre", "cantidad_sugerida"};
        return columnas;
    }

    @Override
    public SparseArray<String> getAnchoColumnas() {
        // Keys are indexes into getColumnasMostrarInicial, so code, name and suggested quantity
        // get 20, 55 and 10, totalling 85.
        SparseArray<String> mapaDimensiones = new SparseArray<String>(3);
        mapaDimensiones.append(0, "20");
        mapaDimensiones.append(1, "55");
        mapaDimensiones.append(2, "10");

        return mapaDimensiones;
    }

    @Override
    public SparseArray<String> getAnchoColumnasOrden() {
        // Uses the same indexes as getAnchoColumnas and must stay aligned with
        // getColumnasMostrarInicial, so that each width matches its column name.
        SparseArray<String> mapaDimensiones = new SparseArray<String>(3);
        mapaDimensiones.append(0, "producto_codigo");
        mapaDimensiones.append(1, "producto_nombre");
        mapaDimensiones.append(2, "cantidad_sugerida");

        return mapaDimensiones;
    }
}
