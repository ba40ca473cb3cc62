package com.velvinix.preventa.persistent;

/**
 * A product requested by a client for a later visit (solicitud).
 */
public class SolicitudBean {

    private String codigoCliente;
    private String codigoProducto;
    private String cantidad;
    private String fechaSolicitud;
    private String fechaSigVisita;

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public String getCodigoProducto() {
        return codigoProducto;
    }

    public void setCodigoProducto(String codigoProducto) {
        this.codigoProducto = codigoProducto;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public String getFechaSolicitud() {
        return fechaSolicitud;
    }

    public void setFechaSolicitud(String fechaSolicitud) {
        this.fechaSolicitud = fechaSolicitud;
    }

    public String getFechaSigVisita() {
        return fechaSigVisita;
    }

    public void setFechaSigVisita(String fechaSigVisita) {
        this.fechaSigVisita = fechaSigVisita;
    }
}
