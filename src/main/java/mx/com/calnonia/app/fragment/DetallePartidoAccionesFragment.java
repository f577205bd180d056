/*
 * Shows the minute-by-minute view of one match: a header with status, score, stadium, team names
 * and crests, a live or finished label, then one row per match action with ad banners mixed in.
 * newInstance stores the match both in a field and in the arguments. onCreateView falls back to
 * the arguments and getActivity when the activity field is empty. The header parts and the action
 * list are filled in separate try blocks, so missing data is logged through LogBZ and only its own
 * part of the screen stays unfilled.
 */
package mx.com.calnonia.app.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bzutils.LogBZ;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.AccionPartido;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.utils.RobotoTextView;

public class DetallePartidoAccionesFragment extends Fragment {

	private static final String KEY_CONTENT = "TestFragment:Content";
	private Activity activity;
	private Partido partido;
	private ArrayList<Integer> publicidad;

	public DetallePartidoAccionesFragment() {
		publicidad = new ArrayList<Integer>();
	}

	public static DetallePartidoAccionesFragment newInstance(Activity activity, Partido partido) {
		DetallePartidoAccionesFragment fragment = new DetallePartidoAccionesFragment();
		fragment.activity = activity;
		fragment.partido = partido;
		// kept in the arguments too, for a fragment the system recreates
		Bundle args = new Bundle();
		args.putSerializable(KEY_CONTENT, partido);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// activity is null only when the fragment was not built by newInstance, so the match is
		// then taken from the arguments under KEY_CONTENT.
		if (activity == null) {
			activity = getActivity();
			partido = (Partido) getArguments().getSerializable(KEY_CONTENT);
		}
		View mainView = inflater.inflate(R.layout.partido_acciones_fragment, null);

		RobotoTextView tiempo = (RobotoTextView) mainView.findViewById(R.id.acciones_tiempo);
		RobotoTextView marcador = (RobotoTextView) mainView.findViewById(R.id.acciones_marcador);
		RobotoTextView match = (RobotoTextView) mainView.findViewById(R.id.acciones_partido);
		RobotoTextView estadio = (RobotoTextView) mainView.findViewById(R.id.acciones_estadio);

		RobotoTextView localName = (RobotoTextView) mainView.findViewById(R.id.mxm_acciones_local_name);
		RobotoTextView visitanteName = (RobotoTextView) mainView.findViewById(R.id.mxm_acciones_visitante_name);
		RobotoTextView localGoles = (RobotoTextView) mainView.findViewById(R.id.mxm_acciones_local_goles);
		RobotoTextView visitanteGoles = (RobotoTextView) mainView.findViewById(R.id.mxm_acciones_visitante_goles);
		ImageView localImg = (ImageView) mainView.findViewById(R.id.mxm_acciones_local_img);
		ImageView visitanteImg = (ImageView) mainView.findViewById(R.id.mxm_acciones_visitante_img);
		RobotoTextView estado = (RobotoTextView) mainView.findViewById(R.id.mxm_acciones_estado);

		// Status and score share one try, so if reading the status throws, the score text views
		// stay unset too.
		try {
			tiempo.setText(partido.getStatus());
			marcador.setText(activity.getString(R.string.marcador) + " " + partido.getGolesLocal() + "-"
					+ partido.getGolesVisitante());

			localGoles.setText(partido.getGolesLocal());
			visitanteGoles.setText(partido.getGolesVisitante());
		}
		catch (Exception e) {
			LogBZ.getInstance().printStackTrace(e);
		}

		try {
			estadio.setText(partido.getEstadio().getNombre());
		}
		catch (Exception e) {
			LogBZ.getInstance().printStackTrace(e);
		}

		try {
			// Because of Html.fromHtml, markup in either team name is rendered in the match title,
			// while localName and visitanteName get the plain names.
			match.setText(Html.fromHtml(partido.getLocal().getNombre() + " vs "
					+ partido.getVisitante().getNombre()));

			localName.setText(partido.getLocal().getNombre());
			ImageLoader.getInstance().displayImage(partido.getLocal().getEscudo(), localImg,
					CalnoNiaConfig.getInstance().getImageOptions(0));
			visitanteName.setText(partido.getVisitante().getNombre());
			ImageLoader.getInstance().displayImage(partido.getVisitante().getEscudo(),
					visitanteImg, CalnoNiaConfig.getInstance().getImageOptions(0));
		}
		catch (Exception e) {
			LogBZ.getInstance().printStackTrace(e);
		}

		try {
			// a match is considered over three hours after kick-off
			Calendar c = Calendar.getInstance();
			c.setTime(partido.getFechaMX());
			c.add(Calendar.HOUR, 3);

			Date partidoEnd = c.getTime();
			Date today = new Date();

			// For a kick-off at 18:00 the end is 21:00: at 22:00 the label reads terminado, at
			// 19:00 en_juego, and at 17:00 it is hidden. At exactly 18:00 or 21:00 both strict
			// comparisons fail, so it is hidden then too.
			if (today.after(partidoEnd))
				estado.setText(activity.getString(R.string.terminado));
			else if (today.after(partido.getFechaMX()) && today.before(partidoEnd))
				estado.setText(activity.getString(R.string.en_juego));
			else
				estado.setVisibility(View.GONE);
		}
		catch (Exception e) {
			LogBZ.getInstance().printStackTrace(e);
		}

		LinearLayout accionesLayout = (LinearLayout) mainView.findViewById(R.id.mxm_acciones_acciones_layout);
		accionesLayout.removeAllViews();

		publicidad.clear();
		try {
			// A failure on any action stops the loop, keeping the rows already added and dropping
			// the rest.
			for (int i = 0; i < partido.getAcciones().size(); i++) {
				LinearLayout cell = (LinearLayout) inflater.inflate(R.layout.cell_accion_layout, null);

				LinearLayout accionCell = (LinearLayout) cell.findViewById(R.id.accion_cell);
				RobotoTextView desc = (RobotoTextView) accionCell.findViewById(R.id.accion_descripcion);
				AccionPartido accion = partido.getAcciones().get(i);
				// With minutes, the row starts with them in bold plus an apostrophe, so minutes 45
				// give a bold 45' before the description; without minutes only the description is
				// parsed as HTML.
				if (accion.getMinutos() != null) {
					String htmlColors = "<b>" + accion.getMinutos() + "' </b>" + accion.getDescripcion();
					desc.setText(Html.fromHtml(htmlColors));
				}
				else {
					desc.setText(Html.fromHtml(accion.getDescripcion()));
				}

				ImageView img = (ImageView) accionCell.findViewById(R.id.accion_icon);
				img.setVisibility(View.GONE);
				// Even rows take the calendario_indicator_gray color and odd rows white, the
				// reverse of the player sheet's tournament table.
				if (i % 2 == 0)
					accionCell.setBackgroundColor(activity.getResources().getColor(R.color.calendario_indicator_gray));
				else
					accionCell.setBackgroundColor(Color.WHITE);

				// Each action cell carries its own top and bottom banner holders, and the code
				// sets VISIBLE only on the ones it fills.
				LinearLayout topBanner = (LinearLayout) cell.findViewById(R.id.banner_top_layout);
				LinearLayout bottomBanner = (LinearLayout) cell.findViewById(R.id.banner_bottom_layout);

				// a banner above every tenth action, and one below the last action
				if (i % 10 == 0) {
					// With 25 actions, banners go above rows 0, 10 and 20 and below row 24; a
					// single action gets both banners on row 0.
					LinearLayout banner = (LinearLayout) topBanner.findViewById(R.id.banner_layout);
					banner.addView(CalnoNiaConfig.getInstance().getBanner(activity,
							"/0000/ad.unit.placeholder/mxmacciones", null));
					banner.setVisibility(View.VISIBLE);
				}
				if (i == partido.getAcciones().size() - 1) {
					LinearLayout banner = (LinearLayout) bottomBanner.findViewById(R.id.banner_layout);
					banner.addView(CalnoNiaConfig.getInstance().getBanner(activity,
							"/0000/ad.unit.placeholder/mxmacciones", null));
					banner.setVisibility(View.VISIBLE);
				}

				accionesLayout.addView(cell);
			}
		}
		catch (Exception e) {
			LogBZ.getInstance().printStackTrace(e);
		}

		return mainView;
	}
}
