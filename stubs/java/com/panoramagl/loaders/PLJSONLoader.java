// Stand-in for PanoramaGL Android (com.panoramagl): a plain renderer that shows a panorama's
// front image instead of drawing it with OpenGL. Called members only.
package com.panoramagl.loaders;

/** A panorama described by a JSON file; the plain renderer does not read it. */
public class PLJSONLoader implements PLILoader {

	private final String url;

	public PLJSONLoader(String url) {
		this.url = url;
	}
}
