/*
 * Hazard that only spins: a static circle body fixed at its creation point and a looping rotation
 * of the sprite. It is marked not killable, and collision handling is left entirely to the base
 * class.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Saw extends EnemyBase
{
    public Saw(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, final PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixture, BoundCamera camera) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life,physicsWorld,bodyType,fixture,camera);
        this.isKillable = false;
    }

    @Override
    public void createPhysicsBody(final PhysicsWorld physicsWorld, final FixtureDef fixture) {
        this.body = PhysicsFactory.createCircleBody(physicsWorld, this.getX(), this.getY(),
                this.getWidth()*4f/10, BodyDef.BodyType.StaticBody, fixture);
                // Both connector flags are false, so the body never moves or turns the sprite; the
                // spin from startMovement is purely visual.
                physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, this.body, false, false));
    }

    public void startMovement() {

        // Turns -20 degrees every 0.15 s forever, about -133 degrees per second.
        this.registerEntityModifier(new LoopEntityModifier(new RotationByModifier(0.15f,-20)));

    }

    /**
     * Only delegates; unlike the other enemies, it takes no life here.
     */
    public void ManageCollision() {
        super.ManageCollision();
    }
}
