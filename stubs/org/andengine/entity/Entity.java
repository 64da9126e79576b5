// Stand-in for AndEngine's Entity (not the real library): keeps the tree state the game reads
// (centre position with y up, size, scale, rotation, colour, children, handlers, modifiers);
// draws nothing.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.color.Color;

public class Entity implements IEntity {
    protected float mX, mY, mWidth, mHeight, mRotation, mScaleX = 1, mScaleY = 1;
    private float mScaleCenterY = 0.5f, mRotationCenterY = 0.5f;
    private final Color mColor = new Color(1, 1, 1, 1);
    private boolean mVisible = true, mIgnoreUpdate;
    private IEntity mParent;
    private int mZIndex;
    private final List<IEntity> mChildren = new ArrayList<>();
    private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
    private final List<IEntityModifier> mEntityModifiers = new ArrayList<>();

    public Entity() {}

    public Entity(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    public Entity(float pX, float pY, float pWidth, float pHeight) {
        this(pX, pY);
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getX() { return mX; }

    public float getY() { return mY; }

    public void setX(float pX) { mX = pX; }

    public void setY(float pY) { mY = pY; }

    public void setPosition(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    public float getWidth() { return mWidth; }

    public float getHeight() { return mHeight; }

    public void setSize(float pWidth, float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getRotation() { return mRotation; }

    public void setRotation(float pRotation) { mRotation = pRotation; }

    public float getScaleX() { return mScaleX; }

    public float getScaleY() { return mScaleY; }

    public void setScale(float pScale) { setScale(pScale, pScale); }

    public void setScale(float pScaleX, float pScaleY) {
        mScaleX = pScaleX;
        mScaleY = pScaleY;
    }

    public void setScaleX(float pScaleX) { mScaleX = pScaleX; }

    public void setScaleY(float pScaleY) { mScaleY = pScaleY; }

    public void setScaleCenterY(float pScaleCenterY) { mScaleCenterY = pScaleCenterY; }

    public void setRotationCenterY(float pRotationCenterY) { mRotationCenterY = pRotationCenterY; }

    public Color getColor() { return mColor; }

    public void setColor(Color pColor) { mColor.set(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha()); }

    public void setColor(float pRed, float pGreen, float pBlue) { mColor.set(pRed, pGreen, pBlue, mColor.getAlpha()); }

    public float getAlpha() { return mColor.getAlpha(); }

    public void setAlpha(float pAlpha) { mColor.set(mColor.getRed(), mColor.getGreen(), mColor.getBlue(), pAlpha); }

    public boolean isVisible() { return mVisible; }

    public void setVisible(boolean pVisible) { mVisible = pVisible; }

    /**
     * Has no effect in this stub, which draws nothing, while in AndEngine culling skips drawing an
     * entity outside the camera.
     */
    public void setCullingEnabled(boolean pCullingEnabled) {}

    public void setIgnoreUpdate(boolean pIgnoreUpdate) { mIgnoreUpdate = pIgnoreUpdate; }

    public IEntity getParent() { return mParent; }

    public void setParent(IEntity pParent) { mParent = pParent; }

    public int getZIndex() { return mZIndex; }

    public void setZIndex(int pZIndex) { mZIndex = pZIndex; }

    public int getChildCount() { return mChildren.size(); }

    public IEntity getChildByIndex(int pIndex) { return mChildren.get(pIndex); }

    public void attachChild(IEntity pEntity) {
        if (pEntity.getParent() != null) throw new IllegalStateException("pEntity already has a parent!");
        mChildren.add(pEntity);
        pEntity.setParent(this);
    }

    public boolean detachChild(IEntity pEntity) {
        if (!mChildren.remove(pEntity)) return false;
        pEntity.setParent(null);
        return true;
    }

    public boolean detachSelf() {
        return mParent != null && mParent.detachChild(this);
    }

    public void detachChildren() {
        for (IEntity c : mChildren) c.setParent(null);
        mChildren.clear();
    }

    public void sortChildren() {
        Collections.sort(mChildren, (a, b) -> Integer.compare(a.getZIndex(), b.getZIndex()));
    }

    public void registerUpdateHandler(IUpdateHandler pHandler) { mUpdateHandlers.add(pHandler); }

    public boolean unregisterUpdateHandler(IUpdateHandler pHandler) { return mUpdateHandlers.remove(pHandler); }

    public void clearUpdateHandlers() { mUpdateHandlers.clear(); }

    public void registerEntityModifier(IEntityModifier pModifier) { mEntityModifiers.add(pModifier); }

    public boolean unregisterEntityModifier(IEntityModifier pModifier) { return mEntityModifiers.remove(pModifier); }

    public void clearEntityModifiers() { mEntityModifiers.clear(); }

    public void dispose() {}

    /**
     * Empty in this stub, while AndEngine uses this hook to set up GL state before drawing the
     * entity.
     */
    protected void preDraw(GLState pGLState, Camera pCamera) {}

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (!mIgnoreUpdate) onManagedUpdate(pSecondsElapsed);
    }

    protected void onManagedUpdate(float pSecondsElapsed) {
        // Newest first, as AndEngine; what a callback adds waits for the next frame, what it
        // removes is skipped.
        IEntityModifier[] ms = mEntityModifiers.toArray(new IEntityModifier[0]);
        for (int i = ms.length - 1; i >= 0; i--) {
            if (!mEntityModifiers.contains(ms[i])) continue;
            ms[i].onUpdate(pSecondsElapsed, this);
            if (ms[i].isFinished() && ms[i].isAutoUnregisterWhenFinished()) mEntityModifiers.remove(ms[i]);
        }
        IUpdateHandler[] hs = mUpdateHandlers.toArray(new IUpdateHandler[0]);
        for (int i = hs.length - 1; i >= 0; i--) {
            if (mUpdateHandlers.contains(hs[i])) hs[i].onUpdate(pSecondsElapsed);
        }
        for (IEntity c : mChildren.toArray(new IEntity[0])) {
            if (c.getParent() == this) c.onUpdate(pSecondsElapsed);
        }
    }

    /**
     * Empty in this stub, while AndEngine's Entity.reset restores visibility, rotation, scale and
     * colour and resets its modifiers and children.
     */
    @Override
    public void reset() {}

    // Local coordinates start at the bottom-left corner; scale about the scale centre, rotate
    // (clockwise) about the rotation centre, then put the anchor (the centre) at (x, y).
    public float[] convertLocalCoordinatesToSceneCoordinates(float pX, float pY) {
        double r = Math.toRadians(mRotation), cos = Math.cos(r), sin = Math.sin(r);
        float scx = mWidth * 0.5f, scy = mHeight * mScaleCenterY, rcx = mWidth * 0.5f, rcy = mHeight * mRotationCenterY;
        float dx = scx + (pX - scx) * mScaleX - rcx, dy = scy + (pY - scy) * mScaleY - rcy;
        float x = mX - mWidth * 0.5f + rcx + (float) (dx * cos + dy * sin), y = mY - mHeight * 0.5f + rcy + (float) (dy * cos - dx * sin);
        // Gives a new array on each call, while AndEngine's conversion returns a shared buffer
        // that the next conversion overwrites.
        return mParent == null ? new float[] {x, y} : mParent.convertLocalCoordinatesToSceneCoordinates(x, y);
    }

    public float[] convertSceneCoordinatesToLocalCoordinates(float pX, float pY) {
        float[] p = mParent == null ? new float[] {pX, pY} : mParent.convertSceneCoordinatesToLocalCoordinates(pX, pY);
        double r = Math.toRadians(mRotation), cos = Math.cos(r), sin = Math.sin(r);
        float scx = mWidth * 0.5f, scy = mHeight * mScaleCenterY, rcx = mWidth * 0.5f, rcy = mHeight * mRotationCenterY;
        float dx = p[0] - mX + mWidth * 0.5f - rcx, dy = p[1] - mY + mHeight * 0.5f - rcy;
        float lx = rcx + (float) (dx * cos - dy * sin) - scx, ly = rcy + (float) (dx * sin + dy * cos) - scy;
        // This also gives a new array on each call, unlike AndEngine's shared buffer.
        return new float[] {scx + (mScaleX == 0 ? 0 : lx / mScaleX), scy + (mScaleY == 0 ? 0 : ly / mScaleY)};
    }

    public float[] getSceneCenterCoordinates() {
        return convertLocalCoordinatesToSceneCoordinates(mWidth * 0.5f, mHeight * 0.5f);
    }
}
