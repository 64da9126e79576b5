/*
 * Shows the level-complete dialog over a running GameScene and records the result. The constructor
 * builds a see-through frame with a half-opaque black panel and three star sprites. display()
 * saves the level's best score and stars in the "levels" preferences and adds the run's counts to
 * running totals in "play_games". When the Play Games client is connected, it also sends those
 * totals and achievement steps. It then adds the text and buttons and attaches the window at the
 * camera center. canExit, set by display(), gates the buttons that leave the scene, while the Play
 * Games buttons ignore it.
 */
package com.zalverel.adventurerunjnjn.extras;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.zalverel.adventurerunjnjn.R;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.manager.SceneManager;
import com.zalverel.adventurerunjnjn.scene.GameScene;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

/**
 * Acts as a container whose children are placed in its own local coordinates, so positions such as
 * center or y = -20 are relative to this rectangle, not to the scene.
 */
public class GameCompleteWindow extends Rectangle {
	private TiledSprite star1;
	private TiledSprite star2;
	private TiledSprite star3;

	/**
	 * Holds the stored best-score text of the level just finished; display() resets it to "0"
	 * before reading the saved record.
	 */
	private String bestScore = "0";
	public Scene store;
	/**
	 * Half the dialog width, used as the x of the middle button and the texts; the side buttons
	 * are offset from it by 200 or 60.
	 */
	private float center;
	/**
	 * Stays false until display() runs, so release events on the restart, select and next buttons
	 * do nothing before the dialog is shown.
	 */
	private boolean canExit = false;

	/**
	 * Taken once from ResourcesManager at construction; the achievements intent uses this
	 * reference while the connection checks read ResourcesManager's field.
	 */
	GoogleApiClient mGoogleApiClient;
	private Activity activity;

	public GameCompleteWindow(VertexBufferObjectManager pSpriteVertexBufferObject) {
		super(0, 0, ResourcesManager.getInstance().dialogrectwidth, ResourcesManager
				.getInstance().dialogrectwidth, pSpriteVertexBufferObject);
		this.setColor(Color.TRANSPARENT);
		mGoogleApiClient = ResourcesManager.getInstance().mGoogleApiClient;
		activity = ResourcesManager.getInstance().activity;

		float rectwidth = ResourcesManager.getInstance().dialogrectwidth;
		float rectheight = ResourcesManager.getInstance().dialogrectheight;

		center = rectwidth / 2;

		// Centered at half of this rectangle's size, so the black panel sits in the middle of the
		// frame.
		Rectangle rect = new Rectangle(this.getWidth() / 2, this.getHeight() / 2, rectwidth,
				rectheight, pSpriteVertexBufferObject);
		rect.setColor(Color.BLACK);
		rect.setAlpha(0.5f);
		attachChild(rect);
		this.attachStars(pSpriteVertexBufferObject);
		this.setAlpha(0);
	}

	/**
	 * Places three stars 100 units apart on one row at y = 250, all drawn from the same tiled
	 * region.
	 */
	private void attachStars(VertexBufferObjectManager pSpriteVertexBufferObject) {
		star1 = new TiledSprite(350, 250, ResourcesManager.getInstance().complete_stars_region,
				pSpriteVertexBufferObject);
		star2 = new TiledSprite(450, 250, ResourcesManager.getInstance().complete_stars_region,
				pSpriteVertexBufferObject);
		star3 = new TiledSprite(550, 250, ResourcesManager.getInstance().complete_stars_region,
				pSpriteVertexBufferObject);

		attachChild(star1);
		attachChild(star2);
		attachChild(star3);
	}

	/**
	 * Builds the dialog's buttons, which need the finished scene to register touches and to
	 * unload, and the level number to pick the next destination.
	 */
	private void attachButtons(final ResourcesManager rmanager, final GameScene scene,
			final int currentLevel) {

		VertexBufferObjectManager pSpriteVertexBufferObject = rmanager.vbom;

		ButtonSprite restart = new ButtonSprite(center - 200, -20,
				rmanager.restart_button_region, pSpriteVertexBufferObject) {
			boolean canExecute = false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				// A press plays the click sound and arms the button; only a release on an armed
				// button, after display() has set canExit, runs the action.
				if (pSceneTouchEvent.isActionDown()) {
					if (ResourcesManager.getInstance().bubble_sound != null)
						ResourcesManager.getInstance().bubble_sound.play();
					canExecute = true;
				} else if (pSceneTouchEvent.isActionUp() && canExecute && canExit) {
					// Resets the camera to a 1200 by 704 area (400 * 3 by 352 * 2), stops
					// following the player and centers it at (600, 352) before the scene is torn
					// down.
					rmanager.camera.setBounds(0, 0, 400 * 3, 352 * 2);
					rmanager.camera.setChaseEntity(null);
					rmanager.camera.setCenter(400 * 3 / 2, 352);
					// The old scene is unloaded and the checkpoint flag cleared before the
					// restart, so the new run starts from the level's beginning.
					scene.unloadScene();
					ResourcesManager.getInstance().checkpointReached = false;
					SceneManager.getInstance().restartGameScene(rmanager.engine, currentLevel);
				}
				return true;
			};
		};

