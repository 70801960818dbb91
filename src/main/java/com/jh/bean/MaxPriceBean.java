/*
 * Holds the immutable result of one ranking by MaxPriceCalculator. The constructor sets all four
 * values once, and the getters only read them back. When the round held no other slot, both prices
 * are 0 and the slot is an empty string. When it held only one other slot, the backup is 0.
 */
package com.jh.bean;

/** A MAX-loaded ad's place among its round's C2S prices: the plat that won at the highest price, the second price, its backup and the second price's slot. */
public class MaxPriceBean {
    private final int maxPriceSuccessPlat;
    private final double secondBidPrice;
    private final double secondBidPriceBackUp;
    private final String priceAdzPlat;

    public MaxPriceBean(int maxPriceSuccessPlat, double secondBidPrice, double secondBidPriceBackUp, String priceAdzPlat) {
        this.maxPriceSuccessPlat = maxPriceSuccessPlat;
        this.secondBidPrice = secondBidPrice;
        this.secondBidPriceBackUp = secondBidPriceBackUp;
        this.priceAdzPlat = priceAdzPlat;
    }

    public int getMaxPriceSuccessPlat() {
        return maxPriceSuccessPlat;
    }

    public double getSecondBidPrice() {
        return secondBidPrice;
    }

    public double getSecondBidPriceBackUp() {
        return secondBidPriceBackUp;
    }

    public String getPriceAdzPlat() {
        return priceAdzPlat;
    }
}
