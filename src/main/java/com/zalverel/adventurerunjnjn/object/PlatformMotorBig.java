/*
 * Builds a wheel of four platforms that circle a centre point 200 px away. Each platform has a
 * black line to the centre, and a spinning circle sprite sits on the centre. This sprite is the
 * left platform, and the constructor adds three TiledSprite platforms above, to the right and
 * below; bodies[], plat[], lines[] and directions[] share one index for each. Once the game has
 * started and the wheel is near the camera, startMovement gives each body its first velocity.
 * After that, every frame redraws the lines and, when a platform passes its next waypoint, snaps
 * it there and turns it toward the following one.
 */
package com.zalverel.adventurerunjnjn.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

public abstract class PlatformMotorBig extends AnimatedSprite {
	public float vel;

	private BodyDef.BodyType bodyType;

	public Body body;
	private boolean startedMovement;

	public boolean started;

	private float x_init;

	private float y_init;

	private float moveX; 
	float distance = 200;
	/**
	 * Speed in metres per second, as Box2D velocities are; each leg splits it into thirds, giving
	 * components of 7/3 and 14/3.
	 */
	private float velocity = 7f;

	private int type;

	private Player player;

	public boolean goUp;
	public boolean[] goUp1 = new boolean[4];

	private BoundCamera camera;
	/**
	 * Index 0 is this sprite; indices 1 to 3 are the platforms added in the constructor.
	 */
	private TiledSprite[] plat = new TiledSprite[4];
	private Body jointBodies[] = new Body[4];
	Body[] bodies = new Body[4];
	Line[] lines = new Line[4];
	/**
	 * Each platform's waypoint phase, 0 to 7: even values leave a point on the ring's axes, and
	 * odd values leave a diagonal corner.
	 */
	int[] directions = new int[4];

