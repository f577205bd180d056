/*
 * Shows one of five lists of Noticia items in a single ListView, chosen by the integer "selector"
 * intent extra. configContent checks the shared DataStore for an already loaded, non-empty list.
 * If one is there it binds it at once; otherwise it starts the matching AsyncTask, which fetches
 * from WSManager, stores the result in DataStore and then calls the same configurarVista* method.
 * Each configurarVista* method builds a fresh NoticiasAdapter whose click listener logs a tracking
 * event and opens a detail or gallery screen for the tapped item. The activity registers itself
 * with CalnoNiaConfig on create, reloads content in onReceived, and leaves the open-activities
 * list on destroy.
 */
package mx.com.calnonia.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bzutils.BZUtils;
import com.bzutils.LogBZ;

import java.util.ArrayList;

import mx.com.calnonia.app.adapters.NoticiasAdapter;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.exception.NetworkException;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.listener.ConnectivityListener;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.Noticia;
import mx.com.calnonia.app.webservice.WSManager;

public class NoticiasClubActivity extends CalnoNiaMasterActivity implements ConnectivityListener{


	/**
	 * Values accepted for the "selector" extra; configContent switches on them, and any other
	 * value matches no case, so the list is left unbound.
	 */
	public static final int NOTICIAS				= 0;
	public static final int FOTOS					= 1;
	public static final int GALERIAS_AMERICANISTA	= 2;
	public static final int WALLPAPERS_AMERICANISTA = 3;
	public static final int PROMOCIONES_AMERICANISTA= 4;
	
	
	/**
	 * Static, so every instance of this activity shares it: a later onCreate overwrites it, and
	 * configContent, including when reached through onReceived, reads whichever value was stored
	 * last.
	 */
	public static int noticiasSelector = NOTICIAS;
	/**
	 * Replaced by a new adapter each time a configurarVista* method runs.
	 */
	private NoticiasAdapter nAdapter;
	private ListView noticiasList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noticias_club_layout);
		
		// Overwrites the single listener field, so the most recently created instance becomes the
		// one reached through it.
		CalnoNiaConfig.getInstance().connectivityListener = this;
		// Added here and removed in onDestroy, so the shared list holds this instance only for its
		// lifetime.
		CalnoNiaConfig.getInstance().getOpenActivities().add(this);
		
		// Falls back to NOTICIAS when the intent carries no "selector" extra.
		noticiasSelector = getIntent().getIntExtra("selector", NOTICIAS);
		
		configContent();
	}

	private void configContent()
	{
		// Each case treats a null or empty stored list as not loaded and fetches it, so a list
		// that came back empty is requested again on every call.
		switch (noticiasSelector) {
		case NOTICIAS:
			if(DataStore.getInstance().getComunicados() != null && DataStore.getInstance().getComunicados().size() > 0)
			{	
				configurarVista();
			}else
			{
				new getNoticias().execute();
			}
			break;
		case FOTOS:
			if(DataStore.getInstance().getGalerias() != null && DataStore.getInstance().getGalerias().size() > 0)
			{
				configurarVistaFotos();
			}else
			{
				new getGalerias().execute();
			}
			
			break;
			
		case GALERIAS_AMERICANISTA:
			if(DataStore.getInstance().getGaleriasAmericanista() != null && DataStore.getInstance().getGaleriasAmericanista().size() > 0)
			{
				configurarVistaGaleriasAmericanista();
			}else
			{
				new getGaleriasAmericanista().execute();
			}
			break;
			
		case WALLPAPERS_AMERICANISTA:
			if(DataStore.getInstance().getWallpapersAmericanista() != null && DataStore.getInstance().getWallpapersAmericanista().size() > 0)
			{
				configurarVistaWallpapers();
			}else
			{
				new getWallpapers().execute();
			}
			break;
			
		case PROMOCIONES_AMERICANISTA:
			if(DataStore.getInstance().getPromocionesAmericanista() != null && DataStore.getInstance().getPromocionesAmericanista().size() > 0)
			{
				configurarVistaPromocionesAmericanista();
			}else
			{
				new getPromociones().execute();
			}
			break;
		}
	}
	
	/**
	 * Binds the news list from DataStore.getComunicados(); it is called directly when the data is
	 * cached, and by getNoticias after a fetch.
	 */
	private void configurarVista()
	{
		// The view is looked up on every call, so the method can run again, for example via
		// onReceived, to bind a new adapter.
		noticiasList = (ListView) findViewById(R.id.noticias_list);
		nAdapter = new NoticiasAdapter(this);
		nAdapter.setNoticias(DataStore.getInstance().getComunicados());
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Relies on the adapter tagging each clickable row with its Noticia; a view
				// without a tag is ignored.
				Noticia n = (Noticia) v.getTag();
				if (n != null)
				{
					
					// Passes the plain-text title as the third argument with an empty fourth,
					// whereas the other lists pass two fixed strings and put the title fourth.
					CalnoNiaConfig.getInstance().trackEvent(NoticiasClubActivity.this,"noticias",CalnoNiaConfig.getInstance().getPlainString(n.getTitulo()),"");
					Intent intent = new Intent(NoticiasClubActivity.this,DetalleNoticiaActivity.class);
					// putExtra only accepts this object because Noticia is Serializable or
					// Parcelable.
					intent.putExtra("noticia",n);
					startActivity(intent);
				}
			}
		};
		
		nAdapter.setListener(listener);
		noticiasList.setSelector(R.drawable.ca_navbar_buttons_selector);
		noticiasList.setAdapter(nAdapter);
	}
	
	/**
	 * Same binding as configurarVista, but the data comes from DataStore.getGalerias() and a tap
	 * opens GaleriaActivity.
	 */
	private void configurarVistaFotos()
	{
		noticiasList = (ListView) findViewById(R.id.noticias_list);
		nAdapter = new NoticiasAdapter(this);
		nAdapter.setNoticias(DataStore.getInstance().getGalerias());
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Noticia n = (Noticia) v.getTag();
				if (n != null)
				{
					CalnoNiaConfig.getInstance().trackEvent(NoticiasClubActivity.this,"fotos","club",CalnoNiaConfig.getInstance().getPlainString(n.getTitulo()));
					Intent intent = new Intent(NoticiasClubActivity.this,GaleriaActivity.class);
					intent.putExtra("noticia",n);
					startActivity(intent);
				}
			}
		};
		
		nAdapter.setListener(listener);
		noticiasList.setSelector(R.drawable.ca_navbar_buttons_selector);
		noticiasList.setAdapter(nAdapter);
	}
	
	/**
	 * Gallery-style binding for the Americanista galleries; a tap opens GaleriaActivity.
	 */
	private void configurarVistaGaleriasAmericanista()
	{
		noticiasList = (ListView) findViewById(R.id.noticias_list);
		nAdapter = new NoticiasAdapter(this);
		nAdapter.setNoticias(DataStore.getInstance().getGaleriasAmericanista());
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Noticia n = (Noticia) v.getTag();
				if (n != null)
				{
					CalnoNiaConfig.getInstance().trackEvent(NoticiasClubActivity.this,"americanista","galerias",CalnoNiaConfig.getInstance().getPlainString(n.getTitulo()));
					Intent intent = new Intent(NoticiasClubActivity.this,GaleriaActivity.class);
					intent.putExtra("noticia",n);
					startActivity(intent);
				}
			}
		};
		
		nAdapter.setListener(listener);
		noticiasList.setSelector(R.drawable.ca_navbar_buttons_selector);
		noticiasList.setAdapter(nAdapter);
	}
	
	/**
	 * Wallpapers also open in GaleriaActivity.
	 */
	private void configurarVistaWallpapers()
	{
		noticiasList = (ListView) findViewById(R.id.noticias_list);
		nAdapter = new NoticiasAdapter(this);
		nAdapter.setNoticias(DataStore.getInstance().getWallpapersAmericanista());
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Noticia n = (Noticia) v.getTag();
				if (n != null)
				{
					CalnoNiaConfig.getInstance().trackEvent(NoticiasClubActivity.this,"americanista","wallpapers",CalnoNiaConfig.getInstance().getPlainString(n.getTitulo()));
					Intent intent = new Intent(NoticiasClubActivity.this,GaleriaActivity.class);
					intent.putExtra("noticia",n);
					startActivity(intent);
				}
			}
		};
		
		nAdapter.setListener(listener);
		noticiasList.setSelector(R.drawable.ca_navbar_buttons_selector);
		noticiasList.setAdapter(nAdapter);
	}
	
	/**
	 * Promotions open DetalleNoticiaActivity, as news items do, rather than the gallery screen.
	 */
	private void configurarVistaPromocionesAmericanista()
	{
		noticiasList = (ListView) findViewById(R.id.noticias_list);
		nAdapter = new NoticiasAdapter(this);
		nAdapter.setNoticias(DataStore.getInstance().getPromocionesAmericanista());
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Noticia n = (Noticia) v.getTag();
				if (n != null)
				{
					CalnoNiaConfig.getInstance().trackEvent(NoticiasClubActivity.this,"americanista","promociones",CalnoNiaConfig.getInstance().getPlainString(n.getTitulo()));
					Intent intent = new Intent(NoticiasClubActivity.this,DetalleNoticiaActivity.class);
					intent.putExtra("noticia",n);
					startActivity(intent);
				}
			}
		};
		
		nAdapter.setListener(listener);
		noticiasList.setSelector(R.drawable.ca_navbar_buttons_selector);
		noticiasList.setAdapter(nAdapter);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, not only at creation, so the navbar is set up again each time the
		// activity returns to the foreground.
		CalnoNiaConfig.getInstance().configNavbar(this, findViewById(R.id.content_layout));
	}
	
	/**
	 * Fetches the news feed off the main thread; onPreExecute and onPostExecute run on the UI
	 * thread, so the dialog and the list are touched only there.
	 */
	private class getNoticias extends AsyncTask<Void, Void, ArrayList<Noticia>>
	{

		ProgressDialog dialog;
		/**
		 * Starts at 0 and becomes -1 only when no connection was detected, which picks the retry
		 * dialog over an empty bind.
		 */
		private int error;
		
		@Override
		protected void onPreExecute() {
			// Unlike the other loaders, this dialog is not made non-cancelable, so the user can
			// dismiss it while the request runs.
			dialog = new ProgressDialog(NoticiasClubActivity.this);
			dialog.setMessage(getResources().getString(R.string.cargando_noticias));
			dialog.show();
		}
		
		@Override
		protected ArrayList<Noticia> doInBackground(Void... params) {
			
			try {
				// This loader has no cache fallback: both failures give a null result, told apart
				// only by the error flag.
				return WSManager.getInstance().getComunicados();
			} catch (NoInternetConnection e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
				error = -1;
				
			} catch (NetworkException e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Noticia> res) {
			// Dismissed before either branch, so the progress dialog never stays up behind the
			// retry dialog.
			dialog.dismiss();
			dialog = null;
			if(res != null)
			{
				// The first four items feed the slider, the rest are the news list
				ArrayList<Noticia> imagenes = new ArrayList<Noticia>();
				// Bounded by res.size(), so a short response does not throw. For example, 6 items
				// give 4 slider images and 2 news entries, while 3 items give 3 slider images and
				// an empty news list.
				for(int i = 0; i < 4 && i < res.size(); i++)
				{
					imagenes.add(res.get(i));
				}
				
				DataStore.getInstance().setSliderImages(imagenes);
				
				ArrayList<Noticia> noticias = new ArrayList<Noticia>();
				
				// Always starts at index 4, so for five or fewer items this loop adds nothing and
				// an empty list is stored.
				for(int i = 4; i < res.size(); i++)
				{
					noticias.add(res.get(i));
				}
				
				DataStore.getInstance().setComunicados(noticias);
				configurarVista();
			}else
			{
				// -1 means the device was offline, so the user is offered a retry. The retry
				// starts a new task because an AsyncTask instance can execute only once.
				if(error == -1)
				{
					BZUtils.showRetryError(NoticiasClubActivity.this, getResources().getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
								new getNoticias().execute();					
						}
					});
					
				}else
				{
					// Any other failure binds whatever DataStore already holds for news.
					configurarVista();
				}
			}
			
		}
	}
	
	/**
	 * Unlike getNoticias, an offline failure falls back to the cached "GALERIAS" data, so the
	 * retry dialog appears only if parsing that cache returns null.
	 */
	private class getGalerias extends AsyncTask<Void, Void, ArrayList<Noticia>>
	{

		ProgressDialog dialog;
		int error;
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(NoticiasClubActivity.this);
			dialog.setMessage(getString(R.string.cargando));
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected ArrayList<Noticia> doInBackground(Void... params) {
			
			try {
				return WSManager.getInstance().getGalerias();
			} catch (NoInternetConnection e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
				// The flag is set even when the cache fallback succeeds, but onPostExecute reads
				// it only when res is null.
				error = -1;
				return WSManager.getInstance().parseGalerias(DataStore.getInstance().loadCache("GALERIAS"));
			} catch (NetworkException e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(ArrayList<Noticia> res) {
			dialog.dismiss();
			dialog = null;
			
			if(res != null)
			{
				// Overwrites the stored galleries, including with a list parsed from the cache, so
				// later visits reuse it without fetching.
				DataStore.getInstance().setGalerias(res);
				configurarVistaFotos();
			}else
			{
				if(error == -1)
				{
					BZUtils.showRetryError(NoticiasClubActivity.this, getResources().getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
								// A new task instance per retry; the retry runs the full
								// fetch-then-cache sequence again.
								new getGalerias().execute();					
						}
					});
				}else
				{
					configurarVistaFotos();
				}
			}
			
		}
	}
	
	/**
	 * Same flow as getGalerias, with its own service call, cache key and store setter.
	 */
	private class getGaleriasAmericanista extends AsyncTask<Void, Void, ArrayList<Noticia>>
	{
		ProgressDialog dialog;
		private int error = 0;
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(NoticiasClubActivity.this);
			dialog.setMessage(getString(R.string.cargando));
			dialog.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected ArrayList<Noticia> doInBackground(Void... params) {
			
			try {
				return WSManager.getInstance().getGaleriasAmericanista();
			} catch (NoInternetConnection e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
				error = -1;
				// The cached Americanista galleries are parsed with the same parseGalerias used
				// for the club galleries.
				return WSManager.getInstance().parseGalerias(DataStore.getInstance().loadCache("GALERIAS_AMERICANISTA"));
			} catch (NetworkException e) {
				// This loader and the two below print NetworkException with the exception's own
				// printStackTrace instead of LogBZ.
				e.printStackTrace();
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(ArrayList<Noticia> res) {
			dialog.dismiss();
			dialog = null;
			
			if(res != null)
			{
				DataStore.getInstance().setGaleriasAmericanista(res);
				configurarVistaGaleriasAmericanista();
			}else
			{
				if(error == -1)
				{
					BZUtils.showRetryError(NoticiasClubActivity.this, getResources().getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
								new getGaleriasAmericanista().execute();					
						}
					});
				}else
				{
					// A failure other than being offline rebinds whatever the store already holds
					// for this list.
					configurarVistaGaleriasAmericanista();
				}
			}
		}
	}
	
	/**
	 * Loads wallpapers with the same network-then-cache pattern as the gallery loaders.
	 */
	private class getWallpapers extends AsyncTask<Void, Void, ArrayList<Noticia>>
	{
		ProgressDialog dialog;
		private int error = 0;
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(NoticiasClubActivity.this);
			dialog.setMessage(getString(R.string.cargando));
			dialog.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected ArrayList<Noticia> doInBackground(Void... params) {
			
			try {
				return WSManager.getInstance().getWallpapersAmericanista();
			} catch (NoInternetConnection e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
				error = -1;
				// Wallpaper cache data also goes through parseGalerias.
				return WSManager.getInstance().parseGalerias(DataStore.getInstance().loadCache("WALLPAPERS"));
			} catch (NetworkException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(ArrayList<Noticia> res) {
			dialog.dismiss();
			dialog = null;
			
			if(res != null)
			{
				// Storing the result lets configContent skip the fetch next time, as long as the
				// list is non-empty.
				DataStore.getInstance().setWallpapersAmericanista(res);
				configurarVistaWallpapers();
			}else
			{
				if(error == -1)
				{
					BZUtils.showRetryError(NoticiasClubActivity.this, getResources().getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
								new getWallpapers().execute();					
						}
					});
				}else
				{
					configurarVistaWallpapers();
				}
			}
		}
	}
	
	/**
	 * Loads promotions with the same network-then-cache pattern; the result is shown with the
	 * news-style detail screen.
	 */
	private class getPromociones extends AsyncTask<Void, Void, ArrayList<Noticia>>
	{
		ProgressDialog dialog;
		private int error = 0;
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(NoticiasClubActivity.this);
			dialog.setMessage(getString(R.string.cargando));
			dialog.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected ArrayList<Noticia> doInBackground(Void... params) {
			
			try {
				return WSManager.getInstance().getPromocionesAmericanista();
			} catch (NoInternetConnection e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
				error = -1;
				// Promotions cache data is parsed with parseGalerias as well.
				return WSManager.getInstance().parseGalerias(DataStore.getInstance().loadCache("PROMOCIONES"));
			} catch (NetworkException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(ArrayList<Noticia> res) {
			dialog.dismiss();
			dialog = null;
			
			if(res != null)
			{
				// Overwrites any earlier promotions list held by DataStore.
				DataStore.getInstance().setPromocionesAmericanista(res);
				configurarVistaPromocionesAmericanista();
			}else
			{
				if(error == -1)
				{
					BZUtils.showRetryError(NoticiasClubActivity.this, getResources().getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
								new getPromociones().execute();					
						}
					});
				}else
				{
					configurarVistaPromocionesAmericanista();
				}
			}
		}
	}

	
	/**
	 * Repeats the cache-or-fetch decision for the current static selector: a stored list is just
	 * rebound, while a missing or empty one starts a new fetch.
	 */
	@Override
	public void onReceived() {
		
		configContent();
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Undoes the registration made in onCreate.
		CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
	}

}
