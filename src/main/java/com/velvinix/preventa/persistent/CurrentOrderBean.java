/*
 * Plain data holder for a product: codes, price and tax, stock, promotion and mix values,
 * accumulated figures and a client-code map. Many fields are reachable through two accessor pairs,
 * one Spanish-named and one English-named, that read and write the same field, so either name sees
 * the other's changes. No method computes anything from the fields, and toString reports only the
 * product code.
 */
package com.velvinix.preventa.persistent;

import java.util.HashMap;

public class CurrentOrderBean {

	private String codigo;
	private String nombre;
	/**
	 * valorUnitario and iva are separate floats; nothing here applies iva to the unit value.
	 */
	private float valorUnitario;
	private float iva;
	private float quality;
	/**
	 * numerica is an int kept apart from acumuladoNumerica, which getNumericaS returns as a
	 * string.
	 */
	private int numerica;
	private int promo;
	private int clientes;
	private String clientId;
	private String proveedor;
	private float exchange;
	private float inventario;
	private float inventarioCliente;
	private String codigoBarras;
	private String promocionar;
	private String mix;
	private String familiaMix;
	private String acumuladoCantidad;
	private String acumuladoCambio;
	private String acumuladoPorcentajeCambio;
	private String acumuladoVenta;
	private String acumuladoNumerica;
	private String zona;
	private float amount;
	/**
	 * Starts as null and changes only through setClientesCod, so readers must check for null.
	 */
	private HashMap<String, String> clientesCod = null;
	
	/**
	 * Kept apart from codigo: getId and setId work on codigo, not on this field.
	 */
	private String _id;
	
	
	
	public float getInventarioCliente() {
		return inventarioCliente;
	}

	public void setInventarioCliente(float inventarioCliente) {
		this.inventarioCliente = inventarioCliente;
	}

	public String getZona() {
		return zona;
	}

	public void setZona(String zona) {
		this.zona = zona;
	}

	/**
	 * Returns codigo, the same value as getCodigo.
	 */
	public String getId() {
		return codigo;
	}

	public String getCodigo() {
		return this.codigo;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}



	public float getQuality() {
		return quality;
	}

	public void setQuality(float quality) {
		this.quality = quality;
	}

	public int getNumerica() {
		return numerica;
	}

