/*
 * Holds app settings and ad position IDs as public static fields. None is final, so callers can
 * change them at runtime.
 */
package org.garlebex.vms.media;

public class Constants {
    // 需要接入方自己去设置信息
    public static String  APP_TITLE = "出租车城市探索";
    public static String  APP_DESC = "出租车城市探索";
    public static String MAIN_ACTIVITY = "org.garlebex.player.PlayerMainActivity";

    public static int FETCH_TIMEOUT = 5 * 1000; // 5000 ms

    // 需要写入的信息
    public static String APP_ID = "YOUR_APP_ID";


    public static String SPLASH_POSITION_ID = "YOUR_SPLASH_POSITION_ID";
    public static String BANNER_POSITION_ID = "YOUR_BANNER_POSITION_ID";

    public static String INTERSTITIAL_POSITION_ID = "YOUR_INTERSTITIAL_POSITION_ID";
    public static String NATIVE_POSITION_ID = "0";
    /**
     * VideoLoader.init reads this once into its builder, so a change made later reaches only
     * loaders that are initialised afterwards.
     */
    public static String VIDEO_POSITION_ID = "YOUR_VIDEO_POSITION_ID";

    public static boolean IS_BANNER_LOOP = false;

}
