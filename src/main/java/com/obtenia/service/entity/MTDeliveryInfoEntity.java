/*
 * Carries one delivery record of an order: the courier's name and phone, the time of the last
 * operation as text, the order id, and a status code that may be null.
 */
package com.obtenia.service.entity;

import java.io.Serializable;

/**
 * Meituan's delivery state of an order.
 */
public class MTDeliveryInfoEntity implements Serializable {
    private String courier_name;
    private String courier_phone;
    /**
     * Text in whatever form it was set with; no parsing happens in this class.
     */
    private String operate_time;
    private String order_id;
    /**
     * A boxed Integer, so comparing status with an int unboxes it and throws NullPointerException
     * when it is null; check for null first.
     */
    private Integer status;

    public String getCourier_name() {
        return courier_name;
    }

    public void setCourier_name(String courier_name) {
        this.courier_name = courier_name;
    }

    public String getCourier_phone() {
        return courier_phone;
    }

    public void setCourier_phone(String courier_phone) {
        this.courier_phone = courier_phone;
    }

    public String getOperate_time() {
        return operate_time;
    }

    public void setOperate_time(String operate_time) {
        this.operate_time = operate_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
