package mx.com.calnonia.app.fragmentAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import mx.com.calnonia.app.fragment.DetalleJugadorBiografiaFragment;
import mx.com.calnonia.app.fragment.DetalleJugadorFichaTecnicaFragment;
import mx.com.calnonia.app.fragment.DetalleJugadorImagenFragment;
import mx.com.calnonia.app.model.Jugador;

/**
 * 
 * Adapter usado para el carrusel de imagenes de integrantes del plantel, se
 * usa fragment para contener cada imagen y poder con esto utilizar mejor los
 * recursos al generar listas de imagenes
 * 
 * 
 */
public class DetalleJugadorFragmentAdapter extends FragmentStatePagerAdapter {

	/**
	 * objeto que contiene las imagenes y datos del jugador que usaran los
	 * fragments
	 */
	private Jugador jugador;

	public DetalleJugadorFragmentAdapter(FragmentManager fm, Jugador jugador) {
		super(fm);
		this.jugador = jugador;
	}

	/**
	 * Pages are 0 profile image, 1 front image, 2 technical sheet and 3 biography.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			if (jugador != null) {
				fragment = DetalleJugadorImagenFragment.newInstance(jugador, jugador.getImagenPerfil());
			}
			break;
		case 1:
			if (jugador != null) {
				fragment = DetalleJugadorImagenFragment.newInstance(jugador, jugador.getImagenFrente());
				// This break sits inside the if, so only the case without a player falls through
				// to case 2.
				break;
			}
			// sin jugador se continua con la ficha tecnica
		case 2:
			fragment = DetalleJugadorFichaTecnicaFragment.newInstance(jugador);
			break;
		case 3:
			fragment = DetalleJugadorBiografiaFragment.newInstance(jugador);
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Fixed at four pages, matching cases 0 to 3 in getItem; adding a page means changing
		// both.
		return 4;
	}
	
}
