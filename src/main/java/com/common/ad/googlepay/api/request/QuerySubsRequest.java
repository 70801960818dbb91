/*
 * Holds the data sent to ask for the state of one or more subscriptions: the app package, a list
 * of QueryItem entries that each pair a purchase token with a subscription id, and fields
 * describing the app and the device. Callers fill it through the setters and read it back through
 * the getters. toString renders every field, and each nested QueryItem renders its own pair, for
 * logging.
 */
package com.common.ad.googlepay.api.request;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class QuerySubsRequest {
    private String pkg = "";//应用包名
    /**
     * Unlike the string fields, this starts as null and stays null until setSpList is called, in
     * which case toString prints null for it.
     */
    private List<QueryItem> spList;//需要查询的订阅，里面封装了购买时切换的token
    //app信息
    private String appId = "";//平台应用id
    /**
     * Like the other string fields here, this starts as an empty string, so a getter called before
     * any setter returns "" rather than null; the setters store whatever they are given, null
     * included.
     */
    private String gameId = "" ;
    private String appVer = "";//应用版本
    private String chnl = "";//渠道
    //手机设备信息
    private String model = "";//手机品牌
    /**
     * Starts at 1 and has no getter or setter, so code in this class never changes it; it appears
     * only in toString.
     */
    private int os = 1;
    private String osVer = "";//系统版本
    private String deviceId = "";
    private String instVer = "";

    public String getAppId() {
        return appId;
    }


    public String getAppVer() {
        return appVer;
    }

    public String getChnl() {
        return chnl;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getInstVer() {
        return instVer;
    }

    public String getModel() {
        return model;
    }

    public String getOsVer() {
        return osVer;
    }

    public String getPkg() {
        return pkg;
    }

    public List<QueryItem> getSpList() {
        return spList;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setInstVer(String instVer) {
        this.instVer = instVer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show up
     * in this request.
     */
    public void setSpList(List<QueryItem> spList) {
        this.spList = spList;
    }

    @Override
    public String toString() {
        return "QuerySubsRequest{" +
                "pkg='" + pkg + '\'' +
                ", spList=" + spList +
                ", appId='" + appId + '\'' +
                ", gameId=" + gameId +
                ", appVer='" + appVer + '\'' +
                ", chnl='" + chnl + '\'' +
                ", model='" + model + '\'' +
                ", os=" + os +
                ", osVer='" + osVer + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", instVer='" + instVer + '\'' +
                '}';
    }

    @Keep
    public static class QueryItem {
        /**
         * Unlike the outer fields, both values here start as null, so toString prints null for any
         * value that was never set.
         */
        private String purchaseToken;//购买时返回的订阅token
        private String subscriptionId;//订阅id

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public String getSubscriptionId() {
            return subscriptionId;
        }

        public void setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }

        public void setSubscriptionId(String subscriptionId) {
            this.subscriptionId = subscriptionId;
        }

        @Override
        public String toString() {
            return "{" +
                    "purchaseToken='" + purchaseToken + '\'' +
                    ", subscriptionId='" + subscriptionId + '\'' +
                    '}';
        }

    }
}
