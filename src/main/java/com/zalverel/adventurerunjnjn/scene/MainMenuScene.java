/*
 * Builds the main menu. On creation it sets up the rate prompt, hides the ad view, draws a
 * full-screen background, attaches a menu child scene of four sprite buttons over ten looping
 * sparkle sprites, and stops the camera from following any entity. It then saves default music and
 * effect volumes to the "sound" preferences if they are missing and applies them, and bumps launch
 * counters. It may show a reward dialog, starts the menu music and prepares the shared countdown
 * scene with that music. Button touches arrive in onMenuItemClicked, which plays a click sound and
 * then switches scene, opens a sound panel, shows the rate dialog or opens a store page.
 */
package com.zalverel.adventurerunjnjn.scene;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;

import com.google.android.gms.ads.InterstitialAd;
import com.zalverel.adventurerunjnjn.GameActivity;
import com.zalverel.adventurerunjnjn.base.BaseScene;
import com.zalverel.adventurerunjnjn.base.CookieInfoDialog;
import com.zalverel.adventurerunjnjn.extras.SoundAdjustScreen;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.manager.SceneManager;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;
import org.andengine.util.modifier.IModifier;

/**
 * Acts as its own menu click listener, registered in createMenuChildScene, so the IDs below must
 * match the IDs given to the SpriteMenuItems there.
 */
public class MainMenuScene extends BaseScene implements MenuScene.IOnMenuItemClickListener  {
    private MenuScene menuChildScene;
    /**
     * IDs are passed to SpriteMenuItem and read back through getID() in onMenuItemClicked; buttons
     * exist only for PLAY, SOUND, EXIT and MORE_GAMES, and OPTIONS is matched there but only
     * returns true.
     */
    private final int MENU_PLAY = 0;
    private final int MENU_OPTIONS = 1;
    private final int MENU_EXIT = 2;
    private final int MENU_SOUND = 3;
    private final int MENU_RATE = 4;
    private final int MENU_SHARE = 5;
    private final int MENU_OTHER = 6;
    private final int MORE_GAMES = 7;
    private Sprite soundDisabled;
    private boolean isSoundEnabled = true;
    private InterstitialAd interstialAd2;
    private SharedPreferences prefs;
    SequenceEntityModifier modifier = null; 
    private SharedPreferences prefs2;
    
    private Music music;

