/*
 * Animated sprite without a physics body. Once the game has started and its x is less than 1200 px
 * beyond the camera centre, it starts animating and, after a random delay, loops a vertical hop.
 * Contact handling is left to the subclass's Collided, which is called every frame.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import android.util.Log;

import com.zalverel.adventurerunjnjn.manager.ResourcesManager;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Fireball extends AnimatedSprite {

	private boolean animationActive = false;
	private BoundCamera camera;
	private boolean startedMovement;
	private boolean musicPlayed = false;
	Random rand;
	
	public Fireball(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, BoundCamera cam) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		setCullingEnabled(true);
		setScale(1.1f);
		camera = cam;
		// Starting position is 150 px below the given y.
		setY(pY - 150);
		startedMovement = false;
		rand = new Random();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(ResourcesManager.getInstance().gameScene.gameStarted){
		if(!startedMovement){
			// 1800 - 600 = 1200 px; unlike EnemyBase there is no lower bound, so fireballs behind
			// the camera start too.
			if((getX() - (camera.getCenterX()) < 1800 - 600)){
				
				animate(100);
				startedMovement = true;
				// Delay in [0, 1) s from the shared generator, so fireballs hop out of step.
				float t = ResourcesManager.getInstance().random.nextFloat();
				Log.e("f", "f " + t + "   " + (t*2 + 1));
				// start the jump loop after a random delay
				registerUpdateHandler(new TimerHandler(t, new ITimerCallback() {
			 		@Override
			 		public void onTimePassed(final TimerHandler pTimerHandler){
			 			
				 		// getY() is read when the timer fires, so each loop goes from that y to y
				 		// 600 in 1.3 s, back in 1.3 s, then pauses 1 s, forever.
				 		registerEntityModifier(
				 			 	new LoopEntityModifier(
				 					 	new SequenceEntityModifier(
				 	 			            new MoveYModifier(1.3f, getY(), 600, new IEntityModifier.IEntityModifierListener() {
				 	 							@Override
				 	 							public void onModifierStarted(IModifier<IEntity> pModifier,
				 	 									IEntity pItem) {
				 	 								setRotation(0);
				 	 							}
				 	 							
				 	 							@Override
				 	 							public void onModifierFinished(IModifier<IEntity> pModifier,
				 	 									IEntity pItem) {
				 	 								// Rotated 180 degrees for the return leg;
				 	 								// onModifierStarted resets it to 0 at each loop
				 	 								// start.
				 	 								setRotation(180);
				 	 							}
				 	 						}),
				 	 			            new MoveYModifier(1.3f, 600, getY()),
				 	 			            new DelayModifier(1))));
			 		}
		 		}));
			}
		} 
		}
		// Runs every frame, also before the game starts or movement begins.
		Collided();
	}
	
	public abstract void Collided();
	
	
}
