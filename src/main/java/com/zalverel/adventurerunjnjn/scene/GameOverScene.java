/*
 * Game-over dialog laid over the game scene. The constructor stores its collaborators and calls
 * createScene(). That method shows a banner ad, marks the game as finished, and builds a
 * half-transparent black box with the message. It adds restart and level-select buttons plus
 * achievement, leaderboard and store buttons, all children of one entity centered on the camera
 * that fades in over one second, and then it shows an interstitial ad. Restart and level select
 * reset the camera, unload the game scene and this dialog, then ask the scene manager for the next
 * scene. The three service buttons play a sound on press and act on release.
 */
package com.zalverel.adventurerunjnjn.scene;

import com.google.android.gms.games.Games;
import com.zalverel.adventurerunjnjn.GameActivity;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.manager.SceneManager;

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

public class GameOverScene extends Scene
{
	private BoundCamera camera;
	private ResourcesManager resourcesManager;
	private VertexBufferObjectManager vbom;
	private GameScene parentScene;
	private Engine engine;
	private int currentLevel;
	private String textString;

	/**
	 * lvl is the level that restart reloads; it also gives the world index passed to level select
	 * and the store.
	 */
	public GameOverScene(BoundCamera camera, ResourcesManager resourcesManager, VertexBufferObjectManager vbom, GameScene gameScene, Engine engine, int lvl, String text)
	{
		this.camera = camera;
		this.resourcesManager = resourcesManager;
		this.vbom = vbom;
		this.parentScene = gameScene;
		this.engine = engine;
		this.currentLevel = lvl;
		this.textString = text;
		createScene();
	}

	public void createScene()
	{

		GameActivity.adManager.showBanner();
		resourcesManager.gameFinishedInApp = true;
		
		setBackgroundEnabled(false);

		// All dialog parts are positioned relative to this entity, which sits at the camera
		// center, so (0, 0) is the middle of the view.
		final Entity entity = new Entity();
		entity.setPosition(this.camera.getCenterX(), this.camera.getCenterY());
		entity.setAlpha(0);

		float rectwidth = resourcesManager.dialogrectwidth;
		float rectheight = resourcesManager.dialogrectheight;

		final Rectangle rect = new Rectangle(0, 0, rectwidth, rectheight, vbom);
		rect.setColor(Color.BLACK);
		rect.setAlpha(0.5f);
		entity.attachChild(rect);

		Text text = new Text(0, 0, resourcesManager.font, textString, this.vbom);
		entity.attachChild(text);

		// Restart sits 120 below and 120 left of the dialog center; the level button mirrors it on
		// the right.
		final ButtonSprite restart = new ButtonSprite(-120f, -120f, resourcesManager.restart_button_region, vbom)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionUp())
				{
					// The camera returns to the 1200 by 704 bounds, stops chasing the player and
					// is recentered before the game scene is unloaded and restarted at the same
					// level.
					camera.setBounds(0, 0, 1200, 704);
					camera.setChaseEntity(null);
					camera.setCenter(600f, 352f);
					parentScene.unloadScene();
					resourcesManager.unloadScene(GameOverScene.this);
					SceneManager.getInstance().restartGameScene(engine, currentLevel);
				}
				else if (pSceneTouchEvent.isActionDown())
				{
					if (resourcesManager.bubble_sound != null)
					{
						resourcesManager.bubble_sound.play();
					}
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};

