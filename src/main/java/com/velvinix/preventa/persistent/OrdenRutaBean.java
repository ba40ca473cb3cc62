package com.velvinix.preventa.persistent;

/**
 * One client of a learnt route order (ORDENRUTA).
 */
public class OrdenRutaBean {

    private String zona;
    private String orden;
    private String dia;
    private String cliente;
    private String enviado;

    public String getZona() {
        return zona;
    }

    public void setZona(String zona) {
        this.zona = zona;
    }

    public String getOrden() {
        return orden;
    }

    public void setOrden(String orden) {
        this.orden = orden;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public void setEnviado(String enviado) {
        this.enviado = enviado;
    }
}
