/*
 * Shows the end-of-level panel over the game scene and records the result of the level. display is
 * the only public method. It adds this level's figures to running statistics in the "play_games"
 * preferences and sends them to Play Games when connected. It then merges the level's best score
 * and stars into the per-world "points" string and builds the title, a score that counts up, and
 * the buttons. A 2.5-second timer started by display sets the shared canExit flag, and the three
 * navigation buttons wait for it. The star sprites are made once in the constructor; display
 * resets their tiles and the count-up timer lights them.
 */
package com.zalverel.adventurerunjnjn.extras;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.zalverel.adventurerunjnjn.R;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.manager.SceneManager;
import com.zalverel.adventurerunjnjn.scene.GameScene;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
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
 * Window shown on level complete with score and stars; saves level and
 * Play Games statistics and offers restart, level select and next level.
 */
public class LevelCompleteWindow extends Rectangle
{
	public Scene store;
	/**
	 * Score part of this level's saved entry, read in display before the new result is saved; it
	 * stays "0" when the level had no entry, and the count-up timer parses it at the end.
	 */
	private String bestScore="0";
	/**
	 * False from the start of display until its 2.5-second timer fires; restart, level select and
	 * next level ignore touch-up until then.
	 */
	private boolean canExit = false;
	/**
	 * Captured from ResourcesManager at construction and used for the submissions in display and
	 * the achievements intent.
	 */
	GoogleApiClient				mGoogleApiClient;
	private Activity				activity;

	/**
	 * Sizes the window from ResourcesManager and adds the dark backing rectangle and the stars.
	 * Buttons and texts are added later by display, because they need the scene and the level
	 * number.
	 */
	public LevelCompleteWindow(VertexBufferObjectManager pSpriteVertexBufferObject)
	{
		super(0, 0, /* width of window */ResourcesManager.getInstance().dialogrectwidth, /* height of window */ResourcesManager.getInstance().dialogrectwidth, pSpriteVertexBufferObject);
		this.setColor(Color.TRANSPARENT);
		
		mGoogleApiClient = ResourcesManager.getInstance().mGoogleApiClient;
		activity = ResourcesManager.getInstance().activity;

		float rectwidth = ResourcesManager.getInstance().dialogrectwidth;
		float rectheight = ResourcesManager.getInstance().dialogrectheight;
		// Half the backing width; every button and text is placed relative to it, e.g. restart at
		// center-200 and next level at center+200.
		center = rectwidth / 2;
		/* add shadow rectangle */
		Rectangle rect = new Rectangle(this.getWidth() / 2, this.getHeight() / 2, rectwidth, rectheight, pSpriteVertexBufferObject);
		rect.setColor(Color.BLACK);
		rect.setAlpha(0.5f);
		this.attachChild(rect);

		this.setAlpha(0);

		this.attachStars(pSpriteVertexBufferObject);
	}
private float center;
	private TiledSprite	star1, star2, star3;
	/**
	 * Three stars 100 units apart at fixed positions; display sets which tile each one shows.
	 */
	private void attachStars(VertexBufferObjectManager pSpriteVertexBufferObject)
	{

		star1 = new TiledSprite(350, 250, ResourcesManager.getInstance().complete_stars_region, pSpriteVertexBufferObject);
		star2 = new TiledSprite(450, 250, ResourcesManager.getInstance().complete_stars_region, pSpriteVertexBufferObject);
		star3 = new TiledSprite(550, 250, ResourcesManager.getInstance().complete_stars_region, pSpriteVertexBufferObject);
		this.attachChild(star1);
		this.attachChild(star2);
		this.attachChild(star3);
	}

