/*
 * Spawns a spinning bonus that falls under Box2D physics and vanishes after five seconds unless
 * retired sooner. The constructor binds a dynamic box body to the sprite, pushes it along y, and
 * starts a looping spin and a one-shot timer. Each frame onManagedUpdate calls the subclass's
 * Collided, which is expected to call collidedStart; the timer calls collidedStart too.
 */
package com.zalverel.adventurerunjnjn.object.bonus;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BulletBonus extends AnimatedSprite{

	private Body body;
	public BulletBonus(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, PhysicsWorld pPhysicsWorld, FixtureDef fixtureDef) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.setCullingEnabled(true);

		this.body = PhysicsFactory.createBoxBody(pPhysicsWorld, this, BodyDef.BodyType.DynamicBody, fixtureDef);
		// Position follows the body but rotation does not, so the spin modifier below sets the
		// angle instead of the body.
		pPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, this.body,true,false));
		this.body.setLinearVelocity(new Vector2(0 ,15));
		// Turns 30 degrees every 0.03 seconds, about 1000 degrees per second, for as long as the
		// sprite is updated.
		this.registerEntityModifier(new LoopEntityModifier(new RotationByModifier(0.03f,30)));
			
		this.registerUpdateHandler(new TimerHandler(5.0f, new ITimerCallback()                      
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
			body.setActive(false);
			this.clearEntityModifiers();
			this.clearUpdateHandlers();
			// From here onManagedUpdate no longer runs, so Collided stops being polled.
			setIgnoreUpdate(true);
	}
}
