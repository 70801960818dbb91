package io.bidmachine.models;

/** Stand-in for BidMachine's auction result (see BidMachine): the winning bid's price and creative. */
public class AuctionResult {
    private final double price;
    private final String creativeId;

    public AuctionResult(double price, String creativeId) {
        this.price = price;
        this.creativeId = creativeId;
    }

    public double getPrice() {
        return price;
    }

    public String getCreativeId() {
        return creativeId;
    }
}
