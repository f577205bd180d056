/*
 * Lists a channel's videos and opens VideoYoutubeActivity for a tapped one. The channel comes from
 * DataStore if already loaded. Otherwise it comes from the web service, or from the cache when
 * offline or in airplane mode. Later pages load when the list reaches its last row, gated by
 * moreScroll and by the next-page token in CalnoNiaConfig, which onDestroy clears. The activity
 * registers as the connectivity listener, so a change reruns configContent.
 */
package mx.com.calnonia.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bzutils.BZUtils;
import com.bzutils.Connectivity;
import com.bzutils.LogBZ;
import com.google.android.youtube.player.YouTubeIntents;

import mx.com.calnonia.app.adapters.YoutubeAdapter;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.exception.NetworkException;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.listener.ConnectivityListener;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.Noticia;
import mx.com.calnonia.app.model.YoutubeChannel;
import mx.com.calnonia.app.model.YoutubeVideo;
import mx.com.calnonia.app.shareMenu.CalnoNiaMenu;
import mx.com.calnonia.app.webservice.WSManager;

import org.json.JSONException;

public class YoutubeActivity extends CalnoNiaMasterActivity implements ConnectivityListener{

    /**
     * loadContent passes this field before configurarVista has ever set it, so the first request
     * gets null. Later requests pass the loaded channel.
     */
    private YoutubeChannel channel;

    private YoutubeAdapter yAdapter;
    /**
     * Index of the last tapped video, used by the share button. It stays 0 until a tap, so sharing
     * before any tap shares the top video.
     */
    private int lastVideoPlayed = 0;
    /**
     * Blocks a second tap from starting another activity. It is set false on a video or subscribe
     * tap and back to true in onResume.
     */
    private boolean click = true;
    private Bundle savedInstanceState;
    /**
     * Allows one page request at a time. It is cleared before each request, because onScroll fires
     * repeatedly while the last row is visible.
     */
    private boolean moreScroll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        this.savedInstanceState = savedInstanceState;

        setContentView(R.layout.youtube_layout);

        
        CalnoNiaConfig.getInstance().connectivityListener = this;
        CalnoNiaConfig.getInstance().getOpenActivities().add(this);

