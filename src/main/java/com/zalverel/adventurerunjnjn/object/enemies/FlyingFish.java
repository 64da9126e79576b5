/*
 * Enemy that rises and sinks on a cycle. startMovement raises the sprite to y 650 with a modifier,
 * pauses half a second, lowers it over 3.5 s back to the y it was built at, and one second later
 * calls resetStarted. The modifiers drive the sprite. Each frame, onManagedUpdate copies the
 * sprite's y onto a kinematic circle body, so the hit area follows the animated motion. A
 * collision takes one life and then hands off to one of two base-class finish methods.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class FlyingFish extends EnemyBase {
    /**
     * Starting y, saved in the constructor; the return move always ends here, so each cycle sinks
     * back to the same height.
     */
    private float y_init;
    /**
     * Collision mask and category values passed in by the caller and kept on the instance.
     */
    short MASKBITS_ENEMY_SLIDING;
    short CATEGORYBIT_ENEMY_SLIDING;

    public FlyingFish(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, final PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixture, BoundCamera camera, short MASKBITS_ENEMY_SLIDING, short CATEGORYBIT_ENEMY_SLIDING) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life,physicsWorld,bodyType,fixture,camera);
        this.MASKBITS_ENEMY_SLIDING = MASKBITS_ENEMY_SLIDING;
        this.CATEGORYBIT_ENEMY_SLIDING = CATEGORYBIT_ENEMY_SLIDING;
        this.startDelayed = true;
    y_init = pY;
    this.setScale(0.85f);
    // Loops all frames at 120 ms each from construction, before movement has started.
    animate(120l);
    }

    @Override
    public void createPhysicsBody(final PhysicsWorld physicsWorld, final FixtureDef fixture) {
        // Radius is half the width times 3.5/5, i.e. 0.35 of the sprite width (35 px for a 100 px
        // sprite). The body is kinematic whatever body type is passed in, so gravity does not act
        // on it and its y comes only from onManagedUpdate.
        this.body = PhysicsFactory.createCircleBody(physicsWorld, this.getX(), this.getY(),
                this.getWidth()/2f*3.5f/5f, BodyDef.BodyType.KinematicBody, fixture);
        // The connector updates the sprite's position and rotation from the body; because the body
        // is kept at the sprite's y with angle 0, this does not fight the modifiers.
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, this.body, true, true));
    }

    public void startMovement() {
       // Rise time scales with the distance to y 650 at 1.5 s per 600 px: from y 50 it is 1.5 s,
       // from y 350 it is 0.75 s.
       float duration = (650 - this.getY()) / 600 *1.5f;
       this.registerEntityModifier(
               new MoveYModifier(duration, this.getY(), 650,
                               new IEntityModifier.IEntityModifierListener() {
                                   public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                                       // Plays at the start of each rise, and is skipped when the
                                       // sound was not loaded.
                                       if(ResourcesManager.getInstance().flying_fish_sound != null) ResourcesManager.getInstance().flying_fish_sound.play();
                                   }

                                   public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                                       // Half-second pause at the top. Each stage registers the
                                       // next one from its finish callback, so the steps run
                                       // strictly in order.
                                       registerEntityModifier(new DelayModifier(0.5f, new IEntityModifier.IEntityModifierListener() {
                                           public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {


                                           }
                                           public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                                               // The descent always takes 3.5 s regardless of
                                               // height, running from wherever the sprite is now
                                               // back to y_init.
                                               registerEntityModifier(new MoveYModifier(3.5f, getY(), y_init,
                                                               new IEntityModifier.IEntityModifierListener() {
                                                                   public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {


                                                                   }

                                                                   public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                                                                       // One second after the fish is back at y_init,
                                                                       // control returns to the base class through
                                                                       // resetStarted.
                                                                       registerUpdateHandler(new TimerHandler(1.0f, new ITimerCallback() {
                                                                           @Override
                                                                           public void onTimePassed(TimerHandler pTimerHandler) {
                                                                               resetStarted();
                                                                           }
                                                                       }));
                                                                   }
                                                               }
                                               ));
                                           }
                                       }));
                                   }
                               }
               ));
}

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if(this.isStarted() && !this.isDead())
        {
            // Keeps the body's x and sets its y to the sprite's y converted from pixels to metres,
            // with angle 0, so collisions track the modifier-driven motion. Skipped before start
            // and after death.
            body.setTransform(body.getPosition().x, getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT , 0);
        }
    }

    @Override
    public void FinishCollidedFromDestroyableBlock(int brickType){
        super.FinishCollidedFromDestroyableBlock(brickType);

    }

    @Override
    public void ManageCollision()
    {
        super.ManageCollision();

        // A nonzero isKilledByBullet is passed on as the brick type for the destroyable-block
        // finish; zero takes the plain FinishCollided path. Either way, one life is taken first.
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
