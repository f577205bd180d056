/*
 * Shows one news item taken from the launching intent's "noticia" extra: title, image, author
 * line, date, subtitle and HTML body in a WebView, plus buttons to grow or shrink the body text, a
 * share menu and a banner. onCreate registers the activity in the shared open-activities list,
 * reads the item and opens the "CAPreferences" store before configurarVista wires up every view;
 * onDestroy removes it from the list again. Each size button changes the WebView settings, saves
 * the zoom percentage under "noticiaTextZoom" on API 14 and above, and then reloads the body
 * through setContenidoToWebView.
 */
package mx.com.calnonia.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bzutils.BZUtils;
import com.bzutils.LogBZ;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.model.Noticia;
import mx.com.calnonia.app.shareMenu.CalnoNiaMenu;
import mx.com.calnonia.app.utils.RobotoButton;
import mx.com.calnonia.app.utils.RobotoTextView;

@SuppressLint("NewApi")
public class DetalleNoticiaActivity extends CalnoNiaMasterActivity {
	
	/**
	 * Item being shown; every view setter and the share menu read from it.
	 */
	private Noticia noticia;
	private Bundle savedInstanceState;
	private ImageView image;
	private SharedPreferences sp;
	/**
	 * Editor shared by both size handlers; each zoom change is committed at once, and
	 * configurarVista reads the saved value back the next time a detail screen opens.
	 */
	private Editor edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		setContentView(R.layout.detalle_noticia_layout);
		CalnoNiaConfig.getInstance().getOpenActivities().add(this);
		// The extras must be non-null and hold a "noticia" entry that is a Noticia, or this line
		// throws before anything is drawn.
		noticia = (Noticia) getIntent().getExtras().get("noticia");
		
		sp = getSharedPreferences("CAPreferences", MODE_PRIVATE);
		edit = sp.edit(); 
		
