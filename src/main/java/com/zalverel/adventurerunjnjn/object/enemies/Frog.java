/*
 * Jumping enemy. startMovement registers a repeating timer that plays a one-shot jump animation
 * and launches a dynamic body toward the player's current x, first after 0.5 s and then every 2 s.
 * onManagedUpdate detects when the body has stopped moving vertically and the jump animation has
 * ended. It then clears the jumping flag, nearly stops the body and loops an idle animation. The
 * GameScene reference is used to read the player's position on each jump.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Frog extends EnemyBase {
    /**
     * Either -1 or 1; the sign of the horizontal launch speed, recomputed on each jump.
     */
    int direction = -1;
    GameScene gameScene;
    public Frog(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, final PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixture, BoundCamera camera, GameScene gameScene) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life,physicsWorld,bodyType,fixture,camera);
        this.setScale(0.9f);
        this.setVelocity(10f);

        this.gameScene =gameScene;
    }
    @Override
    public void createPhysicsBody(final PhysicsWorld physicsWorld, final FixtureDef fixture) {
        final float wFactor = 0.5f;
        final float hFactor = 0.5f;
        // Half-extents in metres; the polygon below is built from fractions of these.
        final float x = this.getWidth() * wFactor / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        final float y = this.getHeight() * hFactor / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        final float top = 3.5f*y/5.0f;
        final float bottom = -3.7f*y/5.0f;
        final float left = -3.0f*x/5.0f;
        final float right = 3.5f*x/5.0f;
        // Five vertices, counter-clockwise. The bottom corners sit at -0.74 of the half-height,
        // the walls rise to 0.21 and the peak reaches 0.28. Horizontally the shape spans -0.6 to
        // 0.7 of the half-width, so it sits slightly right of centre.
        final Vector2[] vectors = { new Vector2(right, bottom), new Vector2(right, 1.5f * top / 5f), new Vector2(0, 2.0f*top / 5f), new Vector2(left, 1.5f * top / 5f), new Vector2(left, bottom) };
        this.body = PhysicsFactory.createPolygonBody(physicsWorld, this, vectors, BodyDef.BodyType.DynamicBody, fixture);
        // The connector uses default flags, so the sprite follows both the body's position and its
        // rotation.
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, this.body));
    }

    public void startMovement() {
        this.registerUpdateHandler(new TimerHandler(0.5f,true, new ITimerCallback() {
           public void onTimePassed(final TimerHandler pTimerHandler) {
               // The first tick comes after 0.5 s; resetting the interval here puts every later
               // tick 2 s apart.
               pTimerHandler.setTimerSeconds(2.0f);
               if(!isDead())
               {
                   // Four frame durations, one per tile: 0, 0, 200 and 200 ms with no looping, so
                   // the jump shows only tiles 2 and 3, for 200 ms each.
                   long[] date = new long[4];
                   date[2] = 200l;
                   date[3] = 200l;
                   isJumpingEnemy = true;
                   Frog.this.animate(date,false);
                   // Direction is taken from the player's x at the moment of each jump; an equal x
                   // counts as left.
                   if(getX() <gameScene.player.getX())
                       direction = 1;
                   else
                       direction = -1;
                   setVelocity(10.0f);
                   // Launches at 10 m/s sideways and 10 m/s up, replacing whatever velocity the
                   // body had.
                   body.setLinearVelocity(new Vector2(direction *10 , 10f));
               }
           }

       }));
}

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if(!isDead())
        {
            // A vertical speed under 0.01 m/s plus a finished jump animation marks a landing. The
            // looping idle animation started here keeps isAnimationRunning true, so this block
            // runs once per landing rather than every frame.
            if(Math.abs(body.getLinearVelocity().y) < 0.01f && !isAnimationRunning()) {
                isJumpingEnemy = false;
                this.setVelocity(0.001f);

                if(this.isFlippedHorizontal())
                {
                    // Replaces the jump's sideways speed with 0.001 m/s, positive when flipped and
                    // negative otherwise.
                    body.setLinearVelocity(0.001f, 0f);
                }
                else
                    body.setLinearVelocity(-0.001f , 0f);

                this.animate(new long[]{150, 150});
            }
        }
    }


    @Override
    public void ManageCollision()
    {
        super.ManageCollision();
        // Life drops here and again in either branch below, so each collision lowers it by two.
        decreaseLife(1);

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
