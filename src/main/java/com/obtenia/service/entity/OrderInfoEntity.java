/*
 * Holds one page of order rows together with counts of orders per state in AmountBean. RowsBean is
 * the list form of an order, and its nested callback and channel classes are also used by
 * OrderDetailsEntity, so changes to them reach both. Its SysElemeIdBean and DadaResultListBean are
 * separate from the classes of the same names in OrderDetailsEntity; the DadaResultListBean here
 * holds only one int status. Every class is Serializable, so a page or a single row can be
 * serialized.
 */
package com.obtenia.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of orders with the order counts per state.
 */
public class OrderInfoEntity implements Serializable {
    /**
     * Null until set; each of the four counts inside is an Integer and may be null.
     */
    private AmountBean amount;
    private List<RowsBean> rows;

    public AmountBean getAmount() {
        return amount;
    }

    public void setAmount(AmountBean amount) {
        this.amount = amount;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this page; the
     * setter likewise keeps the caller's list.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class AmountBean implements Serializable {
        /**
         * Each count is a boxed Integer. String.valueOf on an absent count gives "null", and
         * adding two counts unboxes them: 3 + 4 = 7, but a null count throws NullPointerException.
         */
        private Integer arrange;
        private Integer done;
        private Integer feidan;
        private Integer waitrob;

        public Integer getArrange() {
            return arrange;
        }

        public void setArrange(Integer arrange) {
            this.arrange = arrange;
        }

        public Integer getDone() {
            return done;
        }

        public void setDone(Integer done) {
            this.done = done;
        }

        public Integer getFeidan() {
            return feidan;
        }

        public void setFeidan(Integer feidan) {
            this.feidan = feidan;
        }

        public Integer getWaitrob() {
            return waitrob;
        }

        public void setWaitrob(Integer waitrob) {
            this.waitrob = waitrob;
        }
    }

    /**
     * One order as listed. It carries a subset of the detail fields plus book, brandDesc, fiHurry
     * and fiTradefrom, which OrderDetailsEntity lacks. fiDetail, fiNote, fiState, fiTidView and
     * the amount fields exist only in OrderDetailsEntity.
     */
    public static class RowsBean implements Serializable {
        /**
         * book is a string, as are fiHurry and fiTradefrom, so tests on them compare text with the
         * constant on the left of equals, which stays false for null instead of throwing.
         */
        private String book;
        private String brandDesc;
        private String brandPrefix;
        /**
         * Uses this file's status-only DadaResultListBean, not OrderDetailsEntity's fee-carrying
         * one.
         */
        private DadaResultListBean dadaResultList;
        private FengniaoCallbackBean fengniaoCallback;
        private String fiAddress;
        private String fiArea;
        /**
         * A primitive int that reads 0 when absent. fiBrandId and fiId have the same types as in
         * OrderDetailsEntity, so their values copy across directly.
         */
        private int fiBrandId;
        /**
         * A store id as text, the same type as in OrderDetailsEntity.
         */
        private String fiBuyStoreId;
        private String fiDistrict;
        private String fiHurry;
        private int fiId;
        private String fiInserttime;
        /**
         * Position as text. Parse with Double.parseDouble before using it as a number; that call
         * throws on null or empty text.
         */
        private String fiLatitude;
        private String fiLongitude;
        private String fiMobile;
        private String fiName;
        /**
         * An Integer, so an unset value stays null; unboxing it without a check throws
         * NullPointerException.
         */
        private Integer fiOrd;
        /**
         * fiSendstatus and fiStatus are separate texts and are compared as strings.
         */
        private String fiSendstatus;
        private String fiStartDeliverytime;
        private String fiStatus;
        private String fiTid;
        private String fiTradefrom;
        private String fiUsername;
        /**
         * Each callback object may be null when not set, and its status is an Integer that may
         * also be null, so reading a status needs two null checks.
         */
        private JiaomaCallbackBean jiaomaCallback;
        private MeituanCallbackBean meituanCallback;
        private PushOrderChannelBean pushOrderChannel;
        /**
         * This class's own SysElemeIdBean, not OrderDetailsEntity's.
         */
        private SysElemeIdBean sysElemeId;

