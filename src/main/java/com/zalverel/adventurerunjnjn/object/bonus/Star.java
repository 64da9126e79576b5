/*
 * Pops a star bonus out of its spawn point: it grows from 0.2 to 0.8 scale in 0.2 s while rising
 * 90 units over one second, then bobs 10 units out and back at 0.8 s per leg. Collided, supplied
 * by a subclass, is polled on every frame from the start, and collidedStart hides the star and
 * stops its modifiers and updates. There is no timeout, so the star stays until collidedStart
 * runs.
 */
package com.zalverel.adventurerunjnjn.object.bonus;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Star extends AnimatedSprite{

	private Body starBody;
	private boolean canCollide=false;
	
	/**
	 * Always null, as starBody is never assigned.
	 */
	public Body getBody() {
		return starBody;
	}

	public Star(float pX, float pY,ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,final PhysicsWorld pPhysicsWorld, FixtureDef fixtureDef) {
			super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
			// Four frames, the last held for 600 ms, so one cycle lasts 1.05 s.
			this.animate(new long[]{150,150,150,600});
			this.setCullingEnabled(true);
			this.setScale(0.2f);
			this.registerEntityModifier(new ScaleModifier(0.2f,0.2f,0.8f));
			this.registerEntityModifier(new MoveYModifier(1.0f, getY(), getY()+90 , new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted( IModifier<IEntity> pModifier, IEntity pItem) {
					}
					@Override
					public void onModifierFinished( IModifier<IEntity> pModifier, IEntity pItem) {
										canCollide=true;
										// The bob is anchored at the height reached when the rise
										// ends, so it oscillates around the landing spot.
										Star.this.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.8f, Star.this.getY(), Star.this.getY()+10), new MoveYModifier(0.8f, Star.this.getY()+10, Star.this.getY()))));
							}
					}));
}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		Collided();
	}
	public abstract void Collided();
	public void collidedStart() {
					setVisible(false);
					this.clearEntityModifiers();
					this.clearUpdateHandlers();
					// After this, onManagedUpdate stops running and Collided is no longer called.
					setIgnoreUpdate(true);
	}

}
