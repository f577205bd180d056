/*
 * Shows a player's career text, parsed as HTML by Html.fromHtml, in one text view of
 * jugador_biografia_layout. The player lives only in a field set by newInstance and not in the
 * arguments, so when it or its trayectoria is null the text view keeps whatever the layout gives
 * it.
 */
package mx.com.calnonia.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.model.Jugador;
import mx.com.calnonia.app.utils.RobotoTextView;

public class DetalleJugadorBiografiaFragment extends Fragment {

	private Jugador	jugador;

	public static DetalleJugadorBiografiaFragment newInstance(Jugador jugador) {
		DetalleJugadorBiografiaFragment fragment = new DetalleJugadorBiografiaFragment();
		fragment.jugador = jugador;
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.jugador_biografia_layout, null);

		RobotoTextView bio = (RobotoTextView) mainView.findViewById(R.id.jugador_biografia);
		if (jugador != null && jugador.getTrayectoria() != null) {
			bio.setText(Html.fromHtml(jugador.getTrayectoria()));
		}

		return mainView;
	}
}
