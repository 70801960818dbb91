/*
 * Initialises the Fyber Marketplace SDK as a lazily created singleton. When the SDK reports init
 * done, it first applies a GDPR consent value and then reports success or failure through the
 * inherited OnInitSuccess and OnInitFaile. It also supplies a list of prohibited adz platform ids,
 * and it marks the audience as COPPA when the user is age restricted.
 */
package com.synovan.adapters;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

import com.jh.utils.AgeRestrictionUtils;
import com.jh.utils.GdprConsentHelper;
import com.jh.utils.GdprConfigManager;

public class FyberInitManager extends SdkInitCallbacks {


    static FyberInitManager instance;
    /**
     * getProhibitedAdzPlatId returns this array as is.
     */
    private int [] PROHIBITED_ADZ_PLAT_ID = {19} ;

    private FyberInitManager(){
        TAG = "FyberInitManager ";
    }

    /**
     * The instance is checked again inside the class lock, so a thread that waited for the lock
     * does not create a second one.
     */
    public static FyberInitManager getInstance(){
        if (instance == null){
            synchronized (FyberInitManager.class){
                if (instance == null){
                    instance =  new FyberInitManager();
                }
            }
        }
        return instance ;
    }

    @Override
    public void initPlatforSDK(Context context) {
        InneractiveAdManager.initialize(context, FIRSTID, new OnFyberMarketplaceInitializedListener() {
            @Override
            public void onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus fyberInitStatus) {

                // This value is only logged; the SDK receives consent through setGdprConsent.
                boolean isHasConsent = true ;
                // Under stable GDPR, an EEA user's consent follows the dialog result, and non-EEA
                // users get no setGdprConsent call. Outside stable GDPR, consent is always set to
                // true.
                if (isExecuteStableGDPR(context)){
                    // 是否在欧洲
                    boolean isEea = GdprConsentHelper.getInstance().isLocationEea(context);
                    // 获取同意弹窗上同意的结果
                    boolean isAllowPersonalAds = GdprConsentHelper.getInstance().isAllowPersonalAds(context) ;
                    if (isEea){
                        if (isAllowPersonalAds){
                            InneractiveAdManager.setGdprConsent(true);
                        }else {
                            // eea 用户，如果不同意，则 传递 false
                            InneractiveAdManager.setGdprConsent(false);
                            isHasConsent = false ;
                        }
                    }else {
                        isHasConsent = false ;

                    }
                }else {
                    InneractiveAdManager.setGdprConsent(true);
                }
                log(" UmpDialogUtil setHasUserConsent " + isHasConsent + " getGDPRCustom "
                         + GdprConfigManager.getInstance().getGDPRCustom() + " isLocationEea " + GdprConsentHelper.getInstance().isLocationEea(context)) ;

                // Consent is applied before the init result is reported. Any status other than
                // SUCCESSFULLY is reported as a failure, with the status name as text.
                if (fyberInitStatus == OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY) {
                    OnInitSuccess(fyberInitStatus);
                } else {
                    OnInitFaile(String.valueOf(fyberInitStatus));
                }

            }
        });

    }

    @Override
    public int[] getProhibitedAdzPlatId() {
        return PROHIBITED_ADZ_PLAT_ID ;
    }

    @Override
    public void updatePrivacyStates() {
        boolean isAgeRestricted = AgeRestrictionUtils.isAgeRestrictedUser() ;
        setChildDirected(isAgeRestricted);
    }

    /**
     * Only true has an effect; false does not undo an earlier COPPA marking.
     */
    public void setChildDirected(boolean isChild){
        if(isChild){
            InneractiveAdManager.currentAudienceAppliesToCoppa();
        }
    }
}
