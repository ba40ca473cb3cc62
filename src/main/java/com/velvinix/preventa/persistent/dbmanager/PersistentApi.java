/*
 * Static bridge between the screens and the local database: each method gets a singleton manager
 * through getInstance and hands the work to it, sometimes with logic of its own. A working table
 * holds the current order for each client, next to in-process exchange rows. storeClientOrder
 * turns those into a saved order with its products and exchange details, assigns the order id and
 * advances counters kept in PreferencesUtils. The storeAll methods load catalog lists by wiping
 * each table before inserting the new list. Nothing is held in this class; all shared state lives
 * in the managers' tables and in preferences.
 */
package com.velvinix.preventa.persistent.dbmanager;

import android.widget.EditText;

import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.CategoriaBean;
import com.velvinix.preventa.persistent.CategoriaBeanDBManager;
import com.velvinix.preventa.persistent.CiudadBean;
import com.velvinix.preventa.persistent.CiudadBeanDBManager;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderProductBean;
import com.velvinix.preventa.persistent.ClientOrderProductDBBeanDBManager;
import com.velvinix.preventa.persistent.ConceptoCambioBean;
import com.velvinix.preventa.persistent.ConceptoCambioBeanDBManager;
import com.velvinix.preventa.persistent.ConvencionBean;
import com.velvinix.preventa.persistent.ConvencionBeanDBManager;
import com.velvinix.preventa.persistent.CurrentOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.DetalleCambioBean;
import com.velvinix.preventa.persistent.DetalleCambioBeanDBManager;
import com.velvinix.preventa.persistent.DetalleCambioProcesoBean;
import com.velvinix.preventa.persistent.DetalleCambioProcesoBeanDBManager;
import com.velvinix.preventa.persistent.EncuestaBean;
import com.velvinix.preventa.persistent.EncuestaBeanDBManager;
import com.velvinix.preventa.persistent.EstadoCivilBean;
import com.velvinix.preventa.persistent.EstadoCivilBeanDBManager;
import com.velvinix.preventa.persistent.FamiliaBean;
import com.velvinix.preventa.persistent.FamiliaBeanDBManager;
import com.velvinix.preventa.persistent.GrupoProductoBean;
import com.velvinix.preventa.persistent.GrupoProductoBeanDBManager;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.ProductBeanDBManager;
import com.velvinix.preventa.persistent.ProveedorBean;
import com.velvinix.preventa.persistent.ProveedorBeanDBManager;
import com.velvinix.preventa.persistent.SectorDaneBean;
import com.velvinix.preventa.persistent.SectorDaneBeanDBManager;
import com.velvinix.preventa.persistent.SolicitudBeanDBManager;
import com.velvinix.preventa.persistent.SoporteBean;
import com.velvinix.preventa.persistent.SoporteBeanDBManager;
import com.velvinix.preventa.persistent.SuggestDBBean;
import com.velvinix.preventa.persistent.SuggestDBBeanDBManager;
import com.velvinix.preventa.persistent.TipoDocumentoBean;
import com.velvinix.preventa.persistent.TipoDocumentoBeanDBManager;
import com.velvinix.preventa.persistent.TipoPedidoBean;
import com.velvinix.preventa.persistent.TipoPedidoBeanDBManager;
import com.velvinix.preventa.persistent.TipologiaBean;
import com.velvinix.preventa.persistent.TipologiaBeanDBManager;
import com.velvinix.preventa.server.bean.ProductsServerBean;
import com.velvinix.preventa.server.bean.SuggestNewServerBean;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * API for the communication between Activity and internal DB to manage
 * information.
 * 
 */
public class PersistentApi {

	/**
	 * Uses the count with no argument, so a pending working row for any client makes this true,
	 * unlike getNumberOfElementsIntheCurrentOrderProduct, which counts one client.
	 */
	public static boolean isACurrentOrderInProcess() {
		CurrentOrderDBBeanDBManager manager = CurrentOrderDBBeanDBManager.getInstance();
		return manager.getBeansCount()>0;

	}
	
	/**
	 * Clears both the working product rows and the in-process exchange rows for the id;
	 * clearTheCurrentOrderNoInventarios leaves the exchange rows in place.
	 */
	public static void clearTheCurrentOrder(String id) {
		CurrentOrderDBBeanDBManager.getInstance().deleteAllBean(id);
		DetalleCambioProcesoBeanDBManager.getInstance().deleteAllBean(id);
	}
	
	/**
	 * Only the working product rows go, through deleteAllBeanSinInventario; DetalleCambioProceso
	 * rows for the id stay.
	 */
	public static void clearTheCurrentOrderNoInventarios(String id) {
		CurrentOrderDBBeanDBManager.getInstance().deleteAllBeanSinInventario(id);
	}

	/**
	 * Runs the same getProduct lookup as getProductFromProductTalble and returns its result
	 * unchanged.
	 */
	public static ProductBean getProductFromProductIdNoMsg(String productId) {
		ProductBeanDBManager dbmanager = ProductBeanDBManager.getInstance();
		return dbmanager.getProduct(productId);
	}

	public static ProductBean getProductFromProductTalble(String productId) {
		ProductBeanDBManager dbmanager = ProductBeanDBManager.getInstance();
		ProductBean product = dbmanager.getProduct(productId);

		return product;
	}

