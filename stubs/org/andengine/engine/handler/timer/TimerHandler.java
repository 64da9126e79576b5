// Stand-in for AndEngine's TimerHandler (not the real library): counts seconds and calls back.
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

/**
 * A zero or negative period gives one callback per update in this stub, while AndEngine's
 * auto-reset loop has no such break.
 */
public class TimerHandler implements IUpdateHandler {
    private float mTimerSeconds, mElapsed;
    private boolean mTriggered;
    private final boolean mAutoReset;
    private final ITimerCallback mCallback;

    public TimerHandler(float pTimerSeconds, ITimerCallback pCallback) {
        this(pTimerSeconds, false, pCallback);
    }

    public TimerHandler(float pTimerSeconds, boolean pAutoReset, ITimerCallback pCallback) {
        mTimerSeconds = pTimerSeconds;
        mAutoReset = pAutoReset;
        mCallback = pCallback;
    }

    public void setTimerSeconds(float pTimerSeconds) { mTimerSeconds = pTimerSeconds; }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (mAutoReset) {
            mElapsed += pSecondsElapsed;
            while (mElapsed >= mTimerSeconds) {
                mElapsed -= mTimerSeconds;
                mCallback.onTimePassed(this);
                if (mTimerSeconds <= 0) break;
            }
        } else if (!mTriggered) {
            mElapsed += pSecondsElapsed;
            if (mElapsed >= mTimerSeconds) {
                mTriggered = true;
                mCallback.onTimePassed(this);
            }
        }
    }

    @Override
    public void reset() {
        mTriggered = false;
        mElapsed = 0;
    }
}
