// Stand-in for AndEngine's DurationEntityModifier (not the real library): runs for a duration,
// sets the eased value each step and calls its listener on start and finish.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class DurationEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
    protected final float mDuration;
    protected float mSecondsElapsed;
    private boolean mStarted;
    private final IEaseFunction mEase;

    protected DurationEntityModifier(float pDuration, IEntityModifierListener pListener, IEaseFunction pEase) {
        super(pListener);
        mDuration = pDuration;
        mEase = pEase == null ? EaseLinear.getInstance() : pEase;
    }

    @Override
    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) return 0;
        if (!mStarted) {
            mStarted = true;
            onSetValue(pItem, 0);
            onModifierStarted(pItem);
        }
        float used = Math.max(0, Math.min(pSecondsElapsed, mDuration - mSecondsElapsed));
        mSecondsElapsed += used;
        onManagedUpdate(used, pItem);
        if (mSecondsElapsed >= mDuration) {
            mSecondsElapsed = mDuration;
            onModifierFinished(pItem);
        }
        return used;
    }

    protected void onManagedUpdate(float pSecondsUsed, IEntity pItem) {
        onSetValue(pItem, mEase.getPercentage(mSecondsElapsed, mDuration));
    }

    protected void onSetValue(IEntity pItem, float pPercentage) {}

    protected static float lerp(float pFrom, float pTo, float pPercentage) {
        return pFrom + (pTo - pFrom) * pPercentage;
    }

    @Override
    public void reset() {
        mFinished = false;
        mStarted = false;
        mSecondsElapsed = 0;
    }
}
