/*
 * Plays real levels through GameDriver and checks how enemies and hazards behave. Each test loads
 * a level, places the player's body with put, advances the clock with idle, then reads enemy and
 * player state, including the private score fields through reflection. Scores are checked either
 * raw or through points, which takes away 50 per coin so that coins picked up on the way do not
 * upset the 100-per-kill arithmetic. Several tests give the player infinite protection so that
 * contact with enemies does not end the run before the checks. Tests that let the player die wait
 * out the reload and then fetch the new scene from gameScene, because the old GameScene object is
 * replaced.
 */
package com.zalverel.adventurerunjnjn;

import static com.zalverel.adventurerunjnjn.GameDriver.all;
import static com.zalverel.adventurerunjnjn.GameDriver.gameScene;
import static com.zalverel.adventurerunjnjn.GameDriver.getField;
import static com.zalverel.adventurerunjnjn.GameDriver.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.object.enemies.Cactus;
import com.zalverel.adventurerunjnjn.object.enemies.Chain;
import com.zalverel.adventurerunjnjn.object.enemies.Crab;
import com.zalverel.adventurerunjnjn.object.enemies.EnemyBase;
import com.zalverel.adventurerunjnjn.object.enemies.FallingBlockEnemy;
import com.zalverel.adventurerunjnjn.object.enemies.Fireball;
import com.zalverel.adventurerunjnjn.object.enemies.Golem_Small;
import com.zalverel.adventurerunjnjn.object.enemies.Saw;
import com.zalverel.adventurerunjnjn.object.enemies.SeaBomb;
import com.zalverel.adventurerunjnjn.object.enemies.SeaFish;
import com.zalverel.adventurerunjnjn.object.enemies.Snail;
import com.zalverel.adventurerunjnjn.object.enemies.Spider;
import com.zalverel.adventurerunjnjn.object.FlameBullet;
import com.zalverel.adventurerunjnjn.object.bonus.BulletBonus;
import com.zalverel.adventurerunjnjn.object.bonus.Flower_shot;
import com.zalverel.adventurerunjnjn.scene.GameScene;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;
import java.util.Map;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The enemies and hazards of the maps, stomping, hurting, shells, the star, bullets and the falling block. */
@RunWith(RobolectricTestRunner.class)
public class EnemiesTest {

    /** The score less what the coins gave. */
    static int points(GameScene s) {
        // Worked example: a score of 350 with coinsCollected 3 gives 350 - 150 = 200. The score
        // field is read by reflection and unboxed, so a missing field surfaces as the
        // RuntimeException thrown by getField.
        return (Integer) getField(s, "score") - 50 * s.coinsCollected;
    }

    /**
     * Position and rotation joined into one string that serves as a fingerprint: any change in x,
     * y or angle makes two readings differ.
     */
    static String at(IEntity e) {
        return e.getX() + "," + e.getY() + "," + e.getRotation();
    }

