/*
 * Carries one delivery record of an order: the courier's name and mobile number, the order id, a
 * numeric status, and the time of the last change as text.
 */
package com.obtenia.service.entity;

import java.io.Serializable;

/**
 * Dada's delivery state of an order.
 */
public class DeliveryInfoEntity implements Serializable {
    private String dmMobile;
    private String dmName;
    private String orderId;
    /**
     * A primitive int, so an absent status reads as 0 and cannot be told apart from a real status
     * of 0.
     */
    private int orderStatus;
    /**
     * Kept as text, so comparing or sorting by time means first parsing it in the format it was
     * written in.
     */
    private String updateTime;

    public String getDmMobile() {
        return dmMobile;
    }

    public void setDmMobile(String dmMobile) {
        this.dmMobile = dmMobile;
    }

    public String getDmName() {
        return dmName;
    }

    public void setDmName(String dmName) {
        this.dmName = dmName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
