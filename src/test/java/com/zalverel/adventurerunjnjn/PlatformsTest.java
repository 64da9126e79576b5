/*
 * Tests level objects in running levels: moving, falling, zig-zag, seesaw and wheel platforms, the
 * trampoline, pipes into bonus areas, the balloon and swimming. Each test opens a level through
 * GameDriver, places the player with put, advances time with idle and samples positions each step,
 * so assertions allow a tolerance for the frame the physics runs behind. The pipe and balloon
 * tests use the level's maxXBounds as the line between the main level and the bonus area placed to
 * its right, which bonusShown and the music track confirm.
 */
package com.zalverel.adventurerunjnjn;

import static com.zalverel.adventurerunjnjn.GameDriver.all;
import static com.zalverel.adventurerunjnjn.GameDriver.atLevelSelect;
import static com.zalverel.adventurerunjnjn.GameDriver.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.object.MovingPlatform;
import com.zalverel.adventurerunjnjn.object.MultipleVerticalPlatform;
import com.zalverel.adventurerunjnjn.object.PlatformMotor;
import com.zalverel.adventurerunjnjn.object.PlatformMotorBig;
import com.zalverel.adventurerunjnjn.object.Platform_ZigZag;
import com.zalverel.adventurerunjnjn.object.Trampoline;
import com.zalverel.adventurerunjnjn.scene.GameScene;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Platforms, trampolines, pipes to bonus areas, the balloon to the clouds, swimming. */
@RunWith(RobolectricTestRunner.class)
public class PlatformsTest {

    /**
     * Press and release at 960,80 is the down control, which enters a pipe when the player stands
     * on one.
     */
    static void pressDown(GameDriver game) {
        game.touch(MotionEvent.ACTION_DOWN, 960, 80);
        game.touch(MotionEvent.ACTION_UP, 960, 80);
    }

    static boolean bonusShown(GameScene scene) {
        // A level with no bonus area has no bonusBackEntity, so the null check comes first.
        return scene.bonusBackEntity != null && scene.bonusBackEntity.isVisible();
    }