        public String getBook() {
            return book;
        }

        public void setBook(String book) {
            this.book = book;
        }

        public String getBrandDesc() {
            return brandDesc;
        }

        public void setBrandDesc(String brandDesc) {
            this.brandDesc = brandDesc;
        }

        public String getBrandPrefix() {
            return brandPrefix;
        }

        public void setBrandPrefix(String brandPrefix) {
            this.brandPrefix = brandPrefix;
        }

        public DadaResultListBean getDadaResultList() {
            return dadaResultList;
        }

        public void setDadaResultList(DadaResultListBean dadaResultList) {
            this.dadaResultList = dadaResultList;
        }

        public FengniaoCallbackBean getFengniaoCallback() {
            return fengniaoCallback;
        }

        public void setFengniaoCallback(FengniaoCallbackBean fengniaoCallback) {
            this.fengniaoCallback = fengniaoCallback;
        }

        public String getFiAddress() {
            return fiAddress;
        }

        public void setFiAddress(String fiAddress) {
            this.fiAddress = fiAddress;
        }

        public String getFiArea() {
            return fiArea;
        }

        public void setFiArea(String fiArea) {
            this.fiArea = fiArea;
        }

        public int getFiBrandId() {
            return fiBrandId;
        }

        public void setFiBrandId(int fiBrandId) {
            this.fiBrandId = fiBrandId;
        }

        public String getFiBuyStoreId() {
            return fiBuyStoreId;
        }

        public void setFiBuyStoreId(String fiBuyStoreId) {
            this.fiBuyStoreId = fiBuyStoreId;
        }

        public String getFiDistrict() {
            return fiDistrict;
        }

        public void setFiDistrict(String fiDistrict) {
            this.fiDistrict = fiDistrict;
        }

        public String getFiHurry() {
            return fiHurry;
        }

        public void setFiHurry(String fiHurry) {
            this.fiHurry = fiHurry;
        }

        public int getFiId() {
            return fiId;
        }

        public void setFiId(int fiId) {
            this.fiId = fiId;
        }

        public String getFiInserttime() {
            return fiInserttime;
        }

        public void setFiInserttime(String fiInserttime) {
            this.fiInserttime = fiInserttime;
        }

        public String getFiLatitude() {
            return fiLatitude;
        }

        public void setFiLatitude(String fiLatitude) {
            this.fiLatitude = fiLatitude;
        }

        public String getFiLongitude() {
            return fiLongitude;
        }

        public void setFiLongitude(String fiLongitude) {
            this.fiLongitude = fiLongitude;
        }

        public String getFiMobile() {
            return fiMobile;
        }

        public void setFiMobile(String fiMobile) {
            this.fiMobile = fiMobile;
        }

        public String getFiName() {
            return fiName;
        }

        public void setFiName(String fiName) {
            this.fiName = fiName;
        }

        public Integer getFiOrd() {
            return fiOrd;
        }

        public void setFiOrd(Integer fiOrd) {
            this.fiOrd = fiOrd;
        }

        public String getFiSendstatus() {
            return fiSendstatus;
        }

        public void setFiSendstatus(String fiSendstatus) {
            this.fiSendstatus = fiSendstatus;
        }

        public String getFiStartDeliverytime() {
            return fiStartDeliverytime;
        }

        public void setFiStartDeliverytime(String fiStartDeliverytime) {
            this.fiStartDeliverytime = fiStartDeliverytime;
        }

        public String getFiStatus() {
            return fiStatus;
        }

        public void setFiStatus(String fiStatus) {
            this.fiStatus = fiStatus;
        }

        public String getFiTid() {
            return fiTid;
        }

        public void setFiTid(String fiTid) {
            this.fiTid = fiTid;
        }

        public String getFiTradefrom() {
            return fiTradefrom;
        }

        public void setFiTradefrom(String fiTradefrom) {
            this.fiTradefrom = fiTradefrom;
        }

        public String getFiUsername() {
            return fiUsername;
        }

        public void setFiUsername(String fiUsername) {
            this.fiUsername = fiUsername;
        }

