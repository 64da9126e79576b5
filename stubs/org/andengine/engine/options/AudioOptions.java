// Stand-in for AndEngine's AudioOptions (not the real library): accepted and ignored; the managers always exist.
package org.andengine.engine.options;

public class AudioOptions {
    public AudioOptions setNeedsMusic(boolean pNeedsMusic) { return this; }
    public AudioOptions setNeedsSound(boolean pNeedsSound) { return this; }
}
