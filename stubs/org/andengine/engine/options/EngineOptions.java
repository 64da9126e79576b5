// Stand-in for AndEngine's EngineOptions (not the real library): holds the camera and the option objects.
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions {
    private final Camera mCamera;
    private final AudioOptions mAudioOptions = new AudioOptions();
    private final TouchOptions mTouchOptions = new TouchOptions();
    private final RenderOptions mRenderOptions = new RenderOptions();

    /**
     * Fullscreen, orientation, resolution policy and wake-lock options are dropped in this stub,
     * while AndEngine's EngineOptions keeps them for its getters.
     */
    public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation, IResolutionPolicy pResolutionPolicy, Camera pCamera) {
        mCamera = pCamera;
    }

    public Camera getCamera() { return mCamera; }
    public AudioOptions getAudioOptions() { return mAudioOptions; }
    public TouchOptions getTouchOptions() { return mTouchOptions; }
    public RenderOptions getRenderOptions() { return mRenderOptions; }
    public EngineOptions setWakeLockOptions(WakeLockOptions pWakeLockOptions) { return this; }
}
