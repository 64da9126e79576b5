// Stand-in for AndEngine's HUD (not the real library): a camera scene over the game scene.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.CameraScene;

public class HUD extends CameraScene {
}
