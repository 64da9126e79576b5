// Stand-in for AndEngine's MenuScene (not the real library): a camera scene of menu items; a
// touch down selects an item, a release on it reports its id to the listener.
package org.andengine.entity.scene.menu;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

public class MenuScene extends CameraScene {
    private final List<IMenuItem> mMenuItems = new ArrayList<>();
    private IOnMenuItemClickListener mOnMenuItemClickListener;
    private IMenuItem mSelectedMenuItem;

    public MenuScene(Camera pCamera) {
        super(pCamera);
        setOnSceneTouchListener((pScene, pSceneTouchEvent) -> {
            select(null);
            return false;
        });
    }

    public void setOnMenuItemClickListener(IOnMenuItemClickListener pListener) { mOnMenuItemClickListener = pListener; }

    public void addMenuItem(IMenuItem pMenuItem) {
        mMenuItems.add(pMenuItem);
        attachChild(pMenuItem);
        registerTouchArea(pMenuItem);
    }

    /**
     * Only positions the items: a centred column with the first item at the highest y. AndEngine's
     * MenuScene hands this to its menu scene animator, which can also animate the items.
     */
    public void buildAnimations() {
        float total = 0;
        for (IMenuItem item : mMenuItems) total += item.getHeight();
        float y = mCamera.getHeight() / 2 + total / 2;
        for (IMenuItem item : mMenuItems) {
            item.setPosition(mCamera.getWidth() / 2, y - item.getHeight() / 2);
            y -= item.getHeight();
        }
    }

    @Override
    protected boolean onAreaTouchEvent(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea) {
        if (super.onAreaTouchEvent(pSceneTouchEvent, pTouchArea)) return true;
        IMenuItem item = (IMenuItem) pTouchArea;
        if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) {
            select(item);
        } else if (pSceneTouchEvent.isActionUp() && mOnMenuItemClickListener != null) {
            float[] local = item.convertSceneCoordinatesToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
            boolean handled = mOnMenuItemClickListener.onMenuItemClicked(this, item, local[0], local[1]);
            select(null);
            return handled;
        } else if (pSceneTouchEvent.isActionCancel()) {
            select(null);
        }
        return true;
    }

    private void select(IMenuItem pMenuItem) {
        if (mSelectedMenuItem != null && mSelectedMenuItem != pMenuItem) mSelectedMenuItem.onUnselected();
        mSelectedMenuItem = pMenuItem;
        if (pMenuItem != null) pMenuItem.onSelected();
    }

    public interface IOnMenuItemClickListener {
        boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
    }
}