	/**
	 * Keys of detalleCambios are the exchange types and values are the EditText fields holding
	 * their amounts. The raw iterator casts will fail on any other types; an empty map of any
	 * type (as DialogoCupon passes) stores no exchanges.
	 */
	public static void storeCurrentOrderProduct(ProductBean product, HashMap<String,?> detalleCambios ) {
		// The product row is written first; the exchange rows for it are then rebuilt separately
		// below.
		CurrentOrderDBBeanDBManager dbmanager = CurrentOrderDBBeanDBManager
				.getInstance();
		dbmanager.addBean(product);
		
		

		Iterator it = detalleCambios.entrySet().iterator();
		// Deleting every in-process exchange for this client and product before the loop makes a
		// save replace the earlier set instead of adding to it, so a field now left empty drops
		// its old exchange.
		DetalleCambioProcesoBeanDBManager.getInstance().deleteAllBean(product.getClientId(), product.getCodigo()) ;
		
		    while (it.hasNext()) {
		        Map.Entry pairs = (Map.Entry)it.next();
		        String tipo = (String)pairs.getKey();
		        EditText c = (EditText)pairs.getValue() ;
		        // An empty field keeps 0, and a comma decimal is accepted, so "2,5" becomes 2.5.
		        // Text that Float.valueOf cannot parse throws, the exception is swallowed, and the
		        // amount stays 0.
		        float valor = 0 ;
		        try {
		        	String val = c.getText().toString() ;
		        	if (!Util.isEmptyValidation(val))
		        		valor = Float.valueOf(val.replace(',', '.')) ;
		        }catch(Exception e)
		        {
		        	
		        }
		        
		        // Zero and negative amounts store no row, so only fields with a positive amount
		        // produce exchanges.
		        if (valor > 0 ) {
					DetalleCambioProcesoBean bean = new DetalleCambioProcesoBean() ;
					bean.setProducto(product.getCodigo());
					bean.setCliente(product.getClientId());
					bean.setTipo(tipo);
					// The quantity is saved as the float's string form, so 2.5 becomes "2.5" and 3
					// becomes "3.0".
					bean.setCantidad(""+ valor);
					DetalleCambioProcesoBeanDBManager.getInstance().addBean(bean);
		        }
		    }
				
	}
	
	/**
	 * Bulk variant: adds every product and every exchange row as given, without first deleting
	 * existing exchanges for those products as storeCurrentOrderProduct does.
	 */
	public static void storeAllCurrentOrderProduct(List<ProductBean> product, List<DetalleCambioProcesoBean> cambios ) {
		CurrentOrderDBBeanDBManager dbmanager = CurrentOrderDBBeanDBManager
				.getInstance();
		dbmanager.addAllBean(product);
		
		DetalleCambioProcesoBeanDBManager.getInstance().addAllBean(cambios);
		
	}

	/**
	 * Rewrites the existing working row only; no exchange rows are touched.
	 */
	public static void updateCurrentOrderProduct(ProductBean product) {
		CurrentOrderDBBeanDBManager dbmanager = CurrentOrderDBBeanDBManager
				.getInstance();
		dbmanager.updateBean(product);

	}
	

	/**
	 * Same query as getProductFromCurrentOrderTable, keyed by both product and client.
	 */
	public static ProductBean getCurrentOrderProduct(String productId, String cliente) {
		CurrentOrderDBBeanDBManager dbmanager = CurrentOrderDBBeanDBManager
				.getInstance();
		ProductBean product = dbmanager.getCurrentOrderProduct(productId, cliente);

		return product;

	}
	
	/**
	 * Builds a bean carrying only the id and client id for deleteBean; every other field stays at
	 * its default.
	 */
	public static void deleteProductFromCurrentOrder(String productId, String clientId) {
		ProductBean product = new ProductBean();
		product.setId(productId);
		product.setClientId(clientId);
		CurrentOrderDBBeanDBManager dbmanager = CurrentOrderDBBeanDBManager
				.getInstance();
		dbmanager.deleteBean(product);

	}

	public static int getNumberOfElementsIntheCurrentOrderProduct(String cliente) {
		CurrentOrderDBBeanDBManager dbmanager = CurrentOrderDBBeanDBManager
				.getInstance();

		int result = dbmanager.getBeansCount(cliente);

		return result;
	}

	public static ProductBean getSuggestedProduct(String productId, String clientId) {
		SuggestDBBeanDBManager dbmanager = SuggestDBBeanDBManager.getInstance();
		ProductBean product = dbmanager.getSuggestProduct(productId, clientId);

		return product;
	}
	
	/**
	 * Adds the list carried by the server bean without deleting anything first;
	 * deleteAllProductWithRelatedInformation is the separate call that empties the table.
	 */
	public static void storeProductServerBean(ProductsServerBean product) { 
		ProductBeanDBManager dbmanager = ProductBeanDBManager.getInstance();
		dbmanager.addAllBean(product.getProducts());
	}
	
	
	public static void deleteAllProductWithRelatedInformation()
	{
		ProductBeanDBManager.getInstance().deleteAllBean();
	}
	
	/**
	 * SuggestDBBean.convert turns the server response into rows, which are appended to the
	 * suggestion table without clearing it.
	 */
	public static void storeSuggestServerBeanList(SuggestNewServerBean suggest) {
		List<SuggestDBBean> allBean = null;
		allBean = SuggestDBBean.convert(suggest) ;
		SuggestDBBeanDBManager.getInstance().addAllBean(allBean);
	}
	
