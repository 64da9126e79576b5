// Stand-in for AndEngine's AnimatedSprite (not the real library): steps its tiles by the frame
// durations on each update and calls the animation listener as AndEngine does.
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
    private static final int LOOP_CONTINUOUS = -1;

    private boolean mAnimationRunning, mAnimationStartedFired;
    private long[] mFrameEndingTimes;
    private int mFirstFrameIndex, mLoopCount, mRemainingLoopCount, mCurrentFrameIndex;
    private long mAnimationProgress;
    private IAnimationListener mAnimationListener;

    public AnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public AnimatedSprite(float pX, float pY, float pWidth, float pHeight, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public boolean isAnimationRunning() { return mAnimationRunning; }

    public void animate(long pFrameDurationEach) {
        long[] durations = new long[getTileCount()];
        Arrays.fill(durations, pFrameDurationEach);
        animate(durations);
    }

    public void animate(long[] pFrameDurations) {
        animate(pFrameDurations, true);
    }

    public void animate(long[] pFrameDurations, boolean pLoop) {
        animate(pFrameDurations, pLoop, null);
    }

    public void animate(long[] pFrameDurations, IAnimationListener pAnimationListener) {
        animate(pFrameDurations, true, pAnimationListener);
    }

    public void animate(long[] pFrameDurations, boolean pLoop, IAnimationListener pAnimationListener) {
        animate(pFrameDurations, 0, pLoop, pAnimationListener);
    }

    /**
     * pLastTileIndex is ignored here: the frame count comes from the length of the durations
     * array, counted on from the first tile. AndEngine's AnimatedSprite uses both the first and
     * the last tile index to set the frames.
     */
    public void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex, boolean pLoop) {
        animate(pFrameDurations, pFirstTileIndex, pLoop, null);
    }

    private void animate(long[] pFrameDurations, int pFirstTileIndex, boolean pLoop, IAnimationListener pAnimationListener) {
        mFrameEndingTimes = new long[pFrameDurations.length];
        long t = 0;
        for (int i = 0; i < pFrameDurations.length; i++) mFrameEndingTimes[i] = t += pFrameDurations[i] * 1000000L;
        mFirstFrameIndex = pFirstTileIndex;
        mLoopCount = mRemainingLoopCount = pLoop ? LOOP_CONTINUOUS : 0;
        mAnimationListener = pAnimationListener;
        mAnimationStartedFired = false;
        mAnimationProgress = 0;
        mCurrentFrameIndex = 0;
        mAnimationRunning = true;
    }

    public void stopAnimation() { mAnimationRunning = false; }

    public void stopAnimation(int pTileIndex) {
        mAnimationRunning = false;
        setCurrentTileIndex(pTileIndex);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (!mAnimationRunning || mFrameEndingTimes.length == 0) return;
        IAnimationListener l = mAnimationListener;
        if (!mAnimationStartedFired && mAnimationProgress == 0) {
            mAnimationStartedFired = true;
            setCurrentTileIndex(mFirstFrameIndex);
            mCurrentFrameIndex = 0;
            if (l != null) {
                l.onAnimationStarted(this, mLoopCount);
                l.onAnimationFrameChanged(this, -1, 0);
            }
        }
        long duration = mFrameEndingTimes[mFrameEndingTimes.length - 1];
        mAnimationProgress += (long) (pSecondsElapsed * 1e9);
        while (duration > 0 && mAnimationProgress > duration) {
            mAnimationProgress -= duration;
            if (mLoopCount != LOOP_CONTINUOUS && --mRemainingLoopCount < 0) break;
            if (l != null) l.onAnimationLoopFinished(this, mRemainingLoopCount, mLoopCount);
        }
        if (mLoopCount == LOOP_CONTINUOUS || mRemainingLoopCount >= 0) {
            int frame = mFrameEndingTimes.length - 1;
            for (int i = 0; i < mFrameEndingTimes.length; i++) {
                if (mFrameEndingTimes[i] > mAnimationProgress) {
                    frame = i;
                    break;
                }
            }
            if (frame != mCurrentFrameIndex) {
                setCurrentTileIndex(mFirstFrameIndex + frame);
                if (l != null) l.onAnimationFrameChanged(this, mCurrentFrameIndex, frame);
            }
            mCurrentFrameIndex = frame;
        } else {
            mAnimationRunning = false;
            if (l != null) l.onAnimationFinished(this);
        }
    }

    public interface IAnimationListener {
        void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

        void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

        void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

        void onAnimationFinished(AnimatedSprite pAnimatedSprite);
    }
}
