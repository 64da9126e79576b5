/*
 * Runs the real GameActivity under Robolectric and gives tests and the ./play command a handle on
 * it. The constructor resets the ResourcesManager and SceneManager singletons, builds the activity
 * and records the starting preferences. Time passes only when idle advances the main Looper's
 * clock, so every touch, load and wait goes through idle. Input arrives as MotionEvents sent to
 * the RenderSurfaceView, converted from 1200 × 704 camera coordinates. screen turns scenes, HUD,
 * music, dialogs, toasts, started activities and changed preferences into text lines, and the
 * prefs map and toasts count make it report only what changed since the last call.
 */
package com.zalverel.adventurerunjnjn;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.manager.SceneManager;
import com.zalverel.adventurerunjnjn.scene.GameScene;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user's hand and eye on the running game: starts GameActivity under Robolectric, advances
 * the clock, touches the surface in camera coordinates and describes what the screen holds.
 * Used by the ./play command and by the tests.
 */
public class GameDriver {

    /**
     * The preference files watched by snapshotPrefs; keys in other files are never reported.
     */
    static final String[] PREFS = {"sound", "levels", "play_games", "in_app_billing_prefs",
            "cookie_google_play_policy", "facebook"};

    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;
    /**
     * The last value seen for each "file/key", kept as a string, used to tell which preferences
     * changed.
     */
    private final Map<String, String> prefs = new TreeMap<>();
    /**
     * The number of toasts already reported by screen.
     */
    private int toasts;
    private Dialog lastDialog;

    /**
     * The singletons are reset before the activity is built, so its setup fills fresh state. The
     * 0.05 s idle lets start-up work posted to the looper run before SceneManager's engine field
     * is set by reflection. The first preference snapshot only records values and reports nothing.
     */
    public GameDriver() {
        resetSingleton(ResourcesManager.class);
        resetSingleton(SceneManager.class);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        idle(0.05f);
        setField(SceneManager.getInstance(), "engine", activity.getEngine());
        snapshotPrefs(null);
    }

    /** Starts the game and plays on to the level select. */
    public static GameDriver atLevelSelect() {
        GameDriver game = new GameDriver();
        game.idle(2.1f);
        game.tap(700, 200);
        game.idle(0.5f);
        return game;
    }

    /** Leaves the running level, if any, and plays level n (its world unlocked) from the end of its countdown. */
    public GameScene level(int n) {
        if (!load(n)) throw new AssertionError("level " + n + " is locked");
        // 4.2 s covers the countdown, so the returned scene is already in play.
        idle(4.2f);
        return gameScene();
    }

    /**
     * Loads level n as the level select does for an open level, after leaving the running level,
     * if any; a level of worlds 2-4 only while its world is unlocked (levels/world_unlocked+k,
     * written by winning the world before, or in_app_billing_prefs, bought). False: nothing loaded.
     */
    public boolean load(int n) {
        // Worked example: n 27 gives (27 - 1) / 20 = 1, so the key is world_unlocked1, and n 21
        // gives the same key. Levels 1 to 20 skip the check because of n > 20.
        String key = "world_unlocked" + (n - 1) / 20;
        if (n > 20 && !prefs("levels").getBoolean(key, false) && !prefs("in_app_billing_prefs").getBoolean(key, false)) {
            return false;
        }
        if (ResourcesManager.getInstance().gameScene != null) {
            // The old level is unloaded before the new one is loaded.
            ResourcesManager.getInstance().gameScene.unloadScene();
        }
        // Cleared so the new level does not inherit a checkpoint from the level played before.
        ResourcesManager.getInstance().checkpointReached = false;
        SceneManager.getInstance().loadGameScene(activity.getEngine(), n);
        return true;
    }

    /** Opens worlds 2 .. last + 1 as winning levels 20, 40 ... does (prefs levels/world_unlocked1 ..). */
    public void worldsWon(int last) {
        // last of 0 or less writes nothing; commit writes each flag before the next loop step.
        for (int k = 1; k <= last; k++) prefs("levels").edit().putBoolean("world_unlocked" + k, true).commit();
    }

