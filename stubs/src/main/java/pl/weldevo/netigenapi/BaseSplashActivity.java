package pl.weldevo.netigenapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the maker's ad library (pl.weldevo.netigenapi): a splash screen that runs
 * onInit(), starts getIntentToLaunch() and finishes. No ad is shown and no-ads payment stays
 * unpaid.
 */
public abstract class BaseSplashActivity extends Activity {

    protected abstract void onInit();

    public abstract boolean setUpLoaderClass();

    public abstract boolean isMultiFullScreenApp();

    public abstract Intent getIntentToLaunch();

    public abstract String getAdmobAppID();

    public abstract String getBannerId();

    public abstract String getFullScreenId();

    public abstract boolean isNoAdsPaymentAvailable();

    public abstract void clickPay();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInit();
        startActivity(getIntentToLaunch());
        finish();
    }
}
