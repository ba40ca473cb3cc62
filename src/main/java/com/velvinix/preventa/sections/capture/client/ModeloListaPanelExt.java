package com.velvinix.preventa.sections.capture.client;

/**
 * Fila del panel lateral que pinta ModeloAdaptadorExt: un encabezado (solo titulo) o una opcion con
 * icono (-1 = sin icono), titulo y contadores.
 */
public class ModeloListaPanelExt {

    private int icono;
    private String titulo;
    private String contador;
    private String contador2;
    private boolean encabezado;

    /**
     * Fila de encabezado.
     */
    public ModeloListaPanelExt(String titulo) {
        this(-1, titulo, null, null);
        this.encabezado = true;
    }

    /**
     * Fila de opcion.
     */
    public ModeloListaPanelExt(int icono, String titulo, String contador, String contador2) {
        this.icono = icono;
        this.titulo = titulo;
        this.contador = contador;
        this.contador2 = contador2;
        this.encabezado = false;
    }

    public int getIcono() {
        return icono;
    }

    public String getTitulo() {
        return titulo;
    }

    public boolean isEncabezado() {
        return encabezado;
    }
}
