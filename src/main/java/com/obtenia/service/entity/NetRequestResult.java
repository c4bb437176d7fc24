package com.obtenia.service.entity;

import java.io.Serializable;

/**
 * Envelope of every backend answer; data is re-serialised and parsed into the entity it holds.
 */
public class NetRequestResult implements Serializable {
    private int code;
    private Object data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
