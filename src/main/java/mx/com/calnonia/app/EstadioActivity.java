/*
 * Shows a 360° panorama inside the PanoramaGL view, wrapped in the app's navbar, a bottom ad
 * banner and a share menu. onCreate reads the "estadio" intent extra and registers a view
 * listener. onContentViewCreated then builds the surrounding layout and calls loadPanorama(0),
 * which reads the same extra again to choose the six cube-face images. onActivityResult passes
 * results to the Facebook session and UI helper, and reconnects the plus client.
 */
package mx.com.calnonia.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bzutils.BZUtils;
import com.bzutils.LogBZ;
import com.facebook.Session;
import com.facebook.widget.FacebookDialog;
import com.panoramagl.PLCubicPanorama;
import com.panoramagl.PLIPanorama;
import com.panoramagl.PLIView;
import com.panoramagl.PLImage;
import com.panoramagl.PLSpherical2Panorama;
import com.panoramagl.PLView;
import com.panoramagl.PLViewListener;
import com.panoramagl.enumerations.PLCubeFaceOrientation;
import com.panoramagl.hotspots.PLIHotspot;
import com.panoramagl.ios.structs.CGPoint;
import com.panoramagl.loaders.PLILoader;
import com.panoramagl.loaders.PLJSONLoader;
import com.panoramagl.structs.PLPosition;
import com.panoramagl.transitions.PLITransition;
import com.panoramagl.transitions.PLTransitionBlend;
import com.panoramagl.utils.PLUtils;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.model.Noticia;
import mx.com.calnonia.app.shareMenu.CalnoNiaMenu;

public class EstadioActivity extends PLView {
	
