/*
 * Carries a product's code, name, unit value, iva, supplier, inventory and barcode alongside
 * promotion, mix, per-client and accumulated figures, all as plain mutable fields. Many fields
 * have two accessor pairs, a Spanish one and an English or shortened one, that read and write the
 * same field, so a value set through one is seen through the other. Only getFaltante does any work
 * beyond plain assignment or return: it turns a null value into "0".
 */
package com.velvinix.preventa.persistent;

import java.util.HashMap;

public class ProductBean {

    /**
     * codigo is also exposed as getId/setId, and toString prints it.
     */
    private String codigo;
    private String nombre;
    /**
     * Shared with getUnitValue/setUnitValue.
     */
    private float valorUnitario;
    private float iva;
    private String proveedor;
    private float exchange;
    /**
     * Shared with getInventary/setInventary.
     */
    private float inventario;
    private float amount;
    private float quality;
    private String codigoBarras;
    private String promocionar;
    private String mix;
    private String familiaMix;
    /**
     * The acumulado* amounts are kept as strings, so any arithmetic on them needs a parse by the
     * caller. Each also has a short alias pair further down.
     */
    private String acumuladoCantidad;
    private String acumuladoCambio;
    private String acumuladoPorcentajeCambio;
    private String acumuladoVenta;
    private String acumuladoNumerica;
    /**
     * numerica is a separate int; getNumericaS does not read it but reads acumuladoNumerica.
     */
    private int numerica;
    /**
     * faltante may stay null until it is read; getFaltante then replaces null with "0".
     */
    private String faltante;
    private float inventarioCliente;
    private int promo;
    private int clientes;
    private String clientId;
    private String zona;
    private float valorMinimo;
    private float valorMaximo;
    private String solicitarCodigo;
    private float descuentoSugerido;
    private float solicitado;
    /**
     * Starts null and stays null unless setClientesCod is called, so callers of getClientesCod
     * must handle null. The setter stores the caller's map itself, so later changes to that map
     * show here.
     */
    private HashMap<String, String> clientesCod = null;



    public String getFaltante() {
        // The default is written back into the field, so after the first read the field itself
        // holds "0" and is no longer null.
        faltante = faltante == null ? "0" : faltante;
        return faltante;
    }

    public void setFaltante(String faltante) {
        this.faltante = faltante;
    }

    public String getSolicitarCodigo() {
        return solicitarCodigo;
    }

    public void setSolicitarCodigo(String solicitarCodigo) {
        this.solicitarCodigo = solicitarCodigo;
    }

    public float getValorMinimo() {
        return valorMinimo;
    }

    public void setValorMinimo(float valorMinimo) {
        this.valorMinimo = valorMinimo;
    }

    public float getValorMaximo() {
        return valorMaximo;
    }

    public void setValorMaximo(float valorMaximo) {
        this.valorMaximo = valorMaximo;
    }

    public float getDescuentoSugerido() {
        return descuentoSugerido;
    }

