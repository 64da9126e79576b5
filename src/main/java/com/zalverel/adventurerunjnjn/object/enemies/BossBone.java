/*
 * Drives a boss projectile that, once started, spins and slides left at a fixed rate. It places
 * its body by hand every frame and checks for hits each frame through the abstract Collided. Its
 * body has no physics connector, so onManagedUpdate alone moves it. Once it is left of the camera
 * centre and culled, it clears its own modifiers and handlers and stops updating. A hit, by either
 * collision path, stops the spin and slide, takes one life, drops the sprite 800 px over 1.5 s and
 * finishes.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BossBone extends EnemyBase {
    
	private boolean startedMovement=false;
	private BoundCamera camera;
	/**
	 * Kept from the constructor. This class places its body through setTransform, not through this
	 * world.
	 */
	private PhysicsWorld physicsWorld;

    public BossBone(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld physicsWorld, BodyDef.BodyType type, FixtureDef fictureDef, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld,type,fictureDef,camera);
        this.camera=camera;
        this.physicsWorld=physicsWorld;
	    // These two inherited settings are given values specific to this enemy.
	    distanceStart=1200;
	    playSound=false;

    }
    
    /**
     * Redeclared abstract, so every subclass must supply it. onManagedUpdate calls it on every
     * frame.
     */
    @Override
    public abstract void Collided();

	@Override
	public void startMovement() {
		// Turns -30 degrees every 0.1 s, which is -300 degrees per second, with no end.
		registerEntityModifier(new LoopEntityModifier(new RotationByModifier(0.1f,-30)));
		// Repeats every 0.03 s and moves 10 px each time, about 333 px per second to the left, set
		// by the timer rather than the frame count.
		registerUpdateHandler(new TimerHandler(0.03f, true, new ITimerCallback()
	        {
	                @Override
	                public void onTimePassed(final TimerHandler pTimerHandler)
	                {
						setX(getX()-10);
	                }
	        }));
	}

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld2, FixtureDef fictureDef) {
	     // No connector is registered, so the sprite is never driven by this body.
	     body = PhysicsFactory.createCircleBody(physicsWorld2, getX(), getY(),   (getWidth()/2)*4.5f/5,BodyDef.BodyType.StaticBody, fictureDef);
	}
	

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
    	super.onManagedUpdate(pSecondsElapsed);
        // The body sits half a sprite width to the left of the sprite's x.
        body.setTransform((getX()-getWidth()/2)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, getY()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
        Collided();
        // Stop once it has left the screen on the left side
     	if(getX()<camera.getCenterX() && isCulled(camera))
        {
     		this.clearEntityModifiers();
     		this.clearUpdateHandlers();
     	    // Stops onManagedUpdate from running again, so body placement and Collided checks end
     	    // here.
     	    setIgnoreUpdate(true);
        }
    }
	
	@Override
	public void ManageCollision()
	{
        super.ManageCollision();
        if(isKilledByBullet!=0)
    	{
    		// The sound depends on isKilledByBullet. It plays only if it has been loaded.
    		if(ResourcesManager.getInstance().killed_by_bullet_sound!=null)ResourcesManager.getInstance().killed_by_bullet_sound.play();
    	}
    	else 
    	{
    		if(ResourcesManager.getInstance().hit_sound!=null)ResourcesManager.getInstance().hit_sound.play();
    	}
        // Removes the spin and the leftward timer so that only the fall below moves the sprite.
        this.clearEntityModifiers();
   		this.clearUpdateHandlers();
        decreaseLife(1);
        // Falls 800 px over 1.5 s from the current height.
        registerEntityModifier(new MoveYModifier(1.5f, getY(), getY()-800));
        FinishCollided();
	}
	
	@Override
	public void FinishCollidedFromDestroyableBlock(int direction)
	{
		// Repeats the same stop, one-life loss and fall as ManageCollision, after the inherited
		// block handling.
		super.FinishCollidedFromDestroyableBlock(direction);
        this.clearEntityModifiers();
   		this.clearUpdateHandlers();
		decreaseLife(1);
        registerEntityModifier(new MoveYModifier(1.5f, getY(), getY()-800));
        FinishCollided();
	}
}
