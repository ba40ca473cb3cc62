package com.velvinix.preventa.persistent;

/**
 * Sales of one past day (historico_ventas).
 */
public class HistoricoVentasBean {

    private String fecha;
    private String pedido;
    private String eficiencia;
    private String efectividad;
    private String valor;

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getPedido() {
        return pedido;
    }

    public void setPedido(String pedido) {
        this.pedido = pedido;
    }

    public String getEficiencia() {
        return eficiencia;
    }

    public void setEficiencia(String eficiencia) {
        this.eficiencia = eficiencia;
    }

    public String getEfectividad() {
        return efectividad;
    }

    public void setEfectividad(String efectividad) {
        this.efectividad = efectividad;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