    public void setDescuentoSugerido(float descuentoSugerido) {
        this.descuentoSugerido = descuentoSugerido;
    }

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
     * Reads the same field as getCodigo; setId further down is the matching writer.
     */
    public String getId() {
        return codigo;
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

    /**
     * Same field as getId/setId, so the two pairs are interchangeable.
     */
    public String getCodigo() {
        return codigo;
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

    /**
     * Shared with getPromote/setPromote.
     */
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

    /**
     * The same field is also read and written by getCantidad/setCantidad.
     */
    public String getAcumuladoCantidad() {
        return acumuladoCantidad;
    }

    public void setAcumuladoCantidad(String acumuladoCantidad){
        this.acumuladoCantidad = acumuladoCantidad;
    }

    public String getAcumuladoCambio() {
        return acumuladoCambio;
    }

    public void setAcumuladoCambio(String acumuladoCambio){
        this.acumuladoCambio = acumuladoCambio;
    }

    public String getAcumuladoPorcentajeCambio() {
        return acumuladoPorcentajeCambio;
    }

    public void setAcumuladoPorcentajeCambio(String acumuladoPorcentajeCambio){
        this.acumuladoPorcentajeCambio = acumuladoPorcentajeCambio;
    }

    public String getAcumuladoVenta() {
        return acumuladoVenta;
    }

    public void setAcumuladoVenta(String acumuladoVenta){
        this.acumuladoVenta = acumuladoVenta;
    }

    public String getAcumuladoNumerica() {
        return acumuladoNumerica;
    }

    public void setAcumuladoNumerica(String acumuladoNumerica){
        this.acumuladoNumerica = acumuladoNumerica;
    }


    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /**
     * May return null, since the field has no default.
     */
    public HashMap<String, String> getClientesCod() {
        return clientesCod;
    }

    public void setClientesCod(HashMap<String, String> clientesCod) {
        this.clientesCod = clientesCod;
    }

    public int getClientes() {
        return clientes;
    }

    public void setClientes(int clientes) {
        this.clientes = clientes;
    }

    /**
     * Writes codigo, the same field as setCodigo.
     */
    public void setId(String id) {
        this.codigo = id;
    }

    /**
     * Most accessors from here down are English aliases of fields declared above: name for nombre,
     * unitValue for valorUnitario, supplierId for proveedor, inventary for inventario, barCode for
     * codigoBarras, promote for promocionar and mixFamily for familiaMix.
     */
    public String getName() {
        return nombre;
    }

    public void setName(String name) {
        this.nombre = name;
    }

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

    public String getSupplierId() {
        return proveedor;
    }

    public void setSupplierId(String supplierId) {
        this.proveedor = supplierId;
    }

    public float getInventary() {
        return inventario;
    }

    public void setInventary(float inventary) {
        this.inventario = inventary;
    }

    public String getBarCode() {
        return codigoBarras;
    }

    public void setBarCode(String barCode) {
        this.codigoBarras = barCode;
    }

    public String getPromote() {
        return promocionar;
    }

    public void setPromote(String promote) {
        this.promocionar = promote;
    }

    /**
     * mix has only this one accessor pair and is a separate field from familiaMix.
     */
    public String getMix() {
        return mix;
    }

    public void setMix(String mix) {
        this.mix = mix;
    }

    public String getMixFamily() {
        return familiaMix;
    }

    public void setMixFamily(String mixFamily) {
        this.familiaMix = mixFamily;
    }

    /**
     * cantidad, cambio, porcentajeCambio, venta and numericaS alias the acumulado* string fields
     * rather than holding separate values.
     */
    public String getCantidad() {
        return acumuladoCantidad;
    }

    public void setCantidad(String cantidad){
        this.acumuladoCantidad = cantidad;
    }

    public String getCambio() {
        return acumuladoCambio;
    }

    public void setCambio(String cambio){
        this.acumuladoCambio = cambio;
    }

    public String getPorcentajeCambio() {
        return acumuladoPorcentajeCambio;
    }

    public void setPorcentajeCambio(String porcentajeCambio){
        this.acumuladoPorcentajeCambio = porcentajeCambio;
    }

    public String getVenta() {
        return acumuladoVenta;
    }

    public void setVenta(String venta){
        this.acumuladoVenta = venta;
    }

    /**
     * Returns acumuladoNumerica, a String, not the int numerica.
     */
    public String getNumericaS() {
        return acumuladoNumerica;
    }

    public void setNumericaS(String numericaS){
        this.acumuladoNumerica = numericaS;
    }

    @Override
    public String toString() {
        // Shows only the code, so two products with the same code print alike, whatever their
        // other fields hold.
        return "Product: Id = [" + this.getId() + "] " ;
    }

    /**
     * solicitado is a float that defaults to 0 and has only this accessor pair.
     */
    public float getSolicitado() {
        return solicitado;
    }

    public void setSolicitado(float solicitado) {
        this.solicitado = solicitado;
    }
}
