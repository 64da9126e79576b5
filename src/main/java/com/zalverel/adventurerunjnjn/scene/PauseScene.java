/*
 * Shows a pause overlay on top of a game scene. It holds a half-transparent dark panel with a
 * title, resume, restart and level-select buttons, and achievements, leaderboards and store
 * buttons, all grouped in one entity centred on the camera whose alpha is animated from 0 to 1.
 * The resume, restart and level-select buttons play a click sound on touch down and act on touch
 * up; the other three do the same but only after a down on the same button. Resume removes the
 * overlay and resumes the parent's music, while restart and level select reset the camera, unload
 * the game and pause scenes and hand off to SceneManager. The store opens as a child of this
 * overlay, and building the overlay shows the ad view and an interstitial.
 */
package com.zalverel.adventurerunjnjn.scene;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.zalverel.adventurerunjnjn.GameActivity;
import com.zalverel.adventurerunjnjn.R;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.manager.SceneManager;

import org.andengine.audio.music.Music;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

/**
 * Keeps the GameScene it pauses, so resume can clear that scene's child scene and resume its
 * music.
 */
class PauseScene extends Scene {
	private BoundCamera camera;
	private ResourcesManager resourcesManager;
	private VertexBufferObjectManager vbom;
	private GameScene parentScene;
	private Music music;
	private Engine engine;
	private InterstitialAd interstialAd2;
	/**
	 * Level number used for restart and world lookup; (currentLevel - 1) / 20 maps levels 1 to 20
	 * to world 0 and 21 to 40 to world 1.
	 */
	private int currentLevel;
	
	public PauseScene(BoundCamera camera, ResourcesManager resourcesManager, VertexBufferObjectManager vbom, GameScene gameScene, Engine engine, int currentLevel, Music music) {
		this.camera = camera;
		this.resourcesManager = resourcesManager;
		this.vbom = vbom;
		this.parentScene = gameScene;
		this.engine = engine;
		this.currentLevel = currentLevel;
		// createScene reads only fields assigned above it; music is set afterwards and is not read
		// there.
		createScene();
		this.music = music;
	}
	
	 private void requestNewInterstitial() {
	        AdRequest adRequest = new AdRequest.Builder()
	                .build();

	        interstialAd2.loadAd(adRequest);
	    }

