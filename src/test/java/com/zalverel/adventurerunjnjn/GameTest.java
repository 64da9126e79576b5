/*
 * Plays level 1 and level 27 with the same touches a player would make. Holding (230, 110) runs
 * right, (1100, 110) jumps, and (1150, 660) opens the pause scene. The tests check jump height,
 * finishing through the flag, deaths in pits, lives, the level timer, checkpoint restarts, pausing
 * and the pause-scene store. Results are read from the scene objects, the scene chain, the playing
 * music, the screen text and the preferences.
 */
package com.zalverel.adventurerunjnjn;

import static com.zalverel.adventurerunjnjn.GameDriver.gameScene;
import static com.zalverel.adventurerunjnjn.GameDriver.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import com.zalverel.adventurerunjnjn.extras.LevelCompleteWindow;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.scene.GameOverScene;
import com.zalverel.adventurerunjnjn.scene.GameScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A level from its countdown to the flag, a pit, game over, pause and the store flags. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /** Starts level 1 from the level select and waits out the countdown. */
    static GameDriver level1() {
        GameDriver game = GameDriver.atLevelSelect();
        // Tapping (300, 620) on the level select opens level 1, and 4.2 s covers its countdown;
        // "GameScene" alone means no child scene is open.
        game.tap(300, 620);
        game.idle(4.2f);
        assertEquals("GameScene", game.scenes());
        return game;
    }

    /** Holds right on the d-pad and hops over the pits. */
    static void runAndHop(GameDriver game, int hops) {
        // The run touch is never released, so the player keeps running after this returns. Each
        // hop is 0.35 s held plus 0.35 s released, so 10 hops take 7 s.
        game.touch(MotionEvent.ACTION_DOWN, 230, 110);
        for (int i = 0; i < hops; i++) {
            game.touch(MotionEvent.ACTION_DOWN, 1100, 110);
            game.idle(0.35f);
            game.touch(MotionEvent.ACTION_UP, 1100, 110);
            game.idle(0.35f);
        }
    }

    @Test
    public void heldJumpGoesHigherAndTheFlagCompletesTheLevel() {
        GameDriver game = level1();
        GameScene scene = gameScene();
        assertTrue(scene.gameStarted);
        assertEquals("[world1_music]", game.playingMusic().toString());
        float ground = scene.player.getY();
        game.tap(1100, 110);
        float shortTop = top(game, scene);
        // Held down through the whole climb and released only after top returns.
        game.touch(MotionEvent.ACTION_DOWN, 1100, 110);
        float highTop = top(game, scene);
        game.touch(MotionEvent.ACTION_UP, 1100, 110);
        // The held jump must rise more than one and a half times as high: a short rise of 60 px
        // requires more than 90 px.
        assertTrue(highTop - ground > (shortTop - ground) * 1.5f);

        runAndHop(game, 10);
        game.idle(6);
        assertTrue(scene.levelFinished);
        assertEquals(1488 + 423, scene.player.getX(), 1); // walked from the pole to the castle, and stays there
        assertEquals(1, GameDriver.all(scene, LevelCompleteWindow.class).size());
        // The saved record must look like "digits,1-3;", e.g. "1250,3;"; the actual string is the
        // failure message.
        String points = game.activity.getSharedPreferences("levels", Context.MODE_PRIVATE).getString("points0", "");
        assertTrue(points, points.matches("\\d+,[123];"));

        // The tap on the completion window loads level 2 as a new, started scene.
        game.tap(800, 177);
        game.idle(4);
        assertEquals(2, ResourcesManager.getInstance().currentLevelForLoading);
        assertNotSame(scene, gameScene());
        assertTrue(gameScene().gameStarted);
    }

    private static float top(GameDriver game, GameScene scene) {
        // Samples height every 1/60 s for one second, starting from the current height, then waits
        // a further second for the landing.
        float top = scene.player.getY();
        for (int i = 0; i < 60; i++) {
            game.idle(1 / 60f);
            top = Math.max(top, scene.player.getY());
        }
        game.idle(1);
        return top;
    }

    @Test
    public void pitsTakeLivesThenGameOver() {
        GameDriver game = level1();
        GameScene scene = gameScene();
        assertEquals(2, scene.player.getLifes()); // the Player's own starting count
        // Three seconds of running carries the player into a pit; 4.5 s after release, the level
        // has reloaded with one life fewer.
        game.touch(MotionEvent.ACTION_DOWN, 230, 110);
        game.idle(3);
        game.touch(MotionEvent.ACTION_UP, 230, 110);
        game.idle(4.5f);
        assertNotSame(scene, gameScene());
        assertEquals(1, gameScene().player.getLifes());
        game.touch(MotionEvent.ACTION_DOWN, 230, 110);
        game.idle(3);
        assertTrue(gameScene().getChildScene() instanceof GameOverScene);

        // The game-over scene's button at (480, 232) restarts the level with the lives back at 2,
        // and a pit still costs one.
        game.tap(480, 232);
        game.idle(4.5f);
        assertEquals("GameScene", game.scenes());
        assertEquals(2, gameScene().player.getLifes());
        game.touch(MotionEvent.ACTION_DOWN, 230, 110);
        game.idle(3);
        game.touch(MotionEvent.ACTION_UP, 230, 110);
        game.idle(4.5f);
        assertEquals(1, gameScene().player.getLifes());
    }

    @Test
    public void aDeathAfterTheOwnCheckpointRestartsThereAndRunningOutOfTimeCostsALifeThenEndsTheGame() {
        GameDriver game = GameDriver.atLevelSelect();
        game.worldsWon(1);
        GameScene scene = game.level(27);
        // Placed past the checkpoint without touching it, the flag stays false; passing x 1000
        // sets it.
        put(scene, 2600, 300); // the water bonus area, right of the level's checkpoint
        game.idle(0.5f);
        assertFalse(ResourcesManager.getInstance().checkpointReached);
        put(scene, 1000, 140);
        game.idle(0.2f);
        assertTrue(ResourcesManager.getInstance().checkpointReached);
        // Idles for 300 s without moving until the level's time runs out, which costs a life and
        // reloads the level.
        game.idle(300);
        scene = gameScene();
        // (600, 352) is the middle of the 1200 × 704 camera.
        assertTrue(game.screen().contains("text \"Level 27\" at 600,352"));
        float y = scene.player.getY();
        game.idle(4.2f);
        // The restart puts the player near the checkpoint at x 1000, not at the level's start,
        // already standing on the ground.
        assertEquals(976, scene.player.getX(), 1);
        assertEquals(y, scene.player.getY(), 2); // stood on the ground from the start
        assertEquals(1, scene.player.getLifes());
        // With one life left, a second timeout ends in the game-over scene instead of a reload.
        game.idle(300);
        assertTrue(scene.getChildScene() instanceof GameOverScene);
        assertTrue(game.screen().contains("text \"Time up\""));
    }

    @Test
    public void pauseButtonBackKeyAndActivityPauseOpenPauseScene() {
        GameDriver game = level1();
        GameScene scene = gameScene();
        game.touch(MotionEvent.ACTION_DOWN, 230, 110);
        // The run touch held from the line above is still down when the pause opens.
        game.tap(1150, 660);
        assertEquals("GameScene > PauseScene", game.scenes());
        assertTrue(game.playingMusic().isEmpty());
        game.tap(400, 102);
        assertEquals("GameScene", game.scenes());
        assertEquals("[world1_music]", game.playingMusic().toString());
        assertTrue(game.screen().contains("dpad_button.png at 170,110 tile 0")); // the pause stopped the run

        game.back();
        assertEquals("GameScene > PauseScene", game.scenes());
        scene.coinsCollected = 500; // the level's coins: the pause store sells from them and hands back the rest
        game.tap(600, 602);
        assertEquals("GameScene > PauseScene > StoreScene", game.scenes());
        // Three taps in the store raise playerState to 1 and cut coins from 500 to 50; after
        // resuming, star_music plays instead of world1_music.
        game.tap(210, 250);
        game.tap(730, 250);
        game.tap(600, 160);
        assertEquals(1, scene.player.playerState);
        assertEquals(50, scene.coinsCollected);
        game.tap(400, 102);
        assertEquals("[star_music]", game.playingMusic().toString());

        // Stopping and restarting the activity keeps the pause scene open, and only the resume tap
        // at (400, 102) closes it.
        game.controller.pause().stop();
        assertEquals("GameScene > PauseScene", game.scenes());
        game.controller.restart().resume();
        game.idle(1);
        assertEquals("GameScene > PauseScene", game.scenes());
        game.tap(400, 102);
        assertEquals("GameScene", game.scenes());
        assertEquals(1, scene.player.playerState);
    }
}
