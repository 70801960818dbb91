/*
 * A mutable record with public fields only; it holds no logic.
 */
package config;

/** The virtual ids that a network's own placement stands for. */
public class VirIdConfig {
    public int platformId;
    public String adzPlat;
    public String virId;
    public int bidding;
}
