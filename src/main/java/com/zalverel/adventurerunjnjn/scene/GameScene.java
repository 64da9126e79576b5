package com.zalverel.adventurerunjnjn.scene;

import android.view.KeyEvent;

import com.zalverel.adventurerunjnjn.base.BaseScene;
import com.zalverel.adventurerunjnjn.manager.SceneManager;
import com.zalverel.adventurerunjnjn.object.BlockBase;
import com.zalverel.adventurerunjnjn.object.Player;

import org.andengine.audio.music.Music;
import org.andengine.entity.IEntity;

/**
 * One level of the game.
 */
public class GameScene extends BaseScene {

    public Player player;
    public boolean levelFinished;
    public boolean gameStarted;
    public boolean underground_level;
    public boolean pauseTime;
    public Music music;
    public IEntity bonusBackEntity;
    public int bonusType;
    public int beginBeforeEnd;
    public int enemiesKilled;
    public int coinsCollected;

    public GameScene(int lvl) {
        super(lvl);
    }

    @Override
    public void createScene() {
    }

    public void unloadScene() {
    }

    public void pauseScene() {
    }

    public void updateInAppBillingEvents() {
    }

    public void addToCoin() {
    }

    public void addToScore(int points) {
    }

    public void makeTransition() {
    }

    public void sortLayers() {
    }

    public void sortLayersBack() {
    }

    public void levelFinishPlayer() {
    }

    public void editLineBodies(BlockBase block, boolean add) {
    }

    @Override
    public void onBackKeyPressed() {
    }

    @Override
    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_GAME;
    }

    @Override
    public void disposeScene() {
    }

    @Override
    public boolean onKeyPressed(int keyCode, KeyEvent event) {
        return false;
    }
}
