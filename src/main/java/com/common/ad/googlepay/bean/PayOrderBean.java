/*
 * Holds the state of one payment order as it moves through a purchase: product, price, type, order
 * numbers, the store token, a state machine value and an acknowledgement flag. The setters for
 * productName, payOrderNo, googleToken, platOrderNo and version skip null or empty input, and
 * setPrice skips zero, so a later blank update cannot wipe a value already held. proId, type,
 * quantity, stateMachine, purchaseType and the acknowledged flag are overwritten with no checks.
 * Implementing Serializable lets an instance be written or passed whole through Java
 * serialization.
 */
package com.common.ad.googlepay.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * @Description: 订单基础支付信息
 */
public class PayOrderBean implements Serializable {
    private String proId = "";
    private String productName = "";
    /**
     * Held as a boxed Float that starts at 0 so a read before any set never returns null.
     */
    private Float price = Float.valueOf(0);//单价折扣后
    private Integer type = 0;//1.折扣商品 2.无折扣商品 3.高能礼包 4.订阅专项礼包
    private String payOrderNo = "";//后台下单生成的支付订单号
    private String googleToken = "";//GP支付成功后返回的order-id和购买凭证
    private int stateMachine;//订单支付状态机
    private String version = "";//支付校验版本号
    private String platOrderNo = "";//平台订单号,非全球支付无此字段
    /**
     * Starts at 1, so an order that never calls setQuantity counts as a single item.
     */
    private int quantity = 1; //购买数量
    private boolean isAcknowledged = false;//确认收据
    private int purchaseType = 0; //0-消耗类型,1-非消耗

    public String getGoogleToken() {
        return googleToken;
    }
    public String getPayOrderNo() {
        return payOrderNo;
    }
    public String getPlatOrderNo() {
        return platOrderNo;
    }
    public Float getPrice() {
        return price;
    }
    public String getProId() {
        return proId;
    }
    public String getProductName() {
        return productName;
    }
    public int getPurchaseType() {
        return purchaseType;
    }
    public int getQuantity() {
        return quantity;
    }
    public int getStateMachine() {
        return stateMachine;
    }
    public Integer getType() {
        return type;
    }
    public String getVersion() {
        return version;
    }
    public boolean isAcknowledged() {
        return isAcknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        isAcknowledged = acknowledged;
    }

    public void setGoogleToken(String googleToken) {
        // TextUtils.isEmpty returns true for both null and "", so both leave the current token in
        // place; for example, a stored token survives setGoogleToken("").
        if (TextUtils.isEmpty(googleToken)) {
            return;
        }
        this.googleToken = googleToken;
    }

    public void setPayOrderNo(String payOrderNo) {
        if (TextUtils.isEmpty(payOrderNo)) {
            return;
        }
        this.payOrderNo = payOrderNo;
    }

    public void setPlatOrderNo(String platOrderNo) {
        if (TextUtils.isEmpty(platOrderNo)) {
            return;
        }
        this.platOrderNo = platOrderNo;
    }

    public void setPrice(Float price) {
        // The value is unboxed before the comparison, and an exact zero keeps the previous price;
        // for example, after setPrice(4.99f), calling setPrice(0f) still leaves 4.99.
        if(price.floatValue()==0){
            return;
        }
        this.price = price;
    }

    /**
     * Unlike the other string setters there is no empty check here, so proId can be reset to empty
     * or to null.
     */
    public void setProId(String proId) {
        this.proId = proId;
    }

    public void setProductName(String productName) {
        if (TextUtils.isEmpty(productName)) {
            return;
        }
        this.productName = productName;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setStateMachine(int stateMachine) {
        this.stateMachine = stateMachine;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return;
        }
        this.version = version;
    }


    @Override
    public String toString() {
        return "PayOrderBean{" +
                "proId='" + proId + '\'' +
                ", productName='" + productName + '\'' +
                ", price=" + price +
                ", type=" + type +
                ", payOrderNo='" + payOrderNo + '\'' +
                ", googleToken='" + googleToken + '\'' +
                ", stateMachine=" + stateMachine +
                ", version='" + version + '\'' +
                ", platOrderNo='" + platOrderNo + '\'' +
                ", quantity='" + quantity + '\'' +
                ", isAcknowledged ='" + isAcknowledged + '\'' +
                '}';
    }
}
