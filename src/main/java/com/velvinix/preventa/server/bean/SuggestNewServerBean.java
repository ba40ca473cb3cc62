/*
 * Holds a ClientBean list plus a message and a success flag; getAllProductBean walks each client's
 * suggestions and gathers their products into a new list on every call.
 */
package com.velvinix.preventa.server.bean;

import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.SuggestDBBean;

import java.util.ArrayList;
import java.util.List;

public class SuggestNewServerBean {

  private List<ClientBean> clients;

  private String message;

  private boolean success = false;

  public List<ProductBean> getAllProductBean() {
    List<ProductBean> allSupplierBean = new ArrayList<ProductBean>();
    // A null client list yields an empty list, never null.
    if (clients != null) {

      for (ClientBean cb : clients) {
        List<SuggestDBBean> suggests = cb.getSuggest();
        // Clients whose suggestion list is null or empty are skipped.
        if ((suggests != null) && !suggests.isEmpty()) {
          for (SuggestDBBean sb : suggests) {
            // Suggestions without a product are left out, and duplicates are kept, so a product
            // referenced by several suggestions appears once per suggestion.
            if (sb.getProduct() != null) {
              allSupplierBean.add(sb.getProduct());
            }
          }

        }
      }
    }
    return allSupplierBean;
  }

  public String getMessage() {
    return message;
  }

  public void setMensaje(String message) {
    this.message = message;
  }

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public List<ClientBean> getClients() {
    return clients;
  }

  public void setClients(List<ClientBean> clients) {
    this.clients = clients;
  }

}
