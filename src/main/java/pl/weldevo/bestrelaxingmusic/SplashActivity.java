/*
 * Configures the shared splash base class with fixed answers: no loader class, multi full-screen
 * mode, no no-ads payment, and fixed ad identifiers. onInit and clickPay do nothing.
 */
package pl.weldevo.bestrelaxingmusic;

import android.content.Intent;

import pl.weldevo.netigenapi.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {
    @Override
    protected void onInit() {

    }

    @Override
    public boolean setUpLoaderClass() {
        return false;
    }

    @Override
    public boolean isMultiFullScreenApp() {
        return true;
    }

    @Override
    public Intent getIntentToLaunch() {
        // Once the splash finishes, it starts MainActivity.
        return new Intent(this, MainActivity.class);
    }

    @Override
    public String getAdmobAppID() {
        return "ca-app-pub-0000000000000000~0000000000";
    }

    @Override
    public String getBannerId() {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    @Override
    public String getFullScreenId() {
        return "ca-app-pub-0000000000000000/0000000001";
    }


    @Override
    public boolean isNoAdsPaymentAvailable() {
        return false;
    }


    @Override
    public void clickPay() {

    }
}
