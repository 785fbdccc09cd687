/*
 * Plays a fixed list of numbered raw audio tracks, going back to the first after the last, while a
 * two-image slideshow cycles behind the controls. The MediaPlayer and the isPlaying, isPaused,
 * isStopped and isPrepared flags are static, so they outlive one activity instance until onDestroy
 * releases the player. play(), pause(), stop(), forward() and rewind() rewrite those flags.
 * play(), forward() and rewind() branch on them to decide whether to load a track, resume, or only
 * refresh the icon. Two main-thread loops run: UpdateSongTime every 100 ms for the clock and seek
 * bar, and backgroundTimer every 8 s for the slides.
 */
package pl.weldevo.bestrelaxingmusic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import pl.weldevo.netigenapi.AdmobManager;
import pl.weldevo.netigenapi.BaseBannerActivity;
import pl.weldevo.netigenapi.OnAddClosedCallback;

/**
 * The getters at the end of the class give the banner base activity its ad container, app id, ad
 * unit ids and content layout id.
 */
public class MainActivity extends BaseBannerActivity {
    final String LOG = "pl.weldevo.bestrelaxingmusic";
    /**
     * Highest track number. Forward and auto-advance wrap past it back to 1, and rewind wraps
     * below 1 to it. Each number from 1 up to this value is looked up as a raw resource named
     * sound plus the number.
     */
    private final int NUMBER_OF_SONGS = 19;
    private Context context;
    private SharedPreferences appPrefs;

    /**
     * Playback position and track length in milliseconds, read from the player. finalTime becomes
     * the seek bar's max, so progress units are milliseconds too.
     */
    private double startTime = 0;
    private double finalTime = 0;

    /**
     * Runs UpdateSongTime and the repeating backgroundTimer ticks on the main thread. onDestroy
     * removes only UpdateSongTime from it.
     */
    private Handler myHandler = new Handler();

    // stops the background slideshow loop
    private boolean finish = false;

    private SeekBar seekbar;
    public TextView startTimeField;
    private ImageButton playButton, stopButton, rewindButton, forwardButton;
    private PhoneStateListener PhoneListener;

    /**
     * One-based track number, kept in 1..NUMBER_OF_SONGS by the wrap checks in forward, rewind and
     * the completion listener.
     */
    private int songIndex;

    /**
     * Static and shared by every instance of the activity; onDestroy releases it and sets it to
     * null.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Set only by the prepared listener registered in play(). UpdateSongTime does no work until it
     * is true.
     */
    static boolean isPrepared;
    /**
     * Set by stop() and onDestroy. The next play() that finds isPaused true then loads the track
     * into a new player instead of resuming the old one.
     */
    static boolean isStopped;
    /**
     * Drives the play button toggle, ends the UpdateSongTime loop, and blocks auto-advance in the
     * completion listener.
     */
    static boolean isPaused;
    static boolean isPlaying;

    /**
     * Gives the base activity the container that holds the banner ad.
     */
    @Override
    public RelativeLayout getBannerRelativeLayout() {
        return findViewById(R.id.adsLayout);
    }

    // BACKGROUND ANIMATION--------------------------------------------------------------------

    boolean firstEntry = true;

    RelativeLayout obraz1;
    RelativeLayout obraz2;
    LinearLayout linLayout;
    ImageView slide_0;
    ImageView slide_1;
    /**
     * Fourteen slide images. loadBackgrounds indexes them with count % 14, so that modulus must
     * change if the list does.
     */
    Vector<Integer> imageIds;
    /**
     * Built by loadScreenMetrics with a downsampling factor and used for every slide decode.
     */
    BitmapFactory.Options bitmapFactoryOptions;
    Bitmap bitmap;
    int count = 0;
    int screenWidth;
    int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is static, so it is cleared for each new activity instance.
        isPrepared = false;

        // A player left by an earlier instance is reused. Otherwise an idle one is made, so the
        // release() call in play() has an object to act on.
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();

        //1--animation---------------------------------------------------------------
        slide_0 = findViewById(R.id.slide_1);
        slide_1 = findViewById(R.id.slide_2);

        obraz1 = findViewById(R.id.layout_rama1);
        obraz2 = findViewById(R.id.layout_rama2);

