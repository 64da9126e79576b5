// Stand-in for AndEngine's ScaleModifier (not the real library): scales over time.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ScaleModifier extends DurationEntityModifier {
    private final float mFromX, mToX, mFromY, mToY;

    public ScaleModifier(float pDuration, float pFrom, float pTo) {
        this(pDuration, pFrom, pTo, null);
    }

    public ScaleModifier(float pDuration, float pFrom, float pTo, IEntityModifierListener pListener) {
        this(pDuration, pFrom, pTo, pFrom, pTo, pListener);
    }

    public ScaleModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY) {
        this(pDuration, pFromX, pToX, pFromY, pToY, null);
    }

    private ScaleModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY, IEntityModifierListener pListener) {
        super(pDuration, pListener, null);
        mFromX = pFromX;
        mToX = pToX;
        mFromY = pFromY;
        mToY = pToY;
    }

    @Override
    protected void onSetValue(IEntity pItem, float p) {
        pItem.setScale(lerp(mFromX, mToX, p), lerp(mFromY, mToY, p));
    }
}
