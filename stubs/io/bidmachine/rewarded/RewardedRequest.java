package io.bidmachine.rewarded;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.bidmachine.BidMachine;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

/** Stand-in for BidMachine's rewarded request (see BidMachine): runs the placement's auction, hears the mediation's verdict. */
public class RewardedRequest {
    /** The verdicts the requests heard: "win placementId" or "loss placementId". */
    public static final List<String> notices = new CopyOnWriteArrayList<>();
    private final String placementId;
    private final AdRequestListener listener;
    AuctionResult result;

    private RewardedRequest(String placementId, AdRequestListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Hears how the auction went. */
    public interface AdRequestListener {
        void onRequestSuccess(RewardedRequest request, AuctionResult result);

        void onRequestFailed(RewardedRequest request, BMError error);

        void onRequestExpired(RewardedRequest request);
    }

    public static class Builder {
        private String placementId;
        private AdRequestListener listener;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setListener(AdRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedRequest build() {
            return new RewardedRequest(placementId, listener);
        }
    }

    /** Runs the auction: the demand's bid for the placement wins it, or there is no bid. */
    public void request(Context context) {
        BidMachine.post(() -> {
            Double price = BidMachine.initialized ? BidMachine.bids.get(String.valueOf(placementId)) : null;
            if (price == null) {
                listener.onRequestFailed(this, new BMError(BMError.NO_CONTENT, "no bid for " + placementId));
            } else {
                result = new AuctionResult(price, placementId + "-creative");
                listener.onRequestSuccess(this, result);
            }
        });
    }

    public void notifyMediationWin() {
        notices.add("win " + placementId);
    }

    /**
     * Clearing the result makes a later RewardedAd.load of this request fail with NO_CONTENT.
     */
    public void notifyMediationLoss() {
        notices.add("loss " + placementId);
        result = null;
    }

    public void destroy() {
        result = null;
    }
}
