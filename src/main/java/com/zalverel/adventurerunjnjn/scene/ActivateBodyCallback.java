/*
 * Timer callback that makes a falling platform drop. When the timer fires, it stops the platform's
 * entity modifiers and switches its physics body to dynamic, so gravity takes over.
 */
package com.zalverel.adventurerunjnjn.scene;

import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

class ActivateBodyCallback implements ITimerCallback {
	final FallingPlatform platform;

	ActivateBodyCallback(FallingPlatform platform) {
		this.platform = platform;
	}

	@Override
	public void onTimePassed(TimerHandler pTimerHandler) {
		platform.clearEntityModifiers();
		platform.body.setType(BodyDef.BodyType.DynamicBody);
	}
}
