package com.mbridge.msdk.out;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;

/** Stand-in for the Mintegral SDK's rewarded video of bid ads (see MBridgeSDK): played once, watched, tapped and closed. */
public class MBBidRewardVideoHandler {
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private String requestId;
    private boolean ready;
    private boolean shown;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String payload) {
        MBridgeSDK.post(() -> {
            RewardVideoListener l = listener;
            if (l == null) {
                return;
            }
            if (!MBridgeSDK.isInitialized()) {
                l.onVideoLoadFail(ids, "SDK not initialized");
            } else if (MBridgeSDK.failing.contains(ids.getUnitId())) {
                l.onVideoLoadFail(ids, "no ad for unit " + ids.getUnitId());
            } else {
                requestId = payload;
                ready = true;
                l.onLoadSuccess(ids);
                l.onVideoLoadSuccess(ids);
            }
        });
    }

    public boolean isBidReady() {
        return ready && !shown;
    }

    public void showFromBid() {
        boolean playable = isBidReady();
        shown = true;
        MBridgeSDK.post(() -> {
            RewardVideoListener l = listener;
            if (l == null) {
                return;
            }
            if (!playable) {
                l.onShowFail(ids, "no ad ready");
                return;
            }
            // A show reports the open, one tap, the completed video, the end card and the close at
            // once, whereas Mintegral plays the video and reports a click only on a user tap.
            l.onAdShow(ids);
            l.onVideoAdClicked(ids);
            l.onVideoComplete(ids);
            l.onEndcardShow(ids);
            l.onAdClose(ids, new RewardInfo());
        });
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCreativeIdWithUnitId() {
        return ids.getUnitId() + "_" + requestId;
    }
}
