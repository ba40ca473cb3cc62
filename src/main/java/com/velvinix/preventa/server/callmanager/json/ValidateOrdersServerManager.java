/*
 * Builds the request arguments for the order-validation call and turns its JSON reply into an
 * EndDayServerBean. The constructor flattens the user, several stored preferences and each
 * ClientOrderBean into indexed name/value pairs such as "c[0][id]", then hands the list to the
 * ServerCallManager base through setServiceCallArgument. getService and getServiceName name the
 * endpoint. createBean reads "success" and, when it is set, rebuilds the orders the server reports
 * as pending, keeping only their client id and order id.
 */
package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.server.bean.EndDayServerBean;
import com.velvinix.preventa.utils.Valores;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidateOrdersServerManager extends ServerCallManager<EndDayServerBean> {
	
	// constantes para el manejo de los pedidos del cliente

	public static class CallArgumentBean {
		
		private String user;

		private List<ClientOrderBean> orders;

		public CallArgumentBean(String user, List<ClientOrderBean> orders) {
			this.user = user;
			this.orders = orders;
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
	}
	
	public static final String SERVICE_NAME = "VALIDA_PEDIDOS";
	public static final String SERVICE_URL = "validaPedidos.php";

	public static final String TAG_MESSAGE = "message";

	public static final String TAG_SUCCESS = "success";

	// tags del servidor
	public static final String TAG_SERVER_USER_ID = "z";

	/**
	 * Added only when no order was added, so the request still carries the "c" key as an empty
	 * array.
	 */
	public static final String TAG_SERVER_ORDER_EMPTY = "c[]";
	
	/**
	 * Joined with an index and one of the suffixes below; for the second order (cont = 1) with
	 * TAG_SERVER_ORDER_CLIENT_ID the key is "c[1][id]".
	 */
	public static final String TAG_SERVER_ORDER = "c[";

	public static final String TAG_SERVER_ORDER_CLIENT_ID = "][id]";
	
	public static final String TAG_SERVER_ORDER_ORDER_ID = "][pd]";
	
	public static final String TAG_SERVER_ORDER_DATE = "][fecha]";
	
	public static final String TAG_SERVER_ORDER_ZONE = "][zona]";
	
	public static final String TAG_SERVER_ORDER_PRODUCTS_COUNT = "][np]";

	// respuesta del servidor
	public static final String TAG_PEDIDOS_PENDIENTES = "pedidos_pend";	
		
	public static final String TAG_PEDIDOS_PENDIENTES_PEDIDO = "pd";	
		
	public static final String TAG_PEDIDOS_PENDIENTES_CLIENTE = "cl";			
	  	
		
	public ValidateOrdersServerManager(CallArgumentBean callArgument) {
		List<NameValuePair> arguments = new ArrayList<NameValuePair>();
		arguments.add(new Valores(TAG_SERVER_USER_ID, callArgument.getUser()));
		arguments.add(new Valores("es_supervisor", PreferencesUtils.getPreference("ES_SUPERVISOR")));
		arguments.add(new Valores("codigo_supervisor", PreferencesUtils.getPreference("CODIGO_SUPERVISOR")));
		arguments.add(new Valores("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO")));
		arguments.add(new Valores("mac", "" + PreferencesUtils.loadMacRegistrada().toUpperCase()));
		// Best effort: if reading the agency or the current user throws, the exception is
		// swallowed and the remaining pair is left out, but the call arguments are still built.
		try {
			arguments.add(new Valores("agencia_seleccionada", PreferencesUtils.getPreference("AGENCIA_SEL")));
			arguments.add(new Valores("zona_seleccionada", BeanCache.getCurrentUser().getUser()));
		} catch(Exception e){}
		// Serves both as the array index in each order's keys and as the count used below to
		// detect an empty list.
		int cont = 0;
		for (ClientOrderBean clientOrder : callArgument.getOrders()) {
			arguments.add(new Valores(TAG_SERVER_ORDER + cont	+ TAG_SERVER_ORDER_CLIENT_ID, clientOrder.getClientId()));
			arguments.add(new Valores(TAG_SERVER_ORDER + cont	+ TAG_SERVER_ORDER_ORDER_ID, clientOrder.getId() + ""));
			arguments.add(new Valores(TAG_SERVER_ORDER + cont	+ TAG_SERVER_ORDER_DATE, clientOrder.getCreationDate() + ""));
			arguments.add(new Valores(TAG_SERVER_ORDER + cont	+ TAG_SERVER_ORDER_ZONE, clientOrder.getZone() + ""));			
			// An order without a product list reports 0 products instead of failing on null.
			arguments.add(new Valores(TAG_SERVER_ORDER + cont 	+ TAG_SERVER_ORDER_PRODUCTS_COUNT, (clientOrder.getAllProduct() != null ? clientOrder.getAllProduct().size() : 0) + ""));
			cont++;
		}

		if (cont < 1) arguments.add(new Valores(TAG_SERVER_ORDER_EMPTY, ""));

		// Hands the finished argument list to the base class.
		setServiceCallArgument(arguments);
		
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
			// Only the exact string "1" counts as success; any other value, such as "true", leaves
			// success false.
			bean.setSuccess(serverResponse.getString(TAG_SUCCESS).equals("1"));
			// On failure only the server message is copied and the missing-order list is not set.
			if (!bean.isSuccess()) {
				if (serverResponse.getString(TAG_MESSAGE) != null) bean.setMensaje(serverResponse.getString(TAG_MESSAGE));
			} else {
				// On success the "pedidos_pend" array is required; if it is absent, the
				// JSONException is thrown before the list is set and the bean returns with success
				// true and no list.
				JSONArray ordersObj = serverResponse.getJSONArray(TAG_PEDIDOS_PENDIENTES);
				bean.setMissingOrder(new ArrayList<ClientOrderBean>());
				for (int i = 0; i < ordersObj.length(); i++) {
					JSONObject order = ordersObj.getJSONObject(i);					
					ClientOrderBean orderBean = new ClientOrderBean();					
					orderBean.setClientId(order.getString(TAG_PEDIDOS_PENDIENTES_CLIENTE));
					// The order id is read as an int and stored as a string, so a non-numeric "pd"
					// stops the loop and keeps only the orders read so far.
					orderBean.setId(order.getInt(TAG_PEDIDOS_PENDIENTES_PEDIDO)+"");
					bean.getMissingOrder().add(orderBean);		
				}				
			}			
		} catch (JSONException e) {
			// Parse errors are only printed, so the caller always gets a bean back, possibly
			// partly filled.
			e.printStackTrace();
		}
		return bean;
	}

}
