/*
 * Serializable holder for one int count, read and written through a plain getter and setter.
 */
package com.obtenia.service.entity;

import java.io.Serializable;

/**
 * The number of today's orders.
 */
public class PresenterCenterTodayOrderEntity implements Serializable {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
