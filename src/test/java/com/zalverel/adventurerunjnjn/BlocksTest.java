/*
 * Plays whole levels through GameDriver under Robolectric and checks the blocks hit from below or
 * stood on, the power-ups they release and the flower's bullets. Scene fields are read directly,
 * or by reflection through getField for values like score. Each test calls level first, and a
 * later level call in the same test replaces the scene. The index passed to at and jumpUnder is
 * the column used in put's pixel x, so 14 * 32 + 16 = 464 is column 14's centre.
 */
package com.zalverel.adventurerunjnjn;

import static com.zalverel.adventurerunjnjn.GameDriver.all;
import static com.zalverel.adventurerunjnjn.GameDriver.at;
import static com.zalverel.adventurerunjnjn.GameDriver.getField;
import static com.zalverel.adventurerunjnjn.GameDriver.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalverel.adventurerunjnjn.object.BlockBase;
import com.zalverel.adventurerunjnjn.object.BlockBonus;
import com.zalverel.adventurerunjnjn.object.DestroyableBlock;
import com.zalverel.adventurerunjnjn.object.FlameBullet;
import com.zalverel.adventurerunjnjn.object.StandDestroyableBlock;
import com.zalverel.adventurerunjnjn.object.bonus.Flower_shot;
import com.zalverel.adventurerunjnjn.object.bonus.JumpShoes;
import com.zalverel.adventurerunjnjn.object.bonus.Mushroom;
import com.zalverel.adventurerunjnjn.object.bonus.Star;
import com.zalverel.adventurerunjnjn.object.enemies.Crab;
import com.zalverel.adventurerunjnjn.object.enemies.Snail;
import com.zalverel.adventurerunjnjn.scene.GameScene;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bonus, hidden, destroyable and stand-destroyable blocks, power-ups and shooting (levels 2, 12, 13, 22). */
@RunWith(RobolectricTestRunner.class)
public class BlocksTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own driver and no state
     * carries over between tests.
     */
    final GameDriver game = new GameDriver();
    GameScene scene;

    /**
     * Idles 2.1 s before loading, then asserts GameScene is the only scene shown, so a test fails
     * early if a menu or child scene is still on top.
     */
    void level(int n) {
        game.idle(2.1f);
        scene = game.level(n);
        assertEquals("GameScene", game.scenes());
    }

    @Test
    public void bonusBlocksGiveWhatTheMapSaysOnce() {
        level(2);
        BlockBonus coinBlock = at(scene, BlockBonus.class, 17);
        // Baselines taken before the hit, so the asserts below compare deltas: one coin and 50
        // points, not absolute totals.
        int coins = scene.coinsCollected, score = (Integer) getField(scene, "score");
        game.jumpUnder(scene, 17);
        assertEquals(5, coinBlock.getCurrentTileIndex());
        assertEquals(coins + 1, scene.coinsCollected);
        assertEquals(score + 50, getField(scene, "score"));
        // A second hit on the emptied block must leave the coin count unchanged, proving the block
        // pays once.
        game.jumpUnder(scene, 17);
        assertEquals(coins + 1, scene.coinsCollected);

        // Column 15 holds the mushroom, which raises playerState from 0 to 1; in level 13 the
        // flower brings it to 2.
        game.jumpUnder(scene, 15);
        game.take(scene, Mushroom.class, 15);
        assertEquals(1, scene.player.playerState);

        level(13);
        game.jumpUnder(scene, 13);
        game.take(scene, Flower_shot.class, 13);
        assertEquals(2, scene.player.playerState);
        game.jumpUnder(scene, 15);
        game.take(scene, Star.class, 15);
        assertTrue(scene.player.isProtectedByStar());

        game.worldsWon(1);
        level(22);
        game.jumpUnder(scene, 13);
        game.take(scene, JumpShoes.class, 13);
        scene.player.enemyBounce();
        assertEquals(40, scene.player.getBody().getLinearVelocity().y, 0.01f);
        // Idling 3 s lets the bounce settle before the plain jump's speed is measured.
        game.idle(3);
        scene.player.jump(0);
        assertEquals(20, scene.player.getBody().getLinearVelocity().y, 0.01f); // the shoes raise the bounce only
        // With a second pair of shoes, holding the press at (230, 110) for 0.2 s must reach a
        // horizontal speed of 15.
        game.jumpUnder(scene, 15);
        game.take(scene, JumpShoes.class, 15);
        game.touch(android.view.MotionEvent.ACTION_DOWN, 230, 110);
        game.idle(0.2f);
        assertEquals(15, scene.player.getBody().getLinearVelocity().x, 0.01f);
    }

    @Test
    public void hiddenBlockShowsOnTheFirstHitAndTheStoreFlagShowsThemAll() {
        level(2);
        BlockBonus hidden = at(scene, BlockBonus.class, 24);
        // A hidden block is both invisible and bodiless until hit, so the player cannot stand on
        // it before finding it.
        assertFalse(hidden.isVisible() || hidden.body.isActive());
        int coins = scene.coinsCollected;
        game.jumpUnder(scene, 24);
        assertTrue(hidden.isVisible() && hidden.body.isActive() && hidden.lineBody != null);
        assertEquals(1, getField(scene, "hiddenFound"));
        assertEquals(coins + 1, scene.coinsCollected);

        level(13);
        hidden = at(scene, BlockBonus.class, 24);
        assertFalse(hidden.isVisible());
        Context c = game.activity;
        // Writes the store flag into the preferences file the game reads, then cycles the activity
        // so the flag is read on resume; afterwards the flag is expected to be consumed (false)
        // and hiddenFound to stay 0, since no hit revealed the block.
        c.getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE).edit().putBoolean("hidden_block", true).commit();
        game.controller.pause().stop();
        game.controller.restart().resume();
        game.idle(0.5f);
        assertTrue(hidden.isVisible() && hidden.body.isActive());
        assertFalse(c.getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE).getBoolean("hidden_block", true));
        assertEquals(0, getField(scene, "hiddenFound"));
    }

    @Test
    public void aSmallPlayerBumpsADestroyableBlockAndABigOneBreaksIt() {
        level(2);
        DestroyableBlock block = at(scene, DestroyableBlock.class, 14);
        BlockBase left = at(scene, BlockBonus.class, 13), right = at(scene, BlockBonus.class, 15);
        // The destroyable block and its two neighbours share one lineBody; once it breaks, each
        // neighbour must have its own, separate one.
        assertTrue(left.lineBody == block.lineBody && right.lineBody == block.lineBody);
        game.jumpUnder(scene, 14);
        assertTrue(block.isVisible() && block.body.isActive());
        assertEquals(0, getField(scene, "blocksDestroyed"));

        // A big player (state 1) breaks what a small one only bumps; idle(1) lets the change
        // finish before the jump.
        scene.player.increasePlayerState(1);
        game.idle(1);
        game.jumpUnder(scene, 14);
        assertFalse(block.isVisible() || block.body.isActive());
        assertEquals(1, getField(scene, "blocksDestroyed"));
        assertNull(block.lineBody);
        assertTrue(left.lineBody != null && right.lineBody != null && left.lineBody != right.lineBody);
        // The cell is open: a held jump under it now rises through the row.
        put(scene, 14 * 32 + 16, 140);
        game.idle(0.3f);
        game.touch(android.view.MotionEvent.ACTION_DOWN, 1100, 110);
        // Samples the highest y over 40 frames of 1/60 s; a top above 240 shows the jump passed
        // through the opened cell.
        float top = 0;
        for (int i = 0; i < 40; i++) {
            game.idle(1 / 60f);
            top = Math.max(top, scene.player.getY());
        }
        assertTrue("top " + top, top > 240);
    }

    @Test
    public void standDestroyableBlocksCrumbleUnderTheStandingPlayerOnlyWhereItStands() {
        level(2);
        StandDestroyableBlock a = at(scene, StandDestroyableBlock.class, 20), b = at(scene, StandDestroyableBlock.class, 21),
                c = at(scene, StandDestroyableBlock.class, 22);
        // Stands the player on column 21 at pixel x 688: frame 1 after 0.4 s, frame 2 after 0.75
        // s, gone after 1.1 s, while columns 20 and 22 stay intact.
        put(scene, 21 * 32 + 16, 174);
        game.idle(0.4f);
        assertEquals(1, b.getCurrentTileIndex());
        game.idle(0.35f);
        assertEquals(2, b.getCurrentTileIndex());
        assertTrue(b.isVisible());
        game.idle(0.35f);
        assertFalse(b.isVisible() || b.body.isActive());
        assertNull(b.lineBody);
        assertTrue(a.isVisible() && c.isVisible() && a.lineBody != null && c.lineBody != null);
        game.idle(0.3f);
        assertTrue(scene.player.getY() < 90);
    }

    @Test
    public void theFlowerShootsPooledBulletsThatKillEnemiesAndAHitTakesItAway() {
        level(12);
        scene.player.setProtectedInfinite(true); // the map's two walkers come at the player
        game.tap(960, 220);
        // Before the flower is taken, a tap fires nothing.
        assertEquals(0, flying());
        Snail onTop = all(scene, Snail.class).get(0); // lifted onto the flower's block, walking over it as the head hits it
        // Moves the snail 25 px left of column 7's centre, at x = 215 / 32 m and y = 244 / 32 m,
        // moving right and up, so the head hit under column 7 catches it on the block.
        onTop.body.setTransform((7 * 32 + 16 - 25) / 32f, 244 / 32f, 0);
        onTop.body.setLinearVelocity(3, 1);
        game.jumpUnder(scene, 7);
        assertTrue(onTop.isDead());
        game.take(scene, Flower_shot.class, 7);
        Crab crab = all(scene, Crab.class).get(0);
        // Standing 160 px left of the crab, four taps leave only three visible bullets.
        put(scene, crab.getX() - 160, 140);
        game.idle(0.3f);
        for (int i = 0; i < 4; i++) game.tap(960, 220);
        assertEquals(3, flying());
        game.idle(2);
        assertTrue(crab.isDead());
        assertEquals(1, scene.enemiesKilled);
        assertEquals(0, flying());

        // With protection off, a hit drops playerState from 2 to 0 instead of costing a life, and
        // the player can no longer fire.
        scene.player.setProtectedInfinite(false);
        int lives = scene.player.getLifes();
        scene.hurtPlayer();
        game.idle(1);
        assertEquals(0, scene.player.playerState);
        assertEquals(lives, scene.player.getLifes());
        game.tap(960, 220);
        assertEquals(0, flying());
    }

    /** Flame bullets in the air. */
    int flying() {
        // Counts only visible FlameBullets, so bullets hidden after a hit or a flight are not
        // counted as flying.
        return (int) all(scene, FlameBullet.class).stream().filter(IEntity::isVisible).count();
    }
}
