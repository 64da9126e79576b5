/*
 * Falling enemy whose sprite is moved by an entity modifier, while its circular body is dragged to
 * the sprite's position every frame instead of through a physics connector. The constructor arms a
 * 0.1 s timer that sets canKill, which enables the stopped-body check in onManagedUpdate. Every
 * ending path takes one life and hands the egg to FinishCollided.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * Projectile enemy that drops 800 px and dies on contact, on finishing its drop, or when its body
 * stops moving vertically.
 */
public abstract class Egg extends EnemyBase {

	private boolean canKill = false; 
	
	public Egg(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,
			int life, PhysicsWorld physicsWorld, BodyDef.BodyType type, FixtureDef fd, BoundCamera cam) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, type, fd, cam);
		
		 registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback(){
		 		@Override
		 		public void onTimePassed(final TimerHandler pTimerHandler){
		 			canKill = true;
		 		}
		 	}));
		 // Not killable, so the base's bullet-kill path falls back to ManageCollision instead of
		 // flinging the egg.
		 isKillable = false;
	}

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef FIXTURE) {
		
		// Radius is 40% of the width, e.g. a 40 px sprite gives 16 px; bullet mode makes Box2D use
		// continuous collision for this fast-moving body.
		body = PhysicsFactory.createCircleBody(physicsWorld, getX(), getY(), ((getWidth()/2f)*4)/5, BodyDef.BodyType.StaticBody, FIXTURE);
		body.setBullet(true);
		 
	}

	@Override
	public void startMovement() {
		clearEntityModifiers();
		// This also removes the canKill timer if it has not fired yet, leaving canKill false.
		clearUpdateHandlers();
		
		
		MoveYModifier mod = new MoveYModifier(1.5f, getY(), getY()-800, new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						decreaseLife(1);
						FinishCollided();
						
					}
				});
		 registerEntityModifier(mod);
	}

	@Override
	public void ManageCollision() {
		super.ManageCollision();
		decreaseLife(1);
		FinishCollided();
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(!isDead()){
		// The sprite drives the body here: its position is converted to meters and rotation is
		// reset to 0.
		body.setTransform(getX()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,getY()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
		}
		if(canKill){
			if(body.getLinearVelocity().y == 0){
			decreaseLife(1);
			FinishCollided();
			}
		}
		 
	}

	
}
