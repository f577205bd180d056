package mx.com.calnonia.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import mx.com.calnonia.app.R;
import mx.com.calnonia.app.adapters.CalendarioAdapter;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.Partido;

public class CalendarioFragment extends Fragment {

	private static final String KEY_CONTENT = "TestFragment:Content";
	private int mContent;
	private Activity activity;

	private CalendarioAdapter cAdapter;

	/**
	 * The factory is the only place cAdapter and activity are set, so onCreateView depends on the
	 * fragment being built through this method.
	 */
	public static CalendarioFragment newInstance(Activity activity, int content, ArrayList<Partido> partidos) {
		CalendarioFragment fragment = new CalendarioFragment();
		fragment.activity = activity;
		fragment.mContent = content;
		fragment.cAdapter = new CalendarioAdapter(activity);
		fragment.cAdapter.setPartidos(partidos);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.calendario_fragment_layout, null);

		ListView list = (ListView) mainView.findViewById(R.id.calendario_list);
		list.setAdapter(cAdapter);
		// The returned position minus one puts the row before it at the top of the list, e.g. a
		// result of 5 shows row 4 first, so one earlier match stays visible.
		list.setSelection(CalnoNiaConfig.getInstance()
				.getClosestDateFromArray(cAdapter.getPartidos(), "dd-MM-yyyy HH:mm") - 1);

		return mainView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTENT, mContent);
	}
}