	public void setNumerica(int numerica) {
		this.numerica = numerica;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public int getPromo() {
		return promo;
	}

	public void setPromo(int promo) {
		this.promo = promo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public float getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(float valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public String getProveedor() {
		return proveedor;
	}

	public void setProveedor(String proveedor) {
		this.proveedor = proveedor;
	}

	public float getExchange() {
		return exchange;
	}

	public void setExchange(float exchange) {
		this.exchange = exchange;
	}

	public float getInventario() {
		return inventario;
	}

	public void setInventario(float inventario) {
		this.inventario = inventario;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public String getPromocionar() {
		return promocionar;
	}

	public void setPromocionar(String promocionar) {
		this.promocionar = promocionar;
	}

	public String getFamiliaMix() {
		return familiaMix;
	}

	public void setFamiliaMix(String familiaMix) {
		this.familiaMix = familiaMix;
	}

	public String getAcumuladoCantidad() {
		return acumuladoCantidad;
	}

	public void setAcumuladoCantidad(String acumuladoCantidad) {
		this.acumuladoCantidad = acumuladoCantidad;
	}

	public String getAcumuladoCambio() {
		return acumuladoCambio;
	}

	public void setAcumuladoCambio(String acumuladoCambio) {
		this.acumuladoCambio = acumuladoCambio;
	}

	public String getAcumuladoPorcentajeCambio() {
		return acumuladoPorcentajeCambio;
	}

	public void setAcumuladoPorcentajeCambio(String acumuladoPorcentajeCambio) {
		this.acumuladoPorcentajeCambio = acumuladoPorcentajeCambio;
	}

	public String getAcumuladoVenta() {
		return acumuladoVenta;
	}

	public void setAcumuladoVenta(String acumuladoVenta) {
		this.acumuladoVenta = acumuladoVenta;
	}

	public String getAcumuladoNumerica() {
		return acumuladoNumerica;
	}

	public void setAcumuladoNumerica(String acumuladoNumerica) {
		this.acumuladoNumerica = acumuladoNumerica;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public HashMap<String, String> getClientesCod() {
		return clientesCod;
	}

	public void setClientesCod(HashMap<String, String> clientesCod) {
		// Stores the given map reference, so later changes the caller makes to that map show
		// through getClientesCod.
		this.clientesCod = clientesCod;
	}

	public int getClientes() {
		return clientes;
	}

	public void setClientes(int clientes) {
		this.clientes = clientes;
	}

	/**
	 * Writes codigo, so it replaces whatever setCodigo stored.
	 */
	public void setId(String id) {
		this.codigo = id;
	}

	/**
	 * Same field as getNombre; setName writes nombre too.
	 */
	public String getName() {
		return nombre;
	}

	public void setName(String name) {
		this.nombre = name;
	}

	/**
	 * Shares valorUnitario with getValorUnitario and setValorUnitario.
	 */
	public float getUnitValue() {
		return valorUnitario;
	}

	public void setUnitValue(float unitValue) {
		this.valorUnitario = unitValue;
	}

	public float getIva() {
		return iva;
	}

	public void setIva(float iva) {
		this.iva = iva;
	}

	/**
	 * Supplier id and proveedor are one field, so either setter overwrites the other's value.
	 */
	public String getSupplierId() {
		return proveedor;
	}

	public void setSupplierId(String supplierId) {
		this.proveedor = supplierId;
	}

	/**
	 * Reads inventario, which is distinct from inventarioCliente.
	 */
	public float getInventary() {
		return inventario;
	}

	public void setInventary(float inventary) {
		this.inventario = inventary;
	}

	/**
	 * Same field as getCodigoBarras.
	 */
	public String getBarCode() {
		return codigoBarras;
	}

	public void setBarCode(String barCode) {
		this.codigoBarras = barCode;
	}

	/**
	 * Same field as getPromocionar.
	 */
	public String getPromote() {
		return promocionar;
	}

	public void setPromote(String promote) {
		this.promocionar = promote;
	}

	public String getMix() {
		return mix;
	}

	public void setMix(String mix) {
		this.mix = mix;
	}

	/**
	 * Same field as getFamiliaMix; mix itself is a separate field with no Spanish-named alias.
	 */
	public String getMixFamily() {
		return familiaMix;
	}

	public void setMixFamily(String mixFamily) {
		this.familiaMix = mixFamily;
	}

	/**
	 * Returns acumuladoCantidad, the same value as getAcumuladoCantidad.
	 */
	public String getCantidad() {
		return acumuladoCantidad;
	}

	public void setCantidad(String cantidad) {
		this.acumuladoCantidad = cantidad;
	}

	/**
	 * Reads acumuladoCambio, shared with getAcumuladoCambio.
	 */
	public String getCambio() {
		return acumuladoCambio;
	}

	public void setCambio(String cambio) {
		this.acumuladoCambio = cambio;
	}

	/**
	 * Reads acumuladoPorcentajeCambio, shared with its acumulado accessors.
	 */
	public String getPorcentajeCambio() {
		return acumuladoPorcentajeCambio;
	}

	public void setPorcentajeCambio(String porcentajeCambio) {
		this.acumuladoPorcentajeCambio = porcentajeCambio;
	}

	/**
	 * Reads acumuladoVenta, shared with getAcumuladoVenta.
	 */
	public String getVenta() {
		return acumuladoVenta;
	}

	public void setVenta(String venta) {
		this.acumuladoVenta = venta;
	}

	/**
	 * Returns the string acumuladoNumerica, not the int numerica.
	 */
	public String getNumericaS() {
		return acumuladoNumerica;
	}

	public void setNumericaS(String numericaS) {
		this.acumuladoNumerica = numericaS;
	}


	
	/**
	 * Shows only the code from getId, so code 45 gives "Product: Id = [45] ", and a null code
	 * prints as null.
	 */
	@Override
	public String toString() {
		return "Product: Id = [" + this.getId() + "] ";
	}
}
