/*
 * Maps lowercase ad network names to numeric id strings in a public, mutable static map that is
 * filled once when the class loads. Several keys are aliases that share one id, so looking up
 * either name gives the same string. A name that is not listed returns null. Lookups are case
 * sensitive, so a mixed-case name misses unless the caller lowercases it first.
 */
package app.adnetwork;

import java.util.HashMap;

public class AdNetworkIds {
    /**
     * Any caller can add or replace entries after the static block has run.
     */
    public static HashMap<String, String> networkIds = new HashMap<String, String>();
    static {
        // The first two keys are aliases and both map to "4".
        networkIds.put("admob","4");
        networkIds.put("ad manager","4");
        networkIds.put("amazon","59");
        networkIds.put("applovin","8");
        networkIds.put("bidmachine","69");
        networkIds.put("bigo","524");
        networkIds.put("chartboost","29");
        networkIds.put("fyber","19");
        networkIds.put("inneractive","19");
        networkIds.put("dt exchange","19");
        networkIds.put("inmobi","80");
        networkIds.put("ironsource","18");
        networkIds.put("vungle","7");
        networkIds.put("liftoff","7");
        networkIds.put("line","522");
        networkIds.put("facebook","17");
        networkIds.put("meta","17");
        networkIds.put("mbridge","15");
        networkIds.put("mintegral","15");
        networkIds.put("moloco","549");
        networkIds.put("mytarget","33");
        networkIds.put("pangle","81");
        networkIds.put("pubmatic","513");
        networkIds.put("reklamup","70");
        networkIds.put("tradplus","58");
        networkIds.put("unity","6");
        networkIds.put("verve","50");
        networkIds.put("hybid","50");
        networkIds.put("yandex","63");
        networkIds.put("zmaticoo","542");
    }
}
