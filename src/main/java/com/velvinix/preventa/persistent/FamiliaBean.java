package com.velvinix.preventa.persistent;

/**
 * Product family (familia). getId/setId read and write codigo.
 */
public class FamiliaBean {

    private String codigo;
    private String nombre;
    private String categoria;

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

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }
}
