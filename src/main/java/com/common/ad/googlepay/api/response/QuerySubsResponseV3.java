/*
 * Models a newer shape of the subscription query reply: the NetResultBean result wraps a data
 * object that holds a list of pay orders. Each PayOrderDtoListDTO carries amount, currency,
 * device, order, product, user and token fields, plus a period end time kept as a long and an
 * isExpired flag. The period end is exposed only as text, formatted by DateTimeText from a Date
 * built on the stored value.
 */
package com.common.ad.googlepay.api.response;

import androidx.annotation.Keep;

import dates.DateTimeText;

import java.util.Date;
import java.util.List;

@Keep
public class QuerySubsResponseV3 extends NetResultBean {

    /**
     * This is null until set, and the list inside it may be null too, so
     * getData().getPayOrderDtoList() needs a check at both levels.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    @Keep
    public static class DataDTO {
        private List<PayOrderDtoListDTO> payOrderDtoList;

        public List<PayOrderDtoListDTO> getPayOrderDtoList() {
            return payOrderDtoList;
        }

        public void setPayOrderDtoList(List<PayOrderDtoListDTO> payOrderDtoList) {
            this.payOrderDtoList = payOrderDtoList;
        }

        @Keep
        public static class PayOrderDtoListDTO {
            /**
             * Amount and currency are kept as text and nothing here parses them, so any arithmetic
             * is up to the caller.
             */
            private String amount;
            private String currency;
            private String deviceId;
            /**
             * new Date reads this as milliseconds since the epoch; for example, 1700000000 read
             * that way lands about 19.7 days after the epoch, in January 1970.
             */
            private long endTimeOfPeriod;
            private String orderNo;
            private String prodId;
            private String userId;

            private String purchaseToken;
            private int isExpired;

            public String getAmount() {
                return amount;
            }

            public String getCurrency() {
                return currency;
            }

            public String getDeviceId() {
                return deviceId;
            }

            // period end as a formatted date string
            public String getEndTimeOfPeriod() {
                // With the default of 0 this formats the epoch instant, not an empty value; the
                // raw long shows up only in toString.
                return DateTimeText.format(new Date(endTimeOfPeriod));
            }

            public int getIsExpired() {
                return isExpired;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getProdId() {
                return prodId;
            }

            public String getPurchaseToken() {
                return purchaseToken;
            }

            public String getUserId() {
                return userId;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public void setIsExpired(int isExpired) {
                this.isExpired = isExpired;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            @Override
            public String toString() {
                return "PayOrderDtoListDTO{" +
                        "amount='" + amount + '\'' +
                        ", currency='" + currency + '\'' +
                        ", deviceId='" + deviceId + '\'' +
                        ", endTimeOfPeriod=" + endTimeOfPeriod +
                        ", orderNo='" + orderNo + '\'' +
                        ", prodId='" + prodId + '\'' +
                        ", userId='" + userId + '\'' +
                        ", purchaseToken='" + purchaseToken + '\'' +
                        ", isExpired=" + isExpired +
                        '}';
            }
        }
    }

}
