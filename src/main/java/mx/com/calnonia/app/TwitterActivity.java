/*
 * Shows a two-page Twitter screen and requires stored OAuth credentials before it loads anything.
 * configContent either calls loadContent right away or starts PrepareRequestTokenActivity with
 * this activity registered as the login listener, and onLoginEnded then calls loadContent.
 * loadContent fetches the player list if it is not yet in the DataStore, and getTwitterPlayers
 * then chains into getTwitterPosts. getTwitterPosts always ends in configurarVista, which builds
 * the pager, the tab underlines and the banner. onResume closes the screen when a login was
 * cancelled, and onReceived reloads after a connectivity change.
 */
package mx.com.calnonia.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bzutils.BZUtils;
import com.bzutils.Connectivity;
import com.bzutils.LogBZ;

import java.util.ArrayList;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.exception.NetworkException;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.fragmentAdapter.TwitterFragmentAdapter;
import mx.com.calnonia.app.listener.ConnectivityListener;
import mx.com.calnonia.app.listener.TwitterLoginListener;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.TwitterPlayer;
import mx.com.calnonia.app.model.TwitterPost;
import mx.com.calnonia.app.twitter.PrepareRequestTokenActivity;
import mx.com.calnonia.app.twitter.TwitterUtils;
import mx.com.calnonia.app.webservice.WSManager;

import twitter4j.TwitterException;

public class TwitterActivity extends CalnoNiaMasterActivity implements TwitterLoginListener, ConnectivityListener {

