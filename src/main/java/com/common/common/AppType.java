/*
 * String kinds of host app, meant to be compared with the value that UserApp.getAppType returns.
 */
package com.common.common;

/** The kinds of host app the SDK runs in; the app sets its kind in the manifest meta-data "APP_TYPE". */
public class AppType {
    public static final String SDK = "sdk";
    public static final String C_GAME_APP = "c_game";
    public static final String U3D_GAME_APP = "u3d_game";
}
