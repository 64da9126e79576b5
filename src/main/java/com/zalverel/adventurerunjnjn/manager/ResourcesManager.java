/*
 * Keeps one shared instance that holds the engine, activity, camera and vertex buffer manager,
 * plus the texture regions, fonts, sounds and music that the scenes read. prepareManager must run
 * before any loader, because every loader reads engine or activity. Each graphics loader follows
 * the same steps: set the factory's asset folder, create regions on an atlas, build the atlas so
 * the regions get positions, then load it to the GPU. The unload methods release atlas memory and
 * call System.gc(). For game graphics, the shared atlases are built once and later only reloaded,
 * while the boss sheet and the background atlas follow the level number. The class also carries
 * game-wide state such as score, checkpoint position and references to the current scenes.
 */
package com.zalverel.adventurerunjnjn.manager;

import android.graphics.Color;
import android.util.Log;

import com.badlogic.gdx.physics.box2d.Body;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zalverel.adventurerunjnjn.GameActivity;
import com.zalverel.adventurerunjnjn.scene.CountDownScene;
import com.zalverel.adventurerunjnjn.scene.GameScene;
import com.zalverel.adventurerunjnjn.scene.LevelSelectScene;
import com.zalverel.adventurerunjnjn.scene.StoreScene;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTileSet;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

/**
 * Has no explicit constructor, so state lives in public fields that other classes read and write
 * directly through getInstance().
 */
public class ResourcesManager {
	/**
	 * Created during class initialization; getInstance() returns this object, and its context
	 * fields stay null until prepareManager fills them.
	 */
	private static final ResourcesManager INSTANCE = new ResourcesManager();
	
	/**
	 * Set only by prepareManager; the sound loaders call engine.getSoundManager(), so calling them
	 * earlier throws a NullPointerException.
	 */
	public Engine engine;
	/**
	 * Every loader passes this as the asset context and texture manager source, so it must be set
	 * before any load call.
	 */
	public GameActivity activity;
	public BoundCamera camera;
	public VertexBufferObjectManager vbom;

	public boolean isThirdPartyStoreVersion=true;
	public boolean rateLater=false;


	
	//---------------------------------------------
		// TEXTURES & TEXTURE REGIONS
		//---------------------------------------------
		public  int setLevelSelectWorld=-1;
		
		/**
		 * A plain atlas rather than a buildable one: the splash region is placed by explicit 0,0
		 * coordinates and needs no packing step.
		 */
		private BitmapTextureAtlas splashTextureAtlas;
		public ITextureRegion splash_region;

		/**
		 * Built and loaded by loadSharedGraphics; no method here unloads it.
		 */
		private BuildableBitmapTextureAtlas sharedTextureAtlas;
	
		/**
		 * Created by loadMenuGraphics; loadMenuTextures and unloadMenuTextures only reload or
		 * release it, so they throw if loadMenuGraphics has not run.
		 */
		private BuildableBitmapTextureAtlas menuTextureAtlas;		
		public ITiledTextureRegion slider_button_region;
		private BuildableBitmapTextureAtlas menuTextureAtlas2;
		
		/**
		 * Created anew on each loadLevelSelectGraphics call; loadLevelSelect and
		 * unloadLevelSelectTextures act on whichever atlas was created last.
		 */
		private BuildableBitmapTextureAtlas levelSelectTextureAtlas;
		private BuildableBitmapTextureAtlas levelSelectTextureAtlas2;
		public ITiledTextureRegion back_button_region, change_button_region, resetlevels_button_region,stars_levelselect_region;
		public ITiledTextureRegion blank_button_region;
		public ITextureRegion castle_lvlselect_region;
		
		/**
		 * Uses TextureOptions.DEFAULT instead of BILINEAR, so the destroy-block frames on it are
		 * sampled without bilinear smoothing.
		 */
		public BuildableBitmapTextureAtlas gameTextureAtlasDefault;
		/**
		 * Together with gameTextureAtlas2 and gameTextureAtlas3, this is the null test that
		 * decides whether loadGameGraphics builds the shared atlases or only reloads them.
		 */
		public BuildableBitmapTextureAtlas gameTextureAtlas;
		public BuildableBitmapTextureAtlas gameTextureAtlas2;
		public BuildableBitmapTextureAtlas gameTextureAtlas3;
		/**
		 * Holds the current world's background images; loadGameGraphics rebuilds it only when the
		 * background set changes.
		 */
		public BuildableBitmapTextureAtlas gameTextureAtlas4;
		public BuildableBitmapTextureAtlas gameTextureAtlas5;
		/**
		 * Receives the boss sheet chosen from the level number; built and loaded on every
		 * loadGameGraphics call.
		 */
		public BuildableBitmapTextureAtlas gameTextureAtlas6;
		public BuildableBitmapTextureAtlas gameTextureAtlas7;  

	    public float maxXBounds;
 public boolean isBossFight=false;
	    
