/*
 * Shows a loading screen made of the wide background and a "loading" text. changeFrame slides the
 * background to the part that matches the level about to load.
 */
package com.zalverel.adventurerunjnjn.scene;

import android.view.KeyEvent;

import com.zalverel.adventurerunjnjn.R;
import com.zalverel.adventurerunjnjn.base.BaseScene;
import com.zalverel.adventurerunjnjn.manager.SceneManager;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.util.GLState;

public class LoadingScene extends BaseScene {
    Sprite bg;
    @Override
    public void createScene() {
	bg = new Sprite(2475, 352, 5000, 720, resourcesManager.load_screen_region, vbom) {

		@Override
		protected void preDraw(GLState pGLState, Camera pCamera) {
			super.preDraw(pGLState, pCamera);
			pGLState.enableDither();
		}
	};
	attachChild(bg);
		
	Text text = new Text(600, 352, resourcesManager.fontLoad, activity.getString(R.string.loading), vbom);
	attachChild(text);
    }

    @Override
    public void onBackKeyPressed() {
	// The back key is ignored while loading.
	return;
    }

	public void changeFrame(){
		int cl = resourcesManager.currentLevelForLoading;

		// Each block of 20 levels moves the background 1250 px left from 2475, so level 45 gives
		// -25 and anything above 60 gives -1275.
		if (cl <= 20){ bg.setX(2475); }
		else if (cl > 20 && cl <= 40){ bg.setX(1225); }
		else if (cl > 40 && cl <= 60){ bg.setX(-25); }
		else { bg.setX(-1275); }

	}
    
    @Override
    public SceneManager.SceneType getSceneType() {
	return SceneManager.SceneType.SCENE_LOADING;
    }
    
    @Override
    public void disposeScene() {

    }
    
    @Override
   public boolean onKeyPressed(int keyCode, KeyEvent event) {
	return false;
   }
}
