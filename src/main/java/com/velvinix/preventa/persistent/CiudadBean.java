/*
 * Plain holder for one ciudad row, exposing its codigo and nombre fields through the ciudadId and
 * ciudadNombre accessors.
 */
package com.velvinix.preventa.persistent;

public class CiudadBean {

    private String codigo;
    private String nombre;

    public String getCiudadId() {
        return codigo;
    }

    public void setCiudadId(String ciudadId) {
        this.codigo = ciudadId;
    }

    public String getCiudadNombre() {
        return nombre;
    }

    public void setCiudadNombre(String ciudadName) {
        this.nombre = ciudadName;
    }


}
