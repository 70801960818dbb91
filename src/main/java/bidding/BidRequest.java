/*
 * Holds the fields of one server-side bid request, filled in by chained setters that each store
 * one value and return this, for example new BidRequest().setAppId(a).setPlacementId(p). Setting a
 * field twice keeps the last value.
 */
package bidding;

/** A server-side bid request that an adapter builds for the bid server (sent as JSON). */
public class BidRequest {
    /**
     * No getters exist; a field left unset stays null, 0, 0.0 or false in the built request.
     */
    private String appId;
    private String placementId;
    private String idVal;
    private String platId;
    private String adzTag;
    /**
     * instl, materialType and adzType are plain ints with no range check, so any value is stored.
     */
    private int instl;
    private String token;
    private String sdkVer;
    private int materialType;
    private String zKey;
    private int adzType;
    /**
     * Stays false until setS2s_return_floor_price(true) is called.
     */
    private boolean s2s_return_floor_price;
    /**
     * An unset floor stays 0.0, which cannot be told apart from a floor of zero.
     */
    private double bidFloor;
    private String bidFloorCur;

    public BidRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public BidRequest setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public BidRequest setIdVal(String idVal) {
        this.idVal = idVal;
        return this;
    }

    public BidRequest setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    public BidRequest setAdzTag(String adzTag) {
        this.adzTag = adzTag;
        return this;
    }

    public BidRequest setInstl(int instl) {
        this.instl = instl;
        return this;
    }

    public BidRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public BidRequest setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
        return this;
    }

    public BidRequest setMaterialType(int materialType) {
        this.materialType = materialType;
        return this;
    }

    /**
     * The lower-case z after set matches the field name zKey.
     */
    public BidRequest setzKey(String zKey) {
        this.zKey = zKey;
        return this;
    }

    public BidRequest setAdzType(int adzType) {
        this.adzType = adzType;
        return this;
    }

    public BidRequest setS2s_return_floor_price(boolean s2s_return_floor_price) {
        this.s2s_return_floor_price = s2s_return_floor_price;
        return this;
    }

    public BidRequest setBidFloor(double bidFloor) {
        this.bidFloor = bidFloor;
        return this;
    }

    public BidRequest setBidFloorCur(String bidFloorCur) {
        this.bidFloorCur = bidFloorCur;
        return this;
    }
}
