// Stand-in for AndEngine's MathUtils (not the real library).
package org.andengine.util.math;

public class MathUtils {
    public static float degToRad(float pDegree) {
        return (float) Math.toRadians(pDegree);
    }
}
