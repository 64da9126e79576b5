/*
 * Hangs a culled sprite with its top edge at the given y and, the first time it comes within 704
 * px to the right of the camera centre, starts an endless rotation about its top edge. The
 * direction flag decides whether the rotation step is random in size and sign or a fixed +11
 * degrees. Collided is abstract and is called on every frame, before and after the rotation
 * starts.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import android.util.Log;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Chain extends Sprite {
    
	/**
	 * Makes the rotation setup run a single time.
	 */
	private boolean startedMovement=false;
	boolean direction;
	private BoundCamera camera;

    public Chain(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, BoundCamera camera, boolean direction) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	    setCullingEnabled(true);
	    this.direction=direction;
        this.camera=camera;
        // Shifts the sprite down by half its height, so pY becomes the top edge.
        setY(pY-getHeight()/2);
    }


    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // Start swinging once the chain comes close to the camera
        if(startedMovement==false && this.getX()-camera.getCenterX()<704)
        {
        	startedMovement=true;
    	       
	        // A relative rotation centre of 1 on y puts the pivot on the sprite's top edge, where
	        // pY placed it.
	        setRotationCenterY(1);
	        Random rand=new Random();
	        int sign=1;
	        // This logs its own draw. The draws used for the sign and step below are separate.
	        Log.e("vv",""+rand.nextInt(2));
	        // Only when direction is true is there a one-in-two chance of turning the other way.
	        if(direction==true && rand.nextInt(2)==1)
				sign=-1;
	        // Each 0.2 s the modifier adds the current rotation plus the step, in a loop. From
	        // rotation 0 the step is 12 to 19 degrees with a random sign; otherwise it is 11
	        // degrees, about 55 degrees per second.
	        if(direction==true)
	        	registerEntityModifier(new LoopEntityModifier(new RotationByModifier(0.2f,this.getRotation()+sign*(rand.nextInt(8)+12))));
	        else 
	        	registerEntityModifier(new LoopEntityModifier(new RotationByModifier(0.2f,this.getRotation()+sign*(11))));
        }
        Collided();
    }
    
    public abstract void Collided();

}
