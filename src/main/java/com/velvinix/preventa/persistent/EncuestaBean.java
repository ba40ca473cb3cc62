/*
 * Holds one survey question as read from or written to storage: the survey and question codes, the
 * answer type, the question text and its answer options. Options live in memory as an array but
 * cross the storage boundary as one string, which Util converts in both directions.
 */
package com.velvinix.preventa.persistent;

import com.velvinix.preventa.utils.Util;

public class EncuestaBean {
    private String encuestaCodigo;
    private String preguntaCodigo;
    private String tipoRespuesta;
    private String texto;
    /**
     * Answer options kept as an array; getOpcionString and setOpcion(String) convert to and from
     * the single-string form used for storage.
     */
    private String[] opcion;

    public String getPreguntaId() {
        return preguntaCodigo;
    }

    public void setPreguntaId(String preguntaId) {
        this.preguntaCodigo = preguntaId;
    }

    public String getTipoRta() {
        return tipoRespuesta;
    }

    public void setTipoRta(String tipoRta) {
        this.tipoRespuesta = tipoRta;
    }

    public String  getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String[]  getOpcion() {
        return opcion;
    }
    public String getOpcionString() {

        // Delegates to Util, so the stored format is whatever Util's converter produces;
        // setOpcion(String) must use the matching inverse.
        return Util.array2StringConverter(opcion);
    }
    public void setOpcion(String op) {
        // Used when loading from a cursor: the stored string is split back into the options array.
        this.opcion = Util.string2ArrayConverter(op);
    }

    public void setOpcion(String[] opcion) {
        this.opcion = opcion;
    }

    public String getEncuestaId() {
        return encuestaCodigo;
    }

    public void setEncuestaId(String encuestaId) {
        this.encuestaCodigo = encuestaId;
    }
}
