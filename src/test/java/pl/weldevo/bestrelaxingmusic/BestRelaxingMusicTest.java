/*
 * Robolectric tests that drive the app from the launcher's splash screen into the player and
 * settings screens, much as a user would. setUp gives every media source a fake 60 s track and
 * resets MainActivity's static player fields, which outlive each activity and would otherwise
 * carry over between tests. launch() keeps the MainActivity controller in main, so tests and
 * openSettings can drive its lifecycle. Assertions read state through shadows: track() maps the
 * player's data source back to a soundN index, icon() gives the play button's drawable resource
 * and time() the elapsed-time text. Because the choreographer is paused, time moves on only
 * through idle().
 */
package pl.weldevo.bestrelaxingmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Locale;

import pl.weldevo.viewpager.ViewPagerFragment;

/** The jobs of the app, driven as a user would, from the launcher's SplashActivity on. */
@RunWith(RobolectricTestRunner.class)
public class BestRelaxingMusicTest {
    /**
     * Length in ms that every fake track reports unless a test swaps the provider; with 60000,
     * idle(5000) shows "0 min, 5 sec" against a bar max of 60000.
     */
    private static final int DURATION = 60000;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set only by launch(), so openSettings and any test calling main.pause() and the like must
     * call launch() first.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // Every data source gets DURATION as its length and a preparation delay of 0, so players
        // are ready as soon as they are prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // Sources opened from a file descriptor are keyed as "fd" plus their offset, which is the
        // second form track() compares against.
        DataSource.setFileDescriptorTransform((fd, offset) -> "fd" + offset);
        // Else the first idle runs the slideshow's endless animations on, and the clock with them by 8 s.
        ShadowChoreographer.setPaused(true);
        // These statics keep their values between tests in one JVM; without this reset, a later
        // test could start with an earlier test's player and flags.
        MainActivity.mediaPlayer = null;
        MainActivity.isPrepared = MainActivity.isStopped = MainActivity.isPaused = MainActivity.isPlaying = false;
    }

    private MainActivity launch() {
        // setupActivity runs create, start and resume; the splash has to have finished itself
        // after starting the next screen.
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        assertTrue(splash.isFinishing());
        // MainActivity is built from the intent the splash actually started, so it gets the same
        // extras and flags as a real launch.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        return main.get();
    }

    /**
     * Pauses main after reading the started intent, as happens when a new activity comes to the
     * front; tests then resume and pause main again to check the background setting.
     */
    private SettingsActivity openSettings(MainActivity activity) {
        activity.findViewById(R.id.settingsButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        main.pause();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** Runs the clock on in 100 ms steps, so that each step's frame lifts the sync barrier of the paused choreographer. */
    private static void idle(int ms) {
        // For example, idle(250) runs steps of 100, 100 and 50 ms.
        for (int step = 0; step < ms; step += 100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - step)));
    }

    private static void pressBack(Activity activity) {
        // Both halves are sent because Activity only begins tracking back on key down and handles
        // it on the matching key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Which soundN the player holds: MediaPlayer.create names the raw id, the other paths its offset. */
    private int track() {
        // The source is checked against both forms for each of sound1 to sound19.
        DataSource source = shadowOf(MainActivity.mediaPlayer).getDataSource();
        for (int n = 1; n <= 19; n++) {
            // getIdentifier gives 0 when no such raw resource exists.
            int id = app.getResources().getIdentifier("sound" + n, "raw", app.getPackageName());
            if (source.equals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id))
                    || source.equals(DataSource.toDataSource("fd" + app.getResources().openRawResourceFd(id).getStartOffset())))
                return n;
        }
        // 0 matches no track number, so any assertEquals against a real track fails when the
        // source is not recognised.
        return 0;
    }

    private static int icon(MainActivity activity) {
        ImageButton play = activity.findViewById(R.id.playButton);
        // getCreatedFromResId gives the resource the drawable was loaded from, so it can be
        // compared with R.drawable ids.
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    private static String time(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
    }

    private void assertPlaying(MainActivity activity, int track) {
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(track, track());
        // While playing, the button shows the pause icon, and play_1 while paused.
        assertEquals(R.drawable.pause_1, icon(activity));
    }

    private void assertPaused(MainActivity activity, int track) {
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(track, track());
        assertEquals(R.drawable.play_1, icon(activity));
    }

    @Test
    public void launchOpensMainScreenPlayingTrackOne() {
        assertPlaying(launch(), 1);
        // Prints the resolved index so the test output shows which raw file launch picked.
        System.out.println("SplashActivity started MainActivity, playing sound" + track());
    }

    @Test
    public void playButtonTogglesPauseAndPlay() {
        MainActivity activity = launch();
        activity.findViewById(R.id.playButton).performClick();
        assertPaused(activity, 1);
        activity.findViewById(R.id.playButton).performClick();
        assertPlaying(activity, 1);
    }

    @Test
    public void stopGoesBackToZeroAndNextPlayReloads() {
        MainActivity activity = launch();
        // Plays for 5 s first so the position is not 0 before stop; otherwise the reset check
        // below would pass without stop doing anything.
        idle(5000);
        // Kept because the next play is expected to build a new player rather than restart this
        // one.
        MediaPlayer stopped = MainActivity.mediaPlayer;
        activity.findViewById(R.id.stopButton).performClick();
        idle(100);
        assertPaused(activity, 1);
        assertEquals(0, stopped.getCurrentPosition());
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.seekBar1)).getProgress());
        activity.findViewById(R.id.playButton).performClick();
        assertNotSame(stopped, MainActivity.mediaPlayer);
        assertPlaying(activity, 1);
    }

    @Test
    public void forwardKeepsPlayingOrPausedAndWrapsToOne() {
        MainActivity activity = launch();
        // The new provider affects only players created after this point: track 1 keeps 60000 and
        // track 2 gets 30000, so a bar max of 30000 shows the bar was reset for the new track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION / 2, 0));
        activity.findViewById(R.id.forwardButton).performClick();
        assertPlaying(activity, 2);
        assertEquals(DURATION / 2, ((SeekBar) activity.findViewById(R.id.seekBar1)).getMax());
        idle(3000);
        activity.findViewById(R.id.playButton).performClick();
        // Paused on track 2, 17 presses reach 19 and the 18th wraps to 1; the player stays paused
        // and the time reads zero.
        for (int i = 0; i < 18; i++)
            activity.findViewById(R.id.forwardButton).performClick();
        assertPaused(activity, 1);
        assertEquals("0 min, 0 sec", time(activity));
    }

    @Test
    public void rewindWrapsFromOneToNineteen() {
        MainActivity activity = launch();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION / 2, 0));
        // Rewinding from track 1 wraps round to 19.
        activity.findViewById(R.id.rewindButton).performClick();
        assertPlaying(activity, 19);
        assertEquals(DURATION / 2, ((SeekBar) activity.findViewById(R.id.seekBar1)).getMax());
    }

    @Test
    public void draggingTheBarSeeksAndProgramProgressDoesNot() {
        MainActivity activity = launch();
        SeekBar bar = activity.findViewById(R.id.seekBar1);
        // fromUser is true, as for a finger drag, which should seek; the 200 ms tolerance covers
        // the 100 ms of playback during idle.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
        idle(100);
        assertEquals(30000, MainActivity.mediaPlayer.getCurrentPosition(), 200);
        // A progress change from code reaches the listener with fromUser false and must not seek;
        // the position is still near 30000, with 300 ms allowed for about 200 ms of playback.
        bar.setProgress(1000);
        idle(100);
        assertEquals(30000, MainActivity.mediaPlayer.getCurrentPosition(), 300);
    }

    @Test
    public void timeAndBarFollowPlayback() {
        MainActivity activity = launch();
        idle(5000);
        assertEquals("0 min, 5 sec", time(activity));
        SeekBar bar = activity.findViewById(R.id.seekBar1);
        assertEquals(DURATION, bar.getMax());
        assertEquals(5000, bar.getProgress());
    }

    @Test
    public void finishedTrackIsFollowedByTheNext() {
        MainActivity activity = launch();
        // 60500 ms passes the end of the 60000 ms track, so completion should have moved on to
        // track 2.
        idle(DURATION + 500);
        assertPlaying(activity, 2);
    }

    @Test
    public void slideshowRefillsTheHiddenSlideEveryEightSeconds() {
        MainActivity activity = launch();
        assertSlide(activity, R.id.slide_1, R.drawable.img1);
        assertSlide(activity, R.id.slide_2, R.drawable.img2);
        // 24.5 s covers three 8 s ticks: slide_1 now shows img3 while slide_2 still shows img2;
        // one tick later slide_2 shows img4.
        idle(3 * 8000 + 500);
        assertTrue(activity.findViewById(R.id.layout_rama1).getAnimation().hasStarted());
        assertTrue(activity.findViewById(R.id.layout_rama2).getAnimation().hasStarted());
        assertSlide(activity, R.id.slide_1, R.drawable.img3);
        assertSlide(activity, R.id.slide_2, R.drawable.img2);
        idle(8000);
        assertSlide(activity, R.id.slide_2, R.drawable.img4);
        // After a further 88 s, slide_1 is back on img1, so the image sequence wraps round.
        idle(11 * 8000);
        assertSlide(activity, R.id.slide_1, R.drawable.img1);
        // Once the activity is destroyed no tick may refill a slide, so the drawable object must
        // be the same one after another 8 s.
        main.pause().stop().destroy();
        Drawable last = ((ImageView) activity.findViewById(R.id.slide_2)).getDrawable();
        idle(8000);
        assertSame(last, ((ImageView) activity.findViewById(R.id.slide_2)).getDrawable());
    }

    private void assertSlide(MainActivity activity, int slide, int image) {
        ImageView view = activity.findViewById(slide);
        // Each slide gets a new drawable object, so images are compared by the top-left pixel of
        // the decoded resource bitmap.
        int shown = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
        assertEquals(BitmapFactory.decodeResource(app.getResources(), image).getPixel(0, 0), shown);
    }

    @Test
    public void incomingCallPauses() {
        MainActivity activity = launch();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing must pause playback; after the user plays again, going off-hook must pause it
        // too.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(100);
        assertPaused(activity, 1);
        activity.findViewById(R.id.playButton).performClick();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idle(100);
        assertPaused(activity, 1);
    }

    @Test
    public void leavingKeepsMusicOnlyWithBackgroundSet() {
        MainActivity activity = launch();
        main.pause().stop();
        // With the background setting left at its default, music keeps playing after the activity
        // stops.
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        main.start().resume();
        // commit writes synchronously, so the new value is stored before the next pause reads it.
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("background", false).commit();
        main.pause().stop();
        assertPaused(activity, 1);
        main.start().resume();
        // Resuming starts playback again after the pause caused by leaving.
        assertPlaying(activity, 1);
    }

    private static AlertDialog exitDialogAnswer(MainActivity activity, int button) {
        pressBack(activity);
        // The dialog opened by the back press is the latest one shown.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle(100);
        return dialog;
    }

    @Test
    public void backOpensExitDialog() {
        MainActivity activity = launch();
        AlertDialog dialog = exitDialogAnswer(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.menu_exit_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.menu_exit), shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());

        // Neutral opens the store page named by the rate_package string.
        exitDialogAnswer(activity, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("market://details?id=" + app.getString(R.string.rate_package),
                shadowOf(activity).getNextStartedActivity().getDataString());
        // From here on, startActivity throws ActivityNotFoundException when nothing resolves the
        // intent, so the same button should show the browser-not-found toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        exitDialogAnswer(activity, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(app.getString(R.string.msg_browsernotfound), ShadowToast.getTextOfLatestToast());

        exitDialogAnswer(activity, DialogInterface.BUTTON_POSITIVE);
        // Only the positive answer finishes the activity; the negative one earlier left it
        // running.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsButtonOpensSettingsWithoutHistory() {
        MainActivity activity = launch();
        activity.findViewById(R.id.settingsButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Masking isolates the no-history flag from any other flags set on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, intent.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);
    }

    @Test
    public void leavingForGoodReleasesAndReopeningPlaysAgain() {
        MainActivity activity = launch();
        MediaPlayer released = MainActivity.mediaPlayer;
        main.pause().stop().destroy();
        // State END means release() was called on the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());
        assertNull(MainActivity.mediaPlayer);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state changes after destroy reach no player; launching again must still give a new
        // player playing track 1.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(100);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertPlaying(launch(), 1);
    }

    @Test
    public void volumeIsStoredAndAppliedToThisAndNextTracks() {
        MainActivity activity = launch();
        SettingsActivity settings = openSettings(activity);
        SeekBar vol = settings.findViewById(R.id.vol);
        // The stored volume defaults to 100 when none has been saved.
        assertEquals(100, vol.getProgress());
        vol.setProgress(40);
        // setProgress alone is not enough; the value is applied and stored when tracking stops.
        shadowOf(vol).getOnSeekBarChangeListener().onStopTrackingTouch(vol);
        assertEquals(40, app.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("vol", 100));
        // Progress 40 of 100 becomes 0.4f on both channels.
        assertEquals(0.4f, shadowOf(MainActivity.mediaPlayer).getLeftVolume(), 0.001f);
        assertEquals(0.4f, shadowOf(MainActivity.mediaPlayer).getRightVolume(), 0.001f);
        activity.findViewById(R.id.forwardButton).performClick();
        // The next track's player must receive the stored volume too.
        assertEquals(0.4f, shadowOf(MainActivity.mediaPlayer).getLeftVolume(), 0.001f);
    }

    @Test
    public void playInBackgroundCheckboxIsStoredAndObeyed() {
        MainActivity activity = launch();
        CheckBox background = openSettings(activity).findViewById(R.id.play_background);
        assertTrue(background.isChecked());
        background.performClick();
        assertFalse(app.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("background", true));
        // main was already paused by openSettings with background on, so it is resumed and paused
        // again to apply the new setting.
        main.resume().pause();
        assertPaused(activity, 1);
        background.performClick();
        // Clicking again stores true.
        assertTrue(app.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("background", false));
    }

    @Test
    public void aboutReplacesTheSettingsScreen() {
        SettingsActivity settings = openSettings(launch());
        settings.findViewById(R.id.about).performClick();
        // vol is gone because the about layout has replaced the whole settings content view.
        assertNull(settings.findViewById(R.id.vol));
        // The about text is the second child of the root of the new content.
        ViewGroup about = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.about_text), ((TextView) about.getChildAt(1)).getText().toString());
    }

    @Test
    public void moreAppsOpensPagerThatBackCloses() {
        SettingsActivity settings = openSettings(launch());
        settings.findViewById(R.id.link_market).performClick();
        idle(100);
        // The pager is added into fragments_placeholder and opens on page 1.
        ViewPagerFragment pager = (ViewPagerFragment) settings.getFragmentManager().findFragmentById(R.id.fragments_placeholder);
        assertEquals("More apps: page 1", ((TextView) pager.getView()).getText().toString());
        // The first back removes the pager and leaves settings open; only the second back finishes
        // the activity.
        pressBack(settings);
        idle(100);
        assertNull(settings.getFragmentManager().findFragmentById(R.id.fragments_placeholder));
        assertFalse(settings.isFinishing());
        pressBack(settings);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void websiteAndFacebookLinksOpenBrowser() {
        SettingsActivity settings = openSettings(launch());
        settings.findViewById(R.id.link_webpage).performClick();
        assertEquals(app.getString(R.string.website_url), shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.link_facebook).performClick();
        assertEquals(app.getString(R.string.facebook_url), shadowOf(settings).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.link_webpage).performClick();
        assertEquals(app.getString(R.string.msg_browsernotfound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsOpensStorePage() {
        SettingsActivity settings = openSettings(launch());
        settings.findViewById(R.id.rateUs).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void resetAdsShowsOnlyInEeaAndRestartsThroughSplash() {
        Locale.setDefault(Locale.US);
        // The US country code is not in the EEA list, so the reset button stays hidden; Germany's
        // code is in it.
        assertEquals(View.GONE, openSettings(launch()).findViewById(R.id.resetAds).getVisibility());
        Locale.setDefault(Locale.GERMANY);
        SettingsActivity settings = openSettings(launch());
        View resetAds = settings.findViewById(R.id.resetAds);
        assertEquals(View.VISIBLE, resetAds.getVisibility());
        resetAds.performClick();
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Masking checks that the clear-task flag is set, whatever other flags the restart intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(settings.isFinishing());
    }
}
