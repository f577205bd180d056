/*
 * Lists video clips and opens the tapped one in VideoActivity. configContent uses videos already
 * in DataStore if there are any. Otherwise loadContent parses the "VIDEOS" cache when offline, or
 * starts the getVideos task, which fetches the feed, falls back to the cache on a lost connection,
 * and stores the result. The click flag lets only one VideoActivity start per visit, and onResume
 * sets it again. As the connectivity listener, onReceived reruns configContent.
 */
package mx.com.calnonia.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bzutils.BZUtils;
import com.bzutils.Connectivity;
import com.bzutils.LogBZ;

import java.util.ArrayList;

import mx.com.calnonia.app.adapters.VideosGridAdapter;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.listener.ConnectivityListener;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.Noticia;
import mx.com.calnonia.app.webservice.WSManager;

import org.json.JSONException;

public class ClipsActivity extends CalnoNiaMasterActivity implements
		ConnectivityListener {

	private VideosGridAdapter vgAdapter;
	private RelativeLayout.LayoutParams params;
	private boolean click = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clips_layout);
		CalnoNiaConfig.getInstance().connectivityListener = this;
		CalnoNiaConfig.getInstance().getOpenActivities().add(this);

		// Cells are half the screen width with a 16:9 height; for example, a 1080-pixel-wide
		// screen gives 540 by (int)(540 / 1.77777778) = 303.
		int width = BZUtils.getScreenWidht(this) / 2;
		params = new RelativeLayout.LayoutParams(width,
				(int) (width / 1.77777778));

		configContent();
	}

	private void configContent() {
		if (DataStore.getInstance().getVideos() != null
				&& DataStore.getInstance().getVideos().size() > 0) {
			configurarVista();
		} else {
			loadContent();
		}
	}

	private void loadContent() {
		if (Connectivity.isConnected(this) == false
				|| CalnoNiaConfig.getInstance().isAirplaneMode(this) == true) {
			try {
				WSManager
						.getInstance()
						.parseVideosJSON(
								DataStore.getInstance().loadCache("VIDEOS"),
								getApplicationContext());
			} catch (JSONException e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}
			configurarVista();
		} else {
			new getVideos().execute();
		}
	}

	private void configurarVista() {
		ListView videosList = (ListView) findViewById(R.id.clips_list);
		// Taps arrive through the per-cell listener given to the adapter, not through list item
		// clicks, and the transparent selector hides the list's own press highlight.
		videosList.setOnItemClickListener(null);
		videosList.setSelector(R.drawable.ca_transparent_shape);

		vgAdapter = new VideosGridAdapter(this);
		vgAdapter.setVideos(DataStore.getInstance().getVideos());
		View.OnClickListener cellListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap sets click to false, and only onResume sets it back to true, so a
				// quick double tap starts VideoActivity once.
				if (click) {
					click = false;
					// Reads the Noticia stored as the tapped view's tag.
					Noticia n = (Noticia) v.getTag();
					CalnoNiaConfig.getInstance().trackEvent(ClipsActivity.this,
							"clips", CalnoNiaConfig.getInstance().getPlainString(n.getTitulo()),
							"");
					Intent intent = new Intent(ClipsActivity.this,
							VideoActivity.class);
					intent.putExtra("video", n.getVideo());
					intent.putExtra("videoId", n.getId());
					intent.putExtra("adUnit",
							"/0000/ad-unit-placeholder/clips");
					// Passing the whole Noticia as an extra requires it to be Serializable or
					// Parcelable.
					intent.putExtra("noticia", n);
					startActivity(intent);
				}
			}
		};

		vgAdapter.setCellListener(cellListener);

		videosList.setAdapter(vgAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Allows taps again on return from VideoActivity.
		click = true;
		CalnoNiaConfig.getInstance().configNavbar(this,
				findViewById(R.id.content_layout));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
	}

	@Override
	public void onReceived() {
		configContent();
	}

	private class getVideos extends AsyncTask<Void, Void, ArrayList<Noticia>> {
		ProgressDialog dialog;
		private int error;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ClipsActivity.this);
			dialog.setCanceledOnTouchOutside(false);
			// Backing out of the dialog cancels the task with interruption, so onPostExecute is
			// skipped and no list is built.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					getVideos.this.cancel(true);
				}
			});
			dialog.setMessage(getResources()
					.getString(R.string.cargando_noticias));
			dialog.show();
		}

		@Override
		protected ArrayList<Noticia> doInBackground(Void... params) {
			try {
				return WSManager.getInstance().getVideosRSS();
			} catch (NoInternetConnection e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
				// A lost connection sets -1 and parses the cached "VIDEOS" JSON instead; the retry
				// dialog appears only when that fallback also yields null.
				error = -1;
				try {
					return WSManager
							.getInstance()
							.parseVideosJSON(
									DataStore.getInstance().loadCache("VIDEOS"),
									getApplicationContext());
				} catch (JSONException e1) {
					LogBZ.getInstance();
					LogBZ.printStackTrace(e1);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<Noticia> res) {
			dialog.dismiss();
			dialog = null;
			if (res != null) {
				DataStore.getInstance().setVideos(res);
				// Fresh videos replace the stored list and also set the shared refresh flag
				// through setRefreshInicio.
				CalnoNiaConfig.getInstance().setRefreshInicio(true);
				configurarVista();
			} else if (error == -1) {
				BZUtils.showRetryError(ClipsActivity.this,
						getString(R.string.error_conexion),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new getVideos().execute();
							}
						});
			} else {
				// Reached when the feed call returns null without a lost connection.
				BZUtils.showSimpleMessage(ClipsActivity.this, getResources()
						.getString(R.string.error_noticias), true);
			}
		}
	}
}