    private ImageView leftUnderline;
    private ImageView rightUnderline;
    private ArrayList<TwitterPost> tweets;
    private TwitterFragmentAdapter tfAdapter;
    /**
     * Lets onResume skip the cancel check on the resume that follows onCreate, because no login
     * can have been cancelled before then.
     */
    private boolean firstTime = true;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_layout);
        // Registers this activity so that connectivity changes call onReceived.
        CalnoNiaConfig.getInstance().connectivityListener = this;
        CalnoNiaConfig.getInstance().getOpenActivities().add(this);
        sp = getSharedPreferences("CAPreferences", MODE_PRIVATE);

        configContent();
    }

    private void configContent() {
        // Both the token and the secret must be present; if either one is missing, the login flow
        // runs.
        if(sp.getString("oauth_token", null) !=null && sp.getString("oauth_token_secret", null)!=null)
            loadContent();
        else {
            // The listener has to be registered before the login activity starts so that
            // onLoginEnded can reach this instance.
            CalnoNiaConfig.getInstance().setTwitterListener(this);
            Intent i = new Intent(this, PrepareRequestTokenActivity.class);
            i.putExtra("sendTweet", false);
            TwitterActivity.this.startActivityForResult(i,0);
        }
    }

    private void loadContent() {
        if(Connectivity.isConnected(this) && !CalnoNiaConfig.getInstance().isAirplaneMode(this)){
            // Cached players let the screen go straight to the posts fetch; an empty or null list
            // fetches the players first.
            if(DataStore.getInstance().getTwitterPlayers()!= null && DataStore.getInstance().getTwitterPlayers().size() > 0)
                new getTwitterPosts().execute(sp);
            else
                new getTwitterPlayers().execute(sp);
        } else {
            BZUtils.showRetryError(this, getResources().getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The retry runs loadContent again, so connectivity is checked once more
                    // rather than assumed.
                    loadContent();
                }
            });
        }
    }

    private void configurarVista(){
        // tweets is still null if no posts fetch has succeeded, and the adapter is built with
        // whatever value it holds.
        tfAdapter = new TwitterFragmentAdapter(getSupportFragmentManager(), this, tweets);
        final ViewPager pager = (ViewPager) findViewById(R.id.twitter_view_pager);
        pager.setAdapter(tfAdapter);

        leftUnderline = (ImageView) findViewById(R.id.twitter_indicator_left_underline);
        rightUnderline = (ImageView) findViewById(R.id.twitter_indicator_right_underline);
        configIndicatorUnderline(0);
        RelativeLayout postLayout = (RelativeLayout) findViewById(R.id.post_layout);
        postLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping post_layout selects page 0 and tapping seguir_layout selects page 1,
                // both with animation, and onPageSelected then moves the underline.
                pager.setCurrentItem(0, true);
            }
        });
        RelativeLayout seguirLayout = (RelativeLayout) findViewById(R.id.seguir_layout);
        seguirLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1, true);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }
            @Override
            public void onPageSelected(int i) {
                configIndicatorUnderline(i);
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        LinearLayout banner = (LinearLayout)findViewById(R.id.banner_layout);
        // The container holds only the banner, so the one from an earlier load is replaced.
        banner.removeAllViews();
        banner.addView(CalnoNiaConfig.getInstance().getBanner(this,"/YOUR_NETWORK_CODE/YOUR_AD_UNIT/twitter",null));
    }

    private void configIndicatorUnderline(int position) {
        // Only positions 0 and 1 are handled; any other position leaves both underlines unchanged.
        switch (position){
            case 0:
                rightUnderline.setVisibility(View.INVISIBLE);
                leftUnderline.setVisibility(View.VISIBLE);
                break;
            case 1:
                rightUnderline.setVisibility(View.VISIBLE);
                leftUnderline.setVisibility(View.INVISIBLE);
                break;
            default: break;
        }
    }


    @Override
    protected void onResume(){
        super.onResume();
        CalnoNiaConfig.getInstance().configNavbar(this, findViewById(R.id.content_layout));
        if (firstTime) {
            firstTime = false;
        } else {
            // The flag is cleared before finishing so it can't close a later TwitterActivity.
            if(CalnoNiaConfig.getInstance().isTwitterCancelled()) {
                CalnoNiaConfig.getInstance().setTwitterCancelled(false);
                TwitterActivity.this.finish();
            }
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
    }

    @Override
    public void onLoginEnded() {
        loadContent();
    }

    @Override
    public void onTweetSended() {

    }

    /**
     * Loads the player list behind a progress dialog; the show and dismiss calls swallow any
     * exception they throw. Only NoInternetConnection sets error to -1.
     */
    private class getTwitterPlayers extends AsyncTask<SharedPreferences, Void, ArrayList<TwitterPlayer>> {

        ProgressDialog dialog;
        private int error;
        private SharedPreferences sp;


        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(TwitterActivity.this);
            dialog.setMessage(getResources().getString(R.string.cargando_twitter_jugadores));
            dialog.setCanceledOnTouchOutside(false);
            try {
                dialog.show();
            }
            catch (Exception e){

            }
        }

        @Override
        protected ArrayList<TwitterPlayer> doInBackground(SharedPreferences... params) {
            // Kept so that onPostExecute can pass the same preferences on to the posts task.
            sp = params[0];
            try {
                return WSManager.getInstance().getJugadoresTwitter(params[0]);
            } catch (NoInternetConnection noInternetConnection) {
                LogBZ.getInstance();
                LogBZ.printStackTrace(noInternetConnection);
                error = -1;
            } catch (NetworkException e) {
                LogBZ.getInstance();
                LogBZ.printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<TwitterPlayer> res){

            try {
                dialog.dismiss();
            }
            catch (Exception e){

            }
            dialog = null;
            if (res != null) {
                DataStore.getInstance().setTwitterPlayers(res);
                // On success the players are cached, so a later loadContent skips this task.
                new getTwitterPosts().execute(sp);
            } else if (error == -1) {
                BZUtils.showRetryError(TwitterActivity.this, getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The retry goes back through loadContent, which checks connectivity and
                        // the player cache again.
                        TwitterActivity.this.loadContent();
                    }
                });
            } else {
               // A NetworkException still moves on to the posts fetch, so the screen is built even
               // without a player list.
               new getTwitterPosts().execute(sp);
            }
        }
    }

    /**
     * Loads the tweets behind a dialog that can't be cancelled. It checks connectivity itself and
     * sets error to -1 when offline; a TwitterException returns null with error left at 0.
     */
    private class getTwitterPosts extends AsyncTask<SharedPreferences, Void, ArrayList<TwitterPost>> {

        ProgressDialog dialog;
        private int error;
        private SharedPreferences sp;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(TwitterActivity.this);
            dialog.setMessage(TwitterActivity.this.getResources().getString(R.string.cargando_twitter_post));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected ArrayList<TwitterPost> doInBackground(SharedPreferences... params) {
            sp = params[0];
            if(!Connectivity.isConnected(TwitterActivity.this))
                error = -1;
            else {
                try {
                    return TwitterUtils.getTweets(params[0]);
                } catch (TwitterException e) {
                    LogBZ.getInstance();
                    LogBZ.printStackTrace(e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<TwitterPost> res){
            dialog.dismiss();
            dialog = null;
            if (res!=null) {
                // Only a successful result replaces tweets; on failure the previous list, or null,
                // stays in place.
                tweets = res;
            } else if (error == -1) {
                BZUtils.showRetryError(TwitterActivity.this, getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The retry reuses the stored preferences in a new task, because an
                        // AsyncTask instance runs only once.
                        new getTwitterPosts().execute(sp);
                    }
                });
            } else {
                BZUtils.showSimpleMessage(TwitterActivity.this, getString(R.string.error_twitter));
            }
            // This and the view setup run after every outcome, so the navbar and pager appear even
            // when an error message is shown.
            CalnoNiaConfig.getInstance().setConfigSocialMedia(true);
            CalnoNiaConfig.getInstance().configNavbar(TwitterActivity.this, findViewById(R.id.content_layout));
            configurarVista();
        }
    }

    /**
     * A connectivity change reloads the content once credentials are stored. Without them the
     * login screen is still open, and onLoginEnded loads.
     */
    @Override
    public void onReceived() {
        if(sp.getString("oauth_token", null) !=null && sp.getString("oauth_token_secret", null)!=null)
            loadContent();
    }
}
