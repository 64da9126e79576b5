/*
 * Platform sprite whose Box2D body waits until the game has started and its x is between 600 px
 * left and 704 px right of the camera centre. It then takes the given body type and starts moving.
 * Type 1 rises at vel until y reaches moveX, stops, and 0.02 s later descends until it is below
 * its start y. Type 0 moves right until x_init + moveX, then left until it is back before x_init.
 * Type 2 only sets started. The tile depends on lvl and the underground flag. The subclass's
 * Collided runs every frame.
 */
package com.zalverel.adventurerunjnjn.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class MovingPlatform extends AnimatedSprite {
	private BoundCamera camera;
	private boolean startedMovement;
	public boolean started;
	private float x_init, y_init;
	private int direction;
	private BodyDef.BodyType bodyType;
	public float vel;
	/**
	 * The default is -1, and any lvl of 0 or less leaves the tile unchanged.
	 */
	private int lvl = -1;
	public Body body;
	private int type;
	private float moveX;
	private Player player;
	///type: 0 hor, 1 vert, 2 static
	public MovingPlatform(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld w, BodyDef.BodyType b, FixtureDef fd, BoundCamera camera, int type, Player player, float moveX, int lvl){
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.type = type;
		this.camera = camera;
		this.bodyType = b;
		this.lvl = lvl;
		
		if(lvl>0){
			if(ResourcesManager.getInstance().gameScene.underground_level){
				this.setCurrentTileIndex(3);
			} else {
				// Integer division picks the tile: lvl 30 → tile 4, lvl 45 → 45/20 = 2, lvl 7 → 0.
				if(lvl%10 == 0) this.setCurrentTileIndex(4);
				else this.setCurrentTileIndex(lvl/20);
			}
		} 

		startedMovement = false;
		started = false;
		this.direction = 1;
		// The animation is stopped so that the platform keeps the tile chosen above.
		this.stopAnimation();

		x_init = pX;
		y_init = pY;
		
		this.body = PhysicsFactory.createBoxBody(w, this, b, fd);
		
		this.setCullingEnabled(true);
		
		w.registerPhysicsConnector(new PhysicsConnector(this, this.body));
		this.body.setUserData("ground");
		
		this.player = player;
		// moveX is given in 32 px units. For type 0 it is an offset from x_init, while type 1
		// compares it directly with y.
		this.moveX = moveX*32f;
    }
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
	    super.onManagedUpdate(pSecondsElapsed);
	    // startedMovement makes this fire once. For example, with the camera centre at 1000, it
	    // fires when x is between 400 and 1704 (22×32 = 704).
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
		if(type!=2) {
		    Random rand = new Random();
			// Each platform draws its own speed, uniformly in [6, 8).
			vel = 6f+rand.nextFloat()*2f;
			if(type == 1){
				body.setLinearVelocity(new Vector2(0f, vel));
			} else if(type == 0){
				body.setLinearVelocity(new Vector2(vel, 0f));
			}
			
			registerUpdateHandler(new IUpdateHandler()
		    {
				// This one-shot flag makes the stop and the clearing of the player's y velocity
				// happen only on the first frame past the top. It is re-armed at the bottom.
				boolean can = true;
		        @Override
		        public void reset()
		        {
		        }

		        @Override
		        public void onUpdate(float pSecondsElapsed)
		        {
		        	if(type==1) {
		        		//moving up
		        		if(getY()>=moveX && direction == 1){
		        			if(can){
		        				body.setLinearVelocity(0f,0f);
		        				// A touching player has its vertical speed zeroed along with the
		        				// platform, so it is not thrown upward when the platform stops.
		        				if(player.collidesWith(MovingPlatform.this)){
		        					player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 0);
			            		}
		        				can=false;
		        			}
		        			// The downward move starts 0.02 s later, and the player is carried
		        			// down with it if touching. The one-shot timer then removes itself.
		        			MovingPlatform.this.registerUpdateHandler(new TimerHandler(0.02f, new ITimerCallback(){						
			        			@Override
								public void onTimePassed(TimerHandler pTimerHandler) {
			        				// The one-shot timer unregisters itself when it fires.
			        				MovingPlatform.this.unregisterUpdateHandler(pTimerHandler);
			        				//moving down
			        				body.setLinearVelocity(new Vector2(0f, -vel));
			        				if(player.collidesWith(MovingPlatform.this)){
    	        						player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, -vel);
			            			}
			        			}						
			        		}));
		        			// direction flips in the same pass as the timer is registered, so the
		        			// branch above does not run again and only one timer is created for
		        			// each turn at the top.
		        			direction = -1;
		        		} else if(getY()<y_init && direction == -1){
		        			// Re-arm the top stop for the next cycle.
		        			can = true;
		        			body.setLinearVelocity(new Vector2(0f, vel));
		        			direction = 1;
		        		}
		        	} else {
		        		// The reversal tests use strict < on the low side and >= on the high side.
		        		// Combined with direction, each bound triggers once per pass.
		        		if(getX()<x_init && direction == -1){
		        			body.setLinearVelocity(new Vector2(vel, 0f));
		        			direction = 1;
		        		} else if (getX()>=x_init+moveX && direction == 1){
		        			//moving left
		            			body.setLinearVelocity(new Vector2(-vel, 0f));
		            			direction = -1;
		        			}
		        		}
		        }
		    });
		}
	}
	public abstract void Collided();

}
