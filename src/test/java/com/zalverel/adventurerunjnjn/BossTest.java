/*
 * Plays the boss levels 10 to 80 through GameDriver and checks the boss fight's effects: the
 * shared ResourcesManager's isBossFight flag and bossFightSound, the boss's lives and blink, its
 * bones, the music and the level timer. The timer is read off the screen text. Tests start at
 * level select and unlock worlds with worldsWon or by writing the "levels" preferences before
 * loading a level. Because rm is a static singleton shared by every level, the loops unload each
 * scene before loading the next.
 */
package com.zalverel.adventurerunjnjn;

import static com.zalverel.adventurerunjnjn.GameDriver.all;
import static com.zalverel.adventurerunjnjn.GameDriver.atLevelSelect;
import static com.zalverel.adventurerunjnjn.GameDriver.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.zalverel.adventurerunjnjn.extras.GameCompleteWindow;
import com.zalverel.adventurerunjnjn.extras.LevelCompleteWindow;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.object.enemies.BossBone;
import com.zalverel.adventurerunjnjn.object.enemies.Skeleton;
import com.zalverel.adventurerunjnjn.scene.GameOverScene;
import com.zalverel.adventurerunjnjn.scene.GameScene;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.andengine.audio.sound.Sound;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The boss of levels 10, 20 ... 80, its bones, its death and the sounds of its fight. */
@RunWith(RobolectricTestRunner.class)
public class BossTest {

    /**
     * Read after each level load, so its boss flags and sounds reflect whichever level is current.
     */
    static final ResourcesManager rm = ResourcesManager.getInstance();

    /** Feet just above the middle of the target, falling onto it. */
    static void stomp(GameDriver game, GameScene s, org.andengine.entity.IEntity target) {
        // Callers assert right after, so the downward speed and the 0.05 s idle must be enough for
        // the player to meet the target.
        put(s, target.getX(), target.getY() + 60);
        s.player.getBody().setLinearVelocity(0, -2);
        game.idle(0.05f);
    }

