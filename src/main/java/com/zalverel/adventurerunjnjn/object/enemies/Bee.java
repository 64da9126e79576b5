/*
 * Drives an enemy that sits still until started, then sinks 10 px per frame and, once it is below
 * the player while the player is not falling, waits 0.5 s and sweeps 2000 px to the left over 4 s.
 * Its static physics body never moves by itself, so the sprite position is copied into it each
 * frame. The per-frame handler and the later timer share the startedAttack flag, which ends the
 * sinking and keeps the sweep from being scheduled twice. A hit costs one life, turns the fixtures
 * into sensors, makes the body dynamic and hands off to the inherited finish routine.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * Enemy that drops straight down once started, then charges left in a single pass when it gets below
 * the player.
 */
public abstract class Bee extends EnemyBase  {

       /**
        * Set to true in startMovement and not read anywhere else in this class.
        */
       private boolean canKill=false;
	  public boolean started=false;
	  boolean startedAttack=false;
	  public GameScene gameScene;
	    
	    public Bee(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life,
				PhysicsWorld physicsWorld, BodyDef.BodyType type, FixtureDef fictureDef, BoundCamera camera, GameScene gameScene) {
	        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld,type,fictureDef,camera);

	        this.gameScene=gameScene;
	    }

		@Override
		public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef fictureDef) {
		    // The radius is 70% of half the sprite width, so a sprite 100 px wide gets a circle of
		    // radius 35 px.
		    body = PhysicsFactory.createCircleBody(physicsWorld, getX(), getY(),  (getWidth()/2)*3.5f/5,BodyDef.BodyType.StaticBody, fictureDef);
		    physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, true));
		}

		@Override
		public void startMovement() {
			// The flags are set even if the bee is already dead. The check below only stops the
			// movement handlers from being registered.
			canKill=true;
			started=true;
			// Seven frame durations, six of them 120 ms, so one cycle of the visible frames takes
			// 720 ms.
			animate(new long[] {120,120,120,120,120,120,0});
			if(isDead())return;
				this.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback(){
					@Override
				    public void onTimePassed(final TimerHandler pTimerHandler) 
					{
						registerUpdateHandler(new IUpdateHandler(){
	
							// Drop until below the player, then charge to the left once
							@Override
							public void onUpdate(float pSecondsElapsed) 
							{
								// Drops 10 px per frame until the attack starts, so the drop
								// speed follows the frame rate.
								if(startedAttack==false)
									setY(getY()-10);
								// Pixels are divided by the physics ratio to get meters. This
								// keeps the static body on the sprite as setY moves it.
								body.setTransform(getX()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, getY()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
								// Triggers only when the bee is below the player and the player is
								// not falling, and only once.
								if(getY()<gameScene.player.getY() && gameScene.player.getBody().getLinearVelocity().y>=0 && startedAttack==false)
								{
									// The attack timer is registered only while alive, but
									// startedAttack is set either way, so a dead bee also stops
									// sinking.
									if(!isDead())
									{
										registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback(){
											@Override
										    public void onTimePassed(final TimerHandler pTimerHandler) 
											{
												if(!isDead())
												{
													// Moves 2000 px in 4 s, about 500 px per second,
													// starting from wherever the bee is when the delay
													// ends.
													registerEntityModifier(new MoveXModifier(4, getX(),  getX()-2000,new IEntityModifier.IEntityModifierListener(){
	
														@Override
														public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
															if(ResourcesManager.getInstance().ghost_sound!=null)ResourcesManager.getInstance().ghost_sound.play();
														}
	
														@Override
														public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
															// Puts the body back on the sprite once the sweep
															// ends. onManagedUpdate also does this every frame.
															body.setTransform(getX()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, getY()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
														}
													}));
												}
											}
										}));
									
									}
									
									// Set in the same frame as the trigger, so the condition above
									// is true only once and the 0.5 s delay is scheduled a single
									// time.
									startedAttack=true;

								}
							}
							@Override
							public void reset() {
								
							}});
					}}));
		}
		
		@Override
		public void ManageCollision()
		{
	        super.ManageCollision();
	        // Life is lowered before the body is changed. The inherited finish routine runs only
	        // after this.
	        decreaseLife(1);

	        // Making every fixture a sensor means contacts are still reported but nothing is
	        // pushed any more.
	        for(int i=0;i<body.getFixtureList().size;i++)
	        	body.getFixtureList().get(i).setSensor(true);
	        
	        body.setType(BodyDef.BodyType.DynamicBody);
	        // A nonzero isKilledByBullet is passed on as the direction argument. Zero takes the
	        // plain finish path.
	        if(isKilledByBullet!=0)
        	{
        		FinishCollidedFromDestroyableBlock(isKilledByBullet);
        	}
        	else 
        	{
        		FinishCollided();
        	}	        
		}
		
	    @Override
	    protected void onManagedUpdate(final float pSecondsElapsed) {
	    	super.onManagedUpdate(pSecondsElapsed);
	    	// Runs after super, so any position change made this frame by handlers or modifiers
	    	// reaches the body.
	    	body.setTransform(getX()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, getY()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
	    }
	}
