/*
 * Both sliders share one track: minX and maxX lie 40 px inside the panel's left and right edges. A
 * knob's x along that track maps to a volume from 0 to 1, and the key each slider was built with
 * picks the engine manager and the preference entry. The panel is centred at (600, 352), and the
 * overlay draws no background, so the scene beneath stays visible. The scene-wide touch listener
 * only looks at releases outside the panel, while a slider's own touch area takes the presses and
 * drags on it.
 */
package com.zalverel.adventurerunjnjn.extras;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalverel.adventurerunjnjn.manager.ResourcesManager;

import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Sound settings over the main menu: one slider for the music and one for the effects volume.
 * Dragging a slider sets the engine's master volume and saves it in the "sound" preferences;
 * a tap outside the panel puts the menu back.
 */
public class SoundAdjustScreen extends Scene {

    private final Scene parentScene;
    private final MenuScene menuChildScene;
    private final SharedPreferences prefs;
    private final Sprite panel;
    /**
     * Track ends in scene x, shared by both sliders: position minX is volume 0 and maxX is volume
     * 1.
     */
    private final float minX, maxX;

    public SoundAdjustScreen(VertexBufferObjectManager vbom, Scene parentScene, MenuScene menuChildScene) {
        this.parentScene = parentScene;
        this.menuChildScene = menuChildScene;
        final ResourcesManager rm = ResourcesManager.getInstance();
        prefs = rm.activity.getSharedPreferences("sound", Context.MODE_PRIVATE);
        setBackgroundEnabled(false);
        // A press binds the touch to the slider it landed on, so moves and the release still reach
        // that slider after the finger slides off its sprite.
        setTouchAreaBindingOnActionDownEnabled(true);
        panel = new Sprite(600, 352, rm.sound_adjust_region, vbom);
        attachChild(panel);
        // For a 400 px wide panel, minX = 600 - 200 + 40 = 440 and maxX = 600 + 200 - 40 = 760.
        minX = 600 - panel.getWidth() / 2 + 40;
        maxX = 600 + panel.getWidth() / 2 - 40;
        // The music slider sits a sixth of the panel height above centre and the effects slider a
        // sixth below; 0.25 and 1 apply only until the key has a stored value.
        createSlider(vbom, 352 + panel.getHeight() / 6, "sound_music", 0.25f);
        createSlider(vbom, 352 - panel.getHeight() / 6, "sound_effects", 1);
        setOnSceneTouchListener(new IOnSceneTouchListener() {
            @Override
            public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
                // Only an ACTION_UP outside the panel closes the overlay. Returning true for every
                // event keeps all touches inside this overlay.
                if (pSceneTouchEvent.isActionUp() && !panel.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
                    close();
                }
                return true;
            }
        });
    }

    private void createSlider(VertexBufferObjectManager vbom, float y, final String key, float defaultVolume) {
        final ResourcesManager rm = ResourcesManager.getInstance();
        float volume = prefs.getFloat(key, defaultVolume);
        // Start position is minX + volume * (maxX - minX); a stored 0.25 on a 440..760 track puts
        // the knob at 520.
        TiledSprite slider = new TiledSprite(minX + volume * (maxX - minX), y, rm.slider_button_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Tile 1 shows the pressed knob while the finger is down; the release switches
                // back to tile 0.
                setCurrentTileIndex(pSceneTouchEvent.isActionUp() ? 0 : 1);
                // A touch past either end is clamped, e.g. x 800 on a 440..760 track becomes 760,
                // which gives a volume of exactly 1.
                float x = Math.max(minX, Math.min(maxX, pSceneTouchEvent.getX()));
                setX(x);
                // The clamp keeps v within 0..1, the range setMasterVolume takes.
                float v = (x - minX) / (maxX - minX);
                if (key.equals("sound_music")) {
                    rm.engine.getMusicManager().setMasterVolume(v);
                } else {
                    rm.engine.getSoundManager().setMasterVolume(v);
                }
                // commit() writes synchronously on every touch event, including each move of a
                // drag, so the last value reached is always the stored one.
                prefs.edit().putFloat(key, v).commit();
                return true;
            }
        };
        attachChild(slider);
        registerTouchArea(slider);
    }

    private void close() {
        // Every drag has already set and saved its volume, so closing only gives the parent scene
        // its menu child back.
        parentScene.setChildScene(menuChildScene);
    }
}