	    /**
	     * Filled by loadLoadingBack with loadingregion and load_screen_region.
	     */
	    private BuildableBitmapTextureAtlas loadingatlas;
		public ITextureRegion background_region, loadingregion;
		public ITextureRegion background2_region;
		public ITextureRegion dpad;
		public ITextureRegion underground_bonus_back_region;
		public ITextureRegion background_under_bonus;
		public ITextureRegion bullet_hud_region;
		public ITextureRegion sea_back_region, play_region, options_region, rate_region, more_games_region;
		public ITextureRegion share_region, exit_region, menu_background_region, title_region, mushroom_region;
		public ITextureRegion baloon_region;
		public ITiledTextureRegion destroyblock_region;
		public ITiledTextureRegion stand_destroyblock_region;
		public ITiledTextureRegion  cannon_region;
		public ITiledTextureRegion trampoline_region, beetle_region, snowball_region, egg_region, frog_region, spider_region;
		public ITiledTextureRegion cactus_region, saw_region, flag2_region, fireball_enemy_region;
		public ITiledTextureRegion falling_block_enemy_region, flying_fish_enemy_region, snail_region; 
		public ITiledTextureRegion vbird_region, sea_bomb_region, sea_fish_region, crab_region, octopus_region, bee_region;
		public ITiledTextureRegion hedgehog_region, turtle_region, pause_button_region,arrow150_button_region;
		public ITiledTextureRegion bonus_block_region;
		public ITiledTextureRegion player_region, diamond_region;
		public ITiledTextureRegion complete_stars_region; 
		public ITextureRegion levelselect_frame_region, flag1_region;
		public ITextureRegion chain_region, chain2_region;
		public ITextureRegion swim_bubble_region;
		public ITextureRegion house_region;
		public ITiledTextureRegion moving_platform_region, platforms_region;
		public ITextureRegion platform_circle_region;
		public ITiledTextureRegion shot_button_region;
		public ITextureRegion exitdialog_region, exitdialog_region2, exitdialog_region3;
		public ITextureRegion complete_window_region, glone_bonus_region;
		public ITiledTextureRegion plus_coins_button_region, resume_button_region, restart_button_region, selectlevel_button_region;
		public ITextureRegion player_lifes_region;
		public ITiledTextureRegion run_shoes_region, jump_shoes_region;
		public ITiledTextureRegion skeleton_region;
		public ITiledTextureRegion menu_effects_region;
		public ITiledTextureRegion cancelbutton_region, confirmbutton_region;
		public ITiledTextureRegion cancelbutton_region2, confirmbutton_region2;
		public ITextureRegion sound_region, sound_disabled_region, sound_adjust_region;
		public ITiledTextureRegion store_button_region, store_small_button_region;
		public ITiledTextureRegion storeIcons;
		public ITiledTextureRegion buyButton;
		public ITiledTextureRegion fog_region, bird_menu_region, player_menu_region;
		public ITiledTextureRegion achievements_button_region, leaderboards_button_region;
		public ITiledTextureRegion bonus_star_region;
		public ITiledTextureRegion boss_bone_region, golem_small_region;
		public ITiledTextureRegion flower_shot_region, coin_region, flame_bullet_region, clouds_bonus_region, bird_region, jump_arrow_button_region;		
		public ITiledTextureRegion down_button_region, dpad_button;
		public boolean showAppGratisInfo = false;
		
		//---------------------------------------------
		// AUDIO
		//---------------------------------------------
		public Music menu_music,world1_music,star_music;
		/**
		 * All tracks are created in LoadSounds, and all are set to loop except star_music.
		 */
		public Music boss_music,castle_music;
		public Music underground_music;
		public Music clouds_music, water_music;
		
		public Sound bubble_sound,coin_sound, player_decrease_size ;
		public Sound jump_sound, jump_water_sound;
		public Sound mushroom_appear_sound, mushroom_catch_sound, trampoline_sound, trampoline_jump_sound;
		public Sound gameover_sound, hitblock_sound, block_destroyed_sound;
		public Sound snowman_sound, hit_sound;
		public Sound shot_sound, killed_by_bullet_sound, pipe_enter_sound, star1_sound, star2_sound, star3_sound;
		public Sound levelcomplete_sound, flag_down_sound;
		public Sound bonus_sound, iceblock3_sound, sliding_bounce_sound;
		public Sound baloon_sound, bird_stone_sound, expolosion_sound;
		public Sound ghost_sound, flying_fish_sound, highScore_sound, falling_block_sound, runningtime_sound;
		/**
		 * Null until its loadBoss12Sounds call; the null test there makes repeated calls reuse the
		 * first Sound.
		 */
		public Sound boss1_walk_music=null;
		
		/**
		 * The four boss2 sounds are created together under a single null test on boss2_walk_music
		 * in loadBoss34Sounds.
		 */
		public Sound boss2_walk_music=null;
		public Sound boss2_plant_music=null;
		public Sound boss2_jump_music=null;
		public Sound boss2_start_attack_music=null;
		
		public Sound boss5_sound_music=null;
		public Sound boss6_sound_music=null;
		
		public Sound boss7_catch_music=null;
		public Sound boss7_shot_music=null;
		public  Sound bossFightSound=null;

