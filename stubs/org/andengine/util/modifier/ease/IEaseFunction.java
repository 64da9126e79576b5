// Stand-in for AndEngine's IEaseFunction (not the real library).
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
    float getPercentage(float pSecondsElapsed, float pDuration);
}
