/*
 * Builds a player's technical sheet: a set of label and value rows for personal data, then a table
 * with one row per tournament, then an ad banner. newInstance stores the player both in a field
 * and in the arguments under the "jugador" key. onCreateView reads the player back from the
 * arguments before filling any row. Each data row hides itself when its value is null or empty,
 * and tournament rows alternate between white and gray backgrounds.
 */
package mx.com.calnonia.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.Jugador;
import mx.com.calnonia.app.model.TorneoJugador;
import mx.com.calnonia.app.utils.RobotoTextView;

public class DetalleJugadorFichaTecnicaFragment extends Fragment {

	private Jugador	jugador;

	/**
	 * The player goes into the arguments through putSerializable, and that copy is the one
	 * onCreateView uses, replacing the field set here.
	 */
	public static DetalleJugadorFichaTecnicaFragment newInstance(Jugador jugador) {
		DetalleJugadorFichaTecnicaFragment fragment = new DetalleJugadorFichaTecnicaFragment();
		fragment.jugador = jugador;
		Bundle args = new Bundle();
		args.putSerializable("jugador", jugador);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.jugador_ficha_tecnica_layout, null);
		// A fragment the system recreates keeps only its arguments.
		jugador = (Jugador) getArguments().getSerializable("jugador");

		// Every data row follows the same pattern: the row layout holds a label view
		// jugador_ficha_campo and a value view jugador_ficha_text. Both are looked up inside that
		// row, so the ids shared by all rows resolve to this row's own views. The label comes from
		// a string resource and the value from the player.
		LinearLayout nombreLayout = (LinearLayout) mainView.findViewById(R.id.jugador_nombre_layout);
		RobotoTextView nombreText = (RobotoTextView) nombreLayout.findViewById(R.id.jugador_ficha_campo);
		RobotoTextView nombre = (RobotoTextView) nombreLayout.findViewById(R.id.jugador_ficha_text);
		nombreText.setText(getString(R.string.jugador_nombre));
		// A null or empty name removes the whole row with GONE, label included, so it takes no
		// space; any other value, even one made of spaces, is shown as is.
		if (jugador.getNombre() == null || jugador.getNombre().equals(""))
			nombreLayout.setVisibility(View.GONE);
		else
			nombre.setText(jugador.getNombre());

		LinearLayout fechaLayout = (LinearLayout) mainView.findViewById(R.id.jugador_fecha_layout);
		RobotoTextView fechaText = (RobotoTextView) fechaLayout.findViewById(R.id.jugador_ficha_campo);
		RobotoTextView fecha = (RobotoTextView) fechaLayout.findViewById(R.id.jugador_ficha_text);
		fechaText.setText(getString(R.string.jugador_fecha_nacimiento));
		if (jugador.getFechaNacimiento() == null || jugador.getFechaNacimiento().equals(""))
			fechaLayout.setVisibility(View.GONE);
		else
			fecha.setText(jugador.getFechaNacimiento());

		LinearLayout lugarLayout = (LinearLayout) mainView.findViewById(R.id.jugador_lugar_layout);
		RobotoTextView lugarText = (RobotoTextView) lugarLayout.findViewById(R.id.jugador_ficha_campo);
		RobotoTextView lugar = (RobotoTextView) lugarLayout.findViewById(R.id.jugador_ficha_text);
		lugarText.setText(getString(R.string.jugador_lugar_nacimiento));
		if (jugador.getLugarNacimiento() == null || jugador.getLugarNacimiento().equals(""))
			lugarLayout.setVisibility(View.GONE);
		else
			lugar.setText(jugador.getLugarNacimiento());

		// Weight and height are shown as the stored strings, with nothing added to them by this
		// code.
		LinearLayout pesoLayout = (LinearLayout) mainView.findViewById(R.id.jugador_peso_layout);
		RobotoTextView pesoText = (RobotoTextView) pesoLayout.findViewById(R.id.jugador_ficha_campo);
		RobotoTextView peso = (RobotoTextView) pesoLayout.findViewById(R.id.jugador_ficha_text);
		pesoText.setText(getString(R.string.jugador_peso));
		if (jugador.getPeso() == null || jugador.getPeso().equals(""))
			pesoLayout.setVisibility(View.GONE);
		else
			peso.setText(jugador.getPeso());

		LinearLayout estaturaLayout = (LinearLayout) mainView.findViewById(R.id.jugador_estatura_layout);
		RobotoTextView estaturaText = (RobotoTextView) estaturaLayout.findViewById(R.id.jugador_ficha_campo);
		RobotoTextView estatura = (RobotoTextView) estaturaLayout.findViewById(R.id.jugador_ficha_text);
		estaturaText.setText(getString(R.string.jugador_estatura));
		if (jugador.getEstatura() == null || jugador.getEstatura().equals(""))
			estaturaLayout.setVisibility(View.GONE);
		else
			estatura.setText(jugador.getEstatura());

