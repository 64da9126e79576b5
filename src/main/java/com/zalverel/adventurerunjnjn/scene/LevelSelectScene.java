/*
 * Builds a paged level-select screen with one page of up to 20 level buttons per world, using
 * per-world progress from the "levels" preferences and world unlock flags from both "levels" and
 * "in_app_billing_prefs". createScene first works out the single level that a rewarded video can
 * open. It then builds the background and hands over to createLevels, which lays every page on one
 * entity at 1200 px per world. Page buttons slide that entity by 1200 and the background by 1250,
 * and canChangeWorld blocks new slides until the background animation ends. A level button either
 * loads the game scene directly or starts a rewarded video, and Adsrewarded later loads that
 * level.
 */
package com.zalverel.adventurerunjnjn.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.gms.games.Games;
import com.zalverel.adventurerunjnjn.GameActivity;
import com.zalverel.adventurerunjnjn.R;
import com.zalverel.adventurerunjnjn.base.BaseScene;
import com.zalverel.adventurerunjnjn.extras.ConfirmWindowBase;
import com.zalverel.adventurerunjnjn.manager.AdManager;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.manager.SceneManager;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class LevelSelectScene extends BaseScene {

    private ConfirmWindowBase confirm;
    /**
     * Parent of every world page, page button, level number, castle and star; its X is what the
     * page buttons shift by 1200 per world.
     */
    private Entity entity;
    /**
     * Level number recorded when a rewarded video is started; Adsrewarded loads this level.
     */
    private int rewardedlvl;
    private Music music;
    /**
     * Holds the first button (level k*20+1) of each world, indexed by world, so
     * updateUnlockedWorlds can retile it after a purchase.
     */
    private ButtonSprite[] worldButtons;
    /**
     * Index of the page in view; it is passed to StoreScene and set again at the end of
     * createLevels.
     */
    private int currentWorld;
    private SharedPreferences inAppBillingPreferences;
    private Sprite bg;
    /**
     * Root group attached to this scene; it holds the back and reset buttons and the level entity.
     */
    private Entity all;
    /**
     * Self reference handed to AdManager.lsc, because inside the anonymous button classes "this"
     * is the button.
     */
    private LevelSelectScene scene;
    /**
     * Static, so every instance shares it; it is recomputed in each createScene before
     * createLevels and the touch handlers read it.
     */
    private static int maxlastlevelunlocked = 0;

    @Override
    public void createScene() {
	    this.scene = this;
	    
	    SharedPreferences sharedPreferences = ResourcesManager.getInstance().activity
		.getSharedPreferences("levels", Context.MODE_PRIVATE);
	    int world = 0;
	    String points = sharedPreferences.getString("points0", "");
	    String[] pp = points.split(";");   
	    // Progress is read from the first world whose "points"k list is not full, with one
	    // ";"-separated entry per cleared level. An empty string gives k*20 + 2. Otherwise the
	    // result is k*20 + the entry count + 2, so 3 entries in world 0 make level 5 the one
	    // unlockable by a rewarded video, and 2 in world 1 make it level 24.
	    while (world < 3 && pp.length >= 20) {
	    	world++;
	    	points = sharedPreferences.getString("points" + world, "");
	    	pp = points.split(";");
	    }
	    // An empty string splits into one empty element, so pp.length would be 1; the trim check
	    // gives 2 instead of 3 for that case.
	    maxlastlevelunlocked = world * 20 + (points.trim().isEmpty() ? 2 : pp.length + 2);

		inAppBillingPreferences = resourcesManager.activity.getSharedPreferences("in_app_billing_prefs",
				Context.MODE_PRIVATE);

		currentWorld = 0;
		resourcesManager.activity.setAdVisible(true);
		resourcesManager.gameFinishedInApp = true;

		all = new Entity();
		confirm = new ConfirmWindowBase(vbom, this, all);

	    
	    // createBackground must run first, because createLevels moves bg to match the starting
	    // page and would fail on a null bg.
	    createBackground();
	    createLevels();
	    
		music = ResourcesManager.getInstance().menu_music;
		// Playback restarts from 0 only when the menu music is not already playing, so music
		// carried over from the menu keeps going.
		if (music != null && !music.isPlaying()) {
			music.seekTo(0);
			music.play();
		}

		// The achievement unlock is tried on every visit, but only while the Games client is
		// connected.
		if (ResourcesManager.getInstance().mGoogleApiClient != null && ResourcesManager.getInstance().mGoogleApiClient.isConnected())
			Games.Achievements.unlock(ResourcesManager.getInstance().mGoogleApiClient, ResourcesManager.getInstance().activity.getString(R.string.achievement_world_1_unlocked));
		
		resourcesManager.lvlSelectScene = this;

		GameActivity.adManager.showBanner();
    }
    
    private void createBackground() {
	// The 5000 px background starts at x 2475, and each world step moves it 1250 px.
	bg = new Sprite(2475, 352, 5000, 720, resourcesManager.load_screen_region, vbom) {

		@Override
		protected void preDraw(GLState pGLState, Camera pCamera) {
			super.preDraw(pGLState, pCamera);
			pGLState.enableDither();
		}
	};

	attachChild(bg);
    }

	/**
	 * Shows the root group again, and with it the buttons and every level page.
	 */
	public void cancelButton(){
		all.setVisible(true);
	}
    
    private void createLevels() {
    	entity = new Entity();
    	
	    ButtonSprite backbutton = new ButtonSprite(120, 120,
		    resourcesManager.back_button_region, vbom) {
	
		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
	                float pTouchAreaLocalY) {
		    super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		    
		    // Leaves on release: it hides the ad, unloads the textures, clears the scene
		    // registration and unloads this scene, and only then loads the menu.
		    if (pSceneTouchEvent.isActionUp()) {
			
				resourcesManager.activity.setAdVisible(false);
				ResourcesManager.getInstance().unloadLevelSelectTextures();
				resourcesManager.lvlSelectScene = null;
				resourcesManager.unloadScene(LevelSelectScene.this);
				SceneManager.getInstance().loadMenuScene(engine);
		    } else if (pSceneTouchEvent.isActionDown() && resourcesManager.bubble_sound != null) {
		    	resourcesManager.bubble_sound.play();
		    }

		    return true;
		}
	
	    };
	
	    all.attachChild(backbutton);
	    this.registerTouchArea(backbutton);

		ButtonSprite resetbutton = new ButtonSprite(1080, 120,
				resourcesManager.resetlevels_button_region, vbom) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
										 float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

				if (pSceneTouchEvent.isActionUp()) {
					Log.e("aa","" + currentWorld);
					// Opens the store for the world in view as a child scene; the flags make
					// updates and touches modal while this scene stays drawn behind it.
					setChildScene(new StoreScene(camera, resourcesManager, vbom, LevelSelectScene.this, engine, false, currentWorld, null, false), false, true, true);

				} else if (pSceneTouchEvent.isActionDown() && resourcesManager.bubble_sound != null) {
					resourcesManager.bubble_sound.play();
				}

				return true;
			}

		};

		all.attachChild(resetbutton);
		this.registerTouchArea(resetbutton);
	   
	    SharedPreferences sharedPreferences = ResourcesManager.getInstance().activity
		    .getSharedPreferences("levels", Context.MODE_PRIVATE);
	    
	    // The world count is the ceiling of lvlsCount/20, so 70 levels give 3 worlds plus 1, that
	    // is 4 pages.
	    int lvlsCount = Integer.parseInt(resourcesManager.activity.getString(R.string.show_levels_count));
	    int worlds_count = lvlsCount / 20;
	    if (lvlsCount % 20 > 0) worlds_count++;
	    
	    worldButtons = new ButtonSprite[worlds_count];
	    int unlockLevelsCount = 0;
	    int shiftCount = 0;

	    for (int k = 0; k < worlds_count; k++) {
			if (k > 0) {
				// A previous-page button goes only on pages after the first, and a next-page
				// button only on pages before the last.
				ButtonSprite prevB = new ButtonSprite(k * 1200 + 80, 370, resourcesManager.change_button_region, vbom) {

					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
												 float pTouchAreaLocalY) {
						super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

						// Taps made during a slide are ignored; the flag comes back only in the
						// background listener, and both modifiers run for 0.35 s.
						if (pSceneTouchEvent.isActionUp() && canChangeWorld) {
							currentWorld--;
							canChangeWorld = false;
							// The entity moves a full page of 1200 while bg moves 1250, so the
							// background drifts slightly against the page.
							entity.registerEntityModifier(new MoveXModifier(0.35f, entity.getX(), entity.getX() + 1200, EaseStrongOut.getInstance()));
							bg.registerEntityModifier(new MoveXModifier(0.35f, bg.getX(), bg.getX() + 1250, new IEntityModifier.IEntityModifierListener() {
								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

								}

								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									canChangeWorld = true;
								}
							}, EaseStrongOut.getInstance()));
						} else if (pSceneTouchEvent.isActionDown() && resourcesManager.bubble_sound != null) {
							resourcesManager.bubble_sound.play();
						}

						return true;
					}

				};
				entity.attachChild(prevB);
				this.registerTouchArea(prevB);
			}

			if (k < worlds_count - 1) {
				ButtonSprite nextB = new ButtonSprite(k * 1200 + 1120, 370, resourcesManager.change_button_region, vbom) {

					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
												 float pTouchAreaLocalY) {
						super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

						if (pSceneTouchEvent.isActionUp() && canChangeWorld) {
							currentWorld++;
							canChangeWorld = false;
							entity.registerEntityModifier(new MoveXModifier(0.35f, entity.getX(), entity.getX() - 1200, EaseStrongOut.getInstance()));
							bg.registerEntityModifier(new MoveXModifier(0.35f, bg.getX(), bg.getX() - 1250, new IEntityModifier.IEntityModifierListener() {
								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

								}

								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									canChangeWorld = true;
								}
							}, EaseStrongOut.getInstance()));
						} else if (pSceneTouchEvent.isActionDown() && resourcesManager.bubble_sound != null) {
							resourcesManager.bubble_sound.play();
						}

						return true;
					}

				};
			nextB.setFlippedHorizontal(true);
				entity.attachChild(nextB);
				this.registerTouchArea(nextB);
			}
	    	
	    	// The page heading shows the world's level range, for example "21 - 40" for k = 1.
	    	Text worldText = new Text(k * 1200 + 385, 640, resourcesManager.font, (k * 20 + 1) + " - " + (k * 20 + 20), vbom);
	    	worldText.setScale(0.75f);
	    	entity.attachChild(worldText);
	    	String points = sharedPreferences.getString("points" + k, "");
	    	String[] pp = points.split(";");
	    	
		    // With no world requested, shiftCount becomes k+1 for every full world except the
		    // last. For example, if world 1 is full, the view opens on world 2 even when world 0
		    // is not full.
		    if (k != worlds_count - 1 && resourcesManager.setLevelSelectWorld < 0) {
			   if (pp.length >= 20) {
					shiftCount = k + 1;
			   }
		    } 
		    
		    // Four rows of five, with rows going down the screen. The level is k*20 + j*5 + i + 1,
		    // so k=0, j=1, i=2 is level 8 at x 600, y 470.
		    for (int j = 0; j < 4; j++) {
			    for (int i = 0; i < 5; i++) {
				    // lvlsCount is decremented for each button made, so no buttons are made once
				    // the configured count is reached, even part-way through a world.
				    if (lvlsCount > 0) {
					    final int kk = k;
					    final int jj = j;
					    final int ii = i;
					    
					    ButtonSprite button = new ButtonSprite(k * 1200 + 300 + i * 150, 620 - j * 150, resourcesManager.blank_button_region, vbom) {
					    	// Set on press and cleared for the rewardable level, so a release
					    	// loads a game only after an ordinary press on this button.
					    	boolean canExecute = false;
					    	
					    	@Override
					    		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
								    float pTouchAreaLocalY) {
							super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
							
							switch(pSceneTouchEvent.getAction()) {
							case TouchEvent.ACTION_DOWN:
								if (resourcesManager.bubble_sound != null)
									resourcesManager.bubble_sound.play();
								
								canExecute = true;
							    // the next locked level is opened by watching a rewarded video
							    if (maxlastlevelunlocked == kk * 20 + (ii + 1) + jj * 5) {
							    	AdManager.lsc = scene;
									GameActivity.adManager.showRewardVideo();
									rewardedlvl = maxlastlevelunlocked;
									canExecute = false;
								}
							    return true;
							case TouchEvent.ACTION_UP:
							    if (canExecute) {
									// currentLevelForLoading is set before loadGameScene;
									// LoadingScene.changeFrame reads it to pick its background
									// segment.
									music.pause();

									resourcesManager.lvlSelectScene = null;
									resourcesManager.unloadScene(LevelSelectScene.this);
									resourcesManager.currentLevelForLoading = kk * 20 + (ii + 1) + jj * 5;
									
									SceneManager.getInstance().loadGameScene(engine, kk * 20 + (ii + 1) + jj * 5);
							    }
							    return true;
							}
							// Moves and other actions are not handled and return false.
							return false;
					    }
					    
					};
	
					   if (j == 0 && i == 0) {
						   worldButtons[k] = button;
					   }
					
					entity.attachChild(button);
					

					
					// Tile 3 is set only for the rewardable level, and that button gets a touch
					// area even though it is not yet cleared.
					if (maxlastlevelunlocked == k * 20 + (i + 1) + j * 5) {
						button.setCurrentTileIndex(3);
						 this.registerTouchArea(button);
					}
					else if (k * 20 + (i + 1) + j * 5 != k * 20 + 1 && pp.length == 1 && pp[0].equals("") && k * 20 + (i + 1) + j * 5 > unlockLevelsCount) {
						 // locked
						button.setCurrentTileIndex(2);
					} else if (pp.length + k * 20 + 1 < k * 20 + (i + 1) + j * 5  && k * 20 + (i + 1) + j * 5 > unlockLevelsCount) {
						// not passed
						 button.setCurrentTileIndex(2);
					} else if (k != 0 && !sharedPreferences.getBoolean("world_unlocked" + k, false) && !inAppBillingPreferences.getBoolean("world_unlocked" + k, false)) {
						 // Pages after the first also stay locked until "world_unlocked"+k is true
						 // in either preferences file.
						 button.setCurrentTileIndex(2);
					} else {
						
						// From the entry count, a level is playable up to one past the number of
						// entries; with 3 entries in world 0, level 4 opens here and level 5 fell
						// to an earlier branch.
						this.registerTouchArea(button);
						
						// The 10th and 20th levels of each world, for example 30 and 40, show a
						// castle sprite instead of a number.
						if ((k * 20 + (i + 1) + j * 5) % 20 != 0 && (k * 20 + (i + 1) + j * 5) % 20 != 10) {
							Text text = new Text(button.getX(), button.getY() - 5, resourcesManager.font, 
									String.valueOf(k * 20 + (i + 1) + j * 5), vbom);
							text.setScale(0.75f);
							entity.attachChild(text);
						} else {
							Sprite castle = new Sprite(button.getX(), button.getY(), resourcesManager.castle_lvlselect_region, vbom);
							entity.attachChild(castle);
						}

						// Stars appear only for levels that have an entry, at index j*5+i. The
						// second comma field is the star count, and a value other than "1".."3"
						// leaves the default tile.
						if (pp.length + k * 20 >= k * 20 + (i + 1) + j * 5  && !pp[0].equals("")) {
							TiledSprite star = new TiledSprite(button.getX(), button.getY() - 50, resourcesManager.stars_levelselect_region, vbom);
							String sCount = pp[j * 5 + i].split(",")[1];
							
							if (sCount.equals("1")) {
								star.setCurrentTileIndex(0);
							} else if (sCount.equals("2")) {
								star.setCurrentTileIndex(1);
							} else if (sCount.equals("3")) {
								star.setCurrentTileIndex(2);
							}
							
					    	entity.attachChild(star);
						}

					}

					   // The counter drops whether or not the button ended up locked.
					   lvlsCount--;

				    }
			    }
		    }    
	    }
	    
	    // The start page is either the one after the last full world or the world requested
	    // through setLevelSelectWorld, and bg is moved 1250 per world to match.
	    if (resourcesManager.setLevelSelectWorld < 0) {
		    entity.setX(entity.getX() - shiftCount * 1200);
		    bg.setX(bg.getX() - shiftCount * 1250);
		    currentWorld = shiftCount;
		    Log.e("aa","curr " + currentWorld);
	    } else if (resourcesManager.setLevelSelectWorld >= 0) {
	    	Log.e("","dd" + resourcesManager.setLevelSelectWorld);
		    entity.setX(entity.getX() - resourcesManager.setLevelSelectWorld * 1200);
		    bg.setX(bg.getX() - resourcesManager.setLevelSelectWorld * 1250);
		    currentWorld = resourcesManager.setLevelSelectWorld;
	    }
	    	   
	    // The request is reset to -1, so the next build picks its page from progress unless a
	    // world is requested again.
	    resourcesManager.setLevelSelectWorld = -1;
	    all.attachChild(entity);
	    attachChild(all);
	    // With this binding, moves and releases go to the area that got the press, which the
	    // canExecute press-then-release logic relies on.
	    this.setTouchAreaBindingOnActionDownEnabled(true);
    }

	/**
	 * Follows the same steps as a level button's release, but loads rewardedlvl and then clears
	 * AdManager.lsc.
	 */
	public void Adsrewarded(){
		music.pause();

		resourcesManager.lvlSelectScene = null;
		resourcesManager.unloadScene(LevelSelectScene.this);
		resourcesManager.currentLevelForLoading = rewardedlvl;

		SceneManager.getInstance().loadGameScene(engine, rewardedlvl);
		AdManager.lsc = null;
	}

    @Override
    public void onBackKeyPressed() {
    	if (resourcesManager.bubble_sound != null)
    	    resourcesManager.bubble_sound.play();
    	
	resourcesManager.activity.setAdVisible(false);
    	// Resets storeOpened before the menu loads.
    	resourcesManager.storeOpened = false;
    	ResourcesManager.getInstance().unloadLevelSelectTextures();
    	SceneManager.getInstance().loadMenuScene(engine);
    }
    
    @Override
    public SceneManager.SceneType getSceneType() {
	return SceneManager.SceneType.SCENE_LEVELSELECT;
    }

    @Override
    public void disposeScene() {
        
    }
    
    @Override
   public boolean onKeyPressed(int keyCode, KeyEvent event) {
    	// No key event is consumed here.
    	return false;
   }

    /**
     * For worlds 1 to 3 flagged as bought, a first button still on tile 2 switches to tile 0,
     * becomes touchable and gets its level label. Only that world's first level is reopened.
     */
    public void updateUnlockedWorlds() {
		if (inAppBillingPreferences.getBoolean("world_unlocked1", false)) {
			if (worldButtons[1].getCurrentTileIndex() == 2) {
				worldButtons[1].setCurrentTileIndex(0);
				registerTouchArea(worldButtons[1]);
				Text text = new Text(worldButtons[1].getX(), worldButtons[1].getY() - 5, resourcesManager.font, "21", vbom);
				text.setScale(0.75f);
				entity.attachChild(text);
			}
		}

		if (inAppBillingPreferences.getBoolean("world_unlocked2", false)) {
			if (worldButtons[2].getCurrentTileIndex() == 2) {
				worldButtons[2].setCurrentTileIndex(0);
				registerTouchArea(worldButtons[2]);
				Text text = new Text(worldButtons[2].getX(), worldButtons[2].getY() - 5, resourcesManager.font, "41", vbom);
				text.setScale(0.75f);
				entity.attachChild(text);
			}
		}

		if (inAppBillingPreferences.getBoolean("world_unlocked3", false)) {
			if (worldButtons[3].getCurrentTileIndex() == 2) {
				worldButtons[3].setCurrentTileIndex(0);
				registerTouchArea(worldButtons[3]);
				Text text = new Text(worldButtons[3].getX(), worldButtons[3].getY() - 5, resourcesManager.font, "61", vbom);
				text.setScale(0.75f);
				entity.attachChild(text);
			}
		}
	}


    /**
     * Shared by every page button; it stays false while the background slide is running.
     */
    boolean canChangeWorld = true;
}
