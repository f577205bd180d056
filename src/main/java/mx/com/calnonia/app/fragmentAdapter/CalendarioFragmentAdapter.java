/*
 * Feeds a ViewPager one page per tournament. The names are read from the DataStore singleton once,
 * in the constructor, and that single list sets the page count and each tab title. For a page,
 * getItem pairs the name at that index with the matches the DataStore returns for it.
 */
package mx.com.calnonia.app.fragmentAdapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.fragment.CalendarioFragment;
import mx.com.calnonia.app.utils.TitleProvider;

/**
 * 
 * Adapter para la actividad Calendario, Este es el
 * encargado de manejar la creacion de los fragments.
 * 
 */
public class CalendarioFragmentAdapter extends FragmentStatePagerAdapter
		implements TitleProvider {

	private ArrayList<String> torneos;

	private Activity activity;

	public CalendarioFragmentAdapter(FragmentManager fm,
			Activity activity) {
		super(fm);
		this.activity = activity;
		// Read only here, so getCount, getTitle and getItem all index this same list; position 2
		// gives the third name as both the title and the key for the match lookup.
		torneos = DataStore.getInstance().getNombresTorneo();
	}

	@Override
	public Fragment getItem(int position) {
		return CalendarioFragment.newInstance(this.activity, position,
				DataStore.getInstance().getPartidosByCompeticion(
						torneos.get(position)));
	}

	@Override
	public int getCount() {
		return torneos.size();
	}

	@Override
	public String getTitle(int position) {
		return torneos.get(position);
		
	}
}
