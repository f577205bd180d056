// Stand-in for PanoramaGL Android (com.panoramagl): a plain renderer that shows a panorama's
// front image instead of drawing it with OpenGL. Called members only.
package com.panoramagl;

import com.panoramagl.hotspots.PLIHotspot;
import com.panoramagl.ios.structs.CGPoint;
import com.panoramagl.loaders.PLILoader;
import com.panoramagl.structs.PLPosition;
import com.panoramagl.transitions.PLITransition;

/** Events of the view; every one does nothing unless overridden. */
public abstract class PLViewListener {

	public void onDidStopTransition(PLIView view, PLITransition transition, int progressPercentage) {
	}

	public void onDidBeginTransition(PLIView view, PLITransition transition) {
	}

	public void onDidBeginLoader(PLIView view, PLILoader loader) {
	}

	public void onDidEndTransition(PLIView view, PLITransition transition) {
	}

	public void onDidCompleteLoader(PLIView view, PLILoader loader) {
	}

	public void onDidErrorLoader(PLIView view, PLILoader loader, String error) {
	}

	public void onDidClickHotspot(PLIView view, PLIHotspot hotspot, CGPoint screenPoint, PLPosition scene3DPoint) {
	}
}
