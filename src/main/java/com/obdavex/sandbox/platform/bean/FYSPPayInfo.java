/*
 * Extends the order fields of FYSPUserPayInfo with a product id and name; every field starts as an
 * empty string, so an unset one reads as "" rather than null.
 */
package com.obdavex.sandbox.platform.bean;

public class FYSPPayInfo extends FYSPUserPayInfo {

    private String productId = "";

    private String productName = "";

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
