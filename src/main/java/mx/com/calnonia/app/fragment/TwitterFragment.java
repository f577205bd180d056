/*
 * Shows one of two Twitter lists, chosen by mContent: 0 lists tweets and 1 lists player accounts
 * to follow. newInstance builds both adapters from the given tweets and the DataStore player list,
 * and reads the CAPreferences shared preferences that the follow task passes to TwitterUtils.
 * Tapping a tweet tries the twitter scheme and falls back to the mobile web address, with a
 * two-second debounce. A follow button's tag gives the row position, and a background task follows
 * or unfollows that account, flipping the local flag only on success.
 */
package mx.com.calnonia.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bzutils.BZUtils;
import com.bzutils.LogBZ;

import java.util.ArrayList;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.adapters.TwitterPostAdapter;
import mx.com.calnonia.app.adapters.TwitterSeguirAdapter;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.model.TwitterPlayer;
import mx.com.calnonia.app.model.TwitterPost;
import mx.com.calnonia.app.twitter.TwitterUtils;

import twitter4j.TwitterException;

public class TwitterFragment extends Fragment {
    private static final String KEY_CONTENT = "TestFragment:Content";

    /**
     * activity must be non-null because it builds both adapters and supplies the preferences. Both
     * adapters are created whatever the mode.
     */
    public static TwitterFragment newInstance(Activity activity, int content, ArrayList<TwitterPost> tweets) {
        TwitterFragment fragment = new TwitterFragment();

        fragment.activity = activity;
        fragment.mContent = content;
        fragment.tpAdapter = new TwitterPostAdapter(activity);
        fragment.tsAdapter = new TwitterSeguirAdapter(activity);
        fragment.tpAdapter.setTwitterPosts(tweets);
        fragment.tsAdapter.setPlayers(DataStore.getInstance().getTwitterPlayers());

        fragment.sp = activity.getSharedPreferences("CAPreferences", Context.MODE_PRIVATE);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.twitter_fragment_layout, null);

        ListView list = (ListView) mainView.findViewById(R.id.twitter_list);

        // Any value other than 0 or 1 leaves the list without an adapter.
        switch (mContent) {
            case 0:
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Two-second debounce: a second tap before the runnable resets the flag
                        // does nothing.
                        if(click)
                        {
                            click = false;

                            try
                            {
                                // try opening the Twitter app
                                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("twitter://status?status_id="+tpAdapter.getTwitterPosts().get(position).getId()));
                                // startActivity throws when no app handles the twitter scheme,
                                // which sends control to the browser fallback below.
                                startActivity(intent);
                            }
                            catch (Exception e)
                            {
                                // if nothing works, open browser
                                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://mobile.twitter.com/"+tpAdapter.getTwitterPosts().get(position).getUserScreenName()+"/status/"+tpAdapter.getTwitterPosts().get(position).getId()));
                                // Builds the mobile web path from the post's screen name and
                                // status id.
                                startActivity(intent);
                            }

                            view.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    click = true;
                                }
                            }, 2000);
                        }
                    }
                });

                list.setAdapter(tpAdapter);
                break;
            case 1:

                View.OnClickListener seguirListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Relies on the seguir adapter tagging each button with its row position
                        // as an Integer.
                        Integer position = (Integer) v.getTag();
                        new twitterFollow().execute(position);
                    }
                };
                tsAdapter.setSeguirListener(seguirListener);
                list.setAdapter(tsAdapter);

                break;
        }

        return mainView;
    }

    /**
     * Debounce flag for tweet taps; cleared on a tap and set back by a delayed runnable.
     */
    private boolean click = true;

    /**
     * Preferences handed to TwitterUtils on every follow or unfollow call.
     */
    private SharedPreferences sp;

    private Activity activity;

    private int				mContent;

    private TwitterPostAdapter tpAdapter;

    private TwitterSeguirAdapter tsAdapter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, mContent);
    }

    /**
     * Runs follow or unfollow off the UI thread behind a progress dialog that outside touches
     * cannot dismiss. The row position is kept in a field so that onPostExecute updates the same
     * row.
     */
    private class twitterFollow extends AsyncTask<Integer, Void, Boolean>
    {
        int position;

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            position = params[0];

            TwitterPlayer tp = tsAdapter.getPlayers().get(position);

            // The current flag chooses the action: an account already followed is unfollowed,
            // otherwise it is followed.
            if(tp.isFollowing()) {
                try {
                    TwitterUtils.unFollow(sp, tp.getCuentaTwitter());
                } catch (TwitterException e) {
                    LogBZ.getInstance().printStackTrace(e);
                    // A TwitterException is logged and reported as false, which leaves the flag
                    // unchanged.
                    return false;
                }
            } else {
                try {
                    TwitterUtils.follow(sp, tp.getCuentaTwitter());
                } catch (TwitterException e) {
                    LogBZ.getInstance().printStackTrace(e);
                    return false;
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean res)
        {
            dialog.dismiss();
            dialog = null;

            if(res) {
                // The local flag is toggled only after the call succeeds; the adapter then redraws
                // the button state.
                tsAdapter.getPlayers().get(position).setFollowing(!tsAdapter.getPlayers().get(position).isFollowing());
                tsAdapter.notifyDataSetChanged();
            } else {
                // On failure the error_twitter string is shown in a simple message.
                BZUtils.showSimpleMessage(activity, activity.getString(R.string.error_twitter));
            }
        }
    }
}
