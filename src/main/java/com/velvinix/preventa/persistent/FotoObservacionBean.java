package com.velvinix.preventa.persistent;

/**
 * An evidence observation text (observacion, evidence database).
 */
public class FotoObservacionBean {

    private String codigo;
    private String zona;
    private String cliente;
    private String clase;
    private String guardado;
    private String enviado;
    private String texto;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getZona() {
        return zona;
    }

    public void setZona(String zona) {
        this.zona = zona;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getClase() {
        return clase;
    }

    public void setClase(String clase) {
        this.clase = clase;
    }

    public String getGuardado() {
        return guardado;
    }

    public void setGuardado(String guardado) {
        this.guardado = guardado;
    }

    public String getEnviado() {
        return enviado;
    }

    public void setEnviado(String enviado) {
        this.enviado = enviado;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }
}
