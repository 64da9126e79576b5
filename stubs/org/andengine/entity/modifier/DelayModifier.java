// Stand-in for AndEngine's DelayModifier (not the real library): waits, then calls its listener.
package org.andengine.entity.modifier;

public class DelayModifier extends DurationEntityModifier {
    public DelayModifier(float pDuration) {
        this(pDuration, null);
    }

    public DelayModifier(float pDuration, IEntityModifierListener pListener) {
        super(pDuration, pListener, null);
    }
}
