/*
 * Shows matches in a ViewPager with one page per tournament name from DataStore, plus arrow
 * buttons and a label that follow the current page. loadContent picks the source: matches already
 * in DataStore are shown at once; when offline, the "PARTIDOS" cache is parsed; otherwise the
 * getPartidos task downloads the matches, stores them in DataStore and then builds the view. As
 * the registered connectivity listener, the activity reruns loadContent from onReceived. Each task
 * records itself in task, so onDestroy can close its dialog.
 */
package mx.com.calnonia.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.bzutils.BZUtils;
import com.bzutils.Connectivity;
import com.bzutils.LogBZ;

import java.util.ArrayList;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.exception.NetworkException;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.fragmentAdapter.CalendarioFragmentAdapter;
import mx.com.calnonia.app.listener.ConnectivityListener;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.utils.RobotoTextView;
import mx.com.calnonia.app.webservice.WSManager;

public class CalendarioResultadosActivity extends CalnoNiaMasterActivity
		implements ConnectivityListener {

	private CalendarioFragmentAdapter cfAdapter;
	private ArrayList<String> torneos;
	private RobotoTextView indicatorText;
	private ImageButton left;
	/**
	 * The last download started; onDestroy closes its dialog and cancels it if still running.
	 */
	private ImageButton right;
	/** The last download started; onDestroy closes its dialog and cancels it if still running. */
	private getPartidos task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendario_resultados_layout);
		CalnoNiaConfig.getInstance().connectivityListener = this;
		CalnoNiaConfig.getInstance().getOpenActivities().add(this);
		loadContent();
	}

	private void loadContent() {
		// Data already in DataStore wins over both cache and network, so a later connectivity
		// event does not refetch while the stored list is non-empty.
		if (DataStore.getInstance().getPartidos() != null
				&& DataStore.getInstance().getPartidos().size() > 0) {
			configurarVista();
		} else if (Connectivity.isConnected(this) == false
				|| CalnoNiaConfig.getInstance().isAirplaneMode(this) == true) {
			loadContentFromCache();
			configurarVista();
		} else {
			new getPartidos().execute();
		}
	}

	private void configurarVista() {
		// The label and the tracking in onPageSelected both index this list by pager position.
		torneos = DataStore.getInstance().getNombresTorneo();

		cfAdapter = new CalendarioFragmentAdapter(getSupportFragmentManager(),
				this);
		final ViewPager pager = (ViewPager) findViewById(R.id.calendario_view_pager);
		pager.setAdapter(cfAdapter);

		indicatorText = (RobotoTextView) findViewById(R.id.calendario_indicator_text);

		left = (ImageButton) findViewById(R.id.calendario_left_button);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ViewPager clamps out-of-range positions, and configIndicatorUnderline hides the
				// button at each end, so neither arrow can move past the first or last page.
				pager.setCurrentItem(pager.getCurrentItem() - 1, true);
			}
		});
		right = (ImageButton) findViewById(R.id.calendario_right_button);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(pager.getCurrentItem() + 1, true);
			}
		});

		// Page 0 is set up here directly, so the label, the arrows and one tracking event exist
		// before any page change happens.
		configIndicatorUnderline(0);
		if (torneos != null && torneos.size() > 0) {
			CalnoNiaConfig.getInstance().trackEvent(
					this,
					"menu",
					"calendario",
					CalnoNiaConfig.getInstance().getPlainString(
							torneos.get(0)));
		}

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				configIndicatorUnderline(position);

				CalnoNiaConfig.getInstance().trackEvent(
						CalendarioResultadosActivity.this,
						"menu",
						"calendario",
						CalnoNiaConfig.getInstance().getPlainString(
								torneos.get(position)));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		pager.setCurrentItem(0);
	}

	/**
	 * Example: with three tournaments, position 0 hides left, position 2 hides right, and position
	 * 1 shows both. A null or empty list shows the error_partidos message instead.
	 */
	private void configIndicatorUnderline(int position) {
		if (torneos != null && torneos.size() > 0) {
			indicatorText.setText(torneos.get(position));
			if (position == 0) {
				left.setVisibility(View.INVISIBLE);
			} else {
				left.setVisibility(View.VISIBLE);
			}

			if (position == torneos.size() - 1) {
				right.setVisibility(View.INVISIBLE);
			} else {
				right.setVisibility(View.VISIBLE);
			}
		} else {
			BZUtils.showSimpleMessage(this,
					getString(R.string.error_partidos), true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CalnoNiaConfig.getInstance().configNavbar(this,
				findViewById(R.id.content_layout));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
		// onPostExecute nulls the dialog, so this only acts on a task that is still running;
		// cancel(false) lets doInBackground finish but replaces onPostExecute with onCancelled, so
		// the view is not built on a destroyed activity.
		if (task != null && task.dialog != null) {
			task.dialog.dismiss();
			task.cancel(false);
		}
	}

	@Override
	public void onReceived() {
		loadContent();
	}

	private void loadContentFromCache() {
		// Fills DataStore from the cached "PARTIDOS" payload; configurarVista then shows whatever
		// that parse produced.
		DataStore.getInstance().setPartidos(
				WSManager.getInstance().parsePartidosBarraResultados(
						DataStore.getInstance().loadCache("PARTIDOS")));
	}

	private class getPartidos extends AsyncTask<Void, Void, ArrayList<Partido>> {
		ProgressDialog dialog;
		private int error;

		@Override
		protected void onPreExecute() {
			// Setting this in onPreExecute also covers tasks started from the retry dialog, each
			// replacing the previous reference.
			task = this;
			dialog = new ProgressDialog(CalendarioResultadosActivity.this);
			dialog.setMessage(getResources().getString(
					R.string.cargando_partidos));
			dialog.show();
		}

		@Override
		protected ArrayList<Partido> doInBackground(Void... params) {
			try {
				return WSManager.getInstance().getPartidosBarraResultados();
			} catch (NoInternetConnection e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
				// After a lost connection this reads the "PARTIDOS_LIGA" cache key; a non-null
				// parse is then shown like a download, and the retry dialog appears only when the
				// parse gives null.
				error = -1;
				return WSManager.getInstance().parsePartidosBarraResultados(
						DataStore.getInstance().loadCache("PARTIDOS_LIGA"));
			} catch (NetworkException e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<Partido> res) {
			dialog.dismiss();
			dialog = null;
			if (res != null) {
				// Storing the result makes later calls to loadContent take the first branch and
				// skip the network.
				DataStore.getInstance().setPartidos(res);
				configurarVista();
			} else if (error == -1) {
				BZUtils.showRetryError(CalendarioResultadosActivity.this,
						getString(R.string.error_conexion),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new getPartidos().execute();
							}
						});
			} else {
				BZUtils.showSimpleMessage(CalendarioResultadosActivity.this,
						getString(R.string.error_partidos), true);
			}
		}
	}
}
