// Stand-in for AndEngine's IEntity (not the real library): the entity-tree interface.
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

/**
 * Declares only part of AndEngine's IEntity; members such as sortChildren, detachChildren and
 * setZIndex are only on Entity in this stub.
 */
public interface IEntity extends IUpdateHandler {
    float getX();

    float getY();

    void setX(float pX);

    void setY(float pY);

    void setPosition(float pX, float pY);

    float getWidth();

    float getHeight();

    float getRotation();

    void setRotation(float pRotation);

    float getScaleX();

    float getScaleY();

    void setScale(float pScaleX, float pScaleY);

    void setColor(float pRed, float pGreen, float pBlue);

    void setAlpha(float pAlpha);

    boolean isVisible();

    void setVisible(boolean pVisible);

    void setIgnoreUpdate(boolean pIgnoreUpdate);

    IEntity getParent();

    void setParent(IEntity pParent);

    int getZIndex();

    int getChildCount();

    IEntity getChildByIndex(int pIndex);

    void attachChild(IEntity pEntity);

    boolean detachChild(IEntity pEntity);

    boolean detachSelf();

    void registerEntityModifier(IEntityModifier pModifier);

    void registerUpdateHandler(IUpdateHandler pHandler);

    float[] convertLocalCoordinatesToSceneCoordinates(float pX, float pY);

    float[] convertSceneCoordinatesToLocalCoordinates(float pX, float pY);

    float[] getSceneCenterCoordinates();

    void dispose();
}
