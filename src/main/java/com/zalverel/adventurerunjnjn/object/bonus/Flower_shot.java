/*
 * Grows a bonus flower out of its spawn point and only then lets the subclass test for pickup.
 * While it scales from 0.2 to full size and rises 48 units, canCollide stays false, so
 * onManagedUpdate skips Collided; collidedStart hides the sprite and stops all further updates.
 */
package com.zalverel.adventurerunjnjn.object.bonus;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Flower_shot extends AnimatedSprite{
	private boolean canCollide=false;
	
	
	public Flower_shot(float pX, float pY,ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		// Four frames, the last held four times as long, giving a 1.05 s loop.
		this.animate(new long[]{150,150,150,600});
		this.setScale(0.2f);
		this.registerEntityModifier(new ScaleModifier(0.2f,0.2f,1));
		this.registerEntityModifier(new MoveYModifier(0.6f, getY(), getY()+48 , new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted( IModifier<IEntity> pModifier, IEntity pItem) {
				}
				@Override
				public void onModifierFinished( IModifier<IEntity> pModifier, IEntity pItem) {
					// Set after the 0.6 s rise ends; the growth finishes earlier, after 0.2 s.
					canCollide=true;
				}
		}));
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(canCollide)
			Collided();
	}
	
	public abstract void Collided();

	public void collidedStart() {
				this.setVisible(false);
				this.clearEntityModifiers();
				this.clearUpdateHandlers();
				setIgnoreUpdate(true);
		}
}
