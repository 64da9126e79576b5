// Stand-in for AndEngine's ButtonSprite (not the real library): NORMAL / PRESSED show tiles 0 / 1
// when the region has them.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends TiledSprite {
    private State mState = State.NORMAL;

    public ButtonSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    @Override
    public boolean contains(float pX, float pY) {
        return isVisible() && super.contains(pX, pY);
    }

    /**
     * A release only sets NORMAL here. AndEngine's ButtonSprite also calls its click listener when
     * a touch is released while the button is pressed.
     */
    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (pSceneTouchEvent.isActionDown()) {
            changeState(State.PRESSED);
        } else if (pSceneTouchEvent.isActionCancel() || !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())
                || pSceneTouchEvent.isActionUp()) {
            changeState(State.NORMAL);
        }
        return true;
    }

    private void changeState(State pState) {
        if (pState == mState) return;
        mState = pState;
        setCurrentTileIndex(pState.ordinal() < getTileCount() ? pState.ordinal() : 0);
    }

    private enum State { NORMAL, PRESSED }
}
