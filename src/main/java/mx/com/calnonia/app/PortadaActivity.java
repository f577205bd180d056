/*
 * Home screen that loads teams, match results, news items and a live-broadcast banner, either from
 * the network or from cached JSON, and builds the page from them. When online, loading runs as a
 * chain of AsyncTasks: the teams task finishes and starts the matches task and three news tasks. A
 * counter waits for all three news replies, then builds the news list, rebuilds the view and
 * closes the progress dialog. Shared data lives in the DataStore and CalnoNiaConfig singletons.
 * Repeating one-minute Handler timers keep polling matches and live info, and they stop once
 * onDestroy clears running.
 */
package mx.com.calnonia.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.appoxee.Appoxee;
import com.bzutils.BZUtils;
import com.bzutils.Connectivity;
import com.bzutils.LogBZ;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.exception.NetworkException;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.fragmentAdapter.PortadaResultadosFragmentAdapter;
import mx.com.calnonia.app.fragmentAdapter.PortadaSliderFragmentAdapter;
import mx.com.calnonia.app.listener.ConnectivityListener;
import mx.com.calnonia.app.listener.NullPortadaActivityListener;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.EnVivo;
import mx.com.calnonia.app.model.Equipo;
import mx.com.calnonia.app.model.Noticia;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.model.Usuario;
import mx.com.calnonia.app.utils.CirclePageIndicator;
import mx.com.calnonia.app.utils.RobotoTextView;
import mx.com.calnonia.app.utils.SmartViewPager;
import mx.com.calnonia.app.webservice.WSManager;

import org.json.JSONException;

/**
 * Listens for connectivity changes and for the config singleton's null-portada callback; onResume
 * registers this instance for both.
 */
public class PortadaActivity extends CalnoNiaMasterActivity implements ConnectivityListener, NullPortadaActivityListener {
	/**
	 * Guards the news cells against double taps: a tap that starts an activity sets it to false,
	 * and onResume sets it back to true.
	 */
	private boolean click = true; 
	/**
	 * Cleared in onDestroy; the delayed runnables check it before polling again, so the one-minute
	 * loops end after the activity is destroyed.
	 */
	private boolean running = true;
	/**
	 * True while the current time falls inside a transmission or live window; refreshEnvivo
	 * compares it with the clock to detect when a game starts or ends.
	 */
	private boolean gamePlaying = false;
	
	/**
	 * enVivoNotification and enVivoTransision control whether the banner may show itself again;
	 * each close during enVivoTime clears the first one that is still true, so the notification
	 * phase and the transmission phase are dismissed separately.
	 */
	private boolean enVivoNotification = true;
	private boolean enVivoTransision = true;
	/**
	 * Set by refreshEnvivo while the time is between the EnVivo initial and final dates; the close
	 * handlers only clear dismissal flags while it is true.
	 */
	private boolean enVivoTime = false;
	/**
	 * Keeps configEnVivo from showing the banner on its own in the live window until refreshEnvivo
	 * has made one pass with EnVivo data.
	 */
	private boolean enVivoFirst = true;

	private PullToRefreshScrollView portadaScroll;

	public PortadaResultadosFragmentAdapter prfAdapter;
	public SmartViewPager resultados;

	ImageView resultadosIndicator;

	private RelativeLayout enVivo;
	/**
	 * Computed once in onCreate from the screen width; configNoticias uses them for every news
	 * cell, so onCreate must set them before any view build.
	 */
	private RelativeLayout.LayoutParams imgParams,videoParams,cellParams;
	CirclePageIndicator indicator;
	private ImageView enVivoImg;
	private ImageButton enVivoClose;
	private Animation enVivoDown, enVivoUp;
	
	private View.OnClickListener enVivoListener;

	/**
	 * Reply counters for the loading chain: teams and games continue at 1, news at 3, and each
	 * resets to 0 when its threshold is reached.
	 */
	int gamesResponse = 0;
	int teamsResponse = 0;
	int newsResponse = 0;

	RelativeLayout container;
	private ProgressDialog dialog;
	PortadaSliderFragmentAdapter psfAdapter;
	SmartViewPager slider;
	/**
	 * notas is the merged home news list and imagenes the slider images; noticiasResponse fills
	 * both before it calls configurarVista.
	 */
	private ArrayList<Noticia> notas, imagenes;
	private ArrayList<Partido> partidos;
	/**
	 * Slider page saved in onPause and restored by configSlider, so the slider returns to the same
	 * item after a rebuild.
	 */
	private int currentNota = 0;

	/**
	 * Set when the retry error is shown and not cleared here, so this activity shows that dialog
	 * at most once.
	 */
	private boolean showingDialog = false;
	/**
	 * The first onResume follows onCreate, which has already started loading, so that resume skips
	 * the extra refresh.
	 */
	private boolean firstTime = true;
	
	/**
	 * Logs the stored user in again in the background. An active user from the server is stored
	 * and the navbar is rebuilt. With no connection, the stored user is kept only while its
	 * fechaVigencia is still in the future.
	 */
	private class autoLogin extends AsyncTask<Void, Void, Usuario> {

