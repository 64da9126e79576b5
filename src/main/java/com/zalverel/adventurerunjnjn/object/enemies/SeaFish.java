/*
 * Defines an enemy that moves left at a constant speed with a looping animation, its sprite tied
 * to a circle body through a physics connector. Each update it compares its X with the shared
 * maxXBounds and, once below it, hides and reports itself. A collision always takes one life and
 * is reported either as a bullet kill or as a plain collision.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

abstract public class SeaFish extends EnemyBase {
	/**
	 * Speed in physics-world units per second; it is passed to setVelocity and used as the
	 * negative X velocity in startMovement.
	 */
	float vel = 3.5f;

	public SeaFish(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
			BodyDef.BodyType bodyType, FixtureDef fixture, BoundCamera camera) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixture, camera);

		this.setFlippedHorizontal(true);
		this.setVelocity(vel);
	}

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef fixture) {
		// Built static; EnemyBase switches it to the passed body type when movement starts. The
		// connector makes the sprite follow the body.
		body = PhysicsFactory.createCircleBody(physicsWorld, this, BodyDef.BodyType.StaticBody, fixture);

		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
	}

	@Override
	public void startMovement() {

		// For example, with vel = 3.5 the body moves 3.5 physics units per second toward smaller
		// X, with no vertical motion.
		body.setLinearVelocity(new Vector2(-vel, 0));
		// Frames 0 to 3 show for 100 ms each and frame 4 for 0 ms, so it is effectively skipped
		// and one cycle lasts 400 ms.
		long animDuration[] = { 100, 100, 100, 100, 0 };
		animate(animDuration);
	}

	 @Override
	protected void onManagedUpdate(float pSecondsElapsed) {
	 super.onManagedUpdate(pSecondsElapsed);
	
	 // check position
	
	 if (this.getX() < ResourcesManager.getInstance().maxXBounds)
	 {
	 // Triggers once the X position has dropped below the shared maxXBounds value from
	 // ResourcesManager.
	 this.setVisible(false);
	
	 // broadcast collision
	 FinishCollided();
	 }
	 }

	@Override
	public void ManageCollision()
	{
		super.ManageCollision();
		
		// Both branches take one life. A bullet kill passes isKilledByBullet on to
		// FinishCollidedFromDestroyableBlock, while any other collision uses the plain
		// FinishCollided.
		if (this.isKilledByBullet != 0) {
			decreaseLife(1);

			FinishCollidedFromDestroyableBlock(this.isKilledByBullet);

		} else {
			decreaseLife(1);
			FinishCollided();
		}
	}
	

}
