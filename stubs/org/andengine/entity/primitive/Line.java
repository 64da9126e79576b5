// Stand-in for AndEngine's Line (not the real library): the position is the first end point, the
// size spans both; draws nothing.
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Shape {
    public Line(float pX1, float pY1, float pX2, float pY2, float pLineWidth, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX1, pY1, 0, 0, pVertexBufferObjectManager);
        setPosition(pX1, pY1, pX2, pY2);
    }

    public void setPosition(float pX1, float pY1, float pX2, float pY2) {
        setPosition(pX1, pY1);
        setSize(Math.abs(pX2 - pX1), Math.abs(pY2 - pY1));
    }
}
