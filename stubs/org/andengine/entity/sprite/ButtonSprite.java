// Stand-in for AndEngine's ButtonSprite (not the real library): NORMAL / PRESSED / DISABLED show
// tiles 0 / 1 / 2 when the region has them; a release inside after a press calls the listener.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends TiledSprite {
    private boolean mEnabled = true;
    private State mState = State.NORMAL;
    private OnClickListener mOnClickListener;

    public ButtonSprite(float pX, float pY, ITextureRegion pNormalTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, new TiledTextureRegion(pNormalTextureRegion), pVertexBufferObjectManager);
    }

    public ButtonSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public boolean isEnabled() { return mEnabled; }

    public void setEnabled(boolean pEnabled) {
        mEnabled = pEnabled;
        if (!pEnabled) changeState(State.DISABLED);
        else if (mState == State.DISABLED) changeState(State.NORMAL);
    }

    public void setOnClickListener(OnClickListener pOnClickListener) { mOnClickListener = pOnClickListener; }

    @Override
    public boolean contains(float pX, float pY) {
        return isVisible() && super.contains(pX, pY);
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (!mEnabled) {
            changeState(State.DISABLED);
        } else if (pSceneTouchEvent.isActionDown()) {
            changeState(State.PRESSED);
        } else if (pSceneTouchEvent.isActionCancel() || !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
            changeState(State.NORMAL);
        } else if (pSceneTouchEvent.isActionUp() && mState == State.PRESSED) {
            changeState(State.NORMAL);
            if (mOnClickListener != null) mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
        }
        return true;
    }

    private void changeState(State pState) {
        if (pState == mState) return;
        mState = pState;
        setCurrentTileIndex(pState.ordinal() < getTileCount() ? pState.ordinal() : 0);
    }

    public enum State { NORMAL, PRESSED, DISABLED }

    public interface OnClickListener {
        void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }
}