		final ButtonSprite level = new ButtonSprite(120f, -120f, resourcesManager.selectlevel_button_region, vbom)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionUp())
				{
					camera.setHUD(null);
					camera.setBounds(0, 0, 1200, 704);
					camera.setChaseEntity(null);
					camera.setCenter(600f, 240f);
					// Level select opens on the world that holds this level, at 20 levels per
					// world. Level 21 gives 20 / 20 = 1, while level 20 gives 19 / 20 = 0 by
					// integer division.
					resourcesManager.setLevelSelectWorld = ((currentLevel - 1) / 20);
					ResourcesManager.getInstance().unloadGameTextures();
					parentScene.unloadScene();
					resourcesManager.unloadScene(GameOverScene.this);
					// Only the level-select path clears checkpointReached; restart leaves it
					// unchanged.
					resourcesManager.checkpointReached = false;
					SceneManager.getInstance().loadLevelSelectScene(engine);
				}
				else if (pSceneTouchEvent.isActionDown())
				{
					if (resourcesManager.bubble_sound != null)
					{
						resourcesManager.bubble_sound.play();
					}
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		
		// By default the three service buttons sit at x -120, 0 and 120. Third-party store builds
		// move the achievement and leaderboard buttons to -1000, far to the left, and center the
		// store button.
		float offset = -120f;
		float offset2 = 0f;
		float offset3 = 120f;
		if (resourcesManager.isThirdPartyStoreVersion)
		{
			offset = -1000f;
			offset2 = -1000f;
			offset3 = 0f;
		}

		ButtonSprite achievlvl = new ButtonSprite(offset, 250, resourcesManager.achievements_button_region, vbom)
		{
			// The flag is set by a press, so a release acts only once a press on this button has
			// been seen.
			boolean canExecute = false;

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

				if (pSceneTouchEvent.isActionDown())
				{
					if (resourcesManager.bubble_sound != null)
					{
						ResourcesManager.getInstance().bubble_sound.play();
					}
					canExecute = true;
				}
				else if (pSceneTouchEvent.isActionUp())
				{
					if (canExecute)
					{
						// If the Games client is connected, the tap opens the achievements screen;
						// otherwise it only starts connecting, and another tap is needed.
						if (ResourcesManager.getInstance().mGoogleApiClient.isConnected())
						{
							// show the achievements list
							ResourcesManager.getInstance().activity.startActivityForResult(Games.Achievements.getAchievementsIntent(resourcesManager.mGoogleApiClient),
									1234567);
						}
						else
						{
							ResourcesManager.getInstance().mGoogleApiClient.connect();
						}
					}
				}
				// Returning true consumes every event that reaches this button.
				return true;
			}

		};

		ButtonSprite leaderlvl = new ButtonSprite(offset2, 250f, resourcesManager.leaderboards_button_region, vbom)
		{
			boolean canExecute = false;

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

				if (pSceneTouchEvent.isActionDown())
				{
					if (resourcesManager.bubble_sound != null)
					{
						ResourcesManager.getInstance().bubble_sound.play();
					}
					canExecute = true;
				}
				else if (pSceneTouchEvent.isActionUp())
				{
					if (canExecute)
					{
						// Same connect-or-show logic as the achievements button, opening all
						// leaderboards.
						if (resourcesManager.mGoogleApiClient.isConnected())
						{
							// show all leaderboards
							resourcesManager.activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(resourcesManager.mGoogleApiClient), 123456);
						}
						else
						{
							resourcesManager.mGoogleApiClient.connect();
						}
					}
				}
				return true;
			}

		};

		ButtonSprite storelvl = new ButtonSprite(offset3, 250f, resourcesManager.store_button_region, vbom)
		{
			boolean canExecute = false;

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

				if (pSceneTouchEvent.isActionDown())
				{
					if (resourcesManager.bubble_sound != null)
					{
						ResourcesManager.getInstance().bubble_sound.play();
					}
					canExecute = true;
				}
				else if (pSceneTouchEvent.isActionUp())
				{
					if (canExecute)
					{
						// The store opens as a child scene of this dialog. The dialog keeps
						// drawing but stops updating and taking touches while the store is open.
						// It receives the same world index as level select.
						setChildScene(new StoreScene(camera, resourcesManager, vbom, GameOverScene.this, engine, false, ((currentLevel - 1) / 20), null, false), false, true,
								true);
					}
				}
				return true;
			}

		};
		// The three service buttons are shrunk to 60 percent of their region size.
		float scaleadjustment = 0.6f;
		achievlvl.setScale(scaleadjustment);
		leaderlvl.setScale(scaleadjustment);
		storelvl.setScale(scaleadjustment);
		entity.attachChild(achievlvl);
		entity.attachChild(leaderlvl);
		entity.attachChild(storelvl);

		this.registerTouchArea(achievlvl);
		this.registerTouchArea(leaderlvl);
		this.registerTouchArea(storelvl);
		this.registerTouchArea(restart);
		this.registerTouchArea(level);

		entity.attachChild(restart);
		entity.attachChild(level);
		// Binding on action down sends later move and up events to the button the press began on,
		// which the press-then-release checks depend on.
		this.setTouchAreaBindingOnActionDownEnabled(true);

		this.attachChild(entity);

		// The entity's alpha goes from 0 to 1 over one second.
		entity.registerEntityModifier(new AlphaModifier(1, 0, 1));
		GameActivity.adManager.showInterstitial();
	}
}
