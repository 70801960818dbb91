package io.bidmachine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the BidMachine SDK (io.bidmachine), an ad service that no registry serves in a usable form.
 * It has only the members the BidMachine code calls and shows no ad screen: init, auctions, loads and plays
 * report to the listeners on the main thread as the SDK would. The demand's bid (per mille) for a placement is
 * what its caller puts in {@link #bids}; a placement with none gets no bid. A shown rewarded ad is tapped
 * once, rewards and closes.
 */
public class BidMachine {
    /** The demand's bid, per mille, for each placement id. */
    public static final Map<String, Double> bids = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static volatile boolean initialized;

    /** Hears that the SDK is initialised. */
    public interface InitializationCallback {
        void onInitialized();
    }

    /**
     * Always succeeds on the next main-loop turn and ignores context and sourceId.
     */
    public static void initialize(Context context, String sourceId, InitializationCallback callback) {
        post(() -> {
            initialized = true;
            callback.onInitialized();
        });
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
