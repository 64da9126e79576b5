/*
 * Builds a ground enemy from a five-sided polygon body plus a separate circle fixture for player
 * contact, shown scaled to 85% and mirrored. When started, it is given a leftward velocity of vel
 * and a looping walk animation. Any collision takes one life and then calls the inherited finish
 * routine, chosen by isKilledByBullet.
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

public abstract class Beetle extends EnemyBase {
    /**
     * Speed in Box2D units (meters per second). startMovement applies it as a negative x velocity.
     */
    float vel = 3.5f;
    public Beetle(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld physicsWorld, BodyDef.BodyType type, FixtureDef fictureDef, BoundCamera camera) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, life, physicsWorld,type,fictureDef,camera);

		setScale(0.85f);
		setFlippedHorizontal(true);	
		setVelocity(vel);
    }
    
    @Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef fictureDef) {
		// Each half-extent is 48% of the sprite size, converted from pixels to meters by the
		// physics ratio.
		float w = getWidth()*0.48f/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		float h = getHeight()*0.48f/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		// The vertices go right-bottom, right-middle, top point, left-middle, left-bottom, which
		// is counter-clockwise as Box2D expects. The bottom reaches 0.7 h below the center and the
		// peak 0.6 h above it.
		Vector2[] vertices = {
				new Vector2((   (+ (w*3/5))), (   (- (h*3.5f/5)) ))
				, new Vector2((   (+ (w*3/5))), (   (-0        )) )
				, new Vector2((   (+ 0   )),    (   (+ (h*3/5)) ))
				, new Vector2((   (- (w*3/5))), (   (+ 0   )) )
				, new Vector2((   (- (w*3/5))), (   (- (h*3.5f/5))) )
        };

    //First, we create the body of the enemy		
		body = PhysicsFactory.createPolygonBody(physicsWorld, this, vertices, BodyDef.BodyType.StaticBody, fictureDef);
		// The two-argument connector updates both position and rotation of the sprite from the
		// body.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
		
    //Then we add a circle fixture used for the collision with the player
	    CircleShape circle = new CircleShape();
	    circle.setRadius(0.5f);
	    circle.setPosition(new Vector2(0f,-0.26f));
	    // The caller's FixtureDef is changed here: its shape becomes this circle and isSensor is
	    // forced to false. It keeps those values after this method returns.
	    fictureDef.shape = circle;
	    fictureDef.isSensor=false;
		this.body.createFixture(fictureDef);
		// createFixture has already copied the shape, so the native circle can be freed at once.
		circle.dispose();
			}
  
	@Override
	public void startMovement() {
		body.setLinearVelocity(new Vector2(-vel,0));
		// Eight frame durations of 60 ms each, so one loop of the visible frames takes 480 ms.
		animate(new long[] { 60, 60, 60, 60, 60, 60, 60, 60, 0 });
	}
	
	@Override
	public void ManageCollision()
	{
        super.ManageCollision();
    	// Both branches take one life before finishing. Only the finish call differs.
    	if(isKilledByBullet!=0)
    	{
	        decreaseLife(1);
    		FinishCollidedFromDestroyableBlock(isKilledByBullet);
    	}
    	else 
    	{
	        decreaseLife(1);
    		FinishCollided();
    	}
	}
}
