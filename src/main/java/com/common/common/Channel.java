/*
 * Lower-case channel strings, meant to match the value that ChannelUtil.getChannel returns.
 */
package com.common.common;

/** Store channels that ChannelUtil treats as special stores. */
public class Channel {
    public static final String GOOGLE = "google";
    public static final String SAMSUNG = "samsung";
    public static final String AMAZON = "amazon";
}