        configContent();
    }

    private void configContent() {
        if(DataStore.getInstance().getYoutubeChannel() == null) {
            loadContent();
        }
        else{
            configurarVista();
        }
    }

    private void loadContent() {
        if(Connectivity.isConnected(this) && !CalnoNiaConfig.getInstance().isAirplaneMode(this)) {
            new getYoutubeChannel().execute(channel);
        }
        else {
            moreScroll = false;
            // Offline, the cached channel is shown and paging stays off.
            DataStore.getInstance().setYoutubeChannel(DataStore.getInstance().loadCacheYoutube());
            configurarVista();
        }
    }

    private void configurarVista() {
        ListView youtubeList = (ListView) findViewById(R.id.youtube_list);
        yAdapter = new YoutubeAdapter(this);
        channel = DataStore.getInstance().getYoutubeChannel();
        yAdapter.setChannel(channel);

        OnClickListener videoListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(click) {
                    click = false;
                    // The row's position comes from the view's tag and indexes
                    // channel.getVideos(). The id goes out as the "path" extra, which
                    // VideoYoutubeActivity takes as a bare id.
                    Integer position = (Integer) v.getTag();

                    lastVideoPlayed = position;

                    YoutubeVideo video = channel.getVideos().get(position);

                    CalnoNiaConfig.getInstance().trackEvent(YoutubeActivity.this, "youtube", CalnoNiaConfig.getInstance().getPlainString(video.getTitle()), "");

                    String id = video.getId();

                    Intent intent = new Intent(YoutubeActivity.this, VideoYoutubeActivity.class);
                    intent.putExtra("path", id);
                    startActivity(intent);
                }


            }
        };

        OnClickListener downListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                yAdapter.setChannelHidden(!yAdapter.isChannelHidden());
                yAdapter.notifyDataSetChanged();
            }
        };

        OnClickListener shareListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                CalnoNiaConfig.getInstance().setPostOnFacebook(true);
                Noticia n = new Noticia();
                // Shares the last tapped video, not the row holding the button. The final argument
                // passed is this listener, not the activity.
                YoutubeVideo video = channel.getVideos().get(lastVideoPlayed);
                n.setId(video.getId());
                n.setThumbnail(video.getThumbnail());
                n.setTitulo(video.getTitle());
                n.setEnlaceUrl("http://www.youtube.com/watch?v="+video.getId());

                new CalnoNiaMenu(YoutubeActivity.this, v, findViewById(R.id.content_layout), n, this);
            }
        };

        OnClickListener suscribeListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(click) {
                    click = false;
                    try {
                        // Opens the channel by its title through the YouTube intent. On any
                        // exception it opens a browser URL built from the title instead. click is
                        // not reset here, so later taps wait for onResume.
                        Intent intent = YouTubeIntents.createUserIntent(
                                YoutubeActivity.this, channel.getTitle());
                        startActivity(intent);
                    }catch (Exception e)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.youtube.com/"+channel.getTitle()));
                        startActivity(intent);
                    }
                }
            }
        };

        yAdapter.setSuscribeListener(suscribeListener);
        yAdapter.setShareListener(shareListener);
        yAdapter.setDownListener(downListener);
        yAdapter.setVideoListener(videoListener);



        youtubeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row is the adapter's last, e.g. 20 items and last
                // visible position 19.
                if(youtubeList.getLastVisiblePosition() == yAdapter.getCount() -1 && moreScroll) {
                    moreScroll = false;
                    new getYoutubeChannel().execute(channel);
                }
            }
        });

        youtubeList.setAdapter(yAdapter);
        // Paging is enabled only when online. On a first load this runs after onPostExecute's
        // token check and overrides it.
        if(Connectivity.isConnected(this) && !CalnoNiaConfig.getInstance().isAirplaneMode(this))
            moreScroll = true;

    }

    @Override
    protected void onResume() {
        super.onResume();

        click = true;
        CalnoNiaConfig.getInstance().configNavbar(this, findViewById(R.id.content_layout));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
        // Clearing the token makes the next opening request the first page again.
        CalnoNiaConfig.getInstance().setYoutubeNextToken(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReceived() {
        configContent();
    }

    /**
     * Fetches the channel in the background behind a progress dialog.
     */
    private class getYoutubeChannel extends AsyncTask<YoutubeChannel, Void, YoutubeChannel>{

        ProgressDialog dialog;
        YoutubeChannel channel;
        private int error;

        @Override
        protected void onPreExecute(){
            dialog = new ProgressDialog(YoutubeActivity.this);
            dialog.setMessage(getResources().getString(R.string.cargando_youtube));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task, so onPostExecute does not run and no
                    // page is applied.
                    getYoutubeChannel.this.cancel(true);
                }
            });

            dialog.show();
        }

        @Override
        protected YoutubeChannel doInBackground(YoutubeChannel... params) {
            channel = params[0];
            try {

                // NoInternetConnection falls back to the cache and sets error to -1. Network or
                // JSON errors return null.
                return WSManager.getInstance().getYoutubeVideos(params[0]);
            }catch (NoInternetConnection noInternetConnection){
                LogBZ.getInstance();LogBZ.printStackTrace(noInternetConnection);
                error = -1;
                return DataStore.getInstance().loadCacheYoutube();
            }
            catch (NetworkException e) {
                LogBZ.getInstance();LogBZ.printStackTrace(e);
            } catch (JSONException e) {
                LogBZ.getInstance();LogBZ.printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(YoutubeChannel res){
            try{
                dialog.dismiss();
                dialog = null;
            }catch(Exception e) {LogBZ.getInstance();LogBZ.printStackTrace(e);}

            if(res != null){
                // Paging continues only while the service has left a next-page token.
                moreScroll = CalnoNiaConfig.getInstance().getYoutubeNextToken() != null;
                DataStore.getInstance().setYoutubeChannel(res);
                if(yAdapter == null) {
                    // channel here is the task's own field, which shadows the activity's.
                    // configurarVista then sets the activity's field from DataStore.
                    channel = res;
                    configurarVista();
                }
                else{
                    yAdapter.setChannel(res);
                    yAdapter.notifyDataSetChanged();
                }
            }
            else{
                // error -1 with a null result means no connection and no cache, so the retry
                // dialog re-requests with the task's channel. Any other failure shows a plain
                // error and stops paging.
                if(error == -1)
                    BZUtils.showRetryError(YoutubeActivity.this, getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            moreScroll = false;
                            new getYoutubeChannel().execute(channel);
                        }
                    });
                else {
                    moreScroll = false;
                    BZUtils.showSimpleMessage(YoutubeActivity.this, getString(R.string.error_youtube), true);
                }
            }
        }
    }

}
