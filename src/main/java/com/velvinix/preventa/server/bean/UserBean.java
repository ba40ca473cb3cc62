/*
 * Holds user, password and agencia strings; the user name is upper-cased, and null passes through
 * unchanged.
 */
package com.velvinix.preventa.server.bean;

/**
 * Bean usuario
 */
public class UserBean
{
  private String user;

  private String password;

  private String agencia;

  public UserBean() {

  }

  public UserBean(String user, String password, String agencia) {
    this.user = user;
    this.password = password;
    this.agencia = agencia;
  }

  public String getUser() {
    // Upper-cases again on read because the constructor stores user as given, so both paths return
    // upper case.
    return user != null ? user.toUpperCase() : user;
  }

  public void setUser(String user) {
    this.user = user != null ? user.toUpperCase() : user;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getAgencia() {
    return agencia;
  }

  public void setAgencia(String agencia) {
    this.agencia = agencia;
  }

}
