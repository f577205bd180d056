/*
 * Shows a list of matches in a ListView backed by a CalendarioAdapter. The list is scrolled near
 * the match whose date CalnoNiaConfig finds closest, comparing dates in the pattern "dd-MM-yyyy
 * HH:mm". newInstance hands the list straight to the adapter and also copies it into the
 * arguments. onCreateView rebuilds the adapter from those arguments only when the field is empty.
 */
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
	private static final String KEY_PARTIDOS = "partidos";
	private int mContent;
	private Activity activity;

	private CalendarioAdapter cAdapter;

	/**
	 * The factory sets cAdapter and activity and keeps the matches in the arguments, from which
	 * onCreateView builds cAdapter when the system recreates the fragment.
	 */
	public static CalendarioFragment newInstance(Activity activity, int content, ArrayList<Partido> partidos) {
		CalendarioFragment fragment = new CalendarioFragment();
		fragment.activity = activity;
		fragment.mContent = content;
		fragment.cAdapter = new CalendarioAdapter(activity);
		fragment.cAdapter.setPartidos(partidos);
		Bundle args = new Bundle();
		args.putSerializable(KEY_PARTIDOS, partidos);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.calendario_fragment_layout, null);
		// cAdapter is null only for an instance not built by newInstance, such as one the system
		// recreates, which keeps its arguments but not its fields.
		if (cAdapter == null) {
			cAdapter = new CalendarioAdapter(getActivity());
			cAdapter.setPartidos((ArrayList<Partido>) getArguments().getSerializable(KEY_PARTIDOS));
		}

		ListView list = (ListView) mainView.findViewById(R.id.calendario_list);
		list.setAdapter(cAdapter);
		// The selected row is one before the returned index, so a result of 5 scrolls to row 4.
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
