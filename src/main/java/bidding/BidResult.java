/*
 * Read-only holder of a bid answer: it has no setters or constructor arguments, and a field never
 * filled reads as null, or 0.0 for the price.
 */
package bidding;

/** The bid server's answer: the price, the ad's payload (markup) and the win, loss and billing notice URLs. */
public class BidResult {
    private double price;
    private String payLoad;
    private String nurl;
    private String lurl;
    private String burl;

    public double getPrice() {
        return price;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }

    public String getBurl() {
        return burl;
    }
}
