/*
 * Runs a landscape settings screen whose checkbox and seek bar read and write the "background" and
 * "vol" keys of the private "settings" preferences. Releasing the slider also applies the volume
 * to MainActivity's player. The link buttons open URLs with ACTION_VIEW and show a toast when no
 * app can handle them. The more-apps link shows a ViewPagerFragment in a placeholder, committed
 * only between onStart and onStop, and the back key removes it while moreAppsOpened is set.
 */
package pl.weldevo.bestrelaxingmusic;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import pl.weldevo.netigenapi.Utils;
import pl.weldevo.rodo.ConstRodo;
import pl.weldevo.viewpager.ViewPagerFragment;

public class SettingsActivity extends Activity {


    /**
     * These are static, so they hold the preferences and editor of the most recently created
     * instance, and every listener below commits through them.
     */
    public static SharedPreferences appPrefs;
    public static SharedPreferences.Editor editor;
    SeekBar vol;
    CheckBox play_background;
    public Button about;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        appPrefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = appPrefs.edit();

        play_background = findViewById(R.id.play_background);
        vol = findViewById(R.id.vol);
        about = findViewById(R.id.about);

        // The default of 100 applies until a volume is saved; the player later gets progress
        // divided by 100.
        vol.setProgress(appPrefs.getInt("vol", 100));

        // The checkbox is only ever checked here, never cleared, so the layout's initial state
        // decides what is shown when the stored value is false.
        if (appPrefs.getBoolean("background", true))
        {
            play_background.setChecked(true);
        }


        play_background.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Both branches store isChecked and write it at once with commit() rather than
                // apply().
                if (isChecked) {
                    editor.putBoolean("background", true);
                    editor.commit();
                } else {
                    editor.putBoolean("background", false);
                    editor.commit();
                }

            }
        });


        vol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving happens only when the user releases the thumb, not on every progress
                // step. For example, progress 75 becomes 0.75f for both the left and right
                // channels.
                editor.putInt("vol", vol.getProgress());
                editor.commit();
                MainActivity.mediaPlayer.setVolume(vol.getProgress() / 100.0f, vol.getProgress() / 100.0f);

        
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });
        
      about.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
              
              // This swaps the whole content view, so the settings views wired above leave the
              // screen.
              setContentView(R.layout.about);
              
          }
      });

        findViewById(R.id.link_market).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreApps();
            }
        });

        findViewById(R.id.link_webpage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This follows the same pattern as the Facebook link: a URL string resource, an
                // ACTION_VIEW intent, and a toast if no browser resolves it.
                String url = getString(R.string.website_url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException ex){
                    Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.link_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.facebook_url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException ex){
                    Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The reset button is made visible only when ConstRodo reports the user is in the EEA.
        // Otherwise it keeps the visibility set in the layout.
        if (ConstRodo.isIsInEea()) {
            Button resetAds = findViewById(R.id.resetAds);
            resetAds.setVisibility(View.VISIBLE);
            resetAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConstRodo.resetRodoSetings(SettingsActivity.this, SplashActivity.class);
                }
            });
        }
    }

    private void openMoreApps() {
        // SDK levels above 18 use the in-app pager. Page index 1 is selected before the fragment
        // is created.
        if (Build.VERSION.SDK_INT > 18) {
            ViewPagerFragment.setCurrentItem(1);
            openViewPager();

        } else {
            // Older devices open the store page in a browser instead of the in-app pager
            String url = getString(R.string.banner_url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private FragmentTransaction fragmentTransaction;
    private ViewPagerFragment viewPagerFragment;

    /**
     * When the activity is stopped, nothing is committed, moreAppsOpened stays false, and any
     * exception is swallowed.
     */
    private void openViewPager() {
        try {
            if (canCommitFragments) {
                fragmentTransaction = getFragmentManager().beginTransaction();
                viewPagerFragment = new ViewPagerFragment();
                fragmentTransaction.replace(R.id.fragments_placeholder, viewPagerFragment)
                        .commit();
                moreAppsOpened = true;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * This is set only after a successful commit and read by onKeyDown to decide whether Back
     * closes the pager.
     */
    private boolean moreAppsOpened;

    /**
     * It clears both the fragment reference and the flag, so the next Back press falls through to
     * the default handling. While stopped it does nothing and the flag stays true.
     */
    private void closeViewPagerFragment() {
        if (viewPagerFragment != null && canCommitFragments) {
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.remove(viewPagerFragment);
            fragmentTransaction.commit();
            viewPagerFragment = null;
            moreAppsOpened = false;
        }
    }

    /**
     * Only the "RateUsYes" tag opens this app's own store listing; any other tag does nothing.
     */
    public void rateUsClick(View view) {
        final String tag = (String) view.getTag();
        switch (tag) {
            case "RateUsYes":
                Utils.openMarketLink(this, getPackageName());
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed only while the pager is open.
        if (moreAppsOpened)
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                closeViewPagerFragment();
                return true;
            }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fragment transactions committed after onStop, once state is saved, throw
     * IllegalStateException, so openViewPager and closeViewPagerFragment check this flag first.
     */
    private boolean canCommitFragments;

    @Override
    protected void onStop() {
        super.onStop();
        canCommitFragments = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        canCommitFragments = true;
    }

}
