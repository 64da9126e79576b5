/*
 * Singleton that owns the game's scenes and switches the engine between them. The splash scene is
 * handed to the engine through a callback. createMenuScene then loads the shared resources, builds
 * the menu and loading scenes and disposes the splash scene. Moves to level select, a game or back
 * to the menu all show the loading scene first. Each then registers a one-shot 0.1 s timer whose
 * callback loads resources, builds the target scene and sets it, so the loading scene can be drawn
 * before the heavy work starts. createMenuScene must run before the load and restart methods,
 * because they all use loadingScene.
 */
package com.zalverel.adventurerunjnjn.manager;

import com.zalverel.adventurerunjnjn.base.BaseScene;
import com.zalverel.adventurerunjnjn.scene.GameScene;
import com.zalverel.adventurerunjnjn.scene.LevelSelectScene;
import com.zalverel.adventurerunjnjn.scene.LoadingScene;
import com.zalverel.adventurerunjnjn.scene.MainMenuScene;
import com.zalverel.adventurerunjnjn.scene.SplashScene;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.IGameInterface;

public class SceneManager
{
    private BaseScene splashScene;

    private BaseScene menuScene;

    private BaseScene levelSelectScene;

    private BaseScene gameScene;

    /**
     * The instance is built when the class initializes, and the engine field is read then, so
     * ResourcesManager's engine must already be set before SceneManager is first used.
     */
    private static final SceneManager INSTANCE = new SceneManager();

    private SceneType currentSceneType = SceneType.SCENE_SPLASH;

    private BaseScene currentScene;

    private Engine engine = ResourcesManager.getInstance().engine;
    
    public LoadingScene loadingScene;

    public enum SceneType
    {
        SCENE_SPLASH,
        SCENE_MENU,
        SCENE_GAME,
        SCENE_LOADING,
        SCENE_LEVELSELECT
    }
    private Scene pauseScene;

    /**
     * Keeps currentScene and currentSceneType in step with the scene the engine is showing.
     */
    public void setScene(BaseScene scene)
    {
    	engine.setScene(scene);
        currentScene = scene;
        currentSceneType = scene.getSceneType();
    }

    public void setScene(SceneType sceneType)
    {
        // Each type maps to its field; a scene not yet built, or the splash scene after it has
        // been disposed, is null.
        switch (sceneType)
        {
            case SCENE_MENU:
            	setScene(menuScene);
                break;
            case SCENE_GAME:
                setScene(gameScene);
                break;
            case SCENE_SPLASH:
                setScene(splashScene);
                break;
            case SCENE_LOADING:
                setScene(loadingScene);
                break;
            case SCENE_LEVELSELECT:
            	setScene(levelSelectScene);
                break;
            default:
                break;
        }
    }

	public void createMenuScene()
    {
		ResourcesManager.getInstance().loadLoadingBack(); 
        ResourcesManager.getInstance().LoadSounds();
        ResourcesManager.getInstance().LoadFonts();
        ResourcesManager.getInstance().loadMenuResources();
        ResourcesManager.getInstance().loadSharedGraphics();
        menuScene = new MainMenuScene();
        loadingScene = new LoadingScene();
        setScene(menuScene);        
        // The Google API client connects only in the store build and only when the activity
        // reports a connection.
        if(!ResourcesManager.getInstance().isThirdPartyStoreVersion)
        {
        	if(ResourcesManager.getInstance().activity.isConnected())
        	{
        		ResourcesManager.getInstance().mGoogleApiClient.connect();
        	}
        }
        ResourcesManager.getInstance().activity.setPlusOneButtonVisible(true);
        // The splash scene is disposed only after the menu has replaced it on the engine.
        disposeSplashScene();
    }
	