		Usuario user;
		/**
		 * Set to -1 only on NoInternetConnection; a NetworkException leaves 0, so onPostExecute
		 * then does not fall back to the stored user.
		 */
		int error = 0;
		@Override
		protected Usuario doInBackground(Void... voids) {
			user = DataStore.getInstance().loadUsuario();
			if (user != null) {
				try {
					return WSManager.getInstance().loginAmericanista(
							user.getEmail(), user.getPassword());
				} catch (NoInternetConnection e) {
					LogBZ.getInstance();
					LogBZ.printStackTrace(e);
					error = -1;
				}catch (NetworkException e) {
					LogBZ.getInstance();
					LogBZ.printStackTrace(e);
				}
			}
			return null;
		}

		/**
		 * Runs on the UI thread, so it can rebuild the navbar views directly.
		 */
		protected void onPostExecute(Usuario result) {
			if (result != null && result.isActivo()) {
				DataStore.getInstance().setUsuario(result);
				CalnoNiaConfig.getInstance().configNavbar(PortadaActivity.this,
						findViewById(R.id.content_layout), enVivoListener);
			}else{
				if(error == -1){
					// Offline fallback, example: a stored user whose fechaVigencia is after the
					// current time gets the logged-in navbar; an expired or missing date leaves
					// the navbar as it is.
					if(user != null && user.getFechaVigencia() != null && user.getFechaVigencia().after(new Date())){
						DataStore.getInstance().setUsuario(user);
						CalnoNiaConfig.getInstance().configNavbar(PortadaActivity.this,
								findViewById(R.id.content_layout), enVivoListener);
					}
				}
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portada_layout);
		CalnoNiaConfig.getInstance().getOpenActivities().add(this);
		
		// Online, the live info is fetched asynchronously and applied later. Offline, the cached
		// "EN_VIVO" JSON is parsed into DataStore at once, so configurarVista can use it in the
		// same pass.
		if (Connectivity.isConnected(this) && !CalnoNiaConfig.getInstance().isAirplaneMode(this))
			new getEnVivoInfo().execute();
		else
			DataStore.getInstance().setEnVivo(WSManager.getInstance().parseEnVivo(DataStore.getInstance().loadCache("EN_VIVO")));


		// Worked example for a 1080 px screen: imgWidth = 540-10 = 530; imgParams height =
		// 530/2.24 = 236; videoParams height = 530/1.77777778 = 298; cellParams height =
		// (530+45)/1.77777778 = 323.
		int imgWidth = (BZUtils.getScreenWidht(this)/2)-10;
		imgParams = new RelativeLayout.LayoutParams(imgWidth, (int) (imgWidth/2.24));
		videoParams = new RelativeLayout.LayoutParams(imgWidth, (int) (imgWidth/1.77777778));
		cellParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ( (imgWidth + 45 )/1.77777778));

		// Offline this builds the whole view at once from cache; online it only starts the tasks,
		// and the view is built when their replies arrive.
		loadContent(true);
		