	public static void deleteAllSuggestWithRelatedInformation()
	{
		SuggestDBBeanDBManager.getInstance().deleteAllBean();
		
	}
	
	public static void storeClients(List<ClientBean> clients) { 
		ClientBeanDBManager.getInstance().addAllBean(clients);
	}
	
	public static void deleteAllClientsWithRelatedInformation()
	{
		ClientBeanDBManager.getInstance().deleteAllBean();
	}
	
	public static List<ClientBean> getClientsByDay(int day) { 
		List<ClientBean> clients = ClientBeanDBManager.getInstance().getAllBeansByDay(day);
		return clients;
	}

	/**
	 * The current day is passed to the lookup; getClientByCLientIdA calls the one-argument
	 * overload without it.
	 */
	public static ClientBean getClientByCLientId(String clientId, String currentDay) { 
		ClientBean client = ClientBeanDBManager.getInstance().getClientByClientId(clientId, currentDay);
		return client;
	}
	
	public static ClientBean getClientByCLientIdA(String clientId) { 
		ClientBean client = ClientBeanDBManager.getInstance().getClientByClientId(clientId);
		return client;
	}

	public static List<ProductBean> getAllProductBean() { 
		return ProductBeanDBManager.getInstance().getAllBeans() ;
	}
	
	public static List<SuggestDBBean> getAllSuggestBean() { 
		return SuggestDBBeanDBManager.getInstance().getAllBeans() ;
	}

	public static List<ProductBean> getAllProductInCurrentOrderClient(String cliente) { 
		// escape single quotes so the client id cannot break out of the SQL literal
		String clienteSeguro = cliente == null ? null : cliente.replace("'", "''");
		// A null client id becomes the text null in the condition, giving CLIENT_ID='null'.
		List<ProductBean> allProducts = CurrentOrderDBBeanDBManager.getInstance().getAllBeansWithCondicion("CLIENT_ID='"+clienteSeguro+"'") ;
		
		
		return allProducts ;
	}
	

	public static ProductBean getProductFromCurrentOrderTable(String productId, String cliente) {
		CurrentOrderDBBeanDBManager dbmanager = CurrentOrderDBBeanDBManager
				.getInstance();
		ProductBean product = dbmanager.getCurrentOrderProduct(productId, cliente);

		return product;

	}
	
	/**
	 * Delegates to getTotalUnitValueTotalFromCurrentOrder, a different manager query from the one
	 * getTotalAmountValueFromCurrentOrder uses.
	 */
	public static float getTotalUnitValueFromCurrentOrder(String clientId) { 

		float total = CurrentOrderDBBeanDBManager.getInstance().getTotalUnitValueTotalFromCurrentOrder(clientId) ;
		
		return total;
	}

	public static float getTotalAmountSolInvValueFromCurrentOrder(String cliente) { 

		float total = CurrentOrderDBBeanDBManager.getInstance().getTotalUnitSolInvValueFromCurrentOrder(cliente) ;
		return total;
	}
	
	public static float getTotalAmountValueFromCurrentOrder(String cliente) { 

		float total = CurrentOrderDBBeanDBManager.getInstance().getTotalUnitValueFromCurrentOrder(cliente) ;
		
		return total;
	}
	
	/**
	 * The exchange and faltantes totals take no client argument, so they are computed over the
	 * whole working table.
	 */
	public static float getExchangeTotalValueFromCurrentOrder() { 

		float total = CurrentOrderDBBeanDBManager.getInstance().getExchangeTotalValueFromCurrentOrder() ;
		
		return total;
	}
	
	public static float getExchangeCountUnitFromCurrentOrder() { 

		float total = CurrentOrderDBBeanDBManager.getInstance().getExchangeCountUnitFromCurrentOrder() ;
		
		return total;
	}
	
	public static float getFaltantesTotalValueFromCurrentOrder() { 

		float total = CurrentOrderDBBeanDBManager.getInstance().getFaltantesTotalValueFromCurrentOrder() ;
		
		return total;
	}
	
	public static float getFaltantesCountUnitFromCurrentOrder() { 

		float total = CurrentOrderDBBeanDBManager.getInstance().getFaltantesCountUnitFromCurrentOrder() ;
		
		return total;
	}
	
	/**
	 * IVA total for this client's working rows only.
	 */
	public static float getTotalIvaFromCurrentOrder(String clientId) { 

		float total = CurrentOrderDBBeanDBManager.getInstance().getTotalIvaFromCurrentOrder(clientId) ;
		
		return total;
	}
	
