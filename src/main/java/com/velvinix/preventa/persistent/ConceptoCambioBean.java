package com.velvinix.preventa.persistent;

/**
 * Exchange reason (concepto_cambio). The ConceptoCambio accessors read and write codigo and nombre.
 */
public class ConceptoCambioBean {

    private String codigo;
    private String nombre;

    public String getCodigo() {
        return codigo;
    }

    public String getConceptoCambioId() {
        return codigo;
    }

    public void setConceptoCambioId(String conceptoCambioId) {
        this.codigo = conceptoCambioId;
    }

    public String getNombre() {
        return nombre;
    }

    public String getConceptoCambioNombre() {
        return nombre;
    }

    public void setConceptoCambioNombre(String conceptoCambioNombre) {
        this.nombre = conceptoCambioNombre;
    }
}
