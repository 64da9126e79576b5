/*
 * Breakable block with two static Box2D boxes: body is the solid block, and body2 is an inactive
 * helper that is switched on briefly after a hit. afterCollision(false) raises body2 by 20/64 m
 * and moves the sprite 20 px along y and back in 0.2 s, then resets body2. afterCollision(true)
 * hides the sprite, raises body2 by 30/64 m, and after 0.1 s resets body2 and disables body 0.2 s
 * later. py records the resting sprite y on the first hit. Subclasses supply Collided, which runs
 * every frame.
 */
package com.zalverel.adventurerunjnjn.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class DestroyableBlock extends BlockBase {
	public Body body, body2;
	/**
	 * -999 is a sentinel meaning that the resting y has not been recorded yet.
	 */
	public float py = -999f;
	public float initPos;
	public int type;
	
	public DestroyableBlock(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, PhysicsWorld physicsWorld, FixtureDef fixture) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		setCullingEnabled(true);
		this.py = py;
		
		createPhysicsBody(physicsWorld, fixture);
		// This is body's y in metres before any hit. Both boxes are created at the same spot, so
		// it also serves as body2's rest height.
		initPos = body.getPosition().y;
	}

	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef fixture){
		body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, fixture);
		body.setUserData("ground");
		
		body2 = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, fixture);
		body2.setUserData("ground");
		// body2 is inactive until a hit, so it does not collide alongside body.
		body2.setActive(false);
	}
	
	public void afterCollision(final boolean destroy){
		// The first hit captures the sprite's y. Later hits bounce from that stored rest position,
		// even if they arrive mid-bounce when getY() is offset.
		if(py == -999f) py = this.getY();

		
		// This branch is a bump only: body stays active, and body2 is raised and restored after
		// the 0.2 s bounce.
		if(!destroy){

			body2.setActive(true);
	        IEntityModifier.IEntityModifierListener l = new IEntityModifier.IEntityModifierListener(){
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					body2.setTransform(body2.getPosition().x, initPos, 0);
					body2.setActive(false);
				}
			};
			// body2 is raised by 20/64 ≈ 0.31 m here, less than the 30/64 used for destruction.
			body2.setTransform(body2.getPosition().x, body2.getPosition().y+(20f/64f), 0);
			this.registerEntityModifier(new SequenceEntityModifier(
	        		new MoveYModifier(0.1f,py,py+20),
	        		new MoveYModifier(0.1f,py+20,py, l)
	        ));
			
		} else {
			//destroy
			
			this.setVisible(false);
			
			// The sprite is already hidden, but body2 is switched on and raised for the 0.1 s
			// delay before any box is disabled.
			body2.setActive(true);
			body2.setTransform(body2.getPosition().x, body2.getPosition().y+(30f/64f), 0);
			
			IEntityModifier.IEntityModifierListener l = new IEntityModifier.IEntityModifierListener(){
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					body2.setTransform(body2.getPosition().x, initPos, 0);
					// The main body stays solid 0.2 s longer than body2, 0.3 s after
					// the hit in total.
					registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback(){						
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							body.setActive(false);
						}						
					}));
					body2.setActive(false);
				}
			};
	        // The 0.1 s DelayModifier only times the listener; it does not move the sprite.
	        this.registerEntityModifier(new DelayModifier(0.1f, l));
		}
	}
	
	@Override
    protected void onManagedUpdate(float dt)
    {
        super.onManagedUpdate(dt);
        Collided();
    }
	
	public abstract void Collided();
}