	/**
	 * Saves a no-buy record, or updates the local one already stored under the same id and client.
	 */
	public static void storeClientNoBuy(ClientOrderBean bean) { 
		boolean generarId = true ;
		// An id of "0" counts as new and skips the lookup; for any other id, an existing local
		// no-buy row for this client is updated in place and the call ends.
		if ((bean.getId()+"").equals("0"))
		{
			
		}
		else
		{
			ClientOrderBean noCompra = ClientOrderDBBeanDBManager.getInstance().getNoCompra(bean.getId()+"", bean.getClientId()) ;
			if (noCompra != null) {
				RegistroLog.log("ACTUALIZANDO UN REGISTRO DE NO COMPRA LOCAL "+ bean.getId()) ;
				ClientOrderDBBeanDBManager.getInstance().actualizaNoCompra(bean) ;
				return ;
			}
		}
		
		// An empty id is set to "0" so Integer.valueOf can parse it; any other non-numeric id
		// throws NumberFormatException on the next check.
		if (Util.isEmptyValidation(bean.getId()))
			bean.setId("0") ;
			
		if (Integer.valueOf(bean.getId()) >= 1)
			generarId = false;
		
		// Trace: id "0" gives generarId true, so the manager's next id, say 57, becomes "57"; id
		// "12" is kept as "12" and logged as a record for an order cancellation.
		String orderIdToBedone =   (generarId ) ? (""+ ClientOrderDBBeanDBManager.getInstance().getNextClientOrderId() ): bean.getId() ;
		
		bean.setId(orderIdToBedone);
		
		if (generarId)
			RegistroLog.log("GUARDANDO UN REGISTRO DE NO COMPRA LOCAL "+ bean.getId()) ;
		else
			RegistroLog.log("GUARDANDO UN REGISTRO DE NO COMPRA LOCAL PARA CANCELACION DEL PEDIDO "+ bean.getId()) ;
			
		ClientOrderDBBeanDBManager.getInstance().addBean(bean);
		
		// The order counter in preferences advances only when an id was generated here, not when a
		// supplied id was kept.
		if (generarId)
			PreferencesUtils.incrementOrderId();
		
		
	}
	
	/**
	 * Returns false only when a new order cannot be read back after the retries; an id already
	 * stored takes the update branch and returns true.
	 */
	public static boolean storeClientOrder(ClientOrderBean bean) {
		// Any existing row with this id sends the call to the update branch at the end, where only
		// the order bean is updated and its products and exchanges are not rewritten.
		List<ClientOrderBean> orders = ClientOrderDBBeanDBManager.getInstance().getClientOrderById(bean.getId()+"");
		if (orders.size() <= 0)
		{
			if (Util.isEmptyValidation(bean.getId()))
				bean.setId("0") ;
			
		boolean generarId = true ;
		// Same id rule as storeClientNoBuy: an id of 1 or more is kept, while 0 or empty takes the
		// manager's next id.
		if (Integer.valueOf(bean.getId()) >= 1)
			generarId = false;
		String orderIdToBedone =   (generarId ) ? (""+ ClientOrderDBBeanDBManager.getInstance().getNextClientOrderId() ): bean.getId() ;
		
		bean.setId(orderIdToBedone);
		
		// In autoventa mode the current invoice consecutive is stamped on the order before the
		// insert; it is advanced only after a successful save, at the end of this branch.
		if (PreferencesUtils.loadAutoventa()) {
			bean.setNumeroFactura(PreferencesUtils.loadConsecutivoFacturacion());
			RegistroLog.log("GUARDANDO UN REGISTRO DE PEDIDO LOCAL "+ orderIdToBedone + ", FACTURA: "+ bean.getNumeroFactura()+".") ;
		}
		else
			RegistroLog.log("GUARDANDO UN REGISTRO DE PEDIDO LOCAL "+ orderIdToBedone+".") ;
		
		ClientOrderDBBeanDBManager manager = ClientOrderDBBeanDBManager.getInstance();
		manager.addBean(bean);
		
		// Reads the order back by id and client to confirm the insert.
		ClientOrderBean orden = manager.getPedido(orderIdToBedone+"", bean.getClientId());
		
		// retry the insert up to three times until the order can be read back
		int intentos = 0 ;
		while ((orden == null || !((orden.getId()+"").equals(orderIdToBedone+"")))  && intentos < 3 )
		{
			// Retries use the two-argument addBean overload; each attempt is followed by a short
			// counting loop and a fresh read.
			manager.addBean(bean, true);
		    intentos++ ;
		    int i = 0 ;
            while (i < 5000) i++ ;
           orden =  manager.getPedido(orderIdToBedone+"", bean.getClientId());
		}
		
		
		// A final read after the loop decides the outcome, so an insert that only became readable
		// on the last pass still counts as saved.
		orden =  manager.getPedido(orderIdToBedone+"", bean.getClientId());
		
		// On failure the order fields and each product are written to the log as quoted values,
		// and the method returns before storing products or exchanges or advancing any counter.
		if (orden == null || !((orden.getId()+"").equals(orderIdToBedone+"")))
		{

			 RegistroLog.error( "NO FUE POSIBLE GUARDAR EL PEDIDO " +orderIdToBedone+"."); 
			 RegistroLog.log("INFORMACION DEL PEDIDO "+ "\n'"+bean.getId()+"','"+ 
					 bean.getClientId()+"','" + 
					 bean.getClientDay()+"','" + 
					 bean.getCreationDate()+"','" + 
					 bean.getMotivoPedido()+"','" + 
					 bean.getSendDate()+"','" + 
					 bean.getZone()+"','" + 
					 bean.getOrderObservation()+"'.") ;
			 
			    if (bean.getAllProduct() != null && bean.getAllProduct().size() > 0)
			    {
			    	for (ClientOrderProductBean t : bean.getAllProduct()) 
			    	{
			    		// Products are given the intended order id even on this path, so each
			    		// logged line carries it.
			    		t.setClientOrderId(orderIdToBedone+"");
			    		RegistroLog.log("'"+t.getClientOrderId()+"','"+
			    					t.getProductId()+"','"+
			    					t.getAmount()+"','"+
			    					t.getExchange()+"','"+
			    					t.getUnitValue()+"','"+
			    					t.getDescuento()+"','"+
			    					t.getZona()+"'") ;
			    	}
			    }
			 
		    return false ;
		}
		
		// An order with no products skips this block but still advances the counters below.
		if (bean.getAllProduct() != null && bean.getAllProduct().size() > 0)
		{
			List<DetalleCambioBean> cambiosguardar = new ArrayList<DetalleCambioBean>() ;
			
			for (ClientOrderProductBean t : bean.getAllProduct()) 
			{
				// Pending solicitud rows for this client and product are deleted as the product
				// goes into a saved order.
				SolicitudBeanDBManager.getInstance().deleteBean(bean.getClientId(), t.getProductId()) ;
				t.setClientOrderId(orderIdToBedone+"") ;
				
				//CAREFULL , THIS VALUES MUST BE STORED AS WELL
				List<DetalleCambioProcesoBean> cambiosguardarproceso = DetalleCambioProcesoBeanDBManager.getInstance().getListaCambios(bean.getClientId(), t.getProductId()) ;
				
				// Each in-process exchange row is copied into a DetalleCambioBean linked to the
				// new order id; the in-process rows themselves are not deleted here.
				if (cambiosguardarproceso != null && !cambiosguardarproceso.isEmpty())
				{
					for (DetalleCambioProcesoBean proceso : cambiosguardarproceso) 
					{
						DetalleCambioBean beancambio = new DetalleCambioBean() ;
						beancambio.setCantidad(proceso.getCantidad());
						beancambio.setCliente(proceso.getCliente());
						beancambio.setOrden(orderIdToBedone+"");
						beancambio.setTipo(proceso.getTipo());
						beancambio.setProducto(proceso.getProducto());
						
						cambiosguardar.add(beancambio) ;
					}
				}				
			}

			// Products and exchange details are written in bulk after the loop, once every product
			// carries the order id.
			ClientOrderProductDBBeanDBManager.getInstance().addAllBean(bean.getAllProduct());
			DetalleCambioBeanDBManager.getInstance().addAllBean(cambiosguardar);
			
		}
		
		// Unlike storeClientNoBuy, the order counter advances on every successful insert, whether
		// the id was generated or supplied.
		PreferencesUtils.incrementOrderId();	
		// Order type "1" calls eliminaNoCompraAnterior for this client and day, passing the new
		// order id; a null order type throws NullPointerException at this check.
		if (bean.getOrderType().equals("1")) {
			ClientOrderDBBeanDBManager.getInstance().eliminaNoCompraAnterior(bean.getClientId(), bean.getClientDay(), orderIdToBedone+"") ;
		}
		
		if (PreferencesUtils.loadAutoventa()) {
			PreferencesUtils.incrementarConsecutivoFacturacion();
		}
		
		}
		else
		{
			// UPDATE HERE THE VALUE
			RegistroLog.log("ACTUALIZANDO UN REGISTRO DE PEDIDO LOCAL "+  bean.getId()+".") ;
			ClientOrderDBBeanDBManager.getInstance().updateBean(bean);
		}
		
		return true;
	}
	
