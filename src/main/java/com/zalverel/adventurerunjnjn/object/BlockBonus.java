/*
 * Bonus block built from two static Box2D boxes placed over the sprite. body is the solid block,
 * and body2 starts inactive. afterCollision activates body2, shifts it 30/64 m along y, and moves
 * the sprite 20 px along y and back over 0.2 s. When the return move starts, the animation stops
 * on tile 5. When it ends, body2 goes back to initPos and is disabled, and the sprite stops
 * updating. Subclasses supply Collided, which runs every frame after the sprite update until then.
 */
package com.zalverel.adventurerunjnjn.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class BlockBonus extends BlockBase {
	public Body body, body2;
	public float initPos;
	public BlockBonus(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, PhysicsWorld physicsWorld, FixtureDef fixture) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		setCullingEnabled(true);
		// There are six frame durations, one per tile. One cycle is 4×110 + 1000 + 0 = 1440 ms.
		animate(new long[]{110,110,110,110,1000,0});
		
		createPhysicsBody(physicsWorld, fixture);
		// Both boxes start at this y in metres. It is read before any hit moves body2, so it is
		// the rest height that body2 is reset to.
		initPos = body.getPosition().y;
		
	}
	
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef fixture){
		body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, fixture);
		body.setUserData("ground");
		
		body2 = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, fixture);
		body2.setUserData("ground");
		// body2 stays out of the simulation until a hit, so it does not add a second collider on
		// top of body.
		body2.setActive(false);
	}
	
	public void afterCollision(){
		
		final float py = getY();
		// body2 is switched on before it is shifted, so the raised box takes part in contacts
		// during the bounce.
		body2.setActive(true);
        IEntityModifier.IEntityModifierListener l = new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				BlockBonus.this.stopAnimation();
				body.setActive(true);
				setVisible(true);
				setCurrentTileIndex(5);
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// This stops onManagedUpdate for the sprite, so Collided is no longer called and
				// the block keeps tile 5.
				pItem.setIgnoreUpdate(true);
				body2.setTransform(body2.getPosition().x, initPos, 0);
				body2.setActive(false);
			}
		};
		// The shift of 30/64 ≈ 0.47 m is added to body2's current y. The finish listener later
		// restores it to initPos rather than subtracting.
		body2.setTransform(body2.getPosition().x, body2.getPosition().y+(30f/64f), 0);
		this.registerEntityModifier(new SequenceEntityModifier(
        		new MoveYModifier(0.1f,py,py+20),
        		new MoveYModifier(0.1f,py+20,py, l)
        	));
	}
	
	@Override
    protected void onManagedUpdate(float dt)
    {
        super.onManagedUpdate(dt);
        Collided();
    }
	
	public abstract void Collided();
}
