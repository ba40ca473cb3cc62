/*
 * Plain holder for one categorias row, exposing its codigo and nombre fields through the
 * categoriasId and categoriasNombre accessors.
 */
package com.velvinix.preventa.persistent;

public class CategoriaBean {
    private String codigo;
    private String nombre;

    public String getCategoriasId() {
        return codigo;
    }

    public void setCategoriasId(String categoriasId) {
        this.codigo = categoriasId;
    }

    public String getCategoriasNombre() {
        return nombre;
    }

    public void setCategoriasNombre(String categoriasName) {
        this.nombre = categoriasName;
    }


}
