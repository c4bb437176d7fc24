/*
 * Carries one delivery record of an order: the driver's name and phone, an estimated arrival time
 * and a status. Every field is a reference type and may be null.
 */
package com.obtenia.service.entity;

import java.io.Serializable;

/**
 * Fengniao's delivery state of an order.
 */
public class FnDeliveryInfoEntity implements Serializable {
    /**
     * Typed Object, so the name and phone below can hold a value of any type. String.valueOf gives
     * text for any of them but turns null into the text "null".
     */
    private Object carrier_driver_name;
    private Object carrier_driver_phone;
    /**
     * The boxed Long and Integer here may be null; unboxing either without a check throws
     * NullPointerException.
     */
    private Long estimate_arrive_time;
    private Integer order_status;

    public Object getCarrier_driver_name() {
        return carrier_driver_name;
    }

    public void setCarrier_driver_name(Object carrier_driver_name) {
        this.carrier_driver_name = carrier_driver_name;
    }

    public Object getCarrier_driver_phone() {
        return carrier_driver_phone;
    }

    public void setCarrier_driver_phone(Object carrier_driver_phone) {
        this.carrier_driver_phone = carrier_driver_phone;
    }

    public Long getEstimate_arrive_time() {
        return estimate_arrive_time;
    }

    public void setEstimate_arrive_time(Long estimate_arrive_time) {
        this.estimate_arrive_time = estimate_arrive_time;
    }

    public Integer getOrder_status() {
        return order_status;
    }

    public void setOrder_status(Integer order_status) {
        this.order_status = order_status;
    }
}