        imageIds = new Vector<>();
        imageIds.add(R.drawable.img1);
        imageIds.add(R.drawable.img2);
        imageIds.add(R.drawable.img3);
        imageIds.add(R.drawable.img4);
        imageIds.add(R.drawable.img5);
        imageIds.add(R.drawable.img6);
        imageIds.add(R.drawable.img7);
        imageIds.add(R.drawable.img8);
        imageIds.add(R.drawable.img9);
        imageIds.add(R.drawable.img10);
        imageIds.add(R.drawable.img11);
        imageIds.add(R.drawable.img12);
        imageIds.add(R.drawable.img13);
        imageIds.add(R.drawable.img14);

        loadScreenMetrics();            //szerokość i wysokość ekranu
        // Needs the width, height and options set by loadScreenMetrics; with zero sizes
        // createScaledBitmap would throw.
        initBackgrounds();

        Animation slidedown = AnimationUtils.loadAnimation(this, R.anim.transition_down);
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.transition_up);

        obraz1.startAnimation(slidedown);
        obraz2.startAnimation(slideUp);
        // The first slide change comes after 8 s on a one-off Handler; backgroundTimer then
        // reposts its later ticks on myHandler.
        new Handler().postDelayed(backgroundTimer, 8000);

        //2---main-------------------------------------------------------------------

        appPrefs = getSharedPreferences("settings", Context.MODE_PRIVATE);

        startTimeField = findViewById(R.id.textView1);
        seekbar = findViewById(R.id.seekBar1);
        playButton = findViewById(R.id.playButton);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        stopButton = findViewById(R.id.stopButton);
        stopButton.setBackgroundColor(Color.TRANSPARENT);
        forwardButton = findViewById(R.id.forwardButton);
        forwardButton.setBackgroundColor(Color.TRANSPARENT);
        rewindButton = findViewById(R.id.rewindButton);
        rewindButton.setBackgroundColor(Color.TRANSPARENT);

        // Track numbers name raw resources sound1, sound2 and so on; each new instance starts
        // again from the first.
        songIndex = 1;      //numer pliku


        // Application context, used to create the player and to open the raw track files.
        context = getApplicationContext();

        //Check for incoming call; if yes, pause media
        final TelephonyManager tmgr = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Pauses while the phone rings and during a call. The idle state is not handled, so
        // playback does not resume by itself after the call.
        PhoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    pause();
                }
                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    pause();
                }

            }
        };

        //listen 4 phone calls
        tmgr.listen(PhoneListener, PhoneStateListener.LISTEN_CALL_STATE);


        // Only user drags seek. The setProgress calls from both timers also reach
        // onProgressChanged, with fromUser false, and are ignored. Any exception disables the bar,
        // and nothing here enables it again.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                try {
                    if (mediaPlayer.isPlaying() || mediaPlayer != null) {
                        if (fromUser)
                            mediaPlayer.seekTo(progress);
                    } else if (mediaPlayer == null) {
                        Toast.makeText(getApplicationContext(),
                                "Media is not running", Toast.LENGTH_SHORT)
                                .show();
                        seekBar.setProgress(0);
                    }
                } catch (Exception e) {
                    seekBar.setEnabled(false);
                }

            }
        });

        // Toggles on isPaused alone: paused or stopped calls play(), and any other state calls
        // pause().
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPaused)
                    play();
                else
                    pause();
            }
        });

        // Stop click - Stop seri playing
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });

        // Forward click - Forward seri playing
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward();
            }
        });

        // Rewind click - Rewind seri playing
        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewind();
            }
        });

    }

    //--------------------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------

    int counter;
    /**
     * Every 8 s this swaps one slide and syncs the seek bar to the last stored startTime. counter
     * starts at 0: tick 0 loads image 0 into slide_0, tick 1 loads image 1 into slide_1, and tick
     * 2 loads image 2 into slide_0. The two views alternate, and the image index wraps after 14.
     */
    private Runnable backgroundTimer = new Runnable() {
        @Override
        public void run() {
            if (!finish) {

                //it loading next bitmap on a different layout. It means the function work on a diff layout but with the same position (in xml)
                loadBackgrounds(counter);
                counter++;

                seekbar.setProgress((int) startTime);
                //8000 milisekund oznacza że w tym czasie, zostaje przerzucone zdjęcie
                myHandler.postDelayed(this, 8000);


            }
        }
    };

    /**
     * Fills both slide views with the first two images, decoded downsampled and then stretched to
     * the full screen size.
     */
    private void initBackgrounds() {
        bitmap = BitmapFactory.decodeResource(getResources(), imageIds.get(0), bitmapFactoryOptions);
        bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
        slide_0.setImageBitmap(bitmap);

        bitmap = BitmapFactory.decodeResource(getResources(), imageIds.get(1), bitmapFactoryOptions);
        bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
        slide_1.setImageBitmap(bitmap);
    }

    /**
     * Even counts refill slide_0 and odd counts refill slide_1. Whatever bitmap getDrawingCache
     * returns for that view is recycled, if not null, before the new image is decoded.
     */
    private void loadBackgrounds(int count) {
        if (count % 2 == 0) {
            bitmap = slide_0.getDrawingCache();
            slide_0.setImageBitmap(null);
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = BitmapFactory.decodeResource(getResources(), imageIds.get(count % 14), bitmapFactoryOptions);
            bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
            slide_0.setImageBitmap(bitmap);
        } else {
            bitmap = slide_1.getDrawingCache();
            slide_1.setImageBitmap(null);
            if (bitmap != null) {
                bitmap.recycle();
            }
            // For example, count 15 is odd and loads imageIds index 1 into slide_1.
            bitmap = BitmapFactory.decodeResource(getResources(), imageIds.get(count % 14), bitmapFactoryOptions);
            bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
            slide_1.setImageBitmap(bitmap);
        }
    }

    /**
     * Stores the display size in pixels and picks the decode sample size from the width alone.
     */
    private void loadScreenMetrics() {
        DisplayMetrics dm;
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        bitmapFactoryOptions = new BitmapFactory.Options();
        bitmapFactoryOptions.inSampleSize = calculateSampleSize(screenWidth);
    }

    // END: BACKGROUND ANIMATION--------------------------------------------------------------------


    //--------------------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------


    // Play Button Click event
    public void play() {

        forwardButton.setClickable(true);
        rewindButton.setClickable(true);

        // Three cases. Already playing only fixes the icon. Not paused (the first start) loads the
        // current track into a new player at the saved volume. Paused resumes at the current
        // position, unless stop() marked the player as stopped.
        if (isPlaying) {
            playButton.setImageResource(R.drawable.pause_1);
        } else {
            if (!isPaused) {
                // Volume is stored as a percent, default 100. Dividing by 100 gives the player's
                // gain, so 40 becomes 0.4f.
                int vol = (this.appPrefs.getInt("vol", 100));
                int soundId =this.getResources().getIdentifier("sound" + String.valueOf(songIndex), "raw", getPackageName());
                // The old player is released before MediaPlayer.create returns a new player that
                // is already prepared. The listeners below are attached to this new object.
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(context,  soundId);
                mediaPlayer.setVolume((float) vol / 100, (float) vol / 100);                    //Set volume
                isPaused = false;
            }else if(isStopped){
                int vol = (this.appPrefs.getInt("vol", 100));
                int soundId =this.getResources().getIdentifier("sound" + String.valueOf(songIndex), "raw", getPackageName());
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(context,  soundId);
                mediaPlayer.setVolume((float) vol / 100, (float) vol / 100);
                isStopped=false;
            }

            isPaused = false;

            mediaPlayer.start();
            isPlaying = true;
            playButton.setImageResource(R.drawable.pause_1);

            // Duration and position are in milliseconds, so the seek bar max equals the track
            // length and progress maps straight to seekTo.
            finalTime = mediaPlayer.getDuration();
            startTime = mediaPlayer.getCurrentPosition();

            // Displaying time completed playing
            startTimeField.setText(String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))
            );

            seekbar.setMax((int) finalTime);
            seekbar.setProgress((int) startTime);

            stopButton.setEnabled(true);

            // Auto-advance: unless paused, the finished player is reset, loaded with the next
            // track (19 wraps to 1) and started at once, reusing mp instead of creating a new
            // player.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!isPaused) {
                        songIndex++;
                        if (songIndex > NUMBER_OF_SONGS) {
                            songIndex = 1;
                        }
                        int vol = (appPrefs.getInt("vol", 100));

                        AssetFileDescriptor afd = context.getResources()
                                .openRawResourceFd(getResources()
                                        .getIdentifier("sound" + String.valueOf(songIndex), "raw", getPackageName()));

                        try {
                            mp.reset();
                            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
                            mp.setVolume((float) vol / 100, (float) vol / 100);
                            mp.prepare();
                            mp.start();

                            afd.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        isPlaying = true;
                        isPaused = false;

                        // The seek bar max follows the new track's length. UpdateSongTime keeps
                        // reposting because isPaused stayed false.
                        finalTime = mp.getDuration();
                        startTime = mp.getCurrentPosition();

                        seekbar.setMax((int) finalTime);
                    }
                }


            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPrepared = true;
                }
            });

            // Removing the runnable first keeps a single update loop. Each run reposts itself, so
            // a second post would double the refresh rate.
            myHandler.removeCallbacks(UpdateSongTime);
            myHandler.postDelayed(UpdateSongTime, 100);
        }
    }

    /**
     * Refreshes the clock text and seek bar every 100 ms. It stops reposting when isPaused is set
     * or the player is not marked prepared. An exception also ends the loop, because the repost is
     * skipped.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            try {
                if (isPrepared && mediaPlayer != null) {
                    startTime =  mediaPlayer.getCurrentPosition();
                    // Whole minutes, then the remaining seconds: 125000 ms gives 2 min and 125 -
                    // 120 = 5 sec.
                    startTimeField.setText(String.format("%d min, %d sec",
                            TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                            TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))
                    );
                    seekbar.setProgress((int) startTime);
                    if(!isPaused)
                        myHandler.postDelayed(this, 100);
                }
            }catch(Exception e){

            }
        }
    };

    /**
     * Pauses the player and drops any pending UI update. The next play() call resumes from this
     * position.
     */
    public void pause(){
        mediaPlayer.pause();
        isPaused = true;
        isPlaying = false;
        playButton.setImageResource(R.drawable.play_1);
        myHandler.removeCallbacks(UpdateSongTime);
    }


    //Forward--------------------------------------------------------------------

    public void forward(){
        // Moves to the next track by reloading the same player, and keeps the previous play or
        // pause state.
        songIndex++;
        if(songIndex > NUMBER_OF_SONGS){
            songIndex = 1;
        }
        int vol = (this.appPrefs.getInt("vol", 100));
        int soundId =this.getResources().getIdentifier("sound" + String.valueOf(songIndex), "raw", getPackageName());

        // Opens the raw resource's file range; setDataSource reads its offset and length.
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(soundId);
        try {
            // reset() returns the player to the idle state that setDataSource requires. The
            // synchronous prepare() makes the duration readable on the next line.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            mediaPlayer.setVolume((float) vol / 100, (float) vol / 100);
            mediaPlayer.prepare();
            finalTime = mediaPlayer.getDuration();
            seekbar.setMax((int) finalTime);

            // Playing carries on with the new track. Paused shows 0 min, 0 sec, and the player is
            // started and paused at once. With neither flag set, the track is only prepared.
            if(isPlaying){      //start playing conitn if it was playing or
                mediaPlayer.start();
                isPlaying = true;
                isPaused = false;
            }else if(isPaused){         //pause playing conitn if it was in pause
                seekbar.setProgress(0);
                startTime = 0;
                // Displaying time completed playing
                startTimeField.setText(String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))
                );
                isPaused = true;
                isPlaying = false;

                mediaPlayer.start();
                mediaPlayer.pause();
            }
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    //Rewind--------------------------------------------------------------------

    public void rewind(){
        // Mirror of forward(): track 1 wraps to NUMBER_OF_SONGS, for example from 1 to 19, and the
        // same reload and state rules follow.
        songIndex--;
        if(songIndex < 1){
            songIndex = NUMBER_OF_SONGS;
        }
        int vol = (this.appPrefs.getInt("vol", 100));
        int soundId =this.getResources().getIdentifier("sound" + String.valueOf(songIndex), "raw", getPackageName());

        AssetFileDescriptor afd = context.getResources().openRawResourceFd(soundId);
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            mediaPlayer.setVolume((float) vol / 100, (float) vol / 100);
            mediaPlayer.prepare();
            finalTime = mediaPlayer.getDuration();
            seekbar.setMax((int) finalTime);

            if(isPlaying){      //start playing conitn if it was playing or
                mediaPlayer.start();
                isPlaying = true;
                isPaused = false;
            }else if(isPaused){         //pause playing conitn if it was in pause
                seekbar.setProgress(0);
                startTime = 0;
                // Displaying time completed playing
                startTimeField.setText(String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))
                );

                isPaused = true;
                isPlaying = false;

                mediaPlayer.start();
                mediaPlayer.pause();
            }
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //--------------------------------------------------------------------

    private void stop() {
        // Rewinds to 0 and pauses instead of stopping the player, then marks it stopped so play()
        // rebuilds it from the track start. UpdateSongTime is not removed here, but it ends on its
        // next run because isPaused is true.
        mediaPlayer.seekTo(0);
        mediaPlayer.pause();
        isPlaying = false;
        isStopped = true;
        isPaused = true;
        playButton.setImageResource(R.drawable.play_1);
        seekbar.setProgress(0);

    }

    //---MENU---------------------------------------

    private void showSettings() {
        // NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
        Intent i = new Intent(MainActivity.this, SettingsActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(i);
    }

    public void showOptionsMenu(View v) {
        // Settings open after the full-screen ad closes or when no ad is loaded, since both
        // callbacks call showSettings(). The callback is set before the ad is requested, so it is
        // in place when the manager reports back.
        AdmobManager admobManager = getAdmobManager();
        admobManager.setOnAddClosedCallback(new OnAddClosedCallback() {
            @Override
            public void addClosed() {
                showSettings();
            }

            @Override
            public void notLoaded() {
                showSettings();
            }
        });
        admobManager.showFullScreenIfPossible();
    }

    private void MenuExit() {
        // Back key confirmation: OK finishes the activity, Cancel only dismisses the dialog, and
        // the neutral button opens the app's store page.
        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);

        dialog.setTitle(getString(R.string.menu_exit_title));
        dialog.setMessage(getString(R.string.menu_exit));
        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish(); //exits
            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        dialog.setNeutralButton(getString(R.string.rate_me), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String appPackageName = getString(R.string.rate_package);
                // Builds a market: URI from the package name string resource. If no installed app
                // can handle it, startActivity throws and a toast is shown instead.
                String url = "market://details?id=" + appPackageName;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }


    /**
     * Back is consumed by returning true, so the dialog decides whether to leave; other keys get
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //when we press the BACK key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MenuExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // The static player is released and set to null, so the next onCreate builds a new one,
        // and it is marked stopped, so the next play() loads the track into a new player.
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        isPrepared = false;
        isStopped = true;
        isPaused = true;
        isPlaying = false;
        myHandler.removeCallbacks(UpdateSongTime);
        // backgroundTimer is not removed from the handler. This flag makes its next run skip both
        // its work and its repost, and the phone listener is then unregistered with LISTEN_NONE.
        finish = true;
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(PhoneListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * Music keeps playing in the background when the background setting is on (default true) and
     * it is not paused. Otherwise pause() runs, even when the music is already paused.
     */
    @Override
    protected void onPause() {
        if(appPrefs.getBoolean("background", true) && !isPaused){
            //gra w tle

        }else
            pause();
        super.onPause();
    }

    /**
     * Calls play() on every return to the screen. It starts, resumes or, if already playing, only
     * refreshes the icon, so music paused before leaving starts again.
     */
    @Override
    protected void onResume() {
        play();
        super.onResume();
    }

    //---Metrics---------------
    protected int calculateSampleSize(int deviceWidth) {
        // Width as a fraction of 1280 px picks the downsampling. 1080 px is 0.84 and gives 1; 720
        // px is 0.56 and gives 2; 480 px is 0.375 and gives 4. Exactly 0.7 or 0.4 falls to the
        // next larger factor.
        float percentage = (float) deviceWidth / 1280;
        if (percentage > 0.7f) {
            return 1;
        } else if (percentage > 0.4f) {
            return 2;
        } else {
            return 4;
        }
    }

    /**
     * These overrides hand the base activity its ids and content layout, taken from Const and the
     * generated resources.
     */
    @Override
    public String getAdmobAppID() {
        return Const.APP_ID;
    }

    @Override
    public String getBannerId() {
        return Const.BANNER_ID;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_main;
    }

    @Override
    public String getFullScreenId() {
        return Const.FULL_SCREEN_ID;

    }

    @Override
    public boolean isMultiFullScreenApp() {
        return true;

    }
}
