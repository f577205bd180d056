// Stand-in for PanoramaGL Android (com.panoramagl): a plain renderer that shows a panorama's
// front image instead of drawing it with OpenGL. Called members only.
package com.panoramagl;

import com.panoramagl.enumerations.PLCubeFaceOrientation;

/** Six faces, one image each. */
public class PLCubicPanorama extends PLPanoramaBase {

	private final PLIImage[] faces = new PLIImage[PLCubeFaceOrientation.values().length];

	public boolean setImage(PLIImage image, PLCubeFaceOrientation face) {
		if (image == null || face == null)
			return false;
		faces[face.ordinal()] = image;
		return true;
	}

	@Override
	public PLIImage getPreviewImage() {
		return faces[PLCubeFaceOrientation.PLCubeFaceOrientationFront.ordinal()];
	}
}
