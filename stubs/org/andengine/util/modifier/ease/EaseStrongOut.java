// Stand-in for AndEngine's EaseStrongOut (not the real library): the real formula.
package org.andengine.util.modifier.ease;

public class EaseStrongOut implements IEaseFunction {
    private static final EaseStrongOut INSTANCE = new EaseStrongOut();

    public static EaseStrongOut getInstance() { return INSTANCE; }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        // Unlike AndEngine, duration <= 0 gives 1.
        float t = pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
        return 1 + (t - 1) * (t - 1) * (t - 1) * (t - 1) * (t - 1);
    }
}