	public static void updateClientOrder(ClientOrderBean order) {
		ClientOrderDBBeanDBManager manager = ClientOrderDBBeanDBManager.getInstance();
		manager.updateBean(order);
	}

	/**
	 * Single manager count; orderInQueueToPublish instead adds two counts from other queries.
	 */
	public static int orderInQueue() {
		int result  = ClientOrderDBBeanDBManager.getInstance().getCountClientOrderToBeSent();
		return result;
	}
	
	/**
	 * Sum of two manager counts, one over orders and one over no-buy records, each from its
	 * NoCancel query.
	 */
	public static int orderInQueueToPublish() {
		int result  = ClientOrderDBBeanDBManager.getInstance().getCountClientOrderToBeSentNoCancel() + ClientOrderDBBeanDBManager.getInstance().getCountClientNoBuyToBeSentNoCancel();
		return result;
	}
	
	public static void orderSend(List<ClientOrderBean> clientOrder) {
		ClientOrderDBBeanDBManager.getInstance().setOrderAsSend(clientOrder);
	}
	
	public static void orderNotSend(List<ClientOrderBean> clientOrder) {
		ClientOrderDBBeanDBManager.getInstance().setOrderAsNotSend(clientOrder);
	}
	
	/**
	 * Each int is boxed and wrapped in a bean holding only its id, so {3, 7} becomes beans with
	 * ids "3" and "7" for setOrderAsSend.
	 */
	public static void setOrderAsSend(int[] ids) {
		
		ArrayList<ClientOrderBean> allClientOrder = new ArrayList<ClientOrderBean>() ;
		for (Integer id : ids) {
			 ClientOrderBean client = new ClientOrderBean() ;
			 client.setId(id+"") ;
			 allClientOrder.add(client);
		}
		
		ClientOrderDBBeanDBManager.getInstance().setOrderAsSend(allClientOrder);
		
		
	}
	
