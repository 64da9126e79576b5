// Stand-in for AndEngine's FPSLogger (not the real library): an update handler that logs nothing.
package org.andengine.entity.util;

import org.andengine.engine.handler.IUpdateHandler;

public class FPSLogger implements IUpdateHandler {
    @Override
    public void onUpdate(float pSecondsElapsed) {}

    @Override
    public void reset() {}
}
