/*
 * Animated sprite that stores a block's grid column and row plus a Box2D body reference. It passes
 * its arguments to AnimatedSprite and adds no behaviour of its own.
 */
package com.zalverel.adventurerunjnjn.object;

import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BlockBase extends AnimatedSprite{
	public int colArray, rowArray; // grid position of the block
	public Body lineBody;

	public BlockBase(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

}
