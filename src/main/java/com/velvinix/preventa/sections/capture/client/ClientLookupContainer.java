/*
 * Drives the client lookup list for one visit-day tab, supplying the queries, columns, widths and
 * actions that the AdaptadorCompletoClientes base asks for through its overrides. The constructor
 * turns the tab id into a day number from 1 to 8. That number is stored in currentDay and reused
 * by the list condition, every client lookup and the counter update. When a row is drawn, its text
 * is coloured by the client's status and its code is shown without leading zeros. Selecting a row
 * builds a twelve-slot summary of the client, including a check for birthdays that fall in the
 * week starting yesterday, and opens DialogoClientes.
 */
package com.velvinix.preventa.sections.capture.client;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompletoClientes;
import com.velvinix.preventa.localizacion.LocalizacionClientesRuta;
import com.velvinix.preventa.persistent.CiudadBean;
import com.velvinix.preventa.persistent.CiudadBeanDBManager;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderProductDBBeanDBManager;
import com.velvinix.preventa.persistent.HijoClienteBean;
import com.velvinix.preventa.persistent.HijoClienteBeanDbManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.sections.clients.ClienteNuevoActivity;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.enumerados.EClienteEstado;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClientLookupContainer extends AdaptadorCompletoClientes {

    /***
     * @param fragmentActivity    Activity padre que contiene el fragmento
     * @param showNavigationBar   No se usa; la barra de navegación siempre se muestra.
     */
    public ClientLookupContainer(FragmentActivity fragmentActivity, boolean showNavigationBar, String mDay, String tempCondicion) {
        super(fragmentActivity, true, false, false, true, false, true, true, valorContenedor(mDay), tempCondicion, true, false, true);
        setCurrentDay(mDay);
        init();
    }

    protected ClientLookupActivity getClientActivity() {
        return ((ClientLookupActivity) super.getFragmentActivity());
    }
    public static final String DAY_SELECTED_ID_KEY = "DAY_SELECTED_ID_KEY";
    public static final String CLIENT_ID_KEY = "CLIENT_ID_KEY";

    /**
     * Maps a tab id to a day number by exact string match, so the ids must be spelled exactly as
     * written here. Monday gives 1 and Sunday gives 7. ALL_TAB, null and any unknown id all give
     * 8.
     */
    public static int valorContenedor(String tapId) {

        int valor = 8;
        if (tapId != null && "MONDAY_TAB".compareTo(tapId) == 0) {
            valor = 1;
        } else if (tapId != null && "TUESDAY_TAB".compareTo(tapId) == 0) {
            valor = 2;
        } else if (tapId != null && "WENDESDAY_TAB".compareTo(tapId) == 0) {
            valor = 3;
        } else if (tapId != null && "THURSDAY_TAB".compareTo(tapId) == 0) {
            valor = 4;
        } else if (tapId != null && "FRIDAY_TAB".compareTo(tapId) == 0) {
            valor = 5;
        } else if (tapId != null && "SATURDAY_TAB".compareTo(tapId) == 0) {
            valor = 6;
        } else if (tapId != null && "SUNDAY_TAB".compareTo(tapId) == 0) {
            valor = 7;
        } else {
            if (tapId != null && "ALL_TAB".compareTo(tapId) == 0) {
                valor = 8;
            }
        }

        return valor;
    }

    private int currentDay;

    /**
     * Uses the same mapping as valorContenedor, with 8 both for ALL_TAB and as the fallback. It
     * must run before anything that reads currentDay, which is why the constructor calls it before
     * init().
     */
    public void setCurrentDay(String tapId) {
        if (tapId != null && "MONDAY_TAB".compareTo(tapId) == 0) {
            currentDay = 1;
        } else if (tapId != null && "TUESDAY_TAB".compareTo(tapId) == 0) {
            currentDay = 2;
        } else if (tapId != null && "WENDESDAY_TAB".compareTo(tapId) == 0) {
            currentDay = 3;
        } else if (tapId != null && "THURSDAY_TAB".compareTo(tapId) == 0) {
            currentDay = 4;
        } else if (tapId != null && "FRIDAY_TAB".compareTo(tapId) == 0) {
            currentDay = 5;
        } else if (tapId != null && "SATURDAY_TAB".compareTo(tapId) == 0) {
            currentDay = 6;
        } else if (tapId != null && "SUNDAY_TAB".compareTo(tapId) == 0) {
            currentDay = 7;
        } else {
            if (tapId != null && "ALL_TAB".compareTo(tapId) == 0) {
                currentDay = 8;
            } else {
                currentDay = 8;
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Only the numeric day is saved, not the tab id, so a restore has to turn the int back
        // into a tab itself.
        outState.putInt(DAY_SELECTED_ID_KEY, currentDay);
    }

    public int getCurrentDay() {
        return currentDay;
    }

    @Override
    public void implementacionSobreItemCargado(View v, Context ctx, Cursor mCursor) {
        int clientIdColumnIndex = mCursor.getColumnIndex("id");
        String clientId = mCursor.getString(clientIdColumnIndex);
        // The day is passed as text because the client is looked up for this visit day, not only
        // by id.
        ClientBean clienteAux = PersistentApi.getClientByCLientId(clientId, "" + currentDay);

        if (clienteAux != null) {
            // Status 1 and 2 only change the text colour. Status 3 also paints a background on
            // every TextView. A null client leaves the row's colours untouched.
            if (clienteAux.getStatus() == 1) {
                Util.setCustomTextColorInAllTextViewInsideView(v, EClienteEstado.COMPRA_COLOR);
            } else if (clienteAux.getStatus() == 2) {
                Util.setCustomTextColorInAllTextViewInsideView(v, EClienteEstado.NO_COMPRA_COLOR);
            } else if (clienteAux.getStatus() == 3) {
                Util.setCustomTextColorInAllTextViewInsideView(v, EClienteEstado.NORMAL_COLOR);
                Util.setCustomBackgroundStyleInAllTextViewInsideView(v, EClienteEstado.INVENTARIO_COLOR);
            } else {
                Util.setCustomTextColorInAllTextViewInsideView(v, EClienteEstado.NORMAL_COLOR);
            }
        }

        // corregir los códigos con ceros a la izquierda
        TextView campoCodigo = ((TextView) v.findViewById(R.id.tv_custom_simplecursor_campo1));
        String temp = campoCodigo.getText().toString();
        // Only values with a leading zero are parsed, so "007" is shown as "7" and "0" stays "0".
        // A code such as "0A1" fails to parse and keeps its original text.
        if (temp.startsWith("0")) {
            try {
                long valorTemp = Long.valueOf(temp);
                campoCodigo.setText("" + valorTemp);
            } catch (Exception e) {
                //No se hace nada porque es alfanumérico valido
            }
        }
        // The code field gets this background on every row, whatever the client's status.
        campoCodigo.setBackgroundColor(Color.parseColor("#F2F2F2"));
    }


    @Override
    public List<String> getOpcionesBusqueda() {
        List<String> mapaOpcionesBusqueda = new ArrayList<String>();

        // The flag is 1 for name, business and address, and 1 for the code only when the
        // alphanumeric-code preference is on. NIT and visit order always get 0.
        mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_codigo, (PreferencesUtils.loadCodigoAlfanumerico() ? 1 : 0), "id")); // Cliente: ID
        mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_nombre_cliente, 1, "name"));  // Cliente: NOMBRE
        mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_documento, 0, "nit")); // Cliente: NIT
        mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_nombre_negocio, 1, "negocio")); // Cliente: NEGOCIO
        mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_direccion, 1, "direccion")); // Cliente: DIRECCION
        mapaOpcionesBusqueda.add(valoresMapaBusqueda(R.string.menu_client_search_var_orden_visita, 0, "orden_visita")); // Cliente: ORDEN VISITA

        return mapaOpcionesBusqueda;
    }

    /**
     * Reads the row at the navigation bar's current position and loads the full client for
     * currentDay. Slots 0–5 hold id, business, phone, address, city name ("" if the city is not
     * found) and name. Slot 6 holds the product count, 7 the last order or no-buy, and 8 the
     * portfolio value. Slot 9 is "1" when location is missing, slot 10 is "0" when an anniversary
     * falls this week, and slot 11 is "2" for status 2. Slot 6 stays null if counting fails.
     */
    private String[] getClientSelected() {
        String[] clienteValores = new String[12];

        SimpleCursorAdapter preAdaptador = (SimpleCursorAdapter) getLista().getAdapter();
        Cursor temp = (Cursor) preAdaptador.getItem(getBarraNavegacion().getCurrentPosition());
        clienteValores[0] = temp.getString(temp.getColumnIndex("id"));

        ClientBean aux = ClientBeanDBManager.getInstance().getClientByClientId(clienteValores[0], "" + currentDay);

        // Obtener valores generales
        clienteValores[1] = aux.getNegocio();
        clienteValores[2] = aux.getTelefono();
        clienteValores[3] = aux.getDireccion();
        String ciudad = aux.getCiudad();
        CiudadBean ciudadBean = CiudadBeanDBManager.getInstance().getBean(ciudad);
        clienteValores[4] = (ciudadBean != null ? ciudadBean.getCiudadNombre() : "");
        clienteValores[5] = aux.getName();
        clienteValores[8] = aux.getValorCartera();

        // Revisar si tiene direccion/localizacion
        if (Util.isEmptyValidation(aux.getLatitud()) || Util.isEmptyValidation(aux.getLongitud()) || aux.getLatitud().equals("0") || aux.getLongitud().equals("0")) {
            clienteValores[9] = "1";
        } else {
            clienteValores[9] = "0";
        }

        // Revisar si el cumpleaños de alguien cae en la semana de referencia
        String fechas = fechasEsp();
        // contains() runs against the whole quoted list built by fechasEsp, so a match anywhere in
        // it counts. The stored date is cut from index 5 and its '-' are turned into '/' before
        // comparing. The three checks run in order and stop at the first match.
        if (!Util.isEmptyValidation(aux.getFechaNacimiento()) && fechas.contains(aux.getFechaNacimiento().substring(5).replaceAll("-", "/"))) {
            clienteValores[10] = "0";
        } else if (!Util.isEmptyValidation(aux.getFechaAniversario()) && fechas.contains(aux.getFechaAniversario().substring(5).replaceAll("-", "/"))) {
            clienteValores[10] = "0";
        } else if (!Util.isEmptyValidation(aux.getConyugeFechaNacimiento()) && fechas.contains(aux.getConyugeFechaNacimiento().substring(5).replaceAll("-", "/"))) {
            clienteValores[10] = "0";
        } else {
            // Revisar los cumpleaños de los hijos
            String condsql = " ABS(codigo_cliente)=ABS('" + ("" + aux.getId()).replace("'", "''") + "') AND SUBSTR(fecha_nacimiento,6) IN (" + fechas.replaceAll("/", "-") + ") ";
            List<HijoClienteBean> hijos = HijoClienteBeanDbManager.getInstance().getAllBeansWithCondicion(condsql);
            if (hijos != null && !hijos.isEmpty()) {
                clienteValores[10] = "0";
            } else {
                clienteValores[10] = "1";
            }
        }

        // Clients with status 2 get their last no-buy record in slot 7 instead of their last
        // order. Slot 11 carries the "2" so callers can tell which one was loaded.
        if (("" + aux.getEstado()).equals("2")) {
            clienteValores[7] = ClientBeanDBManager.getInstance().getClientLastNoBuy(clienteValores[0], "" + currentDay);
            clienteValores[11] = "2";
        } else {
            clienteValores[7] = ClientBeanDBManager.getInstance().getClientLastOrder(clienteValores[0], "" + currentDay);
            clienteValores[11] = null;
        }

        try {
            // Counts the products of the order found in slot 7. If slot 7 is null, the string
            // concatenation passes the text "null".
            clienteValores[6] = "" + ClientOrderProductDBBeanDBManager.getInstance().getContadorProductosOrden("" + clienteValores[7], clienteValores[0]);
        } catch (Exception e) {
            RegistroLog.error("ERROR CALCULANDO DATOS DE PRODUCTOS Y ULTIMO PEDIDO DEL CLIENTE");
            RegistroLog.error(e);
        }

        return clienteValores;
    }

    @Override
    public String[] getColumnas() {
        return new String[]{"id",
                "negocio",
                "estado"};
    }

    @Override
    public String getTabla() {
        return "cliente";
    }

    @Override
    public String getCondicion() {
        // Filters rows by the numeric day, for example "dia_visita = '3' " for the Wednesday tab.
        // The ALL tab filters on '8'.
        return "dia_visita = '" + getCurrentDay() + "' ";
    }

    @Override
    public String getOrdenamiento() {
        // Rows are ordered by visit order, then by id, so clients with the same visit order keep a
        // stable order.
        return "orden_visita, id";
    }

    @Override
    public String getColumnaIndicador() {
        // Returned together with the expected value "0" below, as the column and value the base
        // adapter pairs as its indicator.
        return "estado";
    }

    @Override
    public String getColumnaIndicadorValorEsperado() {
        return "0";
    }

    @Override
    public Runnable getAccionSeleccion() {
        return new Runnable() {
            @Override
            public void run() {
                String codigoCliente = "";
                // Does nothing on an empty list, because there is no row to read at the current
                // position.
                if (getLista().getCount() > 0) {
                    String clientValue[] = getClientSelected();

                    SimpleCursorAdapter preAdaptador = (SimpleCursorAdapter) getLista().getAdapter();
                    // Reads the same row again that getClientSelected already used, only to get
                    // the id for the empty check and for the dialog.
                    Cursor temp = (Cursor) preAdaptador.getItem(getBarraNavegacion().getCurrentPosition());
                    codigoCliente = temp.getString(temp.getColumnIndex("id"));

                    if (!Util.isEmptyValidation(codigoCliente)) {

                        // Mostrar el dialogo de la información resumida del cliente
                        new DialogoClientes(getClientActivity(), codigoCliente, "" + currentDay, clientValue[7]);
                    }
                }
            }
        };
    }

    @Override
    public Runnable getAccionMapa() {
        // Only wide-screen devices get a map action. Others get null.
        if (Configuracion.dispositivoPantallaAmplia) {
            return new Runnable() {
                @Override
                public void run() {
                    SparseArray<String> clave = new SparseArray<String>(1);
                    // Opens the route map with the point-of-sale client code key set to an empty
                    // value. It expects a result back under request code 400.
                    clave.append(0, ClienteNuevoActivity.CODIGO_CLIENTE_PUNTO_VENTA);

                    SparseArray<String> valor = new SparseArray<String>(1);
                    valor.append(0, "");

                    ActivityUtils.moveToActivityWithoutFinishCurrentActivityWithResponse(getClientActivity(), LocalizacionClientesRuta.class, clave, valor, 400);
                }
            };
        } else {
            return null;
        }
    }

    @Override
    public Runnable getPostConteoLista(final int conteo) {
        return new Runnable() {
            @Override
            public void run() {
                // The counter index is zero-based, so Monday (1) gives "0" and the ALL tab (8)
                // gives "7". Focus and the keyboard only move to the search field when the update
                // returns true.
                if (ClientLookupActivity.updateCounterFirstText(conteo, "" + (currentDay - 1))) {
                    // Focus is cleared before it is requested again, so the request still counts
                    // when the field already has focus.
                    getCampoBusqueda().clearFocus();
                    getCampoBusqueda().requestFocus();
                    Util.openKeyBoardFromEditView(getClientActivity(), getCampoBusqueda());
                }
            }
        };
    }

    @Override
    public String[] getColumnasMostrarInicial() {
        return new String[]{"id", "negocio"};
    }

    @Override
    public String[] getColumnasMostrar() {
        // These eight columns line up by index with the widths in getAnchoColumnas and the names
        // in getAnchoColumnasOrden, so a change to one list must be matched in the other two.
        return new String[]{"id", "negocio", "orden_visita", "razon_social", "name", "direccion", "telefono", "nit"};
    }

    @Override
    public SparseArray<String> getAnchoColumnas() {
        SparseArray<String> mapaDimensiones = new SparseArray<String>(8);
        // Only the first three widths depend on screen size. Both sets add up to 100 for id,
        // business and visit order.
        if (Configuracion.dispositivoPantallaAmplia) {
            mapaDimensiones.append(0, "20");
            mapaDimensiones.append(1, "70");
            mapaDimensiones.append(2, "10");
        } else {
            mapaDimensiones.append(0, "25");
            mapaDimensiones.append(1, "65");
            mapaDimensiones.append(2, "10");
        }
        mapaDimensiones.append(3, "70");
        mapaDimensiones.append(4, "70");
        mapaDimensiones.append(5, "70");
        mapaDimensiones.append(6, "25");
        mapaDimensiones.append(7, "30");
        return mapaDimensiones;
    }

    @Override
    public SparseArray<String> getAnchoColumnasOrden() {
        // Maps each display index to its column name, in the same order as getColumnasMostrar.
        SparseArray<String> mapaDimensiones = new SparseArray<String>(8);
        mapaDimensiones.append(0, "id");
        mapaDimensiones.append(1, "negocio");
        mapaDimensiones.append(2, "orden_visita");
        mapaDimensiones.append(3, "razon_social");
        mapaDimensiones.append(4, "name");
        mapaDimensiones.append(5, "direccion");
        mapaDimensiones.append(6, "telefono");
        mapaDimensiones.append(7, "nit");
        return mapaDimensiones;
    }

    @Override
    public Runnable getAccionEjecutableVisibilidad() {
        return new Runnable() {
            @Override
            public void run() {
                getClientActivity().restaurarTodo();
            }
        };
    }

    /**
     * Builds seven quoted "MM/dd" dates joined by commas, starting from yesterday. If today is
     * 03/14, the result is '03/13','03/14',…,'03/19'. Calendar handles month and year rollover, so
     * 12/31 is followed by '01/01'. The quoted form works both as a contains() target and, after
     * the separator swap, as an SQL IN list.
     */
    public static String fechasEsp() {
        String fechas = "";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format1 = new SimpleDateFormat("MM/dd");
        boolean primera = true;
        // Empezar desde el día anterior
        cal.add(Calendar.DAY_OF_MONTH, -1);
        // Siete fechas consecutivas separadas por comas
        for (int i = 0; i < 7; i++) {
            String fechaTemp;
            // The first-iteration flag keeps the comma only between items, so there is no leading
            // or trailing separator.
            if (primera) {
                primera = false;
            } else {
                fechas += ",";
            }
            fechaTemp = format1.format(cal.getTime());
            fechas += ("'" + fechaTemp + "'");
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return fechas;
    }
}
