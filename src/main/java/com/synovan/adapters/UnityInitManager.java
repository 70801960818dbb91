/*
 * Initializes Unity Ads and writes the app's consent state into Unity metadata first.
 * initPlatforSDK commits a gdpr.consent flag where the rules call for one, then starts
 * initialization with FIRSTID. It routes the outcome to the base success or failure callbacks and
 * keeps any failure error and message for the getters. updatePrivacyStates separately writes the
 * age-restriction flag under the non-behavioral key, using the application context.
 */
package com.synovan.adapters;

import android.content.Context;

import com.common.common.AppContextHolder;
import com.jh.utils.AgeRestrictionUtils;
import com.jh.utils.GdprConfigManager;
import com.jh.utils.GdprConsentHelper;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityInitManager extends SdkInitCallbacks {
    private static final String CHILD_DIRECTED_DATA_KEY = "user.nonbehavioral";

    static UnityInitManager instance;
    /**
     * Set only when initialization fails; it stays null after a success.
     */
    private UnityAds.UnityAdsInitializationError mError = null;
    private String mMessage;
    private int[] PROHIBITED_ADZ_PLAT_ID = {6};

    private UnityInitManager(){
        TAG = "UnityInitManager ";
    }

    public static UnityInitManager getInstance() {
        // Lazy singleton. Every call takes the class lock, so only one instance is created even if
        // several first calls race.
        synchronized (UnityInitManager.class) {
            if (instance == null) {
                instance = new UnityInitManager();
            }
        }
        return instance;
    }

    public UnityAds.UnityAdsInitializationError getError() {
        return mError;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public int[] getProhibitedAdzPlatId(){
        return PROHIBITED_ADZ_PLAT_ID;
    }

    /**
     * 初始化sdk
     */
    @Override
    public void initPlatforSDK(Context context) {
        boolean required = isExecuteStableGDPR(context);
        boolean isEnablePersonalized;
        // There are three outcomes. When the flow is not required, consent is set true. When it is
        // required inside the EEA, consent follows the personal-ads answer. When it is required
        // outside the EEA, no consent metadata is written.
        if (required) {
            boolean isLocationEea = GdprConsentHelper.getInstance().isLocationEea(context);
            boolean isAllowPersonalAds = GdprConsentHelper.getInstance().isAllowPersonalAds(context);
            isEnablePersonalized = isAllowPersonalAds;
            if(isLocationEea){
                MetaData gdprMetaData = new MetaData(context);
                if (isEnablePersonalized) {
                    gdprMetaData.set("gdpr.consent", true);
                }else {
                    gdprMetaData.set("gdpr.consent", false);
                    isEnablePersonalized = false;
                }
                gdprMetaData.commit();
            }else{
                // Outside the EEA nothing is committed and the flag is false; the flag feeds only
                // the log line below.
                isEnablePersonalized = false;
            }
        } else {
            //未执行GDPR流程时默认授权
            MetaData gdprMetaData = new MetaData(context);
            gdprMetaData.set("gdpr.consent", true);
            gdprMetaData.commit();
            isEnablePersonalized = true;
        }
        log(" UmpDialogUtil setHasUserConsent " + isEnablePersonalized + " getGDPRCustom " + GdprConfigManager.getInstance().getGDPRCustom() + " isLocationEea " + GdprConsentHelper.getInstance().isLocationEea(context));

        UnityAds.initialize(context, FIRSTID, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                // On failure the message goes to the base field and to mMessage, and the error
                // goes to mError for getError, before the base failure callback runs.
                initErrorMsg = message;
                mError = error;
                mMessage = message;
                OnInitFaile(message);
            }
        });
    }

    /**
     * 设置是否按儿童用户投放非行为定向广告
     */
    public void setChildDirected(boolean isChildDirected, Context context) {
        // A null context skips the write, so nothing is recorded.
        if (context != null) {
            MetaData metaData = new MetaData(context);
            metaData.set(CHILD_DIRECTED_DATA_KEY, isChildDirected);
            metaData.commit();
        }
    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(AgeRestrictionUtils.isAgeRestrictedUser(), AppContextHolder.getContext());
    }
}
