/*
 * Builds one platform sprite whose body is joined to a small static body at its centre by a
 * revolute joint, so it can tilt but keeps its pivot. The constructor picks the tile by level,
 * then makes both bodies and the joint. It links the sprite to its body for position and rotation,
 * and ends by calling startMovement. Each frame, the abstract Collided runs after the sprite's own
 * update, so subclasses supply the per-frame check.
 */
package com.zalverel.adventurerunjnjn.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class PlatformMotor extends AnimatedSprite {
	public float vel;

	private BodyDef.BodyType bodyType;

	public Body body;
	private boolean startedMovement;

	public boolean started;

	private float x_init;

	private float y_init;

	private float moveX;  
	float distance1 = 200;
	float distance2 = 130;

	private int type;

	private Player player;

	public boolean goUp;

	private BoundCamera camera;

	int direction = 0;
	public PlatformMotor(float pX, float pY,
			ITiledTextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int length, PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fix, BoundCamera camera, int type, Player player, float moveX, int lvl) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		this.type = type;
		this.camera = camera;
		this.bodyType = bodyType;
		startedMovement = false;
		started = false;
		goUp = true;

		setScaleX(1.4f);
		stopAnimation();
		// Tile choice: underground gives 3, a level that is a multiple of 10 gives 4, and
		// otherwise lvl/20 by integer division. For example, lvl 30 gives 4, 45 gives 2 and 5
		// gives 0. A lvl of 0 or less sets no tile here.
		if(lvl>0){
			if (ResourcesManager.getInstance().gameScene.underground_level)
				setCurrentTileIndex(3);
			else if(lvl%10==0)
				setCurrentTileIndex(4);
			else setCurrentTileIndex(lvl/20);
		}
		this.x_init = pX;
		this.y_init = pY;
		// The box body is made from the sprite at its spawn position; x_init and y_init keep pX
		// and pY.
		body = PhysicsFactory.createBoxBody(physicsWorld, this, bodyType,
				fix);
		// Both position and rotation follow the body, so the sprite shows the tilt the joint
		// allows.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body,
				true, true));
		// This invisible 5x5 rectangle at the sprite's centre, in child coordinates, gives the
		// static pivot body below its shape.
		Rectangle greenRectangle = new Rectangle(this.getWidth() / 2,
				this.getHeight() / 2, 5, 5,
				this.getVertexBufferObjectManager());

		greenRectangle.setVisible(false);
		this.attachChild(greenRectangle);
		// The circle is a child, so it moves and tilts with the platform. Its 0.61 x-scale under
		// the parent's 1.4 comes to about 0.85, close to its 0.9 y-scale.
		Sprite green1 = new Sprite(this.getWidth() / 2, this.getHeight() / 2,
				ResourcesManager.getInstance().platform_circle_region,
				pVertexBufferObjectManager);
		this.attachChild(green1);
		green1.setScaleX(0.61f);
		green1.setScaleY(0.9f);

		// Zero density, friction and restitution; as a static body it only anchors the joint.
		Body body_g = PhysicsFactory.createBoxBody(physicsWorld,
				greenRectangle, BodyDef.BodyType.StaticBody, PhysicsFactory
						.createFixtureDef(0f, 0f, 0));
		setCullingEnabled(true);

		// Pivot the platform around its centre, tilting at most 30 degrees either way
		RevoluteJointDef revoluteJointDef2 = new RevoluteJointDef();
		revoluteJointDef2.initialize(body_g, body, body_g.getWorldCenter());
		revoluteJointDef2.enableLimit = true;
		revoluteJointDef2.lowerAngle = (float) Math.toRadians(-30.0D);
		revoluteJointDef2.upperAngle = (float) Math.toRadians(30D);
		physicsWorld.createJoint(revoluteJointDef2);
		this.body.setUserData("ground");
		
		
		this.player = player;
		this.moveX = 32 * moveX;
		// This shifts the sprite left by half of distance2 (65 px) after the body is made. The
		// connector puts it back on the body, which the joint holds at the spawn point.
		setX(getX() - ( distance2/ 2));

		startedMovement = true;
		this.body.setType(bodyType);
		// Called at once, so started is already true when the constructor returns.
		startMovement();

		
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// Collided runs on every frame, after the base update.
		super.onManagedUpdate(pSecondsElapsed);
		Collided();

	}

	private void update(boolean left) {
		if (left)
			body.setTransform(x_init / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, getY()
					/ PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
		else
			body.setTransform(
					(x_init + distance2) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,
					getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
	}

	public void startMovement() {
		// For lvl 0 or below the constructor sets no tile, so on an underground level this is the
		// only place tile 3 is set.
		if (ResourcesManager.getInstance().gameScene.underground_level)
			setCurrentTileIndex(3);
		this.started = true;
	}

	public abstract void Collided();
}
