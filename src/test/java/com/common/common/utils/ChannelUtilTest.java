/*
 * Checks how ChannelUtil picks a channel from the UMENG_CHANNEL meta-data. The meta-data may be a
 * single name, names separated by bars, or name:weight pairs. The pick is saved, and later
 * instances keep it. It also checks how a store channel gains a region suffix and a group. Each
 * case builds a new instance on new meta-data, because the singleton would otherwise remain from
 * an earlier call.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {
    /**
     * Sets the meta-data, drops the singleton and initialises a new one, since init must run
     * before the channel is read.
     */
    private static ChannelUtil fresh(String channelMeta) {
        Sdk.putMeta("UMENG_CHANNEL", channelMeta);
        Sdk.reset(ChannelUtil.class, "instance");
        ChannelUtil.getInstance().init(Sdk.app());
        return ChannelUtil.getInstance();
    }

    @Test
    public void picksAndKeepsTheChannel() {
        assertEquals("huawei", fresh("huawei").getChannel());
        // kept: a new instance reads the saved channel, whatever the meta-data says now
        assertEquals("huawei", fresh("xiaomi").getChannel());
    }

    @Test
    public void severalAndWeightedChannels() {
        String picked = fresh("vivo|xiaomi").getChannel();
        assertTrue(picked, picked.equals("vivo") || picked.equals("xiaomi"));
        // Clearing the prefs file forgets the saved pick; without this the weighted case would
        // return the earlier pick.
        Sdk.app().getSharedPreferences("common_sdk_prefs", 0).edit().clear().commit();
        // Weight 0 is never chosen, so the second entry with weight 100 always is, and its saved
        // id is 1.
        assertEquals("xiaomi", fresh("vivo:0|xiaomi:100").getChannel());
        assertEquals(1, ChannelUtil.getInstance().getSavedChannelId());
    }

    @Test
    public void googleChannelGetsTheLocalRegion() {
        ChannelUtil util = fresh("google");
        // The local region us is added as a suffix, and the friend channel uses the same suffixed
        // name.
        assertEquals("google-us", util.getChannel());
        assertEquals("us", util.getLocalRegion());
        assertEquals("google-us", util.getFriendChannel());
        assertFalse(util.isSpecialStore());
        assertEquals("overseas", util.getChannelGroup());
        assertTrue(fresh("samsung").isSpecialStore());
    }
}
