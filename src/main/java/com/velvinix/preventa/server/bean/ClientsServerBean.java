package com.velvinix.preventa.server.bean;

import com.velvinix.preventa.persistent.ClientBean;

import java.util.List;

/**
 * Resultado de la busqueda de clientes en el servidor.
 */
public class ClientsServerBean {

	private boolean success = false;
	private List<ClientBean> clients;
	private String mensaje;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<ClientBean> getClients() {
		return clients;
	}

	public void setClients(List<ClientBean> clients) {
		this.clients = clients;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
}
