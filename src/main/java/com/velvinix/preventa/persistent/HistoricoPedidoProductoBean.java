package com.velvinix.preventa.persistent;

/**
 * A product line of a past order (HISTORICO_PEDIDO_PRODUCTO, history database). fechaTran is not a column.
 */
public class HistoricoPedidoProductoBean {

    private String codigoPedido;
    private String codigoProducto;
    private String cantidad;
    private String cambios;
    private String nombreProducto;
    private String fechaTran;

    public String getCodigoPedido() {
        return codigoPedido;
    }

    public void setCodigoPedido(String codigoPedido) {
        this.codigoPedido = codigoPedido;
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

    public String getCambios() {
        return cambios;
    }

    public void setCambios(String cambios) {
        this.cambios = cambios;
    }

    public String getNombreProducto() {
        return nombreProducto;
    }

    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }

    public void setFechaTran(String fechaTran) {
        this.fechaTran = fechaTran;
    }
}
