/*
 * Submits the end-of-day close for a user. The constructor lists every local order as indexed keys
 * under "c", giving for each its client, id, creation date, zone and count of distinct products.
 * It also sends session values, the order date, the delivery date and the fecha_anterior flag.
 * createBean reads the reply into an EndDayServerBean. On success it parses day totals from
 * info_dia; on failure it keeps either the server message or, when no message is present, the
 * orders listed in pedidos_pend. Totals arrive as strings and are converted to Integer or Double.
 */
package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderProductBean;
import com.velvinix.preventa.server.bean.EndDayServerBean;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.Valores;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndDayServerManager extends ServerCallManager<EndDayServerBean> {

    public static final String TAG_SUCCESS = "success";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_INFO_DIA = "info_dia";
    public static final String TAG_INFO_DIA_PEDIDOS = "num_pedidos";
    public static final String TAG_INFO_DIA_VALOR_VENTA = "valor_venta";
    public static final String TAG_INFO_DIA_CLIENTES_NO_COMPRA = "num_no_compra";
    public static final String TAG_INFO_DIA_CLIENTES_PED = "num_cl_pid";
    public static final String TAG_INFO_DIA_CLIENTES_POSTFECHADOS = "num_posfechados";

    public static final String TAG_PEDIDOS_PENDIENTES = "pedidos_pend";

    public static final String TAG_PEDIDOS_PENDIENTES_CLIENTE = "cl";

    public static final String TAG_PEDIDOS_PENDIENTES_PEDIDO = "pd";


    public static final String TAG_SERVER_USER_ID = "u";

    public static final String TAG_SERVER_FECHA_PEDIDOS = "fp";

    /**
     * These pieces build keys such as "c[0][id]": TAG_SERVER_ORDER, then the order index, then a
     * suffix that closes the bracket.
     */
    public static final String TAG_SERVER_ORDER = "c[";
    public static final String TAG_SERVER_ORDER_CLIENT_ID = "][id]";
    public static final String TAG_SERVER_ORDER_ORDER_ID = "][pd]";
    public static final String TAG_SERVER_ORDER_DATE = "][fecha]";

    public static final String TAG_SERVER_ORDER_ZONE = "][zona]";
    public static final String TAG_SERVER_ORDER_PRODUCTS_COUNT = "][np]";

    /**
     * Sent on its own when there are no orders.
     */
    public static final String TAG_SERVER_ORDER_EMPTY = "c[]";

    public static final String TAG_SERVER_FECHA_ENTREGA = "fe";

    public static final String SERVICE_URL = "finDia.php";
    public static final String SERVICE_NAME = "FIN_DIA";

    public EndDayServerManager(CallArgumentBean cAB) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new Valores(TAG_SERVER_USER_ID, cAB.getUser()));

        params.add(new Valores("es_supervisor", PreferencesUtils.getPreference("ES_SUPERVISOR")));
        params.add(new Valores("codigo_supervisor",PreferencesUtils.getPreference("CODIGO_SUPERVISOR")));
        params.add(new Valores("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO")));
        params.add(new Valores("mac", ""+ PreferencesUtils.loadMacRegistrada().toUpperCase()));
        try{
            params.add(new Valores("agencia_seleccionada", PreferencesUtils.getPreference("AGENCIA_SEL")));
            params.add(new Valores("zona_seleccionada", BeanCache.getCurrentUser().getUser()));
        }catch (Exception e) {
        }

        // The flag is sent as the text "1" or "0".
        if (cAB.isFechaAnterior()) {
            params.add(new Valores("fecha_anterior", "1"));
        } else {
            params.add(new Valores("fecha_anterior", "0"));
        }

        params.add(new Valores(TAG_SERVER_FECHA_PEDIDOS, Util.getTodayDateBean().getDate()));


        String zonaSelecionada = PreferencesUtils.getPreference("FECHA_ENTREGA_SELECCIONADA");

        // An empty delivery-date preference is replaced by Util.getStartDateAsStringPos(), and
        // every "/" becomes "-" before sending.
        if(Util.isEmptyValidation(zonaSelecionada))
        {
            zonaSelecionada = Util.getStartDateAsStringPos();
        }
        params.add(new Valores(TAG_SERVER_FECHA_ENTREGA, zonaSelecionada.replaceAll("/","-")));
        // count is both the index written into each key and, after the loop, the number of orders
        // sent.
        int count = 0;
        for (ClientOrderBean o : cAB.getOrders()) {

            // productoMap is keyed by the product id as text and is used only to skip repeats.
            // productos keeps the first product bean seen for each id.
            HashMap<String, String> productoMap = new HashMap<String, String>();
            List<ClientOrderProductBean> productos = new ArrayList<ClientOrderProductBean>();
            // Products are counted only for orders whose type is "1"; any other type reports np as
            // 0. Example: products with ids 5, 5 and 7 give np = 2.
            if (o.getOrderType().equals("1")) {

                if (o.getAllProduct() != null && !o.getAllProduct().isEmpty()) {
                    for (int i = 0; i < o.getAllProduct().size(); i++) {
                        if (productoMap.get("" + o.getAllProduct().get(i).getProductId()) == null) {
                            productoMap.put("" + o.getAllProduct().get(i).getProductId(), "" + o.getAllProduct().get(i).getProductId());
                            productos.add(o.getAllProduct().get(i));
                        }
                    }
                }
            }

            // The five keys for order n share the prefix "c[n]": c[0][id], c[0][pd], c[0][fecha],
            // c[0][zona], c[0][np]. Every value except the client id goes through "" + and is sent
            // as its text form.
            params.add(new Valores(TAG_SERVER_ORDER + count + TAG_SERVER_ORDER_CLIENT_ID, o.getClientId()));
            params.add(new Valores(TAG_SERVER_ORDER + count + TAG_SERVER_ORDER_ORDER_ID, "" + o.getId()));
            params.add(new Valores(TAG_SERVER_ORDER + count + TAG_SERVER_ORDER_DATE, "" + o.getCreationDate()));
            params.add(new Valores(TAG_SERVER_ORDER + count + TAG_SERVER_ORDER_ZONE, "" + o.getZone()));
            params.add(new Valores(TAG_SERVER_ORDER + count + TAG_SERVER_ORDER_PRODUCTS_COUNT, "" + productos.size()));
            count++;
        }

        // With an empty order list the request still carries a "c[]" key with an empty value.
        if (count < 1) {
            params.add(new Valores(TAG_SERVER_ORDER_EMPTY, ""));
        }


        super.setServiceCallArgument(params);
    }

    @Override
    public String getService() {
        return SERVICE_URL;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public EndDayServerBean createBean(JSONObject serverResponse) {
        EndDayServerBean bean = new EndDayServerBean();
        try {
            // Only "1" is success. A missing success key throws JSONException, and the bean is
            // returned without success having been set.
            bean.setSuccess(serverResponse.getString(TAG_SUCCESS).equals("1"));
            if (!bean.isSuccess()) {
                // If the message key is missing, getString throws, and the inner catch reads the
                // reply as a list of pending orders instead.
                try {
                    if (serverResponse.getString(TAG_MESSAGE) != null) {
                        bean.setMensaje(serverResponse.getString(TAG_MESSAGE));
                    }
                } catch (Exception e) {
                    // Each pending entry becomes a ClientOrderBean holding only the client id and
                    // the order id; the order id is read as an int and stored as text. If
                    // pedidos_pend is also missing, the JSONException leaves this catch for the
                    // outer one, and missingOrder is never set.
                    JSONArray pedidosPendientesArray = serverResponse.getJSONArray(TAG_PEDIDOS_PENDIENTES);
                    bean.setMissingOrder(new ArrayList<ClientOrderBean>());
                    for (int i = 0; i < pedidosPendientesArray.length(); i++) {
                        JSONObject orderObject = pedidosPendientesArray.getJSONObject(i);
                        ClientOrderBean orderBean = new ClientOrderBean();
                        orderBean.setClientId(orderObject.getString(TAG_PEDIDOS_PENDIENTES_CLIENTE));
                        orderBean.setId(orderObject.getInt(TAG_PEDIDOS_PENDIENTES_PEDIDO) + "");
                        bean.getMissingOrder().add(orderBean);
                    }
                }
            } else {
                // Success is already true at this point. If info_dia or one of its keys is
                // missing, the outer catch only prints the stack trace, and the bean still reports
                // success.
                JSONObject infoDia = serverResponse.getJSONObject(TAG_INFO_DIA);
                // A total that is not numeric text throws NumberFormatException. The JSONException
                // catch does not handle it, so it propagates out of createBean.
                bean.setTotalClientsNextDate(Integer.valueOf(infoDia.getString(TAG_INFO_DIA_CLIENTES_POSTFECHADOS)));
                bean.setTotalClientsWithOrders(Integer.valueOf(infoDia.getString(TAG_INFO_DIA_CLIENTES_PED)));
                bean.setTotalClientsWithoutOrders(Integer.valueOf(infoDia.getString(TAG_INFO_DIA_CLIENTES_NO_COMPRA)));
                bean.setTotalOrdersInServer(Integer.valueOf(infoDia.getString(TAG_INFO_DIA_PEDIDOS)));
                bean.setValueOrdersInServer(Double.valueOf(infoDia.getString(TAG_INFO_DIA_VALOR_VENTA)));
                // Set to an empty list on success, so missingOrder is set on both the success path
                // and the pending-orders path.
                bean.setMissingOrder(new ArrayList<ClientOrderBean>());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Carries the user sent as "u", the orders to list, and the fecha_anterior flag.
     */
    public static class CallArgumentBean {
        private String user;
        private List<ClientOrderBean> orders;
        private boolean fechaAnterior;

        public CallArgumentBean(String user, List<ClientOrderBean> orders, boolean fechaanterior) {
            this.user = user;
            this.orders = orders;
            fechaAnterior = fechaanterior;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public List<ClientOrderBean> getOrders() {
            return orders;
        }

        public void setOrders(List<ClientOrderBean> orders) {
            this.orders = orders;
        }

        public boolean isFechaAnterior() {
            return fechaAnterior;
        }

        public void setFechaAnterior(boolean fechaAnterior) {
            this.fechaAnterior = fechaAnterior;
        }
    }
}
