package com.velvinix.preventa.persistent;

/**
 * Product group (grupo_producto). The Agrupacion accessors read and write codigo and nombre; familiaId is familia_codigo.
 */
public class GrupoProductoBean {

    private String codigo;
    private String nombre;
    private String familiaId;

    public String getAgrupacionId() {
        return codigo;
    }

    public void setAgrupacionId(String agrupacionId) {
        this.codigo = agrupacionId;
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
