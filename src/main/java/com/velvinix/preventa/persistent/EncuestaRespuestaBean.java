/*
 * Carries one client's answer to one survey question, with the coordinates recorded for it. Each
 * code is reachable through two accessor pairs that share a field, so either name reads and writes
 * the same value.
 */
package com.velvinix.preventa.persistent;

public class EncuestaRespuestaBean {
    private String clienteCodigo;
    private String encuestaCodigo;
    /**
     * Coordinates are kept as strings, exactly as stored and read back, with no numeric parsing.
     */
    private String latitud;
    private String longitud;
    private String preguntaCodigo;
    private String opcion;

    /**
     * Shares clienteCodigo with getClienteCodigo and setClienteCodigo; setting through one pair
     * changes what the other returns.
     */
    public String getIdCliente() {
        return clienteCodigo;
    }

    public void setIdCliente(String idCliente) {
        this.clienteCodigo = idCliente;
    }

    /**
     * Shares encuestaCodigo with getEncuestaCodigo and setEncuestaCodigo.
     */
    public String getEncuesta() {
        return encuestaCodigo;
    }

    public void setEncuesta(String encuesta) {
        this.encuestaCodigo = encuesta;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    /**
     * Shares preguntaCodigo with getPreguntaCodigo and setPreguntaCodigo.
     */
    public String getPregunta() {
        return preguntaCodigo;
    }

    public void setPregunta(String pregunta) {
        this.preguntaCodigo = pregunta;
    }

    /**
     * The chosen option as a single string; the manager treats the exact value -1 as not to be
     * sent.
     */
    public String getOpcion() {
        return opcion;
    }

    public void setOpcion(String opcion) {
        this.opcion = opcion;
    }

    public String getClienteCodigo() {
        return clienteCodigo;
    }

    public void setClienteCodigo(String clienteCodigo) {
        this.clienteCodigo = clienteCodigo;
    }

    public String getEncuestaCodigo() {
        return encuestaCodigo;
    }

    public void setEncuestaCodigo(String encuestaCodigo) {
        this.encuestaCodigo = encuestaCodigo;
    }

    public String getPreguntaCodigo() {
        return preguntaCodigo;
    }

    public void setPreguntaCodigo(String preguntaCodigo) {
        this.preguntaCodigo = preguntaCodigo;
    }

}
