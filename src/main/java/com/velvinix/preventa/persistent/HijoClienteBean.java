package com.velvinix.preventa.persistent;

/**
 * A client's child (hijo_cliente). setCodigoCliente is the same field as setIdCliente.
 */
public class HijoClienteBean {

    private String idCliente;
    private String nombre;
    private String fechaNacimiento;

    public HijoClienteBean() {
    }

    public HijoClienteBean(String nombre, String fechaNacimiento, String idCliente) {
        this.nombre = nombre;
        this.fechaNacimiento = fechaNacimiento;
        this.idCliente = idCliente;
    }

    public String getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(String idCliente) {
        this.idCliente = idCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.idCliente = codigoCliente;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getFechaNacimiento() {
        return fechaNacimiento;
    }

    public void setFechaNacimiento(String fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }
}
