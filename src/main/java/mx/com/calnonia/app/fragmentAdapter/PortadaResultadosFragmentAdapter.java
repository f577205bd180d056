/*
 * Shows one page per Partido in the results section, giving each fragment the activity, its
 * position and the match at that index. The list can be replaced through setPartidos.
 */
package mx.com.calnonia.app.fragmentAdapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import mx.com.calnonia.app.fragment.PortadaResultadosFragment;
import mx.com.calnonia.app.model.Partido;

public class PortadaResultadosFragmentAdapter extends FragmentStatePagerAdapter{

	private Activity activity;
	private ArrayList<Partido> partidos;

	public ArrayList<Partido> getPartidos() {
		return partidos;
	}

	public void setPartidos(ArrayList<Partido> partidos) {
		this.partidos = partidos;
	}

	public PortadaResultadosFragmentAdapter(FragmentManager fm,Activity activity,ArrayList<Partido> partidos) {
		super(fm);
		this.activity = activity;
		this.partidos = partidos;
	}

	@Override
	public Fragment getItem(int position) {
		return PortadaResultadosFragment.newInstance(this.activity, position, partidos.get(position));
	}

	@Override
	public int getCount() {
		// A null list yields no pages, so getItem is never reached with it.
		return this.partidos!=null?partidos.size():0;
	}

	@Override
	public int getItemPosition(Object object) {
		// Answering POSITION_NONE for every page makes notifyDataSetChanged drop and rebuild all
		// pages, so a list set through setPartidos is shown rather than the old fragments.
		return POSITION_NONE;
	}
}
