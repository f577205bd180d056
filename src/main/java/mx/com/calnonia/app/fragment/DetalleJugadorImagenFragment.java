/*
 * Shows a player's picture with the shirt number and name above the position. The image is loaded
 * from the imagen address through ImageLoader with CalnoNiaConfig's image options 0. Player and
 * address come only from fields set by newInstance, and when the player is null no text is set and
 * no image is requested.
 */
package mx.com.calnonia.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.Jugador;
import mx.com.calnonia.app.utils.RobotoTextView;

public class DetalleJugadorImagenFragment extends Fragment {

	private String imagen;
	private Jugador jugador;

	public static DetalleJugadorImagenFragment newInstance(Jugador jugador, String imagen) {
		DetalleJugadorImagenFragment fragment = new DetalleJugadorImagenFragment();
		fragment.imagen = imagen;
		fragment.jugador = jugador;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.jugador_imagenes_layout, null);

		RobotoTextView numero = (RobotoTextView) mainView.findViewById(R.id.jugador_imagenes_nombre);
		RobotoTextView posicion = (RobotoTextView) mainView.findViewById(R.id.jugador_imagenes_posicion);
		ImageView img = (ImageView) mainView.findViewById(R.id.jugador_img);

		if (jugador != null) {
			// Number and name form one HTML string: the number in bold yellow, then a space and
			// the name in white, so number 7 renders as a bold yellow 7 followed by the white
			// name.
			String htmlColors = "<font color=\"#FCED09\"><b>" + jugador.getNumero() + "</b></font>" + "<font "
					+ "color=\"#FFFFFF\"> " + jugador.getNombre() + "</font>";
			numero.setText(Html.fromHtml(htmlColors));
			posicion.setText(jugador.getPosicion());
			ImageLoader.getInstance().displayImage(imagen, img,
					CalnoNiaConfig.getInstance().getImageOptions(0));
		}

		return mainView;
	}

}
