// Stand-in for AndEngine's PathModifier (not the real library): moves along the path's points
// at constant speed over the duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class PathModifier extends DurationEntityModifier {
    private final Path mPath;

    public PathModifier(float pDuration, Path pPath, IEntityModifierListener pListener) {
        super(pDuration, pListener, null);
        mPath = pPath;
    }

    @Override
    protected void onSetValue(IEntity pItem, float p) {
        float[] xs = mPath.mCoordinatesX, ys = mPath.mCoordinatesY;
        int n = mPath.mIndex;
        // A path with no points leaves the entity where it is, and one point moves it there, while
        // AndEngine's PathModifier rejects paths with fewer than two waypoints.
        if (n == 0) return;
        float total = 0;
        for (int i = 1; i < n; i++) total += mPath.segment(i);
        float left = p * total;
        for (int i = 1; i < n; i++) {
            float seg = mPath.segment(i);
            if (left <= seg && seg > 0) {
                pItem.setPosition(lerp(xs[i - 1], xs[i], left / seg), lerp(ys[i - 1], ys[i], left / seg));
                return;
            }
            left -= seg;
        }
        pItem.setPosition(xs[n - 1], ys[n - 1]);
    }

    public static class Path {
        private final float[] mCoordinatesX, mCoordinatesY;
        private int mIndex;

        public Path(int pLength) {
            mCoordinatesX = new float[pLength];
            mCoordinatesY = new float[pLength];
        }

        public Path to(float pX, float pY) {
            mCoordinatesX[mIndex] = pX;
            mCoordinatesY[mIndex++] = pY;
            return this;
        }

        public int getSize() { return mCoordinatesX.length; }

        public float[] getCoordinatesX() { return mCoordinatesX; }

        public float[] getCoordinatesY() { return mCoordinatesY; }

        private float segment(int i) {
            return (float) Math.hypot(mCoordinatesX[i] - mCoordinatesX[i - 1], mCoordinatesY[i] - mCoordinatesY[i - 1]);
        }
    }
}
