// Stand-in for AndEngine's LoopEntityModifier (not the real library): repeats its modifier
// a number of times (forever without a count), resetting it after each round.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class LoopEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
    private final IEntityModifier mModifier;
    private final int mLoopCount;
    private int mLoop;
    private boolean mStarted;

    public LoopEntityModifier(IEntityModifier pModifier) {
        this(pModifier, -1, null);
    }

    public LoopEntityModifier(IEntityModifier pModifier, int pLoopCount) {
        this(pModifier, pLoopCount, null);
    }

    public LoopEntityModifier(IEntityModifier pModifier, int pLoopCount, IEntityModifierListener pListener) {
        super(pListener);
        mModifier = pModifier;
        mLoopCount = pLoopCount;
    }

    @Override
    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) return 0;
        if (!mStarted) {
            mStarted = true;
            onModifierStarted(pItem);
        }
        float left = pSecondsElapsed;
        while (!mFinished) {
            float used = mModifier.onUpdate(left, pItem);
            left -= used;
            if (!mModifier.isFinished()) break;
            if (mLoopCount >= 0 && ++mLoop >= mLoopCount) {
                onModifierFinished(pItem);
            } else {
                mModifier.reset();
                if (left <= 0 || used <= 0) break;
            }
        }
        return pSecondsElapsed - left;
    }

    @Override
    public void reset() {
        mFinished = false;
        mStarted = false;
        mLoop = 0;
        mModifier.reset();
    }
}
