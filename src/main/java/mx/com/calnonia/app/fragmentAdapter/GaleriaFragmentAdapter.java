/*
 * Backs a gallery pager from one of two sources, picked by the constructor: a list of Imagen
 * objects, whose URLs are passed on, or an array of Integer resources. When the list is set it
 * takes precedence, and with neither source the count is 0. Each GaleriaFragment receives the
 * activity, its position and the total page count, so it can show where it sits in the gallery.
 */
package mx.com.calnonia.app.fragmentAdapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import mx.com.calnonia.app.fragment.GaleriaFragment;
import mx.com.calnonia.app.model.Imagen;

public class GaleriaFragmentAdapter extends FragmentStatePagerAdapter {

	Integer[] resocurces;
	private ArrayList<Imagen> images;

	private Activity activity;

	public GaleriaFragmentAdapter(FragmentManager fm,Activity activity,ArrayList<Imagen> images) {
		super(fm);
		this.activity = activity;
		this.images = images;
	}

	public GaleriaFragmentAdapter(FragmentManager fm,Activity activity,Integer[] resocurces) {
		super(fm);
		this.activity = activity;
		this.resocurces = resocurces;
	}

	@Override
	public Fragment getItem(int position) {
		if (images != null) {
			return GaleriaFragment.newInstance(this.activity, position,this.images.get(position).getImgUrl(),this.getCount());
		} else {
			// Reached when no list was given; a null array here also makes getCount return 0,
			// matching the null page.
			return resocurces != null ? GaleriaFragment.newInstance(this.activity,position, resocurces[position],this.getCount()) : null;
		}
	}

	@Override
	public int getCount() {
		if (images!=null) {
			return this.images.size();
		} 
		return resocurces!=null?this.resocurces.length:0;
	}
}
