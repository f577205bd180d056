/*
 * Builds a front-page list in which row 0 is a header and every later row is a Noticia. The header
 * holds a results ViewPager with a sliding indicator image and an image slider with a circle
 * indicator. The news rows alternate between left-image and right-image layouts. Recycled views
 * are not used: every getView call inflates a fresh row and a fresh ViewHolder. The pager adapters
 * and the partido and image lists come from setters. The header sets up results only when partidos
 * is non-null and the slider only when imagenes is non-null. sliderPosition is kept across header
 * re-inflations so the slider reopens on the last page the user selected.
 */
package mx.com.calnonia.app.adapters;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bzutils.BZUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import mx.com.calnonia.app.PortadaActivity;
import mx.com.calnonia.app.R;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.config.DataStore;
import mx.com.calnonia.app.fragmentAdapter.PortadaResultadosFragmentAdapter;
import mx.com.calnonia.app.fragmentAdapter.PortadaSliderFragmentAdapter;
import mx.com.calnonia.app.model.Noticia;
import mx.com.calnonia.app.model.Partido;
import mx.com.calnonia.app.utils.CirclePageIndicator;
import mx.com.calnonia.app.utils.RobotoTextView;

public class PortadaAdapter extends BaseAdapter {

	private ArrayList<Noticia> noticias;
	private ArrayList<Partido> partidos;
	private ArrayList<Noticia> imagenes;
	private PortadaResultadosFragmentAdapter prfAdapter;
	private PortadaSliderFragmentAdapter psfAdapter;
	private LayoutInflater mInflater;
	private int currentPartido = 0;
	private int sliderPosition = 0;
	private RelativeLayout.LayoutParams containerParams;
	private RelativeLayout.LayoutParams imgParams;
	private PortadaActivity activity;

	public PortadaAdapter(PortadaActivity act) {
		activity	= act;
		mInflater	= act.getLayoutInflater();

		// The header container spans the screen width at width/2.24 in height, so 1080 px gives
		// 482 px, pushed down by the slider_top_margin dimension.
		Double imageHeight = BZUtils.getScreenWidht(activity)/2.24;
		this.containerParams = new RelativeLayout.LayoutParams(BZUtils.getScreenWidht(activity), imageHeight.intValue());
		this.containerParams.setMargins(0, (int)act.getResources().getDimension(R.dimen.slider_top_margin),0,0);

		// Same thumbnail size as the plain news list: on a 1080 px screen, 530 × 298.
		int width = (BZUtils.getScreenWidht(activity)/2) - 10;
		imgParams = new RelativeLayout.LayoutParams(width, (int)(width/1.77777778));
	}

	@Override
	public int getCount() {
		// One extra row for the header, so even a null news list yields a count of 1.
		return noticias != null ? noticias.size()+1 : 1;
	}