	/**
	 * Each button plays the bubble sound on touch-down and arms its own canExecute flag, and its
	 * action runs only on a later touch-up while armed. All five return true, so the touch is
	 * consumed. They must be registered as touch areas on the scene; attaching them to this window
	 * alone does not make them touchable.
	 */
	private void attachButtons(final ResourcesManager rmanager, final GameScene scene, final int currentLevel)
	{

		VertexBufferObjectManager pSpriteVertexBufferObject = rmanager.vbom;
		
		ButtonSprite restart = new ButtonSprite(center-200, 55, rmanager.restart_button_region, pSpriteVertexBufferObject)
		{
			boolean	canExecute	= false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionDown())
				{
					if (ResourcesManager.getInstance().bubble_sound != null) ResourcesManager.getInstance().bubble_sound.play();
					canExecute = true;
				} else if (pSceneTouchEvent.isActionUp() && canExecute && canExit)
				{
	
					// Resets the camera to fixed 1200 by 704 bounds centred on their midpoint
					// (600, 352) and drops the chase set during play. The scene is unloaded before
					// the same level is rebuilt.
					rmanager.camera.setBounds(0, 0, 1200, 704);
					rmanager.camera.setChaseEntity(null);
					rmanager.camera.setCenter(600, 352);
					scene.unloadScene();
					ResourcesManager.getInstance().checkpointReached = false;
					SceneManager.getInstance().restartGameScene(rmanager.engine, currentLevel);
				}
				return true;
			}
		};

		ButtonSprite select = new ButtonSprite(center, 55, rmanager.selectlevel_button_region, pSpriteVertexBufferObject)
		{
			boolean	canExecute	= false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

				if (pSceneTouchEvent.isActionDown())
				{
					if (ResourcesManager.getInstance().bubble_sound != null) ResourcesManager.getInstance().bubble_sound.play();
					canExecute = true;
				} else if (pSceneTouchEvent.isActionUp() && canExecute && canExit)
				{

					// Level select also removes the HUD and uses a lower centre height of 240.
					rmanager.camera.setHUD(null);
					rmanager.camera.setBounds(0, 0, 1200, 704);
					rmanager.camera.setChaseEntity(null);
					rmanager.camera.setCenter(600, 240);
					// Zero-based world of 20 levels for the level select: level 23 gives 22/20 =
					// 1, level 20 gives 19/20 = 0.
					ResourcesManager.getInstance().setLevelSelectWorld = (currentLevel-1)/20;
					// Select and next level unload the game textures; restart leaves them loaded
					// because it reloads the same level.
					ResourcesManager.getInstance().unloadGameTextures();
					scene.unloadScene();
					ResourcesManager.getInstance().checkpointReached = false;
					SceneManager.getInstance().loadLevelSelectScene(rmanager.engine);
				}
				return true;
			}
		};

		
		ButtonSprite nextlvl = new ButtonSprite(center+200, 55, rmanager.arrow150_button_region, pSpriteVertexBufferObject)
		{
			boolean	canExecute	= false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

				if (pSceneTouchEvent.isActionDown())
				{
					if (ResourcesManager.getInstance().bubble_sound != null) ResourcesManager.getInstance().bubble_sound.play();
					canExecute = true;
				} else if (pSceneTouchEvent.isActionUp() && canExecute && canExit)
				{

					rmanager.camera.setBounds(0, 0, 1200, 704);
					rmanager.camera.setChaseEntity(null);
					rmanager.camera.setCenter(600, 352);
					ResourcesManager.getInstance().unloadGameTextures();
					scene.unloadScene();
					ResourcesManager.getInstance().checkpointReached = false;
					// Loads the following level number.
					SceneManager.getInstance().loadGameScene(rmanager.engine, currentLevel + 1);
				}
				return true;
			}
		};
		// The two Play Games buttons sit 60 units either side of the centre.
		float x1 = center-60;
		float x2 = center+60;

		/* third party store builds have no Play Games, move those buttons off screen */
		if (ResourcesManager.getInstance().isThirdPartyStoreVersion)
		{
			x1 = -1000;
			x2 = -1000;
		}

		
		ButtonSprite achievlvl = new ButtonSprite(x1, 520, rmanager.achievements_button_region, pSpriteVertexBufferObject)
		{
			boolean	canExecute	= false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

				if (pSceneTouchEvent.isActionDown())
				{
					if (ResourcesManager.getInstance().bubble_sound != null) ResourcesManager.getInstance().bubble_sound.play();
					canExecute = true;
				} else if (pSceneTouchEvent.isActionUp() && canExecute)
				{
					// Unlike the navigation buttons, these disarm after firing, so each action
					// needs a fresh touch-down, and they do not wait for canExit.
					canExecute = false;
					// When the client is not connected, the tap only starts a connection and opens
					// nothing.
					if (ResourcesManager.getInstance().mGoogleApiClient.isConnected())
					{
						ResourcesManager.getInstance().activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 1234567);
					} else ResourcesManager.getInstance().mGoogleApiClient.connect();
				}
				return true;
			}
		};

		ButtonSprite leaderlvl = new ButtonSprite(x2, 520, rmanager.leaderboards_button_region, pSpriteVertexBufferObject)
		{
			boolean	canExecute	= false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

				if (pSceneTouchEvent.isActionDown())
				{
					if (ResourcesManager.getInstance().bubble_sound != null) ResourcesManager.getInstance().bubble_sound.play();
					canExecute = true;
				} else if (pSceneTouchEvent.isActionUp() && canExecute)
				{
					canExecute = false;
					if (ResourcesManager.getInstance().mGoogleApiClient.isConnected())
					{
						ResourcesManager.getInstance().activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(ResourcesManager.getInstance().mGoogleApiClient), 123456);
					} else ResourcesManager.getInstance().mGoogleApiClient.connect();
				}
				return true;
			}
		};
		this.attachChild(restart);
		this.attachChild(select);
		this.attachChild(nextlvl);
		// The Play Games buttons are shown at 60% size.
		float scale = .6f;
		achievlvl.setScale(scale);
		leaderlvl.setScale(scale);
		this.attachChild(achievlvl);
		this.attachChild(leaderlvl);
		scene.registerTouchArea(restart);
		scene.registerTouchArea(select);
		scene.registerTouchArea(nextlvl);
		scene.registerTouchArea(achievlvl);
		scene.registerTouchArea(leaderlvl);
		
	}

	/**
	 * Call once per completed level with a level number counted from 1. Stars need 60% and 80% of
	 * maxScore. Enemies, blocks and hidden blocks are this level's amounts, added to the saved
	 * totals.
	 */
	public void display(final GameScene scene, final Camera camera, final int currentLevel, final int score, final int maxScore,int coinsCollected
			,int killedEnemies,int blocksDestroyed,int hiddenFound )
	{
		canExit = false;
		// The timer is registered on this window, so it runs only once the window is attached to
		// the scene below.
		registerUpdateHandler(new TimerHandler(2.5f, new ITimerCallback()
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				canExit = true;
			}
		}));
		ResourcesManager.getInstance().gameFinishedInApp = true;
		bestScore = "0";
		// Each "points" string holds entries of the form "score,stars", each ending in ";", one
		// per cleared level of that world in slot order. An empty string splits into one element
		// holding "", which is why pp[0] is checked below.
		final SharedPreferences prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", Context.MODE_PRIVATE);
		String points = prefs.getString("points"+((currentLevel-1)/20), "");
		String[] pp = points.split(";");
		
		
		SharedPreferences prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences("play_games",Context.MODE_PRIVATE);
		Editor editor = prefsGP.edit();
		// Total score, enemies, blocks and hidden blocks are running sums kept in the "play_games"
		// preferences and are submitted as totals. Coins come in as the running balance, which
		// GameScene starts from the saved one, so they are stored as they are.
		int totalScoreGP = prefsGP.getInt("totalScoreGP",0);
		totalScoreGP+=score;
		int coinsCollectedGP = coinsCollected;
		int enemiedKilledGP = prefsGP.getInt("enemiesKilledGP",0);
		enemiedKilledGP+=killedEnemies;
		int blocksDestroyedGP = prefsGP.getInt("blocksDestroyedGP",0);
		blocksDestroyedGP+=blocksDestroyed;
		int hiddenBlocksGP = prefsGP.getInt("hiddenBlocksGP",0);
		hiddenBlocksGP+=hiddenFound;
		
		
		// A first clear counts this level, whose entry is only written below.
		int levelsFinishedGP = pp.length >= ((currentLevel-1)%20)+1 && !pp[0].equals("") ? 0 : 1;
		String[] pp1;
		String point;
		// Sums the entries of "points0" to "points3", read before this call saves its own entry.
		// Example: points0 holds 5 entries and level 6 is cleared for the first time, giving 1 + 5
		// = 6.
		for(int i = 0;i<4;i++){
			point = prefs.getString("points"+i, "");
			if(!point.equals("")){
				pp1 = point.split(";");
				levelsFinishedGP += pp1.length;
			}
		}
		Log.e("aa",""+levelsFinishedGP);
		editor.putInt("levelsFinishedGP", levelsFinishedGP);
		editor.putInt("totalScoreGP", totalScoreGP);
		editor.putInt("coinsCollectedGP", coinsCollectedGP);
		editor.putInt("enemiesKilledGP", enemiedKilledGP);
		editor.putInt("blocksDestroyedGP", blocksDestroyedGP);
		editor.putInt("hiddenBlocksGP", hiddenBlocksGP);
		// The totals are saved whether or not Play Games is connected, so the next submission
		// carries every level played meanwhile.
		editor.commit();
		
		// Leaderboards get the saved totals; achievements below are incremented only by this
		// level's amounts, and only for amounts above zero.
		if(mGoogleApiClient!=null&&mGoogleApiClient.isConnected()) {
			Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_total_score),totalScoreGP );
			Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_collected_coins),coinsCollectedGP );
			Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_destroyed_blocks),blocksDestroyedGP );
			Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_killed_enemies),enemiedKilledGP );
			Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_finished_levels),levelsFinishedGP );
			Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_hidden_blocks_found),hiddenBlocksGP );
			
			if(coinsCollected>0){
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_100_coins_collected),coinsCollected);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_1000_coins_collected),coinsCollected);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_10000_coins_collected),coinsCollected);
			}
			if(killedEnemies>0){
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_10_enemies_killed),killedEnemies);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_100_enemies_killed),killedEnemies);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_1000_enemies_killed),killedEnemies);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_5000_enemies_killed),killedEnemies);
			}
			if(hiddenFound>0){
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_5_hidden_blocks_found),hiddenFound);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_10_hidden_blocks_found),hiddenFound);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_25_hidden_blocks_found),hiddenFound);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_50_hidden_blocks_found),hiddenFound);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_100_hidden_blocks_found),hiddenFound);
			}
		}
