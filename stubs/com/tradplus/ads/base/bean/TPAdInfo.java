package com.tradplus.ads.base.bean;

/** Stand-in for TradPlus's ad info (see TradPlusSdk): the ad source (network) that filled and its ecpm. */
public class TPAdInfo {
    public String adSourceName;
    public String adSourceId;
    public String adNetworkId;
    /** The ecpm as the SDK gives it, a number in a string. */
    public String ecpm;
    public String ecpmPrecision;
    public boolean isBiddingNetwork;
}