	public static List<ClientOrderBean> getClientOrderToBeSent() {
		List<ClientOrderBean>  orders  = ClientOrderDBBeanDBManager.getInstance().getClientOrderToBeSent();
		return orders;
	}
	
	public static int totalOrdersDay() {
		int result  = ClientOrderDBBeanDBManager.getInstance().getCountClientOrder();
		return result;
	}
	
	public static int totalNoBuyDay() {
		int result  = ClientOrderDBBeanDBManager.getInstance().getCountClientNoBuy();
		return result;
	}
	
	public static double totalOrdersDayValue() {
		double result  = ClientOrderProductDBBeanDBManager.getInstance().getTotalFromClientOrder();
		return result;
	}
	
	public static double totalCambiosDayValue() {
		double result  = ClientOrderProductDBBeanDBManager.getInstance().getTotalCambiosFromClientOrder();
		return result;
	}
	
	public static double totalCambiosDayUnidades() {
		double result  = ClientOrderProductDBBeanDBManager.getInstance().getTotalUnidadesCambiosFromClientOrder();
		return result;
	}
	
	public static double totalOrdersDayValueIVa() {
		double result  = ClientOrderProductDBBeanDBManager.getInstance().getTotalFromClientOrderIva();
		return result;
	}
	
	public static double totalVentasMix() {
		double result  = ClientOrderProductDBBeanDBManager.getInstance().getTotalFromClientOrderMix();
		return result;
	}
	
	public static double totalPresupuestoAsignado() {
		double result  = ProveedorBeanDBManager.getInstance().getTotalPresupuesto();
		return result;
	}
	
	public static double totalVentaMes() {
		double result  = ProveedorBeanDBManager.getInstance().getTotalVenta();
		return result;
	}
	
	public static double totalChangesValue() {
		double result  = ClientOrderProductDBBeanDBManager.getInstance().getExchangesFromCurrentOrder();
		return result;
	}
	
	
	public static List<ClientOrderBean> getCurrentUserOrders() { 
		return ClientOrderDBBeanDBManager.getInstance().getAllBeans() ;
	}
	
		public static List<ClientOrderBean> getOrdenesParaFinalizarDia() { 
		return ClientOrderDBBeanDBManager.getInstance().getClientOrderNoCancelAndBoBuy() ;
	}
	
	/**
	 * Replaces the table contents: all rows are deleted, then the list is added. The timed log
	 * shows the list size, or "0" for a null list.
	 */
	public static void storeAllAgrupacion(List<GrupoProductoBean> allAgrupacionBeans)
	{
		long start = System.currentTimeMillis() ;
		GrupoProductoBeanDBManager.getInstance().deleteAllBean();
		GrupoProductoBeanDBManager.getInstance().addAllBean(allAgrupacionBeans);
		long end = System.currentTimeMillis() ;
		
		RegistroLog.log("Store ["+ (allAgrupacionBeans != null ? allAgrupacionBeans.size() : "0") +"] agrupacion(es) in DB in ["+ (end-start) +"]") ;
	}

	/**
	 * Same delete-then-add replacement as storeAllAgrupacion, timed and logged with the list size.
	 */
	public static void storeAllCategoria(List<CategoriaBean> allCategoria)
	{
		long start = System.currentTimeMillis() ;

		CategoriaBeanDBManager.getInstance().deleteAllBean();
		CategoriaBeanDBManager.getInstance().addAllBean(allCategoria);
	
		long end = System.currentTimeMillis() ;
		
		RegistroLog.log("Store ["+ (allCategoria != null ? allCategoria.size() : "0") +"] categoria(s) in DB in ["+ (end-start) +"]") ;

	}

	/**
	 * Replaces every city row with the given list; a null list is logged as "0".
	 */
	public static void storeAllCiudad(List<CiudadBean> allCiudad)
	{
		long start = System.currentTimeMillis() ;

		CiudadBeanDBManager.getInstance().deleteAllBean();
		CiudadBeanDBManager.getInstance().addAllBean(allCiudad);
	
		long end = System.currentTimeMillis() ;
		
		RegistroLog.log("Store ["+ (allCiudad != null ? allCiudad.size() : "0") +"] ciudad(es) in DB in ["+ (end-start) +"]") ;
	}

	/**
	 * Exchange concepts are fully replaced on each call, then the count and elapsed time are
	 * logged.
	 */
	public static void storeAllConceptoCambio(List<ConceptoCambioBean> allConceptoCambio)
	{
		long start = System.currentTimeMillis() ;

		ConceptoCambioBeanDBManager.getInstance().deleteAllBean();
		ConceptoCambioBeanDBManager.getInstance().addAllBean(allConceptoCambio);
	
		long end = System.currentTimeMillis() ;
		
		RegistroLog.log("Store ["+ (allConceptoCambio != null ? allConceptoCambio.size() : "0") +"] concepto(s) de cambio in DB in ["+ (end-start) +"]") ;
	}

	public static void storeAllEstadoCivil(List<EstadoCivilBean> allEstadoCivil)
	{
		long start = System.currentTimeMillis() ;

		EstadoCivilBeanDBManager.getInstance().deleteAllBean();
		EstadoCivilBeanDBManager.getInstance().addAllBean(allEstadoCivil);
	
		long end = System.currentTimeMillis() ;
		
		RegistroLog.log("Store ["+ (allEstadoCivil != null ? allEstadoCivil.size() : "0") +"] estado(s) civil(es) in DB in ["+ (end-start) +"]") ;
	}

