// Stand-in for AndEngine's TouchEvent (not the real library): a touch at (x, y) with its action.
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
    public static final int ACTION_UP = MotionEvent.ACTION_UP;
    public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
    public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;
    public static final int ACTION_OUTSIDE = MotionEvent.ACTION_OUTSIDE;

    private float mX, mY;
    private int mAction, mPointerID;

    /**
     * Builds a new event on every call and ignores pMotionEvent, whereas AndEngine takes events
     * from a pool and keeps the MotionEvent.
     */
    public static TouchEvent obtain(float pX, float pY, int pAction, int pPointerID, MotionEvent pMotionEvent) {
        TouchEvent e = new TouchEvent();
        e.mX = pX;
        e.mY = pY;
        e.mAction = pAction;
        e.mPointerID = pPointerID;
        return e;
    }

    public void offset(float pDeltaX, float pDeltaY) { mX += pDeltaX; mY += pDeltaY; }

    public float getX() { return mX; }

    public float getY() { return mY; }

    public int getAction() { return mAction; }

    public int getPointerID() { return mPointerID; }

    public boolean isActionDown() { return mAction == ACTION_DOWN; }

    public boolean isActionUp() { return mAction == ACTION_UP; }

    public boolean isActionMove() { return mAction == ACTION_MOVE; }

    public boolean isActionCancel() { return mAction == ACTION_CANCEL; }

    public boolean isActionOutside() { return mAction == ACTION_OUTSIDE; }
}
