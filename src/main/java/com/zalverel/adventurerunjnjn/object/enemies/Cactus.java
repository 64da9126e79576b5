/*
 * Drives a ground enemy that, after a random delay, repeatedly pops up 105 px, holds for 2 s and
 * sinks back. It skips any pop while the player is within 86 px horizontally. The body follows
 * only the sprite's height, and the connector does not drive the sprite. A hit takes one life,
 * adds 100 score when isKilledByBullet is nonzero, freezes the animation, deactivates the body,
 * stops all movement and fades the sprite out over 0.2 s.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Cactus extends EnemyBase {
    
	/**
	 * Holds the most recent pop sequence. It is replaced on each pop.
	 */
	private SequenceEntityModifier moveY=null;
	private TimerHandler timer=null;
	/**
	 * The resting y in pixels. Every pop goes from here and comes back here.
	 */
	private float init_y;
	GameScene gameScene;

    public Cactus(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld physicsWorld, BodyDef.BodyType type, FixtureDef fictureDef, BoundCamera camera, GameScene gameScene) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld,type,fictureDef,camera);
        setScale(0.9f);
        init_y=pY;
	    this.gameScene=gameScene;

    }

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef fictureDef) {
	     // The radius is 30% of the full sprite width, the same as 60% of half the width.
	     body = PhysicsFactory.createCircleBody(physicsWorld, getX(), getY(),   getWidth()*3/10,BodyDef.BodyType.StaticBody, fictureDef);
	     // Position and rotation updates are both off, so the sprite is never moved by the body.
	     physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, false, false));
	}
	

	@Override
	public void startMovement() {
		animate(150);
		// After a random delay, periodically pop up unless the player is right next to it
		registerUpdateHandler(new TimerHandler(ResourcesManager.getInstance().random.nextFloat()/2, new ITimerCallback(){

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// This check repeats every 1.5 s until the first pop. The pop then sets the period
				// to 6 s for good.
				registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback(){

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						// Pops only while the player is more than 86 px away horizontally.
						// Otherwise the timer just waits for its next tick.
						if(Math.abs(gameScene.player.getX()-getX())>86)
						{
							// Clears any unfinished pop so two sequences never fight over y.
							clearEntityModifiers();
							moveY=new SequenceEntityModifier(
									new MoveYModifier(1f, init_y, init_y+105),
									new DelayModifier(2f),
									new MoveYModifier(1f, init_y+105, init_y)
								);
							registerEntityModifier(moveY);
							// A pop lasts 4 s (1 s up, 2 s held, 1 s down), so a 6 s period leaves
							// 2 s at rest between pops.
							pTimerHandler.setTimerSeconds(6f);
						}
					}}));
			}}));
	}
	
    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
    	super.onManagedUpdate(pSecondsElapsed);
    	if(!isDead())
    		body.setTransform(new Vector2(body.getPosition().x, getY()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT), 0);
    }		
	
	@Override
	public void ManageCollision()
	{
        super.ManageCollision();
        decreaseLife(1);
        if(isKilledByBullet != 0){
            gameScene.addToScore(100);
        }
        // Holds frame 0, and with the body inactive it no longer takes part in contacts.
        stopAnimation(0);
        body.setActive(false);

        this.clearEntityModifiers();
   		this.clearUpdateHandlers();
        // Clears all modifiers and handlers first, so the fade is the only change left running and
        // no further pops are scheduled.
        this.registerEntityModifier(new AlphaModifier(0.2f, 1f, 0f));
	}
	
	@Override
	public void FinishCollidedFromDestroyableBlock(int direction)
	{
        super.FinishCollidedFromDestroyableBlock(direction);
        // After the inherited handling, this runs the full hit path, which also calls
        // super.ManageCollision.
        ManageCollision();
	}
}