    public void loadLevelSelectScene(final Engine mEngine) 
    {
        loadingScene.changeFrame();
        setScene(loadingScene);
        // The game scene is dropped, so the next game is built fresh.
        gameScene = null;
        ResourcesManager.getInstance().unloadMenuTextures();
        // false makes the timer fire once; unregistering inside the callback also removes it from
        // the engine.
        mEngine.registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback()
        {
            public void onTimePassed(final TimerHandler pTimerHandler)
            {
                mEngine.unregisterUpdateHandler(pTimerHandler);
                // The first visit loads the full level-select graphics, and later visits use
                // loadLevelSelect; either way a new LevelSelectScene is built.
                if(levelSelectScene == null)
                {
                	ResourcesManager.getInstance().loadLevelSelectGraphics();
                }
                else
                {
                	ResourcesManager.getInstance().loadLevelSelect();
                }
                ResourcesManager.getInstance().activity.setPlusOneButtonVisible(false);
                levelSelectScene = new LevelSelectScene();
                setScene(levelSelectScene);
            }
        }));
    
    }
    
	public void createSplashScene(final IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
    {
        ResourcesManager.getInstance().loadSplashScreen();
        splashScene = new SplashScene();
        currentScene = splashScene;
        // The splash scene goes to the engine through the callback rather than setScene, and
        // currentSceneType is already SCENE_SPLASH from its initial value.
        pOnCreateSceneCallback.onCreateSceneFinished(splashScene);
    }
    
    private void disposeSplashScene()
    {
        ResourcesManager.getInstance().unloadSplashScreen();
        splashScene.disposeScene();
        splashScene = null;
    }

    public void loadGameScene(final Engine mEngine, final int lvl)
    {
        ResourcesManager.getInstance().currentLevelForLoading = lvl;
        loadingScene.changeFrame();
        setScene(loadingScene);
      //Boss1&2
        if(lvl == 10 || lvl == 20)
        {
        	ResourcesManager.getInstance().loadBoss12Sounds();
        }
      //Boss3&4
        else if(lvl == 30 || lvl == 40)
        {
        	ResourcesManager.getInstance().loadBoss34Sounds();
        }
      //Boss5
        else if(lvl == 50)
        {
        	ResourcesManager.getInstance().loadBoss5Sounds();
        } 
      //Boss6
        else if(lvl == 60)
        {
        	ResourcesManager.getInstance().loadBoss6Sounds();
        }
      //Boss7&8
        else if(lvl == 70 || lvl == 80)
        {
        	ResourcesManager.getInstance().loadBoss78Sounds();
        }
        mEngine.registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback()
        {
            public void onTimePassed(final TimerHandler pTimerHandler)
            {
                mEngine.unregisterUpdateHandler(pTimerHandler);
                ResourcesManager.getInstance().loadGameResources(lvl);
                gameScene = new GameScene(lvl);
                setScene(gameScene);
            }
        }));
    }
    
    /**
     * Only a new GameScene is built here and no resources are loaded, so the level's game
     * resources must still be loaded from an earlier loadGameScene.
     */
    public void restartGameScene(final Engine mEngine, final int lvl)
    {
        loadingScene.changeFrame();
        setScene(loadingScene);
        mEngine.registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback()
        {
            public void onTimePassed(final TimerHandler pTimerHandler)
            {
                mEngine.unregisterUpdateHandler(pTimerHandler);
                gameScene = new GameScene(lvl);
                setScene(gameScene);
            }
        }));
    }
	
	public void loadMenuScene(final Engine mEngine)
    {
		  loadingScene.changeFrame();
		  setScene(loadingScene);
		  mEngine.registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback()
		  {
		      public void onTimePassed(final TimerHandler pTimerHandler)
		      {
		          mEngine.unregisterUpdateHandler(pTimerHandler);
		          // Menu textures are loaded again, since loadLevelSelectScene unloaded them; the
		          // existing menuScene is reused rather than rebuilt.
		          ResourcesManager.getInstance().loadMenuTextures();
		          ResourcesManager.getInstance().activity.setPlusOneButtonVisible(true);
		          setScene(menuScene);
		      }
		  }));
     
    }

    public static SceneManager getInstance()
    {
        return INSTANCE;
    }

    public SceneType getCurrentSceneType()
    {
        return currentSceneType;
    }

    public BaseScene getCurrentScene()
    {
        return currentScene;
    }
}
