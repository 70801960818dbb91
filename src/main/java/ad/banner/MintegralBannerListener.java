/*
 * Bridges banner SDK events to the mediation listener and to ReportManager. Load success records
 * the view's request id, tells the mediation layer the ad loaded, shows the view and reports a
 * successful request. The impression and click reports later reuse that stored id. Every callback
 * except the impression report does nothing when the mediation listener is null.
 */
package ad.banner;

import android.view.View;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.jh.report.ReportManager;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

public class MintegralBannerListener implements BannerAdListener {

    private final String logTag = MintegralBannerListener.class.getSimpleName();

    private MediationBannerListener mediationListener;

    private MBBannerView mbBannerView;

    private MediationBannerAdapter mediationAdapter;

    String placementId;
    /**
     * Set only in onLoadSuccessed from the banner view, so an impression or click that arrives
     * before a successful load is reported with a null id.
     */
    String requestId;
    private String adSource;

    public MintegralBannerListener(MediationBannerListener mediationBannerListener,
            MBBannerView mbBannerView, MediationBannerAdapter mediationAdapter, String placementId,
            String adSource) {
        this.mediationListener = mediationBannerListener;
        this.mbBannerView = mbBannerView;
        this.mediationAdapter = mediationAdapter;
        this.placementId = placementId;
        this.adSource = adSource;
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
        if (mediationListener != null) {
            // Read before onAdLoaded so that any impression or click that follows already carries
            // this id.
            requestId = mbBannerView.getRequestId();
            mediationListener.onAdLoaded(mediationAdapter);
            mbBannerView.setVisibility(View.VISIBLE);
            ReportManager.getInstance().reportRequestAdScucess(placementId, adSource);
        }
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
        if (mediationListener != null) {
            // The failure code 3 and the report code -999 are fixed values. The SDK's own message
            // goes only to the report, not to the mediation listener.
            mediationListener.onAdFailedToLoad(mediationAdapter, 3);
            ReportManager.getInstance().reportRequestAdError(placementId,-999, msg, adSource);
        }
    }

    @Override
    public void onLogImpression(MBridgeIds mBridgeIds) {
        // Unlike the other callbacks, this report is sent without checking the mediation listener.
        ReportManager.getInstance().reportShowAd(placementId, requestId, adSource);
    }

    @Override
    public void onClick(MBridgeIds mBridgeIds) {
        if (mediationListener != null) {
            mediationListener.onAdClicked(mediationAdapter);
            ReportManager.getInstance().reportClickAd(placementId, requestId, adSource);
        }
    }

    @Override
    public void onLeaveApp(MBridgeIds mBridgeIds) {
        if (mediationListener != null) {
            mediationListener.onAdLeftApplication(mediationAdapter);
        }
    }

    @Override
    public void showFullScreen(MBridgeIds mBridgeIds) {
        if (mediationListener != null) {
            mediationListener.onAdOpened(mediationAdapter);
        }
    }

    @Override
    public void closeFullScreen(MBridgeIds mBridgeIds) {
        if (mediationListener != null) {
            mediationListener.onAdClosed(mediationAdapter);
        }
    }

    @Override
    public void onCloseBanner(MBridgeIds mBridgeIds) {
    }
}
