// Stand-in for PanoramaGL Android (com.panoramagl): a plain renderer that shows a panorama's
// front image instead of drawing it with OpenGL. Called members only.
package com.panoramagl;

import android.graphics.Bitmap;

public class PLImage implements PLIImage {

	private final Bitmap bitmap;

	public PLImage(Bitmap bitmap, boolean copy) {
		this.bitmap = copy ? bitmap.copy(bitmap.getConfig(), false) : bitmap;
	}

	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}
}
