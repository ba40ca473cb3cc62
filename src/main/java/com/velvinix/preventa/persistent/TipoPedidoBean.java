package com.velvinix.preventa.persistent;

/**
 * Order type (tipo_pedido). The TipoPedido accessors read and write codigo and nombre.
 */
public class TipoPedidoBean {

    private Integer codigo;
    private String nombre;

    public Integer getCodigo() {
        return codigo;
    }

    public Integer getTipoPedidoId() {
        return codigo;
    }

    public void setTipoPedidoId(Integer tipoPedidoId) {
        this.codigo = tipoPedidoId;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTipoPedidoNombre() {
        return nombre;
    }

    public void setTipoPedidoNombre(String tipoPedidoNombre) {
        this.nombre = tipoPedidoNombre;
    }

    /**
     * Shown as the text of the order type spinners.
     */
    @Override
    public String toString() {
        return nombre;
    }
}