    @Test
    public void everyKindAppearsAndMovesOnItsLevel() {
        GameDriver game = new GameDriver();
        // Waits out start-up as atLevelSelect does but without the tap, since level loads directly
        // through SceneManager.
        game.idle(2.1f);
        Set<String> seen = new TreeSet<>();
        for (int level : new int[] {12, 11, 4, 17, 6, 7, 18}) {
            GameScene s = game.level(level);
            // Keeps the player alive while it is dropped among enemies for the whole sweep; the
            // check after the sweep depends on this.
            s.player.setProtectedInfinite(true);
            Map<IEntity, String> first = new HashMap<>();
            for (float x : new float[] {360, 600, 1000, 1100, 1440}) {
                put(s, x, 140);
                for (int t = 0; t < 8; t++) {
                    game.idle(0.25f);
                    // The whole tree is walked on every sample, so entities that appear later,
                    // such as fireballs, are recorded when first seen.
                    for (IEntity e : all(s, IEntity.class)) {
                        if (e instanceof EnemyBase || e instanceof Chain || e instanceof Fireball) {
                            first.putIfAbsent(e, at(e));
                            if (!first.get(e).equals(at(e))) {
                                // name climbs out of anonymous subclasses, so such an enemy counts
                                // under its named superclass.
                                seen.add(GameDriver.name(e.getClass()));
                            }
                        }
                    }
                }
            }
            assertTrue(s.player.isVisible() && !s.player.dead);
            if (level == 6) {
                assertTrue(all(s, Spider.class).get(0).getLine().isVisible());
            }
        }
        // The sea fish lives in level 27's water area: in by its pipe.
        game.worldsWon(1);
        GameScene s = game.level(27);
        IEntity fish = all(s, SeaFish.class).get(0);
        float fishX = fish.getX();
        put(s, 288, 210);
        game.idle(0.3f);
        // A down with no up: the touch stays held through the following 3.5 s wait.
        game.touch(MotionEvent.ACTION_DOWN, 960, 80);
        game.idle(3.5f);
        assertTrue(fish.getX() != fishX);
        // The strings must match simple class names exactly, as name produces them; seen is a
        // TreeSet, so the failure message lists what did move in sorted order.
        for (String kind : new String[] {"Crab", "Snail", "Beetle", "Bird", "Cactus", "Bee", "Egg", "Saw", "FallingBlockEnemy",
                "Chain", "Frog", "Spider", "Turtle", "Fireball", "BirdVertical", "FlyingFish", "BossBone", "Octopus",
                "SeaBomb"}) { // the golem stands: its bones fly
            assertTrue(kind + " in " + seen, seen.contains(kind));
        }
    }

    @Test
    public void aStompBouncesKillsCountsAndScores() {
        GameDriver game = GameDriver.atLevelSelect();
        GameScene s = game.level(12);
        // The expected total, 450, is written as 5 × 50 + 2 × 100, in the same 50-per-coin and
        // 100-per-kill units the score checks use.
        assertEquals(5 * 50 + 2 * 100, getField(s, "maxScore"));
        EnemyBase crab = all(s, Crab.class).get(0);
        put(s, crab.getX(), crab.getY() + 90);
        game.idle(0.25f);
        assertTrue(crab.isDead());
        // Box2D velocity in metres per second, at the 32 px per metre scale that put uses.
        assertTrue(s.player.getBody().getLinearVelocity().y > 5);
        assertEquals(1, s.enemiesKilled);
        // Coins taken during the fall are allowed for, at 50 each.
        assertEquals(100 + 50 * s.coinsCollected, getField(s, "score"));
        assertFalse(s.player.dead || s.player.isProtected());
    }

    @Test
    public void spikesHurtFromAnySideABigPlayerShrinksAndBlinksThenASmallOneLosesALife() {
        GameDriver game = GameDriver.atLevelSelect();
        GameScene s = game.level(4);
        s.player.increasePlayerState(1);
        // One second for the growth to take effect before the hit.
        game.idle(1);
        EnemyBase saw = all(s, Saw.class).get(0);
        put(s, saw.getX(), saw.getY() + 100);
        game.idle(0.3f);
        // Cleared before the death so that the reload which follows starts without the flag set.
        ResourcesManager.getInstance().checkpointReached = false;
        assertEquals(0, s.player.playerState);
        assertTrue(s.player.isProtected());
        assertFalse(s.player.dead || saw.isDead());
        game.idle(2.5f);
        assertTrue(s.player.dead);
        game.idle(4.5f);
        // A death replaces the scene: the reload after 4.5 s yields a new GameScene, with lives
        // down from 2 to 1.
        assertNotSame(s, gameScene());
        assertEquals(1, gameScene().player.getLifes());
    }

