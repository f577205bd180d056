package mx.com.calnonia.app.fragmentAdapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import mx.com.calnonia.app.fragment.DetallePartidoAccionesFragment;
import mx.com.calnonia.app.fragment.DetallePartidoAlineacionFragment;
import mx.com.calnonia.app.fragment.DetallePartidoResumenFragment;
import mx.com.calnonia.app.model.Partido;

/**
 * Pages of the minute-by-minute detail: 0 resumen, 1 acciones, 2 alineacion. No pages until a
 * match is set.
 */
public class DetallePartidoFragmentAdapter extends FragmentStatePagerAdapter {

	private Activity activity;
	private Partido partido;

	public DetallePartidoFragmentAdapter(FragmentManager fm, Activity activity) {
		super(fm);
		this.activity = activity;
	}

	public void setPartido(Partido partido) {
		this.partido = partido;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				return DetallePartidoResumenFragment.newInstance(activity, partido);
			case 1:
				return DetallePartidoAccionesFragment.newInstance(activity, partido);
			default:
				return DetallePartidoAlineacionFragment.newInstance(activity, partido);
		}
	}

	@Override
	public int getCount() {
		return partido != null ? 3 : 0;
	}

	/**
	 * POSITION_NONE rebuilds the pages on notifyDataSetChanged, so each reload shows the new match.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
