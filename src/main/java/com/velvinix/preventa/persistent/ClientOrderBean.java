/*
 * Holds one client order in memory: client data, dates, location, status, counters and the list of
 * its product lines. Most values are kept as strings, including coordinates, totals and dates,
 * while the sequence numbers, client type, orderSend and a numeric _id are ints. Only the product
 * count has logic: getOrderProductCount derives it from the product list, while
 * getOrderProductCountA and setOrderProductCount work on a separately stored number, so the two
 * can differ.
 */
package com.velvinix.preventa.persistent;

import java.util.List;

public class ClientOrderBean {
	private String facturado,numeroFactura;
    private String tomoCodigoBarras;
    private String motivoPedido;
	/**
	 * Kept apart from the zone field below; each has its own accessors and neither updates the
	 * other.
	 */
	private String zona;
	private String preRestored;
	private String clientDay; // dia de ruta visita del cliente
	private String zone;
	/**
	 * Latitude and longitude are held as text, so callers must parse them before any numeric use.
	 */
	private String orderLatitude; // latitud
	private String orderLongitude; // longitud
	private String orderStatus; // estado del pedido
	private String orderType;
	/**
	 * Numeric identifier, separate from the String id declared further down; set_id and setId each
	 * change only their own field.
	 */
	private int _id;
	private String clientId; // id del cliente
	private String sendDate; // fecha de envio
	private String creationDate; // fecha de creacion del pedido
	private String orderDuration;
	private String orderObservation;
	/**
	 * Like the other int fields, this starts at 0 until its setter is called.
	 */
	private int visitSequenceNumber;
	/**
	 * Holds the value behind getOrderProductCountA and setOrderProductCount; getOrderProductCount
	 * does not read it.
	 */
	private int orderProductCount; // numero de productos total
	/**
	 * Can be null, in which case getOrderProductCount gives 0. setAllProduct stores the given list
	 * reference, so later changes to that list show through this bean.
	 */
	private List<ClientOrderProductBean> allProduct; // todos los productos
	private int clientType; // tipo de cliente
	private int orderDistribuctionSequence;
	private String orderSendTime; // hora de envio
	private int orderSend; // pedido enviado

	private String id;
	private String clientFullName;
	/**
	 * The total is stored as a string and is not computed from the product lines.
	 */
	private String orderTotal;
	private String companyName;
	private String nit;

    public String getFacturado() {
        return facturado;
    }

    public void setFacturado(String facturado) {
        this.facturado = facturado;
    }

    public String getNumeroFactura() {
        return numeroFactura;
    }

    public void setNumeroFactura(String numeroFactura) {
        this.numeroFactura = numeroFactura;
    }

    public String getTomoCodigoBarras() {
        return tomoCodigoBarras;
    }

    public void setTomoCodigoBarras(String tomoCodigoBarras) {
        this.tomoCodigoBarras = tomoCodigoBarras;
    }

    public String getMotivoPedido() {
        return motivoPedido;
    }

    public void setMotivoPedido(String motivoPedido) {
        this.motivoPedido = motivoPedido;
    }

    public String getZona() {
        return zona;
    }

    public void setZona(String zona) {
        this.zona = zona;
    }

	public String getPreRestored() {
		return preRestored;
	}
	
	public void setPreRestored(String preRestored) {
		this.preRestored = preRestored;
	}

	public String getClientDay() {
		return clientDay;
	}

	public void setClientDay(String clientDay) {
		this.clientDay = clientDay;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientOrderId) {
		this.clientId = clientOrderId;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDay) {
		this.creationDate = creationDay;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDay) {
		this.sendDate = sendDay;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public int getVisitSequenceNumber() {
		return visitSequenceNumber;
	}

	public void setVisitSequenceNumber(int visitSequenceNumber) {
		this.visitSequenceNumber = visitSequenceNumber;
	}

	public String getOrderDuration() {
		return orderDuration;
	}

	public void setOrderDuration(String orderDuration) {
		this.orderDuration = orderDuration;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderObservation() {
		return orderObservation;
	}

	public void setOrderObservation(String orderObservation) {
		this.orderObservation = orderObservation;
	}

	public String getOrderLatitude() {
		return orderLatitude;
	}

	public void setOrderLatitude(String orderLatitude) {
		this.orderLatitude = orderLatitude;
	}

	public String getOrderLongitude() {
		return orderLongitude;
	}

	public void setOrderLongitude(String orderLongitude) {
		this.orderLongitude = orderLongitude;
	}

	public int getOrderProductCount() {
		// Counts the current list: with three product lines it returns 3 even if
		// setOrderProductCount stored 5, and with a null list it returns 0. It goes through
		// getAllProduct, so a subclass override of that getter changes the count.
		return getAllProduct() != null ? getAllProduct().size() : 0;
	}
	
	public int getOrderProductCountA() {
		// Returns the stored count as last set, or 0 if it was never set, without looking at
		// allProduct.
		return orderProductCount;
	}

	public List<ClientOrderProductBean> getAllProduct() {
		return allProduct;
	}

	public void setAllProduct(List<ClientOrderProductBean> allProduct) {
		this.allProduct = allProduct;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int orderClientType) {
		this.clientType = orderClientType;
	}

	public int getOrderDistribuctionSequence() {
		return orderDistribuctionSequence;
	}

	public void setOrderDistribuctionSequence(int orderDistribuctionSequence) {
		this.orderDistribuctionSequence = orderDistribuctionSequence;
	}

	public String getOrderSendTime() {
		return orderSendTime;
	}

	public void setOrderSendTime(String orderSendTime) {
		this.orderSendTime = orderSendTime;
	}

	public int getOrderSend() {
		return orderSend;
	}

	public void setOrderSend(int orderSend) {
		this.orderSend = orderSend;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClientFullName() {
		return clientFullName;
	}

	public void setClientFullName(String clientFullName) {
		this.clientFullName = clientFullName;
	}

	public String getOrderTotal() {
		return orderTotal;
	}

	public void setOrderTotal(String orderTotal) {
		this.orderTotal = orderTotal;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getNit() {
		return nit;
	}

	public void setNit(String nit) {
		this.nit = nit;
	}

	/**
	 * Changes only the stored count read by getOrderProductCountA; getOrderProductCount still
	 * reflects the list size.
	 */
	public void setOrderProductCount(int orderProductCount) {
		this.orderProductCount = orderProductCount;
	}


}
