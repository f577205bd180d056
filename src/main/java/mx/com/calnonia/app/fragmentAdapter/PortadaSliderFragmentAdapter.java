/*
 * Builds the home slider pages, passing each PortadaSliderFragment only the activity and its
 * index.
 */
package mx.com.calnonia.app.fragmentAdapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.fragment.PortadaSliderFragment;

public class PortadaSliderFragmentAdapter extends FragmentStatePagerAdapter{

	private Activity activity;

	public PortadaSliderFragmentAdapter(FragmentManager fm,Activity activity) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return PortadaSliderFragment.newInstance(this.activity, position);
	}

	@Override
	public int getCount() {
		// Queried on every call, so the count follows whatever list the DataStore holds now; a
		// null list counts as 0 pages.
		return DataStore.getInstance().getSliderImages()!=null?DataStore.getInstance().getSliderImages().size():0;
	}

}
