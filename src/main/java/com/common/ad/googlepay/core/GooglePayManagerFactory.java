/*
 * Lazily builds one process-wide holder that creates six manager objects when it is constructed
 * and hands them out through getters. Creation uses double-checked locking, so only the first
 * getInstance call constructs it and the Context from later calls is ignored. The managers are
 * built in initSDK, which is public and rebuilds them on every call.
 */
package com.common.ad.googlepay.core;

import android.content.Context;

import androidx.annotation.Keep;

import vIE.XHJ_2;

import xSG.QJps_2;
import xSG.aHwW_2;
import xSG.sqdA_2;

/**
 * 谷歌支付各管理器的入口
 */
@Keep
public class GooglePayManagerFactory {

    /**
     * volatile is needed for double-checked locking, so no thread sees a partly constructed
     * instance.
     */
    private static volatile GooglePayManagerFactory instance;

    private final Context applicationContext;

    private XHJ_2 mGooglePayProcessor;
    private sqdA_2 mGooglePurchaseManager;
    private uyeJC.XHJ_2 mPayOrderCacheManager;
    private QJps_2 mProductManager;
    private uyeJC.sqdA_2 mSubscriptionCacheManager;
    private aHwW_2 mSubscriptionManager;

    private GooglePayManagerFactory(Context context) {
        this.applicationContext = context.getApplicationContext();
        // initSDK gets the caller's original context rather than applicationContext, so the
        // managers hold whatever context the first getInstance call passed in.
        initSDK(context);
    }

    public static GooglePayManagerFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (GooglePayManagerFactory.class) {
                if (instance == null) {
                    // The second null check inside the lock stops two racing threads from each
                    // creating an instance.
                    instance = new GooglePayManagerFactory(context);
                }
            }
        }
        return instance;
    }

    public XHJ_2 getGooglePayProcessor() {
        return mGooglePayProcessor;
    }

    public sqdA_2 getGooglePurchaseManager() {
        return mGooglePurchaseManager;
    }

    public uyeJC.XHJ_2 getPaySuccessCacheManager() {
        return mPayOrderCacheManager;
    }

    public QJps_2 getProductManager() {
        return mProductManager;
    }

    public uyeJC.sqdA_2 getSubscriptionCacheManager() {
        return mSubscriptionCacheManager;
    }

    public aHwW_2 getSubscriptionManager() {
        return mSubscriptionManager;
    }

    /**
     * 对外sdk初始化
     */
    public void initSDK(Context context) {
        // Calling this again replaces all six fields, while callers that already fetched a manager
        // keep the old object.
        mGooglePayProcessor = new XHJ_2(context);
        mGooglePurchaseManager = new sqdA_2(context);
        mProductManager = new QJps_2(context);
        mSubscriptionManager = new aHwW_2(context);
        // This is the only manager created without a context.
        mSubscriptionCacheManager = new uyeJC.sqdA_2();
        mPayOrderCacheManager = new uyeJC.XHJ_2(context);
    }

}
