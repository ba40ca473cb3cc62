package com.velvinix.preventa.persistent;

/**
 * Client typology (tipologia). The Tipologia accessors read and write codigo, nombre and orden.
 */
public class TipologiaBean {

    private String codigo;
    private String nombre;
    private String orden;

    public String getTipologiaId() {
        return codigo;
    }

    public void setTipologiaId(String tipologiaId) {
        this.codigo = tipologiaId;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTipologiaNombre() {
        return nombre;
    }

    public void setTipologiaNombre(String tipologiaNombre) {
        this.nombre = tipologiaNombre;
    }

    public String getTipologiaOrden() {
        return orden;
    }

    public void setTipologiaOrden(String tipologiaOrden) {
        this.orden = tipologiaOrden;
    }
}
