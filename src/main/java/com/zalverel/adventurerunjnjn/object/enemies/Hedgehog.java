/*
 * Ground enemy with a pointed polygon body plus a round lower fixture. startMovement sets the
 * body's velocity to (-4, 0) and starts a looping animation. Each collision takes one life, then
 * ends through the bullet or the plain finish path, chosen by isKilledByBullet.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Hedgehog extends EnemyBase
{
    /**
     * Speed in m/s, used as the base velocity and, negated, as the body's horizontal velocity.
     */
    private float vel = 4.0f;
    public Hedgehog(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, final PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixture, BoundCamera camera) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life,physicsWorld,bodyType,fixture,camera);
        this.setVelocity(vel);
    }
    @Override
    public void createPhysicsBody(final PhysicsWorld physicsWorld, final FixtureDef fixture) {
        // Half-extents are 0.35 of the sprite size.
        final float wFactor = 0.35f;
        final float hFactor = 0.35f;
        final float x = this.getWidth() * wFactor / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        final float y = this.getHeight() * hFactor / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        final float top = 3.5f*y/5.0f;
        final float bottom = -6.5f*y/5.0f;
        final float left = -1.f*x;
        final float right = 1.f*x;
        // A pentagon whose walls rise from -1.3 of the half-height to 0.7 × 2.5/5 = 0.35, with the
        // peak at 0.7.
        final Vector2[] vectors = { new Vector2(right, bottom), new Vector2(right, 2.5f * top / 5f), new Vector2(0, +top), new Vector2(left, 2.5f * top / 5f), new Vector2(left, bottom) };
        this.body = PhysicsFactory.createPolygonBody(physicsWorld, this, vectors, BodyDef.BodyType.StaticBody, fixture);
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, this.body));

        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(0.5f);
        circleShape.setPosition(new Vector2(0,-0.3f));
        // The caller's FixtureDef is reused for the second fixture, so after return it holds this
        // circle shape with isSensor false.
        fixture.shape = circleShape;
        fixture.isSensor = false;
        this.body.createFixture(fixture);
        // Box2D copies the shape into the fixture, so the native shape can be freed straight after
        // createFixture.
        circleShape.dispose();
    }

    public void startMovement() {
        this.body.setLinearVelocity(new Vector2(-this.vel,0f));
        // Loops all frames at 150 ms each.
        this.animate(150l);
    }

    public void ManageCollision()
    {
        super.ManageCollision();

        if(isKilledByBullet != 0){
            decreaseLife(1);
            FinishCollidedFromDestroyableBlock(isKilledByBullet);
        }
        else {
            decreaseLife(1);
            FinishCollided();
        }
    }
}
