// Stand-in for PanoramaGL Android (com.panoramagl): a plain renderer that shows a panorama's
// front image instead of drawing it with OpenGL. Called members only.
package com.panoramagl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.panoramagl.loaders.PLILoader;
import com.panoramagl.transitions.PLITransition;

/**
 * The panorama screen. onCreate builds the renderer's view, hands it to onContentViewCreated
 * and shows what that returns.
 */
public class PLView extends Activity implements PLIView {

	private ImageView renderer;
	private PLIPanorama panorama;
	private PLViewListener listener;
	private boolean locked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		renderer = new ImageView(this);
		renderer.setScaleType(ImageView.ScaleType.CENTER_CROP);
		renderer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(onContentViewCreated(renderer));
	}

	protected View onContentViewCreated(View contentView) {
		return contentView;
	}

	public void setListener(PLViewListener listener) {
		this.listener = listener;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean reset() {
		return true;
	}

	/** Keeps the panorama and shows its front image. */
	public void setPanorama(PLIPanorama panorama) {
		this.panorama = panorama;
		if (renderer != null && panorama != null && panorama.getPreviewImage() != null)
			renderer.setImageBitmap(panorama.getPreviewImage().getBitmap());
	}

	/** The plain renderer reads no panorama descriptions: the loader always reports an error. */
	public void load(PLILoader loader, boolean showProgressBar, PLITransition transition) {
		if (listener != null) {
			listener.onDidBeginLoader(this, loader);
			listener.onDidErrorLoader(this, loader, "Loaders are not supported by this renderer");
		}
	}
}
