/*
 * Holds a report result as a success flag, a message and eight String fields, each with a plain
 * getter and setter and no checks or conversion. Every String starts null and success starts
 * false, so a reader must expect null for any value that was never set.
 */
package com.velvinix.preventa.server.bean;

public class DayServerReportServerBean
{

  private boolean success = false;

  private String message = null;

  /**
   * Stored as a String like every other figure in this class, so no numeric formatting or parsing
   * happens here.
   */
  private String pedidos = null;

  private String clientesP = null;

  private String clientesNP = null;

  private String pedidosPosf = null;

  private String ventaPosf = null;

  private String clientesN = null;

  /**
   * valorVenta and valorVentaReg are separate fields, and no link between them is kept.
   */
  private String valorVenta = null;

  private String valorVentaReg = null;

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public String getMessage() {
    return message;
  }

  /**
   * Sets the field read by getMessage; the class has no setMessage.
   */
  public void setMensaje(String message) {
    this.message = message;
  }

  public String getPedidos() {
    return pedidos;
  }

  public void setPedidos(String pedidos) {
    this.pedidos = pedidos;
  }

  public String getClientesP() {
    return clientesP;
  }

  public void setClientesP(String clientesP) {
    this.clientesP = clientesP;
  }

  public String getClientesNP() {
    return clientesNP;
  }

  public void setClientesNP(String clientesNP) {
    this.clientesNP = clientesNP;
  }

  public String getPedidosPosf() {
    return pedidosPosf;
  }

  public void setPedidosPosf(String pedidosPosf) {
    this.pedidosPosf = pedidosPosf;
  }

  public String getVentaPosf() {
    return ventaPosf;
  }

  public void setVentaPosf(String ventaPosf) {
    this.ventaPosf = ventaPosf;
  }

  public String getClientesN() {
    return clientesN;
  }

  public void setClientesN(String clientesN) {
    this.clientesN = clientesN;
  }

  public String getValorVenta() {
    return valorVenta;
  }

  public void setValorVenta(String valorVenta) {
    this.valorVenta = valorVenta;
  }

  public String getValorVentaReg() {
    return valorVentaReg;
  }

  public void setValorVentaReg(String valorVentaReg) {
    this.valorVentaReg = valorVentaReg;
  }

}
