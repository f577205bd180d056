/*
 * Pages over the PictureComplement entries given at construction, creating one SelectionFragment
 * per entry. The list is the adapter's only state: its size is the page count.
 */
package mx.com.calnonia.app.fragmentAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import mx.com.calnonia.app.fragment.SelectionFragment;
import mx.com.calnonia.app.model.PictureComplement;

/**
 * 
 * Adapter para lista de jugadores del segundo paso de la seccion Fotos
 * 
 */
public class SeleccionaJugadorFragmentAdapter extends
		FragmentStatePagerAdapter {

	/**
	 * Stored as passed, with no copy made here.
	 */
	private ArrayList<PictureComplement> jugadores;

	public SeleccionaJugadorFragmentAdapter(FragmentManager fm,
			ArrayList<PictureComplement> jugadores) {
		super(fm);
		this.jugadores = jugadores;
	}

	@Override
	public Fragment getItem(int position) {
		// With a null list the count is 0, and this returns null instead of indexing into it.
		return this.jugadores != null ? SelectionFragment
				.newInstance(jugadores.get(position)) : null;
	}

	@Override
	public int getCount() {
		return this.jugadores != null ? jugadores.size() : 0;
	}

}
