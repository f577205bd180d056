/*
 * Builds the match summary screen: competition, score, matchday, status, date and a live-state
 * label in the header, both teams' names and crests, then one row per goal for each side, followed
 * by an ad banner. It uses the same construction and restore path as the lineup fragment:
 * newInstance stores the match on the instance and in the arguments, and onCreateView reloads both
 * when the activity field is null. Each section is wrapped in its own try block that logs and
 * swallows failures, so one broken section does not stop the rest.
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
import mx.com.calnonia.app.model.Gol;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.utils.RobotoTextView;

public class DetallePartidoResumenFragment extends Fragment {

	/**
	 * Argument key for the serialized match, written by newInstance and read in onCreateView.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";
	private Partido partido;
	private Activity activity;
	
	public static DetallePartidoResumenFragment newInstance(Activity activity, Partido partido) {
		DetallePartidoResumenFragment fragment = new DetallePartidoResumenFragment();
		fragment.activity = activity;
		fragment.partido = partido;
		// kept in the arguments too, for a fragment the system recreates
		Bundle args = new Bundle();
		args.putSerializable(KEY_CONTENT, partido);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Null only when the instance was not built through newInstance, as after recreation; the
		// match then comes from the arguments.
		if (activity == null) {
			activity = getActivity();
			partido = (Partido) getArguments().getSerializable(KEY_CONTENT);
		}
		View mainView = inflater.inflate(R.layout.mxm_resumen_layout, null);
		
		RobotoTextView localName = (RobotoTextView) mainView.findViewById(R.id.mxm_resumen_local_name);
		RobotoTextView visitanteName = (RobotoTextView) mainView.findViewById(R.id.mxm_resumen_visitante_name);
		RobotoTextView localGoles = (RobotoTextView) mainView.findViewById(R.id.mxm_resumen_local_goles);
		RobotoTextView visitanteGoles = (RobotoTextView) mainView.findViewById(R.id.mxm_resumen_visitante_goles);
		ImageView localImg = (ImageView) mainView.findViewById(R.id.mxm_resumen_local_img);
		ImageView visitanteImg = (ImageView) mainView.findViewById(R.id.mxm_resumen_visitante_img);
		RobotoTextView estado = (RobotoTextView) mainView.findViewById(R.id.mxm_resumen_estado);
		RobotoTextView competicion = (RobotoTextView) mainView.findViewById(R.id.mxm_resumen_competicion);
		RobotoTextView jornada = (RobotoTextView) mainView.findViewById(R.id.mxm_resumen_jornada);
		RobotoTextView fecha = (RobotoTextView) mainView.findViewById(R.id.mxm_resumen_date);
		RobotoTextView status = (RobotoTextView) mainView.findViewById(R.id.mxm_resumen_status);
		
		LinearLayout golesLocal = (LinearLayout) mainView.findViewById(R.id.mxm_resumen_local_goles_layout);
		LinearLayout golesVisitante = (LinearLayout) mainView.findViewById(R.id.mxm_resumen_visitante_goles_layout);
		LinearLayout banner = (LinearLayout) mainView.findViewById(R.id.banner_layout);
		
		//Encabezado
		try{
			// Competition is set first, so a null competition name aborts the whole header, scores
			// and date included.
			competicion.setText(partido.getCompeticion().toUpperCase());
			localGoles.setText(partido.getGolesLocal());
			visitanteGoles.setText(partido.getGolesVisitante());
			jornada.setText(partido.getNombreJornada().toUpperCase());
			status.setText(partido.getStatus());
			fecha.setText(CalnoNiaConfig.getInstance().spanishShortMonths(BZUtils.dateToString(BZUtils.stringToDate(partido.getFecha(), "yyyy-MM-dd HH:mm:ss"), "dd-MM-yyyy")).toUpperCase());
			
			// Kickoff plus three hours bounds the live window; the strict after/before comparisons
			// leave the label hidden before kickoff and at exactly either boundary.
			Date partidoStart = BZUtils.stringToDate(partido.getFecha(), "yyyy-MM-dd HH:mm:ss");
			Calendar c = Calendar.getInstance(); 
			c.setTime(partidoStart); 
			c.add(Calendar.HOUR, 3);
			Date partidoEnd = c.getTime();
			
			Date today = new Date();
			if(today.after(partidoEnd))
				estado.setText(activity.getString(R.string.terminado));
			else if(today.after(partidoStart) && today.before(partidoEnd))
				estado.setText(activity.getString(R.string.en_juego));
			else
				estado.setVisibility(View.GONE);
		}
		catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		try{
			// A null team aborts only this block, leaving its name and crest as the layout defines
			// them.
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
			// Removes children from the XML so only goal rows are shown; an empty goal list leaves
			// the container empty.
			golesLocal.removeAllViews();
			for (int i = 0; i < partido.getLocal().getGoles().size(); i++){
		    	LinearLayout cell = (LinearLayout) inflater.inflate(R.layout.cell_mxm_resumen_gol_layout, null);
		    	RobotoTextView golDesc = (RobotoTextView)cell.findViewById(R.id.minuto_gol);
		    	Gol gol = partido.getLocal().getGoles().get(i);
		    	// Row text is the minute, a space and the R.string.min text, so minute 45 gives
		    	// "45 " followed by that string; this needs activity to be non-null.
		    	golDesc.setText(gol.getMinuto() + " " + activity.getString(R.string.min));
		    	RobotoTextView golJugador = (RobotoTextView)cell.findViewById(R.id.jugador_gol);
		    	golJugador.setText(gol.getNombre());
		    	golesLocal.addView(cell);
		    }
		}
		catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		
		try{
			golesVisitante.removeAllViews();
			// Away goals are built the same way; an exception on one goal keeps earlier rows and
			// drops the rest.
			for (int i = 0; i < partido.getVisitante().getGoles().size(); i++){
				LinearLayout cell = (LinearLayout) inflater.inflate(R.layout.cell_mxm_resumen_gol_layout, null);
		    	RobotoTextView golDesc = (RobotoTextView)cell.findViewById(R.id.minuto_gol);
		    	Gol gol = partido.getVisitante().getGoles().get(i);
		    	golDesc.setText(gol.getMinuto() + " " + activity.getString(R.string.min));
		    	RobotoTextView golJugador = (RobotoTextView)cell.findViewById(R.id.jugador_gol);
		    	golJugador.setText(gol.getNombre());
		    	golesVisitante.addView(cell);
		    }
		}
		catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		
		// Outside any try, so a failure while building the banner propagates out of onCreateView.
		banner.addView(CalnoNiaConfig.getInstance().getBanner(activity, "/YOUR_NETWORK_ID/YOUR_AD_UNIT/mxmdetalle", null));
		
		return mainView;
	}
}