    @Test
    public void platformsMoveAndCarryTheStandingPlayer() {
        GameDriver game = atLevelSelect();
        GameScene scene = game.level(3);
        List<MovingPlatform> p = all(scene, MovingPlatform.class);
        // The assignment follows the platforms' order in the scene.
        MovingPlatform horizontal = p.get(0), fixed = p.get(1), vertical = p.get(2);
        put(scene, horizontal.getX(), 200);
        game.idle(0.3f);
        // The offset is taken after the player has landed, so any later drift comes from the
        // carry, not from the fall.
        float offset = scene.player.getX() - horizontal.getX(), travel = 0, fixedX = fixed.getX(), fixedY = fixed.getY();
        for (int i = 0; i < 8; i++) {
            float x = horizontal.getX();
            game.idle(0.2f);
            travel += Math.abs(horizontal.getX() - x);
            // the carry runs a frame behind the platform: each turn shifts the player by two frames of its move (at most 8.5 px at 8 m/s)
            assertEquals(offset, scene.player.getX() - horizontal.getX(), 10);
        }
        // Eight 0.2 s steps give 1.6 s, so more than 150 px of travel proves the platform moves
        // and is not stuck at a turn.
        assertTrue(travel > 150);
        put(scene, vertical.getX(), vertical.getY() + 70);
        game.idle(0.3f);
        float low = vertical.getY(), high = low;
        for (int i = 0; i < 12; i++) {
            game.idle(0.2f);
            low = Math.min(low, vertical.getY());
            high = Math.max(high, vertical.getY());
            // Standing on it keeps the player about 59 px above the platform through its whole
            // vertical cycle.
            assertEquals(vertical.getY() + 59, scene.player.getY(), 15);
        }
        assertTrue(high - low > 120);
        assertEquals(fixedX, fixed.getX(), 0.01f);
        assertEquals(fixedY, fixed.getY(), 0.01f);

        scene = game.level(8);
        MovingPlatform falling = all(scene, MovingPlatform.class).get(0);
        Platform_ZigZag zigzag = all(scene, Platform_ZigZag.class).get(0);
        float zx = zigzag.getX(), zy = zigzag.getY(), fy = falling.getY();
        game.idle(1);
        // The falling platform stays put until someone stands on it.
        assertEquals(fy, falling.getY(), 0.01f);
        put(scene, falling.getX(), 200);
        game.idle(0.5f);
        // The player's weight turns the body dynamic, and it drops more than 20 px in 0.5 s.
        assertEquals(BodyType.DynamicBody, falling.body.getType());
        assertTrue(falling.getY() < fy - 20);
        assertTrue(zigzag.getX() != zx && zigzag.getY() != zy);
        put(scene, zigzag.getX(), zigzag.getY() + 60);
        for (int i = 0; i < 16; i++) {
            game.idle(0.25f);
            assertEquals(zigzag.getX(), scene.player.getX(), 16); // carried sideways as it rises and turns
        }

        game.worldsWon(1);
        scene = game.level(23);
        PlatformMotor seesaw = all(scene, PlatformMotor.class).get(0);
        // The player lands 75 px right of the seesaw's centre so that the weight tilts it.
        put(scene, seesaw.getX() + 75, 200); // near the end of its 1.4 x wide sprite
        game.idle(3);
        assertTrue(Math.abs(seesaw.getRotation()) > 20);
        assertEquals(seesaw.getX() + 76, scene.player.getX(), 8); // stands on it as it tilts
        assertTrue(scene.player.getY() > 100);
        PlatformMotorBig wheel = all(scene, PlatformMotorBig.class).get(0);
        List<IEntity> spokes = new ArrayList<>();
        spokes.add(wheel);
        for (TiledSprite t : all(scene, TiledSprite.class)) {
            // Only sprites whose class is exactly TiledSprite count, which leaves out the game's
            // subclasses, so the wheel and its three plain tiled sprites make 4.
            if (GameDriver.name(t.getClass()).equals("TiledSprite")) spokes.add(t);
        }
        assertEquals(4, spokes.size());
        float[] before = new float[8];
        for (int i = 0; i < 4; i++) {
            before[2 * i] = spokes.get(i).getX();
            before[2 * i + 1] = spokes.get(i).getY();
        }
        game.idle(1);
        for (int i = 0; i < 4; i++) {
            IEntity s = spokes.get(i);
            assertTrue(Math.abs(s.getX() - before[2 * i]) + Math.abs(s.getY() - before[2 * i + 1]) > 50);
            // Each part moves more than 50 px in 1 s yet stays 160 to 240 px from 1168,304, so
            // they circle that point.
            assertEquals(200, Math.hypot(s.getX() - 1168, s.getY() - 304), 40);
        }
        put(scene, wheel.getX(), wheel.getY() + 60);
        for (int i = 0; i < 16; i++) {
            game.idle(0.25f);
            assertEquals(wheel.getX(), scene.player.getX(), 16); // its own platform carries the player too
        }

        scene = game.level(15);
        assertTrue(scene.underground_level);
        // Underground levels draw platforms with frame 3.
        assertEquals(3, all(scene, MovingPlatform.class).get(0).getCurrentTileIndex());
        List<MultipleVerticalPlatform> column = all(scene, MultipleVerticalPlatform.class);
        assertEquals(5, column.size());
        float[] ys = new float[5];
        for (int i = 0; i < 5; i++) ys[i] = column.get(i).getY();
        game.idle(1.5f);
        int down = 0, recycled = 0;
        for (int i = 0; i < 5; i++) {
            assertEquals(3, column.get(i).getCurrentTileIndex());
            if (column.get(i).getY() < ys[i]) down++; else recycled++;
        }
        // After 1.5 s at least three column parts are lower and at least one is not, because a
        // part that reached the bottom went back up.
        assertTrue(down >= 3 && recycled >= 1);
    }

    @Test
    public void trampolineThrowsTheLandingPlayerHigh() {
        GameDriver game = atLevelSelect();
        GameScene scene = game.level(3);
        Trampoline trampoline = all(scene, Trampoline.class).get(0);
        // The rest height is the body's position in Box2D metres, not in pixels.
        float rest = trampoline.body.getPosition().y;
        put(scene, trampoline.getX(), 300);
        float top = 0, sunk = rest, y = trampoline.getY(), low = y;
        for (int i = 0; i < 90; i++) {
            game.idle(1 / 60f);
            top = Math.max(top, scene.player.getY());
            sunk = Math.min(sunk, trampoline.body.getPosition().y);
            low = Math.min(low, trampoline.getY());
        }
        // Over 90 steps of 1/60 s the player lands, rides the trampoline down and is thrown above
        // 500 px.
        assertTrue(top > 500);
        // The body sinks 0.625 m and the sprite 20 px, and the two agree at 32 px per metre: 0.625
        // × 32 = 20.
        assertEquals(rest - 0.625f, sunk, 0.01f);
        assertEquals(y - 20, low, 0.5f); // the sprite sinks with its body
    }

    @Test
    public void pipeLeadsIntoTheUndergroundAreaAndItsExitPipeBack() {
        GameDriver game = atLevelSelect();
        GameScene scene = game.level(5);
        float edge = ResourcesManager.getInstance().maxXBounds;
        // Pressing down at the level start enters nothing, so the player stays left of the bonus
        // area.
        pressDown(game);
        game.idle(2.5f);
        assertTrue(scene.player.getX() < edge);
        put(scene, 288, 210);
        game.idle(0.3f);
        pressDown(game);
        game.idle(2.5f);
        assertTrue(scene.player.getX() > edge + 64);
        assertTrue(bonusShown(scene));
        assertEquals("[underground_music]", game.playingMusic().toString());
        // The camera's left edge is held past edge + 64, so the main level stays out of view from
        // the bonus area.
        assertTrue(game.activity.getEngine().getCamera().getXMin() >= edge + 64);

        // 3232 is the exit pipe, which puts the player back at 1376,203 with the level's own music
        // and without finishing the level.
        put(scene, 3232, 210);
        game.idle(0.3f);
        pressDown(game);
        game.idle(4);
        assertEquals(1376, scene.player.getX(), 1);
        assertEquals(203, scene.player.getY(), 3);
        assertFalse(bonusShown(scene));
        assertEquals("[world1_music]", game.playingMusic().toString());
        assertFalse(scene.levelFinished);
    }

