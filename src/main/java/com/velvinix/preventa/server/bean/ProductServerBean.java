/*
 * Keeps ProductBean objects in one list that getAllProductBean builds on first use; addProduct
 * calls that getter, so adding works on a new instance without setup.
 */
package com.velvinix.preventa.server.bean;

import com.velvinix.preventa.persistent.ProductBean;

import java.util.ArrayList;
import java.util.List;

public class ProductServerBean {

  private List<ProductBean> allSupplierBean = null;

  public void addProduct(ProductBean supplierBean) {
    this.getAllProductBean().add(supplierBean);
  }

  public List<ProductBean> getAllProductBean() {
    if (this.allSupplierBean == null) {
      this.allSupplierBean = new ArrayList<ProductBean>();
    }
    return allSupplierBean;
  }
}