		LinearLayout posicionLayout = (LinearLayout) mainView.findViewById(R.id.jugador_posicion_layout);
		RobotoTextView posicionText = (RobotoTextView) posicionLayout.findViewById(R.id.jugador_ficha_campo);
		RobotoTextView posicion = (RobotoTextView) posicionLayout.findViewById(R.id.jugador_ficha_text);
		posicionText.setText(getString(R.string.jugador_posicion));
		if (jugador.getPosicion() == null || jugador.getPosicion().equals(""))
			posicionLayout.setVisibility(View.GONE);
		else
			posicion.setText(jugador.getPosicion());

		LinearLayout numeroLayout = (LinearLayout) mainView.findViewById(R.id.jugador_numero_layout);
		RobotoTextView numeroText = (RobotoTextView) numeroLayout.findViewById(R.id.jugador_ficha_campo);
		RobotoTextView numero = (RobotoTextView) numeroLayout.findViewById(R.id.jugador_ficha_text);
		numeroText.setText(getString(R.string.jugador_numero));
		if (jugador.getNumero() == null || jugador.getNumero().equals(""))
			numeroLayout.setVisibility(View.GONE);
		else
			numero.setText(jugador.getNumero());

		LinearLayout equipoLayout = (LinearLayout) mainView.findViewById(R.id.jugador_equipo_layout);
		RobotoTextView equipoText = (RobotoTextView) equipoLayout.findViewById(R.id.jugador_ficha_campo);
		RobotoTextView equipo = (RobotoTextView) equipoLayout.findViewById(R.id.jugador_ficha_text);
		equipoText.setText(getString(R.string.jugador_equipo));
		if (jugador.getEquipo() == null || jugador.getEquipo().equals(""))
			equipoLayout.setVisibility(View.GONE);
		else
			equipo.setText(jugador.getEquipo());

		LinearLayout clubesLayout = (LinearLayout) mainView.findViewById(R.id.jugador_clubes_layout);
		RobotoTextView clubesText = (RobotoTextView) clubesLayout.findViewById(R.id.jugador_ficha_campo);
		RobotoTextView clubes = (RobotoTextView) clubesLayout.findViewById(R.id.jugador_ficha_text);
		clubesText.setText(getString(R.string.jugador_clubes));
		if (jugador.getClubes() == null || jugador.getClubes().equals(""))
			clubesLayout.setVisibility(View.GONE);
		else
			clubes.setText(jugador.getClubes());

		// The tournament table gets one inflated cell per TorneoJugador, in list order, each
		// holding the tournament, the club and seven stat columns.
		LinearLayout torneosLayout = (LinearLayout) mainView.findViewById(R.id.jugador_torneos_layout);
		// Clearing first means the table holds only the cells added below and no children left
		// from the layout.
		torneosLayout.removeAllViews();
		if (jugador.getTorneos() != null) {
			for (int i = 0; i < jugador.getTorneos().size(); i++) {
				TorneoJugador t = jugador.getTorneos().get(i);

				// With a null parent the cell's own root layout_ attributes are not applied;
				// addView gives it the container's default layout parameters.
				LinearLayout cell = (LinearLayout) inflater.inflate(R.layout.cell_jugador_torneo_layout, null);

				RobotoTextView torneo = (RobotoTextView) cell.findViewById(R.id.torneo);
				torneo.setText(t.getNombre());

				RobotoTextView club = (RobotoTextView) cell.findViewById(R.id.club);
				club.setText(t.getClub());

				RobotoTextView jj = (RobotoTextView) cell.findViewById(R.id.jj);
				jj.setText(t.getPartidosJugados());

				RobotoTextView mj = (RobotoTextView) cell.findViewById(R.id.mj);
				mj.setText(t.getMinutosJugados());

				RobotoTextView jt = (RobotoTextView) cell.findViewById(R.id.jt);
				jt.setText(t.getJuegosTotales());

				RobotoTextView g = (RobotoTextView) cell.findViewById(R.id.g);
				g.setText(t.getGoles());

				RobotoTextView ag = (RobotoTextView) cell.findViewById(R.id.ag);
				ag.setText(t.getAsistencias());

				RobotoTextView ta = (RobotoTextView) cell.findViewById(R.id.ta);
				ta.setText(t.getAmarillas());

				RobotoTextView tr = (RobotoTextView) cell.findViewById(R.id.tr);
				tr.setText(t.getRojas());

				// Even indexes get white and odd ones the jugador_ficha_tecnica_gray color, so
				// rows 0, 2 and 4 are white and rows 1 and 3 gray.
				if (i % 2 == 0)
					cell.setBackgroundColor(Color.WHITE);
				else
					cell.setBackgroundColor((getResources().getColor(R.color.jugador_ficha_tecnica_gray)));

				torneosLayout.addView(cell);
			}

			// The banner is added inside the torneos null check, so a player without a tournament
			// list gets no banner, while an empty list still gets one.
			LinearLayout banner = (LinearLayout) mainView.findViewById(R.id.banner_layout);
			banner.addView(CalnoNiaConfig.getInstance().getBanner(getActivity(),
					"/0000/ad.unit.placeholder/plantilla", ""));
		}

		return mainView;
	}
}
