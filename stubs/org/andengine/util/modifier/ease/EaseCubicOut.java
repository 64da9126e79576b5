// Stand-in for AndEngine's EaseCubicOut (not the real library): the real formula.
package org.andengine.util.modifier.ease;

public class EaseCubicOut implements IEaseFunction {
    private static final EaseCubicOut INSTANCE = new EaseCubicOut();

    public static EaseCubicOut getInstance() { return INSTANCE; }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        // Unlike AndEngine, duration <= 0 gives 1.
        float t = pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
        return 1 + (t - 1) * (t - 1) * (t - 1);
    }
}
