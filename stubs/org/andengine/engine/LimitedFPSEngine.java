// Stand-in for AndEngine's LimitedFPSEngine (not the real library): the engine ticks at most pFramesPerSecond times a second.
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

public class LimitedFPSEngine extends Engine {
    public LimitedFPSEngine(EngineOptions pEngineOptions, int pFramesPerSecond) {
        super(pEngineOptions);
        mFrameMillis = 1000 / pFramesPerSecond;
    }
}
