// Stand-in for AndEngine's TouchOptions (not the real library): accepted; RenderSurfaceView always passes every pointer.
package org.andengine.engine.options;

public class TouchOptions {
    public TouchOptions setNeedsMultiTouch(boolean pNeedsMultiTouch) { return this; }
}
