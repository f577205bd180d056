/*
 * Shows one player image from a PictureComplement and, on tap, starts PreviewDemo with that image
 * URL in the "image" extra. newInstance hands over the item, which is held in a field.
 * onCreateView then reads it both to load the picture through Universal Image Loader and inside
 * the click listener. The layout is the same one the pose selector uses.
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
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.PictureComplement;

public class SelectionFragment extends Fragment {

	/**
	 * Source of the image URL; it is set only by newInstance, so a fragment created any other way
	 * has it null when the view is built.
	 */
	private PictureComplement jugador;

	public static SelectionFragment newInstance(PictureComplement jugador) {
		SelectionFragment fragment = new SelectionFragment();

		fragment.jugador = jugador;

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mainView = inflater.inflate(R.layout.selecciona_jugador_fragment,
				null);

		ImageView img = (ImageView) mainView.findViewById(R.id.seleccion_jugador_img);

		ImageLoader.getInstance().displayImage(jugador.getImageUrl(), img, CalnoNiaConfig.getInstance().getImageOptions(0));

		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PreviewDemo.class);
                intent.putExtra("image", jugador.getImageUrl());
				startActivity(intent);
			}
		});

		return mainView;
	}

}
