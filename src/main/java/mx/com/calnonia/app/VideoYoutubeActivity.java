/*
 * Plays one video, named by the "path" extra, in an embedded player. When the saved position is 0
 * a timed curtain animation runs first. onPause saves the position and flag to CalnoNiaConfig, so
 * a recreated instance skips the curtain and resumes from them. playYoutube extracts the video id,
 * then takes one of four paths: a fresh player, an app-missing dialog, reuse of the shared player,
 * or a one-level recursive call. onBackPressed and a finishing onDestroy reset the position, so
 * the next open starts from zero.
 */
package mx.com.calnonia.app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bzutils.BZUtils;
import com.bzutils.Connectivity;
import com.bzutils.LogBZ;
import com.comscore.analytics.comScore;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import mx.com.calnonia.app.config.CalnoNiaConfig;

/**
 * Full-screen player for one video. The player object, its playing flag and the saved position are
 * kept in CalnoNiaConfig. The flag and the position outlive this activity instance; the player is
 * released with it.
 */
public class VideoYoutubeActivity extends YouTubeBaseActivity {

    AudioManager audioManager;
    private YouTubePlayer player;
    private YouTubePlayerView playerView;
    private ImageView telon;
    private Animation telonUp;
    private Animation telonDown;
    /**
     * Video id parsed from the "path" extra. It is a field because the initialization callbacks
     * read it after playYoutube has returned.
     */
    private String id = "";
    private boolean resume = false;
    private long time = 0;

