/*
 * Holds the activity class reference, a device flag, and the ad app and unit ids that
 * MainActivity's overrides return.
 */
package pl.weldevo.bestrelaxingmusic;

class Const {

    static public Class mainActivity = MainActivity.class;
    public final static boolean isSamsung = false;

    public final static String APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String FULL_SCREEN_ID = "YOUR_FULL_SCREEN_AD_UNIT_ID";
    public static final String BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
}
