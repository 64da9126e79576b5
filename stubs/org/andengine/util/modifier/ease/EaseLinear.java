// Stand-in for AndEngine's EaseLinear (not the real library): the real formula.
package org.andengine.util.modifier.ease;

public class EaseLinear implements IEaseFunction {
    private static final EaseLinear INSTANCE = new EaseLinear();

    public static EaseLinear getInstance() { return INSTANCE; }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        // Unlike AndEngine, duration <= 0 gives 1.
        return pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
    }
}