    @Override
    protected void onCreate(Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.youtube_player);
        if(!Connectivity.isConnected(this))
            BZUtils.showSimpleMessage(this, getString(R.string.error_conexion), true);
        else{
            if(CalnoNiaConfig.getInstance().getVideoTime() == 0)
                showTelon();
            else
                playYoutube();
        }
    }

    private void playYoutube() {
        Bundle extras = getIntent().getExtras();
        String path = extras.getString("path");
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        if(path.contains("youtu.be/")){
            try {
                String[] array = path.split("youtu.be/");
                id = array[1];
            }catch (Exception e){}

        }
        else if(path.contains("embed")){
            try {
                id = path.replace("\\", "");
                String[] array = id.split("embed/");
                id = array[1];
            }catch (Exception e){}

        }
        else{
            // Anything else is taken as a bare video id, which is what YoutubeActivity sends.
            id = path;
        }

        // Runs on a fresh start (position 0) when the service check returns non-null. The flag is
        // cleared here and set true only in the success callback, after the player has been stored
        // in CalnoNiaConfig.
        if(YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(this) != null && CalnoNiaConfig.getInstance().getVideoTime() == 0){

            CalnoNiaConfig.getInstance().setPlayingYoutube(false);

            playerView = (YouTubePlayerView) findViewById(R.id.playerview);
            playerView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                    // A restored player is left untouched. Only a new one is stored, loaded with
                    // the id and sought to the saved position, which is 0 on this path.
                    if (!wasRestored) {
                        CalnoNiaConfig.getInstance().setmTubePlayer(youTubePlayer);
                        CalnoNiaConfig.getInstance().getmTubePlayer().loadVideo(id);
                        CalnoNiaConfig.getInstance().getmTubePlayer().seekToMillis(CalnoNiaConfig.getInstance().getVideoTime());
                        CalnoNiaConfig.getInstance().setPlayingYoutube(true);
                    }
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult initializationResult) {


                    // When initialization fails, a non-cancelable dialog offers the store page. It
                    // falls back to the web URL when no app handles the market scheme, and either
                    // button finishes the activity.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(VideoYoutubeActivity.this);
                    dialog.setMessage(getResources().getString(R.string.error_youtube_app_version));
                    dialog.setCancelable(false);

                    dialog.setPositiveButton(getResources().getString(R.string.ir_a_google_play), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.google.android.youtube"));
                                startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.youtube")));
                            }
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    AlertDialog alert = dialog.create();
                    alert.show();

                }
            });

        }else if(YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(this) == null){

            AlertDialog.Builder dialog = new AlertDialog.Builder(VideoYoutubeActivity.this);
            dialog.setMessage(getResources().getString(R.string.error_youtube_app_version));
            dialog.setCancelable(false);

            dialog.setPositiveButton(getResources().getString(R.string.ir_a_google_play), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.google.android.youtube"));
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.youtube")));
                    }
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            AlertDialog alert = dialog.create();
            alert.show();

        } else if(CalnoNiaConfig.getInstance().isPlayingYoutube()){

            try {
                CalnoNiaConfig.getInstance().getmTubePlayer().loadVideo(id);
                CalnoNiaConfig.getInstance().getmTubePlayer().seekToMillis(CalnoNiaConfig.getInstance().getVideoTime());
                comScore.onUxActive();
                CalnoNiaConfig.getInstance().getmTubePlayer().play();
            }catch(Exception e){

                playerView = (YouTubePlayerView) findViewById(R.id.playerview);
                playerView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                        if (!wasRestored) {
                            // Same setup as the fresh-start branch, but the seek goes to the saved
                            // non-zero position, e.g. 42000 resumes 42 seconds in.
                            CalnoNiaConfig.getInstance().setmTubePlayer(youTubePlayer);
                            CalnoNiaConfig.getInstance().getmTubePlayer().loadVideo(id);
                            CalnoNiaConfig.getInstance().getmTubePlayer().seekToMillis(CalnoNiaConfig.getInstance().getVideoTime());
                            CalnoNiaConfig.getInstance().setPlayingYoutube(true);
                        }
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult initializationResult) {


                        AlertDialog.Builder dialog = new AlertDialog.Builder(VideoYoutubeActivity.this);
                        dialog.setMessage(getResources().getString(R.string.error_youtube_app_version));
                        dialog.setCancelable(false);

                        dialog.setPositiveButton(getResources().getString(R.string.ir_a_google_play), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // This copy of the store button goes straight to the web URL,
                                // without trying the market scheme first.
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.youtube")));

                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        AlertDialog alert = dialog.create();
                        alert.show();

                    }
                });

            }

        } else{

            // The last onPause saved the position and cleared the flag, as when the activity is
            // recreated. The flag is set back to true and the shared-player branch above plays on
            // from the saved position, on a new player if the old one is gone.
            CalnoNiaConfig.getInstance().setPlayingYoutube(true);
            // The recursion is one level deep: with the flag now true and the position non-zero,
            // the call lands in the shared-player branch.
            playYoutube();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        comScore.onExitForeground();

        try {
            // A true flag means a player is running, so the flag is cleared, playback is paused
            // and the current time is saved as the position to resume from. A false flag is set to
            // true, so the next playYoutube takes the shared-player branch. An exception, such as
            // from a null player, is printed and leaves any changes made before it.
            if(CalnoNiaConfig.getInstance().isPlayingYoutube()){
                CalnoNiaConfig.getInstance().setPlayingYoutube(false);
                CalnoNiaConfig.getInstance().getmTubePlayer().pause();
                CalnoNiaConfig.getInstance().setVideoTime(CalnoNiaConfig.getInstance().getmTubePlayer().getCurrentTimeMillis());
            }
            else
                CalnoNiaConfig.getInstance().setPlayingYoutube(true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the curtain with a slide-up animation and starts the timer task, whose completion
     * hides the curtain.
     */
    private void showTelon(){
        telon = (ImageView) findViewById(R.id.telon_video);
        telonUp = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
        telon.setAnimation(telonUp);
        telonUp.start();
        telon.setVisibility(View.VISIBLE);
        new telonTimerAsync().execute();
    }

    private void hideTelon(){
        telonDown = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
        telonDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Player setup starts as soon as the curtain begins to slide out, not when the
                // slide ends.
                playYoutube();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        telon.setAnimation(telonDown);
        telonDown.start();
        telon.setVisibility(View.GONE);
    }

    /**
     * Back releases the shared player and resets the position to 0, so the next open starts fresh
     * with the curtain. onDestroy does the same when the activity finishes another way.
     */
    @Override
    public void onBackPressed() {
        try{
            // If no player was stored, release throws and the catch logs it, leaving the flag and
            // position unchanged. finish still runs, and onDestroy then resets both because the
            // activity is finishing.
            CalnoNiaConfig.getInstance().getmTubePlayer().release();
            CalnoNiaConfig.getInstance().setmTubePlayer(null);
            CalnoNiaConfig.getInstance().setPlayingYoutube(false);
            CalnoNiaConfig.getInstance().setVideoTime(0);
        }catch (Exception e) {LogBZ.getInstance();LogBZ.printStackTrace(e);}
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with comScore.onExitForeground in onPause. The active and inactive calls are made
        // in playYoutube and onDestroy.
        comScore.onEnterForeground();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        comScore.onUxInactive();
        // The shared player is bound to this activity's view, so it is released with it. Only a
        // finishing activity also resets the position; a recreated one plays on from it.
        try{
            // The null check lets a player already released and cleared by onBackPressed skip a
            // second release.
            if(CalnoNiaConfig.getInstance().getmTubePlayer() != null)
                CalnoNiaConfig.getInstance().getmTubePlayer().release();
            CalnoNiaConfig.getInstance().setmTubePlayer(null);
            if(isFinishing()){
                CalnoNiaConfig.getInstance().setPlayingYoutube(false);
                CalnoNiaConfig.getInstance().setVideoTime(0);
            }
        }catch (Exception e) {LogBZ.getInstance();LogBZ.printStackTrace(e);}
    }

    /**
     * Waits about 3.5 seconds off the main thread, then hides the curtain back on the main thread.
     */
    private class telonTimerAsync extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
            // Loops, reading the clock, until 3500 ms past the start time. onPostExecute runs only
            // after this returns.
            int timer = 3500;
            long timerTime = System.currentTimeMillis() + timer;
            while((System.currentTimeMillis() < timerTime)){

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void res){
            hideTelon();
        }
    }

}