	/**
	 * Holds the "estadio" extra, which loadPanorama compares against EstadioMainActivity.ESTADIO
	 * and VESTIDORES.
	 */
	private int estadio;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults to ESTADIO when the extra is missing. loadPanorama reads the extra again and
		// overwrites this field.
		this.estadio = getIntent().getIntExtra("estadio", EstadioMainActivity.ESTADIO);
		// Every callback of this listener is empty, so loader progress, loader errors, transitions
		// and hotspot clicks do nothing in this activity.
		this.setListener(new PLViewListener() {
			
			@Override
			public void onDidStopTransition(PLIView view,
					PLITransition transition, int progressPercentage) {
				
			}
			
			@Override
			public void onDidBeginTransition(PLIView view,
					PLITransition transition) {
				
			}
			
			@Override
			public void onDidBeginLoader(PLIView view,
					PLILoader loader) {
				
			}
			
			@Override
			public void onDidEndTransition(PLIView view,
					PLITransition transition) {
				
			}
			
			@Override
			public void onDidCompleteLoader(PLIView view,
					PLILoader loader) {
				
			}
			
			@Override
			public void onDidErrorLoader(PLIView view,
					PLILoader loader, String error) {
				
			}
			
			@Override
			public void onDidClickHotspot(PLIView view,
					PLIHotspot hotspot, CGPoint screenPoint,
					PLPosition scene3DPoint) {
				
				
			}
		});
		
	}

	@Override
	protected View onContentViewCreated(View contentView) {

		// PLView passes its GL content view here. It goes in at index 0 so the navbar and banner,
		// added after it, are drawn over it.
		ViewGroup mainView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_main, null);
		mainView.addView(contentView, 0);
		LinearLayout navbar = (LinearLayout) getLayoutInflater().inflate(R.layout.navbar_layout, null);
		// The navbar spans the screen width reported by BZUtils, and its height is the
		// navbar_height dimension in pixels, truncated to int.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				BZUtils.getScreenWidht(this),
				(int)getResources().getDimension(R.dimen.navbar_height));
		navbar.setLayoutParams(params);
		mainView.addView(navbar);
		
		// The click listener given to configBackNavbar opens the share menu, building a fresh
		// Noticia from the 360 share image, text and link on each click.
		CalnoNiaConfig.getInstance().configBackNavbar(this, navbar, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Noticia n = new Noticia();
				n.setImage(getString(R.string.share_360_image));
				n.setTitulo(getString(R.string.share_360_description));
				n.setSubTitle("");
				n.setEnlaceUrl(getString(R.string.share_360_link));
				// Sets the Facebook-posting flag on the shared CalnoNiaConfig singleton before the
				// menu is constructed.
				CalnoNiaConfig.getInstance().setPostOnFacebook(true);
				// Inside this anonymous class, this is the OnClickListener itself; the activity is
				// passed separately as EstadioActivity.this.
				new CalnoNiaMenu(EstadioActivity.this, v, navbar, n, this);
			}
		});
		
		// The banner gets full screen width and content height, with an ALIGN_PARENT_BOTTOM rule
		// that only takes effect when its parent is a RelativeLayout.
		LinearLayout bannerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.banner_publicidad, null);
		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
				BZUtils.getScreenWidht(EstadioActivity.this),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerLayout.setLayoutParams(bannerParams);
		bannerLayout.addView(CalnoNiaConfig.getInstance().getBanner(EstadioActivity.this, "/5644/es.partners.app.android.club-america/360", ""));
		
		mainView.addView(bannerLayout);

		// Index 0 selects the cube branch of loadPanorama, where the faces depend on the "estadio"
		// extra and not on this index.
		int mDefaultPanoramaID = 0;
		loadPanorama(mDefaultPanoramaID);
		
		return super.onContentViewCreated(mainView);
	}

	/**
	 * Index 0 builds a cube from the "estadio" extra and index 1 builds a spherical panorama. Any
	 * other index leaves the current panorama in place. Any Throwable is printed and swallowed, and
	 * the view unlocked.
	 */
	private void loadPanorama(int i) {
		try {

			Context currentContext = this.getApplicationContext();
			PLIPanorama currentPanorama = null;

			// Keeps the view locked while the panorama is swapped; both the normal path and the
			// catch unlock it afterwards.
			setLocked(true);

			PLSpherical2Panorama sphericalPanorama2;
			PLCubicPanorama cubicPanorama;

			switch (i) {
			case 0:

				// Read again from the extras bundle. A null bundle throws, and the catch then
				// unlocks the view. A bundle without the key gives 0, which matches neither area
				// and leaves the cube faces empty. Example: an extra of 2 (VESTIDORES) loads the
				// vestidor_* images on all six faces.
				estadio = getIntent().getExtras().getInt("estadio");

				cubicPanorama = new PLCubicPanorama();

				// Any value but ESTADIO or VESTIDORES leaves all six cube faces without images.
				if(estadio == EstadioMainActivity.ESTADIO){ // estadio
					
					cubicPanorama.setImage(new PLImage(PLUtils.getBitmap(
							currentContext, R.raw.cancha_f), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationFront);
					cubicPanorama.setImage(new PLImage(PLUtils.getBitmap(
							currentContext, R.raw.cancha_b), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationBack);
					cubicPanorama.setImage(new PLImage(PLUtils.getBitmap(
							currentContext, R.raw.cancha_l), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationLeft);
					cubicPanorama.setImage(new PLImage(PLUtils.getBitmap(
							currentContext, R.raw.cancha_r), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationRight);
					cubicPanorama.setImage(new PLImage(PLUtils.getBitmap(
							currentContext, R.raw.cancha_u), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationUp);
					cubicPanorama.setImage(new PLImage(PLUtils.getBitmap(
							currentContext, R.raw.cancha_d), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationDown);
					
					
				}
				else if(estadio == EstadioMainActivity.VESTIDORES){ // vestidores
					
					cubicPanorama.setImage(new PLImage(PLUtils.getBitmap(
							currentContext, R.raw.vestidor_f), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationFront);
					cubicPanorama.setImage(new PLImage(PLUtils.getBitmap(
							currentContext, R.raw.vestidor_b), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationBack);
					cubicPanorama.setImage(new PLImage(PLUtils.getBitmap(
							currentContext, R.raw.vestidor_l), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationLeft);
					cubicPanorama.setImage(new PLImage(PLUtils.getBitmap(
							currentContext, R.raw.vestidor_r), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationRight);
					cubicPanorama.setImage(new PLImage(PLUtils.getBitmap(
							currentContext, R.raw.vestidor_u), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationUp);
					cubicPanorama.setImage(new PLImage(PLUtils.getBitmap(
							currentContext, R.raw.vestidor_d), false),
							PLCubeFaceOrientation.PLCubeFaceOrientationDown);
					
				}				
				
				currentPanorama = cubicPanorama;
				break;
			// Index 1 loads the single spherical_pano image and ignores the "estadio" extra.
			case 1:
				sphericalPanorama2 = new PLSpherical2Panorama();
				sphericalPanorama2
						.setImage(new PLImage(PLUtils.getBitmap(currentContext,
								R.raw.spherical_pano), false));
				currentPanorama = sphericalPanorama2;
				break;
			}

			// The panorama stays null only when the index matches no case; reset and setPanorama
			// are then skipped and the current panorama remains.
			if (currentPanorama != null) {
				// Camera direction and zoom are set on the new panorama before reset() and
				// setPanorama install it.
				currentPanorama.getCamera().lookAt(0.0f, 170.0f);
				currentPanorama.getCamera().setZoomLevel(2, false);
				reset();
				setPanorama(currentPanorama);
			}

			setLocked(false);

		} catch (Throwable exception) {
			exception.printStackTrace();
			setLocked(false);
		}
	}

	/**
	 * Picks one of four raw JSON descriptors for indexes 0 to 3 and loads it with a blend
	 * transition; any other index loads nothing. Failures appear as a short toast with the
	 * exception text.
	 */
	private void loadPanoramaFromJSON(int i) {
		try {
			PLILoader loader = null;
			switch (i) {
			case 0:
				loader = new PLJSONLoader("res://raw/json_cubic");
				break;
			case 1:
				loader = new PLJSONLoader("res://raw/json_spherical2");
				break;
			case 2:
				loader = new PLJSONLoader("res://raw/json_spherical");
				break;
			case 3:
				loader = new PLJSONLoader("res://raw/json_cylindrical");
				break;
			}
			if (loader != null)
				load(loader, true, new PLTransitionBlend(2.0f));
		} catch (Throwable exception) {
			Toast.makeText(this.getApplicationContext(),
					"Error: " + exception, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with request code 2 go only to the superclass. Every other code goes first to
		// the active Facebook session and then to the UI helper.
		if (requestCode != 2) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			CalnoNiaConfig.getInstance().getUiHelper().onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			    @Override
			    public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			        if (error != null) {
			        	LogBZ.getInstance().printStackTrace(error);
			        }
			    }

			    @Override
			    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			    	LogBZ.getInstance().d("FACEBOOK CON COMPLETE");
			    }
			});
			// With request code 9000 and RESULT_OK, the stored connection result is cleared before
			// the plus client connects again.
			if (requestCode == 9000 && resultCode == RESULT_OK) {
				CalnoNiaConfig.getInstance().mConnectionResult = null;
				CalnoNiaConfig.getInstance().getPlusClient().connect();
			}
		}
	}
}
