// Stand-in for AndEngine's BoundCamera (not the real library): with bounds enabled, setCenter
// keeps the view inside the bounds (AndEngine's rules).
package org.andengine.engine.camera;

public class BoundCamera extends Camera {
    private boolean mBoundsEnabled;
    private float mBoundsXMin, mBoundsXMax, mBoundsYMin, mBoundsYMax;

    public BoundCamera(float pX, float pY, float pWidth, float pHeight) {
        super(pX, pY, pWidth, pHeight);
    }

    public void setBoundsEnabled(boolean pBoundsEnabled) { mBoundsEnabled = pBoundsEnabled; }

    public void setBounds(float pBoundsXMin, float pBoundsYMin, float pBoundsXMax, float pBoundsYMax) {
        mBoundsXMin = pBoundsXMin;
        mBoundsYMin = pBoundsYMin;
        mBoundsXMax = pBoundsXMax;
        mBoundsYMax = pBoundsYMax;
    }

    public float getBoundsXMin() { return mBoundsXMin; }

    public float getBoundsXMax() { return mBoundsXMax; }

    public float getBoundsYMax() { return mBoundsYMax; }

    @Override
    public void setCenter(float pCenterX, float pCenterY) {
        super.setCenter(pCenterX, pCenterY);
        if (!mBoundsEnabled) return;
        float x = mBoundsXMax - mBoundsXMin < getWidth() ? (mBoundsXMin + mBoundsXMax) / 2 : bounded(getCenterX(), mBoundsXMin - mXMin, mXMax - mBoundsXMax);
        float y = mBoundsYMax - mBoundsYMin < getHeight() ? (mBoundsYMin + mBoundsYMax) / 2 : bounded(getCenterY(), mBoundsYMin - mYMin, mYMax - mBoundsYMax);
        super.setCenter(x, y);
    }

    private static float bounded(float pCenter, float pMinExceeded, float pMaxExceeded) {
        return pCenter + (pMinExceeded > 0 ? pMinExceeded : 0) - (pMaxExceeded > 0 ? pMaxExceeded : 0);
    }
}