    @Test
    public void balloonRidesUpToTheCloudsAndTheirEndLeadsBack() {
        GameDriver game = atLevelSelect();
        game.worldsWon(1);
        GameScene scene = game.level(34);
        Sprite baloon = all(scene, Sprite.class).stream()
                .filter(s -> s.getTextureRegion() == ResourcesManager.getInstance().baloon_region).findFirst().get();
        // Holding 230,110 walks right, as the water test's positive x speed shows, and here it
        // walks the player onto the balloon.
        game.touch(MotionEvent.ACTION_DOWN, 230, 110);
        game.idle(0.3f);
        game.touch(MotionEvent.ACTION_UP, 230, 110);
        game.idle(2);
        assertTrue(scene.player.getY() > 300);
        // While riding, the player hangs about 11 px under the balloon.
        assertEquals(11, baloon.getY() - scene.player.getY(), 2);
        game.idle(3.5f);
        assertTrue(scene.player.getX() > ResourcesManager.getInstance().maxXBounds);
        assertTrue(bonusShown(scene));
        assertEquals("[clouds_music]", game.playingMusic().toString());
        // Walking 3.5 s to the right reaches the end of the clouds, which puts the player back at
        // 1376 in the main level.
        game.touch(MotionEvent.ACTION_DOWN, 230, 110);
        game.idle(3.5f);
        game.touch(MotionEvent.ACTION_UP, 230, 110);
        assertEquals(1376, scene.player.getX(), 1);
        assertFalse(bonusShown(scene));
        assertEquals("[world1_music]", game.playingMusic().toString());

        // the left wall moves to the clouds' bound, so a player walking left there stays in view
        scene = game.level(34);
        game.touch(MotionEvent.ACTION_DOWN, 230, 110);
        game.idle(0.3f);
        game.touch(MotionEvent.ACTION_UP, 230, 110);
        game.idle(5.5f);
        // 80,110 walks left, and the clouds' left bound keeps the player at or right of the
        // camera's left edge.
        game.touch(MotionEvent.ACTION_DOWN, 80, 110);
        game.idle(0.5f);
        assertTrue(scene.player.getX() >= game.activity.getEngine().getCamera().getXMin());
    }

    @Test
    public void waterMakesThePlayerSwimWithStrokesAndBubbles() {
        GameDriver game = atLevelSelect();
        game.worldsWon(2);
        GameScene scene = game.level(27);
        assertFalse(scene.player.isSwimming);
        put(scene, 288, 210);
        game.idle(0.3f);
        // The pipe at 288 leads into water, which switches the player to swimming.
        pressDown(game);
        game.idle(3.5f);
        assertTrue(scene.player.isSwimming);
        assertEquals("[water_music]", game.playingMusic().toString());
        int bubbles = all(scene, Sprite.class).size();
        // A tap at 1100,110 is a stroke that pushes the player up at more than 10, and two strokes
        // add one bubble sprite each.
        game.tap(1100, 110);
        assertTrue(scene.player.getBody().getLinearVelocity().y > 10);
        game.idle(0.1f);
        game.tap(1100, 110);
        assertEquals(bubbles + 2, all(scene, Sprite.class).size());
        game.idle(1.5f);
        game.touch(MotionEvent.ACTION_DOWN, 230, 110);
        game.idle(0.3f);
        float vx = scene.player.getBody().getLinearVelocity().x;
        // Walking in water gives one of two x speeds, 5 or 8.
        assertTrue(vx == 5 || vx == 8);
        game.touch(MotionEvent.ACTION_UP, 230, 110);

        // Leaving through the exit pipe puts the player back in the main level and ends swimming.
        put(scene, 3232, 210);
        game.idle(1);
        pressDown(game);
        game.idle(4);
        assertTrue(scene.player.getX() < ResourcesManager.getInstance().maxXBounds);
        assertFalse(scene.player.isSwimming);

        scene = game.level(52);
        // Level 52 starts in water, so the player swims from the start.
        assertTrue(scene.player.isSwimming);
        float top = 0;
        for (int i = 0; i < 16; i++) {
            game.tap(1100, 110);
            game.idle(0.25f);
            top = Math.max(top, scene.player.getY());
        }
        // Sixteen strokes cannot lift the player past 664, which is 40 below 704, so the water's
        // top keeps the swimmer in view.
        assertTrue(top > 600 && top < 704 - 40); // the water's top holds the swimmer in view
    }
}
