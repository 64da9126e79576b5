package com.zalverel.adventurerunjnjn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.object.BlockBase;
import com.zalverel.adventurerunjnjn.object.BlockBonus;
import com.zalverel.adventurerunjnjn.object.DestroyableBlock;
import com.zalverel.adventurerunjnjn.object.FlameBullet;
import com.zalverel.adventurerunjnjn.object.StandDestroyableBlock;
import com.zalverel.adventurerunjnjn.object.bonus.BulletBonus;
import com.zalverel.adventurerunjnjn.object.bonus.Flower_shot;
import com.zalverel.adventurerunjnjn.object.bonus.JumpShoes;
import com.zalverel.adventurerunjnjn.object.bonus.Mushroom;
import com.zalverel.adventurerunjnjn.object.bonus.Star;
import com.zalverel.adventurerunjnjn.object.enemies.Crab;
import com.zalverel.adventurerunjnjn.scene.GameScene;

import java.lang.reflect.Field;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.IEntity;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 5: bonus, hidden, destroyable and stand-destroyable blocks, power-ups and shooting (levels 2, 13, 22). */
@RunWith(RobolectricTestRunner.class)
public class BlocksTest {

    final GameDriver game = new GameDriver();
    GameScene scene;

    void level(int n) {
        game.idle(2.1f);
        scene = game.level(n);
        assertEquals("GameScene", game.scenes());
    }

    void put(float x, float y) {
        GameDriver.put(scene, x, y);
    }

    void jumpUnder(int col) {
        game.jumpUnder(scene, col);
    }

    <T extends IEntity> T at(Class<T> c, int col) {
        return GameDriver.at(scene, c, col);
    }

    void take(Class<? extends IEntity> c, int col) {
        game.take(scene, c, col);
    }

    int field(String name) {
        return (Integer) get(name);
    }

    Object get(String name) {
        try {
            Field f = GameScene.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(scene);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void bonusBlocksGiveWhatTheMapSaysOnce() {
        level(2);
        BlockBonus coinBlock = at(BlockBonus.class, 17);
        int coins = scene.coinsCollected, score = field("score");
        jumpUnder(17);
        assertEquals(5, coinBlock.getCurrentTileIndex());
        assertEquals(coins + 1, scene.coinsCollected);
        assertEquals(score + 50, field("score"));
        jumpUnder(17);
        assertEquals(coins + 1, scene.coinsCollected);

        jumpUnder(15);
        take(Mushroom.class, 15);
        assertEquals(1, scene.player.playerState);

        level(13);
        jumpUnder(13);
        take(Flower_shot.class, 13);
        assertEquals(2, scene.player.playerState);
        jumpUnder(15);
        take(Star.class, 15);
        assertTrue(scene.player.isProtectedByStar());

        game.worldsWon(1);
        level(22);
        jumpUnder(13);
        take(JumpShoes.class, 13);
        scene.player.enemyBounce();
        assertEquals(40, scene.player.getBody().getLinearVelocity().y, 0.01f);
        jumpUnder(15);
        take(JumpShoes.class, 15);
        game.touch(android.view.MotionEvent.ACTION_DOWN, 230, 110);
        game.idle(0.2f);
        assertEquals(15, scene.player.getBody().getLinearVelocity().x, 0.01f);
    }

    @Test
    public void hiddenBlockShowsOnTheFirstHitAndTheStoreFlagShowsThemAll() {
        level(2);
        BlockBonus hidden = at(BlockBonus.class, 24);
        assertFalse(hidden.isVisible() || hidden.body.isActive());
        int coins = scene.coinsCollected;
        jumpUnder(24);
        assertTrue(hidden.isVisible() && hidden.body.isActive() && hidden.lineBody != null);
        assertEquals(1, field("hiddenFound"));
        assertEquals(coins + 1, scene.coinsCollected);

        level(13);
        hidden = at(BlockBonus.class, 24);
        assertFalse(hidden.isVisible());
        Context c = game.activity;
        c.getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE).edit().putBoolean("hidden_block", true).commit();
        game.controller.pause().stop();
        game.controller.restart().resume();
        game.idle(0.5f);
        assertTrue(hidden.isVisible() && hidden.body.isActive());
        assertFalse(c.getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE).getBoolean("hidden_block", true));
        assertEquals(0, field("hiddenFound"));
    }