	public void createScene() {
		// Shows the ad view while paused; the resume button hides it again.
		resourcesManager.activity.setAdVisible(true);
		
		// Background off so the game scene beneath stays visible.
		this.setBackgroundEnabled(false);
		
		Entity entity = new Entity();
		// Every widget sits in this entity, so its coordinates are offsets from the screen centre;
		// resume at -200,-250 is 200 left of and 250 below the centre.
		entity.setPosition(camera.getCenterX(), camera.getCenterY());
		// Starts at alpha 0; the AlphaModifier registered at the end raises it to 1 over one
		// second.
		entity.setAlpha(0.0f);

		float rectwidth = resourcesManager.dialogrectwidth;
		float rectheight = resourcesManager.dialogrectheight;

		// Add rectangle
		Rectangle rect = new Rectangle(0, 0,
				rectwidth, rectheight, vbom);
		rect.setColor(Color.BLACK);
		// Half-transparent black, which dims what lies underneath.
		rect.setAlpha(0.5f);
		entity.attachChild(rect);

		// Add menu text
		Text text = new Text(0, 0, resourcesManager.font,
				resourcesManager.activity.getString(R.string.pause), vbom);
		entity.attachChild(text);
		
		ButtonSprite resume = new ButtonSprite(-200, -250, resourcesManager.resume_button_region, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionUp()) {
					// Resume order: drop this overlay, clear the parent's child scene, put the HUD
					// back at y 0, resume the music and then hide the ad view.
					resourcesManager.unloadScene(PauseScene.this);
					parentScene.clearChildScene();
					camera.getHUD().setY(0);
					if (parentScene.music != null)
						parentScene.music.resume();
					resourcesManager.activity.setAdVisible(false);
					
					if (resourcesManager.isBossFight) {
						// Any exception from resuming the boss sound is swallowed, so it cannot
						// escape the touch handler.
						try {
							resourcesManager.bossFightSound.resume();
						} catch (Exception e) {
						}
					}
				} else if (pSceneTouchEvent.isActionDown()) {
					if ( resourcesManager.bubble_sound != null) {
						resourcesManager.bubble_sound.play();
					}	
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);

			}
		};
		
		ButtonSprite restart = new ButtonSprite(0, -250, resourcesManager.restart_button_region, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionUp()) {
					// Restart resets the camera to the fixed 1200x704 bounds, stops chasing and
					// centres at 600,352 before the level is rebuilt.
					camera.setBounds(0, 0, 1200, 704);
					camera.setChaseEntity(null);
					camera.setCenter(600, 352);
					// Both scenes are unloaded and checkpointReached is cleared before
					// restartGameScene runs for the same level.
					parentScene.unloadScene();
					resourcesManager.unloadScene(PauseScene.this);
					resourcesManager.checkpointReached = false;
					SceneManager.getInstance().restartGameScene(engine, currentLevel);
					
				} else if (pSceneTouchEvent.isActionDown()) {
					if ( resourcesManager.bubble_sound != null) {
						resourcesManager.bubble_sound.play();
					}
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}
		};
		
		ButtonSprite level = new ButtonSprite(200, -250, resourcesManager.selectlevel_button_region, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionUp()) {
					// Unlike restart, this also removes the HUD and centres the camera at 600,240.
					camera.setHUD(null);
					camera.setBounds(0, 0, 1200, 704);
					camera.setChaseEntity(null);
					camera.setCenter(600, 240);
					
					// Level select opens on the current world; level 45 gives 44 / 20 = 2.
					resourcesManager.setLevelSelectWorld = (currentLevel - 1) / 20;
					
					// Game textures are released before either scene is unloaded.
					ResourcesManager.getInstance().unloadGameTextures();
					
					parentScene.unloadScene();
					resourcesManager.unloadScene(PauseScene.this);
					
					resourcesManager.checkpointReached = false;
					
					resourcesManager.gameFinishedInApp = true;
					
					SceneManager.getInstance().loadLevelSelectScene(engine);
					
				} else if (pSceneTouchEvent.isActionDown()) {
					if ( resourcesManager.bubble_sound != null) {
						resourcesManager.bubble_sound.play();
					}
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}
		};
		
		// Bottom-row x offsets: -120, 0 and 120 for achievements, leaderboards and store.
		float x1 = -120f;
		float x2 = 0f;
		float x3 = 120f;
		
		// third party store builds move the Play Games buttons off screen
		if (resourcesManager.isThirdPartyStoreVersion) {
			// x3 = 0 moves the store button into the middle slot.
			x1 = -1000;
			x2 = -1000;
			x3 = 0;
		}
		
		ButtonSprite achievlvl = new ButtonSprite(x1, 250, resourcesManager.achievements_button_region, vbom) {
			// canExecute makes sure the action only fires on an up event that follows a down on
			// this same button; the up clears it.
			boolean canExecute = false;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionDown()) {
					if ( resourcesManager.bubble_sound != null) {
						ResourcesManager.getInstance().bubble_sound.play();
					}
					canExecute = true;
				} else if (pSceneTouchEvent.isActionUp() && canExecute) {
					canExecute = false;
				    // Opens the achievements screen when the Play Games client is connected;
				    // otherwise it only starts a connect, and nothing here reopens the screen
				    // afterwards, so another tap is needed.
				    if(ResourcesManager.getInstance().mGoogleApiClient.isConnected()) {
				        ResourcesManager.getInstance().activity.startActivityForResult(
				        		Games.Achievements.getAchievementsIntent(resourcesManager.mGoogleApiClient),
				            1234567);
				    } else {
				    	ResourcesManager.getInstance().mGoogleApiClient.connect();
				    }
				}
				// Always returns true, so the touch counts as handled even when nothing fires.
				return true;				
			}
		};
		
		ButtonSprite leaderlvl = new ButtonSprite(x2, 250, resourcesManager.leaderboards_button_region, vbom) {
			boolean canExecute = false;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionDown()) {
					if ( resourcesManager.bubble_sound != null) {
						ResourcesManager.getInstance().bubble_sound.play();
					}
					canExecute = true;
				} else if (pSceneTouchEvent.isActionUp() && canExecute) {
					canExecute = false;
				    // Same connect-or-open pattern as achievements, with its own request code.
				    if(resourcesManager.mGoogleApiClient.isConnected()) {
				    	resourcesManager.activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(resourcesManager.mGoogleApiClient),
			            123456);
				    } else {
				    	resourcesManager.mGoogleApiClient.connect();
				    }
				}
				return true;			
			}
		};
		
		ButtonSprite storelvl = new ButtonSprite(x3, 250, resourcesManager.store_button_region, vbom) {
			boolean canExecute = false;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionDown()) {
					if ( resourcesManager.bubble_sound != null) {
						ResourcesManager.getInstance().bubble_sound.play();
					}
					canExecute = true;
				} else if (pSceneTouchEvent.isActionUp() && canExecute) {
					canExecute = false;
					// The store opens as a child of this overlay for the current world. The flags
					// are setChildScene's modal draw, update and touch options, so the pause
					// widgets stay drawn but stop updating and receiving touches.
					PauseScene.this.setChildScene(new StoreScene(camera, resourcesManager, vbom, PauseScene.this, engine, false, (currentLevel-1) / 20, null, false), false, true, true);
				}
				return true;				
			}
		};
		// The bottom-row buttons are drawn at 60% size.
		float scaleachie = 0.6f;
		achievlvl.setScale(scaleachie);
		leaderlvl.setScale(scaleachie);
		storelvl.setScale(scaleachie);
		entity.attachChild(achievlvl);
		entity.attachChild(leaderlvl);
		entity.attachChild(storelvl);
		
		
		// Buttons must be registered as touch areas on this scene as well as attached to the
		// entity, or they draw but never receive touches.
		registerTouchArea(achievlvl);
		registerTouchArea(leaderlvl);
		registerTouchArea(storelvl);
		registerTouchArea(resume);
		registerTouchArea(restart);
		registerTouchArea(level);
		
		entity.attachChild(resume);
		entity.attachChild(restart);
		entity.attachChild(level);
		
		// Binds a touch to the button it started on, so the up event reaches the same button that
		// set canExecute.
		this.setTouchAreaBindingOnActionDownEnabled(true);

		attachChild(entity);
		entity.registerEntityModifier(new AlphaModifier(1.0f, 0.0f, 1.0f));
		
		// An interstitial is requested each time the pause overlay is built.
		GameActivity.adManager.showInterstitial();
	}
}
