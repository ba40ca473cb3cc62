/*
 * Holds a success flag, a message, a loaded flag and a ProveedorBean list as plain fields with
 * getters and setters and no other logic.
 */
package com.velvinix.preventa.server.bean;

import com.velvinix.preventa.persistent.ProveedorBean;

import java.util.List;

public class BudgetServerBean {

  private boolean success = false;

  private String message = null;

  /**
   * Defaults to true, while success defaults to false.
   */
  private boolean loaded = true;

  private List<ProveedorBean> proveedor = null;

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
   * Sets the field that getMessage returns.
   */
  public void setMensaje(String message) {
    this.message = message;
  }

  public List<ProveedorBean> getProveedor() {
    return proveedor;
  }

  public void setProveedor(List<ProveedorBean> proveedor) {
    this.proveedor = proveedor;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

}
