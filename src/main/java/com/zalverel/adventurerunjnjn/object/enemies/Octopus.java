/*
 * Enemy whose jumping runs entirely in onManagedUpdate once startMovement sets started. Each frame
 * it fetches the player on first use, damps any fall and records where the fall began. It launches
 * toward the player when far enough below them or near y 0. Tile 1 marks a jump and tile 0 a fall,
 * and canJump ties these phases together so that a normal jump needs 50 px of fall first.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.object.Player;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Abstract enemy that jumps toward the player when it has fallen far enough or is near the bottom of
 * the level.
 */
public abstract class Octopus extends EnemyBase
{
    /**
     * posFall is the y where the current fall began; canJump starts true, so the first jump is not
     * blocked.
     */
    float posFall;float vel = 3.5f; boolean canJump = true;
    boolean started;
    Player player;
    public Octopus(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, final PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixture, BoundCamera camera) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life,physicsWorld,bodyType,fixture,camera);

    }

    @Override
    public void createPhysicsBody(final PhysicsWorld physicsWorld, final FixtureDef fixture) {
        final float wFactor = 0.48f;
        final float hFactor = 0.48f;
        final float x = this.getWidth() * wFactor / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        final float y = this.getHeight() * hFactor / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        // Flat bottom at -0.3 of the half-height, sides rising to 0, then a peak at the full
        // half-height; the width spans ±0.6 of the half-width.
        final float top = 1.0f*y/1.0f;
        final float bottom = -1.5f*y/5.0f;
        final float left = -3.f*x/5.0f;
        final float right = 3.f*x/5.0f;
        final Vector2[] vectors = { new Vector2(right, bottom), new Vector2(right,  0), new Vector2(0, +top), new Vector2(left, 0), new Vector2(left, bottom) };
        this.body = PhysicsFactory.createPolygonBody(physicsWorld, this, vectors, BodyDef.BodyType.StaticBody, fixture);
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, this.body));
    }

    @Override
    public void startMovement() {
        started = true;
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

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);

        if(!isDead())
        {
            // The player is read from the game scene on the first live frame rather than passed
            // in, and kept afterwards.
            if(player == null)
                player = ResourcesManager.getInstance().gameScene.player;

            if(started) {

                if(this.body.getLinearVelocity().y < 0f)
                {

                    // Tile 1 is set at launch, so the first falling frame after a jump records the
                    // fall start and switches to tile 0; later falling frames leave posFall alone.
                    if(this.getCurrentTileIndex() == 1)
                    {
                        posFall = getY();
                        this.setCurrentTileIndex(0);
                    }

                    if(this.isFlippedHorizontal())
                    {
                        // Keeps 90% of the falling speed each frame, which slows the fall.
                        // Sideways speed becomes ±0.000001 depending on the flip state.
                        this.body.setLinearVelocity(0.000001f, 0.9f* body.getLinearVelocity().y);
                    }
                    else
                        this.body.setLinearVelocity(-0.000001f , 0.9f* body.getLinearVelocity().y);

                    // The jump is re-armed after falling more than 50 px: from a posFall of 300,
                    // that happens once y drops below 250.
                    if(posFall - getY() > 50)
                    {
                        canJump = true;
                    }

                }

                // Jumps when well below the player (128 px), below y 400 and allowed, or anyway
                // when within 64 px plus half height of y 0; never during the bonus exit.
                if((getY() < player.getY() - 16*8 && getY() < 400 && canJump || getY() < 64 + this.getHeight()/2f) &&!ResourcesManager.getInstance().gameScene.player.bonusExit)
                {

                    // Horizontal speed scales with distance, capped at 250 px: 125 px away gives
                    // 11 × 125/250 = 5.5 m/s, and 400 px away gives 11.
                    double length = Math.abs(player.getX() - this.getX());

                    if(length > 250) length =250;

                    float velX= (float)(11.0f * length/250);

                   if(this.getX() < player.getX())
                   {
                       // Vertical launch is always 21 m/s; tile 1 lets the fall check above
                       // recognise this jump.
                       body.setLinearVelocity(velX,21f);
                       this.setCurrentTileIndex(1);
                   }
                   else
                   {
                       body.setLinearVelocity(-velX, 21f);
                       this.setCurrentTileIndex(1);
                   }

                    // Cleared after every jump, including those taken through the near-y-0 case.
                    canJump = false;
                }

            }
        }
    }
}
