package com.velvinix.preventa.persistent;

/**
 * DANE sector (sector_dane). The SectDane accessors read and write codigo and nombre.
 */
public class SectorDaneBean {

    private String codigo;
    private String nombre;

    public String getSectDaneId() {
        return codigo;
    }

    public void setSectDaneId(String sectDaneId) {
        this.codigo = sectDaneId;
    }

    public String getNombre() {
        return nombre;
    }

    public String getSectDaneNombre() {
        return nombre;
    }

    public void setSectDaneNombre(String sectDaneNombre) {
        this.nombre = sectDaneNombre;
    }
}
