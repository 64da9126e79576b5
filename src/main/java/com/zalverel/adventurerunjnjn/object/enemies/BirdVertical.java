/*
 * Drives a flying enemy whose only motion is a looping vertical modifier on the sprite. While it
 * is alive, onManagedUpdate copies the sprite position into its static circle body each frame. A
 * collision first clears that modifier so the bobbing stops. It then takes one life, turns the
 * fixtures into sensors, aligns the body height with the sprite, makes the body dynamic and calls
 * the inherited finish routine.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Enemy that bobs 200 px up and back in a loop, with no horizontal movement.
 */
public abstract class BirdVertical extends EnemyBase {

	  public boolean started=false;
	  /**
	   * Stored from the spawn x. It is not read in this class.
	   */
	  private float x_init;
	   
    public BirdVertical(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld physicsWorld, BodyDef.BodyType type, FixtureDef fictureDef, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld,type,fictureDef,camera);
        x_init=pX;
    }

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef fictureDef) {
	    // The circle radius is 80% of half the sprite width.
	    body = PhysicsFactory.createCircleBody(physicsWorld, getX(), getY(),   (getWidth()/2)*4/5,BodyDef.BodyType.StaticBody, fictureDef);
	    physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, true));
	}

	@Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
    	super.onManagedUpdate(pSecondsElapsed);
    	// Once dead, the body is no longer pinned to the sprite, so it is left to the physics
    	// world after it turns dynamic.
    	if(!isDead())
    		body.setTransform(getX()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, getY()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
    }
	
	@Override
	public void startMovement() {
		started=true;
		animate(new long[] {120,120,120});
		// Both legs use the y captured at start: 1.8 s out to y + 200 and 1.8 s back, a 3.6 s
		// cycle repeated forever.
		registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
				  new MoveYModifier(1.8f, getY(), getY()+200),
				  new MoveYModifier(1.8f, getY()+200, getY())
				  )));
	}
	
	@Override
	public void ManageCollision()
	{
        super.ManageCollision();
        // Removes the looping bob before the body turns dynamic, so the modifier no longer moves
        // the sprite.
        this.clearEntityModifiers();
        decreaseLife(1);

        for(int i=0;i<body.getFixtureList().size;i++)
        	body.getFixtureList().get(i).setSensor(true);
        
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