		// Navbar toggle. A hidden banner is shown and configured with user=true, so configEnVivo
		// will not hide it again; a visible banner is hidden and, during enVivoTime, one dismissal
		// flag is consumed.
		enVivoListener = new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if(enVivo.getVisibility() == View.GONE){
					showEnVivo();
					configEnVivo(true);
				}else{
					hideEnVivo();
					if(enVivoTime){
						if(enVivoNotification){
							enVivoNotification = false;
						}else if(enVivoTransision)
							enVivoTransision = false;
					}
				}
			}
		};

		new autoLogin().execute();
	}

	/**
	 * Carga el contenido de la portada desde la red o desde cache
	 */
	public void loadContent(boolean equipos){
		// Stops any pull-to-refresh spinner, because this method is also the refresh handler's
		// entry point.
		if(portadaScroll != null)
			portadaScroll.onRefreshComplete();

		// The same connected-and-not-airplane test is used throughout the class; it decides
		// between the task chain and the synchronous cache path.
		if(Connectivity.isConnected(this) && !CalnoNiaConfig.getInstance().isAirplaneMode(this)){
			if(dialog != null && dialog.isShowing())
				dialog.dismiss();
			// Any earlier dialog is dismissed before a new one replaces it, so a repeated refresh
			// leaves only one dialog on screen.
			dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.cargando));
			dialog.setCanceledOnTouchOutside(false);
			// An exception from show is only logged, so the requests below still start.
			try {dialog.show();} catch (Exception e) {LogBZ.getInstance(); LogBZ.printStackTrace(e);}
			// With equipos the teams come first, and equiposResponse then calls getPartidos(false).
			// false also starts the three news requests, and their count later dismisses this
			// dialog.
			if(equipos)
				getEquipos();
			else
				getPartidos(false);
		} else
			loadContentFromCache();
	}

	/**
	 * Configuracion de la vista
	 * @param banner set if the banners need to reload
	 */
	public void configurarVista(boolean banner) {
		// Looks up every view again on each call; the class rebuilds the view several times per
		// load, and each pass re-binds listeners and adapters.
		portadaScroll = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		// A pull-to-refresh always refreshes live info. Teams are reloaded when the map is
		// missing, has no key "1", or that team has no escudo; otherwise only matches and news are
		// reloaded.
		portadaScroll.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ScrollView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new refreshEnVivo().execute();
				
				if(DataStore.getInstance().getEquipos() == null)
					loadContent(true);
				else if(DataStore.getInstance().getEquipos().get("1") == null)
					loadContent(true);
				else if(DataStore.getInstance().getEquipos().get("1").getEscudo() == null)
					loadContent(true);
				else
					loadContent(false);
			}
		});


		psfAdapter = new PortadaSliderFragmentAdapter(getSupportFragmentManager(), this);

		// Slider height keeps the 2.24 ratio of the full screen width; for example, 1080 px gives
		// 482 px.
		Double heightTemp = BZUtils.getScreenWidht(this)/2.24;
		LinearLayout.LayoutParams sliderParams = new LinearLayout.LayoutParams(BZUtils.getScreenWidht(this), heightTemp.intValue());
		sliderParams.setMargins(0, (int) getResources().getDimension(R.dimen.slider_top_margin), 0, 0);

		resultados = (SmartViewPager) findViewById(R.id.portada_resultados);
		resultadosIndicator = (ImageView) findViewById(R.id.resultados_indicator);
		// Needs resultados and resultadosIndicator found first, since it sets their adapter and
		// visibility.
		configResultados();

		slider = (SmartViewPager) findViewById(R.id.portada_slider);
		indicator = (CirclePageIndicator)findViewById(R.id.slider_indicator);
		container = (RelativeLayout) findViewById(R.id.slider_container);

		container.setLayoutParams(sliderParams);
		// With no slider images, the container shows a placeholder background instead of an empty
		// pager.
		if(imagenes != null && imagenes.size() > 0)
			configSlider();
		else
			container.setBackgroundResource(R.drawable.slider_placeholder);

		// notas is null until the third news reply arrives, so the first passes skip the news
		// list.
		if(notas != null)
			configNoticias(banner);

		// The banner views and animations must be set before configEnVivo, showEnVivo or
		// hideEnVivo run.
		enVivoDown = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
		enVivoUp = AnimationUtils.loadAnimation(this, R.anim.slide_out_up);
		enVivo = (RelativeLayout) findViewById(R.id.en_vivo);
		enVivoClose = (ImageButton) findViewById(R.id.en_vivo_close);
		enVivoImg = (ImageView) findViewById(R.id.en_vivo_img);


		if(DataStore.getInstance().getEnVivo() != null && banner)
			configEnVivo(false);
	}

	/**
	 * Configuracion de la seccion de resultados
	 */
	private void configResultados(){
		// Falls back to the shared list when no reply has filled the field yet.
		if(partidos == null)
			partidos = DataStore.getInstance().getPartidos();

		// INVISIBLE keeps the pager's space in the layout, while the indicator is removed
		// completely.
		if (partidos == null) {
			resultados.setVisibility(View.INVISIBLE);
			resultadosIndicator.setVisibility(View.GONE);
		}else{
			try {
				prfAdapter = new PortadaResultadosFragmentAdapter(getSupportFragmentManager(), PortadaActivity.this, partidos);
				resultados.setAdapter(prfAdapter);
				// Opens on the match whose "dd-MM-yyyy HH:mm" date is closest to now, instead of
				// on page 0.
				resultados.setCurrentItem(CalnoNiaConfig.getInstance().getClosestDateFromArray(partidos, "dd-MM-yyyy HH:mm"));
				resultados.setVisibility(View.VISIBLE);
				resultadosIndicator.setVisibility(View.VISIBLE);

				// Dividing by 1 leaves the page count unchanged.
				final int pages = prfAdapter.getCount()/1;
				final int screenWidth = BZUtils.getScreenWidht(this);
				// Example: a 1080 px screen with 10 pages gives 1080/12 = 90 px per step.
				int stepSize = screenWidth/(pages+2);
				RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.slider_indicator_width), getResources().getDimensionPixelSize(R.dimen.slider_indicator_height)); 
				indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				configResultadosIndicator(resultados.getCurrentItem(), indicatorParams, stepSize, pages);

				// The listener captures these params and sizes, so each page change moves the same
				// indicator by the same step.
				resultados.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {					
					}

					@Override
					public void onPageSelected(int position) {
						configResultadosIndicator(position, indicatorParams, stepSize, pages);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
			} catch (Exception e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}
		}
	}
	
	/**
	 * Match polling step. With no matches, or when the closest match is not playing, it checks
	 * again in a minute. A playing match triggers a fetch with autoRefresh true, and
	 * partidosResponse schedules the next check while the match is still playing.
	 */
	private void refreshPartidos(){
		if(partidos == null)
			reloadPartido();
		else if(partidos.size() == 0)
			reloadPartido();
		else{
			Partido partido = partidos.get(CalnoNiaConfig.getInstance().getClosestDateFromArray(partidos, "dd-MM-yyyy HH:mm"));
			if(!partido.isPlaying()){
				reloadPartido();
			}else if(Connectivity.isConnected(this) && !CalnoNiaConfig.getInstance().isAirplaneMode(this) && running){
				new getPartidosLiga().execute(true);
			}else
				reloadPartido();
		}
	}

	/**
	 * Live-info polling step, tried in branch order. Branches that start refreshEnVivo leave the
	 * rescheduling to that task's onPostExecute, while the others call reloadEnVivo directly, so
	 * only one timer stays pending.
	 */
	private void refreshEnvivo(){
		try {
			Calendar cal = Calendar.getInstance();
			Date today = cal.getTime();
			EnVivo enVivo = DataStore.getInstance().getEnVivo();
			// Without matches there is no game time to compare, so it only waits another minute.
			if(partidos == null || partidos.size() == 0){
				reloadEnVivo();
				return;
			}

			Partido partido = partidos.get(CalnoNiaConfig.getInstance().getClosestDateFromArray(partidos, "dd-MM-yyyy HH:mm"));
			if(enVivo == null)
				new refreshEnVivo().execute();
			else{
				// Assumes a game lasts three hours. Example: a start at 19:00 gives gameFinal
				// 22:00. At 19:30 with gamePlaying false, the first branch marks the game started
				// and fetches fresh info.
				Date gameStart = partido.getFechaMX();
				cal.setTime(gameStart);
				cal.add(Calendar.HOUR,3);
				Date gameFinal = cal.getTime();
				enVivoFirst = false;
				if(!gamePlaying && today.after(gameStart) && today.before(gameFinal))	//Partido inicio
				{
					gamePlaying = true;
					new refreshEnVivo().execute();
				}else if(gamePlaying && today.after(gameFinal))	//Partido termino
				{
					gamePlaying = false;
					new refreshEnVivo().execute();
				}else if(gamePlaying && today.after(enVivo.getTransmitionFinal())) //Fin de transmision
				{
					enVivoNotification = true;
					enVivoTransision = true;
					gamePlaying = false;
					if(CalnoNiaConfig.getInstance().getEndEnvivoListener() != null)
						CalnoNiaConfig.getInstance().getEndEnvivoListener().onTransmisionEnd();
					new refreshEnVivo().execute();
				}else if(today.after(enVivo.getInitialDate()) && today.before(enVivo.getFinalDate()))	//Partido activo con vs america
				{
					enVivoTime = true;
					configEnVivo(false);
					reloadEnVivo();
				}else if(today.after(enVivo.getFinalDate())){		//Partido finalizado
					enVivoTime = false;
					configEnVivo(false);
					reloadEnVivo();
				}else
					reloadEnVivo();
			}
		} catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
			reloadEnVivo();
		}
	}

	/**
	 * Configuracion de los indicadores de la barra de resultados
	 * @param position current page
	 * @param indicatorParams position to locate indicator
	 * @param stepSize number of pixels between each position
	 * @param pages total pages
	 */
	private void configResultadosIndicator(int position, RelativeLayout.LayoutParams indicatorParams, int stepSize, int pages){
		// Pages before the last move the indicator by whole steps, for example page 3 × 90 px =
		// 270 px. The last page pins it to the right edge at screen width minus the indicator
		// width.
		if(position < (pages-1))
			indicatorParams.setMargins(position*stepSize, 0, 0, 0);
		else
			indicatorParams.setMargins(BZUtils.getScreenWidht(this)-indicatorParams.width, 0, 0, 0);
		resultadosIndicator.setLayoutParams(indicatorParams);
	}

	/**
	 * Configuracion del slider de la portada
	 */
	private void configSlider() {

		// Restores the page saved in onPause after attaching the adapter and the circle indicator.
		try {
			container.setBackgroundColor(Color.TRANSPARENT);
			container.setVisibility(View.VISIBLE);
			slider.setAdapter(psfAdapter);
			indicator.setViewPager(slider);
			slider.setCurrentItem(currentNota);
		} catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
	}

	
	/**
	 * Views of the news cell being filled in the current loop pass; they are reassigned on every
	 * iteration. The click handler reads its Noticia from the tag, not from these fields.
	 */
	ImageView noticiaImg;
	ImageView noticiaIcon;
	RobotoTextView noticiaTitle;
	RobotoTextView noticiaDate;
	RobotoTextView noticiaDesc;
	LinearLayout allCell;

	/**
	 * Crea toda la seccion de Ultimas Noticias
	 * @param banner set if the banner need to be reloaded
	 */
	private void configNoticias(boolean banner) {
		LayoutInflater mInflater = getLayoutInflater();
		LinearLayout cont = (LinearLayout) findViewById(R.id.news_container);
		// Clears earlier cells so repeated rebuilds do not duplicate the list.
		cont.removeAllViews();
		for (int i = 0; i < notas.size(); i++) {
			if(i == 0){
				if(banner){
					LinearLayout baner = (LinearLayout) mInflater.inflate(R.layout.banner_publicidad,null);
					baner.addView(CalnoNiaConfig.getInstance().getBanner(PortadaActivity.this, "YOUR_HOME_AD_UNIT_ID","top"));
					cont.addView(baner);
				}
			}

			LinearLayout nota;
			// Cells alternate between left-image and right-image layouts; the right-image layout
			// uses its own IDs for the title, date and subtitle.
			if(i % 2 == 0){
				nota = (LinearLayout) mInflater.inflate(R.layout.cell_noticia_left_img, null);

				noticiaImg = (ImageView) nota.findViewById(R.id.noticia_img);
				noticiaIcon = (ImageView) nota.findViewById(R.id.noticia_icon);
				noticiaTitle = (RobotoTextView) nota.findViewById(R.id.noticia_title);
				noticiaDate = (RobotoTextView) nota.findViewById(R.id.noticia_date);
				noticiaDesc = (RobotoTextView) nota.findViewById(R.id.noticia_subtitle);
				allCell = (LinearLayout) nota.findViewById(R.id.noticia_cell);
			}else{
				nota = (LinearLayout) mInflater.inflate(R.layout.cell_noticia_right_img, null);

				noticiaImg = (ImageView) nota.findViewById(R.id.noticia_img);
				noticiaIcon = (ImageView) nota.findViewById(R.id.noticia_icon);
				noticiaTitle = (RobotoTextView) nota.findViewById(R.id.noticia_right_title);
				noticiaDate = (RobotoTextView) nota.findViewById(R.id.noticia_right_date);
				noticiaDesc = (RobotoTextView) nota.findViewById(R.id.noticia_right_subtitle);
				allCell = (LinearLayout) nota.findViewById(R.id.noticia_cell);
			}

			noticiaImg.setLayoutParams(imgParams);

			Noticia noticia = notas.get(i);

			noticiaTitle.setText(noticia.getTitulo());
			try {
				// Converts "yyyy-MM-dd HH:mm:ss" to "dd-MM-yyyy" and then to Spanish month names.
				// A parse failure is logged and leaves the date view as the layout inflated it.
				String fecha = BZUtils.dateToString(BZUtils.stringToDate(noticia.getFecha(),"yyyy-MM-dd HH:mm:ss"),"dd-MM-yyyy");
				noticiaDate.setText(CalnoNiaConfig.getInstance().spanishMonhts(fecha));
			} catch (Exception e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}

			noticiaDesc.setText(noticia.getSubTitle());
			noticiaDesc.setVisibility(View.GONE);
			if(noticia.getVideo() != null){
				// The middle banner is added just before the cell at index size/2, and only when
				// that item is a video; for example, with 7 notes it goes before index 3.
				if(i == notas.size()/2 && banner){
					LinearLayout baner = (LinearLayout) mInflater.inflate(R.layout.banner_publicidad,null);
					baner.addView(CalnoNiaConfig.getInstance().getBanner(PortadaActivity.this, "YOUR_HOME_AD_UNIT_ID","middle"));
					cont.addView(baner);
				}
				noticiaImg.setLayoutParams(videoParams);
				noticiaIcon.setImageResource(R.drawable.icon_video);
			}else if(noticia.getImagenesGaleria() != null && noticia.getImagenesGaleria().size() > 0){
				noticiaImg.setLayoutParams(videoParams);
				noticiaIcon.setImageResource(R.drawable.icon_photo);
			}else{
				noticiaImg.setLayoutParams(videoParams);
				noticiaIcon.setVisibility(View.GONE);
			}

			// The thumbnail loads asynchronously, with the news placeholder shown until it
			// arrives.
			ImageLoader.getInstance().displayImage(noticia.getThumbnail(),noticiaImg, CalnoNiaConfig.getInstance().getImageOptions(R.drawable.noticia_placeholder));
			allCell.setLayoutParams(cellParams);
			// The tag carries each cell's Noticia, so the handler opens the right item.
			allCell.setTag(noticia);
			allCell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(click){
						Noticia n = (Noticia)v.getTag();
						// An empty video string counts as no video. The order of checks makes
						// video win over gallery, and gallery over a plain article.
						if(n.getVideo() != null && !n.getVideo().equals("")){
							CalnoNiaConfig.getInstance().trackEvent(PortadaActivity.this,"home","video",CalnoNiaConfig.getInstance().getPlainString(n.getTitulo()));
							Intent desNoticia = new Intent(PortadaActivity.this, VideoActivity.class);
							desNoticia.putExtra("video", n.getVideo());
							desNoticia.putExtra("videoId",n.getId());
							desNoticia.putExtra("adUnit", "YOUR_VIDEO_HOME_AD_UNIT_ID");
							desNoticia.putExtra("noticia",n);
							startActivity(desNoticia);
						}else if(n.getImagenesGaleria() != null && n.getImagenesGaleria().size() > 0){
							CalnoNiaConfig.getInstance().trackEvent(PortadaActivity.this,"home","galeria",CalnoNiaConfig.getInstance().getPlainString(n.getTitulo()));
							Intent galeria = new Intent(PortadaActivity.this, GaleriaActivity.class);
							galeria.putExtra("noticia", n);
							startActivity(galeria);
						}else{
							CalnoNiaConfig.getInstance().trackEvent(PortadaActivity.this,"home","noticia",CalnoNiaConfig.getInstance().getPlainString(n.getTitulo()));
							Intent desNoticia = new Intent(PortadaActivity.this, DetalleNoticiaActivity.class);
							desNoticia.putExtra("noticia", n);
							startActivity(desNoticia);
						}
						// Blocks further taps until onResume, so a quick second tap does not start
						// a second activity.
						click = false;
					}
				}
			});
			cont.addView(nota);

			// The bottom banner follows the last cell, so it comes after the full list.
			if(i == notas.size()-1){
				if(banner){
					LinearLayout baner = (LinearLayout) mInflater.inflate(R.layout.banner_publicidad,null);
					baner.addView(CalnoNiaConfig.getInstance().getBanner(PortadaActivity.this, "YOUR_HOME_AD_UNIT_ID","bottom"));
					cont.addView(baner);
				}
			}
		}
	}

	/**
	 * Configura el modulo de EnVivo
	 * @param user set if the event was raised from the user
	 */
	private void configEnVivo(boolean user) {
		// Checks the windows in order: transmission, then the live initial/final dates, then the
		// notification window, then any other time. Only the first window gives a clickable image.
		EnVivo envivo = DataStore.getInstance().getEnVivo();
		try {
			if (envivo != null) {
				Date d = new Date();
				Log.d(getLocalClassName(), "Today: " + d.toString());
				Log.d(getLocalClassName(), "TransmitionInit: " + envivo.getTransmitionInit());
				Log.d(getLocalClassName(), "TransmitionFinal: " + envivo.getTransmitionFinal());
				// During transmission, enVivoNotification is cleared, so a later close consumes
				// enVivoTransision instead. The banner shows itself only while that flag is still
				// true.
				if (d.after(envivo.getTransmitionInit()) && d.before(envivo.getTransmitionFinal())) {
					gamePlaying = true;
					enVivoNotification = false;
					if(enVivoTransision)
						showEnVivo();
					ImageLoader.getInstance().displayImage(envivo.getTransmitionImg(), enVivoImg, CalnoNiaConfig.getInstance().getImageOptions(R.drawable.envivo_square));
					enVivoImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent live = new Intent(PortadaActivity.this, LiveVideoActivity.class);
							live.putExtra("from", "home");
							startActivity(live);
						}
					});
				}else if(d.after(envivo.getInitialDate()) && d.before(envivo.getFinalDate())){
					gamePlaying = true;
					// In the live window, the banner shows itself only if the notification has not
					// been dismissed and refreshEnvivo has already run once.
					if(enVivoNotification && !enVivoFirst)
						showEnVivo();
					ImageLoader.getInstance().displayImage(envivo.getNotificationImage(), enVivoImg, CalnoNiaConfig.getInstance().getImageOptions(R.drawable.envivo_square));
					enVivoImg.setOnClickListener(null);
				} else if(d.after(envivo.getNotificationInit()) && d.before(envivo.getNotificationFinal())){
					// Outside the live windows, automatic updates hide the banner, but a banner
					// the user opened (user=true) stays visible.
					if(!user)
						hideEnVivo();
					ImageLoader.getInstance().displayImage(envivo.getNotificationImage(), enVivoImg, CalnoNiaConfig.getInstance().getImageOptions(R.drawable.no_envivo_square));
					enVivoImg.setOnClickListener(null);
				}else{
					if(!user)
						hideEnVivo();
					ImageLoader.getInstance().displayImage(envivo.getNotificationImage(), enVivoImg,CalnoNiaConfig.getInstance().getImageOptions(R.drawable.no_envivo_square));
					enVivoImg.setOnClickListener(null);
				}
			} else{
				enVivoImg.setImageResource(R.drawable.youtube_placeholder);
				enVivoImg.setOnClickListener(null);
			}
		} catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}

		// Re-bound on every call; it uses the same dismissal logic as the navbar toggle.
		enVivoClose = (ImageButton) findViewById(R.id.en_vivo_close);
		enVivoClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideEnVivo();

				if(enVivoTime){
					if(enVivoNotification){
						enVivoNotification = false;
					}else if(enVivoTransision)
						enVivoTransision = false;
				}
			}
		});
	}
	
	/**
	 * Acts only on a GONE banner, so repeated calls do not replay the slide-in animation.
	 */
	private void showEnVivo(){
		if(enVivo.getVisibility() == View.GONE){
			enVivo.setAnimation(enVivoDown);
			enVivoDown.start();
			enVivo.setVisibility(View.VISIBLE);
		}
	}

	private void hideEnVivo() {
		if (enVivo.getVisibility() == View.VISIBLE) {
			enVivo.setAnimation(enVivoUp);
			enVivoUp.start();
			enVivo.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables news taps after returning from an opened item.
		click = true;
		// Registers this instance with the config singleton on every resume, so callbacks go to
		// the screen in front.
		CalnoNiaConfig.getInstance().connectivityListener = this;
		CalnoNiaConfig.getInstance().setPortadaActivityListener(this);
		CalnoNiaConfig.getInstance().configNavbar(this,
				findViewById(R.id.content_layout), enVivoListener);
		
		CalnoNiaConfig.getInstance().trackEvent(this, "home", "inicio", "");
		// When arriving from the side menu, closes the menu and clears the flag so the next resume
		// leaves it alone.
		if (CalnoNiaConfig.getInstance().isInicioFromMenu()) {
			CalnoNiaConfig.getInstance().closeMenu();
			CalnoNiaConfig.getInstance().setInicioFromMenu(false);
		}

		CalnoNiaConfig.getInstance().setPortadaActivity(this);

		if (Connectivity.isConnected(this) && !CalnoNiaConfig.getInstance().isAirplaneMode(this) )
			new getDeviceAlias().execute();

		// If any shared list is missing, the teams request is restarted, which starts the whole
		// chain again. This needs a dialog that is not showing, so it does not run on the cache
		// path, where no dialog was created.
		if (((DataStore.getInstance().getPartidos() == null)
				|| (DataStore.getInstance().getSliderImages() == null
				|| DataStore.getInstance().getVideos() == null
				|| DataStore.getInstance().getComunicados() == null)
				|| DataStore.getInstance().getGalerias() == null)
				|| DataStore.getInstance().getEquipos() == null) {

			if (Connectivity.isConnected(this) && dialog != null)
				if (!dialog.isShowing())
					getEquipos();
		}

		// Later resumes refresh live info and matches without news; the first resume only clears
		// the flag.
		if (!firstTime && Connectivity.isConnected(this) && !CalnoNiaConfig.getInstance().isAirplaneMode(this) ) {
			new refreshEnVivo().execute();
			new getPartidosLiga().execute(false);
		} else if (firstTime)
			firstTime = false;

		// Rebuilds the view with banners on every resume.
		configurarVista(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
		
		// Pending timers still fire once, but their running checks stop the loops there.
		running = false;
	}
	
	/**
	 * Connectivity callback: when any of the five lists is missing, it reloads everything,
	 * starting with teams.
	 */
	@Override
	public void onReceived() {
		if (DataStore.getInstance().getPartidos() == null
				|| DataStore.getInstance().getComunicados() == null
				|| DataStore.getInstance().getSliderImages() == null
				|| DataStore.getInstance().getVideos() == null
				|| DataStore.getInstance().getGalerias() == null) {
			loadContent(true);
		}
	}

	@Override
	public void portadaNull() {
		CalnoNiaConfig.getInstance().setPortadaActivity(this);
	}

	public void onPause() {
		super.onPause();

		// Saves the slider position for configSlider to restore.
		if (slider != null)
			currentNota = slider.getCurrentItem();
	}

	/**
	 * Initial live-info fetch. With no connection it returns the cached "EN_VIVO" data; a network
	 * error returns null, and nothing is applied.
	 */
	private class getEnVivoInfo extends AsyncTask<Void, Void, EnVivo>{
		@Override
		protected EnVivo doInBackground(Void... voids) {
			try {
				return WSManager.getInstance().getEnVivoInfo();
			} catch (NoInternetConnection e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
				return WSManager.getInstance().parseEnVivo(DataStore.getInstance().loadCache("EN_VIVO"));
			} catch (NetworkException e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(EnVivo result) {
			if(result != null){
				DataStore.getInstance().setEnVivo(result);
				configEnVivo(false);
			}
		}
	}

	/**
	 * Polling fetch with no cache fallback. A null result clears gamePlaying, and every outcome
	 * schedules the next check.
	 */
	private class refreshEnVivo extends AsyncTask<Void, Void, EnVivo>{
		@Override
		protected EnVivo doInBackground(Void... voids) {
			try {
				return WSManager.getInstance().getEnVivoInfo();
			} catch (NoInternetConnection e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			} catch (NetworkException e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(EnVivo result) {
			if(result != null){
				DataStore.getInstance().setEnVivo(result);
				configEnVivo(false);
			}else
				gamePlaying = false;
			
			reloadEnVivo();
		}
	}

	/**
	 * The result is stored even when null, and onPostExecute always counts one of the three news
	 * replies.
	 */
	private class getGalerias extends AsyncTask<Void, Void, ArrayList<Noticia>> {
		@Override
		protected ArrayList<Noticia> doInBackground(Void... voids) {
			try {
				return WSManager.getInstance().getGalerias();
			} catch (NoInternetConnection e) {
				e.printStackTrace();
				return WSManager.getInstance().parseGalerias(DataStore.getInstance().loadCache("GALERIAS"));
			} catch (NetworkException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<Noticia> galerias) {
			DataStore.getInstance().setGalerias(galerias);
			noticiasResponse();
		}
	}

	/**
	 * Counts its reply whatever the outcome, so the news counter still reaches three when videos
	 * fail.
	 */
	private class getVideos extends
	AsyncTask<Void, Void, ArrayList<Noticia>> {
		@Override
		protected ArrayList<Noticia> doInBackground(Void... voids) {
			try {
				return WSManager.getInstance().getVideosJSON(getApplicationContext());
			} catch (NoInternetConnection e) {
				e.printStackTrace();
				try {
					WSManager.getInstance().parseVideosJSON(DataStore.getInstance().loadCache("VIDEOS"), getApplicationContext());
				} catch (JSONException e1) {
					LogBZ.getInstance();
					LogBZ.printStackTrace(e1);
				}
			} catch (NetworkException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<Noticia> videos) {
			noticiasResponse();
		}
	}

	private class getComunicados extends
	AsyncTask<Void, Void, ArrayList<Noticia>> {
		@Override
		protected ArrayList<Noticia> doInBackground(Void... voids) {
			try {
				return WSManager.getInstance().getComunicados();
			} catch (NoInternetConnection e) {
				e.printStackTrace();
				return WSManager.getInstance().parseComunicados(DataStore.getInstance().loadCache("COMUNICADOS"));
			} catch (NetworkException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList result) {
			DataStore.getInstance().setComunicados(result);
			noticiasResponse();
		}
	}

	/**
	 * On NoInternetConnection, doInBackground fills the teams map from the "EQUIPOS" cache.
	 * onPostExecute continues the chain even after a NetworkException.
	 */
	private class getEquiposLiga extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... voids) {
			try {
				return WSManager.getInstance().getEquiposLiga();
			} catch (NoInternetConnection e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
				DataStore.getInstance().setEquipos(
						WSManager.getInstance().parseEquipos(
								new HashMap<String, Equipo>(),
								DataStore.getInstance().loadCache("EQUIPOS")));
			}catch (NetworkException e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			equiposResponse();
		}
	}

	private class getPartidosLiga extends
	AsyncTask<Boolean, Void, ArrayList<Partido>> {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes field writes in
		 * doInBackground visible in onPostExecute.
		 */
		private boolean autoRefresh = false;
		@Override
		protected ArrayList<Partido> doInBackground(Boolean... autoRefresh) {
			this.autoRefresh = autoRefresh[0];
			try {
				return WSManager.getInstance().getPartidosBarraResultados();
			} catch (NoInternetConnection e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
				// The cached list is stored here and null is returned, so onPostExecute keeps this
				// list instead of overwriting it.
				DataStore.getInstance().setPartidos(WSManager.getInstance().parsePartidosBarraResultados(DataStore.getInstance().loadCache("PARTIDOS")));
			}catch (NetworkException e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<Partido> result) {
			if(result != null)
				DataStore.getInstance().setPartidos(result);
			partidosResponse(autoRefresh);
		}
	}

	/**
	 * Parses each cached list, then calls the reply handlers directly. Three noticiasResponse
	 * calls reach the news threshold of 3, and the game and team handlers continue on each call
	 * because their threshold is 1.
	 */
	private void loadContentFromCache(){
		WSManager.getInstance().parseComunicados(DataStore.getInstance().loadCache("COMUNICADOS"));
		DataStore.getInstance().setPartidos(WSManager.getInstance().parsePartidosBarraResultados(DataStore.getInstance().loadCache("PARTIDOS")));
		try {
			WSManager.getInstance().parseVideosJSON(DataStore.getInstance().loadCache("VIDEOS"), getApplicationContext());
		} catch (JSONException e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		WSManager.getInstance().parseGalerias(DataStore.getInstance().loadCache("GALERIAS"));
		noticiasResponse();
		noticiasResponse();
		noticiasResponse();

		partidosResponse(false);
		partidosResponse(false);

		// Each call runs getPartidos(false), which starts the match and news tasks; their cache
		// branches take over when WSManager reports no connection.
		equiposResponse();
		equiposResponse();

		configurarVista(true);
	}

	private void getEquipos(){
		new getEquiposLiga().execute();
	}

	/**
	 * The threshold is 1, so every reply runs the body at once and resets the counter.
	 */
	private void equiposResponse() {
		teamsResponse = teamsResponse + 1;
		if (teamsResponse == 1) {
			teamsResponse = 0;

			getPartidos(false);
		}
	}
	
	/**
	 * A one-shot timer. The polling repeats only because refreshEnvivo and refreshEnVivo schedule
	 * it again, and a Handler created here posts to the UI thread that called this method.
	 */
	private void reloadEnVivo(){
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if(running) 
					refreshEnvivo();
			}
		};
		android.os.Handler h = new android.os.Handler();
        h.postDelayed(r, 60000);
	}
	
	/**
	 * Same one-minute pattern for matches, stopped by running.
	 */
	private void reloadPartido(){
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if(running) 
					refreshPartidos();
			}
		};
		android.os.Handler h = new android.os.Handler();
        h.postDelayed(r, 60000);
	}

	/**
	 * autoRefresh true fetches only matches for polling; false also fetches the three news lists.
	 */
	private void getPartidos(boolean autoRefresh) {
		new getPartidosLiga().execute(autoRefresh);
		if (!autoRefresh)
			getNoticias();
	}

	/**
	 * Takes matches from DataStore, since cache and network replies store them there, and rebuilds
	 * the view. If the closest match is playing, a match refresh is scheduled in a minute; an
	 * empty list throws inside the try, and the error is logged.
	 */
	private void partidosResponse(final boolean autoRefresh) {
		gamesResponse = gamesResponse + 1;
		if (gamesResponse == 1) {
			gamesResponse = 0;

			partidos = DataStore.getInstance().getPartidos();

			configurarVista(true);

			try {
				Partido p = partidos.get(CalnoNiaConfig.getInstance().getClosestDateFromArray(partidos, "dd-MM-yyyy HH:mm"));
				if (p.isPlaying() && running) {
					Runnable r = new Runnable() {
						@Override
						public void run() {
							refreshPartidos();
						}
					};
					configurarVista(true);
					android.os.Handler h = new android.os.Handler();
					h.postDelayed(r, 60000);
				}

			} catch (Exception e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}
		}
	}

	/**
	 * Reads the device alias only when the "notificaciones" preference is true, which is its
	 * default.
	 */
	private class getDeviceAlias extends AsyncTask<Void, Void, Void> {
		String alias = "";

		@Override
		protected Void doInBackground(Void... voids) {
			if(getSharedPreferences("CAPreferences", MODE_PRIVATE).getBoolean("notificaciones", true))
				alias = Appoxee.getDeviceAlias();
			return null;
		}
	}

	/**
	 * The three requests may finish in any order; noticiasResponse counts them regardless of
	 * order.
	 */
	private void getNoticias() {
		new getComunicados().execute();
		new getGalerias().execute();
		new getVideos().execute();
	}

	private void noticiasResponse() {
		// When the third reply arrives: the live-info timer starts, the news list and slider
		// images are taken, the view is rebuilt, the dialog is closed and match polling begins.
		newsResponse = newsResponse + 1;
		// Espera las respuestas de comunicados, galerias y videos
		if (newsResponse == 3) {
			newsResponse = 0;

			reloadEnVivo();
			
			LogBZ.getInstance();
			LogBZ.d("LOAD INFO END");
			notas = WSManager
					.getInstance()
					.configNoticiasPortada(
							DataStore.getInstance().getComunicados(),
							DataStore.getInstance().getGalerias(),
							DataStore.getInstance().getVideos());

			imagenes = DataStore.getInstance().getSliderImages();
			configurarVista(true);

			// Dismiss errors are ignored, because the dialog may already be closed or detached.
			if (dialog != null) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
			
			reloadPartido();

			// Only when news, matches and slider images are all empty does it offer a retry, which
			// restarts the full load from teams.
			if ((notas == null || notas.size() == 0)
					&& (partidos == null || partidos.size() == 0)
					&& (imagenes == null || imagenes.size() == 0)) {

				if (!showingDialog) {
					showingDialog = true;
					BZUtils.showRetryError(PortadaActivity.this, getString(R.string.error_conexion), 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									loadContent(true);
								}
							});
				}
			}
		}
	}
}
