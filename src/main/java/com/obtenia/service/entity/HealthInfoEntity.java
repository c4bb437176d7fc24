/*
 * Holds a list of row records, each a flat set of audit, photo, identity-card and owner values
 * with plain getters and setters and no checks or logic. Both classes are Serializable, so a
 * filled instance can be written with Java serialization, provided the List set into rows is
 * itself a serializable implementation.
 */
package com.obtenia.service.entity;

import java.io.Serializable;
import java.util.List;

public class HealthInfoEntity implements Serializable {
    /**
     * Null until setRows is called; the setter stores the caller's list itself, so later adds or
     * removes on that list are seen through getRows.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static, so a row can be built and passed around without an outer instance. Every date and
     * time value is kept as text, so no parsing or time-zone handling happens here.
     */
    public static class RowsBean implements Serializable {
        private String chcAuditNotPassReason;
        /**
         * A primitive int, so a status that was never set reads as 0; an unset status and a status
         * of 0 look the same to callers.
         */
        private int chcAuditStatus;
        private String chcAuditTime;
        private String chcAuditor;
        private String chcAuditorUsername;
        /**
         * Photo values are plain strings; nothing here loads, checks or validates them.
         */
        private String chcBackPhoto;
        private String chcCreateTime;
        private String chcFrontPhoto;
        /**
         * chcId and chcUserId are also primitive ints and read as 0 when never set, unlike the
         * String fields, which stay null.
         */
        private int chcId;
        /**
         * Kept as a String, so any leading zeros or letters in the number survive intact.
         */
        private String chcIdCardNo;
        private String chcIssueUnit;
        private String chcName;
        private String chcNumber;
        private String chcOpeningDate;
        private int chcUserId;
        private String chcUsername;

        public String getChcAuditNotPassReason() {
            return chcAuditNotPassReason;
        }

        public void setChcAuditNotPassReason(String chcAuditNotPassReason) {
            this.chcAuditNotPassReason = chcAuditNotPassReason;
        }

        public int getChcAuditStatus() {
            return chcAuditStatus;
        }

        public void setChcAuditStatus(int chcAuditStatus) {
            this.chcAuditStatus = chcAuditStatus;
        }

        public String getChcAuditTime() {
            return chcAuditTime;
        }

        public void setChcAuditTime(String chcAuditTime) {
            this.chcAuditTime = chcAuditTime;
        }

        public String getChcAuditor() {
            return chcAuditor;
        }

        public void setChcAuditor(String chcAuditor) {
            this.chcAuditor = chcAuditor;
        }

        public String getChcAuditorUsername() {
            return chcAuditorUsername;
        }

        public void setChcAuditorUsername(String chcAuditorUsername) {
            this.chcAuditorUsername = chcAuditorUsername;
        }

        public String getChcBackPhoto() {
            return chcBackPhoto;
        }

        public void setChcBackPhoto(String chcBackPhoto) {
            this.chcBackPhoto = chcBackPhoto;
        }

        public String getChcCreateTime() {
            return chcCreateTime;
        }

        public void setChcCreateTime(String chcCreateTime) {
            this.chcCreateTime = chcCreateTime;
        }

        public String getChcFrontPhoto() {
            return chcFrontPhoto;
        }

        public void setChcFrontPhoto(String chcFrontPhoto) {
            this.chcFrontPhoto = chcFrontPhoto;
        }

        public int getChcId() {
            return chcId;
        }

        public void setChcId(int chcId) {
            this.chcId = chcId;
        }

        public String getChcIdCardNo() {
            return chcIdCardNo;
        }

        public void setChcIdCardNo(String chcIdCardNo) {
            this.chcIdCardNo = chcIdCardNo;
        }

        public String getChcIssueUnit() {
            return chcIssueUnit;
        }

        public void setChcIssueUnit(String chcIssueUnit) {
            this.chcIssueUnit = chcIssueUnit;
        }

        public String getChcName() {
            return chcName;
        }

        public void setChcName(String chcName) {
            this.chcName = chcName;
        }

        public String getChcNumber() {
            return chcNumber;
        }

        public void setChcNumber(String chcNumber) {
            this.chcNumber = chcNumber;
        }

        public String getChcOpeningDate() {
            return chcOpeningDate;
        }

        public void setChcOpeningDate(String chcOpeningDate) {
            this.chcOpeningDate = chcOpeningDate;
        }

        public int getChcUserId() {
            return chcUserId;
        }

        public void setChcUserId(int chcUserId) {
            this.chcUserId = chcUserId;
        }

        public String getChcUsername() {
            return chcUsername;
        }

        public void setChcUsername(String chcUsername) {
            this.chcUsername = chcUsername;
        }
    }
}
