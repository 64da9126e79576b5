/*
 * Raises a mushroom bonus over 0.7 s, then gives it a Box2D circle body that walks sideways at
 * speed 5. The rise's listener creates the body, enables pickup checks and lifts the z-order; from
 * then on onManagedUpdate keeps the walk going by steering when it starts to fall, restoring speed
 * after contacts slow it, and turning around on a stall, carrying lastVel and lastYPos between
 * frames.
 */
package com.zalverel.adventurerunjnjn.object.bonus;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Mushroom extends Sprite{

	private Body body;
	private float velocity = 5f;
	private float initPosX, lastYPos, lastVel;
	private boolean canCollide = false;
	boolean canChange = true;
	public Mushroom(float pX, float pY, ITextureRegion pTextureRegion,VertexBufferObjectManager pVertexBufferObjectManager, final PhysicsWorld pPhysicsWorld, final FixtureDef pFixtureDef) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		this.setScale(0.8f);
		registerEntityModifier(new MoveYModifier(0.7f, this.getY(), this.getY()+40, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				setZIndex(3);
				// Needed so the new z-index of 3 takes effect in the game scene's drawing order.
				ResourcesManager.getInstance().gameScene.sortChildren();
				canCollide=true;
				// Radius 18, placed at the sprite's position when the rise ends.
				body = PhysicsFactory.createCircleBody(pPhysicsWorld, getX(), getY(), 18, BodyDef.BodyType.DynamicBody, pFixtureDef);
				body.setFixedRotation(true);
				pPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(Mushroom.this, body));
				body.setActive(true);
				body.setLinearVelocity(velocity,0);
			}
		}));
		
		initPosX = getX();
		lastYPos = getY();		
	}
	
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(canCollide) Collided();
		if(body != null){
			// falling: possibly change direction, then block changes for a second
			if(getY() > lastYPos + 3){
				// Decides by where the centre sits in a 64-unit grid counted from the spawn x
				// whether x velocity is set to -5: with initPosX 100, a centre at 120 gives 20 and
				// passes, one at 150 gives 50 and does not; a centre left of the spawn gives a
				// negative remainder, which always passes.
				if((getX() + getWidth()/2 - initPosX)%64 < 32){
					if(canChange){
						body.setLinearVelocity(-velocity,9);
					}else if(canChange){
						body.setLinearVelocity(+velocity,9);
					}
				}
				canChange = false;
				this.registerUpdateHandler(new TimerHandler(1, new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						canChange = true;
					}
				}));
			}
			
			// Example: a contact slowing lastVel to 3 snaps it back up to 5, keeping the walking
			// speed.
			if(lastVel > 0 && lastVel < velocity){
				lastVel = velocity;
				body.setLinearVelocity(lastVel, body.getLinearVelocity().y);
			}
			else if(lastVel < 0 && lastVel > -velocity){
				lastVel = -velocity;
				body.setLinearVelocity(lastVel, body.getLinearVelocity().y);
			}
			
			// stopped horizontally: turn around
			if(Math.abs(body.getLinearVelocity().x) < velocity / 2 && lastVel != 0){
				// Example: walking right with lastVel 5 and hitting a wall drops x velocity below
				// 2.5, so it becomes -5.
				body.setLinearVelocity(-velocity*lastVel/Math.abs(lastVel), body.getLinearVelocity().y);
			}
			
			if(body.getLinearVelocity().x != 0){
				lastVel = body.getLinearVelocity().x;
			}
		}
		lastYPos = getY();		
	}
	
	
	
	
	public abstract void Collided();
	
	public void collidedStart() {
		setVisible(false);
		body.setActive(false);
		this.clearEntityModifiers();
		this.clearUpdateHandlers();
		setIgnoreUpdate(true);
	}
	
}
