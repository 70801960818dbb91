/*
 * Adds one banner type field to the inherited zone fields.
 */
package config;

/** A banner ad zone. */
public class AdViewConfig extends AdzConfigInfo {
    public int bannerType;
}
