/*
 * A single shared tracker. trackAd turns each MAX ad into a flat map, reports it and keeps it as
 * its ad unit's latest. fillCreativeInfo later copies that latest map into a show's event map. The
 * per-unit map is shared by both methods and guarded by the instance lock.
 */
package tracker;

import com.applovin.mediation.MaxAd;

import java.util.HashMap;
import java.util.Map;

import app.statfilter.StatReporter;

/** Tracks the events of MAX ads: reports each with the ad's creative info and revenue, and keeps the last per ad unit for the creative info of a show. */
public class MaxAdEventTracker {
    private static final MaxAdEventTracker instance = new MaxAdEventTracker();
    private final Map<String, HashMap<String, Object>> lastByAdUnit = new HashMap<>();

    public static MaxAdEventTracker getInstance() {
        return instance;
    }

    /** Reports the ad (its ad unit, network, network placement, creative id and revenue) and keeps it as its ad unit's last; no ad, nothing. */
    public void trackAd(MaxAd ad) {
        if (ad == null) {
            return;
        }
        HashMap<String, Object> info = new HashMap<>();
        info.put("adUnitId", ad.getAdUnitId());
        info.put("network", ad.getNetworkName());
        info.put("networkPlacement", ad.getNetworkPlacement());
        info.put("creativeId", ad.getCreativeId());
        info.put("revenue", ad.getRevenue());
        synchronized (this) {
            // Only the map write is locked, and the report runs outside the lock. A later ad of
            // the same unit replaces this one.
            lastByAdUnit.put(ad.getAdUnitId(), info);
        }
        // Reports a copy so that the stored map is never handed out.
        StatReporter.onEvent("max_ad_event", new HashMap<>(info));
    }

    /** Puts the ad unit's last tracked ad and the show's check type into the map; nothing when no ad of the unit was tracked. */
    public synchronized void fillCreativeInfo(HashMap<String, Object> map, String adUnitId, int checkVideoResultType) {
        HashMap<String, Object> info = lastByAdUnit.get(adUnitId);
        if (info != null) {
            // putAll overwrites any of the caller's keys that have the same names.
            map.putAll(info);
            map.put("checkType", checkVideoResultType);
        }
    }
}
