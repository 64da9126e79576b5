/*
 * Overlay scene shown before a level begins: a translucent white backdrop, two black bars and a
 * centered level caption. The constructor builds the entities once. start() must be called each
 * time the overlay is used: it resets the bars and caption, then after 1.5 seconds slides the bars
 * apart over one second. When the lower bar finishes moving, the music restarts from the beginning
 * if one was given, the parent's child scene is cleared, the game scene is flagged as started, the
 * HUD returns to y 0 and the ad is hidden.
 */
package com.zalverel.adventurerunjnjn.scene;

import com.zalverel.adventurerunjnjn.R;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;

import org.andengine.audio.music.Music;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

public class CountDownScene extends Scene {

	private Scene parent;
	private int x = 3;
	private CountDownScene thisScene = this;
	private Rectangle rect1, rect2;
	private Text text;
	private Music music;

	public CountDownScene(ResourcesManager resourcesManager, VertexBufferObjectManager vbom, Scene parentScene, Music music) {
		setBackgroundEnabled(false);

		Rectangle rectBack = new Rectangle(600f, 350f, 1200f, 800f, vbom);
		rectBack.setColor(Color.WHITE);
		rectBack.setAlpha(0.3f);
		this.attachChild(rectBack);

		rect1 = new Rectangle(600f, 604f, 1200f, 200f, vbom);
		rect1.setColor(Color.BLACK);

		rect2 = new Rectangle(600f, 100f, 1200f, 200f, vbom);
		rect2.setColor(Color.BLACK);

		this.attachChild(rect1);
		this.attachChild(rect2);

		// Text sizes its buffer from the initial string, so the long placeholder number reserves
		// room for the level number that start() writes later.
		text = new Text(600f, 352f, resourcesManager.font, resourcesManager.activity.getString(R.string.count_down_scene_text) + " 99999999", new TextOptions(HorizontalAlign.CENTER), vbom);
		this.attachChild(text);

	}

	public void start(Scene parentScene, Music music, final int lvl) {
		parent = parentScene;
		this.music = music;
		text.setText(ResourcesManager.getInstance().activity.getString(R.string.count_down_scene_text) + " " + lvl);
		// The bars go back to their closed positions because a previous run left each of them
		// moved by its own height.
		rect1.setY(604f);
		rect2.setY(100f);
		registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// The top bar rises by its height over one second, from 604 to 804.
				rect1.registerEntityModifier(new MoveYModifier(1, rect1.getY(), rect1.getY() + rect1.getHeight()));
				// The lower bar drops from 100 to -100. Only this modifier carries the listener,
				// so the finishing work runs once per start().
				rect2.registerEntityModifier(new MoveYModifier(1, rect2.getY(), rect2.getY() - rect2.getHeight(), new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						if (CountDownScene.this.music != null) {
							CountDownScene.this.music.seekTo(0);
							CountDownScene.this.music.play();
						}
						// Removing this overlay from the parent hands play back to the game scene.
						parent.clearChildScene();
						ResourcesManager.getInstance().gameScene.gameStarted = true;
						ResourcesManager.getInstance().camera.getHUD().setY(0);
						ResourcesManager.getInstance().activity.setAdVisible(false);
					}
				}));
			}
		}));

	}
}
