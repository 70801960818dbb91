package com.bytedance.sdk.openadsdk.api.banner;

/** Stand-in for the Pangle SDK's banner size in dp (see PAGSdk). */
public class PAGBannerSize {
    final int width;
    final int height;

    public PAGBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
