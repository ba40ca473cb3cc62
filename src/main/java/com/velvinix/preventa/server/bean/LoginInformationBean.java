/*
 * Holds eight String values and one String array, each with a plain getter and setter and no
 * defaults, parsing or validation, so every value is null until it is set.
 */
package com.velvinix.preventa.server.bean;

public class LoginInformationBean {

  private String showAllWeekDays;

  private String fontSize;

  private String postDate;

  private String postDateDays;

  private String showHistory;

  /**
   * The array reference is stored and returned as given, so element changes made through either
   * side show up in the other.
   */
  private String[] suppliers;

  private String deviceID;

  private String deviceIDValidation;

  public String getShowAllWeekDays() {
    return showAllWeekDays;
  }

  public void setShowAllWeekDays(String showAllWeekDays) {
    this.showAllWeekDays = showAllWeekDays;
  }

  public String getFontSize() {
    return fontSize;
  }

  /**
   * The parameter name differs from the field; the value is stored unchanged in fontSize.
   */
  public void setFontSize(String deviceFontSize) {
    this.fontSize = deviceFontSize;
  }

  public String getPostDate() {
    return postDate;
  }

  public void setPostDate(String postDate) {
    this.postDate = postDate;
  }

  public String getPostDateDays() {
    return postDateDays;
  }

  /**
   * Stores the argument unchanged in postDateDays, despite the different parameter name.
   */
  public void setPostDateDays(String deviceDayPosponedOrder) {
    this.postDateDays = deviceDayPosponedOrder;
  }

  public String getShowHistory() {
    return showHistory;
  }

  public void setShowHistory(String showClientHistory) {
    this.showHistory = showClientHistory;
  }

  public String[] getSuppliers() {
    return suppliers;
  }

  /**
   * Stores the caller's array itself in suppliers; no copy is made.
   */
  public void setSuppliers(String[] providers) {
    this.suppliers = providers;
  }

  public String getDeviceID() {
    return deviceID;
  }

  public void setDeviceID(String deviceID) {
    this.deviceID = deviceID;
  }

  public String getDeviceIDValidation() {
    return deviceIDValidation;
  }

  public void setDeviceIDValidation(String deviceIDValidation) {
    this.deviceIDValidation = deviceIDValidation;
  }

  /**
   * Declared after the methods above, but it is an ordinary instance field like the rest.
   */
  private String selfsell;

  public String getSelfsell() {
    return selfsell;
  }

  public void setSelfsell(String selfsell) {
    this.selfsell = selfsell;
  }

}
