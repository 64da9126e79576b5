// Stand-in for AndEngine's IUpdateHandler (not the real library).
package org.andengine.engine.handler;

public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);

    void reset();
}
