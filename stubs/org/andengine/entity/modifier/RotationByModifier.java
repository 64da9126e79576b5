// Stand-in for AndEngine's RotationByModifier (not the real library): turns by an angle over time.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationByModifier extends DurationEntityModifier {
    private final float mRotation;

    public RotationByModifier(float pDuration, float pRotation) {
        super(pDuration, null, null);
        mRotation = pRotation;
    }

    @Override
    protected void onManagedUpdate(float pSecondsUsed, IEntity pItem) {
        if (mDuration > 0) pItem.setRotation(pItem.getRotation() + mRotation * pSecondsUsed / mDuration);
    }
}
