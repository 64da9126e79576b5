/*
 * Shared behaviour for physics-backed enemies: the subclass builds the body inside this
 * constructor, and the body stays inactive until the per-frame update sees the enemy near the
 * camera or player, switches it to the stored body type and calls startMovement. While running,
 * the update keeps the enemy moving at least vel in its facing direction, reverses it when
 * blocked, removes it once far from the player and calls the subclass Collided each frame. Deaths
 * go through FinishCollided (freeze, then fade after 2 s) or FinishCollidedFromDestroyableBlock
 * (sensor body flung upward, adding 100 to the score).
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.extras.UserDataCustom;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.scene.GameScene;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public abstract class EnemyBase extends AnimatedSprite {

	public Body body;
	public float vel;
	/**
	 * Last nonzero horizontal velocity; its sign gives the direction to bounce back to.
	 */
	private float lastVel;
	private float lastYPos, lastXPos;
	private Random rand = new Random();
	/**
	 * Scene captured once at construction; decreaseLife increments its kill counter.
	 */
	GameScene act = ResourcesManager.getInstance().gameScene;
	public int life;
	private BoundCamera camera;
	private BodyDef.BodyType bodyType;
	private boolean startedMovement;
	private boolean dead;
	private boolean suspended;
	/**
	 * 0 means the hit was not from a bullet; otherwise its sign is passed on as the fling
	 * direction.
	 */
	public int isKilledByBullet; 
	public boolean canSlide;
	public boolean isSliding;
	public int slideDirection; 
	/**
	 * Static, so every constructor call resets it to -19 for all enemies.
	 */
	public static float velocitySlide;
	private boolean rotateAfterDie;
	float angle;
	public boolean isJumpingEnemy;
	public boolean isProtected;
	private boolean started;
	/**
	 * When true, activation waits until the player is within 128 px instead of using the camera
	 * range.
	 */
	public boolean startDelayed;
	/**
	 * Activation distance ahead of the camera centre: 22*32 = 704 px.
	 */
	public float distanceStart;
	public boolean isKillable; 
	public boolean playSound;
	
	
	/**
	 * Enemy initializer
	 */
	public EnemyBase(float pX, float pY, 
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,
			int life, PhysicsWorld physicsWorld, BodyDef.BodyType type, FixtureDef fd, BoundCamera cam) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.life = life;
		camera = cam;
		bodyType = type;
		startedMovement = false;
		dead = false;
		suspended = false;
		isKilledByBullet = 0;
		canSlide = false;
		isSliding = false;
		slideDirection = 0;
		velocitySlide = -19;
		rotateAfterDie = false;
		angle = MathUtils.degToRad(180);
		isJumpingEnemy = false;
		isProtected = false;
		started = false;
		startDelayed = false;
		distanceStart = 22f*32;
	 	
		isKillable = true;
		playSound = true;
		// Runs before any subclass field initializers, so createPhysicsBody must not rely on
		// values they set.
		createPhysicsBody(physicsWorld, fd);
		setCullingEnabled(true);
		if(body != null){
			body.setUserData(new UserDataCustom("enemy", this));
			body.setActive(false);
			body.setFixedRotation(true);
		}
		lastYPos = getY();
	}
	
	public void setVelocity(float velocity){
		
		vel = velocity;
	}
	
	public void setBodyType(BodyDef.BodyType type){
		bodyType = type;
	}
	
	public boolean isStarted(){
		return startedMovement;
	}
	 
	public void resetStarted(){
	
		startedMovement = false;
	}
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Camera-based start: with the camera centre at 1000, an enemy at x 1600 (offset 600)
		// starts, one at 1800 (offset 800) waits, and one more than 600 px behind does not start.
		if(!startDelayed && !startedMovement &&
				(getX() - (camera.getCenterX()) < distanceStart) &&
				getX() - (camera.getCenterX()) > -600){
			startedMovement = true;
			body.setType(bodyType);
			body.setActive(true);
			startMovement();
		} else if(!isDead() && startDelayed && !startedMovement &&
				Math.abs(getX() -  ResourcesManager.getInstance().gameScene.player.getX()) < 128){
			startedMovement = true;
			body.setType(bodyType);
			body.setActive(true);
			startMovement();
		} else if(startedMovement){
			if(!isSuspended() && !isDead()){   
				// Sliding enemies are removed when 1300 px from the player on either side; others
				// only when 1300 px behind (left of) the player.
				if(Math.abs(getX() -  ResourcesManager.getInstance().gameScene.player.getX()) > 1300 && isSliding){
					deactivate();
				} else if(!isSliding && getX() - ResourcesManager.getInstance().gameScene.player.getX() < -1300){
					deactivate();
				} else {
				// bounce back when stopped by an obstacle
				if(vel != 0 && Math.abs(body.getLinearVelocity().x) < Math.abs(vel) / 2 && lastVel != 0){
					if(isSliding && !isCulled(camera)){
						if(ResourcesManager.getInstance().sliding_bounce_sound != null){
							ResourcesManager.getInstance().sliding_bounce_sound.play();
						}
					}
				body.setLinearVelocity(-vel * lastVel/Math.abs(lastVel), body.getLinearVelocity().y);
				}
				
				// Being pushed up counts as a kill: a rise of over 2 px in y with no upward
				// speed (y grows upward).
				if(body.getType() != BodyDef.BodyType.KinematicBody &&
						body.getType() != BodyDef.BodyType.StaticBody &&
						getY() > lastYPos + 2 && body.getLinearVelocity().y < 0.1f && !isJumpingEnemy){
					FinishCollidedFromDestroyableBlock(-1);
				}
				
				if(body.getLinearVelocity().x > 0){
					setFlippedHorizontal(true);
				} else {
					setFlippedHorizontal(false);
				}
				// Speed floor: keep at least vel in the facing direction, leaving faster motion
				// alone.
				if (!isFlippedHorizontal() && body.getLinearVelocity().x > -vel) {
					body.setLinearVelocity(-vel, body.getLinearVelocity().y);
					}
					else if (isFlippedHorizontal() && body.getLinearVelocity().x < vel) {
						body.setLinearVelocity(vel, body.getLinearVelocity().y);
					}
				if(isSliding){
					if(body.getLinearVelocity().y < 0){
					// Falling speed grows 10% per frame while sliding down.
					body.setLinearVelocity(body.getLinearVelocity().x, body.getLinearVelocity().y * 1.1f);
					
					}
				}
				}
			}else {
				if(isDead()){
					if(rotateAfterDie){
					// Applied once, after FinishCollidedFromDestroyableBlock sets the flag,
					// turning the body upside down.
					body.setTransform(body.getPosition(), angle);
					rotateAfterDie = false;
					}
					if(body.getLinearVelocity().y < 0){
					body.setLinearVelocity(body.getLinearVelocity().x, body.getLinearVelocity().y * 1.1f);
					
					}
				}
			}
			// Runs every frame after start, including for dead or suspended enemies.
			Collided();
		}
		
		if(body != null){
			// Zero velocities are skipped so lastVel keeps the previous direction.
			if(body.getLinearVelocity().x != 0){
		lastVel = body.getLinearVelocity().x;
			}
		}
		CollidedBullet();
		
		lastYPos = getY();
		lastXPos = getX();
	}

	public void setStarted(){
		startedMovement = true;
	}

	public void setDead(){
		dead = true;
	}
	
	public void FinishCollided(){
		// Does not mark the enemy dead; callers take life first through decreaseLife.
		body.setLinearVelocity(0, 0);
		stopAnimation();
		setCurrentTileIndex(getTileCount()-1);
		// Fixture 0's filter with the new bits is copied to every fixture.
		Filter fil = body.getFixtureList().get(0).getFilterData();
		fil.maskBits = 139;
		fil.categoryBits = 512;
		for(int i = 0; i< body.getFixtureList().size;i++){
			body.getFixtureList().get(i).setFilterData(fil);
		}
		// Wait 2 s, fade out over 1 s, then disable the body, hide the sprite and stop updates.
		registerUpdateHandler(new TimerHandler(2f, new ITimerCallback() {
			
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				registerEntityModifier(new AlphaModifier(1f, 1, 0, new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {
						
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,
							IEntity pItem) {
								body.setActive(false);
								setVisible(false);
								setIgnoreUpdate(true);
					}
				}));
				
			}
		}));
	}
	
	/**
	 * Immediate removal with no animation; used for enemies left far from the player.
	 */
	public void deactivate(){
		setDead();
		body.setLinearVelocity(0, 0);
		stopAnimation();
		setVisible(false);
		setIgnoreUpdate(true);
		body.setActive(false);
	}
	
	public void FinishCollidedFromDestroyableBlock(int dir){
		// Non-killable enemies skip the fling and handle the hit through their ManageCollision
		// override.
		if(isKillable){
			if(!isCulled(camera)){
				if(ResourcesManager.getInstance().killed_by_bullet_sound != null){
		ResourcesManager.getInstance().killed_by_bullet_sound.play();
			}}
		// Sets life and dead directly, so enemiesKilled is not incremented and later decreaseLife
		// calls have no effect.
		rotateAfterDie = true;
		life = 0;
		dead = true;
		body.setActive(true);
		body.setType(BodyDef.BodyType.DynamicBody);
		body.setLinearVelocity(0, 0);
		clearEntityModifiers();
		// Clearing handlers also cancels a pending FinishCollided fade.
		clearUpdateHandlers();
		stopAnimation();
		if(canSlide){
		setCurrentTileIndex(getTileCount()-1);
		} else {
			setCurrentTileIndex(0);
			
		}
		for(int i = 0; i< body.getFixtureList().size;i++){
			// As sensors, the fixtures no longer block or get blocked by other bodies while the
			// enemy falls.
			body.getFixtureList().get(i).setSensor(true);
		}
		// The impulse goes away from dir: zero or negative gives (4, 10), positive gives (-4, 10).
		if(dir <= 0){
		body.applyLinearImpulse(new Vector2(4,10), body.getWorldCenter(), true);
		} else if(dir > 0){
			body.applyLinearImpulse(new Vector2(-4,10), body.getWorldCenter(), true);
		}
		ResourcesManager.getInstance().gameScene.addToScore(100);
		} else {
			ManageCollision();
		}
	}
	
	public void setKilledByBullet(int isKilledByBullet){
		this.isKilledByBullet = isKilledByBullet;
	}
	public void CollidedBullet(){}
	public void setRunningFast(){}
	
	public boolean isDead(){
		return dead;
	}

	public boolean isSuspended(){
		return suspended;
	}

	public void setSuspended(boolean ss){
		suspended = ss;
	}

	public void decreaseLife(int i){
		// Counts a kill only when life crosses to zero or below; life 1 minus 1 gives 0, dead and
		// counted once, and later calls are ignored.
		if(life > 0){
		life-=i;
		if(life <= 0){
		act.enemiesKilled++;
		dead = true;
		}
		}
	}
	
	public void ManageCollision(){
		// Hit sound only for non-bullet hits on killable enemies with playSound set.
		if(isKilledByBullet == 0){
			if(playSound){
				if(isKillable){
					if(ResourcesManager.getInstance().hit_sound != null){
						ResourcesManager.getInstance().hit_sound.play();
				}}
			}
		}
	}
	 
	/**
	 * Must define physics body
	 * @param physicsWorld
	 * @param FIXTURE
	 */
	public abstract void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef FIXTURE);
	
	/**
	 * Must define movement pattern
	 */
	public abstract void startMovement();
	
	/**
	 * Must define what happens on bullet/player collision
	 */
	public abstract void Collided();

	
}
