// Stand-in for AndEngine's MoveXModifier (not the real library): moves x over time.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveXModifier extends DurationEntityModifier {
    private final float mFrom, mTo;

    public MoveXModifier(float pDuration, float pFrom, float pTo, IEntityModifierListener pListener) {
        this(pDuration, pFrom, pTo, pListener, null);
    }

    public MoveXModifier(float pDuration, float pFrom, float pTo, IEaseFunction pEase) {
        this(pDuration, pFrom, pTo, null, pEase);
    }

    public MoveXModifier(float pDuration, float pFrom, float pTo, IEntityModifierListener pListener, IEaseFunction pEase) {
        super(pDuration, pListener, pEase);
        mFrom = pFrom;
        mTo = pTo;
    }

    @Override
    protected void onSetValue(IEntity pItem, float p) {
        pItem.setX(lerp(mFrom, mTo, p));
    }
}
