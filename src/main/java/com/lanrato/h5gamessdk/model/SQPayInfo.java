/*
 * Carries one pending order between the payment request and its result queries: game and role
 * identity, order amounts and ids, signing data, and counters for repeated queries. All fields are
 * plain strings or numbers set and read through accessors. None are checked or converted here, so
 * money and orderTime stay as whatever text the caller put in.
 */
package com.lanrato.h5gamessdk.model;

/**
 * 待查询结果的订单信息
 */
public class SQPayInfo {

    private String appId;
    private String uid;
    private String gameId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /** 游戏订单号 */
    private String cpOrderId;
    /**
     * Kept as text, so no rounding or unit conversion happens here.
     */
    private String money;
    private String subject;
    private String orderTime;
    private String gameCoin;
    private String productId;
    private String referer;
    private String pData;
    private String extData;
    private String deviceInfo;
    /**
     * Stored as passed; the class neither computes nor checks the signature.
     */
    private String cpSign;
    /** 平台订单号 */
    private String sqOrderId;
    /**
     * Has only a setter; nothing in this class reads it back.
     */
    private boolean isSuccess;
    /** 查询次数，从1开始 */
    private int requestCount = 1;
    /** 第一次返回待支付的时间(秒) */
    private int requestTime;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getGameCoin() {
        return gameCoin;
    }

    public void setGameCoin(String gameCoin) {
        this.gameCoin = gameCoin;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getpData() {
        return pData;
    }

    public void setpData(String pData) {
        this.pData = pData;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getCpSign() {
        return cpSign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public String getSqOrderId() {
        return sqOrderId;
    }

    public void setSqOrderId(String sqOrderId) {
        this.sqOrderId = sqOrderId;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getRequestCount() {
        return requestCount;
    }

    /**
     * Replaces requestCount outright; the class never increments it, so the caller must set each
     * query's count.
     */
    public void setRequestConunt(int requestCount) {
        this.requestCount = requestCount;
    }

    public int getRequestTime() {
        return requestTime;
    }

    /**
     * Stored as given; nothing here converts it, so the caller must keep it in seconds.
     */
    public void setRequestTime(int requestTime) {
        this.requestTime = requestTime;
    }
}
