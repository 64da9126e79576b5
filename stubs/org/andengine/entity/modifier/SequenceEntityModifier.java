// Stand-in for AndEngine's SequenceEntityModifier (not the real library): runs its modifiers one after another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class SequenceEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
    private final IEntityModifier[] mModifiers;
    private int mIndex;
    private boolean mStarted;

    public SequenceEntityModifier(IEntityModifier... pModifiers) {
        this(null, pModifiers);
    }

    public SequenceEntityModifier(IEntityModifierListener pListener, IEntityModifier... pModifiers) {
        super(pListener);
        // An empty list is accepted here and fails only at the first update, while AndEngine's
        // SequenceModifier rejects it when it is built.
        mModifiers = pModifiers;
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
            IEntityModifier m = mModifiers[mIndex];
            left -= m.onUpdate(left, pItem);
            if (!m.isFinished()) break;
            if (++mIndex >= mModifiers.length) onModifierFinished(pItem);
            else if (left <= 0) break;
        }
        return pSecondsElapsed - left;
    }

    @Override
    public void reset() {
        mFinished = false;
        mStarted = false;
        mIndex = 0;
        for (IEntityModifier m : mModifiers) m.reset();
    }
}