    @Override
    public void createScene() {
    	// The rate prompt is set to zero install days, three launches and a remind interval of 2;
    	// monitor() counts this launch toward those conditions before the check below.
    	AppRate.with(ResourcesManager.getInstance().activity)
        .setInstallDays(0)
        .setLaunchTimes(3)
        .setRemindInterval(2)
        .setShowLaterButton(true)
        .setDebug(false)
        .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
            @Override
            public void onClickButton(int which) {}
        })
        .monitor();

        // Show a dialog if meets conditions
		ResourcesManager.getInstance().activity.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	// Posted to the UI thread because Android dialogs must be created there; the
		    	// library decides from its counts whether anything is shown.
		    	AppRate.showRateDialogIfMeetsConditions(ResourcesManager.getInstance().activity);
		    }
		});
		
		resourcesManager.activity.setAdVisible(false);
    	
        // Binds each touch to the area hit on ACTION_DOWN, so its move and up events reach that
        // same area.
        this.setTouchAreaBindingOnActionDownEnabled(true);
        createBackground();
        createMenuChildScene();
        // Clears any chase entity, so the camera stays where it is while the menu shows.
        camera.setChaseEntity(null);

      
    	prefs = ResourcesManager.getInstance().activity.getSharedPreferences(
    		      "sound", ResourcesManager.getInstance().activity.MODE_PRIVATE);
    	
    	 // Counts menu creations in firstStart; a missing key reads as 0, so the first visit
    	 // stores 1, the next 2, and so on.
    	 int oldValue = prefs.getInt("firstStart", 0);
    	 prefs.edit().putInt("firstStart", oldValue + 1).commit();
    	
    	// load sound music and effects options
        if (prefs.getFloat("sound_music", -100) < 0) {
        	// A missing key returns the -100 default, which is below zero, so a first run stores
        	// 0.2 for music and 1.0 for effects; any saved value of 0 or more is kept.
        	prefs.edit().putFloat("sound_music", 0.2f).commit();
        }
        
        if (prefs.getFloat("sound_effects", -100) < 0) {
        	prefs.edit().putFloat("sound_effects", 1.0f).commit();
        }
        
        // Both keys were written above, so the 1.0 fallbacks here are not reached; the stored
        // values become the engine's master volumes.
        ResourcesManager.getInstance().engine.getMusicManager().setMasterVolume(prefs.getFloat("sound_music", 1.0f));
        ResourcesManager.getInstance().engine.getSoundManager().setMasterVolume(prefs.getFloat("sound_effects", 1.0f));

        
        // REWARD - show message
    	if(resourcesManager.showAppGratisInfo) {
    		// Built on the UI thread; OK only cancels the dialog, and showAppGratisInfo is not
    		// cleared here, so the dialog appears on every menu creation while that flag stays
    		// true.
    		resourcesManager.activity.runOnUiThread(new Runnable() {
                public void run() {
        			AlertDialog.Builder dialog = new AlertDialog.Builder(resourcesManager.activity);
                	dialog.setTitle("Congrats!");
        	        dialog.setMessage(resourcesManager.reward_message);
        	        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	
        	            @Override
        	            public void onClick(DialogInterface dialog, int which) {
        	                dialog.cancel();
        	            }
        	        });
        	        dialog.show();
                }
            });
    	}
    	
    	    	
    	// The instance is not kept in any field; whatever it shows is left to its constructor.
    	new CookieInfoDialog(resourcesManager.activity);
        
        music = ResourcesManager.getInstance().menu_music;
        // Music starts only if it is loaded and not already playing, so returning to the menu does
        // not restart it.
        if (music != null) {
        	if (!music.isPlaying()) {
        		music.play();
        	}
        }
        
    	prefs2 = this.activity.getSharedPreferences(
  			      "facebook", ResourcesManager.getInstance().activity.MODE_PRIVATE);
  			   
    	// The countdown scene is created now, with this scene and the menu music, and stored on
    	// the resources singleton for later use.
    	ResourcesManager.getInstance().countDownScene = new CountDownScene(resourcesManager, vbom, this, music);
    	    	
    	SharedPreferences prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences(
  			      "play_games", ResourcesManager.getInstance().activity.MODE_PRIVATE);
    	// A separate counter in the play_games preferences, also starting from 0 when the key is
    	// missing.
    	prefsGP.edit().putInt("timesPlayedGP", prefsGP.getInt("timesPlayedGP", 0) + 1).commit();        
    	
    	GameActivity.adManager.showBanner();
    }

    @Override
    public void onBackKeyPressed() {
    	// Back on the main menu ends the whole process through System.exit(0) instead of finishing
    	// the activity.
    	System.exit(0);
    }

    @Override
    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_MENU;
    }

    @Override
    public void disposeScene() {

    }

    /**
     * Returns true for IDs handled here and false for any other ID, so the MenuScene treats that
     * click as unhandled.
     */
    @Override
    public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
    	// The click sound plays before the switch, for every item including unknown IDs.
    	if (resourcesManager.bubble_sound != null) {
    		resourcesManager.bubble_sound.play();
		}
    	
        switch (pMenuItem.getID()) {           
        case MENU_PLAY:
        	// Menu textures are released before level select loads.
        	ResourcesManager.getInstance().unloadMenuTextures();
        	SceneManager.getInstance().loadLevelSelectScene(this.engine);
        	return true;  
        case MENU_OPTIONS:
        	return true;
        case MENU_EXIT:
        	  ResourcesManager.getInstance().activity.runOnUiThread(new Runnable() {
                  public void run() {
                      // The exit button does not close the app; it always shows the rate dialog,
                      // bypassing the launch conditions used in createScene.
                      AppRate.with(ResourcesManager.getInstance().activity).showRateDialog(ResourcesManager.getInstance().activity);
                  }
              });
        	
        	return true;
        case MENU_SOUND:
        	// The sound panel becomes the child scene in place of menuChildScene, which is passed
        	// to it along with this scene.
        	setChildScene(new SoundAdjustScreen(vbom, this, menuChildScene));
        	return true;
        
        	case MENU_RATE:
                Intent rate = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="
                          + activity.getPackageName()));
                activity.startActivity(rate);
                return true;
        	// Of these market links only MORE_GAMES is added to the menu, so MENU_OTHER and MENU_RATE are never
        	// sent by this scene's own buttons.
        	case MENU_OTHER:
        		Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:ChL5aMP@+CO,"));
                activity.startActivity(i);
                return true;
            case MORE_GAMES:
        		Intent g= new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:ChL5aMP@+CO,"));
                activity.startActivity(g);
                return true;
            default:
                return false;
        }
    }

    private void createBackground()
    {
    	// Centred at 600,352 with size 1200x704, the sprite covers a 1200x704 area; dithering is
    	// enabled before each draw to reduce colour banding.
    	Sprite background =  new Sprite(600, 352, 1200, 704, resourcesManager.loadingregion, vbom)  {
        	@Override
	        protected void preDraw(GLState pGLState, Camera pCamera) {
			    super.preDraw(pGLState, pCamera);
			    pGLState.enableDither();
			}
        };
        
    	attachChild(background);
    }
    
    private void createMenuChildScene()
    {    	
        menuChildScene = new MenuScene(camera);
        
        // An unselected scale of 1.0 keeps the normal size; a touched item grows by 10%.
        final float unselectedScale = 1.0f;
        final float enlargeOnTouchFactor = 1.1f;
        
        final IMenuItem playMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_PLAY, resourcesManager.play_region, vbom), enlargeOnTouchFactor, unselectedScale);
        final IMenuItem more_gamesItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MORE_GAMES, resourcesManager.more_games_region, vbom), enlargeOnTouchFactor, unselectedScale);
        final IMenuItem soundMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_SOUND, resourcesManager.sound_region, vbom), enlargeOnTouchFactor, unselectedScale);
        final IMenuItem toolsMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_EXIT, resourcesManager.exit_region, vbom), enlargeOnTouchFactor, unselectedScale);
        
        menuChildScene.addMenuItem(playMenuItem);
        menuChildScene.addMenuItem(soundMenuItem);
        menuChildScene.addMenuItem(toolsMenuItem);
        menuChildScene.addMenuItem(more_gamesItem);
      
        menuChildScene.buildAnimations();
        // Background disabled so the parent scene's background sprite shows through the menu.
        menuChildScene.setBackgroundEnabled(false);

        // Positions are set after buildAnimations, which lays the items out through the menu
        // animator and would otherwise override these coordinates.
        playMenuItem.setPosition(700, 200);
        more_gamesItem.setPosition(980, 350);
      
        soundMenuItem.setPosition(1100, 200);   
        toolsMenuItem.setPosition(900, 200);
        
        menuChildScene.setOnMenuItemClickListener(this);
        
        //resources effects menu
        float[] xx = { 410, 314, 450, 530, 670, 750, 890 ,640, 320, 790};
        // xx[i] pairs with yy[i]; the loop runs over xx.length, so yy must be at least as long.
        float[] yy = { 530, 370, 430, 370, 460, 370, 470, 360, 460, 450};
      
        for (int i = 0; i < xx.length; i++) {
        	final AnimatedSprite ss = new AnimatedSprite(xx[i], yy[i], resourcesManager.menu_effects_region, vbom);
        	// Starts at scale 0, so it is invisible until the scale sequence grows it.
        	ss.setScale(0); 
        	attachChild(ss);                	
        	Random rand = new Random();
        	
        	// Each cycle waits (1 or 2) x (1 to just under 2) seconds. For example, nextInt 1 and
        	// nextFloat 0.5 give 2 x 1.5 = 3 s. It then scales from 0 to 0.35 over 0.6 s and back
        	// to 0 over 0.6 s. The delay is drawn once, so each sprite repeats its own fixed
        	// rhythm.
        	LoopEntityModifier modifier = new LoopEntityModifier(
					new SequenceEntityModifier(new DelayModifier((1 + rand.nextInt(2)) * (rand.nextFloat() + 1)), new ScaleModifier(0.6f, 0, 0.35f), 
							new ScaleModifier(0.6f, 0.35f, 
									0, new IEntityModifier.IEntityModifierListener() {
										
										@Override
										public void onModifierStarted(IModifier<IEntity> pModifier,
												IEntity pItem) {
										}
										
										@Override
										public void onModifierFinished(
												org.andengine.util.modifier.IModifier<IEntity> pModifier,
												IEntity pItem) {
										}
									})));	
        	// A separate endless spin of 1 to just under 3 degrees every 0.06 s, registered
        	// alongside the scale loop so both run together.
        	ss.registerEntityModifier(new LoopEntityModifier(new RotationByModifier(0.06f, 1 + rand.nextInt(2) + rand.nextFloat())));
            ss.registerEntityModifier(modifier);                	
          }
  	      
        // Set as the child scene last, after the sparkles are attached to this scene, so the
        // buttons draw over them.
        setChildScene(menuChildScene);       
    }

	@Override
	public boolean onKeyPressed(int keyCode, KeyEvent event) {
		// Returning false leaves key events unhandled by this scene.
		return false;
	}
	

}