	int direction = 0;
	public PlatformMotorBig(float pX, float pY,
			ITiledTextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int length, PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fix, BoundCamera camera, int type, Player player, float moveX, GameScene engine, int lvl) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		this.type = type;
		this.camera = camera;
		this.bodyType = bodyType;
		startedMovement = false;
		started = false;
		goUp = true;

		
		stopAnimation();
		// Same tile rule as for each added platform: underground gives 3, a multiple of 10 gives
		// 4, and otherwise lvl/20. For example, lvl 45 gives 2.
		if(lvl>0){
			if (ResourcesManager.getInstance().gameScene.underground_level)
				setCurrentTileIndex(3);
			else if(lvl%10==0)
				setCurrentTileIndex(4);
			else setCurrentTileIndex(lvl/20);
		}
		// Moved left before the body is made, so this body starts at the ring's left point
		// (pX-200, pY), while x_init and y_init keep the centre.
		setX(getX()-distance);
		setScale(0.8f);
		this.x_init = pX;
		this.y_init = pY;
		// Created static so it stays put; startMovement later switches every body to bodyType.
		body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody,
				fix);
		
		// Position only: the connector leaves rotation alone, so the platforms stay level as they
		// circle.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body,
				true, false));
		
		// Offsets of platforms 1 to 3 from the centre: above, to the right, and below.
		float xx[] = {0,distance,0};
		float yy[] = {distance,0,-distance};
		bodies[0] = body;
		plat[0] = this;
		for(int i=0;i<3;i++) {
				TiledSprite stand = new TiledSprite(xx[i]+pX, yy[i]+pY, pTextureRegion, pVertexBufferObjectManager) {
					boolean col =false;
					// Holds this platform's x from the previous frame, so the shift below is this
					// frame's movement; it starts at the spawn x.
					float xx = getX();
					@Override
					protected void onManagedUpdate(float pSecondsElapsed) {
						super.onManagedUpdate(pSecondsElapsed);
						// Carry a standing player along with the platform's horizontal movement
						if(player.collidesWith(this)&& !player.runEnabled() && 
								player.getY()-player.getHeight()/2 + getHeight()/2 +5>getY() && !player.dead) {
							// For example, if the platform moved from 300 to 302.3, the player
							// moves 2.3 px right. Its body is set to the same spot with angle 0 so
							// that sprite and body agree.
							player.setX(player.getX()+getX()-xx);
							player.getBody().setTransform(new Vector2(player.getX()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, player.getY()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT),0);
						}
						xx=getX();
					}
				};
				stand.setCullingEnabled(true);
				stand.setScale(0.8f);
				plat[i+1]=stand;
				Body bb = PhysicsFactory.createBoxBody(physicsWorld, stand, BodyDef.BodyType.StaticBody,
						fix);
				
				physicsWorld.registerPhysicsConnector(new PhysicsConnector(stand, bb,
						true, false));
				
				bb.setUserData("ground");
				bodies[i+1]=bb;
				if(lvl>0){
					if (ResourcesManager.getInstance().gameScene.underground_level)
						stand.setCurrentTileIndex(3);
					else if(lvl%10==0)
						stand.setCurrentTileIndex(4);
					else stand.setCurrentTileIndex(lvl/20);
				}
		}
		Sprite green1 = new Sprite(pX, pY,
				ResourcesManager.getInstance().platform_circle_region,
				pVertexBufferObjectManager);
		// Rotates 3 degrees every 0.05 s, which is 60 degrees per second, without end.
		green1.registerEntityModifier(new LoopEntityModifier(new RotationByModifier(0.05f, 3)));
		
		setCullingEnabled(true);
		
		this.body.setUserData("ground");

		this.player = player;
		this.moveX = 32 * moveX;

		this.body.setType(bodyType);
		// Lines go into the scene before platforms 1 to 3, and the circle after them, so platforms
		// draw over the lines and the circle over both.
		for(int i=0;i<4;i++) {
			Line line = new Line(plat[i].getX(), plat[i].getY(), x_init, y_init, 5, pVertexBufferObjectManager);
			line.setColor(Color.BLACK);
			engine.attachChild(line);
			if(i!=0)
				engine.attachChild(plat[i]);
			lines[i]=line;
		}
		
			engine.attachChild(green1);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Movement starts once the game has started and this platform is between 600 px left and 704 px
		// right of the camera centre.
		if(!startedMovement && ResourcesManager.getInstance().gameScene.gameStarted && getX()-camera.getCenterX()<704 && getX()-camera.getCenterX()>-600) {
			startedMovement=true;
			startMovement();
		}
		// Collided runs on every frame, whether or not movement has started.
		Collided();
		if(started) {
			// Each platform steps through eight waypoints around the centre, changing velocity at each one
			for(int i=0;i<4;i++) {
				// Each line runs from its platform's current position to the fixed centre.
				lines[i].setPosition(plat[i].getX(), plat[i].getY(), x_init, y_init);
				// Platform 0 starts at the left point in phase 0 with velocity (7/3, 14/3), so y
				// rises twice as fast as x. When it passes (x_init-133.3, y_init+133.3), the
				// phase-0 branch below snaps it to that corner and sends it toward the top point,
				// and so on clockwise around an octagon. Snapping removes the last frame's
				// overshoot before each new velocity is set.
				if (plat[i].getY() > y_init+distance && plat[i].getX()>x_init && directions[i]==1) {
				bodies[i].setTransform(new Vector2(x_init/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,
				(y_init+distance)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT),0);
				bodies[i].setLinearVelocity(velocity*2/3, velocity*-1/3);
				// A player standing on the platform gets its vertical speed matched and keeps its
				// own horizontal speed. This happens only at the waypoints that enter phases 1 to
				// 5.
				if (player.collidesWith(plat[i]) && player.onGround && !player.dead)
					player.getBody().setLinearVelocity(new Vector2(player.getBody().getLinearVelocity().x,velocity*-1/3));
				directions[i]=2;
				} else if(plat[i].getY() < y_init &&  plat[i].getX()>x_init+distance && directions[i]==3){
					bodies[i].setTransform(new Vector2((x_init+distance)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,
							y_init/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT),0);
					bodies[i].setLinearVelocity(velocity*-1/3,
							velocity*-2/3);
					if (player.collidesWith(plat[i]) && player.onGround && !player.dead)
					player.getBody().setLinearVelocity(new Vector2(player.getBody().getLinearVelocity().x,velocity*-2/3));
					
					directions[i] =4;
				} else if(plat[i].getY() < y_init-distance && plat[i].getX()<x_init && directions[i]==5) { 
					bodies[i].setTransform(new Vector2(x_init/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,
							(y_init-distance)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT),0);
					bodies[i].setLinearVelocity(velocity*-2/3,
							velocity*1/3);
					directions[i] =6;
				} else if(plat[i].getY() > y_init&&  plat[i].getX()<x_init-distance && directions[i]==7){
					bodies[i].setTransform(new Vector2((x_init-distance)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,
							y_init/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT),0);
					bodies[i].setLinearVelocity(velocity*1/3,
							velocity*2/3);
					directions[i] =0;
				} else 
				if(plat[i].getY() > y_init+distance*2/3&&  plat[i].getX()>x_init-distance*2/3 && directions[i]==0){
					bodies[i].setTransform(new Vector2((x_init-distance*2/3)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,
							(y_init+distance*2/3)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT),0);
					bodies[i].setLinearVelocity(velocity*2/3,
							velocity*1/3);
					if (player.collidesWith(plat[i]) && player.onGround && !player.dead)
						player.getBody().setLinearVelocity(new Vector2(player.getBody().getLinearVelocity().x,velocity*1/3));
					directions[i] =1;
				} else if(plat[i].getY() < y_init+distance*2/3&&  plat[i].getX()>x_init+distance*2/3 && directions[i]==2){
					bodies[i].setTransform(new Vector2((x_init+distance*2/3)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,
							(y_init+distance*2/3)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT),0);
					bodies[i].setLinearVelocity(velocity*1/3,
							velocity*-2/3);
					if (player.collidesWith(plat[i]) && player.onGround && !player.dead)
					player.getBody().setLinearVelocity(new Vector2(player.getBody().getLinearVelocity().x,velocity*-2/3));
					directions[i] =3;
				} else if(plat[i].getY() < y_init-distance*2/3&&  plat[i].getX()<x_init+distance*2/3 && directions[i]==4){
					bodies[i].setTransform(new Vector2((x_init+distance*2/3)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,
							(y_init-distance*2/3)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT),0);
					bodies[i].setLinearVelocity(velocity*-2/3,
							velocity*-1/3);
					if (player.collidesWith(plat[i]) && player.onGround && !player.dead)
					player.getBody().setLinearVelocity(new Vector2(player.getBody().getLinearVelocity().x,velocity*-1/3));
					directions[i] =5;
				} else if(plat[i].getY() > y_init-distance*2/3&&  plat[i].getX()<x_init-distance*2/3 && directions[i]==6){
					bodies[i].setTransform(new Vector2((x_init-distance*2/3)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,
							(y_init-distance*2/3)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT),0);
					bodies[i].setLinearVelocity(velocity*-1/3,
							velocity*2/3);
					directions[i] =7;
				}
			}
		}
	}

	public void startMovement() {
		// Start velocities by index, each matching the leg that leaves its start point. Index 0 at
		// the left goes up and right (7/3, 14/3), index 1 at the top goes right and down (14/3,
		// -7/3), and so on clockwise.
		float velX[] ={velocity*1/3,  velocity*2/3,	velocity*-1/3,	velocity*-2/3 };
		float velY[] = {velocity*2/3, velocity*-1/3, velocity*-2/3,	velocity*1/3 };

		for(int i=0;i<4;i++) {
			if (ResourcesManager.getInstance().gameScene.underground_level)
				plat[i].setCurrentTileIndex(3);
			// The type is set before the velocity because Box2D ignores a velocity set on a static
			// body.
			bodies[i].setType(bodyType);
			bodies[i].setLinearVelocity(velX[i],
					velY[i]);
			// Index i starts in phase 2i, the phase whose branch fires at its first corner.
			directions[i] = i*2+0;
		}

		this.started = true;
	}

	public abstract void Collided();
}
