/*
 * Plays a one-off coin pop: the sprite animates, moves 80 units along y and back, then hides
 * itself and stops updating.
 */
package com.zalverel.adventurerunjnjn.object.bonus;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCubicIn;
import org.andengine.util.modifier.ease.EaseCubicOut;

public class CoinBlock extends AnimatedSprite{

	public CoinBlock(float pX, float pY,ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		// Frame durations are in milliseconds, one per tile; the first four tiles show for 40 ms
		// each.
		this.animate(new long[]{40,40,40,40,0,0,0,0});
		this.setCullingEnabled(true);
		// Out and back take 0.3 s each, easing out then in, so the whole pop lasts 0.6 s; the
		// listener sits on the return move only, so the coin hides at the end of the sequence
		// rather than midway.
		this.registerEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.3f, this.getY(), this.getY()+80, EaseCubicOut.getInstance()), new MoveYModifier(0.3f, this.getY()+80, this.getY(), new IEntityModifier.IEntityModifierListener() {
									@Override
									public void onModifierStarted( IModifier<IEntity> pModifier, IEntity pItem) {
									}
									@Override
									public void onModifierFinished( IModifier<IEntity> pModifier, IEntity pItem) {
										pItem.setIgnoreUpdate(true);
										pItem.setVisible(false);
									}
								}, EaseCubicIn.getInstance())));
		
	}

}
