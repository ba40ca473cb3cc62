package com.velvinix.preventa.persistent;

/**
 * Suggested discount of a product for a client (descuento_sugerido).
 */
public class DescuentoSugeridoBean {

    private String codigoProducto;
    private String codigoCliente;
    private float valorDescuento;

    public String getCodigoProducto() {
        return codigoProducto;
    }

    public void setCodigoProducto(String codigoProducto) {
        this.codigoProducto = codigoProducto;
    }

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public float getValorDescuento() {
        return valorDescuento;
    }

    public void setValorDescuento(float valorDescuento) {
        this.valorDescuento = valorDescuento;
    }
}
