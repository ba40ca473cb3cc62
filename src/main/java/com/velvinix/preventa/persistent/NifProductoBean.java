/*
 * Holds one nif_producto row as five string fields, with no defaults and no checks, so any field
 * left unset stays null; NifProductoBeanDBManager fills and reads it by column position.
 */
package com.velvinix.preventa.persistent;

public class NifProductoBean {

    private String codigoProducto;
    /**
     * NifProductoBeanDBManager reports this column as its id field, while codigoProducto is its
     * label field.
     */
    private String codigoNif;
    private String numeroOrden;
    private String bodega;
    private String estado;

    public String getCodigoProducto() {
        return codigoProducto;
    }

    public void setCodigoProducto(String codigoProducto) {
        this.codigoProducto = codigoProducto;
    }

    public String getCodigoNif() {
        return codigoNif;
    }

    public void setCodigoNif(String codigoNif) {
        this.codigoNif = codigoNif;
    }

    public String getNumeroOrden() {
        return numeroOrden;
    }

    public void setNumeroOrden(String numeroOrden) {
        this.numeroOrden = numeroOrden;
    }

    public String getBodega() {
        return bodega;
    }

    public void setBodega(String bodega) {
        this.bodega = bodega;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }
}
