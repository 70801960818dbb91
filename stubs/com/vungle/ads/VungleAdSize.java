package com.vungle.ads;

/** Stand-in for the Vungle SDK's banner size (see VungleAds). */
public class VungleAdSize {
    public static final VungleAdSize BANNER = new VungleAdSize(320, 50);
    public final int width;
    public final int height;

    public VungleAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
