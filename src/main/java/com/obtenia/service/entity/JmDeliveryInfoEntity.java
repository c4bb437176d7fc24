/*
 * Carries one delivery record of an order as text only: the courier's name and phone, the order
 * number, a status description and the time of that status.
 */
package com.obtenia.service.entity;

import java.io.Serializable;

/**
 * Jiaoma's delivery state of an order.
 */
public class JmDeliveryInfoEntity implements Serializable {
    private String deliveryName;
    private String deliveryTel;
    private String orderNo;
    /**
     * Unlike the other delivery records, the status here is a string rather than a number, so
     * testing it means comparing text.
     */
    private String statusDesc;
    /**
     * The time is text as well, so ordering by it needs parsing first.
     */
    private String statusTime;

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getDeliveryTel() {
        return deliveryTel;
    }

    public void setDeliveryTel(String deliveryTel) {
        this.deliveryTel = deliveryTel;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }
}
