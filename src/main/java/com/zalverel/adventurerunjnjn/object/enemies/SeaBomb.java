/*
 * Defines a bobbing enemy on a kinematic circle body that moves up and down in place. On any
 * collision it loses one life, scores 100 points if shot, plays the shared explosion sound and a
 * one-shot boom animation, and only when that animation ends does it hide itself and report the
 * collision through FinishCollided.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

abstract public class SeaBomb extends EnemyBase {
	float vel = 3.5f;

	public SeaBomb(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
			BodyDef.BodyType bodyType, FixtureDef fixture, BoundCamera camera) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixture, camera);

		// Turns off the base class's playSound flag; this class plays the explosion sound directly
		// in ManageCollision.
		playSound = false;
	}
	
	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef fixture) {
		// Ignores the passed body type and always builds a kinematic body, which Box2D does not
		// move through gravity or contact forces.
		body = PhysicsFactory.createCircleBody(physicsWorld, this, BodyDef.BodyType.KinematicBody, fixture);
	}

	@Override
	public void startMovement() {
		// Bounds are captured from the current Y once, so the loop bobs 20 pixels up and back
		// every 2 seconds around the start position.
		this.registerEntityModifier(
				new LoopEntityModifier(
						new SequenceEntityModifier(
								new MoveYModifier(1, this.getY(), this.getY() + 20),
								new MoveYModifier(1, this.getY() + 20, this.getY()))));
	}

	@Override
	public void ManageCollision() {

		super.ManageCollision();

		// Life drops by one on every collision, whatever caused it; only a nonzero
		// isKilledByBullet adds the 100-point bonus.
		decreaseLife(1);
		if (isKilledByBullet != 0) {
			ResourcesManager.getInstance().gameScene.addToScore(100);
		}

		// if the enemy explodes, we wait for the boom animation to finish
		// before broadcasting
		long boom_swf[] = { 0, 100, 100, 100, 100 };

		// The sound is skipped when the shared explosion_sound field in ResourcesManager is null.
		if (ResourcesManager.getInstance().expolosion_sound != null)
			ResourcesManager.getInstance().expolosion_sound.play();

		// Durations are per frame in milliseconds: frame 0 shows for 0 ms and frames 1 to 4 for
		// 100 ms each, so the boom lasts about 400 ms; false means it plays once, so
		// onAnimationFinished is reached once.
		animate(boom_swf, false, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				// Hides the sprite before the collision is broadcast.
				SeaBomb.this.setVisible(false);

				// broadcast collision
				SeaBomb.this.FinishCollided();
			}

			// The remaining listener callbacks are required by the interface and do nothing here.
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
			}

		});

	}

}
