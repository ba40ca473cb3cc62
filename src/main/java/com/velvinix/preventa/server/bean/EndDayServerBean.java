/*
 * Gathers a list of ClientOrderBean, four int counters, a double total, a success flag and a
 * message. Every member is a plain getter or setter, and nothing is computed or checked. The
 * counters are therefore never compared with one another or with the list size.
 */
package com.velvinix.preventa.server.bean;

import com.velvinix.preventa.persistent.ClientOrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase bean que se usa para el response del servicio de final de dia.
 */
public class EndDayServerBean
{

  /**
   * Unlike the other fields, it has no initializer, so getMissingOrder returns null until
   * setMissingOrder is called.
   */
  private List<ClientOrderBean> missingOrder;

  private int totalOrdersInServer = 0;

  private int totalClientsWithOrders = 0;

  private int totalClientsWithoutOrders = 0;

  private int totalClientsNextDate = 0;

  /**
   * Held as a double, so decimal amounts stored here are subject to binary floating-point
   * rounding.
   */
  private double valueOrdersInServer = 0;

  private boolean success = false;

  private String message = null;

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public List<ClientOrderBean> getMissingOrder() {
    return missingOrder;
  }

  /**
   * Accepts only an ArrayList, though the field and the getter use List, so a caller holding
   * another List type must copy it into an ArrayList first.
   */
  public void setMissingOrder(ArrayList<ClientOrderBean> missingOrder) {
    this.missingOrder = missingOrder;
  }

  public int getTotalOrdersInServer() {
    return totalOrdersInServer;
  }

  public void setTotalOrdersInServer(int totalOrdersInServer) {
    this.totalOrdersInServer = totalOrdersInServer;
  }

  public int getTotalClientsWithOrders() {
    return totalClientsWithOrders;
  }

  public void setTotalClientsWithOrders(int totalClientsWithOrders) {
    this.totalClientsWithOrders = totalClientsWithOrders;
  }

  public int getTotalClientsWithoutOrders() {
    return totalClientsWithoutOrders;
  }

  public void setTotalClientsWithoutOrders(int totalClientsWithoutOrders) {
    this.totalClientsWithoutOrders = totalClientsWithoutOrders;
  }

  public int getTotalClientsNextDate() {
    return totalClientsNextDate;
  }

  public void setTotalClientsNextDate(int totalClientsNextDate) {
    this.totalClientsNextDate = totalClientsNextDate;
  }

  public double getValueOrdersInServer() {
    return valueOrdersInServer;
  }

  public void setValueOrdersInServer(double valueOrdersInServer) {
    this.valueOrdersInServer = valueOrdersInServer;
  }

  public String getMessage() {
    return message;
  }

  public void setMensaje(String message) {
    this.message = message;
  }

}
