/*
 * Drops a jump-shoes bonus as a dynamic Box2D box body tied to the sprite and removes it after
 * seven seconds if nothing else has. The subclass's Collided runs every frame from onManagedUpdate
 * and is expected to call collidedStart, which the timer also calls; collidedStart hides the
 * sprite, deactivates the body and stops all updates.
 */
package com.zalverel.adventurerunjnjn.object.bonus;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class JumpShoes extends AnimatedSprite{

	private Body body;
	public JumpShoes(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, PhysicsWorld pPhysicsWorld, FixtureDef fixtureDef) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.setCullingEnabled(true);

		this.body = PhysicsFactory.createBoxBody(pPhysicsWorld, this, BodyDef.BodyType.DynamicBody, fixtureDef);
		// This connector copies both position and rotation from the body, so the sprite turns as
		// the body does.
		pPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, this.body));
		// Initial push of 15 along y in Box2D units; gravity and contacts take over afterwards.
		this.body.setLinearVelocity(new Vector2(0 ,15));
		
		this.registerUpdateHandler(new TimerHandler(7f, new ITimerCallback()                      
		{
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				collidedStart();;
			}
		}));
	}
	@Override
	protected void preDraw(GLState pGLState, Camera pCamera) {
		super.preDraw(pGLState, pCamera);
		pGLState.enableDither();
	}
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		Collided();
	}
	public abstract void Collided();
	public void collidedStart() {
			setVisible(false);
			// An inactive body takes no part in simulation or collisions while it stays in the
			// world.
			body.setActive(false);
			this.clearEntityModifiers();
			this.clearUpdateHandlers();
			setIgnoreUpdate(true);
	}
}
