/*
 * Holds a convencion value and its direccion, filled from and written to the convencion table by
 * ConvencionBeanDBManager.
 */
package com.velvinix.preventa.persistent;

public class ConvencionBean {

    private String convencion;
    private String direccion;

    public String getConvencion() {
        return convencion;
    }

    public void setConvencion(String convencion) {
        this.convencion = convencion;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }
}