		public LevelSelectScene lvlSelectScene=null;
		public StoreScene storeScene=null;
				    
		//---------------------------------------------
		// FONTS
		//---------------------------------------------

		public Font font;
		public Font fontSmall,fontBlack;
		/**
		 * Created by loadLoadingBack on its own texture, independently of the fonts made in
		 * LoadFonts.
		 */
		public Font fontLoad;

	

		//---------------------------------------------
		// CLASS LOGIC
		//---------------------------------------------
		
		
		public float dialogrectwidth =620, dialogrectheight =1000; 
		public int currentLevelForLoading=0;

		public String reward_message="";
		
		/**
		 * Assigned through setGameScene.
		 */
		public GameScene gameScene;
		public boolean checkpointReached = false;
		public boolean gameFinishedInApp = true;
	    public int score = 0;
		public float checkpointPositionX = 0;
	    public float checkpointPositionY = 0;

		public Random random = new Random();
			
		public GoogleApiClient mGoogleApiClient;
		
		public boolean storeOpened=false;
		public CountDownScene countDownScene;
		
		public int timeCheckpoint;
		
		/**
		 * Regions of the current background set on gameTextureAtlas4. It is cleared and refilled
		 * when loadGameGraphics switches set: one castle region, or two regions for the other
		 * worlds. Otherwise it is left as is.
		 */
		public ArrayList<ITextureRegion> backgroundRegions = new ArrayList<ITextureRegion>();
		/**
		 * Code of the set now held in backgroundRegions: 0 before any game load, 7 castle, and 1,
		 * 2, 4, 5 for the level ranges up to 20, 40, 60 and 80. A level in the same range matches
		 * the stored code and skips the rebuild.
		 */
		private int loadedBackground=0;
			