    @Test
    public void aStompedSnailShellIsKickedSlidesKillsIsStoppedByAStompAndHurts() {
        GameDriver game = GameDriver.atLevelSelect();
        GameScene s = game.level(12);
        EnemyBase snail = all(s, Snail.class).get(0), crab = all(s, Crab.class).get(0);
        put(s, snail.getX(), snail.getY() + 90);
        game.idle(0.2f);
        assertTrue(snail.isSuspended() && !snail.isDead() && !snail.isSliding);
        // The shell shows the last frame of the snail's tiled sprite.
        assertEquals(snail.getTileCount() - 1, snail.getCurrentTileIndex());
        game.idle(0.2f);
        // Touching the resting shell 45 px to its left kicks it toward the right.
        put(s, snail.getX() - 45, snail.getY() + 20);
        game.idle(0.1f);
        assertTrue(snail.isSliding && snail.body.getLinearVelocity().x > 0);
        // The fixture's category is switched to the sliding-enemy bit, which is how the shell
        // comes to collide with and kill other enemies.
        assertEquals(GameScene.CATEGORYBIT_ENEMY_SLIDING, snail.body.getFixtureList().get(0).getFilterData().categoryBits);
        game.idle(0.5f);
        assertTrue(crab.isDead());
        assertEquals(1, s.enemiesKilled);
        // The raw score, not points, so this path must collect no coin: exactly one 100-point
        // kill.
        assertEquals(100, getField(s, "score"));

        put(s, snail.getX() + 10, snail.getY() + 60);
        // A downward speed of 5 makes this a landing from above, which stops the shell instead of
        // kicking it.
        s.player.getBody().setLinearVelocity(0, -5);
        game.idle(0.05f);
        assertFalse(snail.isSliding);
        assertEquals(0, snail.body.getLinearVelocity().x, 0.01f);
        game.idle(0.5f);
        put(s, snail.getX() + 45, snail.getY() + 20);
        game.idle(0.1f);
        assertTrue(snail.isSliding && snail.body.getLinearVelocity().x < 0);
        // The unprotected small player stands 150 px to the left at ground height, in the shell's
        // path.
        put(s, snail.getX() - 150, 140);
        game.idle(0.4f);
        assertTrue(s.player.dead);
    }

    @Test
    public void theStarKillsOnTouchAndBulletsHitAsEachClassRules() {
        GameDriver game = GameDriver.atLevelSelect();
        GameScene s = game.level(12);
        s.player.setProtectedByStar(20);
        EnemyBase crab = all(s, Crab.class).get(0);
        put(s, crab.getX() - 40, 140);
        game.idle(0.1f);
        assertTrue(crab.isDead() && crab.body.getFixtureList().get(0).isSensor());
        assertTrue(crab.body.getLinearVelocity().x > 0 && crab.body.getLinearVelocity().y > 0);
        assertEquals(1, s.enemiesKilled);
        assertEquals(100, getField(s, "score"));
        assertFalse(s.player.dead);

        // Level 6's flower: the first shot cuts the spider's thread, the second, in the sliding enemies' group, kills it.
        s = game.level(6);
        // Column 7's block gives a flower shot; level unloads level 12 first, so the kill count
        // and score below start again from this new scene.
        game.jumpUnder(s, 7);
        game.take(s, Flower_shot.class, 7);
        Spider spider = all(s, Spider.class).get(0);
        game.shot(s, spider.getX() - 90, spider.getY() + 20);
        game.idle(0.2f);
        assertFalse(spider.isDead() || spider.getLine().isVisible());
        assertEquals(BodyType.DynamicBody, spider.body.getType());
        // Time for the freed spider to fall before the shot at ground height 140.
        game.idle(1.5f);
        game.shot(s, spider.getX() - 90, 140);
        game.idle(0.3f);
        assertTrue(spider.isDead());
        assertEquals(1, s.enemiesKilled);
        assertEquals(100 + 50 * s.coinsCollected, getField(s, "score"));
    }

    @Test
    public void aBulletKillOfTheCactusOrTheSeaBombScoresAsTheMaximumCountsIt() {
        GameDriver game = GameDriver.atLevelSelect();
        GameScene s = game.level(11);
        s.player.setProtectedInfinite(true);
        game.jumpUnder(s, 7);
        game.take(s, BulletBonus.class, 7);
        assertTrue(game.screen().contains("text \"x 10\"")); // the bullet bonus's count, spent one a shot
        EnemyBase cactus = all(s, Cactus.class).get(0);
        float down = cactus.getY();
        put(s, cactus.getX() - 120, 140);
        // Waits at most 60 × 0.1 = 6 s for the cactus to rise 100 px above where it was first
        // read; the shot below is fired only after that.
        for (int i = 0; i < 60 && cactus.getY() < down + 100; i++) {
            game.idle(0.1f);
        }
        // Read just before the shot, so that only the kill shows in the difference.
        int score = points(s);
        game.shot(s, cactus.getX() - 120, 170);
        game.idle(0.3f);
        assertTrue(cactus.isDead());
        assertEquals(score + 100, points(s));
        assertTrue(game.screen().contains("text \"x 9\""));

        s = game.level(18);
        game.jumpUnder(s, 7);
        game.take(s, BulletBonus.class, 7);
        EnemyBase bomb = all(s, SeaBomb.class).get(0);
        score = points(s);
        game.shot(s, bomb.getX() - 100, bomb.getY() + 20);
        game.idle(0.3f);
        assertTrue(bomb.isDead());
        assertEquals(score + 100, points(s));
    }

