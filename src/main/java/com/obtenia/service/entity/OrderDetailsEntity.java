/*
 * Holds the details of one order: the customer's address and position, the order's amounts as
 * text, its goods lines, its discount lines, its settlement amounts and a status object for each
 * delivery channel. Four nested types come from OrderInfoEntity.RowsBean, so the list rows and
 * these details share one shape for the push channel and the three callback statuses, and changing
 * those classes changes both. SysElemeIdBean and DadaResultListBean are declared again here. The
 * first matches OrderInfoEntity's in fields but is a separate type; the second adds fee and
 * distance fields to the status. Every nested class is Serializable, so the whole object can be
 * serialized.
 */
package com.obtenia.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Details of one order: address, amounts, goods, discounts and the delivery platforms' states.
 */
public class OrderDetailsEntity implements Serializable {
    /**
     * May be null or empty. Each entry is one discount with its amount and two further amounts,
     * all as text.
     */
    private List<ActivityListBean> activityList;
    private String brandPrefix;
    /**
     * Holds a single object, not a list, and its int status reads 0 when absent.
     */
    private DadaResultListBean dadaResultList;
    /**
     * The type is shared with OrderInfoEntity.RowsBean, so a list row's callback object can be
     * stored here as is, and the two classes change together.
     */
    private OrderInfoEntity.RowsBean.FengniaoCallbackBean fengniaoCallback;
    /**
     * The address is split over several text fields (fiAddress, fiArea, fiDetail, fiDistrict), any
     * of which may be null, so building one line means joining them with null checks.
     */
    private String fiAddress;
    private String fiArea;
    /**
     * A primitive int, so a missing brand reads as 0. Matching it against ChooseBrandEntity's
     * double brandId works by widening, so 7 == 7.0 is true.
     */
    private int fiBrandId;
    /**
     * This store id is text, unlike the int fiBrandId. Comparing it with ChooseStoreEntity's
     * Double id needs a conversion; for example, Double.parseDouble("12") gives 12.0.
     */
    private String fiBuyStoreId;
    private String fiDetail;
    private String fiDistrict;
    /**
     * A primitive int, so it is 0 until set.
     */
    private int fiId;
    private String fiInserttime;
    /**
     * Latitude and longitude are text. Double.parseDouble turns "31.2" into 31.2, throws
     * NumberFormatException on empty text and throws NullPointerException on null.
     */
    private String fiLatitude;
    private String fiLongitude;
    private String fiMobile;
    private String fiName;
    private String fiNote;
    /**
     * Integer rather than int, so an unset value stays null, unlike fiId; unboxing it without a
     * check throws NullPointerException.
     */
    private Integer fiOrd;
    /**
     * The four amounts here are text, so any arithmetic parses them first. For example, new
     * BigDecimal("12.50").add(new BigDecimal("3.00")) gives 15.50, without the rounding that a
     * double sum can introduce.
     */
    private String fiOrderAmt;
    private String fiPayAmt;
    private String fiPostAmt;
    private String fiRealAmt;
    /**
     * fiSendstatus, fiState and fiStatus are three separate status texts. Comparing with the
     * constant on the left of equals returns false for null instead of throwing.
     */
    private String fiSendstatus;
    /**
     * Kept as text in the form it was set with, so sorting or comparing these times needs parsing
     * in that form.
     */
    private String fiStartDeliverytime;
    private String fiState;
    private String fiStatus;
    /**
     * fiTid and fiTidView are two independent texts; neither is derived from the other in this
     * class.
     */
    private String fiTid;
    private String fiTidView;
    private String fiUsername;
    /**
     * Like fengniaoCallback, these types are shared with OrderInfoEntity.RowsBean. Each object may
     * be null when not set, and its Integer status may itself be null, so reading a status takes
     * two checks.
     */
    private OrderInfoEntity.RowsBean.JiaomaCallbackBean jiaomaCallback;
    private OrderInfoEntity.RowsBean.MeituanCallbackBean meituanCallback;
    /**
     * The goods lines of the order. Each has a name, a detail text, an int quantity and a price as
     * text.
     */
    private List<NewOrdersListBean> newOrdersList;
    /**
     * Settlement amounts as text; null until set.
     */
    private NewTradesInfoBean newTradesInfo;
    /**
     * The shared type holds one int channel, which reads 0 when the object exists but the channel
     * was never set.
     */
    private OrderInfoEntity.RowsBean.PushOrderChannelBean pushOrderChannel;
    /**
     * Declared in this class, not shared with OrderInfoEntity.RowsBean, even though its fields
     * match that class's SysElemeIdBean; copying between the two goes field by field.
     */
    private SysElemeIdBean sysElemeId;

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this object.
     * The other list getters and setters also pass references through.
     */
    public List<ActivityListBean> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<ActivityListBean> activityList) {
        this.activityList = activityList;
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

    public OrderInfoEntity.RowsBean.FengniaoCallbackBean getFengniaoCallback() {
        return fengniaoCallback;
    }

    public void setFengniaoCallback(OrderInfoEntity.RowsBean.FengniaoCallbackBean fengniaoCallback) {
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

    public String getFiDetail() {
        return fiDetail;
    }

    public void setFiDetail(String fiDetail) {
        this.fiDetail = fiDetail;
    }

    public String getFiDistrict() {
        return fiDistrict;
    }

    public void setFiDistrict(String fiDistrict) {
        this.fiDistrict = fiDistrict;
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

    public String getFiNote() {
        return fiNote;
    }

    public void setFiNote(String fiNote) {
        this.fiNote = fiNote;
    }

    public Integer getFiOrd() {
        return fiOrd;
    }

    public void setFiOrd(Integer fiOrd) {
        this.fiOrd = fiOrd;
    }

    public String getFiOrderAmt() {
        return fiOrderAmt;
    }

    public void setFiOrderAmt(String fiOrderAmt) {
        this.fiOrderAmt = fiOrderAmt;
    }

    public String getFiPayAmt() {
        return fiPayAmt;
    }

    public void setFiPayAmt(String fiPayAmt) {
        this.fiPayAmt = fiPayAmt;
    }

    public String getFiPostAmt() {
        return fiPostAmt;
    }

    public void setFiPostAmt(String fiPostAmt) {
        this.fiPostAmt = fiPostAmt;
    }

    public String getFiRealAmt() {
        return fiRealAmt;
    }

    public void setFiRealAmt(String fiRealAmt) {
        this.fiRealAmt = fiRealAmt;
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

    public String getFiState() {
        return fiState;
    }

    public void setFiState(String fiState) {
        this.fiState = fiState;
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

    public String getFiTidView() {
        return fiTidView;
    }

    public void setFiTidView(String fiTidView) {
        this.fiTidView = fiTidView;
    }

    public String getFiUsername() {
        return fiUsername;
    }

    public void setFiUsername(String fiUsername) {
        this.fiUsername = fiUsername;
    }

    public OrderInfoEntity.RowsBean.JiaomaCallbackBean getJiaomaCallback() {
        return jiaomaCallback;
    }

    public void setJiaomaCallback(OrderInfoEntity.RowsBean.JiaomaCallbackBean jiaomaCallback) {
        this.jiaomaCallback = jiaomaCallback;
    }

    public OrderInfoEntity.RowsBean.MeituanCallbackBean getMeituanCallback() {
        return meituanCallback;
    }

    public void setMeituanCallback(OrderInfoEntity.RowsBean.MeituanCallbackBean meituanCallback) {
        this.meituanCallback = meituanCallback;
    }

    public List<NewOrdersListBean> getNewOrdersList() {
        return newOrdersList;
    }

    public void setNewOrdersList(List<NewOrdersListBean> newOrdersList) {
        this.newOrdersList = newOrdersList;
    }

    public NewTradesInfoBean getNewTradesInfo() {
        return newTradesInfo;
    }

    public void setNewTradesInfo(NewTradesInfoBean newTradesInfo) {
        this.newTradesInfo = newTradesInfo;
    }

    public OrderInfoEntity.RowsBean.PushOrderChannelBean getPushOrderChannel() {
        return pushOrderChannel;
    }

    public void setPushOrderChannel(OrderInfoEntity.RowsBean.PushOrderChannelBean pushOrderChannel) {
        this.pushOrderChannel = pushOrderChannel;
    }

    public SysElemeIdBean getSysElemeId() {
        return sysElemeId;
    }

    public void setSysElemeId(SysElemeIdBean sysElemeId) {
        this.sysElemeId = sysElemeId;
    }

    /**
     * An address with latitude and longitude as text: the same fields as
     * OrderInfoEntity.RowsBean.SysElemeIdBean but a different type, so one cannot be assigned to
     * the other.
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
     * A fuller form of OrderInfoEntity.RowsBean.DadaResultListBean, in which the fees and the
     * distance are text and only the status is an int. The two are separate types, so a list row's
     * object cannot be stored here directly.
     */
    public static class DadaResultListBean implements Serializable {
        /**
         * The fee and distance fields are text, so summing two fees needs parsing; for example,
         * new BigDecimal("5.5").add(new BigDecimal("2")) gives 7.5.
         */
        private String drlDeductFee;
        private String drlOrderCouponfee;
        private String drlOrderDeliverfee;
        private String drlOrderDistance;
        private String drlOrderFee;
        /**
         * A primitive int, so it reads 0 when absent, like the status in the shorter list-row
         * class.
         */
        private int drlOrderStatus;

        public String getDrlDeductFee() {
            return drlDeductFee;
        }

        public void setDrlDeductFee(String drlDeductFee) {
            this.drlDeductFee = drlDeductFee;
        }

        public String getDrlOrderCouponfee() {
            return drlOrderCouponfee;
        }

        public void setDrlOrderCouponfee(String drlOrderCouponfee) {
            this.drlOrderCouponfee = drlOrderCouponfee;
        }

        public String getDrlOrderDeliverfee() {
            return drlOrderDeliverfee;
        }

        public void setDrlOrderDeliverfee(String drlOrderDeliverfee) {
            this.drlOrderDeliverfee = drlOrderDeliverfee;
        }

        public String getDrlOrderDistance() {
            return drlOrderDistance;
        }

        public void setDrlOrderDistance(String drlOrderDistance) {
            this.drlOrderDistance = drlOrderDistance;
        }

        public String getDrlOrderFee() {
            return drlOrderFee;
        }

        public void setDrlOrderFee(String drlOrderFee) {
            this.drlOrderFee = drlOrderFee;
        }

        public int getDrlOrderStatus() {
            return drlOrderStatus;
        }

        public void setDrlOrderStatus(int drlOrderStatus) {
            this.drlOrderStatus = drlOrderStatus;
        }
    }

    /**
     * One goods line. orNum is an int, so an absent count reads 0. orPrice is text and needs
     * parsing before any arithmetic with orNum; for example, new
     * BigDecimal("9.90").multiply(BigDecimal.valueOf(2)) gives 19.80.
     */
    public static class NewOrdersListBean implements Serializable {
        private String orDetail;
        private String orName;
        private int orNum;
        private String orPrice;

        public String getOrDetail() {
            return orDetail;
        }

        public void setOrDetail(String orDetail) {
            this.orDetail = orDetail;
        }

        public String getOrName() {
            return orName;
        }

        public void setOrName(String orName) {
            this.orName = orName;
        }

        public int getOrNum() {
            return orNum;
        }

        public void setOrNum(int orNum) {
            this.orNum = orNum;
        }

        public String getOrPrice() {
            return orPrice;
        }

        public void setOrPrice(String orPrice) {
            this.orPrice = orPrice;
        }
    }

    /**
     * One discount entry. Its amounts are independent text fields, and this class checks no
     * relation between them.
     */
    public static class ActivityListBean implements Serializable {
        private String actAgencyAmt;
        private String actAmt;
        private String actName;
        private String actShopAmt;

        public String getActAgencyAmt() {
            return actAgencyAmt;
        }

        public void setActAgencyAmt(String actAgencyAmt) {
            this.actAgencyAmt = actAgencyAmt;
        }

        public String getActAmt() {
            return actAmt;
        }

        public void setActAmt(String actAmt) {
            this.actAmt = actAmt;
        }

        public String getActName() {
            return actName;
        }

        public void setActName(String actName) {
            this.actName = actName;
        }

        public String getActShopAmt() {
            return actShopAmt;
        }

        public void setActShopAmt(String actShopAmt) {
            this.actShopAmt = actShopAmt;
        }
    }

    /**
     * Settlement amounts as text. None of them is computed from the others here, so any total must
     * be worked out by the caller after parsing.
     */
    public static class NewTradesInfoBean implements Serializable {
        private String infoCustomerServiceOperateAmt;
        private String infoExpectedtoAccountAmt;
        private String infoHongbaoByShopAmt;
        private String infoPaltformServiceAmt;
        private String infoShopActAmt;
        private String infoSoftwareServiceAmt;

        public String getInfoCustomerServiceOperateAmt() {
            return infoCustomerServiceOperateAmt;
        }

        public void setInfoCustomerServiceOperateAmt(String infoCustomerServiceOperateAmt) {
            this.infoCustomerServiceOperateAmt = infoCustomerServiceOperateAmt;
        }

        public String getInfoExpectedtoAccountAmt() {
            return infoExpectedtoAccountAmt;
        }

        public void setInfoExpectedtoAccountAmt(String infoExpectedtoAccountAmt) {
            this.infoExpectedtoAccountAmt = infoExpectedtoAccountAmt;
        }

        public String getInfoHongbaoByShopAmt() {
            return infoHongbaoByShopAmt;
        }

        public void setInfoHongbaoByShopAmt(String infoHongbaoByShopAmt) {
            this.infoHongbaoByShopAmt = infoHongbaoByShopAmt;
        }

        public String getInfoPaltformServiceAmt() {
            return infoPaltformServiceAmt;
        }

        public void setInfoPaltformServiceAmt(String infoPaltformServiceAmt) {
            this.infoPaltformServiceAmt = infoPaltformServiceAmt;
        }

        public String getInfoShopActAmt() {
            return infoShopActAmt;
        }

        public void setInfoShopActAmt(String infoShopActAmt) {
            this.infoShopActAmt = infoShopActAmt;
        }

        public String getInfoSoftwareServiceAmt() {
            return infoSoftwareServiceAmt;
        }

        public void setInfoSoftwareServiceAmt(String infoSoftwareServiceAmt) {
            this.infoSoftwareServiceAmt = infoSoftwareServiceAmt;
        }
    }
}
