/*
 * Builds the lineup screen for one match: a header with score, matchday, status, date and a
 * live-state label, both teams' names and crests, then four player lists (home starters, away
 * starters, home substitutes, away substitutes), and finally an ad banner. The match and host
 * activity come from newInstance or, after recreation, from the arguments and getActivity() in
 * onCreateView. Each section runs in its own try block that logs and swallows any exception, so
 * bad data in one section leaves that part as the layout defines it while the others still fill
 * in.
 */
package mx.com.calnonia.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bzutils.BZUtils;
import com.bzutils.LogBZ;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.Date;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.Jugador;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.utils.RobotoTextView;

public class DetallePartidoAlineacionFragment extends Fragment {

	/**
	 * Argument key under which newInstance stores the serialized match; onCreateView reads it back
	 * under the same key.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";
	/**
	 * Set by newInstance, or read back from the arguments in onCreateView when the fragment was
	 * recreated; every section reads it.
	 */
	private Partido partido;
	/**
	 * Used for string lookups and the banner; null after the system recreates the fragment, until
	 * onCreateView fills it from getActivity().
	 */
	private Activity activity;
	
	/**
	 * Stores the activity and match directly on the instance, and the match in the arguments too.
	 * onCreateView reads both, and the banner call uses activity outside any try, so a fragment
	 * the system recreates takes getActivity() and the match from the arguments there.
	 */
	public static DetallePartidoAlineacionFragment newInstance(Activity activity, Partido partido) {
		DetallePartidoAlineacionFragment fragment = new DetallePartidoAlineacionFragment();
		fragment.activity = activity;
		fragment.partido = partido;
		Bundle args = new Bundle();
		args.putSerializable(KEY_CONTENT, partido);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null activity marks an instance that did not come through newInstance, so both fields
		// are reloaded; partido is only taken from the arguments on this path.
		if (activity == null) {
			activity = getActivity();
			partido = (Partido) getArguments().getSerializable(KEY_CONTENT);
		}
		// Inflated with no parent, so the root's layout_* attributes from the XML are not applied;
		// the framework attaches the returned view itself.
		View mainView = inflater.inflate(R.layout.mxm_alineacion_fragment_layout, null);
		
		RobotoTextView localName = (RobotoTextView) mainView.findViewById(R.id.mxm_alineacion_local_name);
		RobotoTextView visitanteName = (RobotoTextView) mainView.findViewById(R.id.mxm_alineacion_visitante_name);
		RobotoTextView localGoles = (RobotoTextView) mainView.findViewById(R.id.mxm_alineacion_local_goles);
		RobotoTextView visitanteGoles = (RobotoTextView) mainView.findViewById(R.id.mxm_alineacion_visitante_goles);
		ImageView localImg = (ImageView) mainView.findViewById(R.id.mxm_alineacion_local_img);
		ImageView visitanteImg = (ImageView) mainView.findViewById(R.id.mxm_alineacion_visitante_img);
		RobotoTextView estado = (RobotoTextView) mainView.findViewById(R.id.mxm_alineacion_estado);
		RobotoTextView jornada = (RobotoTextView) mainView.findViewById(R.id.mxm_alineacion_jornada);
		RobotoTextView fecha = (RobotoTextView) mainView.findViewById(R.id.mxm_alineacion_date);
		RobotoTextView status = (RobotoTextView) mainView.findViewById(R.id.mxm_alineacion_status);
		
		LinearLayout titularesLocal = (LinearLayout) mainView.findViewById(R.id.alineacion_local_titulares_layout);
		LinearLayout titularesVisitante = (LinearLayout) mainView.findViewById(R.id.alineacion_visitante_titulares_layout);
		LinearLayout suplentesLocal = (LinearLayout) mainView.findViewById(R.id.alineacion_local_suplentes_layout);
		LinearLayout suplentesVisitante = (LinearLayout) mainView.findViewById(R.id.alineacion_visitante_suplentes_layout);
		LinearLayout banner = (LinearLayout) mainView.findViewById(R.id.banner_layout);
		
		//Encabezado
		try{
			// Any exception here, such as from an unparseable fecha or a null jornada name, stops
			// the rest of the header, so later fields such as fecha and estado keep their layout
			// defaults.
			localGoles.setText(partido.getGolesLocal());
			visitanteGoles.setText(partido.getGolesVisitante());
			jornada.setText(partido.getNombreJornada().toUpperCase());
			status.setText(partido.getStatus());
			// Parses fecha as yyyy-MM-dd HH:mm:ss, reformats it as dd-MM-yyyy, passes that through
			// spanishShortMonths and uppercases the result.
			fecha.setText(CalnoNiaConfig.getInstance().spanishShortMonths(BZUtils.dateToString(BZUtils.stringToDate(partido.getFecha(), "yyyy-MM-dd HH:mm:ss"), "dd-MM-yyyy")).toUpperCase());
			
			// The live window runs from kickoff to three hours later: for an 18:00 kickoff the end
			// is 21:00, so at 19:30 the label reads en_juego, at 21:05 terminado, and at 17:00 it
			// is hidden.
			Date partidoStart = BZUtils.stringToDate(partido.getFecha(), "yyyy-MM-dd HH:mm:ss");
			Calendar c = Calendar.getInstance(); 
			c.setTime(partidoStart); 
			c.add(Calendar.HOUR, 3);
			Date partidoEnd = c.getTime();
			
			// Both comparisons are strict, so at exactly the kickoff or end instant neither branch
			// matches and the label is hidden.
			Date today = new Date();
			if(today.after(partidoEnd))
				estado.setText(activity.getString(R.string.terminado));
			else if(today.after(partidoStart) && today.before(partidoEnd))
				estado.setText(activity.getString(R.string.en_juego));
			else
				estado.setVisibility(View.GONE);
		}
		catch (Exception e) {
			// The exception is logged and dropped, and onCreateView carries on to the team blocks.
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		try{
			// Name and crest share one block, so a null local team skips both; the crest loads
			// asynchronously through ImageLoader with getImageOptions(0).
			localName.setText(partido.getLocal().getNombre());
			ImageLoader.getInstance().displayImage(partido.getLocal().getEscudo(), localImg, CalnoNiaConfig.getInstance().getImageOptions(0));
		}
		catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		try{
			visitanteName.setText(partido.getVisitante().getNombre());
			ImageLoader.getInstance().displayImage(partido.getVisitante().getEscudo(), visitanteImg, CalnoNiaConfig.getInstance().getImageOptions(0));
		}
		catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		
		try{
			// Clears any children the layout XML defines so only the generated rows remain.
			titularesLocal.removeAllViews();
			// One inflated row per starter, showing number, position and name; an empty list adds
			// nothing, and a null team or list throws and leaves the container empty. If one
			// player fails midway, rows already added stay.
			for (int i = 0; i < partido.getLocal().getTitulares().size(); i++) {
				Jugador jugador =  partido.getLocal().getTitulares().get(i);
				LinearLayout cell = (LinearLayout) inflater.inflate(R.layout.cell_alineacion_layout, null);
				RobotoTextView numero = (RobotoTextView)cell.findViewById(R.id.alineacion_numero);
				numero.setText(jugador.getNumero());
				RobotoTextView posicion = (RobotoTextView)cell.findViewById(R.id.alineacion_posicion);
				posicion.setText(jugador.getPosicion());
				RobotoTextView nombre = (RobotoTextView)cell.findViewById(R.id.alineacion_nombre);
				nombre.setText(jugador.getNombre());
				titularesLocal.addView(cell);
		    }
		}
		catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		
		try{
			titularesVisitante.removeAllViews();
			// Same row building as the home starters, for the away team.
			for (int i = 0; i < partido.getVisitante().getTitulares().size(); i++) {
				Jugador jugador =  partido.getVisitante().getTitulares().get(i);
				LinearLayout cell = (LinearLayout) inflater.inflate(R.layout.cell_alineacion_layout, null);
				RobotoTextView numero = (RobotoTextView)cell.findViewById(R.id.alineacion_numero);
				numero.setText(jugador.getNumero());
				RobotoTextView posicion = (RobotoTextView)cell.findViewById(R.id.alineacion_posicion);
				posicion.setText(jugador.getPosicion());
				RobotoTextView nombre = (RobotoTextView)cell.findViewById(R.id.alineacion_nombre);
				nombre.setText(jugador.getNombre());
				titularesVisitante.addView(cell);
		    }
		}
		catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		
		try{
			suplentesLocal.removeAllViews();
			// Substitutes use the same cell layout as starters; a failure midway keeps the rows
			// already added.
			for (int i = 0; i < partido.getLocal().getSuplentes().size(); i++) {
				Jugador jugador =  partido.getLocal().getSuplentes().get(i);
				LinearLayout cell = (LinearLayout) inflater.inflate(R.layout.cell_alineacion_layout, null);
				RobotoTextView numero = (RobotoTextView)cell.findViewById(R.id.alineacion_numero);
				numero.setText(jugador.getNumero());
				RobotoTextView posicion = (RobotoTextView)cell.findViewById(R.id.alineacion_posicion);
				posicion.setText(jugador.getPosicion());
				RobotoTextView nombre = (RobotoTextView)cell.findViewById(R.id.alineacion_nombre);
				nombre.setText(jugador.getNombre());
				suplentesLocal.addView(cell);
		    }
		}
		catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		
		try{
			suplentesVisitante.removeAllViews();
			for (int i = 0; i < partido.getVisitante().getSuplentes().size(); i++) {
				Jugador jugador =  partido.getVisitante().getSuplentes().get(i);
				LinearLayout cell = (LinearLayout) inflater.inflate(R.layout.cell_alineacion_layout, null);
				RobotoTextView numero = (RobotoTextView)cell.findViewById(R.id.alineacion_numero);
				numero.setText(jugador.getNumero());
				RobotoTextView posicion = (RobotoTextView)cell.findViewById(R.id.alineacion_posicion);
				posicion.setText(jugador.getPosicion());
				RobotoTextView nombre = (RobotoTextView)cell.findViewById(R.id.alineacion_nombre);
				nombre.setText(jugador.getNombre());
				suplentesVisitante.addView(cell);
		    }
		}
		catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		
		// Added after all the lists; the ad unit path ends in mxmalineacion, while the summary
		// screen uses mxmdetalle.
		banner.addView(CalnoNiaConfig.getInstance().getBanner(activity, "/YOUR_NETWORK_ID/YOUR_AD_UNIT/mxmalineacion", null));
		
		return mainView;
	}
}