    @Test
    public void aSmallPlayerBumpsADestroyableBlockAndABigOneBreaksIt() {
        level(2);
        DestroyableBlock block = at(DestroyableBlock.class, 14);
        BlockBase left = at(BlockBonus.class, 13), right = at(BlockBonus.class, 15);
        assertTrue(left.lineBody == block.lineBody && right.lineBody == block.lineBody);
        Crab onTop = crab(14 * 32 + 16 + 45, 244); // walking left, over the block when the head hits it
        jumpUnder(14);
        assertTrue(block.isVisible() && block.body.isActive());
        assertEquals(0, field("blocksDestroyed"));
        assertTrue(onTop.isDead());

        scene.player.increasePlayerState(1);
        game.idle(1);
        jumpUnder(14);
        assertFalse(block.isVisible() || block.body.isActive());
        assertEquals(1, field("blocksDestroyed"));
        assertNull(block.lineBody);
        assertTrue(left.lineBody != null && right.lineBody != null && left.lineBody != right.lineBody);
        // The cell is open: a held jump under it now rises through the row.
        put(14 * 32 + 16, 140);
        game.idle(0.3f);
        game.touch(android.view.MotionEvent.ACTION_DOWN, 1100, 110);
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
        StandDestroyableBlock a = at(StandDestroyableBlock.class, 20), b = at(StandDestroyableBlock.class, 21),
                c = at(StandDestroyableBlock.class, 22);
        put(21 * 32 + 16, 174);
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
        level(13);
        game.tap(960, 220);
        assertEquals(0, flying());
        jumpUnder(13);
        take(Flower_shot.class, 13);
        put(400, 140);
        game.idle(0.3f);
        Crab crab = crab(560, 112);
        for (int i = 0; i < 4; i++) game.tap(960, 220);
        assertEquals(3, flying());
        game.idle(2);
        assertTrue(crab.isDead());
        assertEquals(1, scene.enemiesKilled);
        assertEquals(0, flying());

        int lives = scene.player.getLifes();
        scene.hurtPlayer();
        game.idle(1);
        assertEquals(0, scene.player.playerState);
        assertEquals(lives, scene.player.getLifes());
        game.tap(960, 220);
        assertEquals(0, flying());
        // Without the flower, the bullet bonus's 10 bullets on the HUD are spent one a shot.
        jumpUnder(14);
        take(BulletBonus.class, 14);
        assertTrue(game.screen().contains("text \"x 10\""));
        game.tap(960, 220);
        assertEquals(1, flying());
        assertTrue(game.screen().contains("text \"x 9\""));
    }

    /** A walking enemy of the real Crab class (the enemies' issue places them in the maps). */
    Crab crab(float x, float y) {
        Crab crab = new Crab(x, y, ResourcesManager.getInstance().crab_region, ResourcesManager.getInstance().vbom, 1,
                (PhysicsWorld) get("physicsWorld"), BodyDef.BodyType.DynamicBody, PhysicsFactory.createFixtureDef(1, 0, 0, false,
                GameScene.CATEGORYBIT_ENEMY, GameScene.MASKBITS_ENEMY, (short) 0), (BoundCamera) game.activity.getEngine().getCamera()) {
            @Override
            public void Collided() {
            }
        };
        scene.attachChild(crab);
        return crab;
    }

    /** Flame bullets in the air. */
    int flying() {
        int n = 0;
        for (int i = 0; i < scene.getChildCount(); i++) {
            if (scene.getChildByIndex(i) instanceof FlameBullet && scene.getChildByIndex(i).isVisible()) n++;
        }
        return n;
    }
}
