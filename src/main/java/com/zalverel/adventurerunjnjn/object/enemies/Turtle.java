/*
 * Defines a shelled enemy that walks left at speed 4, is drawn at 1.1 scale, and pulls into its
 * shell when a hit leaves it one life. createPhysicsBody builds a static five-sided hull plus a
 * circle fixture, and startMovement gives the body whatever velocityX holds. ManageCollision
 * drives the states: a hit that leaves one life shows the last tile and starts a 4 second timer
 * that restores a life and walking. A hit while in the shell starts a slide through
 * setRunningFast, which also swaps in the sliding collision bits. A hit while sliding stops the
 * slide.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Turtle extends EnemyBase{
	
	private float velocitySlow = -4.0f;
	/**
	 * Negative values move the body left. It holds the walking speed saved on retreat or the slide
	 * velocity, and startMovement reuses it.
	 */
	private float velocityX = velocitySlow;
	
	/**
	 * Collision filter bits copied onto every fixture once the shell slides.
	 */
	short MASKBITS_ENEMY_SLIDING;
	short CATEGORYBIT_ENEMY_SLIDING;
	

	public Turtle(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,int life, 
			PhysicsWorld physicsWorld, BodyDef.BodyType bodyType,
			FixtureDef fixture,
			short MASKBITS_ENEMY_SLIDING,
			short CATEGORYBIT_ENEMY_SLIDING,
			final BoundCamera camera) {
		
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life,
				physicsWorld, bodyType, fixture, camera);
		
		setScale(1.1f);
		
		this.MASKBITS_ENEMY_SLIDING = MASKBITS_ENEMY_SLIDING;
		this.CATEGORYBIT_ENEMY_SLIDING = CATEGORYBIT_ENEMY_SLIDING;
		
		// The base class gets the sign-flipped speed, 4 for the default -4.
		setVelocity(-velocityX);	
		
		canSlide = true;

		
	}
	
	
	@Override
	public void createPhysicsBody(final PhysicsWorld physicsWorld,final FixtureDef fixture) {
	
			
		// Half-extents in meters at 48% of the sprite size. For sprite size w by h, the apex sits
		// at 0.68h, the shoulders at 0.408h and the base at -h, with sides at -0.9w and 0.8w.
		final float width = 0.48f*getWidth()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final float height = 0.48f*getHeight()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
			
		
		final float idealY = 3.4f*height/5;
		final float idealX = 0f;

		
		final float lowerY = -height;
		final float lowerX = -width*4.5f/5;
		final float higherX = width*4.0f/5;
		final float higherY2 = 3*idealY/5;
		
		
		// Counter-clockwise order, as Box2D polygons need: bottom right, right shoulder, apex,
		// left shoulder, bottom left.
		final Vector2[] vertices = {
				new Vector2(higherX, lowerY),
				new Vector2(higherX, higherY2),
				new Vector2(idealX, idealY), 
				new Vector2(lowerX, higherY2),
				new Vector2(lowerX, lowerY) };
		
		body = PhysicsFactory.createPolygonBody(
				physicsWorld, 
				this, 
				vertices, 
				BodyDef.BodyType.StaticBody, 
				fixture);
		
		
	
		
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));	
		
		// extra circular fixture at the bottom of the shell
		CircleShape collisionShape = new CircleShape();
		collisionShape.setRadius(0.5f);
		collisionShape.setPosition(new Vector2(0,-0.1f));
		// Reuses the passed FixtureDef with a circle shape, so the circle shares its density,
		// friction and filter. createFixture copies the shape, so disposing it afterwards is
		// allowed.
		fixture.shape = collisionShape;
		fixture.isSensor = false;
		body.createFixture(fixture);
		
		collisionShape.dispose();	
		
	}
	
	@Override
	public void startMovement() {
		body.setActive(true);
		body.setLinearVelocity(new Vector2(velocityX,0));
		animate(new long[]{ 200, 200, 200});	
	}
	
	@Override
	public void ManageCollision() {
		
		super.ManageCollision();
		
		// A hit takes a life only above one. E.g. life 2 drops to 1 and the turtle retreats.
		if(life>1) {
			decreaseLife(1);
		}
		
		if(life==1 && isKilledByBullet==0){
			
			
		
			if(getCurrentTileIndex()!=getTileCount()-1) {
				
				setSuspended(true);
				
				// Saves the walking velocity so startMovement resumes it when the timer fires.
				velocityX = body.getLinearVelocity().x;
				body.setLinearVelocity(0, body.getLinearVelocity().y);
				this.stopAnimation();
				this.setCurrentTileIndex(getTileCount()-1);
				
				// comes back out of the shell after 4 seconds
				registerUpdateHandler(new TimerHandler(4f, new ITimerCallback() {					
							
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						
						if(!isDead()){
							// Restores the life taken on retreat, e.g. 1 back to 2.
							life++;
							startMovement();
							setSuspended(false);
							
							
						}
						
						
					}
				})); 
				
			} else {
				
				// Already in the shell: a still shell starts sliding, and a sliding one is
				// stopped.
				if(!isSliding){
					setRunningFast();	
					
				} else {
					velocityX = 0f;
					setVelocity(velocityX);
					body.setActive(false);
					body.setLinearVelocity(new Vector2(velocityX,0));
					isSliding = false;
					body.setActive(true);
				}
			}
		} else if (isKilledByBullet!=0) {
			
			// Bullet hits end here whenever the shell branch did not run: one more life goes and
			// the enemy is finished.
			decreaseLife(1);
			FinishCollidedFromDestroyableBlock(isKilledByBullet);
			
		}
		
		
		
	}
	
	@Override
	public void setRunningFast() {
		
		super.setRunningFast();

		
		// Drops all update handlers, including a pending shell timer, so the shell stays closed
		// while sliding.
		clearUpdateHandlers();
		setSuspended(false);
		body.setActive(true);
		
		// Slide direction times slide speed gives the body velocity, while the base class receives
		// the negated slide speed.
		velocityX = slideDirection*velocitySlide;
		setVelocity(-velocitySlide);
		
		body.setLinearVelocity(new Vector2(velocityX,0));
		
		
		
				
		// Copies the first fixture's filter with the sliding bits onto every fixture, hull and
		// circle.
		Filter filterData = body.getFixtureList().get(0).getFilterData();
		
		filterData.maskBits = MASKBITS_ENEMY_SLIDING;
		filterData.categoryBits = CATEGORYBIT_ENEMY_SLIDING;
		
		for (int i = 0; i < body.getFixtureList().size; i++) {
			body.getFixtureList().get(i).setFilterData( filterData );
		}	
		
		// Marks the slide so the next hit in the shell stops it.
		isSliding = true;
		
	}

	
	
	

}
