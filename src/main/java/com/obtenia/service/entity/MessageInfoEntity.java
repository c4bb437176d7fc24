/*
 * Holds a list of message rows, each with an id, a creation time, text content and a numeric
 * status. rows is null until set, so callers check it before iterating.
 */
package com.obtenia.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's messages.
 */
public class MessageInfoEntity implements Serializable {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean implements Serializable {
        /**
         * A primitive long, so a missing time reads as 0 rather than null.
         */
        private long creTime;
        private int id;
        private String msgContent;
        /**
         * A primitive int, so a missing value reads as 0 and cannot be told from a real 0.
         */
        private int stauts;

        public long getCreTime() {
            return creTime;
        }

        public void setCreTime(long creTime) {
            this.creTime = creTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }

        public int getStauts() {
            return stauts;
        }

        public void setStauts(int stauts) {
            this.stauts = stauts;
        }
    }
}
