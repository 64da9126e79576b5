// Stand-in for AndEngine's Camera (not the real library): the visible rectangle of the scene
// (y up), its HUD and the entity it chases.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.input.touch.TouchEvent;

public class Camera implements IUpdateHandler {
    protected float mXMin, mXMax, mYMin, mYMax;
    private HUD mHUD;
    private IEntity mChaseEntity;

    public Camera(float pX, float pY, float pWidth, float pHeight) {
        set(pX, pY, pX + pWidth, pY + pHeight);
    }

    public void set(float pXMin, float pYMin, float pXMax, float pYMax) {
        mXMin = pXMin;
        mYMin = pYMin;
        mXMax = pXMax;
        mYMax = pYMax;
    }

    public float getXMin() { return mXMin; }

    public float getXMax() { return mXMax; }

    public float getYMin() { return mYMin; }

    public float getYMax() { return mYMax; }

    public float getWidth() { return mXMax - mXMin; }

    public float getHeight() { return mYMax - mYMin; }

    public float getCenterX() { return (mXMin + mXMax) * 0.5f; }

    public float getCenterY() { return (mYMin + mYMax) * 0.5f; }

    public void setCenter(float pCenterX, float pCenterY) {
        float dx = pCenterX - getCenterX(), dy = pCenterY - getCenterY();
        set(mXMin + dx, mYMin + dy, mXMax + dx, mYMax + dy);
    }

    public HUD getHUD() { return mHUD; }

    public void setHUD(HUD pHUD) {
        mHUD = pHUD;
        if (pHUD != null) pHUD.setCamera(this);
    }

    public void setChaseEntity(IEntity pChaseEntity) { mChaseEntity = pChaseEntity; }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (mHUD != null) mHUD.onUpdate(pSecondsElapsed);
        if (mChaseEntity != null) {
            float[] c = mChaseEntity.getSceneCenterCoordinates();
            setCenter(c[0], c[1]);
        }
    }

    @Override
    public void reset() {}

    /**
     * Only the view origin is subtracted; the real Camera also undoes and reapplies rotation,
     * which this stub lacks.
     */
    public void convertSceneToCameraSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        pSceneTouchEvent.offset(-mXMin, -mYMin);
    }

    public void convertCameraSceneToSceneTouchEvent(TouchEvent pCameraSceneTouchEvent) {
        pCameraSceneTouchEvent.offset(mXMin, mYMin);
    }
}
