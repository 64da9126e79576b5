/*
 * Defines a hanging enemy that bobs up and down on a thread and drops when a hit leaves it one
 * life. The constructor attaches a Line child as the thread, and createPhysicsBody builds a static
 * box. startMovement loops the sprite between its start y and a random height. Because entity
 * modifiers move the sprite, onManagedUpdate moves the body to the sprite every frame while the
 * spider is alive. ManageCollision takes a life per hit: at one life it hides the thread, stops
 * the bobbing, swaps in the sliding collision bits and makes the body dynamic. At zero or fewer
 * lives it finishes the enemy.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

public abstract class Spider extends EnemyBase{
	
	private boolean startedWalk = false;
	
	/**
	 * Collision filter bits applied to every fixture once the spider drops.
	 */
	short MASKBITS_ENEMY_SLIDING;
	short CATEGORYBIT_ENEMY_SLIDING;
	
	private Line line;
	
	@SuppressWarnings("unused")
	public Spider(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, 
			VertexBufferObjectManager pVertexBufferObjectManager, 
			int life, 
			PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixture, 
			short MASKBITS_ENEMY_SLIDING,
			short CATEGORYBIT_ENEMY_SLIDING,
			BoundCamera camera,
			boolean whiteLine) {
		
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixture, camera);

			
		this.MASKBITS_ENEMY_SLIDING = MASKBITS_ENEMY_SLIDING;
		this.CATEGORYBIT_ENEMY_SLIDING = CATEGORYBIT_ENEMY_SLIDING;
			
		
		// thread the spider hangs from
		line = new Line(getWidth()/2, getHeight()*0.85f, getWidth()/2, getHeight()+700, 2, pVertexBufferObjectManager);

			
		if(whiteLine)
			line.setColor(0.7647059f, 0.7647059f, 0.7647059f);
		else
			line.setColor(Color.BLACK);
				
		// As a child, the thread uses the sprite's local coordinates and moves with it. It runs
		// from the sprite's horizontal middle at 85% of its height to 700 pixels beyond its
		// height.
		attachChild(line);
		
		
	}


	@Override
	public void createPhysicsBody(final PhysicsWorld physicsWorld,final FixtureDef fixture) {
	
			// Half-extents in meters: 70% of the width and 48% of the height. The box spans x from
			// -0.7w to 0.7w and y from -0.63h (4.5/5 of -3.5h/5) to 0.8h.
			final float width = 0.7f*getWidth()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
			final float height = 0.48f*getHeight()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
			
			final float idealY = 4*height/5;
			final float idealX= 3.5f*width/5;
			
			// Counter-clockwise corners: bottom right, top right, top left, bottom left.
			final Vector2[] vertices = {
					new Vector2(idealX, 4.5f*(-height*3.5f/5)/5),
					new Vector2(idealX, idealY),
					new Vector2(-idealX, idealY),
					new Vector2(-idealX, 4.5f*(-height*3.5f/5)/5) };
			
			body = PhysicsFactory.createPolygonBody(
					physicsWorld, 
					this, 
					vertices, 
					BodyDef.BodyType.StaticBody, 
					fixture);
			
		
			// The two true flags make the connector copy both position and rotation from the body
			// to the sprite.
			physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, true));	
			
			
	}
	
	public Line getLine() {
		return line;
	}
	
	
	@Override
	public void startMovement() {
		
			animate(new long[] {150,150,0});
			
			Random rand = new Random();
			
			
			// Random rise distance bounded by the 704 pixel limit less a 40 pixel margin; nextInt
			// throws if 704 - y is 40 or less.
			int moveY = rand.nextInt((int)(704-getY())-40);
			
			// Minimum rise of 240 pixels.
			if(moveY<(192+16+32))
				moveY = (192+16+32);
			
			// Clamps the rise so the sprite's top edge stops at y = 704, which can undo the minimum
			// above.
			if(getY()+getHeight()/2+moveY> 704)
				moveY = (int)(704-getY()-getHeight()/2);
			
			// Duration of each half of the swing, from 1.5 up to 2.5 seconds.
			float time = rand.nextFloat()+1.5f;
			
			// moves up and back down forever
			this.registerEntityModifier(
					new LoopEntityModifier(
							new SequenceEntityModifier(
									new MoveYModifier(time, getY(), getY()+moveY), 
									new MoveYModifier(time, getY()+moveY, getY()))));
			
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// Runs the modifiers first, so the body below gets this frame's sprite position converted
		// to meters, with angle 0.
		super.onManagedUpdate(pSecondsElapsed);
		
		// the body follows the sprite, which is moved by the modifiers
		if(!isDead())
			body.setTransform(getX()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, getY()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);



		
	}
	
	@Override
	public void ManageCollision() {
	
		super.ManageCollision();
		
		// Each hit takes one life. E.g. 2 drops to 1 and the spider falls, and a later hit drops
		// it to 0 and finishes it.
		decreaseLife(1);
		
		if(life==1) {
			
			// Copies the first fixture's filter with the sliding bits onto every fixture.
			Filter filterData = body.getFixtureList().get(0).getFilterData();
			
			filterData.maskBits = MASKBITS_ENEMY_SLIDING;
			filterData.categoryBits = CATEGORYBIT_ENEMY_SLIDING;
			
			for (int i = 0; i < body.getFixtureList().size; i++) {
				body.getFixtureList().get(i).setFilterData( filterData );
			}	
						
			
			// Hides the thread, collapses it to a point at the origin and stops anything animating
			// it.
			line.setVisible(false);
			line.setPosition(0, 0, 0, 0);
			line.clearEntityModifiers();
			line.clearUpdateHandlers();
			
			// Stops the bobbing loop and places the body at the sprite's current spot before
			// making it dynamic, so it falls from there.
			this.clearEntityModifiers();
			
			body.setTransform(this.getX()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, this.getY()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
			
			body.setType(BodyDef.BodyType.DynamicBody);
			// Resets the bullet state as the drop starts. The life<=0 branch later finishes
			// through the destroyable-block path only when isKilledByBullet is non-zero.
			setKilledByBullet(0);
			
		}
		
		else if(life <=0) {
			if(isKilledByBullet!=0) {
				FinishCollidedFromDestroyableBlock(isKilledByBullet);
			} else {
				FinishCollided();
			}
		}
		
	}	
	
	@Override
	public void FinishCollidedFromDestroyableBlock(int direction) {
		super.FinishCollidedFromDestroyableBlock(direction);
		
		// When a bullet finishes the spider, the thread is also hidden by setting its alpha to 0.
		line.setAlpha(0);
		
	}



}
