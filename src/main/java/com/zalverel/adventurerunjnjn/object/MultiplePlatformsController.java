/*
 * Builds a column of five vertical platforms 250 px apart at y = 50, 300, 550, 800 and 1050,
 * centred on the TMX object's x, and recycles them into an endless lift. Each platform moves at -6
 * on y. Once one drops below y = -50, it is placed one spacing above the platform recycled most
 * recently and becomes the new last. The platforms always get a kinematic body, movement type 1
 * and moveX 1, and their tile follows the same lvl rule as MovingPlatform.
 */
package com.zalverel.adventurerunjnjn.object;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class MultiplePlatformsController {
	//vertical 5 platforms
	
	private float spacing = 250f;
	private int count = 5;
	/**
	 * This is the highest platform in the column, which recycled platforms are stacked above. It
	 * is shared by all five.
	 */
	private MultipleVerticalPlatform last;
	private int lvl=-1;
	
	public MultipleVerticalPlatform[] load(TMXObject pTMXObject, float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld w, BodyDef.BodyType b, FixtureDef fd, BoundCamera camera, int type, Player player, float velocity, int lvl)
	{
		MultipleVerticalPlatform[] out = new MultipleVerticalPlatform[count];
		this.lvl=lvl;
		for(int i=0; i<count;i++){
			MultipleVerticalPlatform p = new MultipleVerticalPlatform(pTMXObject.getX()+pTMXObject.getWidth()/2, spacing*i+50f, pTiledTextureRegion, pVertexBufferObjectManager, 1, w, BodyDef.BodyType.KinematicBody, fd, camera, 1, player, 1f){
				
				@Override
				public void Collided() {
				}

				@Override
				protected void onManagedUpdate(float pSecondsElapsed) {
					super.onManagedUpdate(pSecondsElapsed);
					// platform left the bottom: move it above the last one
					if(this.getY()<-50f){
						// spacing is in pixels, so it is divided by the default pixel-to-meter
						// ratio (250/32 = 7.8125 m) before being added to the last platform's body
						// y.
						body.setTransform(body.getPosition().x, last.body.getPosition().y+spacing/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
						// The moved platform becomes the top, so the next one to fall off is
						// stacked above it and the 250 px gaps are kept.
						last = this;
					}	
					
				}
			};
			
			out[i]=p;
			// Integer division picks the tile: lvl 40 → 4, lvl 45 → 2; lvl of 0 or less keeps tile
			// 0.
			if(lvl>0){
				if(ResourcesManager.getInstance().gameScene.underground_level){
					p.setCurrentTileIndex(3);
				} else {
					if(lvl%10 == 0) p.setCurrentTileIndex(4);
					else p.setCurrentTileIndex(lvl/20);
				}
			}
		}
		
		// The highest platform, at y = 1050, is the first one that recycled platforms are stacked
		// above.
		last = out[out.length-1];
		return out;
	}
}
