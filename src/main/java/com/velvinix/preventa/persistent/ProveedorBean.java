/*
 * Holds a supplier's code, name and budget figures as plain strings, with no conversion or
 * validation. Several accessor pairs read and write the same field under different names: codigo
 * and ProveedorId, nombre and ProveedorNombre, presupuestoVenta and Venta, presupuestoCambio and
 * Cambio, localVenta and VentaLocal, localCambio and CambioLocal, localPorcentaje and Porcentaje.
 * A value set through one name is seen through its alias.
 */
package com.velvinix.preventa.persistent;

public class ProveedorBean {
    private String codigo;
    private String nombre;
    private String presupuestoVenta;
    private String presupuestoCambio;
    private String localVenta;
    private String localCambio;
    private String localPorcentaje;
    /**
     * Read and written by both the PresupuestoAsignado and the PresupuetoAsignado accessor pairs.
     */
    private String presupuetoAsignado;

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

    public String getPresupuestoVenta() {
        return presupuestoVenta;
    }

    public void setPresupuestoVenta(String presupuestoVenta) {
        this.presupuestoVenta = presupuestoVenta;
    }

    public String getPresupuestoCambio() {
        return presupuestoCambio;
    }

    public void setPresupuestoCambio(String presupuestoCambio) {
        this.presupuestoCambio = presupuestoCambio;
    }

    public String getLocalVenta() {
        return localVenta;
    }

    public void setLocalVenta(String localVenta) {
        this.localVenta = localVenta;
    }

    public String getLocalCambio() {
        return localCambio;
    }

    public void setLocalCambio(String localCambio) {
        this.localCambio = localCambio;
    }

    public String getLocalPorcentaje() {
        return localPorcentaje;
    }

    public void setLocalPorcentaje(String localPorcentaje) {
        this.localPorcentaje = localPorcentaje;
    }

    /**
     * Alias of getCodigo; both read the same field.
     */
    public String getProveedorId() {
        return codigo;
    }

    public void setProveedorId(String categoriasId) {
        this.codigo = categoriasId;
    }

    public String getProveedorNombre() {
        return nombre;
    }

    public void setProveedorNombre(String categoriasName) {
        this.nombre = categoriasName;
    }

    /**
     * This pair and the PresupuetoAsignado pair below share one field, so either setter changes
     * what both getters return.
     */
    public String getPresupuestoAsignado() {
        return presupuetoAsignado;
    }

    public void setPresupuestoAsignado(String presupuestoAsignado) {
        this.presupuetoAsignado = presupuestoAsignado;
    }


    public String getPresupuetoAsignado() {
        return presupuetoAsignado;
    }

    public void setPresupuetoAsignado(String presupuetoAsignado) {
        this.presupuetoAsignado = presupuetoAsignado;
    }

    /**
     * Alias of getPresupuestoVenta; the later accessors in this class likewise mirror the budget
     * and local fields above.
     */
    public String getVenta() {
        return presupuestoVenta;
    }

    public void setVenta(String venta) {
        this.presupuestoVenta = venta;
    }

    public String getCambio() {
        return presupuestoCambio;
    }

    public void setCambio(String cambio) {
        this.presupuestoCambio = cambio;
    }

    public String getVentaLocal() {
        return localVenta;
    }

    public void setVentaLocal(String ventaLocal) {
        this.localVenta = ventaLocal;
    }

    public String getCambioLocal() {
        return localCambio;
    }

    public void setCambioLocal(String cambioLocal) {
        this.localCambio = cambioLocal;
    }

    public String getPorcentaje() {
        return localPorcentaje;
    }

    public void setPorcentaje(String porcentaje) {
        this.localPorcentaje = porcentaje;
    }

}