    @Test
    public void aWalkerTurnsWhereItIsBlocked() {
        GameDriver game = GameDriver.atLevelSelect();
        GameScene s = game.level(12);
        EnemyBase snail = all(s, Snail.class).get(0), crab = all(s, Crab.class).get(0);
        put(s, snail.getX(), snail.getY() + 90);
        game.idle(0.2f);
        s.player.setProtectedInfinite(true);
        put(s, 600, 140);
        float maxVx = 0;
        for (int i = 0; i < 30; i++) {
            game.idle(0.1f);
            maxVx = Math.max(maxVx, crab.body.getLinearVelocity().x);
        }
        assertTrue(maxVx > 3 && !crab.isDead() && !snail.isSliding);
    }

    @Test
    public void theFallingBlockCrushesAPlayerUnderItThenStandsAsGround() {
        GameDriver game = GameDriver.atLevelSelect();
        GameScene s = game.level(17);
        EnemyBase block = all(s, FallingBlockEnemy.class).get(0);
        put(s, block.getX() - 70, 140); // past its sprite's half width, under its body's edge
        game.idle(1.5f);
        assertTrue(s.player.dead);
        // Waits out the reload after the death; the block is then fetched again from the new
        // scene.
        game.idle(3);
        s = gameScene();
        block = all(s, FallingBlockEnemy.class).get(0);
        put(s, block.getX() + 120, 140);
        game.idle(1.5f);
        assertEquals(BodyType.StaticBody, block.body.getType());
        assertEquals("ground", block.body.getUserData());
        put(s, block.getX(), block.getY() + 110);
        game.idle(1);
        // The block's centre plus half its height is its top edge; the player's centre must come
        // to rest 42 px above that, within 3 px, touching one piece of ground.
        assertEquals(block.getY() + block.getHeight() / 2 + 42, s.player.getY(), 3);
        assertEquals(1, s.player.footContacts);
        assertFalse(s.player.dead);
    }

    @Test
    public void theGolemIsGroundOnTopAndItsBonesHurt() {
        GameDriver game = GameDriver.atLevelSelect();
        GameScene s = game.level(7);
        EnemyBase golem = all(s, Golem_Small.class).get(0);
        put(s, golem.getX(), golem.getY() + 90);
        game.idle(3);
        assertFalse(s.player.dead || s.player.isProtected());
        assertEquals(3, golem.life);
        put(s, golem.getX() - 200, 140);
        game.idle(4);
        assertTrue(s.player.dead);

        // Level 7's bullet bonus: bullets fall, yet reach it and take its three lives.
        game.idle(4);
        s = gameScene();
        s.player.setProtectedInfinite(true);
        game.jumpUnder(s, 7);
        game.take(s, BulletBonus.class, 7);
        golem = all(s, Golem_Small.class).get(0);
        // Up to 8 shots, 0.5 s apart, stopping early once the golem is dead.
        for (int i = 0; i < 8 && !golem.isDead(); i++) {
            game.shot(s, golem.getX() - 150, 140);
            game.idle(0.5f);
        }
        assertEquals(0, golem.life);
        // One shot more after the kill, to see where a bullet ends when nothing stops it.
        game.shot(s, golem.getX() - 150, 140);
        game.idle(0.7f);
        for (FlameBullet b : GameDriver.all(s, FlameBullet.class)) {
            assertFalse(b.isVisible()); // it ended on the ground a few tiles ahead
        }
    }
}
