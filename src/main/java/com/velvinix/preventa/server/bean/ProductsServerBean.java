/*
 * Carries a message, two flags and a ProductBean list; getMapaProductos builds a fresh HashMap
 * keyed by product id from that list on each call.
 */
package com.velvinix.preventa.server.bean;

import com.velvinix.preventa.persistent.ProductBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductsServerBean {

  private String message;

  private boolean success;

  private boolean loaded;

  private List<ProductBean> products;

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

  public List<ProductBean> getProducts() {
    return products;
  }

  /**
   * Takes an ArrayList, while the field and the getter use List.
   */
  public void setProducts(ArrayList<ProductBean> products) {
    this.products = products;
  }

  /**
   * @return el mapa de productos con el id como llave, o null si no hay lista de productos.
   */
  public HashMap<String, ProductBean> getMapaProductos() {
    HashMap<String, ProductBean> mapaProductos = new HashMap<String, ProductBean>();
    if (this.getProducts() != null) {
      // An empty list skips the loop and returns the new empty map.
      if (!this.getProducts().isEmpty()) {
        for (ProductBean pb : this.getProducts()) {
          // When ids repeat, the product that comes later in the list wins; for example, products
          // A then B sharing an id leave that id mapped to B.
          mapaProductos.put(pb.getId(), pb);
        }
      }
    } else {
      mapaProductos = null;
    }
    return mapaProductos;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

}
