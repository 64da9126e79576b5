package com.zalverel.adventurerunjnjn.scene;

import android.view.KeyEvent;

import com.zalverel.adventurerunjnjn.base.BaseScene;
import com.zalverel.adventurerunjnjn.manager.SceneManager;

import org.andengine.entity.sprite.Sprite;

/**
 * First scene: the splash image centred on the camera until the main menu replaces it.
 */
public class SplashScene extends BaseScene {

    @Override
    public void createScene() {
        // The coordinates are the sprite's centre, which the class comment places at the camera's
        // centre.
        attachChild(new Sprite(600, 352, resourcesManager.splash_region, vbom));
    }

    /**
     * Back does nothing here, so the splash can only give way to the main menu.
     */
    @Override
    public void onBackKeyPressed() {
    }

    @Override
    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_SPLASH;
    }

    /**
     * Runs after unloadSplashScreen() has nulled the region, so it only detaches.
     */
    @Override
    public void disposeScene() {
        detachChildren();
    }

    @Override
    public boolean onKeyPressed(int keyCode, KeyEvent event) {
        return false;
    }
}
