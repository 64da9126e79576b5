// Stand-in for AndEngine's PhysicsWorld (not the real library): wraps a real gdx-box2d World; each update steps it and
// then runs the connectors. After dispose() updates do nothing.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import java.util.Arrays;
import java.util.Iterator;
import org.andengine.engine.handler.IUpdateHandler;

public class PhysicsWorld implements IUpdateHandler {
    protected final World mWorld;
    protected final PhysicsConnectorManager mPhysicsConnectorManager = new PhysicsConnectorManager();
    private final int mVelocityIterations, mPositionIterations;
    private boolean mDisposed;

    public PhysicsWorld(Vector2 pGravity, boolean pAllowSleep) { this(pGravity, pAllowSleep, 8, 8); }

    public PhysicsWorld(Vector2 pGravity, boolean pAllowSleep, int pVelocityIterations, int pPositionIterations) {
        mWorld = new World(pGravity, pAllowSleep);
        mVelocityIterations = pVelocityIterations;
        mPositionIterations = pPositionIterations;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (mDisposed) return;
        mWorld.step(pSecondsElapsed, mVelocityIterations, mPositionIterations);
        for (PhysicsConnector c : mPhysicsConnectorManager.toArray(new PhysicsConnector[0])) c.onUpdate(pSecondsElapsed);
    }

    @Override
    public void reset() {
        for (PhysicsConnector c : mPhysicsConnectorManager) c.reset();
    }

    public void registerPhysicsConnector(PhysicsConnector pConnector) { mPhysicsConnectorManager.add(pConnector); }
    public void unregisterPhysicsConnector(PhysicsConnector pConnector) { mPhysicsConnectorManager.remove(pConnector); }
    public void clearPhysicsConnectors() { mPhysicsConnectorManager.clear(); }

    public Body createBody(BodyDef pDef) { return mWorld.createBody(pDef); }
    public void destroyBody(Body pBody) { mWorld.destroyBody(pBody); }
    public Joint createJoint(JointDef pDef) { return mWorld.createJoint(pDef); }
    public void setContactListener(ContactListener pListener) { mWorld.setContactListener(pListener); }
    public void clearForces() { mWorld.clearForces(); }

    public Iterator<Body> getBodies() {
        Array<Body> bodies = new Array<>();
        mWorld.getBodies(bodies);
        return Arrays.asList(bodies.toArray(Body.class)).iterator();
    }

    public void dispose() {
        if (!mDisposed) mWorld.dispose();
        mDisposed = true;
    }
}
