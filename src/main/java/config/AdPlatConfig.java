/*
 * A mutable record with public fields; adIdVals starts as an empty string rather than null.
 */
package config;

/** An ad network's slot in an ad zone: its platform id, its ids ("appId,placementId,...") and its price. */
public class AdPlatConfig {
    public int platId;
    public String adIdVals = "";
    public double price;
    /** 1: the slot is bought by client-side bidding (the ad's load tells its price). */
    public int bidding;
}
