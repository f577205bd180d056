// Stand-in for PanoramaGL Android (com.panoramagl): a plain renderer that shows a panorama's
// front image instead of drawing it with OpenGL. Called members only.
package com.panoramagl;

/** Keeps where the camera looks and its zoom level. */
public class PLCamera implements PLICamera {

	private float pitch, yaw;
	private int zoomLevel;

	@Override
	public boolean lookAt(float pitch, float yaw) {
		this.pitch = pitch;
		this.yaw = yaw;
		return true;
	}

	@Override
	public boolean setZoomLevel(int zoomLevel, boolean animated) {
		this.zoomLevel = zoomLevel;
		return true;
	}
}
