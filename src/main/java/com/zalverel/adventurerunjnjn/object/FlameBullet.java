/*
 * Projectile sprite driven by a dynamic Box2D box. It starts hidden with the body inactive, and
 * other code activates and launches it. Each frame the subclass's update runs, and while the
 * body's y velocity is negative, 1.5 more is subtracted from it. deactivateBullet disables the
 * body and plays a short burst at double scale. It then hides the sprite and restores tile 0 and
 * scale 1. canUpdate is false for the length of the burst.
 */
package com.zalverel.adventurerunjnjn.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class FlameBullet extends AnimatedSprite {
	private boolean canUpdate = true;
	public Body body;
	public float initVelocity;
	public FlameBullet(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,  final PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		setCullingEnabled(true);
		
		this.setVisible(false);
		body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.DynamicBody, pFixtureDef);
		body.setUserData("bullet");
		body.setActive(false);
		
		// The connector copies the body's position to the sprite but not its rotation.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);
		update();
		// The extra 1.5 is applied per frame, not scaled by pSecondsElapsed. At 60 frames per
		// second, this adds 90 per second to the downward speed.
		if(body.getLinearVelocity().y<0)
			body.setLinearVelocity(body.getLinearVelocity().x, body.getLinearVelocity().y-1.5f);
	}
	
	public void startRotation(float vel){
	}
	
	public void deactivateBullet(){
		// The first frame lasts 0 ms, so frames 1–3 show for 100 ms each.
		long[] dur = {0,100,100,100};
		body.setActive(false);
		// Pending modifiers are removed so that nothing moves or scales the sprite during the
		// burst.
		this.clearEntityModifiers();
		this.animate(dur, new IAnimationListener(){
			@Override
		    public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount){
				canUpdate = false;
				setScale(2.0f);
			}
			@Override
		    public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount){
				// The animation would otherwise loop, so the reset happens at the end of the first
				// pass through the frames.
				stopAnimation();
				// Tile 0 is restored so that the next launch starts from the first frame.
				setCurrentTileIndex(0);
				setVisible(false);
				setScale(1.0f);
				canUpdate = true;
			}
			@Override
		    public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex){
			}
			@Override
		    public void onAnimationFinished(AnimatedSprite pAnimatedSprite){
		    }
		});
	}

	public abstract void update();
	/**
	 * This is false only between the start and end of the deactivation burst, unless setCanUpdate
	 * forces it back to true.
	 */
	public boolean canUpdate(){ 
		return canUpdate;
	}
	public void setCanUpdate(){ 
		canUpdate=true;
	}
}
