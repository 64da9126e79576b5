// Stand-in for AndEngine's PhysicsConnector (not the real library): moves an entity to its body (centre = position x 32,
// rotation = -angle in degrees) after each physics step.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

public class PhysicsConnector implements IUpdateHandler {
    protected final IEntity mEntity;
    protected final Body mBody;
    protected final boolean mUpdatePosition, mUpdateRotation;

    public PhysicsConnector(IEntity pEntity, Body pBody) { this(pEntity, pBody, true, true); }

    public PhysicsConnector(IEntity pEntity, Body pBody, boolean pUpdatePosition, boolean pUpdateRotation) {
        mEntity = pEntity;
        mBody = pBody;
        mUpdatePosition = pUpdatePosition;
        mUpdateRotation = pUpdateRotation;
    }

    public IEntity getEntity() { return mEntity; }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (mUpdatePosition) {
            Vector2 p = mBody.getPosition();
            mEntity.setPosition(p.x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, p.y * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
        }
        if (mUpdateRotation) mEntity.setRotation((float) -Math.toDegrees(mBody.getAngle()));
    }

    @Override
    public void reset() {}
}
