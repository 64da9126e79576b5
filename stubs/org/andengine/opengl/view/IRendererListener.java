// Stand-in for AndEngine's IRendererListener (not the real library): told when the surface view is first laid out and resized.
package org.andengine.opengl.view;

import org.andengine.opengl.util.GLState;

public interface IRendererListener {
    void onSurfaceCreated(GLState pGLState);
    void onSurfaceChanged(GLState pGLState, int pWidth, int pHeight);
}
