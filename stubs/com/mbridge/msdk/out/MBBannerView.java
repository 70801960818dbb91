package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

import com.mbridge.msdk.MBridgeSDK;

import java.util.UUID;

/** Stand-in for the Mintegral SDK's banner view (see MBridgeSDK): shown once loaded and attached to a window; a tap opens and closes the landing page. */
public class MBBannerView extends FrameLayout {
    private final MBridgeIds ids;
    private BannerAdListener listener;
    private String requestId;
    private boolean shown;

    public MBBannerView(Context context, String unitId) {
        super(context);
        ids = new MBridgeIds(unitId);
        // A tap reports the click and the full-screen open and close in one go, whereas Mintegral
        // opens the landing page between them.
        setOnClickListener(v -> {
            if (listener != null && requestId != null) {
                listener.onClick(ids);
                listener.showFullScreen(ids);
                listener.closeFullScreen(ids);
            }
        });
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        MBridgeSDK.post(() -> {
            if (!MBridgeSDK.isInitialized()) {
                listener.onLoadFailed(ids, "SDK not initialized");
            } else if (MBridgeSDK.failing.contains(ids.getUnitId())) {
                listener.onLoadFailed(ids, "no ad for unit " + ids.getUnitId());
            } else {
                requestId = UUID.randomUUID().toString();
                listener.onLoadSuccessed(ids);
                showOnce();
            }
        });
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showOnce();
    }

    private void showOnce() {
        if (requestId != null && !shown && isAttachedToWindow()) {
            shown = true;
            MBridgeSDK.post(() -> listener.onLogImpression(ids));
        }
    }
}
