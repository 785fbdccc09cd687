package pl.weldevo.netigenapi;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the maker's ad library (pl.weldevo.netigenapi): an activity with a banner. It sets
 * the content view and puts a plain placeholder where the banner would be; no ad is ever loaded.
 */
public abstract class BaseBannerActivity extends Activity {
    private AdmobManager admobManager;

    public abstract RelativeLayout getBannerRelativeLayout();

    public abstract String getAdmobAppID();

    public abstract String getBannerId();

    public abstract int getContentViewID();

    public abstract String getFullScreenId();

    public abstract boolean isMultiFullScreenApp();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewID());
        admobManager = new AdmobManager();
        TextView banner = new TextView(this);
        banner.setText("Ad");
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        getBannerRelativeLayout().addView(banner);
    }

    public AdmobManager getAdmobManager() {
        return admobManager;
    }
}
