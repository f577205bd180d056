/*
 * Shows one selectable pose image from a PictureComplement and opens it in PreviewDemo when
 * tapped. newInstance stores the item in a field, and onCreateView loads its image URL into the
 * layout's image view through Universal Image Loader. The click listener passes the same URL under
 * the "image" extra. getPoseActivity returns the host only when it is a SeleccionaPoseActivity.
 */
package mx.com.calnonia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import mx.com.calnonia.app.PreviewDemo;
import mx.com.calnonia.app.R;
import mx.com.calnonia.app.SeleccionaPoseActivity;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.PictureComplement;

public class SeleccionaPoseFragment extends Fragment {

	private PictureComplement group;

	/**
	 * group is kept only in a field and not in arguments, so onCreateView depends on the fragment
	 * having come from this factory.
	 */
	public static SeleccionaPoseFragment newInstance(PictureComplement group) {
		SeleccionaPoseFragment fragment = new SeleccionaPoseFragment();

		fragment.group = group;

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mainView = inflater.inflate(R.layout.selecciona_jugador_fragment,
				null);

		ImageView img = (ImageView) mainView.findViewById(R.id.seleccion_jugador_img);

		ImageLoader.getInstance().displayImage(group.getImageUrl(), img, CalnoNiaConfig.getInstance().getImageOptions(0));

		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PreviewDemo.class);
                intent.putExtra("image", group.getImageUrl());
				startActivity(intent);
			}
		});

		return mainView;
	}
	
	/**
	 * Returns null when the fragment is detached or hosted by another activity type, so callers
	 * must check for null.
	 */
	public SeleccionaPoseActivity getPoseActivity()
	{
		if(getActivity() instanceof SeleccionaPoseActivity)
		{
			return (SeleccionaPoseActivity)getActivity();
		}
		else
			return null;
	}

}
