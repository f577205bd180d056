/*
 * Shows one gallery page: a zoomable PhotoView loaded from either an image URL or a drawable
 * resource id, plus an "n / total" position indicator, and switches the host window between normal
 * and fullscreen by orientation. State lives only in fields set by the two newInstance overloads,
 * with no arguments bundle; onSaveInstanceState writes them out and onCreateView restores each
 * field that is still unset. The host must be a GaleriaActivity, since its window, ad visibility
 * and navbar methods are called directly.
 */
package mx.com.calnonia.app.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import mx.com.calnonia.app.GaleriaActivity;
import mx.com.calnonia.app.R;
import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.utils.RobotoTextView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

public class GaleriaFragment extends Fragment {

	private static final String KEY_CONTENT = "TestFragment:Content";
	
	/**
	 * Zero-based page index; the indicator shows it plus one.
	 */
	private int mContent; 
	private Activity activity;
	private Integer resource;
	private String image;
	private int totalCount;

	
	/**
	 * URL variant; resource stays null.
	 */
	public static GaleriaFragment newInstance(Activity activity, int content, String img, int totalCount) {
		GaleriaFragment fragment = new GaleriaFragment();
		fragment.activity = activity;
		fragment.mContent = content;
		fragment.image = img;
		fragment.totalCount = totalCount;
		
		return fragment;
	}
	
	/**
	 * Resource-id variant; image stays null.
	 */
	public static GaleriaFragment newInstance(Activity activity, int content, Integer img, int totalCount) {
		GaleriaFragment fragment = new GaleriaFragment();
		fragment.activity = activity;
		fragment.mContent = content;
		fragment.resource = img;
		fragment.totalCount = totalCount;
		
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.galeria_fragment_layout, null);
		PhotoView photoView = (PhotoView) mainView.findViewById(R.id.photoviewimage);
		
		// Each field is restored only while still at its unset value; a real index of 0 also takes
		// that path and reads back the same saved 0.
		if(image == null && savedInstanceState != null)
			image = savedInstanceState.getString("image");
		
		if((resource == null || resource == 0) && savedInstanceState != null)
			resource = savedInstanceState.getInt("resource");
		
		if(mContent == 0 && savedInstanceState != null)
			mContent = savedInstanceState.getInt(KEY_CONTENT);
		
		if(totalCount == 0 && savedInstanceState != null)
			totalCount = savedInstanceState.getInt("totalCount");
		
		// A non-empty URL wins, and a null or empty one falls back to resource, when there is one.
		if(image != null && !image.equalsIgnoreCase(""))
			ImageLoader.getInstance().displayImage(image, photoView, CalnoNiaConfig.getInstance().getImageOptions(R.drawable.youtube_placeholder));
		else if(resource != null)
			photoView.setImageResource(resource);
		
		
		RobotoTextView indicator = (RobotoTextView)  mainView.findViewById(R.id.gallery_indicator);
		// mContent 2 with totalCount 5 gives "3 / 5".
		indicator.setText((mContent + 1) + " / " + totalCount);
		
		
		// Portrait gives a normal window with the indicator and ads shown; any other orientation
		// goes fullscreen and hides both.
		if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			getGalleryActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getGalleryActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			indicator.setVisibility(View.VISIBLE);
			getGalleryActivity().configPubliVisibility(true);
			
			photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
				
				@Override
				public void onPhotoTap(View view, float x, float y) {
					getGalleryActivity().configNavbarVisibility();
				}
			});
			
			getGalleryActivity().navbarVisible = true;
			getGalleryActivity().configNavbarVisibility();
		}
		else{
			getGalleryActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getGalleryActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			indicator.setVisibility(View.GONE);
			getGalleryActivity().configPubliVisibility(false);
			
			photoView.setOnPhotoTapListener(null);
			getGalleryActivity().navbarVisible = false;
			getGalleryActivity().configNavbarVisibility();
		}
		
		// Set after the orientation branch, so in both orientations this listener replaces the one
		// the branch set, and a tap calls configNavbarVisibility.
		photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
				getGalleryActivity().configNavbarVisibility();
			}
		});
		
		
				
		return mainView;
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, mContent);
        outState.putString("image", image);
        outState.putInt("totalCount", totalCount);
        // resource is saved only when non-null; Bundle.getInt returns 0 for a missing key.
        if(resource != null)
        	outState.putInt("resource", resource);
    }
	
	/**
	 * Returns null when the host is not a GaleriaActivity; callers here use the result without a
	 * check.
	 */
	private GaleriaActivity getGalleryActivity(){
		GaleriaActivity galActivity = null;
		if(getActivity() instanceof GaleriaActivity)
			galActivity = (GaleriaActivity) getActivity();
		return galActivity;
	}
	
}