    public SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The entities below root that are of class c, in the order the scene draws them. */
    public static <T> java.util.List<T> all(IEntity root, Class<T> c) {
        java.util.List<T> found = new java.util.ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (c.isInstance(root.getChildByIndex(i))) found.add(c.cast(root.getChildByIndex(i)));
            found.addAll(all(root.getChildByIndex(i), c));
        }
        return found;
    }

    /** The level being played. */
    public static GameScene gameScene() {
        return ResourcesManager.getInstance().gameScene;
    }

    /** Puts the player's body at (x, y) in pixels, at rest. */
    public static void put(GameScene s, float x, float y) {
        // Pixels become Box2D metres at 32 px per metre, so x 360 becomes 11.25; the angle is also
        // reset to 0.
        s.player.getBody().setTransform(x / 32f, y / 32f, 0);
        s.player.getBody().setLinearVelocity(0, 0);
    }

    /** Stands the player on the ground under map column col and jumps into the block of row 15. */
    public void jumpUnder(GameScene s, int col) {
        // Column 7 gives x 7 × 32 + 16 = 240, the column's centre. The tap at (1100, 110) is the
        // point GameTest presses to jump.
        put(s, col * 32 + 16, 140);
        idle(0.3f);
        tap(1100, 110);
        idle(1);
    }

    /** The child of class c nearest to map column col. */
    public static <T extends IEntity> T at(IEntity root, Class<T> c, int col) {
        // Compares x only, and on a tie the earlier child in draw order wins; it returns null when
        // there is no child of class c.
        float x = col * 32 + 16;
        T best = null;
        for (T e : all(root, c)) {
            if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)) best = e;
        }
        return best;
    }

    /** Moves the player onto the item of class c that the block of column col gave. */
    public void take(GameScene s, Class<? extends IEntity> c, int col) {
        IEntity item = at(s, c, col);
        // The item must be showing before the player is moved onto it and hidden 0.1 s later,
        // which proves it was picked up; a further second lets the pick-up settle.
        org.junit.Assert.assertTrue(item.isVisible());
        put(s, item.getX(), item.getY());
        idle(0.1f);
        org.junit.Assert.assertFalse(item.isVisible());
        idle(1);
    }

    /** Puts the player at (x, y) and presses the shot button. */
    public void shot(GameScene s, float x, float y) {
        put(s, x, y);
        // A short idle so the placement takes effect before the button press at (960, 220).
        idle(0.02f);
        tap(960, 220);
    }

    /** Singletons outlive one activity in a test JVM: give each start fresh ones. */
    private static void resetSingleton(Class<?> c) {
        // Copies every instance field of a newly constructed object into the existing instance, so
        // the same object returned by getInstance now holds fresh values. Static fields are
        // skipped, which keeps the instance reference itself. Needs a no-argument constructor and
        // a static getInstance, and any reflection failure becomes a RuntimeException.
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            Object fresh = k.newInstance();
            Object instance = c.getMethod("getInstance").invoke(null);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                f.set(instance, f.get(fresh));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static Object getField(Object o, String name) {
        try {
            // getDeclaredField sees only fields declared on the object's own class, not inherited
            // ones.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void setField(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public void idle(float seconds) {
        // Runs everything due on the main looper within the span. Seconds are truncated to whole
        // milliseconds, so 1/60 becomes 16 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    public void touch(int action, float x, float y) {
        View surface = find(activity.getWindow().getDecorView(), org.andengine.opengl.view.RenderSurfaceView.class);
        // Scales camera x by surface width / 1200 and flips y because camera y counts up from the
        // bottom: y 110 on a 704-pixel-high surface becomes 594 px from the top.
        float px = x * surface.getWidth() / 1200f, py = (704 - y) * surface.getHeight() / 704f;
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, px, py, 0);
        surface.dispatchTouchEvent(e);
        e.recycle();
        // Every touch is followed by 0.02 s, so the engine has handled it before the next step.
        idle(0.02f);
    }

    /** The first view of class c in v's tree. */
    static View find(View v, Class<? extends View> c) {
        // Depth-first in child order, returning the first match, or null if none.
        if (c.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), c);
                if (f != null) return f;
            }
        }
        return null;
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0.02f);
    }

    public Scene scene() {
        return activity.getEngine().getScene();
    }

    /** The engine's scene and its chain of child scenes, e.g. "MainMenuScene > MenuScene". */
    public String scenes() {
        StringBuilder b = new StringBuilder();
        for (Scene s = scene(); s != null; s = s.getChildScene()) {
            if (b.length() > 0) b.append(" > ");
            b.append(name(s.getClass()));
        }
        return b.toString();
    }

    static String name(Class<?> c) {
        while (c.isAnonymousClass()) c = c.getSuperclass();
        return c.getSimpleName();
    }

    /** Every line that the current screen shows, in the format ./play prints. */
    public String screen() {
        // Sections are written in a fixed order: scene chain, entities of each scene in the chain,
        // HUD, music, dialog, new toast, started activities, changed preferences.
        StringBuilder b = new StringBuilder("scene: " + scenes() + "\n");
        Camera camera = activity.getEngine().getCamera();
        for (Scene s = scene(); s != null; s = s.getChildScene()) {
            describe(s, s, camera, b);
        }
        if (camera.getHUD() != null) {
            b.append("hud:\n");
            describe(camera.getHUD(), camera.getHUD(), camera, b);
        }
        for (String m : playingMusic()) b.append("music: ").append(m).append('\n');
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            b.append("dialog: ").append(dialogText(d)).append('\n');
        }
        // Only a toast shown since the previous call is printed, and only the latest one.
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            b.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        // getNextStartedActivity takes each intent off Robolectric's queue, so every started
        // activity is reported once. The data URI is preferred, with EXTRA_TEXT used when there is
        // none.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            b.append("activity started: ").append(i.getAction()).append(' ')
                    .append(i.getData() != null ? i.getData() : i.getStringExtra(Intent.EXTRA_TEXT)).append('\n');
        }
        snapshotPrefs(b);
        return b.toString();
    }

    static String dialogText(Dialog d) {
        StringBuilder b = new StringBuilder();
        // Alert dialogs show their title and message joined by " | ", and other dialogs show their
        // class name.
        if (d instanceof AlertDialog) {
            CharSequence title = shadowOf((AlertDialog) d).getTitle();
            if (title != null) b.append(title);
            TextView m = d.findViewById(android.R.id.message);
            if (m != null) b.append(" | ").append(m.getText());
        } else {
            b.append(name(d.getClass()));
        }
        return b.toString();
    }

    public java.util.List<String> playingMusic() {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Reports the field names of ResourcesManager's Music fields that are playing, which is
        // why tests compare against strings such as "[world1_music]".
        for (Field f : ResourcesManager.class.getDeclaredFields()) {
            if (!Music.class.isAssignableFrom(f.getType())) continue;
            try {
                f.setAccessible(true);
                Music m = (Music) f.get(ResourcesManager.getInstance());
                if (m != null && m.isPlaying()) names.add(f.getName());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return names;
    }

    private void describe(IEntity root, Scene scene, Camera camera, StringBuilder b) {
        for (int i = 0; i < root.getChildCount(); i++) {
            IEntity e = root.getChildByIndex(i);
            // Invisible entities are skipped along with their whole subtree, because continue
            // comes before the recursion. Nested scenes are skipped because screen visits them
            // through the child-scene chain.
            if (!e.isVisible() || e instanceof Scene) continue;
            float[] c = e.getSceneCenterCoordinates();
            float x = c[0], y = c[1];
            // Entities of ordinary scenes are shifted by the camera's minimum to screen
            // coordinates, e.g. world x 1500 with xMin 600 gives 900. CameraScene content, such as
            // the HUD, already sits in camera space.
            if (!(scene instanceof CameraScene)) {
                x -= camera.getXMin();
                y -= camera.getYMin();
            }
            // Allows a 200 px margin around the 1200 × 704 view. Off-screen entities are not
            // printed, but their children are still visited.
            boolean onScreen = x > -200 && x < 1400 && y > -200 && y < 904;
            String at = " at " + Math.round(x) + "," + Math.round(y);
            if (e instanceof Text) {
                // Runs of whitespace become single spaces, so multi-line text fits on one line,
                // e.g. "x\n10" prints as "x 10".
                if (onScreen) b.append("  text \"").append(((Text) e).getText().toString().replaceAll("\\s+", " ").trim()).append('"').append(at).append('\n');
            } else if (e instanceof Sprite && onScreen) {
                ITextureRegion r = ((Sprite) e).getTextureRegion();
                b.append(e instanceof ButtonSprite ? "  button " : "  sprite ")
                        .append(r == null ? "?" : r.getAssetPath()).append(at);
                if (e instanceof TiledSprite) b.append(" tile ").append(((TiledSprite) e).getCurrentTileIndex());
                b.append('\n');
            }
            describe(e, scene, camera, b);
        }
    }

    private void snapshotPrefs(StringBuilder b) {
        for (String file : PREFS) {
            SharedPreferences p = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> en : p.getAll().entrySet()) {
                String key = file + "/" + en.getKey(), value = String.valueOf(en.getValue());
                // put returns the previous value, so a line is written only for a new key or a
                // changed value, and only when a builder is given. Removed keys stay in the map
                // and are never reported.
                if (!value.equals(prefs.put(key, value)) && b != null) {
                    b.append("pref: ").append(key).append(" = ").append(value).append('\n');
                }
            }
        }
    }
}