    static int time(GameDriver game) {
        // Takes the first "Time: " followed by digits in the rendered screen text and fails the
        // test if none is shown.
        Matcher m = Pattern.compile("Time: (\\d+)").matcher(game.screen());
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void eachBossStartsItsFightAndMovesAsItsTypeSays() {
        GameDriver game = atLevelSelect();
        game.worldsWon(3);
        // Level type * 10 holds the type-th boss, so the loop covers levels 10 to 80.
        for (int type = 1; type <= 8; type++) {
            GameScene s = game.level(type * 10);
            Skeleton boss = all(s, Skeleton.class).get(0);
            assertFalse(rm.isBossFight);
            float x0 = boss.getX(), y0 = boss.getY(), minX = x0, minY = y0, maxY = y0, maxVx = 0;
            s.player.setProtectedInfinite(true);
            // Jumping bosses, types 3 and 4, come at the player, so the player waits at x 800
            // instead of 1390.
            put(s, type == 3 || type == 4 ? 800 : 1390, 140); // a jumper comes at the player, so not from the flag's side
            game.idle(0.7f);
            assertTrue(rm.isBossFight);
            assertTrue(s.pauseTime);
            assertEquals("[boss_music]", game.playingMusic().toString());
            // Snapshot of the timer; it must be unchanged after the 7 s of sampling below (70
            // steps of 0.1 s), because the fight pauses it.
            int time = time(game);
            for (int i = 0; i < 70; i++) {
                game.idle(0.1f);
                minX = Math.min(minX, boss.getX());
                minY = Math.min(minY, boss.getY());
                maxY = Math.max(maxY, boss.getY());
                maxVx = Math.max(maxVx, boss.body.getLinearVelocity().x);
            }
            String at = "type " + type;
            if (type <= 2 || type == 5) {
                assertTrue(at, minX < x0 - 300 && maxVx > 7 && maxY - y0 < 5); // runs left, turns at the step
            } else if (type <= 4) {
                assertTrue(at, maxY > y0 + 150 && minX < 800); // jumps, and at the player
            } else if (type == 6) {
                assertTrue(at, minX < x0 - 600 && minY < y0 - 300); // swoops along its path
            } else {
                // Types 7 and 8 stay within 1 px of their start and only throw bones, at least 2
                // for type 7 and at least 4 for type 8.
                assertTrue(at, all(s, BossBone.class).size() >= (type == 7 ? 2 : 4)); // throws bones, in volleys of 3 for type 8
                assertEquals(at, x0, minX, 1);
            }
            assertEquals(at, time, time(game));
            // Unloads before the next load so the next boss search finds only the new scene's
            // Skeleton.
            s.unloadScene();
        }
    }

    @Test
    public void stompsAndBulletsCostLivesWithABlinkBonesAndTouchesHurt() {
        GameDriver game = atLevelSelect();
        game.worldsWon(3);
        // The stored flower lets the player shoot with game.shot at the boss.
        game.prefs("in_app_billing_prefs").edit().putBoolean("flower", true).commit(); // bought in the store
        GameScene s = game.level(70);
        Skeleton boss = all(s, Skeleton.class).get(0);
        put(s, 1200, 140);
        game.idle(1);
        // The level 70 boss has 8 lives. A shot costs one and starts a blink, during which a
        // second shot does no damage; after another second a stomp costs one more and bounces the
        // player up.
        assertEquals(8, boss.life);
        game.shot(s, boss.getX() - 150, boss.getY() + 20);
        game.idle(0.2f);
        assertEquals(7, boss.life);
        assertTrue(boss.isProtected);
        assertTrue(boss.getAlpha() < 1);
        game.shot(s, boss.getX() - 150, boss.getY() + 20); // during the blink: no damage
        game.idle(0.2f);
        assertEquals(7, boss.life);
        game.idle(1);
        assertFalse(boss.isProtected);
        stomp(game, s, boss);
        assertEquals(6, boss.life);
        assertTrue(s.player.getBody().getLinearVelocity().y > 0);

        game.idle(0.2f); // the first bone flies at 2.3 s
        BossBone bone = all(s, BossBone.class).get(0);
        // A bone can be shot down or stomped without harm; only a bone that reaches the player
        // hurts, first taking the flower and then a life.
        game.shot(s, bone.getX() - 90, bone.getY() + 20);
        game.idle(0.2f);
        assertTrue(bone.isDead());
        game.idle(3.7f);
        bone = all(s, BossBone.class).get(1);
        stomp(game, s, bone);
        assertTrue(bone.isDead());
        assertFalse(s.player.dead);
        game.idle(3.5f);
        put(s, 1000, 140); // the next bone takes the flower, the one after a life
        game.idle(1.5f);
        assertEquals(0, s.player.playerState);
        game.idle(4);
        assertTrue(s.player.dead);

        // After the death the level is reloaded, so the scene and boss are fetched again from
        // GameDriver.gameScene().
        game.idle(6);
        s = GameDriver.gameScene();
        boss = all(s, Skeleton.class).get(0);
        put(s, boss.getX() - 70, 140); // the boss itself touched from the side
        game.idle(0.1f);
        assertTrue(s.player.dead);
    }

    /** Runs right and hops (the arena's step) for the given seconds. */
    static void hopRight(GameDriver game, float seconds) {
        // Presses both touch points and releases them in reverse order after the given time.
        game.touch(MotionEvent.ACTION_DOWN, 230, 110);
        game.touch(MotionEvent.ACTION_DOWN, 1100, 110);
        game.idle(seconds);
        game.touch(MotionEvent.ACTION_UP, 1100, 110);
        game.touch(MotionEvent.ACTION_UP, 230, 110);
    }

    @Test
    public void theFlagIsOpenDuringTheFightAndTheBossDeathEndsTheFight() {
        GameDriver game = atLevelSelect();
        // Sets the unlock preference directly instead of calling worldsWon.
        game.prefs("levels").edit().putBoolean("world_unlocked3", true).commit();
        GameScene s = game.level(10);
        s.player.setProtectedInfinite(true);
        put(s, 1390, 140);
        game.idle(1);
        hopRight(game, 1);
        // The player can finish the level while the fight is still on; the walking music must be
        // stopped by then.
        assertTrue(s.levelFinished && rm.isBossFight); // no gate holds the player back
        assertFalse(rm.boss1_walk_music.isPlaying());
        for (int lvl : new int[] {20, 80}) {
            s = game.level(lvl);
            Skeleton boss = all(s, Skeleton.class).get(0);
            s.player.setProtectedInfinite(true);
            put(s, 1390, 140);
            game.idle(1);
            // With one life left, a single stomp kills the boss. Within 3 s the fight must end,
            // the timer must run again (lower after 1.1 s) and castle_music must play.
            boss.life = 1;
            stomp(game, s, boss);
            assertTrue(boss.isDead());
            Sound fight = rm.bossFightSound;
            game.idle(3);
            assertFalse(rm.isBossFight);
            assertFalse(s.pauseTime);
            assertFalse(lvl == 20 && fight.isPlaying()); // the type 8 boss has no fight sound
            assertEquals("[castle_music]", game.playingMusic().toString());
            int time = time(game);
            game.idle(1.1f);
            assertTrue(time(game) < time);
            put(s, 1390, 140);
            game.idle(0.5f);
            hopRight(game, 2);
            assertTrue(s.levelFinished);
            game.idle(6);
            // Level 80 ends with GameCompleteWindow and other boss levels with
            // LevelCompleteWindow; either way world_unlocked1 must be set.
            Class<?> window = lvl == 80 ? GameCompleteWindow.class : LevelCompleteWindow.class;
            assertEquals(1, all(s, window).size());
            assertTrue(game.prefs("levels").getBoolean("world_unlocked1", false)); // world 2 opens
            s.unloadScene();
        }
    }

    @Test
    public void pauseStoreAndGameOverPauseTheBossSoundAndResumeIt() {
        GameDriver game = atLevelSelect();
        GameScene s = game.level(10);
        s.player.setProtectedInfinite(true);
        put(s, 1390, 140);
        game.idle(1.5f);
        Sound walk = rm.boss1_walk_music;
        // For level 10 the fight sound is the walking music itself.
        assertSame(walk, rm.bossFightSound);
        assertTrue(walk.isPlaying());

        // Opening the pause or store scene must silence both the boss sound and the music, and
        // closing it must restart both.
        game.tap(1150, 660);
        assertEquals("GameScene > PauseScene", game.scenes());
        assertFalse(walk.isPlaying());
        assertTrue(game.playingMusic().isEmpty());
        game.tap(400, 102);
        assertEquals("GameScene", game.scenes());
        assertTrue(walk.isPlaying());
        assertEquals("[boss_music]", game.playingMusic().toString());

        game.tap(330, 660);
        assertEquals("GameScene > StoreScene", game.scenes());
        assertFalse(walk.isPlaying());
        game.tap(600, 160);
        assertEquals("GameScene", game.scenes());
        assertTrue(walk.isPlaying());

        // With one life, dropping the player to y -200 must open GameOverScene and stop the boss
        // sound.
        s.player.setLifeStart(1);
        put(s, 700, -200);
        game.idle(0.5f);
        assertTrue(s.getChildScene() instanceof GameOverScene);
        assertFalse(walk.isPlaying());
    }
}
