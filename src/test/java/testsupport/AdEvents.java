/*
 * Collects the callbacks of every adapter format into one ordered list of words, so a test can
 * wait for a word and compare the whole sequence with a list literal. Callbacks of different
 * formats map to the same word, so "loaded" or "clicked" mean the same from a banner, native or
 * video adapter. until pumps the main looper until a condition holds; bidAndWin chains the bid, a
 * winning verdict and the load, with a wait after each step.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.synovan.adapters.AdInterstitialAdapter;
import com.synovan.adapters.AdNativeBannerAdapter;
import com.synovan.adapters.AdapterBase;
import com.synovan.adapters.BannerAdapterBase;
import com.synovan.adapters.InterstitialAdapterBase;
import com.synovan.adapters.NativeAdapterBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ads.callback.BannerAdCallback;
import app.ads.callback.InterstitialAdCallback;
import app.ads.callback.NativeAdCallback;
import app.ads.callback.NativeBannerAdCallback;
import app.ads.callback.VideoAdCallback;

/** A callback for every adapter format that keeps what it hears, in order ("loaded", "failed: msg", "shown", ...). */
public class AdEvents implements InterstitialAdCallback, NativeBannerAdCallback, VideoAdCallback, NativeAdCallback, BannerAdCallback {
    /**
     * Keeps duplicates and is never cleared, so a test that reuses one AdEvents sees earlier words
     * too, as the interstitial test's subList(4, 6) relies on.
     */
    public final List<String> heard = new ArrayList<>();

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) {
        // The deadline is wall-clock time, not the looper's clock. A condition still false after
        // 10 s simply returns, leaving the caller's assertion to fail.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // yield gives other threads, such as HTTP handlers, a chance to post their results
            // before the next idle.
            Thread.yield();
        }
        // One more idle runs what the last step posted, e.g. a callback queued just as the
        // condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the event was heard. */
    public void until(String event) {
        // Matches the whole word, so "failed: no bid" does not match "failed: no bid request".
        until(() -> heard.contains(event));
    }

    /** A won bid: the adapter bids, the caller's verdict is a win, then the request loads. */
    public void bidAndWin(AdapterBase adapter) {
        adapter.requestBid();
        // Waiting for bid price first means getBidPrice holds the adapter's own bid, which is then
        // passed back as the winning price.
        until("bid price");
        adapter.receiveBidResult(true, adapter.getBidPrice(), "", new HashMap<>());
        adapter.requestAd(10000);
        until("loaded");
    }

    private void add(String event) {
        heard.add(event);
    }

    /**
     * A failure keeps its message after "failed: ", so tests can assert on codes and text.
     */
    public void onReceiveAdSuccess(AdInterstitialAdapter a) { add("loaded"); }
    public void onReceiveAdFailed(AdInterstitialAdapter a, String msg) { add("failed: " + msg); }
    public void onClickAd(AdInterstitialAdapter a) { add("clicked"); }
    public void onShowAd(AdInterstitialAdapter a) { add("shown"); }
    public void onCloseAd(AdInterstitialAdapter a) { add("closed"); }
    public void onBidPrice(AdInterstitialAdapter a) { add("bid price"); }

    public void onReceiveAdSuccess(AdNativeBannerAdapter a) { add("loaded"); }
    public void onReceiveAdFailed(AdNativeBannerAdapter a, String msg) { add("failed: " + msg); }
    /**
     * The two native-banner timeouts have words of their own and never count as failed.
     */
    public void onReceiveAdFailDeadLineTimeOut(AdNativeBannerAdapter a) { add("timed out"); }
    public void onExploreTimeOut(AdNativeBannerAdapter a) { add("explore timed out"); }
    public void onClickAd(AdNativeBannerAdapter a) { add("clicked"); }
    public void onShowAd(AdNativeBannerAdapter a) { add("shown"); }
    public void onCloseAd(AdNativeBannerAdapter a) { add("closed"); }
    public void onBidPrice(AdNativeBannerAdapter a) { add("bid price"); }

    /**
     * Video callbacks use started and completed in place of shown, and the reward string is
     * dropped.
     */
    public void onVideoAdLoaded(InterstitialAdapterBase a) { add("loaded"); }
    public void onVideoAdFailedToLoad(InterstitialAdapterBase a, String error) { add("failed: " + error); }
    public void onVideoStarted(InterstitialAdapterBase a) { add("started"); }
    public void onVideoAdClosed(InterstitialAdapterBase a) { add("closed"); }
    public void onVideoCompleted(InterstitialAdapterBase a) { add("completed"); }
    public void onVideoAdClicked(InterstitialAdapterBase a) { add("clicked"); }
    public void onVideoRewarded(InterstitialAdapterBase a, String reward) { add("rewarded"); }
    public void onBidPrice(InterstitialAdapterBase a) { add("bid price"); }

    public void onReceiveAdSuccess(NativeAdapterBase a) { add("loaded"); }
    public void onReceiveAdFailed(NativeAdapterBase a, String msg) { add("failed: " + msg); }
    public void onClickAd(NativeAdapterBase a) { add("clicked"); }
    public void onShowAd(NativeAdapterBase a) { add("shown"); }
    public void onCloseAd(NativeAdapterBase a) { add("closed"); }
    public void onBidPrice(NativeAdapterBase a) { add("bid price"); }

    public void onReceiveAdSuccess(BannerAdapterBase a) { add("loaded"); }
    public void onReceiveAdFailed(BannerAdapterBase a, String msg) { add("failed: " + msg); }
    public void onClickAd(BannerAdapterBase a) { add("clicked"); }
    public void onShowAd(BannerAdapterBase a) { add("shown"); }
    public void onCloseAd(BannerAdapterBase a) { add("closed"); }
    public void onBidPrice(BannerAdapterBase a) { add("bid price"); }
}
