/*
 * A block that hangs static until the player comes within 128 px, then drops with a downward
 * impulse. Once its vertical speed falls below 0.01 it becomes static ground with new collision
 * filter bits and stops updating. When ManageCollision runs instead, it plays the kill sound, runs
 * a one-shot animation and hides the block. Because isKillable is false, a bullet kill through the
 * base class also lands in ManageCollision.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class FallingBlockEnemy extends EnemyBase {

	/**
	 * Filter bits applied to the fixtures once the block has landed.
	 */
	short MASKBITS_ENEMY_SLIDING;
	short CATEGORYBIT_ENEMY_SLIDING;
	
	public FallingBlockEnemy(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
			BodyDef.BodyType type, FixtureDef fd, BoundCamera cam,
			 short MASKBITS_ENEMY_SLIDING, short CATEGORYBIT_ENEMY_SLIDING) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, type, fd, cam);
		
		this.MASKBITS_ENEMY_SLIDING = MASKBITS_ENEMY_SLIDING;
		this.CATEGORYBIT_ENEMY_SLIDING = CATEGORYBIT_ENEMY_SLIDING;
		startDelayed = true;
		// Tile 1 shows while hanging; landing switches to tile 0.
		setCurrentTileIndex(1);
		isKillable = false;
	}

 	 

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef FIXTURE) {
		// A 124 x 128 px box, static until startMovement makes it dynamic.
		body = PhysicsFactory.createBoxBody(physicsWorld, getX(), getY(), 124, 128, BodyDef.BodyType.StaticBody , FIXTURE);
	
	 	
		
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body)); 
	}

	@Override
	public void startMovement() {
		// Overrides whatever type the base has just applied when starting.
		body.setType(BodyDef.BodyType.DynamicBody);
		body.applyLinearImpulse(new Vector2(0, -20), new Vector2(body.getWorldCenter()), true);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(isStarted() && !isDead()){
		 // landed: turn into static ground
		 if(Math.abs(body.getLinearVelocity().y) < 0.01f){
			 if(ResourcesManager.getInstance().falling_block_sound != null){
			 ResourcesManager.getInstance().falling_block_sound.play();
		 }
			 body.setType(BodyDef.BodyType.StaticBody);
			 Filter fil = body.getFixtureList().get(0).getFilterData();
				fil.maskBits = MASKBITS_ENEMY_SLIDING;
				fil.categoryBits = CATEGORYBIT_ENEMY_SLIDING;
				setCurrentTileIndex(0);
				// Replaces the UserDataCustom set by the base constructor with the plain string
				// "ground".
				body.setUserData("ground");
				for(int i = 0; i< body.getFixtureList().size;i++){
					body.getFixtureList().get(i).setFilterData(fil);
				}
				clearEntityModifiers();
				clearUpdateHandlers();
				// Stops all further updates, including the base movement logic, so the block stays
				// where it landed.
				setIgnoreUpdate(true);
		 }
		}
	}
	@Override
	public void ManageCollision() {
		super.ManageCollision();
		 if(ResourcesManager.getInstance().killed_by_bullet_sound != null){
			 ResourcesManager.getInstance().killed_by_bullet_sound.play();
		 }
		setDead();
		body.setLinearVelocity(0, 0);
		stopAnimation();
		// Tiles 0 and 1 are skipped with 0 ms; tiles 2 to 5 play for 100 ms each, once.
		long[] dur = new long[]{0, 0, 100, 100, 100, 100};
		animate(dur, false, new AnimatedSprite.IAnimationListener() {
			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
				
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				setVisible(false);
				setIgnoreUpdate(true);
				
			}
		});
		// Deactivated immediately, so the body stops colliding while the animation still plays.
		body.setActive(false);
	}
	
	

	
}
