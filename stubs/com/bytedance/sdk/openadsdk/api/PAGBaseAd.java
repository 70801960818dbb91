package com.bytedance.sdk.openadsdk.api;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;

import java.util.function.Supplier;

/** Stand-in for the Pangle SDK's loaded ad (see PAGSdk): its revenue info, its show, revenue and clicks told to its callback. */
public class PAGBaseAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final String placementId;
    private final String format;
    protected PAGAdInteractionCallback interaction;
    protected boolean shown;

    protected PAGBaseAd(String placementId, String format) {
        this.placementId = placementId;
        this.format = format;
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** Loads a placement's ad on the main thread: the SDK must be initialised and the placement not failing. */
    protected static <A> void load(String placementId, PAGLoadCallback<A> callback, Supplier<A> ad) {
        post(() -> {
            if (!PAGSdk.isInitSuccess()) {
                callback.onError(new PAGErrorModel(10001, "sdk not initialized"));
            } else if (PAGSdk.failing.contains(placementId)) {
                callback.onError(new PAGErrorModel(20001, "no fill for placement " + placementId));
            } else {
                callback.onAdLoaded(ad.get());
            }
        });
    }

    /**
     * This always names "pangle" and the static PAGSdk.revenue here; the real SDK reports the
     * auction's actual winner.
     */
    public PAGRevenueInfo getPAGRevenueInfo() {
        return new PAGRevenueInfo(new PAGAdEcpmInfo("pangle", placementId, PAGSdk.revenue, format));
    }

    /** The impression and its revenue. */
    protected void reportShow() {
        shown = true;
        if (interaction != null) {
            interaction.onAdShowed();
            interaction.onAdReturnRevenue(getPAGRevenueInfo().getWinEcpm());
        }
    }

    protected void reportClick() {
        if (interaction != null) {
            interaction.onAdClicked();
        }
    }

    /** A full-screen ad: shown, tapped once, watched to its end and closed; once only. */
    protected void play() {
        if (shown) {
            post(() -> interaction.onAdShowFailed(new PAGErrorModel(30001, "ad already shown")));
            return;
        }
        shown = true;
        // All callbacks fire in one main-thread task here, with no viewer input. The real
        // full-screen ad waits for the viewer to tap and close it.
        post(() -> {
            reportShow();
            reportClick();
            watched();
            interaction.onAdDismissed();
        });
    }

    /** The ad was watched to its end. */
    protected void watched() {
    }
}