		/**
		 * Creates the general sound effects and music tracks from the mfx/ assets. They share one
		 * try block, so an IOException on one file prints a stack trace and leaves that field and
		 * every later one unassigned.
		 */
		public void LoadSounds()
		{	

		
			
			// Both factories keep a static base path, so every file name below is resolved under
			// mfx/.
			SoundFactory.setAssetBasePath("mfx/");
			try {
				MusicFactory.setAssetBasePath("mfx/");
				menu_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "menu_music.mp3");
			    // Looping makes the menu track restart by itself when it ends, instead of
			    // stopping.
			    menu_music.setLooping(true);
				bubble_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "click.mp3");
				coin_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "coin.mp3");
				jump_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "jump.mp3");
				jump_water_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "jump_water.mp3");
				mushroom_appear_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "mushroom_appear.mp3");
				mushroom_catch_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "mushroom_catch.mp3");
				player_decrease_size = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "pipe_enter.mp3");
				trampoline_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "trampoline.mp3");
				trampoline_jump_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "trampoline_jump.mp3");
				gameover_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "gameover.mp3");
				hitblock_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "hit_block.mp3");
				block_destroyed_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "block_destroyed.mp3");
				pipe_enter_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "player_decrease.mp3");
				shot_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "shot.mp3");
				killed_by_bullet_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "killed_by_bullet.mp3");
				levelcomplete_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "levelclear.mp3");
				flag_down_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "flag_down.mp3");
				bonus_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "diamond.mp3");
				iceblock3_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "ice_block3.mp3");
				sliding_bounce_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "sliding_bounce.mp3");
				falling_block_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "falling_block.mp3");				
				baloon_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "baloon.mp3");
				bird_stone_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "bird_stone.mp3");
				expolosion_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "explosion.mp3");				
				ghost_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "ghost.mp3");
				flying_fish_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "flying_fish.mp3");
				highScore_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "high_score.mp3");	
				runningtime_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "running_time.mp3");
		
				snowman_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "snowman.mp3");
				hit_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss2_ground.mp3");
				// The world, castle, boss and bonus tracks are created here together with the
				// effects, so all of them exist before any level starts.
				world1_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "world1_music.mp3");
				world1_music.setLooping(true);

				castle_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "castle_music.mp3");				
				castle_music.setLooping(true);
				boss_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "boss_music.mp3");				
				boss_music.setLooping(true);
				
				clouds_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "clouds_bonus.mp3");				

				clouds_music.setLooping(true);
				water_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "water_bonus.mp3");				

				water_music.setLooping(true);
				underground_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "underground_bonus.mp3");				

				underground_music.setLooping(true);
				// This track is never set to loop, so it plays once and stops.
				star_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "star_bonus.mp3");				
				
			} catch (IOException e) {
				e.printStackTrace();
			}		
		}
		
		/**
		 * Creates the boss1 walk sound on the first call only; later calls find the field set and
		 * do nothing. If the asset fails, the stack trace is printed and the field stays null, so
		 * the next call tries again.
		 */
		public void loadBoss12Sounds()
		{	
			// Sets the base path again because the factory's path is static and shared.
			SoundFactory.setAssetBasePath("mfx/");
			try {
				if ( boss1_walk_music == null )
				{
					boss1_walk_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss1_walk.mp3");
				}			

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		

		/**
		 * One null test on boss2_walk_music guards all four creations. Once the first sound
		 * exists, later calls skip the whole group.
		 */
		public void loadBoss34Sounds()
		{	
			SoundFactory.setAssetBasePath("mfx/");
			try {
				if ( boss2_walk_music == null )
				{
					boss2_walk_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss2_walk.mp3");
					boss2_plant_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss2_ground.mp3");
					boss2_jump_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss2_jump.mp3");
					boss2_start_attack_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss2_start_fight.mp3");
				}
			

			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
		

		/**
		 * Same create-once pattern as the other boss loaders, for the single boss5 sound.
		 */
		public void loadBoss5Sounds()
		{	
			SoundFactory.setAssetBasePath("mfx/");
			try {
				if ( boss5_sound_music == null )
				{
					boss5_sound_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss5_sound.mp3");
				}
			

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Creates boss6_sound_music from boss6_attack.mp3 on the first call, then does nothing on
		 * later calls.
		 */
		public void loadBoss6Sounds()
		{	
			SoundFactory.setAssetBasePath("mfx/");
			try {
				if ( boss6_sound_music == null )
				{
					boss6_sound_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss6_attack.mp3");
				}
			

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Creates both boss7 sounds together under the null test on boss7_catch_music.
		 */
		public void loadBoss78Sounds()
		{	
			SoundFactory.setAssetBasePath("mfx/");
			try {
				if ( boss7_catch_music == null )
				{
					boss7_catch_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss7_catch.mp3");
					boss7_shot_music = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "boss7_shot.mp3");
				}
			

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Prepares what the loading screen needs without relying on LoadFonts. It makes a white
		 * 70-pixel font with a 2-pixel black outline and two background regions, each on its own
		 * texture.
		 */
		public void loadLoadingBack()
		{
			FontFactory.setAssetBasePath("font/");
			// Premultiplied-alpha bilinear options for the font texture, unlike the plain BILINEAR
			// used by the main font textures in LoadFonts.
			final ITexture mainFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// The font needs a loaded texture before text using it is drawn, hence the load call
			// right after creation.
			fontLoad = FontFactory.createStrokeFromAsset(activity.getFontManager(),mainFontTexture, activity.getAssets(), "font.ttf", 70, true, Color.WHITE, 2, Color.BLACK);
			fontLoad.load();
			
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
			loadingatlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024,1024, TextureOptions.BILINEAR);
			loadingregion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(loadingatlas, activity, "background.png");
			load_screen_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(loadingatlas, activity, "loading_background.png");

			try {
				// The builder arguments are border spacing, source spacing and source padding;
				// zeros pack the two backgrounds edge to edge. Build must precede load, because it
				// assigns each region its place on the atlas.
				loadingatlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
				loadingatlas.load();
			} catch (TextureAtlasBuilderException e) {
				// If the images do not fit in 1024x1024, build throws and load is skipped, so the
				// atlas stays unloaded.
				e.printStackTrace();
			};
		}
		
		
		/**
		 * Runs the menu graphics, audio and font steps in that order.
		 */
		public void loadMenuResources()
		{
			loadMenuGraphics();
			loadMenuAudio();
			loadMenuFonts();
		}
			/**
			 * Assigned in loadLoadingBack next to loadingregion on loadingatlas.
			 */
			public ITextureRegion load_screen_region;
		/**
		 * Creates the in-game fonts from font/font.ttf, each on its own texture. font is 70 pixels
		 * white with a 2-pixel black stroke, and fontSmall is 40 pixels with a 1-pixel stroke.
		 * fontBlack is plain black at 70 pixels on a premultiplied-alpha texture.
		 */
		public void LoadFonts()
		{
			FontFactory.setAssetBasePath("font/");
			final ITexture mainFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 1024, 256, TextureOptions.BILINEAR);
			final ITexture smallFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 1024, 256, TextureOptions.BILINEAR);

			font = FontFactory.createStrokeFromAsset(activity.getFontManager(),mainFontTexture, activity.getAssets(), "font.ttf", 70, true, Color.WHITE, 2, Color.BLACK);
			fontSmall = FontFactory.createStrokeFromAsset(activity.getFontManager(),smallFontTexture, activity.getAssets(), "font.ttf", 40, true, Color.WHITE, 1, Color.BLACK);
			
			// Each font is loaded after creation so its texture is on the GPU before any text is
			// drawn.
			font.load();
			fontSmall.load();
			
			ITexture blackFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			fontBlack = FontFactory.createFromAsset(activity.getFontManager(),blackFontTexture, activity.getAssets(), "font.ttf", 70, true, Color.BLACK);			
			fontBlack.load();
		}
		
		/**
		 * Runs the level-select graphics, audio and font steps in that order.
		 */
		public void loadLevelSelectResources()
		{
			loadLevelSelectGraphics();
			loadLevelSelectAudio();
			loadLevelSelectFonts();
		}
		/**
		 * Reloads the atlas released by unloadLevelSelectTextures, keeping the regions made in
		 * loadLevelSelectGraphics; it throws if that method has not run.
		 */
		public void loadLevelSelect(){
			levelSelectTextureAtlas.load();
		}

		
		/**
		 * Puts buttons and store images used across scenes onto one 1024x512 atlas. In
		 * createTiledFromAsset the last two arguments are columns and rows: store_icons.png at 5
		 * by 2 gives 10 frames, and buy_button.png at 1 by 2 gives 2 frames stacked vertically.
		 */
		public void loadSharedGraphics()
		{
			sharedTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024,512, TextureOptions.BILINEAR);
			// The base path only has to be set before the region calls, not before the atlas is
			// created.
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
			confirmbutton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sharedTextureAtlas, activity, "button_confirm.png", 2, 1);
			cancelbutton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sharedTextureAtlas, activity, "button_cancel.png", 2, 1);
			
			achievements_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sharedTextureAtlas, activity, "achievements_button.png", 3, 1);
			leaderboards_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sharedTextureAtlas, activity, "leaderboards_button.png", 3, 1);
			store_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sharedTextureAtlas, activity, "store_button.png", 2, 1);
			store_small_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sharedTextureAtlas, activity, "storeSmall_button.png", 2, 1);
			storeIcons = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sharedTextureAtlas, activity, "store_icons.png", 5, 2);
			buyButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sharedTextureAtlas, activity, "buy_button.png", 1, 2);

			try
			{
				// One pixel of spacing and padding around each source keeps bilinear sampling from
				// bleeding neighbouring images into a frame.
				sharedTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
				sharedTextureAtlas.load();
			} catch (TextureAtlasBuilderException e)
			{
				// A build failure is logged and load is skipped, so regions from this atlas are
				// not usable.
				Debug.e(e);
			};
		}
		
		/**
		 * Creates a new 1024x1024 atlas on each call and reads its images from gfx/level_select/.
		 */
		public void loadLevelSelectGraphics()
		{
			levelSelectTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024,1024, TextureOptions.BILINEAR);
			
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/level_select/");
			// 4 columns by 1 row, so bbc.png yields 4 frames.
			blank_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTextureAtlas, activity, "bbc.png", 4, 1);
			back_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTextureAtlas, activity, "button_prev.png", 2, 1);
			change_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTextureAtlas, activity, "changearrow.png", 2, 1);
			resetlevels_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTextureAtlas, activity, "reset_button.png", 2, 1);
			// 1 column by 3 rows, so the star image yields 3 frames stacked vertically.
			stars_levelselect_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTextureAtlas, activity, "stars.png", 1, 3);		
			castle_lvlselect_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(levelSelectTextureAtlas, activity, "castle.png");

			try 
			{			
				levelSelectTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
				levelSelectTextureAtlas.load();
			} catch (TextureAtlasBuilderException e) 
			{
				Debug.e(e);
			}		
		}

		public void loadLevelSelectAudio()
		{	
		}

		public void loadLevelSelectFonts()
		{	

		}
		/**
		 * Unload frees the GPU texture but keeps the atlas and its regions, so loadLevelSelect can
		 * bring them back without rebuilding.
		 */
		public void unloadLevelSelectTextures()
		{
			levelSelectTextureAtlas.unload();
			System.gc();
		}


		
		/**
		 * Passes the level number on to loadGameGraphics, which uses it for the boss sheet and
		 * background choice; the font and audio steps follow.
		 */
		public void loadGameResources(int lvl)
		{
			loadGameGraphics(lvl);
			loadGameFonts();
			loadGameAudio();	
		}
		
		/**
		 * Creates a new menu atlas on each call, with images from gfx/menu/, and builds and loads
		 * it right away.
		 */
		public void loadMenuGraphics()
		{
			menuTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024,1024, TextureOptions.BILINEAR);
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menu/");
			sound_adjust_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "sound_adjust_screen.png");
			play_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "play_big.png");
			more_games_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "more_games.png");
			exit_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "menu_exit.png");
			// A single 1 by 1 tile, so the region has one frame.
			menu_effects_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlas, activity, "menu_effects.png", 1, 1);
			sound_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "menu_sound.png");			
			slider_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlas, activity, "slider_button.png", 2, 1);

			try 
			{			
				menuTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
				menuTextureAtlas.load();
			} catch (TextureAtlasBuilderException e) 
			{
				Debug.e(e);
			}		
		}

		private void loadMenuAudio()
		{			
		}
		
		private void loadMenuFonts()
		{
		}
		
		/**
		 * The level number lvl decides three things: whether the shared atlases are built or only
		 * reloaded, which boss sheet goes on gameTextureAtlas6, and which background set goes on
		 * gameTextureAtlas4. The last two are handled for every call after the shared step.
		 */
		private void loadGameGraphics(int lvl)
		{
			// Shared game atlases are built once and only reloaded afterwards
			if ( gameTextureAtlas==null && gameTextureAtlas2==null && gameTextureAtlas3==null )
			{
				// Only the first three atlases are tested for null, but all eight shared atlases
				// are created here together.
				gameTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024,1024, TextureOptions.BILINEAR);
				gameTextureAtlas2 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024,1024, TextureOptions.BILINEAR);
				gameTextureAtlas3 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024,1024, TextureOptions.BILINEAR);
				// Atlases 4 and 6 are created here but filled and built further down, on this and
				// every later call.
				gameTextureAtlas4 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024,1024, TextureOptions.BILINEAR);
				gameTextureAtlas5 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024,1024, TextureOptions.BILINEAR);			
				gameTextureAtlas6 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024,1024, TextureOptions.BILINEAR);
				// Half height, holding only background_under_bonus.
				gameTextureAtlas7 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024,512, TextureOptions.BILINEAR);
				// A small 256x512 atlas kept apart so its destroy-block frames use the DEFAULT
				// texture options.
				gameTextureAtlasDefault = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 256,512, TextureOptions.DEFAULT);
				BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/");
				bonus_block_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "bonusblock.png", 6, 1);
				
				// 3 columns by 3 rows gives 9 frames from destroyblock_new.png.
				destroyblock_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlasDefault, activity, "destroyblock_new.png", 3,3);		
				stand_destroyblock_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "stand_dest_block.png", 3,1);	
				mushroom_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "mushroom.png");
				baloon_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "baloon.png");
				
				underground_bonus_back_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "underground_bonus_back.png");
				
				flower_shot_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "flower_shot.png", 4, 1);
				bonus_star_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "bstar.png", 4, 1);
				coin_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "coin.png", 4, 1);		
				diamond_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "diamond.png", 2, 1);
				flame_bullet_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "flame_bullet.png", 4, 1);
				jump_shoes_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "jump_shoes.png", 1, 1);
				run_shoes_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "run_shoes.png", 1, 1);
				bullet_hud_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "bullet_hud.png");
				clouds_bonus_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "clouds_bonus.png", 2, 1);

				
				// A separate 16x512 plain atlas with REPEATING_BILINEAR, so the sea background can
				// repeat by texture wrap. It takes explicit 0,0 coordinates, needs no build step
				// and is loaded at once.
				BitmapTextureAtlas yourTexture = new BitmapTextureAtlas(activity.getTextureManager(), 16, 512, TextureOptions.REPEATING_BILINEAR);
				sea_back_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(yourTexture, activity, "sea_back.png", 0, 0);
				yourTexture.load();
				
				
				moving_platform_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "moving_platform.png", 1, 1);	
				// 1 column by 5 rows, so platforms_2.png yields 5 frames stacked vertically.
				platforms_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "platforms_2.png", 1, 5);	
				platform_circle_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "platform_circle.png");
				swim_bubble_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "swim_bubble.png");
				
				
				plus_coins_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "plus_coins_button.png", 2, 1);		
				resume_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "resume_button.png", 2, 1);
				restart_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "restart_button.png", 2, 1);
				selectlevel_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "selectlevel_button.png", 2, 1);
				
				complete_stars_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "star.png", 2, 1);	
				trampoline_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "trampoline.png", 1, 3);
				beetle_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "beetle.png", 9, 1);
				snowball_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "snowball.png", 1, 1);
				egg_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "egg.png", 2, 1);
				
				frog_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "frog.png", 5, 1);
				spider_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "spider.png", 3, 1);		
				cannon_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "cannon.png", 5, 1);					
				
				
				falling_block_enemy_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "fall_block_enemy.png", 3, 2);
				flying_fish_enemy_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "flying_fish.png", 2, 1);
				snail_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "snail.png", 5, 1);
				
				vbird_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "vbird.png", 5, 1);
				sea_bomb_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "sea_bomb.png", 5, 1);
				sea_fish_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "sea_fish.png", 5, 1);
				crab_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "crab.png", 5, 1);
				octopus_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "octopus.png", 3, 1);	
				
				bee_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "bee.png", 7, 1);					

				house_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas2, activity, "castle_finish.png");	

				hedgehog_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "hedgehog.png", 3, 1);
				turtle_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "turtle.png", 4, 1);

				// 2 columns by 5 rows gives 10 frames from bird.png.
				bird_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "bird.png", 2, 5);
				

				jump_arrow_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "jump_arrow.png", 2, 1);
				down_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "down_button.png", 2, 1);
				shot_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "shot_button.png", 2, 1);		

				dpad = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas3, activity, "d_pad.png");
				dpad_button = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas3, activity, "dpad_button.png", 2, 1);				

				
					// 9 columns by 4 rows gives 36 player frames.
					player_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas3, activity, "player_max.png", 9, 4);
					
				pause_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas3, activity, "pause_button.png", 2, 1);	
				arrow150_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas3, activity, "arrow_150.png", 2, 1);	
				
				chain_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas5, activity, "chain.png");
				chain2_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas5, activity, "chain2.png");
				boss_bone_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "boss_bone.png", 1, 1);
				golem_small_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "golem_small.png", 2, 1);
				cactus_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "cactus.png", 4, 1);
				
				saw_region =  BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "saw.png", 1, 1);
				flag1_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas3, activity, "flag_stand.png");
				flag2_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "flag_waving2.png", 2, 1);
				fireball_enemy_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas5, activity, "castle_fireball.png", 5, 1);
	  
				
				background_under_bonus = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas7, activity, "background_under_bonus.png");
		
				try 
				{
					// Each atlas is built before being loaded. gameTextureAtlas4 and
					// gameTextureAtlas6 are left out here because they are built below according
					// to the level.
					gameTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
					gameTextureAtlas.load();
					gameTextureAtlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
					gameTextureAtlas2.load();	
					gameTextureAtlas3.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
					gameTextureAtlas3.load();	
					gameTextureAtlas5.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
					gameTextureAtlas5.load();	
					// Zero spacing and padding for the single under-bonus background.
					gameTextureAtlas7.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
					gameTextureAtlas7.load();	
					
					gameTextureAtlasDefault.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
					gameTextureAtlasDefault.load();	
					
				} catch (TextureAtlasBuilderException e) 
				{
					// One try covers all six builds, so a failure stops the remaining atlases in
					// the list from being built or loaded.
					Debug.e(e);
				}
			}
			else
			{
				// On later calls the shared regions already exist, so only these three atlases are
				// loaded again.
				gameTextureAtlas.load();
				gameTextureAtlas2.load();
				gameTextureAtlas3.load();
			}
			
				// Chooses the boss sheet by level range. lvl up to 20 gives boss1.png at 5 by 2
				// (10 frames), 21 to 40 gives boss2.png, and 41 to 60 gives boss3.png, both at 4
				// by 2. Above 60 gives boss4.png at 4 by 4 (16 frames). For example, lvl 35 fails
				// the first test, passes the second and takes boss2.png.
				if ( lvl<=20) skeleton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas6, activity, "boss1.png", 5, 2);
				else if ( lvl>20 && lvl<=40) skeleton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas6, activity, "boss2.png", 4, 2);
				else if ( lvl>40 && lvl<=60) skeleton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas6, activity, "boss3.png", 4, 2);
				else if ( lvl>60) skeleton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas6, activity, "boss4.png", 4, 4);
				try 
				{
					// Source spacing 1 with no padding, then a load, on every call whatever the
					// level.
					gameTextureAtlas6.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
					gameTextureAtlas6.load();
				} catch (TextureAtlasBuilderException e) 
				{
					Debug.e(e);
				}

				
				// Backgrounds are only rebuilt when the world changes
				boolean loadednewback=false;
				// Multiples of ten are tested first, so lvl 20 gets the castle background and not
				// the desert pair; lvl 0 also lands here.
				if ( lvl%10==0 )
				{
					// If the castle set is already loaded, nothing changes and loadednewback stays
					// false.
					if ( loadedBackground!=7 )
					{
						// Clearing first leaves the list holding only the new set's regions.
						backgroundRegions.clear();	
						backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_castle.png"));
						loadedBackground=7;
						loadednewback=true;
					}
				}
				else
				if ( lvl<=20 )
				{
					
					// Levels 1 to 19 that are not multiples of ten, for example lvl 7, take the
					// two desert layers as code 1.
					if ( loadedBackground!=1 )
					{
						backgroundRegions.clear();	
						backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_desert1.png"));
						backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_desert2.png"));
						
						loadedBackground=1;
						loadednewback=true;
					}
				}
				else
				if ( lvl>20 && lvl<=40)
				{
					// Levels 21 to 39, for example lvl 25, take the rainforest pair as code 2.
					if ( loadedBackground!=2 )
					{
						backgroundRegions.clear();	
						backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_rainforest1.png"));
						backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_rainforest2.png"));
						
						
						loadedBackground=2;
						loadednewback=true;
					}

				}
				else
				if ( lvl>40 && lvl<=60 )
				{
					// Levels 41 to 59 take the wild west pair as code 4.
					if ( loadedBackground!=4 )
					{
						backgroundRegions.clear();	
						backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_wildwest1.png"));
						backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_wildwest2.png"));
						
						
						loadedBackground=4;
						loadednewback=true;
					}

				}
				else
				if ( lvl>60 && lvl<=80)
				{
					// Levels 61 to 79 take the lava cave pair as code 5. Levels above 80 that are
					// not multiples of ten match no branch, so the list and code stay unchanged.
					if ( loadedBackground!=5 )
					{
						backgroundRegions.clear();	
						backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_lavacave1.png"));
						backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "background_lavacave2.png"));
						
						loadedBackground=5;
						loadednewback=true;
					}

				}
			

			// A new set means new sources on gameTextureAtlas4, so it is built to give them
			// positions and then loaded. Otherwise the atlas is loaded again with the positions it
			// already has.
			if ( loadednewback )
			{
				try 
				{
					// Zero spacing and padding, so the background images are packed edge to edge.
					gameTextureAtlas4.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
					gameTextureAtlas4.load();
					Log.e("asd","loaded new back");
				}
				catch (TextureAtlasBuilderException e) 
				{
					Debug.e(e);
				}
			}
			else 
			{
				Log.e("asd","old back");
				gameTextureAtlas4.load();
			}		
		}

		
		private void loadGameFonts()
		{
		}
		
		private void loadGameAudio()
		{
		}

		
	
		public void unloadGameTextures()
		{
		}
		
		/**
		 * Loads splash.png into a 600x90 atlas at 0,0; it needs no build because the atlas is not
		 * buildable.
		 */
		public void loadSplashScreen()
		{
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
			splashTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 600, 90, TextureOptions.BILINEAR);
			splash_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashTextureAtlas, activity, "splash.png", 0, 0);
			splashTextureAtlas.load();
		}
		
		/**
		 * Frees the texture and nulls both references so they can be collected. A second call
		 * finds splashTextureAtlas null and throws.
		 */
		public void unloadSplashScreen()
		{
			splashTextureAtlas.unload();
			splash_region = null;
			splashTextureAtlas=null;
			System.gc();
		}
		
		/**
		 * Releases the menu texture but keeps the atlas object, so loadMenuTextures can load it
		 * again.
		 */
		public void unloadMenuTextures()
		{
			menuTextureAtlas.unload();
			System.gc();
		}
		
		/**
		 * Throws if loadMenuGraphics has never created the atlas.
		 */
		public void loadMenuTextures()
		{
			menuTextureAtlas.load();
		}
			
	
	

		
		/**
		 * Posts the teardown to the Android UI thread with runOnUiThread and returns at once, so
		 * the world may still exist when this method returns.
		 */
		public void unloadPhysics( final PhysicsWorld physicsWorld )
		{
			activity.runOnUiThread(new Runnable() 
			{		
				@Override
				public void run() 
				{					
					// Walks every body in the world and destroys each one. A failure on one body
					// is logged under the Physics tag and the loop moves on to the next.
					Iterator<Body> allMyBodies = physicsWorld.getBodies(); 
					while (allMyBodies.hasNext()) 
					{ 
						Body currentBody = allMyBodies.next();
						try 
						{
							physicsWorld.destroyBody(currentBody);
						} 
						catch (Exception e) 
						{
							Log.e( "Physics", "DestroyBody exception: \n"+ e.toString() ); 
						} 
					} 
	
					// Forces and connectors are cleared and the world reset before dispose,
					// because dispose releases the world and nothing may touch it afterwards.
					physicsWorld.clearForces();
					physicsWorld.clearPhysicsConnectors();
					physicsWorld.reset();	
					physicsWorld.dispose();
					System.gc();
				}
			});
		}
	
	
		
		/**
		 * Like unloadPhysics, the work runs later on the UI thread and this method returns at
		 * once.
		 */
		public void unloadScene( final Scene scene )
		{
			
			activity.runOnUiThread(new Runnable() 
			{		
				@Override
				public void run() 
				{
					try 
					{
						// Each detachSelf() removes a child from the scene, so the loop walks
						// from the last child down and every child is disposed. The
						// detachChildren() call below then removes whatever is left.
						for (int i = scene.getChildCount() - 1; i >= 0; i--) 
						{
							try 
							{
								// Each child is detached and disposed in its own try, so one
								// failing child does not stop the others.
								final IEntity e = scene.getChildByIndex(i);	
								e.detachSelf();
								e.dispose();
							}
							catch (Exception e) {}
						}
					}
					catch (Exception e) {}
					
					try 
					{				
						// These clear, detach and dispose calls share one try, so an exception in
						// one silently skips all the steps after it.
						scene.clearTouchAreas();
						scene.clearChildScene();
						scene.clearEntityModifiers();
						scene.clearUpdateHandlers();
						scene.detachChildren();
						scene.detachSelf();
						scene.back();
						// Disposal comes after the scene is detached and emptied, and System.gc()
						// then runs on the same UI thread task.
						scene.dispose();                  	
	                  	System.gc(); 
					}
					catch (Exception e) {}			
				}
			});		
		}
		
		/**
		 * Unloads the texture of each tileset in the map. The map object itself is left in place.
		 */
		public void unloadTMXMap( final TMXTiledMap tmxMap )
		{
			// unloading textures
			for( TMXTileSet ts : tmxMap.getTMXTileSets() )
			{
				ts.getTexture().unload();
			}
		}


		
		/**
		 * Static, and writes through getInstance(), so it must run once before any load method
		 * reads engine, activity, camera or vbom.
		 */
		public static void prepareManager(Engine engine, GameActivity activity, BoundCamera camera, VertexBufferObjectManager vbom)
		{	
			getInstance().engine = engine;
			getInstance().activity = activity;
			getInstance().camera = camera;
			getInstance().vbom = vbom;
		}
	
		/**
		 * Writes through getInstance() rather than this; for the single shared instance the effect
		 * is the same.
		 */
		public void setGameScene(GameScene gameScene) {
			getInstance().gameScene = gameScene;
		}
		
		/**
		 * Returns the object created when the class was initialized, so every caller sees the same
		 * fields.
		 */
		public static ResourcesManager getInstance()
		{
			return INSTANCE;
		}
}
