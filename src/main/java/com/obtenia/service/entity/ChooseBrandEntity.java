/*
 * Holds one brand's id and name. It is Serializable, so it can be placed in an Intent or a Bundle.
 */
package com.obtenia.service.entity;

import java.io.Serializable;

/**
 * One brand the order list can be filtered by.
 */
public class ChooseBrandEntity implements Serializable {
    /**
     * Stored as a double, so a whole id such as 5 reads back as 5.0. Comparing it with an int id
     * such as fiBrandId works by widening, so 5 == 5.0 is true.
     */
    private double brandId;
    private String brandName;

    public double getBrandId() {
        return brandId;
    }

    public void setBrandId(double brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
