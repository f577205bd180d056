// Stand-in for PanoramaGL Android (com.panoramagl): a plain renderer that shows a panorama's
// front image instead of drawing it with OpenGL. Called members only.
package com.panoramagl;

public interface PLIView {
}
