/*
 * Final class adding nothing to BaseAdLoadListener, so it cannot be subclassed further.
 */
package app.ads.impl;

public final class FinalAdLoadListener extends BaseAdLoadListener {
}