        public JiaomaCallbackBean getJiaomaCallback() {
            return jiaomaCallback;
        }

        public void setJiaomaCallback(JiaomaCallbackBean jiaomaCallback) {
            this.jiaomaCallback = jiaomaCallback;
        }

        public MeituanCallbackBean getMeituanCallback() {
            return meituanCallback;
        }

        public void setMeituanCallback(MeituanCallbackBean meituanCallback) {
            this.meituanCallback = meituanCallback;
        }

        public PushOrderChannelBean getPushOrderChannel() {
            return pushOrderChannel;
        }

        public void setPushOrderChannel(PushOrderChannelBean pushOrderChannel) {
            this.pushOrderChannel = pushOrderChannel;
        }

        public SysElemeIdBean getSysElemeId() {
            return sysElemeId;
        }

        public void setSysElemeId(SysElemeIdBean sysElemeId) {
            this.sysElemeId = sysElemeId;
        }

        /**
         * Has the same three text fields as OrderDetailsEntity.SysElemeIdBean but is a separate
         * type.
         */
        public static class SysElemeIdBean implements Serializable {
            private String address;
            private String latitude;
            private String longitude;

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getLatitude() {
                return latitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }
        }

        /**
         * Holds only the int status, which reads 0 when the object exists but the status was never
         * set.
         */
        public static class DadaResultListBean implements Serializable {
            private int drlOrderStatus;

            public int getDrlOrderStatus() {
                return drlOrderStatus;
            }

            public void setDrlOrderStatus(int drlOrderStatus) {
                this.drlOrderStatus = drlOrderStatus;
            }
        }

        /**
         * One int channel, 0 when unset. It is also the type of OrderDetailsEntity's
         * pushOrderChannel, so a row's object can be stored there as is.
         */
        public static class PushOrderChannelBean implements Serializable {
            private int pushChannel;

            public int getPushChannel() {
                return pushChannel;
            }

            public void setPushChannel(int pushChannel) {
                this.pushChannel = pushChannel;
            }
        }

        /**
         * Two ids as text and an Integer status; OrderDetailsEntity reuses this class for its
         * meituanCallback field.
         */
        public static class MeituanCallbackBean implements Serializable {
            private String mtDeliveryId;
            private String mtPeisongId;
            private Integer mtStatus;

            public String getMtDeliveryId() {
                return mtDeliveryId;
            }

            public void setMtDeliveryId(String mtDeliveryId) {
                this.mtDeliveryId = mtDeliveryId;
            }

            public String getMtPeisongId() {
                return mtPeisongId;
            }

            public void setMtPeisongId(String mtPeisongId) {
                this.mtPeisongId = mtPeisongId;
            }

            /**
             * Returns the boxed value; assign it to an int only after a null check, since unboxing
             * null throws NullPointerException.
             */
            public Integer getMtStatus() {
                return mtStatus;
            }

            public void setMtStatus(Integer mtStatus) {
                this.mtStatus = mtStatus;
            }
        }

        /**
         * Holds only an Integer status; it is shared with OrderDetailsEntity's jiaomaCallback
         * field.
         */
        public static class JiaomaCallbackBean implements Serializable {
            private Integer jmStatus;

            public Integer getJmStatus() {
                return jmStatus;
            }

            public void setJmStatus(Integer jmStatus) {
                this.jmStatus = jmStatus;
            }
        }

        /**
         * An order id as text and an Integer status; shared with OrderDetailsEntity's
         * fengniaoCallback field.
         */
        public static class FengniaoCallbackBean implements Serializable {
            private String fnOrderId;
            private Integer fnOrderStatus;

            public String getFnOrderId() {
                return fnOrderId;
            }

            public void setFnOrderId(String fnOrderId) {
                this.fnOrderId = fnOrderId;
            }

            /**
             * May return null. Unboxing it straight into an int throws NullPointerException, so
             * check it first.
             */
            public Integer getFnOrderStatus() {
                return fnOrderStatus;
            }

            public void setFnOrderStatus(Integer fnOrderStatus) {
                this.fnOrderStatus = fnOrderStatus;
            }
        }
    }
}
