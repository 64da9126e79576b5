// Stand-in for AndEngine's RenderOptions (not the real library): nothing is rendered.
package org.andengine.engine.options;

public class RenderOptions {
    public RenderOptions setDithering(boolean pDithering) { return this; }
}
