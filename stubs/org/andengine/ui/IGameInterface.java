// Stand-in for AndEngine's IGameInterface (not the real library): the game life-cycle steps and their callbacks.
package org.andengine.ui;

import java.io.IOException;
import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;

/**
 * Declares only the create and populate steps, whereas AndEngine's interface also has pause,
 * resume, created and destroyed callbacks.
 */
public interface IGameInterface {
    EngineOptions onCreateEngineOptions();
    Engine onCreateEngine(EngineOptions pEngineOptions);
    void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws IOException;
    void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws IOException;
    void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException;

    interface OnCreateResourcesCallback { void onCreateResourcesFinished(); }
    interface OnCreateSceneCallback { void onCreateSceneFinished(Scene pScene); }
    interface OnPopulateSceneCallback { void onPopulateSceneFinished(); }
}
