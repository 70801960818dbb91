/*
 * Holds one product's display and pricing details as plain fields with getters and setters. Each
 * field starts as an empty string or zero, so a read before any set returns empty text or 0 rather
 * than null.
 */
package com.common.ad.googlepay.api.response;

import androidx.annotation.Keep;

@Keep
public class ProductInfo {
    private String sku = "";//商品id
    private String title = "";//商品名称
    private String description = "";//商品详情描述
    /**
     * The numeric amount is kept apart from the display text in price, and nothing here links the
     * two, so whoever sets one must keep the other in step.
     */
    private long priceAmountMicros = 0;//商品单价
    private String price = "";//显示的商品单位 例如: US$23.4
    private String priceCountryCode = "";//国际代码
    private String priceCountryApiCode = "";//原总api国家代码 例如:国际为000
    private String priceCountryApiType = "";//原总api货币类型 例如:USD
    public String getDescription() {
        return description;
    }
    public String getPrice() {
        return price;
    }
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
    public String getPriceCountryApiCode() {
        return priceCountryApiCode;
    }
    public String getPriceCountryApiType() {
        return priceCountryApiType;
    }
    public String getPriceCountryCode() {
        return priceCountryCode;
    }
    public String getSku() {
        return sku;
    }
    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCountryApiCode(String priceCountryApiCode) {
        this.priceCountryApiCode = priceCountryApiCode;
    }

    public void setPriceCountryApiType(String priceCountryApiType) {
        this.priceCountryApiType = priceCountryApiType;
    }

    public void setPriceCountryCode(String priceCountryCode) {
        this.priceCountryCode = priceCountryCode;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
