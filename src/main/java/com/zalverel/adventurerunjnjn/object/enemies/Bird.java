/*
 * Drives a flying enemy that, once started, patrols horizontally between its spawn x and 600 px to
 * the left of it. Its speed is randomized per start. A per-frame handler flips the body velocity
 * at either end of that range, using the spawn x stored in x_init. A collision takes one life,
 * turns the fixtures into sensors, lines the body up with the sprite's height and makes it dynamic
 * before the inherited finish routine runs.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Bird extends EnemyBase {

	 public boolean started=false;
	 /**
	  * Spawn x in pixels. It is the right end of the patrol range.
	  */
	 private float x_init;
	   
    public Bird(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld physicsWorld,BodyDef.BodyType type, FixtureDef fictureDef, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld,type,fictureDef,camera);
        x_init=pX;
    }

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef fictureDef) {
	    // The circle radius is 60% of half the sprite width.
	    body = PhysicsFactory.createCircleBody(physicsWorld, getX(), getY(),  (getWidth()/2)*3/5,BodyDef.BodyType.StaticBody, fictureDef);
	    physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, true));
	}

	@Override
	public void startMovement() {
		started=true;
		
		final Random rand = new Random();
		// nextFloat is in [0, 1), so vel lies in (-6, -4] m/s: the bird always starts heading
		// left.
		final float vel = -(rand.nextFloat()*2+4);
		body.setLinearVelocity(new Vector2(vel,0));
		animate(new long[] {100,100,100,100});
		
		// Fly back and forth over 600 pixels to the left of the start position
		this.registerUpdateHandler(new IUpdateHandler() {
			  
			  @Override 
			  public void reset() 
			  {
				  
			  }
			  
			  @Override
			  public void onUpdate(float pSecondsElapsed) { 
				  // The check compares sprite pixels with x_init. For x_init = 1000, the bird
				  // flies left until x <= 400, then right (-vel > 0) until x >= 1000, then left
				  // again.
				  if(getX()<=x_init-600)
					  body.setLinearVelocity(new Vector2(-vel,0));
				  else if(getX()>=x_init)
					  body.setLinearVelocity(new Vector2(vel,0));
			  }});
	
	}
	
	@Override
	public void ManageCollision()
	{
        super.ManageCollision();
        decreaseLife(1);

        for(int i=0;i<body.getFixtureList().size;i++)
        	body.getFixtureList().get(i).setSensor(true);
        
        // Keeps the body's current x in meters and takes y from the sprite, converted from pixels.
        body.setTransform(body.getPosition().x,getY()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,0);
        body.setType(BodyDef.BodyType.DynamicBody);
        if(isKilledByBullet!=0)
    	{
    		FinishCollidedFromDestroyableBlock(isKilledByBullet);
    	}
    	else 
    	{
    		FinishCollided();
    	}	
	}
}
