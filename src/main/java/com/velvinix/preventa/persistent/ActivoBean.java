package com.velvinix.preventa.persistent;

/**
 * A client's asset (activo).
 */
public class ActivoBean {

    private String idCliente;
    private String tipo;
    private String placa;
    private String marca;
    private String serie;
    private String codigo;
    private String nombre;

    public ActivoBean() {
    }

    public ActivoBean(String tipo, String placa, String marca, String serie, String codigo, String nombre,
            String idCliente) {
        this.tipo = tipo;
        this.placa = placa;
        this.marca = marca;
        this.serie = serie;
        this.codigo = codigo;
        this.nombre = nombre;
        this.idCliente = idCliente;
    }

    public String getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(String idCliente) {
        this.idCliente = idCliente;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
