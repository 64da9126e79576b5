// Stand-in for AndEngine's Scene (not the real library): child scenes, touch areas and the scene
// touch listener, dispatched as AndEngine does; draws nothing.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
    protected Scene mParentScene, mChildScene;
    private boolean mChildSceneModalUpdate, mChildSceneModalTouch, mTouchAreaBindingOnActionDownEnabled;
    private final List<ITouchArea> mTouchAreas = new ArrayList<>();
    private final Map<Integer, ITouchArea> mTouchAreaBindings = new HashMap<>();
    private IOnSceneTouchListener mOnSceneTouchListener;

    /**
     * Ignored in this stub, which draws nothing, while in AndEngine it turns the drawing of the
     * scene's background on or off.
     */
    public void setBackgroundEnabled(boolean pEnabled) {}

    public void setOnSceneTouchListener(IOnSceneTouchListener pListener) { mOnSceneTouchListener = pListener; }

    public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) {
        if (!pEnabled) mTouchAreaBindings.clear();
        mTouchAreaBindingOnActionDownEnabled = pEnabled;
    }

    public boolean hasChildScene() { return mChildScene != null; }

    public Scene getChildScene() { return mChildScene; }

    public void setChildScene(Scene pChildScene) {
        setChildScene(pChildScene, false, false, false);
    }

    public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
        // pModalDraw is ignored since nothing is drawn, while in AndEngine it stops the parent
        // scene from drawing under its child.
        pChildScene.mParentScene = this;
        mChildScene = pChildScene;
        mChildSceneModalUpdate = pModalUpdate;
        mChildSceneModalTouch = pModalTouch;
    }

    public void clearChildScene() { mChildScene = null; }

    public void back() {
        clearChildScene();
        if (mParentScene != null) {
            mParentScene.clearChildScene();
            mParentScene = null;
        }
    }

    public void registerTouchArea(ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }

    public void clearTouchAreas() { mTouchAreas.clear(); }

    @Override
    public void setParent(IEntity pEntity) {}

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        Scene child = mChildScene;
        if (child == null || !mChildSceneModalUpdate) super.onManagedUpdate(pSecondsElapsed);
        if (child != null) child.onUpdate(pSecondsElapsed);
    }

    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        boolean down = pSceneTouchEvent.isActionDown();
        int pointer = pSceneTouchEvent.getPointerID();
        if (!down && mTouchAreaBindingOnActionDownEnabled) {
            ITouchArea bound = mTouchAreaBindings.get(pointer);
            if (bound != null) {
                if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) mTouchAreaBindings.remove(pointer);
                if (onAreaTouchEvent(pSceneTouchEvent, bound)) return true;
            }
        }
        if (mChildScene != null) {
            if (onChildSceneTouchEvent(pSceneTouchEvent)) return true;
            if (mChildSceneModalTouch) return false;
        }
        for (ITouchArea area : mTouchAreas.toArray(new ITouchArea[0])) {
            if (area.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && onAreaTouchEvent(pSceneTouchEvent, area)) {
                if (mTouchAreaBindingOnActionDownEnabled && down) mTouchAreaBindings.put(pointer, area);
                return true;
            }
        }
        return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
    }

    protected boolean onAreaTouchEvent(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea) {
        float[] local = pTouchArea.convertSceneCoordinatesToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
        return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
    }

    protected boolean onChildSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        return mChildScene.onSceneTouchEvent(pSceneTouchEvent);
    }
}
