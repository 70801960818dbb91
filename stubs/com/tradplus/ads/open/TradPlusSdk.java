package com.tradplus.ads.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the TradPlus mediation SDK (com.tradplus.ads), an ad service that no registry serves in a
 * usable form. It has only the members the TradPlus code calls and shows no ad screen: init, loads and
 * plays report to the listeners on the main thread as the SDK would. Which ad source (network) fills a
 * placement, and at what ecpm, is what its caller puts in {@link #sources}; a placement with none has no fill.
 * A shown rewarded ad starts, is tapped once, is watched to its end, rewards and closes.
 */
public class TradPlusSdk {
    /** The ad source that fills each placement id, as the mediation's waterfall would pick it. */
    public static final Map<String, TPAdInfo> sources = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    static volatile boolean initialized;
    private static TradPlusInitListener initListener;

    /** Hears that the SDK is initialised. */
    public interface TradPlusInitListener {
        void onInitSuccess();
    }

    public static void setTradPlusInitListener(TradPlusInitListener listener) {
        initListener = listener;
    }

    /**
     * Always succeeds on the next main-loop turn and ignores context and appId; the real TradPlus
     * SDK initialises itself with the app id.
     */
    public static void initSdk(Context context, String appId) {
        post(() -> {
            initialized = true;
            if (initListener != null) {
                initListener.onInitSuccess();
            }
        });
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** The source that fills the placement now, or null: no fill (or the SDK is not initialised). */
    public static TPAdInfo fill(String placementId) {
        return initialized && placementId != null ? sources.get(placementId) : null;
    }
}
