/*
 * Models the reply to a subscription query: the code and msg inherited from NetResultBean, plus a
 * list of Status entries with one per subscription. Each Status carries the store-side fields
 * (tokens, start and expiry times, renewal, payment and cancel codes, order id) and two locally
 * set flags, isExpired and insertStatus. toString on the response reads code and msg through the
 * parent's getters and then appends each entry's own toString.
 */
package com.common.ad.googlepay.api.response;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class QuerySubsResponse extends NetResultBean {
    /**
     * No default list is created, so this is null until set and callers must check it before
     * iterating.
     */
    private List<Status> spList;

    public List<Status> getSpList() {
        return spList;
    }

    public void setSpList(List<Status> spList) {
        this.spList = spList;
    }

    @Override
    public String toString() {
        // Goes through the super getters because code and msg live in NetResultBean, not in this
        // class.
        return "QuerySubsResponse{" +
                "code='" + super.getCode() + '\'' +
                ", msg='" + super.getMsg() + '\'' +
                ", spList=" + spList +
                '}';
    }
    @Keep
    public static class Status {
        private String pkg = "" ;
        private String subscriptionId = "";//订阅id
        private String purchaseToken = "";//商品token
        /**
         * The start and expiry times are held as strings, not numbers, so any comparison or date
         * arithmetic needs the caller to parse them first.
         */
        private String startTimeStr = "";//订阅开始时间秒间戳
        private String expiryTimeStr = "";//订阅到期时间秒 间戳
        /**
         * These are int codes rather than booleans, and they read as 0 when never set.
         */
        private int autoRenewing;//是否开启自动续费
        private int paymentState;//付款状态
        private int cancelReason;//取消原因
        private String orderId = "";//订单ID
        private String linkedPurchaseToken = "";//最新一笔被切换的订阅token
        //本地需要参数
        private int isExpired;//是否过期 0. 过期  1.未过期
        /**
         * It also defaults to 0, which the scheme above treats as a failed insert until it is set
         * to 1.
         */
        private int insertStatus;//玩家订阅明细插入操作 ，1成功 0失败
        public int getAutoRenewing() {
            return autoRenewing;
        }
        public int getCancelReason() {
            return cancelReason;
        }
        public String getExpiryTimeStr() {
            return expiryTimeStr;
        }
        public int getInsertStatus() {
            return insertStatus;
        }
        public int getIsExpired() {
            return isExpired;
        }
        public String getLinkedPurchaseToken() {
            return linkedPurchaseToken;
        }
        public String getOrderId() {
            return orderId;
        }
        public int getPaymentState() {
            return paymentState;
        }
        public String getPkg() {
            return pkg;
        }
        public String getPurchaseToken() {
            return purchaseToken;
        }
        public String getStartTimeStr() {
            return startTimeStr;
        }
        public String getSubscriptionId() {
            return subscriptionId;
        }

        public void setAutoRenewing(int autoRenewing) {
            this.autoRenewing = autoRenewing;
        }

        public void setCancelReason(int cancelReason) {
            this.cancelReason = cancelReason;
        }

        public void setExpiryTimeStr(String expiryTimeStr) {
            this.expiryTimeStr = expiryTimeStr;
        }

        public void setInsertStatus(int insertStatus) {
            this.insertStatus = insertStatus;
        }

        public void setIsExpired(int isExpired) {
            this.isExpired = isExpired;
        }

        public void setLinkedPurchaseToken(String linkedPurchaseToken) {
            this.linkedPurchaseToken = linkedPurchaseToken;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPaymentState(int paymentState) {
            this.paymentState = paymentState;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }

        public void setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }

        public void setStartTimeStr(String startTimeStr) {
            this.startTimeStr = startTimeStr;
        }

        public void setSubscriptionId(String subscriptionId) {
            this.subscriptionId = subscriptionId;
        }

        /**
         * Prints every field, both tokens included, so any log built from it contains them.
         */
        @Override
        public String toString() {
            return "Status{" +
                    "pkg='" + pkg + '\'' +
                    ", subscriptionId='" + subscriptionId + '\'' +
                    ", purchaseToken='" + purchaseToken + '\'' +
                    ", startTimeStr='" + startTimeStr + '\'' +
                    ", expiryTimeStr='" + expiryTimeStr + '\'' +
                    ", autoRenewing=" + autoRenewing +
                    ", paymentState=" + paymentState +
                    ", cancelReason=" + cancelReason +
                    ", orderId='" + orderId + '\'' +
                    ", linkedPurchaseToken='" + linkedPurchaseToken + '\'' +
                    ", isExpired=" + isExpired +
                    ", insertStatus=" + insertStatus +
                    '}';
        }
    }
}
