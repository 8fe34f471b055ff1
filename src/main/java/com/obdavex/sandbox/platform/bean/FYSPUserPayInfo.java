/*
 * Order fields a pay request needs: order id, notify URL and amount, all kept as strings that
 * start empty. FYSPPayDialog copies them from its fragment arguments before calling
 * PayCallbackHolder.pay.
 */
package com.obdavex.sandbox.platform.bean;

public class FYSPUserPayInfo {

    private String orderId = "";

    private String notifyUrl = "";

    private String payAmount = "";

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
}
