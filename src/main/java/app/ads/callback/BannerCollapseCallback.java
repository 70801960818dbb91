/*
 * One no-argument callback, onCollaspBannerResult, reporting a banner collapse result.
 */
package app.ads.callback;

public interface BannerCollapseCallback {
   void onCollaspBannerResult();
}
