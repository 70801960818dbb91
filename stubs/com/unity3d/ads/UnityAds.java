package com.unity3d.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the Unity Ads SDK (com.unity3d.ads), an ad service that no registry serves in a usable
 * form; only the init and the metadata (MetaData) that the init manager calls. The init reports on the
 * main thread; a game id put in {@link #failing} fails it.
 */
public class UnityAds {
    /** Game ids whose init fails. */
    public static final Set<String> failing = new CopyOnWriteArraySet<>();

    public enum UnityAdsInitializationError {
        INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED
    }

    /**
     * No Unity server is contacted: only a null game id or one in failing fails, and any other id
     * succeeds.
     */
    public static void initialize(Context context, String gameId, IUnityAdsInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (gameId == null || failing.contains(gameId)) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "invalid game id " + gameId);
            } else {
                listener.onInitializationComplete();
            }
        });
    }
}
