// Stand-in for AndEngine's Shape (not the real library): a sized entity that can be touched and
// tested for overlap or culling (axis-aligned boxes in scene coordinates; rotation is ignored).
package org.andengine.entity.shape;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Shape extends Entity implements IShape {
    private final VertexBufferObjectManager mVertexBufferObjectManager;

    public Shape(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight);
        mVertexBufferObjectManager = pVertexBufferObjectManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }

    public boolean contains(float pX, float pY) {
        float[] l = convertSceneCoordinatesToLocalCoordinates(pX, pY);
        return l[0] >= 0 && l[0] <= getWidth() && l[1] >= 0 && l[1] <= getHeight();
    }

    public boolean collidesWith(IShape pOtherShape) {
        float[] a = sceneBox(this), b = sceneBox(pOtherShape);
        return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
    }

    public boolean isCulled(Camera pCamera) {
        float[] b = sceneBox(this);
        return b[2] < pCamera.getXMin() || b[0] > pCamera.getXMax() || b[3] < pCamera.getYMin() || b[1] > pCamera.getYMax();
    }

    private static float[] sceneBox(IShape pShape) {
        float[] c = pShape.getSceneCenterCoordinates();
        float hw = Math.abs(pShape.getWidth() * pShape.getScaleX()) / 2, hh = Math.abs(pShape.getHeight() * pShape.getScaleY()) / 2;
        return new float[] {c[0] - hw, c[1] - hh, c[0] + hw, c[1] + hh};
    }

    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        return false;
    }
}
