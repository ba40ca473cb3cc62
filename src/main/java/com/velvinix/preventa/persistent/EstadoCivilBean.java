package com.velvinix.preventa.persistent;

/**
 * Marital status (estado_civil). The EstadoCivil accessors read and write codigo and nombre.
 */
public class EstadoCivilBean {

    private String codigo;
    private String nombre;

    public String getEstadoCivilId() {
        return codigo;
    }

    public void setEstadoCivilId(String estadoCivilId) {
        this.codigo = estadoCivilId;
    }

    public String getNombre() {
        return nombre;
    }

    public String getEstadoCivilNombre() {
        return nombre;
    }

    public void setEstadoCivilNombre(String estadoCivilNombre) {
        this.nombre = estadoCivilNombre;
    }
}
