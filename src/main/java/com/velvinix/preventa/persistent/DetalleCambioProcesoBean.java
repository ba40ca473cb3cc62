package com.velvinix.preventa.persistent;

/**
 * An exchange line of the order in progress (detalle_cambio_proceso).
 */
public class DetalleCambioProcesoBean {

    private String producto;
    private String cliente;
    private String tipo;
    private String cantidad;

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }
}
