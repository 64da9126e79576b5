// Stand-in for AndEngine's CameraScene (not the real library): its children and touches are in
// camera coordinates.
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

public class CameraScene extends Scene {
    protected Camera mCamera;

    public CameraScene() {}

    public CameraScene(Camera pCamera) {
        mCamera = pCamera;
    }

    public void setCamera(Camera pCamera) { mCamera = pCamera; }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        if (mCamera == null) return false;
        mCamera.convertSceneToCameraSceneTouchEvent(pSceneTouchEvent);
        if (super.onSceneTouchEvent(pSceneTouchEvent)) return true;
        mCamera.convertCameraSceneToSceneTouchEvent(pSceneTouchEvent);
        return false;
    }

    @Override
    protected boolean onChildSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        if (mChildScene instanceof CameraScene) {
            mCamera.convertCameraSceneToSceneTouchEvent(pSceneTouchEvent);
            boolean handled = super.onChildSceneTouchEvent(pSceneTouchEvent);
            mCamera.convertSceneToCameraSceneTouchEvent(pSceneTouchEvent);
            return handled;
        }
        return super.onChildSceneTouchEvent(pSceneTouchEvent);
    }
}