		ButtonSprite select = new ButtonSprite(center, -20,
				rmanager.selectlevel_button_region, pSpriteVertexBufferObject) {
			boolean canExecute = false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionDown()) {
					if (ResourcesManager.getInstance().bubble_sound != null)
						ResourcesManager.getInstance().bubble_sound.play();
					canExecute = true;
				} else if (pSceneTouchEvent.isActionUp() && canExecute && canExit) {
					// Removes the in-game HUD, which the level select scene does not use.
					rmanager.camera.setHUD(null);
					rmanager.camera.setBounds(0, 0, 400 * 3, 352 * 2);
					rmanager.camera.setChaseEntity(null);
					rmanager.camera.setCenter(400 * 3 / 2, 240);
					// Picks the world page to open: level 25 gives (25 - 1) / 20 = 1, the second
					// world; levels 1 to 20 give 0.
					ResourcesManager.getInstance().setLevelSelectWorld = (currentLevel - 1) / 20;
					ResourcesManager.getInstance().unloadGameTextures();
					scene.unloadScene();
					ResourcesManager.getInstance().checkpointReached = false;
					SceneManager.getInstance().loadLevelSelectScene(rmanager.engine);
				}
				return true;
			};
		};

		ButtonSprite next = new ButtonSprite(center + 200, -20,
				rmanager.arrow150_button_region, pSpriteVertexBufferObject) {
			boolean canExecute = false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionDown()) {
					if (ResourcesManager.getInstance().bubble_sound != null)
						ResourcesManager.getInstance().bubble_sound.play();
					canExecute = true;
				} else if (pSceneTouchEvent.isActionUp() && canExecute && canExit) {
					rmanager.camera.setBounds(0, 0, 400 * 3, 352 * 2);
					rmanager.camera.setChaseEntity(null);
					rmanager.camera.setCenter(400 * 3 / 2, 352);
					// Game textures are unloaded before loading currentLevel + 1; finishing level
					// 20 loads level 21, the first level of world 1.
					ResourcesManager.getInstance().unloadGameTextures();
					scene.unloadScene();
					ResourcesManager.getInstance().checkpointReached = false;
					SceneManager.getInstance().loadGameScene(rmanager.engine, currentLevel + 1);
				}
				return true;
			};
		};

		// The achievements and leaderboards buttons sit 60 units either side of center.
		float x1 = center - 60;
		float x2 = center + 60;
		// For the third-party store build both are moved to x = -1000, far off the panel, though
		// they are still created and registered below.
		if (ResourcesManager.getInstance().isThirdPartyStoreVersion) {
			x1 = -1000;
			x2 = -1000;
		}

		ButtonSprite achievlvl = new ButtonSprite(x1, -20, rmanager.achievements_button_region,
				pSpriteVertexBufferObject) {

			boolean canExecute = false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

				if (pSceneTouchEvent.isActionDown()) {
					if (ResourcesManager.getInstance().bubble_sound != null)
						ResourcesManager.getInstance().bubble_sound.play();
					canExecute = true;
				} else if (pSceneTouchEvent.isActionUp() && canExecute) {
					canExecute = false;

					// When not connected, the press only starts a connection; the player must
					// press again once it is connected to see the achievements.
					if (ResourcesManager.getInstance().mGoogleApiClient.isConnected())
						ResourcesManager
								.getInstance()
								.activity
								.startActivityForResult(
										Games.Achievements.getAchievementsIntent(mGoogleApiClient),
										1234567);
					else
						ResourcesManager.getInstance().mGoogleApiClient.connect();
				}

				return true;
			};
		};

		// Unlike the other buttons this one sits at y = 520, above the panel rather than below it.
		ButtonSprite leaderlvl = new ButtonSprite(x2, 520, rmanager.leaderboards_button_region,
				pSpriteVertexBufferObject) {

			boolean canExecute = false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

				if (pSceneTouchEvent.isActionDown()) {
					if (ResourcesManager.getInstance().bubble_sound != null)
						ResourcesManager.getInstance().bubble_sound.play();
					canExecute = true;
				} else if (pSceneTouchEvent.isActionUp() && canExecute) {
					canExecute = false;
					if (ResourcesManager.getInstance().mGoogleApiClient.isConnected())
						ResourcesManager
								.getInstance()
								.activity
								.startActivityForResult(
										Games.Leaderboards
												.getAllLeaderboardsIntent(ResourcesManager
														.getInstance().mGoogleApiClient),
										123456);
					else
						ResourcesManager.getInstance().mGoogleApiClient.connect();
				}

				return true;
			};
		};
		// Only select, achievements and leaderboards are attached and registered here; restart and
		// next are built but not added to the window.
		this.attachChild(select);

		float scale = 0.6f;
		achievlvl.setScale(scale);
		leaderlvl.setScale(scale);
		this.attachChild(achievlvl);
		this.attachChild(leaderlvl);

		// A button must be registered as a touch area on the scene for its onAreaTouched to
		// receive events.
		scene.registerTouchArea(select);
		scene.registerTouchArea(achievlvl);
		scene.registerTouchArea(leaderlvl);
	}

	/**
	 * Records the finished level and shows the dialog; call it once per completion, since each
	 * call adds new texts and buttons.
	 */
	public void display(final GameScene scene, Camera camera,
			final int currentLevel, int score, int maxScore, int coinsCollected, int killedEnemies, int blocksDestroyed, int hiddenFound) {
		// Enables the exit buttons and marks the game as finished in ResourcesManager.
		canExit = true;
		ResourcesManager.getInstance().gameFinishedInApp = true;
		bestScore = "0";
		String points = "";
		SharedPreferences prefs = ResourcesManager.getInstance().activity.getSharedPreferences(
				"levels", Context.MODE_PRIVATE);
		// Each world of 20 levels has one string key: level 45 reads "points2". Entries look like
		// "score,stars;" in level order.
		points = prefs.getString("points" + (currentLevel - 1) / 20, "");
		// "".split(";") yields a single empty entry, so an unplayed world still has length 1; the
		// checks below also test pp[0].
		String[] pp = points.split(";");

		SharedPreferences prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences(
				"play_games", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsGP.edit();
		// These totals are cumulative across all runs: each completion adds its per-level counts
		// to the stored values.
		int totalScoreGP = prefsGP.getInt("totalScoreGP", 0);
		totalScoreGP += score;
		// Coins come in as the running balance, which GameScene starts from the saved one, so they
		// are stored as they are.
		int coinsCollectedGP = coinsCollected;
		int enemiedKilledGP = prefsGP.getInt("enemiesKilledGP", 0);
		enemiedKilledGP += killedEnemies;
		int blocksDestroyedGP = prefsGP.getInt("blocksDestroyedGP", 0);
		blocksDestroyedGP += blocksDestroyed;
		int hiddenBlocksGP = prefsGP.getInt("hiddenBlocksGP", 0);
		hiddenBlocksGP += hiddenFound;
		// Counts finished levels as the total number of record entries across worlds 0 to 3. This
		// reads the stored strings before this level's record is written below, so a first
		// completion starts the count at 1 for this level.
		int levelsFinishedGP = pp.length >= (currentLevel - 1) % 20 + 1 && !pp[0].equals("") ? 0 : 1;
		// Finishing level 6 for the first time with 5 entries in world 0 gives 5 >= 6 false, a
		// start of 1 and a total of 6; replaying level 3 starts at 0 and stays at 5.
		for (int i = 0; i < 4; i++) {
			String point = prefs.getString("points" + i, "");
			if (!point.equals("")) {
				String[] pp1 = point.split(";");
				levelsFinishedGP += pp1.length;
			}
		}

		Log.e("aa", levelsFinishedGP + "");
		editor.putInt("levelsFinishedGP", levelsFinishedGP);
		editor.putInt("totalScoreGP", totalScoreGP);
		editor.putInt("coinsCollectedGP", coinsCollectedGP);
		editor.putInt("enemiesKilledGP", enemiedKilledGP);
		editor.putInt("blocksDestroyedGP", blocksDestroyedGP);
		editor.putInt("hiddenBlocksGP", hiddenBlocksGP);
		// commit() writes synchronously, so the totals are saved before any network submission.
		editor.commit();
		
		// Without a connected client nothing is sent, but the totals above are still saved, so the
		// next connected completion submits values that include this run.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			Games.Leaderboards.submitScore(mGoogleApiClient,
					activity.getString(R.string.leaderboard_total_score),
					totalScoreGP);
			Games.Leaderboards.submitScore(mGoogleApiClient,
					activity.getString(R.string.leaderboard_collected_coins),
					coinsCollectedGP);
			Games.Leaderboards.submitScore(mGoogleApiClient,
					activity.getString(R.string.leaderboard_destroyed_blocks),
					blocksDestroyedGP);
			Games.Leaderboards.submitScore(mGoogleApiClient,
					activity.getString(R.string.leaderboard_killed_enemies),
					enemiedKilledGP);
			Games.Leaderboards.submitScore(mGoogleApiClient,
					activity.getString(R.string.leaderboard_finished_levels),
					levelsFinishedGP);
			Games.Leaderboards.submitScore(mGoogleApiClient,
					activity.getString(R.string.leaderboard_hidden_blocks_found),
					hiddenBlocksGP);
				
			
			// Achievements are stepped by this run's values only, and only when positive; runs
			// finished while disconnected add no steps.
			if (coinsCollected > 0) {
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_100_coins_collected), coinsCollected);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_1000_coins_collected), coinsCollected);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_10000_coins_collected), coinsCollected);
			}
			

			if (killedEnemies > 0) {			
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_10_enemies_killed), killedEnemies);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_100_enemies_killed), killedEnemies);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_1000_enemies_killed), killedEnemies);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_5000_enemies_killed), killedEnemies);
			}

			if (hiddenFound > 0) {			
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_5_hidden_blocks_found), hiddenFound);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_10_hidden_blocks_found), hiddenFound);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_25_hidden_blocks_found), hiddenFound);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_50_hidden_blocks_found), hiddenFound);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_100_hidden_blocks_found), hiddenFound);
			}
			
		}
		
		
		// Update the stored score and stars for this level within its world
		int levelSlot = (currentLevel - 1) % 20;
		levelSlot++;
		// A record for this level exists only if the world string has at least levelSlot entries
		// and is not empty.
		if (pp.length >= levelSlot && !pp[0].equals("")) {
			// The stored entry is "score,stars"; the part before the comma is the previous best
			// score.
			bestScore = pp[(currentLevel - 1) % 20].split(",")[0];

			// Only a strictly higher score replaces the record; an equal or lower one keeps the
			// old score and stars.
			if (score > Integer.valueOf(bestScore)) {
				String stars = "1";
				// For a level already on record, 2 stars need 60% of maxScore and 3 stars need
				// 80%. With maxScore 1000, scores of 600 and 800 are the cut-offs.
				if (score >= maxScore * 6.0f / 10.0f) {
					stars = "2";
					if (score >= maxScore * 8.0f / 10.0f) {
						stars = "3";
					}
				}
				pp[(currentLevel - 1) % 20] = score + "," + stars;
				points = "";
				// Rebuilds the world string with a ";" after every entry, the same format the
				// append branch writes.
				for (String lvl : pp) {
					points += lvl + ";";
				}
			}
		} else {
			String stars = "1";
			// For a first completion, the 3-star threshold is 80% too. With maxScore 1000, a
			// score of 790 earns 2 stars.
			if (score >= maxScore * 6.0f / 10.0f) {
				stars = "2";
				if (score >= maxScore * 8.0f / 10.0f) {
					stars = "3";
				}
			}
			// The new entry is appended at the end, so its position matches levelSlot only when a
			// world's levels are first finished in order; for example "500,2;" becomes
			// "500,2;300,1;" for a score of 300.
			points += score + "," + stars + ";";
		}

		// Written back under the same world key even when the record did not change.
		prefs.edit().putString("points" + (currentLevel - 1) / 20, points).commit();

		Text Titletext = new Text(center, 400, ResourcesManager.getInstance().font, ResourcesManager
				.getInstance().activity.getString(R.string.game_finished_title),
				new TextOptions(HorizontalAlign.CENTER), ResourcesManager.getInstance().vbom);
		Titletext.setScale(0.75f);
		attachChild(Titletext);

		Text textBest = new Text(center, 220, ResourcesManager.getInstance().font, ResourcesManager
				.getInstance().activity.getString(R.string.game_finished),
				new TextOptions(HorizontalAlign.CENTER), ResourcesManager.getInstance().vbom);
		textBest.setScale(0.6f);
		attachChild(textBest);

		// Buttons are built last because their handlers capture this scene and level.
		attachButtons(ResourcesManager.getInstance(), scene, currentLevel);
		// Clearing the HUD and the chase entity freezes the camera, so the position read next
		// stays put while the dialog is open.
		camera.setHUD(null);
		camera.setChaseEntity(null);
		Log.e("a", camera.getCenterX() + "  " + camera.getCenterY());
		// Places the dialog's center 80 units above the camera center.
		this.setPosition(camera.getCenterX(), camera.getCenterY() + 80);
		scene.registerTouchArea(star1);
		// Attached only after every child is added, so the dialog appears complete.
		scene.attachChild(this);
	}
}
