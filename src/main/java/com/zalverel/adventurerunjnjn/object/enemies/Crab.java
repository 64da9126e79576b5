/*
 * Walking enemy with a pentagon body that heads left at a fixed speed once the base class
 * activates it. Its own vel field hides the base one, so the constructor copies 3.5 into the base
 * through setVelocity, and the base update loop uses that value.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Crab extends EnemyBase {

	float vel = 3.5f;
	
	public Crab(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,
			int life, PhysicsWorld physicsWorld, BodyDef.BodyType type, FixtureDef fd, BoundCamera cam) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, type, fd, cam);
		setFlippedHorizontal(true);
		setVelocity(vel);
	}

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef FIXTURE) {
		// Half-extents in meters at 48% of the sprite; a 64 px wide sprite gives w = 64*0.48/32 =
		// 0.96.
		float w = getWidth()*0.48f/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		float h = getHeight()*0.48f/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		// x values come from w and y values from h.
		float top = (h*3/5);
		float bottom = (-h*3.5f/5);
		float left = -(w*3/5);
		float right = (w*3)/5;
		Vector2[] VERTICES = {
				new Vector2(right,bottom), new Vector2(right, 0),
				new Vector2(0, top),new Vector2(left, 0),new Vector2(left, bottom)
		};

		body = PhysicsFactory.createPolygonBody(physicsWorld, this, VERTICES,BodyDef.BodyType.StaticBody, FIXTURE);

		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
		 
	}

	@Override
	public void startMovement() {
		
		body.setLinearVelocity(new Vector2(-vel, 0));
		// The last tile gets 0 ms, so the walk shows four frames; FinishCollided later freezes on
		// that tile.
		animate(new long[]{100,100,100,100, 0});
	}

	@Override
	public void ManageCollision() {
		super.ManageCollision();
		// A nonzero isKilledByBullet is passed on as the fling direction: positive pushes the crab
		// left, negative right.
		if(isKilledByBullet != 0){
			decreaseLife(1);
			FinishCollidedFromDestroyableBlock(isKilledByBullet);
		}else{
			decreaseLife(1);
			FinishCollided();
		}
	}

	
}
