package com.velvinix.preventa.server.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Respuesta del servidor al envio de pedidos (savePedidos1.php): un elemento por pedido guardado.
 */
public class SaveOrderBean {

	private int success = 0;
	private List<SaveOrderElement> allSaveOrderElement = new ArrayList<SaveOrderElement>();

	public boolean isSuccess() {
		return success == 1;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public List<SaveOrderElement> getAllSaveOrderElement() {
		return allSaveOrderElement;
	}

	/**
	 * Ids de los pedidos que el servidor reporta como guardados.
	 */
	public int[] getAllClientOrderId() {
		int[] ids = new int[allSaveOrderElement.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = allSaveOrderElement.get(i).getOrderId();
		}
		return ids;
	}

	/**
	 * Un pedido guardado en el servidor.
	 */
	public static class SaveOrderElement {

		private String clientCode;
		private String invoice;
		private int orderId;
		private String productCount;

		public void setClientCode(String clientCode) {
			this.clientCode = clientCode;
		}

		public void setInvoice(String invoice) {
			this.invoice = invoice;
		}

		public int getOrderId() {
			return orderId;
		}

		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}

		public void setProductCount(String productCount) {
			this.productCount = productCount;
		}
	}
}
