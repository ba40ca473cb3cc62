/*
 * Lists catalog products from the producto table, ordered by code, that are to be promoted to the
 * client and are not yet in the client's current order. Each row's background comes from the
 * client's microsegmentation color for that product. Tapping a row follows the same coupon or
 * product-dialog choice as the other capture lists. The next action asks the host activity to send
 * while EndServiceConstants reports the date still valid. Actions cast the host to
 * CreateNewOrderActivity.
 */
package com.velvinix.preventa.sections.capture;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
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
import com.velvinix.preventa.persistent.SugeridoDBBeanDBManager;
import com.velvinix.preventa.sections.report.EndServiceConstants;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Contenedor de productos a impulsar que aun no estan en la orden del cliente.
 */
public class ImpulsarProductosContenedor extends AdaptadorCompletoBR {

    public static final String PRODUCT_ID = "PRODUCT_ID";
    private String ordenid = null;

    /**
     * Client used in the list filter, in the row colors and in the coupon and current-order
     * checks.
     */
    private String clientId;

    public ImpulsarProductosContenedor(final FragmentActivity mFragmentActivity, final String cliente, String orden) {
        super(mFragmentActivity, true, false, false, true, true, false, false, 26, null, false, true);
        clientId = cliente;
        ordenid = orden;
        // init() runs last, so the filter built by getCondicion already includes clientId.
        init();
    }

    @Override
    public void implementacionSobreItemCargado(View view, Context context, Cursor cursor) {
        int productIdColumnIndex = cursor.getColumnIndex("codigo");
        String productId = cursor.getString(productIdColumnIndex);

        // A result of -1 means there is no color for this client and product, and the row falls
        // back to white.
        int colorMicro = SugeridoDBBeanDBManager.getInstance().colorMicrosegmentacion(clientId, productId);
        if (colorMicro == -1) {
            Util.setCustomBackgroundStyleInAllTextViewInsideView(view, Color.parseColor("#FFFFFF"));
        } else {
            Util.setCustomBackgroundStyleInAllTextViewInsideView(view, colorMicro);
        }
    }

    /**
     * Returns null when the cursor has no codigo column (index -1) or reading it throws, so a tap
     * on such a row does nothing.
     */
    private String getProductIdFromCurrentSelection() {
        // Articulo seleccionado.
        final Cursor cursor = (Cursor) ((SimpleCursorAdapter) getLista().getAdapter()).getItem(getBarraNavegacion().getCurrentPosition());

        // Recuperar el id del producto.
        final int index = cursor.getColumnIndex("codigo");
        String resultado = null;
        if (index >= 0) {
            try {
                resultado = cursor.getString(index);
            } catch (Exception e) {
                //Vacio
            }
        }
        return resultado;
    }

    @Override
    public String[] getColumnas() {
        return new String[]{"codigo", "nombre"};
    }

    @Override
    public String getTabla() {
        return "producto";
    }

    @Override
    public String getOrdenamiento() {
        return "codigo";
    }

    @Override
    public String getCondicion() {
        // Excludes codes listed as ID in CURRENT_ORDER for this client, products with faltante '1'
        // and products with promocionar '0'. Rows where faltante or promocionar is NULL are also
        // left out, because NOT LIKE on NULL is not true.
        return "codigo NOT IN (SELECT ID FROM CURRENT_ORDER WHERE CLIENT_ID='" + clientId + "' )  AND faltante NOT LIKE '1' AND promocionar NOT LIKE '0'";
    }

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
                        // With a coupon, the coupon dialog opens only when the product is not in
                        // the current order. Without one, the host's product dialog opens.
                        int haycupon = CuponBeanDbManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente like '" + clientId + "' AND codigo_producto like '" + resultado + "'");
                        if (haycupon > 0) {
                            int estaEnLaOrden = CurrentOrderDBBeanDBManager.getInstance().getCountAllBeansWithCondicion("ID like '" + resultado + "' AND CLIENT_ID like '" + clientId + "'");
                            if (estaEnLaOrden == 0) {
                                new DialogoCupon(getFragmentActivity(), clientId, resultado, 3);
                            }
                        } else {
                            ((CreateNewOrderActivity) getFragmentActivity()).getDialogoProducto(resultado, 3);
                        }
                    }
                }
            }
        };
    }

    @Override
    public Runnable getAccionSiguiente() {
        // The date check happens when this getter is called, not when the action runs. After the
        // date expires, the getter returns null instead of an action.
        return (EndServiceConstants.isStillValidDate()) ? new Runnable() {
            @Override
            public void run() {
                ((CreateNewOrderActivity) getFragmentActivity()).sendAction();
            }
        } : null;
    }

    /**
     * The code search accepts text only when alphanumeric codes are enabled; the name search
     * always accepts text.
     */
    @Override
    public List<String> getOpcionesBusqueda() {
        // Mapa de lista de opciones de busqueda sobre los productos.
        List<String> mapaOpcionesBusqueda = new ArrayList<String>();

        // Opciones de busqueda.
        mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_product_search_var_codigo,  //Mensaje desplegado en las opciones de busqueda
                PreferencesUtils.loadCodigoAlfanumerico() ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL, "codigo"));
        mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_product_search_var_nombre, InputType.TYPE_CLASS_TEXT, "nombre"));

        return mapaOpcionesBusqueda;
    }

    /**
     * Widths are keyed by column position, 20 for codigo and 65 for nombre.
     */
    @Override
    public SparseArray<String> getAnchoColumnas() {
        SparseArray<String> mapaDimensiones = new SparseArray<String>(2);

        //Se agrega las propiedades de las dimensiones
        {
            mapaDimensiones.append(0, "20");
            mapaDimensiones.append(1, "65");

        }

        return mapaDimensiones;
    }

    /**
     * Maps positions 0 and 1 to codigo and nombre, in the same order as getColumnas.
     */
    @Override
    public SparseArray<String> getAnchoColumnasOrden() {
        SparseArray<String> mapaDimensiones = new SparseArray<String>(2);

        //Se agrega las propiedades de las dimensiones
        {
            mapaDimensiones.append(0, "codigo");
            mapaDimensiones.append(1, "nombre");
        }

        return mapaDimensiones;
    }
}
