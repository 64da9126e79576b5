/*
 * Shows a bonus diamond that rises 80 units along y over one second, then bobs in place, and
 * disappears after ten seconds. Each frame onManagedUpdate calls the subclass's Collided, which is
 * expected to call collidedStart to hide the diamond and stop its modifiers and timers.
 */
package com.zalverel.adventurerunjnjn.object.bonus;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Diamond extends AnimatedSprite{

	private Body body;

	public Diamond(float pX, float pY,ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,PhysicsWorld pPhysicsWorld, FixtureDef fixtureDef) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		// Cycles through the tiles at 150 ms per frame, looping.
		this.animate(150);
		this.setCullingEnabled(true);
		this.registerEntityModifier(new MoveYModifier(1.0f, getY(), getY()+80 , new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted( IModifier<IEntity> pModifier, IEntity pItem) {
				}
				@Override
				public void onModifierFinished( IModifier<IEntity> pModifier, IEntity pItem) {
					// The bob is anchored at the position reached when the rise ends, moving 7
					// units out and back at 0.5 s per leg.
					Diamond.this.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.5f, Diamond.this.getY(), Diamond.this.getY()+7), new MoveYModifier(0.5f, Diamond.this.getY()+7, Diamond.this.getY()))));
							}
					}));
		
		// Fires once after 10 s; unlike collidedStart, it hides and freezes the sprite without
		// clearing its modifiers or handlers.
		this.registerUpdateHandler(new TimerHandler(10.0f,
			new ITimerCallback() {
					@Override
					public void onTimePassed( TimerHandler pTimerHandler) {
							setVisible(false);
							setIgnoreUpdate(true);
					}
		}));
	}

	@Override
	protected void preDraw(GLState pGLState, Camera pCamera) {
		super.preDraw(pGLState, pCamera);
		// Turns on GL dithering before this sprite is drawn.
		pGLState.enableDither();
	}
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		Collided();
	}

	public abstract void Collided();

	public void collidedStart() {
				this.clearEntityModifiers();
				setVisible(false);
				this.clearEntityModifiers();
				this.clearUpdateHandlers();
				// Once updates are ignored, onManagedUpdate no longer runs, so Collided stops
				// being polled.
				setIgnoreUpdate(true);
		}
	
}
