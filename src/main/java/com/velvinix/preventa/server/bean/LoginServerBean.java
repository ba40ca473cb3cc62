/*
 * Holds five boolean flags and six String fields behind plain getters and setters, with no checks
 * or derived values. The message field has two setters, setMessage and setMensaje, which both
 * assign it, so either can be used and the last call wins.
 */
package com.velvinix.preventa.server.bean;

public class LoginServerBean {

  private boolean success = false;

  private String message = null;

  private String fechaActual = null;

  private String fechaEntrega = null;

  private boolean errorBloqueo = false;

  /**
   * String fields start null, so their getters return null for any value that was not set.
   */
  private String url = null;

  private String urlHistoricos = null;

  private boolean finalizo = false;

  /**
   * Kept as text, so no time parsing or time-zone handling happens in this class.
   */
  private String horaReal = null;
  
  /**
   * Starts true, as does finalizadoDiaAnterior, while every other flag starts false, so a fresh
   * instance reports these two as set.
   */
  private boolean aceptarFechaHora = true;
  
  private boolean finalizadoDiaAnterior = true;
  
  
  public boolean isFinalizadoDiaAnterior() {
    return finalizadoDiaAnterior;
  }

  public void setFinalizadoDiaAnterior(boolean finalizadoDiaAnterior) {
    this.finalizadoDiaAnterior = finalizadoDiaAnterior;
  }

  public boolean isAceptarFechaHora() {
    return aceptarFechaHora;
  }

  public void setAceptarFechaHora(boolean aceptarFechaHora) {
    this.aceptarFechaHora = aceptarFechaHora;
  }

  public String getHoraReal() {
    return horaReal;
  }

  public void setHoraReal(String horaReal) {
    this.horaReal = horaReal;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * Separate from finalizadoDiaAnterior; setting one leaves the other untouched.
   */
  public boolean isFinalizo() {
    return finalizo;
  }

  public void setFinalizo(boolean finalizo) {
    this.finalizo = finalizo;
  }

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public String getMessage() {
    return message;
  }

  public void setMensaje(String message) {
    this.message = message;
  }

  public String getFechaActual() {
    return fechaActual;
  }

  public void setFechaActual(String fechaActual) {
    this.fechaActual = fechaActual;
  }

  public String getFechaEntrega() {
    return fechaEntrega;
  }

  public void setFechaEntrega(String fechaEntrega) {
    this.fechaEntrega = fechaEntrega;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUrlHistoricos() {
    return urlHistoricos;
  }

  public void setUrlHistoricos(String urlHistoricos) {
    this.urlHistoricos = urlHistoricos;
  }

  public boolean isErrorBloqueo() {
    return errorBloqueo;
  }

  public void setErrorBloqueo(boolean errorBloqueo) {
    this.errorBloqueo = errorBloqueo;
  }

}