	@Override
	public Object getItem(int position) {
		// Item positions are shifted by one for the header; the header itself has no item and
		// returns null.
		return noticias != null && position > 0 ? noticias.get(position-1) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {
		ViewPager resultados;
		ImageView resultadosIndicator;
		ViewPager slider;
		RelativeLayout container;
		CirclePageIndicator indicator;
		ImageView noticiaImg;
		ImageButton noticiaIcon;
		RobotoTextView noticiaTitle;
		RobotoTextView noticiaDate;
		RobotoTextView noticiaDesc;
		RobotoTextView footer;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new holder on every call, because convertView is never reused here.
		ViewHolder holder = new ViewHolder();

		View rootView;
		if(position > 0) {
			// Odd positions get the left-image layout and even ones the right-image layout: row 1
			// is left, row 2 right, row 3 left.
			if(position%2 == 1){
				rootView = mInflater.inflate(R.layout.cell_noticia_left_img, null);
				holder.noticiaImg	 = (ImageView) rootView.findViewById(R.id.noticia_img);
				holder.noticiaImg.setLayoutParams(imgParams);
				holder.noticiaIcon   = (ImageButton)rootView.findViewById(R.id.noticia_icon);
				holder.noticiaTitle  = (RobotoTextView) rootView.findViewById(R.id.noticia_title);
				holder.noticiaDate 	 = (RobotoTextView) rootView.findViewById(R.id.noticia_date);
				holder.noticiaDesc 	 = (RobotoTextView) rootView.findViewById(R.id.noticia_subtitle);
			}else{
				rootView = mInflater.inflate(R.layout.cell_noticia_right_img, null);
				holder.noticiaImg 	 = (ImageView) rootView.findViewById(R.id.noticia_img);
				holder.noticiaImg.setLayoutParams(imgParams);
				holder.noticiaIcon   = (ImageButton)rootView.findViewById(R.id.noticia_icon);
				// The right-image layout names its text views with their own ids.
				holder.noticiaTitle  = (RobotoTextView) rootView.findViewById(R.id.noticia_right_title);
				holder.noticiaDate 	 = (RobotoTextView) rootView.findViewById(R.id.noticia_right_date);
				holder.noticiaDesc 	 = (RobotoTextView) rootView.findViewById(R.id.noticia_right_subtitle);
			}
		} else {
			rootView = mInflater.inflate(R.layout.portada_first_cell, null);
			holder.resultados = (ViewPager)rootView.findViewById(R.id.portada_resultados);
			holder.resultadosIndicator = (ImageView)rootView.findViewById(R.id.resultados_indicator);
			holder.slider = (ViewPager)rootView.findViewById(R.id.portada_slider);
			holder.indicator = (CirclePageIndicator)rootView.findViewById(R.id.slider_indicator);
			holder.container = (RelativeLayout) rootView.findViewById(R.id.slider_container);
			holder.container.setLayoutParams(containerParams);
		}

		if(position > 0){

			// Subtract one because row 0 is the header.
			final Noticia noticia = noticias.get(position-1);
			holder.noticiaTitle.setText(noticia.getTitulo());
			holder.noticiaDate.setText(noticia.getFecha());
			// The raw date string is set and then hidden.
			holder.noticiaDate.setVisibility(View.GONE);
			holder.noticiaDesc.setText(noticia.getSubTitle());

			if(noticia.getVideo() != null){
				holder.noticiaIcon.setImageResource(R.drawable.icon_video);
			} else if(noticia.getImagenesGaleria() != null && noticia.getImagenesGaleria().size() > 0){
				holder.noticiaIcon.setImageResource(R.drawable.icon_photo);
			} else {
				// No reset to VISIBLE is needed because the row was just inflated.
				holder.noticiaIcon.setVisibility(View.GONE);
			}

			ImageLoader.getInstance().displayImage(noticia.getThumbnail(),
					holder.noticiaImg,
					CalnoNiaConfig.getInstance().getImageOptions(R.drawable.noticia_placeholder));

		} else {
			// Each header part is set up independently, so either data set can be present without
			// the other.
			if(partidos != null){
				configResultados(holder);
			}
			if(imagenes != null){
				configSlider(holder);
			}
		}

		return rootView;
	}

	private void configResultados(final ViewHolder holder){
		// prfAdapter must be set before the header is bound while partidos is non-null.
		final int totalPages = getPrfAdapter().getCount();
		int screenWidht = BZUtils.getScreenWidht(activity);
		// Integer division over the page count plus two; with a 1080 px screen and 7 pages the
		// step is 1080/9 = 120 px per page.
		final int stepPerGame = screenWidht/(totalPages+2);//adding margins

        //Ajustando el indicador
		final RelativeLayout.LayoutParams indicatorParams =
				new RelativeLayout.LayoutParams(
						activity.getResources().getDimensionPixelSize(R.dimen.slider_indicator_width),
						activity.getResources().getDimensionPixelSize(R.dimen.slider_indicator_height));
		// Only bottom alignment is fixed; the left margin set per page decides where the indicator
		// sits horizontally.
		indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		holder.resultados.setAdapter(getPrfAdapter());
		// The starting page comes from the partido list held in DataStore, not from this adapter's
		// partidos field.
		holder.resultados.setCurrentItem(CalnoNiaConfig.getInstance().getClosestDateFromArray(DataStore.getInstance().getPartidos(), "dd-MM-yyyy HH:mm"));
		// The page listener is attached only afterwards, so this call places the indicator for the
		// starting page.
		configResultadosIndicator(holder, holder.resultados.getCurrentItem(), indicatorParams, stepPerGame, totalPages);
		holder.resultados.setVisibility(View.VISIBLE);
		holder.resultados.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}

			@Override
			public void onPageSelected(int i) {
				// The same params object is changed and set again on each page change.
				configResultadosIndicator(holder, i, indicatorParams, stepPerGame, totalPages);
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}

	/**
	 * Every page except the last is offset by position × step. The last page pins the indicator to
	 * the right edge using the width in its layout params.
	 */
	private void configResultadosIndicator(ViewHolder holder, int position, RelativeLayout.LayoutParams indicatorParams, int stepPerGame, int totalPages) {
		// With 7 pages and a 120 px step, page 3 gets a 360 px left margin, while page 6 (the
		// last) is placed at screen width minus indicator width.
		if(position < (totalPages -1 )){
			indicatorParams.setMargins(position*stepPerGame,0,0,0);
		} else {
			indicatorParams.setMargins(
					BZUtils.getScreenWidht(activity) - indicatorParams.width,
					0,0,0);
		}
		// Setting the params again makes the view use the changed margins.
		holder.resultadosIndicator.setLayoutParams(indicatorParams);
	}

	private void configSlider(ViewHolder holder){
		// psfAdapter must be set before the header is bound while imagenes is non-null.
		holder.slider.setAdapter(getPsfAdapter());
		holder.indicator.setViewPager(holder.slider);
		// Restores the saved page without a scroll animation.
		holder.slider.setCurrentItem(sliderPosition, false);
		holder.indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				// Remembered here so that the next inflated header can jump back to this page.
				sliderPosition = i;
			}
		});
	}

	public PortadaSliderFragmentAdapter getPsfAdapter() {
		return psfAdapter;
	}

	public void setPsfAdapter(PortadaSliderFragmentAdapter psfAdapter) {
		this.psfAdapter = psfAdapter;
	}

	public PortadaResultadosFragmentAdapter getPrfAdapter() {
		return prfAdapter;
	}

	public void setPrfAdapter(PortadaResultadosFragmentAdapter prfAdapter) {
		this.prfAdapter = prfAdapter;
	}

	public ArrayList<Partido> getPartidos() {
		return partidos;
	}

	public void setPartidos(ArrayList<Partido> partidos) {
		this.partidos = partidos;
	}

	public ArrayList<Noticia> getNoticias() {
		return noticias;
	}

	public void setNoticias(ArrayList<Noticia> noticias) {
		this.noticias = noticias;
	}

	public ArrayList<Noticia> getImagenes() {
		return imagenes;
	}

	public void setImagenes(ArrayList<Noticia> imagenes) {
		this.imagenes = imagenes;
	}

	/**
	 * In the shown code currentPartido is only stored and returned.
	 */
	public int getCurrentPartido() {
		return currentPartido;
	}

	public void setCurrentPartido(int currentPartido) {
		this.currentPartido = currentPartido;
	}

}
