/*
 * Mutable static integer codes for three ad formats, plus an empty array.
 */
package app.adnetwork;

public class AdFormatConstants {
    public  static int bannerType = 4;
    public  static int interstitialType = 7;
    public static int rewardedType = 6;

    public static String[] formatTypes = {};
}
