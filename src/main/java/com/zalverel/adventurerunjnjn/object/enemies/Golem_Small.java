/*
 * Stationary enemy that attacks by throwing bones. It builds a static box body. startMovement tags
 * that body as ground, activates it and starts two timers that call the subclass's throwBone, once
 * after 1 s and then every 4 s. It is marked not killable. Each collision lowers life by one and
 * calls FinishCollided only when life reaches zero.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.extras.UserDataCustom;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.object.Player;
import com.zalverel.adventurerunjnjn.scene.GameScene;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Golem_Small extends EnemyBase
{
    Random rand = new Random();
    int dir = 1;
    private int type;
    boolean isPaused = false;
    long[] dur, dur2;
    private GameScene gameScene;
    private Player player;

    public Golem_Small(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, final PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixture, BoundCamera camera, int type, Player player, GameScene gameScene) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life,physicsWorld,bodyType,fixture,camera);

        this.gameScene = gameScene;
        this.player = player;
        this.isKillable = false;

        // Overrides the base distanceStart with 800.
        this.distanceStart = 800.0f;
        // Shifts the sprite 4 px down before the body is built.
        this.setY(this.getY() -4.f) ;

    }

    @Override
    public void createPhysicsBody(final PhysicsWorld physicsWorld, final FixtureDef fixture) {
        final float wFactor = 0.5f;
        final float hFactor = 0.5f;
        final float x = this.getWidth() * wFactor / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        final float y = this.getHeight() * hFactor / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        // The box spans the full width, with its top at 0.8 of the half-height. Its bottom is
        // -0.88 scaled by 5.4/5, about -0.95, so the body extends further down than up.
        final float top = 4.0f*y/5.0f;
        final float bottom = -4.4f*y/5.0f;
        final float left = -1.f*x;
        final float right = 1.f*x;
        final Vector2[] vectors = { new Vector2(right, bottom* 5.4f /5.0f), new Vector2(right, + top), new Vector2(left, +top), new Vector2(left, bottom*5.4f/5.0f) };
        // A static body with no PhysicsConnector, so it stays where it was made and physics never
        // moves the sprite.
        this.body = PhysicsFactory.createPolygonBody(physicsWorld, this, vectors, BodyDef.BodyType.StaticBody, fixture);
    }

    public void startMovement() {

        // The "ground" tag lets the body be treated as ground by code that reads it; the golem
        // stays with it, so a bullet that meets it hits it.
        this.body.setUserData(new UserDataCustom("ground", this));
        this.body.setActive(true);

            startAttack();

    }

    private void startAttack()
    {
        // One-shot timer: the first bone comes 1 s after start.
        registerUpdateHandler(new TimerHandler(1.0f , false, new ITimerCallback() {
            public void onTimePassed(final TimerHandler pTimerHandler) {
                throwBone();
            }
        }));

        // Repeating timer whose first tick is at 4 s, so throws come at 1, 4, 8, 12 s and so on
        // from start.
        registerUpdateHandler(new TimerHandler(4.0f, true, new ITimerCallback() {
            public void onTimePassed(final TimerHandler pTimerHandler) {
               throwBone();
            }
        }));
    }

    /**
     * Each subclass supplies how a bone is made and launched; it is called from the two timers
     * above.
     */
    public abstract void throwBone();

    @Override
    public void ManageCollision()
    {
        super.ManageCollision();

        // A bullet hit only adds a sound here; it does not change the damage taken.
        if(isKilledByBullet != 0){
            if (ResourcesManager.getInstance().killed_by_bullet_sound != null) {
                ResourcesManager.getInstance().killed_by_bullet_sound.play();
            }
        }

        decreaseLife(1);

        Log.e("aa",""+life);

        // Earlier hits leave the golem in place; only life at or below zero calls FinishCollided.
        if(life <=0)
            FinishCollided();
    }
}
