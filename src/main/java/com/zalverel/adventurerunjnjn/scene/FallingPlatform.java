/*
 * Platform that falls away after the player lands on it. Collided() checks three things about the
 * game scene's player: that it overlaps the platform, that its bottom edge is high enough, and
 * that it is neither rising nor dead. When all three pass, it schedules ActivateBodyCallback,
 * which makes the body dynamic 0.05 seconds later.
 */
package com.zalverel.adventurerunjnjn.scene;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.object.MovingPlatform;
import com.zalverel.adventurerunjnjn.object.Player;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

class FallingPlatform extends MovingPlatform {

	final GameScene gameScene;

	FallingPlatform(GameScene pGameScene, float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixture, BoundCamera pCamera, int pHorDir, Player mPlayer, float range, int type) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixture, pCamera, pHorDir, mPlayer, range, type);
		this.gameScene = pGameScene;
	}

	@Override
	public void Collided() {

		if (gameScene.player.collidesWith(this)){
			float playerYatBottom = gameScene.player.getY() - ((gameScene.player.getHeight() / 2));
			// For a platform at y 100 with height 40, the threshold is 100 - 20 - 5 = 75, so the
			// player's bottom edge must be above 75.
			if (playerYatBottom + (getHeight() / 2) + 5 > getY()) {
				// Zero or downward vertical velocity is required, so a player moving upward past
				// the platform does not trigger the fall.
				if (gameScene.player.getBody().getLinearVelocity().y <= 0 && !gameScene.player.dead){
					// let the platform fall shortly after the player lands on it
					registerUpdateHandler(new TimerHandler(0.05f, new ActivateBodyCallback(this)));
				}
			}
		}
	}
}
