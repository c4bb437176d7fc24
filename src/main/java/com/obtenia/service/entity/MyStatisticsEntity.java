/*
 * Flat serializable record of per-user amounts, a count, a date and the user's and leader's
 * identifiers and names, exposed through plain getters and setters. No value is checked, converted
 * or computed here; every amount is held as text, so sums, comparisons and formatting are left to
 * whoever reads it.
 */
package com.obtenia.service.entity;

import java.io.Serializable;

public class MyStatisticsEntity implements Serializable {

    /**
     * All the Amt fields are Strings, so a caller that adds them must parse each one first, and a
     * null or non-numeric text makes that parse fail rather than count as zero.
     */
    private String agencyActivityAmt;
    private String balanceAmt;
    private String city;
    /**
     * The date is plain text with no format enforced; comparing two dates as strings only orders
     * them correctly if both use the same fixed-width layout.
     */
    private String date;
    private String goodsAmt;
    /**
     * id, userid and leaderId are Strings rather than numbers, so they must be compared with
     * equals, not ==.
     */
    private String id;
    /**
     * Leader fields sit beside the user fields in the same record, so one row carries both
     * parties' names and there is no separate leader object to look up.
     */
    private String leaderId;
    private String leaderRealname;
    private String leaderUsername;
    /**
     * The only boxed field: num is an Integer, so it stays null until set, and unboxing it into an
     * int before then throws NullPointerException.
     */
    private Integer num;
    private String orderAmt;
    private String packageAmt;
    private String payAmt;
    private String postAmt;
    private String realAmt;
    private String realname;
    private String shopActivityAmt;
    private String systemActivityAmt;
    private String userid;
    private String username;

    public String getAgencyActivityAmt() {
        return agencyActivityAmt;
    }

    public void setAgencyActivityAmt(String agencyActivityAmt) {
        this.agencyActivityAmt = agencyActivityAmt;
    }

    public String getBalanceAmt() {
        return balanceAmt;
    }

    public void setBalanceAmt(String balanceAmt) {
        this.balanceAmt = balanceAmt;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGoodsAmt() {
        return goodsAmt;
    }

    public void setGoodsAmt(String goodsAmt) {
        this.goodsAmt = goodsAmt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(String leaderId) {
        this.leaderId = leaderId;
    }

    public String getLeaderRealname() {
        return leaderRealname;
    }

    public void setLeaderRealname(String leaderRealname) {
        this.leaderRealname = leaderRealname;
    }

    public String getLeaderUsername() {
        return leaderUsername;
    }

    public void setLeaderUsername(String leaderUsername) {
        this.leaderUsername = leaderUsername;
    }

    /**
     * May return null; check before using it in arithmetic.
     */
    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public String getPackageAmt() {
        return packageAmt;
    }

    public void setPackageAmt(String packageAmt) {
        this.packageAmt = packageAmt;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }

    public String getPostAmt() {
        return postAmt;
    }

    public void setPostAmt(String postAmt) {
        this.postAmt = postAmt;
    }

    public String getRealAmt() {
        return realAmt;
    }

    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getShopActivityAmt() {
        return shopActivityAmt;
    }

    public void setShopActivityAmt(String shopActivityAmt) {
        this.shopActivityAmt = shopActivityAmt;
    }

    public String getSystemActivityAmt() {
        return systemActivityAmt;
    }

    public void setSystemActivityAmt(String systemActivityAmt) {
        this.systemActivityAmt = systemActivityAmt;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
