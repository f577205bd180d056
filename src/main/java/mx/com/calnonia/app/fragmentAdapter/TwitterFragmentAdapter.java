/*
 * A fixed two-page pager for the Twitter views. Every page receives the whole tweet list and its
 * own position, so TwitterFragment decides what page 0 and page 1 show. Tab titles come from
 * string resources read through the stored activity.
 */
package mx.com.calnonia.app.fragmentAdapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.fragment.TwitterFragment;
import mx.com.calnonia.app.model.TwitterPost;
import mx.com.calnonia.app.utils.TitleProvider;

/**
 * 
 * Adaptador para vistas de Twitter.
 * 
 */
public class TwitterFragmentAdapter extends FragmentStatePagerAdapter
		implements TitleProvider {

	private Activity activity;
	private ArrayList<TwitterPost> tweets;

	public TwitterFragmentAdapter(FragmentManager fm, Activity activity,
			ArrayList<TwitterPost> tweets) {
		super(fm);
		this.activity = activity;
		this.tweets = tweets;
	}

	@Override
	public Fragment getItem(int position) {
		return TwitterFragment.newInstance(activity, position, tweets);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public String getTitle(int position) {
		// Positions other than 0 and 1 fall through to null; getCount keeps the pager within that
		// range.
		switch (position) {
		case 0:
			return activity.getResources().getString(R.string.post);
		case 1: 
			return activity.getResources().getString(R.string.seguir);
		}

		return null;
	}
}