// levelSlot is the 1-based slot of the level inside its world, e.g. level 23 gives ((23-1)%20)+1 = 3.
// The entry exists only if the list already holds at least that many items.
int levelSlot = ((currentLevel-1)%20)+1; 
		if(pp.length>=levelSlot&&!pp[0].equals("")){
			// Takes the score part of the slot's entry, e.g. "850,3" gives "850".
			bestScore = pp[(currentLevel-1)%20].split(",")[0];
			// Only a higher score replaces the entry; otherwise points keeps the value read above
			// and is written back unchanged. Example with maxScore 1000: a score of 700 reaches
			// 600 but not 800, so the entry gets 2 stars.
			if(score>Integer.valueOf(bestScore)){
				String stars="1";
				if(score>=maxScore*6f/10f){
					stars="2";
					// Three stars need 80% of maxScore, as on a first clear and in the count.
					if(score>=maxScore*8f/10f){
						stars="3";
					}
				}
					pp[(currentLevel-1)%20] = score+","+stars;
					// Rebuilds the string with ";" after each entry, the same form the append
					// below produces.
					points = "";
				for(String lvl: pp){
					points+=lvl+";";
				}
			}
		}else{
			// With no entry for this slot, the result is appended after the existing entries and
			// bestScore stays "0", so any positive score later shows as a new high.
			String stars="1";
			if(score>=maxScore*6f/10f){
				stars="2";
				if(score>=maxScore*8f/10f){
					stars="3";
				}
			}
			points+=score+","+stars+";";
		}
		// Saved on every call, including when nothing changed.
		prefs.edit().putString("points"+((currentLevel-1)/20), points).commit();
		// The last level of a world opens the next one on the level select.
		if(currentLevel%20==0) {
			// Level 20 sets "world_unlocked1", level 40 sets "world_unlocked2".
			prefs.edit().putBoolean("world_unlocked"+(currentLevel/20), true).commit();
		}

		// Tile 0 is the lit star and tile 1 the unlit one: the first star always shows lit, and
		// the other two start unlit until the count-up lights them.
		star1.setCurrentTileIndex(0);
		star2.setCurrentTileIndex(1);
		star3.setCurrentTileIndex(1);

		
		Text Titletext = new Text(center, 400, ResourcesManager.getInstance().font, ResourcesManager.getInstance().activity.getString(R.string.levelcomplete),
				new TextOptions(HorizontalAlign.CENTER), ResourcesManager.getInstance().vbom);
		Titletext.setScale(0.85f);
		this.attachChild(Titletext);
		
		
		// The 20-character initial text sets the size of the Text's character buffer, and later
		// setText calls must stay within that length.
		final Text text = new Text(center-150, 260, ResourcesManager.getInstance().font, "00000000000000000000", new TextOptions(HorizontalAlign.LEFT), ResourcesManager.getInstance().vbom);
		text.setScale(0.85f);
		text.setText("0");
		this.attachChild(text);

		final Text textBest = new Text(center, 150, ResourcesManager.getInstance().font, "00000000000000000000", new TextOptions(HorizontalAlign.LEFT), ResourcesManager.getInstance().vbom);
		textBest.setScale(0.7f);
		textBest.setText("");
		this.attachChild(textBest);

		/* count the score up, lighting stars as thresholds are passed */
		text.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback()
		{
			// Every 0.05 s the counter grows by score/40, at least 1, so the count takes about 40
			// ticks. Example: score 700 gives steps of 17, and after 42 ticks the counter reaches
			// 714, passes 700 and is clamped.
			int	increase = Math.max(1, score/40);
			int	counter	= 0;
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				counter += increase;
				// The thresholds are checked against the count clamped to the score, so the last
				// step cannot light a star the score did not earn.
				if(Math.min(counter, score)>=maxScore*6f/10f){
					star2.setCurrentTileIndex(0);
					if(Math.min(counter, score)>=maxScore*8f/10f){
						star3.setCurrentTileIndex(0);
					}
				}
				// On the last tick the counter is clamped to the score, the best-score line is
				// set, and clearUpdateHandlers stops this repeating timer.
				if (counter > score)
				{
					counter = score;
					// Compares against the best read before this level was saved; an equal score
					// shows the old best, not a new high.
					if(score>Integer.parseInt(bestScore)){
						
						// The high-score sound plays 0.5 s later, from a timer on this window
						// rather than on the text whose handlers are being cleared.
						registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback()
						{
							@Override
							public void onTimePassed(final TimerHandler pTimerHandler)
							{
								if (ResourcesManager.getInstance().highScore_sound != null) ResourcesManager.getInstance().highScore_sound.play();

							}
						}));
						textBest.setText(ResourcesManager.getInstance().activity.getString(R.string.newhigh));
					}else
					{
						textBest.setText(ResourcesManager.getInstance().activity.getString(R.string.highscore)+" "+Integer.parseInt(bestScore));
					}
					text.clearUpdateHandlers();
				}
				
				// Also runs on the last tick, so the number shown ends at exactly the score.
				text.setText(ResourcesManager.getInstance().activity.getString(R.string.score)+"\t\t\t\n"+counter);
			}
		}));

		/* attach buttons for restart, level select, next level and Play Games */
		attachButtons(ResourcesManager.getInstance(), scene, currentLevel);

		// Removes the HUD and stops the chase, then centres the window on the camera's current
		// centre, shifted 80 units on y.
		camera.setHUD(null);
		camera.setChaseEntity(null);
		Log.e("a",camera.getCenterX()+"  "+camera.getCenterY());
		this.setPosition(camera.getCenterX(), camera.getCenterY()+80);

		// star1 is registered as a touch area although it has no touch handler in this window.
		scene.registerTouchArea(star1);
		scene.attachChild(this);
		// The rating prompt appears only while the game has not been rated, this is not a
		// third-party store build, and "Later" has not been chosen.
		if(!prefs.getBoolean("gameRated", false)&&!ResourcesManager.getInstance().isThirdPartyStoreVersion&&!ResourcesManager.getInstance().rateLater){
			// Android dialogs must be built on the UI thread, so the dialog is posted there.
			ResourcesManager.getInstance().activity.runOnUiThread(new Runnable() {
				public void run() {
					
					AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				    dialog.setMessage(ResourcesManager.getInstance().activity.getString(R.string.rate));
				    dialog.setNegativeButton("Later",new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which)
				        {
				            dialog.cancel();
				            // "Later" sets only the in-memory flag in ResourcesManager; "OK" and
				            // "Never" save gameRated to preferences.
				            ResourcesManager.getInstance().rateLater = true;
				        }
				    });
				    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which)
				        {
				            prefs.edit().putBoolean("gameRated", true).commit();
							// Opens the store page for this app's own package through a market:
							// URI.
							ResourcesManager.getInstance().activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ResourcesManager.getInstance().activity.getPackageName())));

				        }
				    });

				    dialog.setNeutralButton("Never", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which)
				        {
				            prefs.edit().putBoolean("gameRated", true).commit();
				        }
				    });
				 dialog.show();
				}
				});
		}
	}

}
