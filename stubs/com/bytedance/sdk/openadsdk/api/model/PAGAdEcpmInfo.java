package com.bytedance.sdk.openadsdk.api.model;

/** Stand-in for the Pangle SDK's eCPM info (see PAGSdk): the network that served, on which placement, at what revenue. */
public class PAGAdEcpmInfo {
    private final String adnName;
    private final String placement;
    private final String revenue;
    private final String adFormat;

    public PAGAdEcpmInfo(String adnName, String placement, String revenue, String adFormat) {
        this.adnName = adnName;
        this.placement = placement;
        this.revenue = revenue;
        this.adFormat = adFormat;
    }

    public String getAdnName() {
        return adnName;
    }

    public String getPlacement() {
        return placement;
    }

    public String getRevenue() {
        return revenue;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getAdUnit() {
        return placement;
    }

    /**
     * Bidding type, currency and precision are fixed strings here, not values the served ad
     * reports.
     */
    public String getBiddingType() {
        return "bidding";
    }

    /** The revenue of a thousand impressions. */
    public String getCpm() {
        return String.valueOf(Double.parseDouble(revenue) * 1000);
    }

    public String getCurrency() {
        return "USD";
    }

    public String getPrecision() {
        return "exact";
    }

    @Override
    public String toString() {
        return adnName + " " + placement + " " + revenue;
    }
}
