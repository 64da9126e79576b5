// Stand-in for AndEngine's ColorModifier (not the real library): blends the colour over time.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.adt.color.Color;

public class ColorModifier extends DurationEntityModifier {
    private final float mFromR, mFromG, mFromB, mToR, mToG, mToB;

    public ColorModifier(float pDuration, Color pFrom, Color pTo) {
        super(pDuration, null, null);
        mFromR = pFrom.getRed();
        mFromG = pFrom.getGreen();
        mFromB = pFrom.getBlue();
        mToR = pTo.getRed();
        mToG = pTo.getGreen();
        mToB = pTo.getBlue();
    }

    @Override
    protected void onSetValue(IEntity pItem, float p) {
        pItem.setColor(lerp(mFromR, mToR, p), lerp(mFromG, mToG, p), lerp(mFromB, mToB, p));
    }
}
