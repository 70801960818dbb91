/*
 * Both public calls feed one private method. It copies a report's fields into a map under fixed
 * keys, adds the mediation name and sends the map as one ad_revenue event. The caller builds the
 * report: the constructor sets price, plat, zone and ad source, and the optional setters add
 * precision, the rotation ids and the round's second prices. A field never set goes out as null,
 * or as 0 for the two prices.
 */
package com.jh.utils;

import java.util.HashMap;

import app.statfilter.StatReporter;

/** Reports the revenue of a shown ad that a mediation (Pangle, TradPlus) served, to the SDK's event reporter. */
public class PangleReporter {
    private static final PangleReporter instance = new PangleReporter();

    public static PangleReporter getInstance() {
        return instance;
    }

    /** The revenue of an ad Pangle's mediation served. */
    public void reportPangleAppPurchase(PangleRevenueReport report) {
        report("pangle", report);
    }

    /** The revenue of an ad TradPlus's mediation served. */
    public void reportTradplusAppPurchase(PangleRevenueReport report) {
        report("tradplus", report);
    }

    /**
     * The event keys differ from the field names in two places: precisionType goes out as
     * precision, and the second prices go out as second_price_max and second_price_backup.
     */
    private void report(String mediation, PangleRevenueReport report) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mediation", mediation);
        map.put("price", report.price);
        map.put("platId", report.platId);
        map.put("adzCode", report.adzCode);
        map.put("adSource", report.adSource);
        map.put("precision", report.precisionType);
        map.put("setId", report.setId);
        map.put("flowGroupId", report.flowGroupId);
        map.put("rotaId", report.rotaId);
        map.put("second_price_max", report.secondPriceMax);
        map.put("second_price_backup", report.secondPriceBackup);
        StatReporter.onEvent("ad_revenue", map);
    }

    /** A shown ad's revenue: its price, the slot and zone it served, the network that served it and the round's second prices. */
    public static class PangleRevenueReport {
        private final double price;
        private final int platId;
        private final String adzCode;
        private final String adSource;
        private String precisionType;
        private String setId;
        private String flowGroupId;
        private String rotaId;
        private double secondPriceMax;
        private double secondPriceBackup;

        public PangleRevenueReport(double price, int platId, String adzCode, String adSource) {
            this.price = price;
            this.platId = platId;
            this.adzCode = adzCode;
            this.adSource = adSource;
        }

        public void setPrecisionTypeStr(String precisionType) {
            this.precisionType = precisionType;
        }

        /**
         * The three rotation ids are set together, so each call replaces all three, nulls
         * included.
         */
        public void setRotaMessage(String setId, String flowGroupId, String rotaId) {
            this.setId = setId;
            this.flowGroupId = flowGroupId;
            this.rotaId = rotaId;
        }

        public void setSecond_price_max(double secondPriceMax) {
            this.secondPriceMax = secondPriceMax;
        }

        public void setSecond_price_backup(double secondPriceBackup) {
            this.secondPriceBackup = secondPriceBackup;
        }
    }
}
