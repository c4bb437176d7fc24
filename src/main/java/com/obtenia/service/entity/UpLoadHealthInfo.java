package com.obtenia.service.entity;

import java.io.Serializable;

/**
 * Whether the courier still has to upload a health certificate, and the hint to show.
 */
public class UpLoadHealthInfo implements Serializable {
    private String msg;
    private String status;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
