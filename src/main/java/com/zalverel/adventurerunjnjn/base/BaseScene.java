/*
 * Base class for the game's engine scenes. Both constructors copy the engine, activity, vertex
 * buffer manager and bound camera from the ResourcesManager singleton into protected fields, then
 * call createScene so subclasses can build their content with them. Subclasses also supply
 * back-key and key handling, a scene type for the scene manager, and their own disposal.
 */
package com.zalverel.adventurerunjnjn.base;

import android.app.Activity;
import android.view.KeyEvent;

import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.manager.SceneManager;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseScene extends Scene
{
    // ---------------------------------------------
    // VARIABLES
    // ---------------------------------------------

    protected Engine engine;
    protected Activity activity;
    protected ResourcesManager resourcesManager;
    protected VertexBufferObjectManager vbom;
    protected BoundCamera camera;

    // ---------------------------------------------
    // CONSTRUCTOR
    // ---------------------------------------------

    public BaseScene()
    {
        // The ResourcesManager fields must be set before any scene is built; they are copied once
        // here, so later changes there are not seen.
        this.resourcesManager = ResourcesManager.getInstance();
        this.engine = resourcesManager.engine;
        this.activity = resourcesManager.activity;
        this.vbom = resourcesManager.vbom;
        this.camera = resourcesManager.camera;
        // Called last so the fields are ready, but it runs inside the superclass constructor,
        // before any subclass field initializers have run.
        createScene();
    }

    public BaseScene(int t)
    {
        this.resourcesManager = ResourcesManager.getInstance();
        this.engine = resourcesManager.engine;
        this.activity = resourcesManager.activity;
        this.vbom = resourcesManager.vbom;
        this.camera = resourcesManager.camera;
        createScene();
    }

    // ---------------------------------------------
    // ABSTRACTION
    // ---------------------------------------------

    public abstract void createScene();

    public abstract void onBackKeyPressed();

    public abstract SceneManager.SceneType getSceneType();

    public abstract void disposeScene();

    public abstract boolean onKeyPressed(int keyCode, KeyEvent event);

}
