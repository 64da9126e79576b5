// Stand-in for AndEngine's IShape (not the real library).
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public interface IShape extends IEntity, ITouchArea {
    boolean collidesWith(IShape pOtherShape);

    VertexBufferObjectManager getVertexBufferObjectManager();
}
