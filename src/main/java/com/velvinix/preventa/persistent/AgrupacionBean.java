package com.velvinix.preventa.persistent;

/**
 * Grouping (agrupacion). The Agrupacion accessors read and write codigo and nombre; familiaId is the orden column.
 */
public class AgrupacionBean {

    private String codigo;
    private String nombre;
    private String familiaId;

    public String getCodigo() {
        return codigo;
    }

    public String getAgrupacionId() {
        return codigo;
    }

    public void setAgrupacionId(String agrupacionId) {
        this.codigo = agrupacionId;
    }

    public String getNombre() {
        return nombre;
    }

    public String getAgrupacionNombre() {
        return nombre;
    }

    public void setAgrupacionNombre(String agrupacionNombre) {
        this.nombre = agrupacionNombre;
    }

    public String getFamiliaId() {
        return familiaId;
    }

    public void setFamiliaId(String familiaId) {
        this.familiaId = familiaId;
    }
}