	/**
	 * Delete must come before add, or the old rows would stay next to the new ones.
	 */
	public static void storeAllFamilia(List<FamiliaBean> allFamilia)
	{
		long start = System.currentTimeMillis() ;

		FamiliaBeanDBManager.getInstance().deleteAllBean();
		FamiliaBeanDBManager.getInstance().addAllBean(allFamilia);
	
		long end = System.currentTimeMillis() ;
		
		RegistroLog.log("Store ["+ (allFamilia != null ? allFamilia.size() : "0") +"] familia(s) in DB in ["+ (end-start) +"]") ;

	}

	/**
	 * Replaces the provider rows that totalPresupuestoAsignado and totalVentaMes later read their
	 * totals from.
	 */
	public static void storeAllProveedor(List<ProveedorBean> allProveedor)
	{
		long start = System.currentTimeMillis() ;

		ProveedorBeanDBManager.getInstance().deleteAllBean();
		ProveedorBeanDBManager.getInstance().addAllBean(allProveedor);
		
		long end = System.currentTimeMillis() ;
		
		RegistroLog.log("Store ["+ (allProveedor != null ? allProveedor.size() : "0") +"] proveedor(es) in DB in ["+ (end-start) +"]") ;
	}

	/**
	 * Same replace-then-log pattern for the sector list.
	 */
	public static void storeAllSectroDane(List<SectorDaneBean> allSectroDane)
	{
		long start = System.currentTimeMillis() ;

		SectorDaneBeanDBManager.getInstance().deleteAllBean();
		SectorDaneBeanDBManager.getInstance().addAllBean(allSectroDane);
		
		long end = System.currentTimeMillis() ;
		
		RegistroLog.log("Store ["+ (allSectroDane != null ? allSectroDane.size() : "0") +"] sector(es) dane in DB in ["+ (end-start) +"]") ;
	}

	public static void storeAllTipologia(List<TipologiaBean> allTipologia)
	{
		long start = System.currentTimeMillis() ;

		TipologiaBeanDBManager.getInstance().deleteAllBean();
		TipologiaBeanDBManager.getInstance().addAllBean(allTipologia);
		
		long end = System.currentTimeMillis() ;
		
		RegistroLog.log("Store ["+ (allTipologia != null ? allTipologia.size() : "0") +"] tipologia(s) in DB in ["+ (end-start) +"]") ;
	}

	public static void storeAllTipoPedido(List<TipoPedidoBean> allTipoPedido)
	{
		long start = System.currentTimeMillis() ;

		TipoPedidoBeanDBManager.getInstance().deleteAllBean();
		TipoPedidoBeanDBManager.getInstance().addAllBean(allTipoPedido);
		
		long end = System.currentTimeMillis() ;
		
		RegistroLog.log("Store ["+ (allTipoPedido != null ? allTipoPedido.size() : "0") +"] tipo(s) de pedido in DB in ["+ (end-start) +"]") ;
	}

	/**
	 * Document types are deleted and reloaded from the list, then timed.
	 */
	public static void storeAllTipoDocumentoBeans(List<TipoDocumentoBean> tipoDocumentoBeans) {
		long start = System.currentTimeMillis() ;

		TipoDocumentoBeanDBManager.getInstance().deleteAllBean();
		TipoDocumentoBeanDBManager.getInstance().addAllBean(tipoDocumentoBeans);
		
		long end = System.currentTimeMillis() ;
		
		RegistroLog.log("Store ["+ (tipoDocumentoBeans != null ? tipoDocumentoBeans.size() : "0") +"] tipo(s) de documento in DB in ["+ (end-start) +"]") ;

		
	}

	public static void storeAllConvencionBeans(List<ConvencionBean> convencionBeans) {
		long start = System.currentTimeMillis() ;

		ConvencionBeanDBManager.getInstance().deleteAllBean();
		ConvencionBeanDBManager.getInstance().addAllBean(convencionBeans);
		
		long end = System.currentTimeMillis() ;
		
		RegistroLog.log("Store ["+ (convencionBeans != null ? convencionBeans.size() : "0") +"] convencion(es) in DB in ["+ (end-start) +"]") ;

		
	}

	public static void storeAllEncuestaBeans(List<EncuestaBean> encuestaBeans) {
		long start = System.currentTimeMillis() ;

		EncuestaBeanDBManager.getInstance().deleteAllBean();
		EncuestaBeanDBManager.getInstance().addAllBean(encuestaBeans);
		
		long end = System.currentTimeMillis() ;
		
		RegistroLog.log("Store ["+ (encuestaBeans != null ? encuestaBeans.size() : "0") +"] encuesta(s) in DB in ["+ (end-start) +"]") ;
		
	}
	
	/**
	 * The parameter is named encuestaBeans but holds soporte beans, which replace the soporte
	 * table.
	 */
	public static void storeAllSoporteBeans(List<SoporteBean> encuestaBeans) {
		long start = System.currentTimeMillis() ;

		SoporteBeanDBManager.getInstance().deleteAllBean();
		SoporteBeanDBManager.getInstance().addAllBean(encuestaBeans);
		
		long end = System.currentTimeMillis() ;
		
		RegistroLog.log("Store ["+ (encuestaBeans != null ? encuestaBeans.size() : "0") +"] soporte contacto(s) in DB in ["+ (end-start) +"]") ;
		
	}
		
