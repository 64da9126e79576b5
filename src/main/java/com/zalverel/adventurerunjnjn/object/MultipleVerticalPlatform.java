/*
 * Platform sprite whose Box2D body waits until the game has started and its x is between 600 px
 * left and 704 px right of the camera centre. It then switches the body to the given type and sets
 * a fixed velocity of -6 on y. It shows tile 0, or tile 3 in underground levels once movement
 * starts. It has no turn-around logic, so repositioning is left to its owner, as
 * MultiplePlatformsController does. The subclass's Collided runs every frame.
 */
package com.zalverel.adventurerunjnjn.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class MultipleVerticalPlatform extends AnimatedSprite {
	private BoundCamera camera;
	private boolean startedMovement;
	public boolean started;
	private float x_init, y_init;
	private BodyDef.BodyType bodyType;
	public float vel;
	public Body body;
	private int type;
	private float moveX;
	private Player player;
	public MultipleVerticalPlatform(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld w, BodyDef.BodyType b, FixtureDef fd, BoundCamera camera, int type, Player player, float moveX){
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.type = type;
		this.camera = camera;
		this.bodyType = b;
		
		startedMovement = false;
		started = false;
		
		this.stopAnimation();
		// Tile 0 is the default look. The owner may change it after construction, and
		// startMovement switches to tile 3 for underground levels.
		this.setCurrentTileIndex(0);
		
		x_init = pX;
		y_init = pY;

		this.body = PhysicsFactory.createBoxBody(w, this, b, fd);
		
		this.setCullingEnabled(true);
		
		w.registerPhysicsConnector(new PhysicsConnector(this, this.body));
		this.body.setUserData("ground");
		
		this.player = player;
		this.moveX = moveX*32f;
    }
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
	    super.onManagedUpdate(pSecondsElapsed);
	    // startedMovement makes this fire once; 22×32 = 704 px is the right-hand limit of the
	    // trigger window.
	    if(ResourcesManager.getInstance().gameScene.gameStarted && !startedMovement && this.getX()-camera.getCenterX() < 22*32f && this.getX()-camera.getCenterX()> -600f){
	    	startedMovement = true;
	    	body.setType(bodyType);
	    	startMovement();
	    }
		
		this.Collided();
	}
	
	public void startMovement(){
		if(ResourcesManager.getInstance().gameScene.underground_level){
			this.setCurrentTileIndex(3);
		}
		started = true;

		// The speed is constant at -6 on y. With the kinematic type that
		// MultiplePlatformsController passes, forces do not change it, so only the controller's
		// repositioning moves the platform elsewhere.
		body.setLinearVelocity(new Vector2(0f,-6f));
	}
	public abstract void Collided();

}