		configurarVista();
	}
	
	private void configurarVista() {
		// Setting title
		RobotoTextView title = (RobotoTextView) findViewById(R.id.noticia_title);
		title.setText(noticia.getTitulo());
		
		// Setting imagen
		image = (ImageView) findViewById(R.id.noticia_img);
		ImageLoader.getInstance().displayImage(noticia.getImage(), image, CalnoNiaConfig.getInstance().getImageOptions(0));
				
		// Setting publicado por
		RobotoTextView publicado = (RobotoTextView) findViewById(R.id.noticia_publicado_por);
		// With no publisher, the whole author line is hidden instead of showing the label alone.
		if (noticia.getPublicado() != null) {
			publicado.setText(getResources().getString(R.string.publicado_por)+" "+noticia.getPublicado());
		} else {
			publicado.setVisibility(View.GONE);
		}
		
		// Setting fecha
		try {
			// The day comes from the parsed Date, the month from characters 4 to 7 of the raw
			// string (the "-MM-" part of the expected format) mapped by spanishMonhts, and the
			// year from the text before the first hyphen; on ParseException the date view keeps
			// its layout text.
			Date date = BZUtils.stringToDate(noticia.getFecha(),"yyyy-MM-dd HH:mm:ss");
			String dia = new Integer(date.getDate()).toString();
			String mes = CalnoNiaConfig.getInstance().spanishMonhts(noticia.getFecha().substring(4, 8));
			String year = noticia.getFecha().split("-")[0];
			RobotoTextView fecha = (RobotoTextView) findViewById(R.id.noticia_fecha);
			fecha.setText(dia +" de"+ mes + year);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Setting subtitle
		RobotoTextView subtitle = (RobotoTextView) findViewById(R.id.detalle_noticia_subtitle);
		subtitle.setText(noticia.getSubTitle());
		
		//Setting Contenido html
		final WebView contenido = (WebView) findViewById(R.id.noticia_contenido);
		contenido.setFocusableInTouchMode(false);
		contenido.setBackgroundColor(getResources().getColor(R.color.detalle_noticia_background));
		// The body is loaded first, and the saved zoom is applied to the same WebView right after.
		setContenidoToWebView(contenido);
		
		try {
			// setTextZoom exists only from API 14; the saved zoom defaults to 100 percent, and a
			// failure is only logged so the buttons and banner below are still set up.
			if (Build.VERSION.SDK_INT >= 14) contenido.getSettings().setTextZoom(sp.getInt("noticiaTextZoom", 100));
		} catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}
		
		// More text
		RobotoButton moreSize = (RobotoButton) findViewById(R.id.noticia_more_letter);
		// contenido is final so these listeners can capture it.
		moreSize.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					increaseTextSize(contenido);
			}
			
		});
		
		
		RobotoButton lessSize = (RobotoButton) findViewById(R.id.noticia_minus_letter);
		lessSize.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					decreaseTextSize(contenido);
					
			}
		});
		
		ImageButton share = (ImageButton) findViewById(R.id.detalle_noticia_share);		
		share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CalnoNiaConfig.getInstance().setPostOnFacebook(true);
				// The menu is built from this activity, the tapped button, the content layout and
				// the item; the reference is not kept.
				CalnoNiaMenu menu = new CalnoNiaMenu(DetalleNoticiaActivity.this, v, findViewById(R.id.content_layout), noticia, this);
			}
			
		});
		
		//Setting Banner
		LinearLayout banner = (LinearLayout) findViewById(R.id.banner_layout);
		banner.addView(CalnoNiaConfig.getInstance().getBanner(DetalleNoticiaActivity.this,
				"YOUR_AD_UNIT_PATH/detallenoticia", null));
		
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void increaseTextSize(WebView view) {
		
		// Below API 14 each tap moves one of the five TextSize levels up, LARGEST stays as it is,
		// and nothing is saved to preferences.
		if (Build.VERSION.SDK_INT < 14) {
			if (view.getSettings().getTextSize().equals(TextSize.SMALLEST)) {
				view.getSettings().setTextSize(TextSize.SMALLER);
			} else if (view.getSettings().getTextSize().equals(TextSize.SMALLER)) {
				view.getSettings().setTextSize(TextSize.NORMAL);
			} else if (view.getSettings().getTextSize().equals(TextSize.NORMAL)) {
				view.getSettings().setTextSize(TextSize.LARGER);
			} else if (view.getSettings().getTextSize().equals(TextSize.LARGER)) {
				view.getSettings().setTextSize(TextSize.LARGEST);
			}
		} else {
			// Zoom grows by 10 percent, truncated to int: from 100 the steps are 110, 121, 133,
			// 146, 160, 176, 193, and the next value 212 fails the under-210 check, so 193 is the
			// ceiling from the default.
			Double zoom = view.getSettings().getTextZoom()*1.1;
			LogBZ.getInstance();
			LogBZ.d("TEXT ZOOM - " + zoom.intValue());
			if (zoom.intValue() < 210) {
				view.getSettings().setTextZoom(zoom.intValue());
				edit.putInt("noticiaTextZoom", zoom.intValue());
				edit.commit();
			}
		}
		// The body is reloaded after every tap, even when the zoom was not changed.
		setContenidoToWebView(view);
	}
	
	@SuppressLint("NewApi")
	private void decreaseTextSize(WebView view) {
			
		// Mirror of increaseTextSize: one level down per tap, SMALLEST stays as it is.
		if (Build.VERSION.SDK_INT < 14) {
			if (view.getSettings().getTextSize().equals(TextSize.SMALLER)) {
				view.getSettings().setTextSize(TextSize.SMALLEST);
			} else if (view.getSettings().getTextSize().equals(TextSize.NORMAL)) {
				view.getSettings().setTextSize(TextSize.SMALLER);
			} else if (view.getSettings().getTextSize().equals(TextSize.LARGER)) {
				view.getSettings().setTextSize(TextSize.NORMAL);
			} else if (view.getSettings().getTextSize().equals(TextSize.LARGEST)) {
				view.getSettings().setTextSize(TextSize.LARGER);
			}
		} else {
			// Shrinks by 10 percent, truncated: 100 gives 90, 81, 72, then 64 fails the over-70
			// check. Because of truncation the two buttons do not undo each other: 90 grows back
			// to 99, not 100.
			Double zoom = view.getSettings().getTextZoom()*0.9;
			if (zoom.intValue() > 70) {
				view.getSettings().setTextZoom(zoom.intValue());
				edit.putInt("noticiaTextZoom", zoom.intValue());
				edit.commit();
			}
		}
		setContenidoToWebView(view);
	}
	
	private void setContenidoToWebView(WebView view) {
		// Content containing "</" is treated as an HTML fragment and wrapped in a page whose CSS
		// scales images down to the view width. Other non-null content is loaded as is, and null
		// content hides the WebView.
		if (noticia.getContenido() != null && noticia.getContenido().contains("</")) {
			try {
				// The text is encoded with the platform default charset and the bytes are decoded
				// again as UTF-8.
				String news = new String(noticia.getContenido().getBytes(), "UTF-8");
				
				String html = "<html>\n" +
				"<head><style type=\"text/css\">img { max-width: 100%; width: auto; height: auto; }\n"+
			    "  div.transbg {background-color:#F6F6F6; opacity:0.6;}\n"+
			    "</style></head><body>"+news+"</body>\n</html>";
			    
				view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			} catch (UnsupportedEncodingException e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}
		} else if (noticia.getContenido() != null) {
			try {
				String news = new String(noticia.getContenido().getBytes(), "UTF-8");
				view.loadDataWithBaseURL(null, news, "text/html", "UTF-8", null);
			} catch (UnsupportedEncodingException e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
			}
		} else {
			view.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The back navbar is rebuilt on every resume.
		CalnoNiaConfig.getInstance().configBackNavbar(DetalleNoticiaActivity.this, findViewById(R.id.content_layout));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal pairs with the add in onCreate.
		CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
	}
}