	/**
	 * Empties the whole client order table, sent or not, and logs the elapsed milliseconds.
	 */
	public static void deleteAllClientOrderWithRelatedInformation() {
		long start = System.currentTimeMillis() ;
		ClientOrderDBBeanDBManager.getInstance().deleteAllBean();
		long end = System.currentTimeMillis() ;
		RegistroLog.log("ELIMINADOS TODOS LOS REGISTROS ["+(end-start)+"]") ;
	}

	/**
	 * Sent orders for the zone and date are deleted first, so the flag update after it only
	 * reaches rows that survived the delete.
	 */
	public static void deleteAllClientOrderSentWithRelatedInformationZona(String zona, String fecha) {
		long start = System.currentTimeMillis() ;
		ClientOrderDBBeanDBManager.getInstance().deleteAllBeanAlreadySentZona(zona, fecha);
		ClientOrderDBBeanDBManager.getInstance().updateFlagPreRestoredPendingsZona(zona, fecha);
		
		long end = System.currentTimeMillis() ;
		RegistroLog.log("ELIMINADOS TODOS LOS REGISTROS ENVIADOS DE OTRAS FECHAS O ZONAS [ "+ zona+ " - " + fecha + " - " + (end-start) +" ]") ;
	}
	
	/**
	 * After old sent orders are deleted, client state is reset and then recomputed by updateState;
	 * the two state calls run in that order after the delete.
	 */
	public static void deleteAllClientOrderSentWithRelatedInformationPast() {
		long start = System.currentTimeMillis() ;
		ClientOrderDBBeanDBManager.getInstance().deleteAllBeanAlreadySentPast();
		ClientBeanDBManager.getInstance().resetState();
		ClientBeanDBManager.getInstance().updateState(); 
		long end = System.currentTimeMillis() ;
		RegistroLog.log("ELIMINADOS TODOS LOS REGISTROS ANTIGUOS ENVIADOS ["+ Util.getCurrentDateAsString() +" - "+(end-start)+"]") ;
	}
	
	public static void eliminarEnviadorPreReinicio() {
		long start = System.currentTimeMillis() ;
		ClientOrderDBBeanDBManager.getInstance().deleteAllBeanPrerrestoredSent();
		long end = System.currentTimeMillis() ;
		RegistroLog.log("ELIMINADOS REGISTROS DE ANTES DE UN REINICIO ["+ (end -start) +"]") ;
	}
	
	/**
	 * The timing exists only for the log line; the id comes straight from the client manager.
	 */
	public static String getLastClientOrderIdFromClientId(String clientId, String day) {
		long start = System.currentTimeMillis() ;
		String orderId = ClientBeanDBManager.getInstance().getClientLastOrder(clientId, day) ;
		long end = System.currentTimeMillis() ;
		RegistroLog.log("It returned the last cliet order in  ["+ (end -start) +"]") ;
		return orderId ;
	}
	
	/**
	 * The result is one less than the manager's next id: a next id of 101 gives "100".
	 */
	public static String getLastProductId() {
		return (ProductBeanDBManager.getInstance().getNextId() - 1)+"";
	}
	
	
	public static int postdayOrdersDay() {
		int result  = ClientOrderDBBeanDBManager.getInstance().getCountClientPostOrder();
		return result;
	}
	
	public static ClientOrderBean getClientOrderBeanFromClientOrderId(String clientOrderId, String cliente) {
		ClientOrderBean clientOrderBean  = ClientOrderDBBeanDBManager.getInstance().getClientOrderBeanFromClientOrderId(clientOrderId, cliente);
		return clientOrderBean ;
	}
	
	public static List<ClientOrderProductBean> getAllClientOrderProductBeanByClientOrderId(String clientOrderId, String cliente) {
		List<ClientOrderProductBean> clientOrderBean  = ClientOrderProductDBBeanDBManager.getInstance().getAllClientOrderProductBeanByClientOrderId(clientOrderId, cliente);
		return clientOrderBean ;
	}

	public static double postdayOrdersDayValue() {
		double result  = ClientOrderDBBeanDBManager.getInstance().getAmountClientPostOrder();
		return result;
	}
	

	public static double totalChangesAmount() {
		double result  = ClientOrderProductDBBeanDBManager.getInstance().getExchangeAmount();
		return result;
	}
	
	/**
	 * Any value returned by getDaySellReportValues is not used here; the call runs only for what
	 * the manager does inside it.
	 */
	public static void actualizarCalculosProveedor() 
	{
		ProveedorBeanDBManager.getInstance().getDaySellReportValues();
	}
	
	/**
	 * Same call as for providers, made on the product manager; its return value, if any, is not
	 * kept.
	 */
	public static void actualizarCalculosProducto() 
	{
		ProductBeanDBManager.getInstance().getDaySellReportValues() ;
	}
	
	/**
	 * Calls the manager's faltante report method and keeps no return value.
	 */
	public static void actualizarCalculosProductoFaltante() 
	{
		ProductBeanDBManager.getInstance().getDaySellReportProductoFaltanteValues() ;
	}
}
