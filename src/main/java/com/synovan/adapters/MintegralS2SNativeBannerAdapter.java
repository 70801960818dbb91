/*
 * Wraps Mintegral's bidding native ads as a banner adapter, run in two phases. First, preLoadBid
 * reads the app and unit ids from the comma-separated adIdVals and builds a BidRequest;
 * onBidResult keeps the returned payload and reports the price, and receiveBidResult reports the
 * win or loss with the stored notice URLs. Then startRequestAd creates an MBBidNativeHandler on
 * the UI thread and loads that payload, and the listener turns the first campaign into a rendered
 * AdView that startShowAd registers and attaches. The flags isloaded and isShowed are cleared on
 * each preLoadBid, set by render success and impression, and checked by isLoaded and
 * onFinishClearCache.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.utils.AdStringUtils;
import com.common.common.utils.LogUtil;
import com.jh.view.AdView;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import bidding.BidRequest;
import bidding.BidResult;
import app.ads.callback.BannerAdCallback;
import config.AdPlatConfig;
import config.AdViewConfig;

import java.util.List;
import java.util.Map;

public class MintegralS2SNativeBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_S2S_ID = 136;
    private String mAppid;
    private String mUnitid;

    private BidResult resultBidder;
    private String mPayload;

    /**
     * Set only in onRenderSuccess, so the ad counts as loaded once its view has rendered, not when
     * the campaign arrives.
     */
    private boolean isloaded = false;
    /**
     * Set by the impression callback; onFinishClearCache releases the handler only when this is
     * true.
     */
    private boolean isShowed = false;
    private MBBidNativeHandler mMBNativeHandler;
    private Campaign campaign;
    private AdView mNativeBannerView ;

    public MintegralS2SNativeBannerAdapter(ViewGroup viewGroup, Context context, AdViewConfig
        adViewConfig, AdPlatConfig platConfig, BannerAdCallback adCallback) {
        super(viewGroup, context, adViewConfig, platConfig, adCallback);
    }

    private void log(String msg) {
        // Prefixes every message with the platform id so logs from several adapters can be told
        // apart.
        String tag = adPlatConfig.platId + "------Mintegral S2S Native Banner ";
        LogUtil.debug(tag + msg);
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        // The payload is what startRequestAd later passes to bidLoad; without it the handler is
        // created but no load is started.
        mPayload = bidResult.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }


    @Override
    public void onFinishClearCache() {
        // A handler that was never shown is kept here; startRequestAd releases it before making
        // the next one.
        if (mMBNativeHandler != null ){
            if (isShowed) {
                mMBNativeHandler.bidRelease();
                mMBNativeHandler.setAdListener(null);
                mMBNativeHandler = null;
                isShowed = false;
                notifyCloseAd();
            }
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // Both flags are reset so a new bid round never reports the previous ad as loaded or
        // shown.
        isloaded = false;
        isShowed = false;

        String idstr = adPlatConfig.adIdVals;
        // String.split drops trailing empty parts, so "a,b," gives two parts and returns null
        // here, while "a,b,c" gives appid "a" and unit "c"; index 1 is not used for the bid.
        String[] idsplit = idstr.split(",");
        if (idsplit.length < 3) {
            return null;
        }
        mAppid = idsplit[0];
        mUnitid = idsplit[2];
        // Only an empty middle value can reach this, e.g. "a,b,,d" gives an empty unit id and no
        // request.
        if (TextUtils.isEmpty(mUnitid)) return null;
        // ctx is cast to Activity, so this adapter needs an Activity context.
        if (ctx == null || ((Activity)ctx).isFinishing() ){
            return null ;
        }
        if (!SdkInitializer.getInstance().isInit()){
            // When the SDK is not ready, this round starts initialisation and skips bidding; a
            // later preLoadBid can bid once init has finished.
            SdkInitializer.getInstance().initSDK(ctx,adPlatConfig.adIdVals,null);
            return null;
        }
        // The buyer uid from the Mintegral SDK is sent as the bid token.
        String buyerUid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerUid);
        return new BidRequest().setAppId(mAppid)
            .setPlacementId(mUnitid).setPlatId(AdStringUtils.valueOf(15))
            .setAdzTag(AdStringUtils.valueOf(adPlatConfig.platId)).setInstl(0)
            .setToken(buyerUid).setSdkVer("MAL_16.9.91").setzKey(adzConfig.adzCode)
            .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean success, double price, String ext,
                                 Map<String, Object> extra) {
        super.receiveBidResult(success, price, ext, extra);
        // Without an earlier onBidResult there are no notice URLs, so only the base class sees the
        // result.
        if (resultBidder == null) return;
        String nurl = resultBidder.getNurl();
        String lurl = resultBidder.getLurl();
        notifyDisplayWinner(success, nurl, lurl, price, ext);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        // The view exists only after a campaign has arrived; before that there is nothing to mark
        // as timed out.
        if (mNativeBannerView  != null){
            mNativeBannerView .setTimeOut();
        }
    }


    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoadError(final String errMsg) {
            log("onAdLoadError: " + errMsg);
            // Results that arrive after the base class has timed out, or after the Activity has
            // started finishing, are dropped without a callback.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            notifyRequestAdFail(-999, errMsg);
        }


        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (list == null || list.isEmpty()) {
                log("素材加载错误");
                notifyRequestAdFail(-999,"素材加载错误");
                return;
            }
            // Only the first campaign is used, matching the ad_num of 1 requested in
            // startRequestAd.
            campaign = list.get(0);
            // A campaign needs both an app name, used as title, and an image URL, used as media;
            // otherwise the load is reported as failed.
            if (campaign!=null && !TextUtils.isEmpty(campaign.getAppName())) {
                if (TextUtils.isEmpty(campaign.getImageUrl())) {
                    notifyRequestAdFail(-999,"url is null");
                    return;
                }
                String title = campaign.getAppName();
                String desc = campaign.getAppDesc();
                // A null call-to-action falls back to the fixed text, while an empty one is kept
                // as is.
                String cta = campaign.getAdCall() == null ? "look over now" : campaign.getAdCall();
                MBAdChoice mbAdChoice = new MBAdChoice(ctx);
                mbAdChoice.setCampaign(campaign);
                // Checked again because building the ad choice view takes time and the request may
                // have timed out meanwhile.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                AdView.AdViewBuilder adViewBuilder = new AdView.AdViewBuilder();
                // The native layout is a fresh RelativeLayout and the banner type comes from the
                // adz config, which must be an AdViewConfig.
                mNativeBannerView  = adViewBuilder.setRenderType(0).setNativeAdLayout(new RelativeLayout(ctx)).
                        setTitle(title).setMediaUrl(campaign.getImageUrl()).setDesc(desc)
                    .setCtaText(cta)
                    .setAdOptionsView(mbAdChoice)
                    .setBannerType(((AdViewConfig) adzConfig).bannerType).build(ctx);
                mNativeBannerView.render(new AdView.AdViewRenderListener() {
                    @Override
                    public void onRenderFail(String msg) {
                        log("onRenderFail: " +msg);
                        notifyRequestAdFail(-999,msg);
                    }

                    @Override
                    public void onRenderSuccess(AdView adView) {
                        log("onRenderSuccess");
                        notifyRequestAdSuccess();
                        // Set after notifyRequestAdSuccess, so isLoaded still returns false while
                        // that callback runs.
                        isloaded = true ;
                    }
                });
                return;

            } else {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
            }
        }

        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            notifyShowAd();
            // Marks the ad as shown so onFinishClearCache will release the handler and report the
            // close.
            isShowed = true;
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }
    };

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        String idstr = adPlatConfig.adIdVals;
        String[] idsplit = idstr.split(",");
        // Same id parsing as preLoadBid, but here the app id must also be non-empty.
        if (idsplit.length < 3) {
            return false;
        }
        String appid = idsplit[0];
        String appkey = idsplit[1];
        String unitid = idsplit[2];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)){
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing() ){
            return false ;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> nativeParam = MBBidNativeHandler.getNativeProperties("", unitid);
                // One ad per load, with video allowed in the native properties.
                nativeParam.put("ad_num", 1);
                nativeParam.put("videoSupport", Boolean.TRUE);

                // A handler left by the previous request is released before it is replaced.
                if (mMBNativeHandler != null) {
                    mMBNativeHandler.bidRelease();
                    mMBNativeHandler.setAdListener(null);
                }
                mMBNativeHandler = new MBBidNativeHandler(nativeParam,ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                if (mMBNativeHandler != null && !TextUtils.isEmpty(mPayload)) {
                    mMBNativeHandler.bidLoad(mPayload);
                }
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if ( mMBNativeHandler != null ){
            if ( mNativeBannerView  != null && campaign!=null){
                // registerView hands the campaign view to the SDK for impression and click
                // tracking before it is added to the container.
                mMBNativeHandler.registerView(mNativeBannerView, campaign);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                // The banner fills the width, takes its content height and is centred in the
                // parent.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                addAdView(mNativeBannerView , layoutParams);
            }
        }
    }

}
