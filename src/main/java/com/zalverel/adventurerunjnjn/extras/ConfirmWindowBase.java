/*
 * A confirm window drawn as a transparent rectangle holding a half-transparent black panel and two
 * buttons. The confirm button clears the "levels" preferences, unloads the given scene and loads
 * level select. The cancel button detaches the window from the scene on the update thread and
 * moves the passed-in entity back to Y 0. Both buttons are attached and registered as touch areas
 * in the constructor, while display adds a title, clears the camera's HUD and chase entity,
 * centres the window on the camera and attaches it to the scene.
 */
package com.zalverel.adventurerunjnjn.extras;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.manager.SceneManager;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class ConfirmWindowBase extends Rectangle {

    /**
     * Half the panel's width and height, used to place the buttons relative to the panel's middle.
     */
    private float center,centerY;
    private Entity all;
    private TiledSprite star1,star2,star3;
    private String bestScore="0";

    public ConfirmWindowBase(VertexBufferObjectManager pSpriteVertexBufferObject, final Scene scene,  Entity all) {

        super(0, 0, ResourcesManager.getInstance().dialogrectwidth,ResourcesManager.getInstance().dialogrectwidth,
                pSpriteVertexBufferObject);

        setColor(Color.TRANSPARENT);
        float rectwidth=ResourcesManager.getInstance().dialogrectwidth;
        float rectheight=ResourcesManager.getInstance().dialogrectheight;
        center=rectwidth/2;
        centerY=rectheight/2;
        // Placed at the outer rectangle's midpoint, with the panel's own width and height.
        Rectangle rect= new Rectangle(getWidth()/2, getHeight()/2, rectwidth,rectheight, pSpriteVertexBufferObject);
        rect.setColor(Color.BLACK);
        rect.setAlpha(0.5f);
        attachChild(rect);

        this.all=all;
        this.attachButtons(ResourcesManager.getInstance(),scene);
    }

    private void attachButtons(final ResourcesManager rmanager, final Scene scene) {

        final VertexBufferObjectManager pSpriteVertexBufferObject=rmanager.vbom;

        //restart
        final ButtonSprite restart = new ButtonSprite(center+120, centerY-400, rmanager.confirmbutton_region, pSpriteVertexBufferObject){
            boolean canExecute=false;
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {

                // Only the up event acts, and only while the window is shown; the down event
                // only plays the sound.
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionUp() && ConfirmWindowBase.this.getParent() != null) {
                    // Every entry in the "levels" file is removed, and commit finishes before the
                    // scene changes.
                    SharedPreferences prefs= ResourcesManager.getInstance().activity.getSharedPreferences("levels", Context.MODE_PRIVATE);
                    prefs.edit().clear().commit();
                    // The current scene is unloaded before level select is loaded.
                    ResourcesManager.getInstance().unloadScene(scene);
                    SceneManager.getInstance().loadLevelSelectScene(rmanager.engine);
                } else if(pSceneTouchEvent.isActionDown()) {

                    if(ResourcesManager.getInstance().bubble_sound!=null){
                        ResourcesManager.getInstance().bubble_sound.play();
                    }
                }

                // Returning true marks the touch as handled for both up and down events.
                return true;
            }
        };

        //cancel
        final ButtonSprite select = new ButtonSprite(center-120, centerY-400,  rmanager.cancelbutton_region, pSpriteVertexBufferObject){
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionUp()) {
                    // Deferring to the update thread keeps the scene graph from changing while the
                    // touch is still being dispatched.
                    rmanager.engine.runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            scene.detachChild(ConfirmWindowBase.this);
                            // Puts the entity given to the constructor back at Y 0 once the window
                            // is gone.
                            all.setY(0);
                        }
                    });
                }else  if(pSceneTouchEvent.isActionDown()) {
                    if(ResourcesManager.getInstance().bubble_sound!=null){
                        ResourcesManager.getInstance().bubble_sound.play();
                    }
                }
                return true;
            }
        };

        attachChild(restart);
        attachChild(select);
        // Touch areas are registered at construction, before display attaches the window.
        scene.registerTouchArea(restart);
        scene.registerTouchArea(select);
    }

    public void display(Scene scene, Camera camera) {

        Text Titletext = new Text(296,centerY-100, ResourcesManager.getInstance().font, "", new TextOptions(HorizontalAlign.CENTER), ResourcesManager.getInstance().vbom);
        Titletext.setScale(0.85f);
        attachChild(Titletext);


        // With no HUD and no chased entity, the camera holds still, so the window stays where it
        // is placed below.
        camera.setHUD(null);
        camera.setChaseEntity(null);
        // Centring on the camera puts the window in the middle of the current view.
        this.setPosition(camera.getCenterX(), camera.getCenterY());
        scene.attachChild(this);
    }
}
