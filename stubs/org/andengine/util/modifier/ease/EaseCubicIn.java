// Stand-in for AndEngine's EaseCubicIn (not the real library): the real formula.
package org.andengine.util.modifier.ease;

public class EaseCubicIn implements IEaseFunction {
    private static final EaseCubicIn INSTANCE = new EaseCubicIn();

    public static EaseCubicIn getInstance() { return INSTANCE; }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        // Unlike AndEngine, duration <= 0 gives 1.
        float t = pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
        return t * t * t;
    }
}
