package com.velvinix.preventa.persistent;

/**
 * Identity document type (TIPO_DOCUMENTO). getId/setId read and write codigo; orden is the tipo column.
 */
public class TipoDocumentoBean {

    private String codigo;
    private String nombre;
    private String orden;

    public String getId() {
        return codigo;
    }

    public void setId(String id) {
        this.codigo = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getOrden() {
        return orden;
    }

    public void setOrden(String orden) {
        this.orden = orden;
    }
}
