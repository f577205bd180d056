/*
 * Pages over the PictureComplement groups passed in, handing the group at each position to
 * SeleccionaPoseFragment.newInstance.
 */
package mx.com.calnonia.app.fragmentAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import mx.com.calnonia.app.SeleccionaPoseActivity;
import mx.com.calnonia.app.fragment.SeleccionaPoseFragment;
import mx.com.calnonia.app.model.PictureComplement;

/**
 * 
 * Adapter para lista de poses del tercer paso de la seccion Fotos
 */
public class SeleccionaPoseFragmentAdapter extends FragmentStatePagerAdapter {
	/**
	 * The page count is this list's size.
	 */
	private ArrayList<PictureComplement> groups;

	public SeleccionaPoseFragmentAdapter(SeleccionaPoseActivity poseActivity,
			FragmentManager fm, ArrayList<PictureComplement> groups) {
		super(fm);
		this.groups = groups;
	}

	@Override
	public Fragment getItem(int position) {
		// A null list gives a count of 0; if a page is still asked for, null is returned instead
		// of indexing into it.
		return groups != null ? SeleccionaPoseFragment.newInstance(
				groups.get(position)) : null;
	}

	@Override
	public int getCount() {
		return this.groups != null ? groups.size() : 0;
	}

}
