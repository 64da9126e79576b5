/*
 * Shows a store overlay as a child scene that lists purchasable slots on a horizontal strip the
 * player can drag. The constructor copies a running level's coin count into the "play_games"
 * preferences, reads the balance back, and builds the slots through createScene. A buy button
 * either opens the friend-invite dialog, whose success adds 100 coins and calls updateCoins, or
 * spends coins and sets a flag in "in_app_billing_prefs". The cancel button closes the child
 * scene, writes the balance back to the game scene and clears the shared ResourcesManager store
 * state. Both the constructor and cancel button read and write ResourcesManager's storeOpened and
 * storeScene.
 */
package com.zalverel.adventurerunjnjn.scene;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.zalverel.adventurerunjnjn.GameActivity;
import com.zalverel.adventurerunjnjn.R;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;

import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

/**
 * While open, the instance is held in resourcesManager.storeScene and storeOpened is true; the
 * cancel button resets both.
 */
public class StoreScene extends Scene {
    private BoundCamera camera;
    private ResourcesManager resourcesManager;
    private VertexBufferObjectManager vbom;
    private Scene parentScene;
    private Text coinsTxt;
    private int coins;
    private InterstitialAd interstialAd2;
    private boolean onlyFreeCoins;
    private Music music;
    private Entity entity;
    private float entityPos;
    private float newPos;
    private float entityInitX;
    private float entityEndX ;
    private Engine engine;
    private int moveX;

    /**
     * Shared by every buy button: set true on a press and false 0.3 s later, so a release counts
     * as a purchase only if it comes within that window.
     */
    private boolean buyInTime = true;

    private SharedPreferences prefsGP;
    private int count = 11;

    /**
     * Read during field initialisation, before the constructor body runs, so the singleton's
     * activity must already be set when the store is built.
     */
    Activity act = ResourcesManager.getInstance().activity;
    /**
     * The six arrays titles, price, SKUS, tileIndexes, coinsPrice and sharedPrefsSuccess each hold
     * 14 entries and are read with the same slot index, so adding or moving a slot means editing
     * all of them in step.
     */
    private String[] titles = {act.getString(R.string.store_remove_ads), act.getString(R.string.store_20_coins), act.getString(R.string.store_tapjoy_coins), act.getString(R.string.store_strawberry), act.getString(R.string.store_lollipop), act.getString(R.string.store_shield), act.getString(R.string.store_show_hidden), act.getString(R.string.store_100_coins), act.getString(R.string.store_1000_coins), act.getString(R.string.store_5000_coins), act.getString(R.string.store_10000_coins), act.getString(R.string.store_unlock_world2),  act.getString(R.string.store_unlock_world3), act.getString(R.string.store_unlock_world4)};
    private String[] price = {"1$", act.getString(R.string.store_free), act.getString(R.string.store_free_tapjoy), act.getString(R.string.store_200_coins), act.getString(R.string.store_300_coins), act.getString(R.string.store_250_coins), act.getString(R.string.store_300_coins), act.getString(R.string.store_free_invite), "3$" , "9$", "13$", "3$", "3$", "3$"};
    /**
     * A null entry marks a slot bought with coins; a non-null entry is matched by string in the
     * buy handler.
     */
    private String[] SKUS = {"remove_ads", "WATCH_VIDEO_REWARDED", "TAPJOY_OFFERWALL", null, null, null, null, "INVITE_FRIENDS", "mushroom", "flower", "star", "unlock_world_2", "unlock_world_3", "unlock_world_4"};
    private int [] tileIndexes = new int[]{0, 8, 8, 1, 2, 3, 4, 8, 8, 8, 8, 5, 6, 7};
    /**
     * Nonzero only at slots 3 to 6, the null-SKU slots, matching the coin prices shown in the
     * price array.
     */
    private int[] coinsPrice = new int[]{0, 0, 0, 200, 300, 250, 300, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Key set to true in "in_app_billing_prefs" after a coin purchase; non-null exactly at the
     * coin-priced slots, so putBoolean always receives a key there.
     */
    private String[] sharedPrefsSuccess = {null, null, null, "mushroom", "flower", "star", "hidden_block", null, null, null, null, null, null, null};

    /**
     * Fields used by createScene, the balance and onlyFreeCoins, are assigned before it is called;
     * registering in resourcesManager.storeScene comes last.
     */
    public StoreScene(BoundCamera cam, ResourcesManager resMan, VertexBufferObjectManager vboMan, Scene pScene, Engine pEngine, boolean pHudVisible, int pMoveX, Music pMusic, boolean pOnlyCoins) {
        restoreHud = pHudVisible;
        camera = cam;
        resourcesManager = resMan;
        vbom = vboMan;
        parentScene = pScene;
        engine = pEngine;
        moveX = pMoveX;
        music = pMusic;
        resourcesManager.storeOpened = true;
        prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
        // A running level's coins are the balance this store sells from and hands back on close.
        if(ResourcesManager.getInstance().gameScene != null && !ResourcesManager.getInstance().gameFinishedInApp) {
            prefsGP.edit().putInt("coinsCollectedGP", ResourcesManager.getInstance().gameScene.coinsCollected).commit();
        }
        // Read after the optional write above, so this is the level's live count when a level is
        // running, otherwise the last stored balance.
        coins = prefsGP.getInt("coinsCollectedGP", 0);


        onlyFreeCoins = pOnlyCoins;
        createScene();
        resourcesManager.storeScene = this;
        // Lets a touch area that took the down event keep getting the following move and up
        // events, which the buy buttons' press-and-release logic depends on.
        this.setTouchAreaBindingOnActionDownEnabled(true);
    }
    /**
     * X of the current press; 0 means no drag is in progress, and move events are handled only
     * while it is positive.
     */
    private float canSlide = 0;
    boolean restoreHud;
    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        if(pSceneTouchEvent.isActionDown()) {
            canSlide = pSceneTouchEvent.getX();
            entityPos = entity.getX();
        } else if(pSceneTouchEvent.isActionUp()) {
            canSlide = 0;
        } else if(pSceneTouchEvent.isActionMove() && canSlide > 0) {
            // Strip start position plus finger travel. Example: strip at -500, press at 800,
            // finger at 650 gives newPos -650, which is left of the start and so is clamped
            // against entityEndX.
            newPos = entityPos - (canSlide - pSceneTouchEvent.getX());
            // Moving right can only overshoot entityInitX and moving left only entityEndX, so the
            // direction chooses which bound to check.
            if(newPos >= entityPos) {
                if (newPos <= entityInitX) {

                    entity.setX(newPos);

                } else {
                    entity.setX(entityInitX);
                }
            } else {
                if(newPos >= entityEndX) {
                    entity.setX(newPos);
                } else {
                    entity.setX(entityEndX);
                }
            }
        }
        // Passing the event on lets the buy and cancel buttons still receive it after the strip
        // has moved.
        return super.onSceneTouchEvent(pSceneTouchEvent);
    }

    /**
     * Shows an interstitial first and a banner last through GameActivity.adManager; everything
     * between builds the strip, balance label, slots and cancel button.
     */
    public void createScene() {
        GameActivity.adManager.showInterstitial();
        final SharedPreferences inAppBillingPreferences = resourcesManager.activity.getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE);
        // Created before the scene is moved below, so entityInitX is the scene's prior position
        // rather than the camera offset.
        entity = new Entity(getX(), getY());
        entityInitX = entity.getX();
        // Puts the scene's origin so a 1200 by 704 layout is centred on the camera; child
        // coordinates such as 600 are local to it.
        this.setPosition(camera.getCenterX() - 600, camera.getCenterY() - 352);
        this.setBackgroundEnabled(false);

        // A 5000-wide background with dithering enabled on each draw; its X is chosen below from
        // moveX.
        Sprite bg = new Sprite(2475, 352, 5000, 730, resourcesManager.load_screen_region, vbom) {
            @Override
            protected void preDraw(GLState pGLState, Camera pCamera) {
                super.preDraw(pGLState, pCamera);
                pGLState.enableDither();
            }
        };
        this.attachChild(bg);

        this.attachChild(entity);
        // The longer initial string sets how many characters this Text can later hold; the next
        // line replaces it with the real label.
        coinsTxt = new Text(600, 650, resourcesManager.fontSmall, resourcesManager.activity.getString(R.string.coins) + " XXXXXXXXXXXXXXXXX" + String.valueOf(coins), resourcesManager.vbom);
        coinsTxt.setText(resourcesManager.activity.getString(R.string.coins) + " " +  String.valueOf(coins));
        this.attachChild(coinsTxt);

        // Each moveX step moves the background 1250 to the left: 0 gives 2475, 1 gives 1225, 2
        // gives -25, any other value -1275.
        if(moveX == 0) {
            bg.setX(2475);
        } else if(moveX == 1) {
            bg.setX(1225);
        } else if(moveX == 2) {
            bg.setX(-25);
        }
        else {
            bg.setX(-1275);
        }

        // cc counts only the slots actually shown, so hidden slots leave no gaps; shift is the
        // left margin, 210 instead of 150 on third-party store builds.
        int cc = 0;
        int shift = 150;
        if(resourcesManager.isThirdPartyStoreVersion) {
            shift = 210;
        }
        for(int i = 0 ; i < SKUS.length; i++) {
            final int ii = i;
            // A slot is shown in coins-only mode only for the invite, offerwall and video SKUs or
            // the three coin packs whose SKU strings appear here. On a third-party store
            // build, only coin-priced slots (null SKU) are shown. Null SKUs are checked before
            // equals() is called on them.
            if((!onlyFreeCoins || (onlyFreeCoins && SKUS[ii] != null && (SKUS[ii].equals("INVITE_FRIENDS") || SKUS[ii].equals("TAPJOY_OFFERWALL") || SKUS[ii].equals("WATCH_VIDEO_REWARDED") || SKUS[ii].equals("mushroom") || SKUS[ii].equals("flower") || SKUS[ii].equals("star"))))
                    && ((resourcesManager.isThirdPartyStoreVersion && SKUS[i] == null) || (!resourcesManager.isThirdPartyStoreVersion))) {
                // Slot centres are 260 apart with 220-wide boxes, leaving 40 between them; the
                // third visible slot (cc 2) sits at 2 * 260 + 150 = 670.
                final Rectangle rect = new Rectangle(cc * 260 + shift, 400, 220, 400, vbom);
                cc++;
                rect.setColor(Color.BLACK);
                rect.setAlpha(0.5f);
                entity.attachChild(rect);
                // Children are placed at fractions of the 400 height: icon at 266.7, title at 350,
                // price at 150, buy button at 50.
                TiledSprite ss = new TiledSprite(rect.getWidth()/2, rect.getHeight()/6 * 4, resourcesManager.storeIcons, vbom);
                ss.setCurrentTileIndex(tileIndexes[i]);
                ss.setScale(1.4f);
                rect.attachChild(ss);
                Text txt = new Text(rect.getWidth()/2, rect.getHeight()/8*7, resourcesManager.fontSmall, titles[i], new TextOptions(HorizontalAlign.CENTER), vbom);
                txt.setScale(0.7f);
                rect.attachChild(txt);
                Text txtPrice = new Text(rect.getWidth()/2, rect.getHeight()/8*3, resourcesManager.fontSmall, price[i], new TextOptions(HorizontalAlign.CENTER), vbom);
                txtPrice.setScale(0.7f);
                rect.attachChild(txtPrice);
                Random r = new Random();
                ButtonSprite buyButton = new ButtonSprite(rect.getWidth()/2, 1 * (rect.getHeight()/8), resourcesManager.buyButton, vbom) {
                    // Per button: set on press and cleared when the touch goes outside or is
                    // cancelled, so only a release that follows a press on this button can buy.
                    boolean canBuy = false;
                    @Override
                    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                        if(pSceneTouchEvent.isActionDown()) {
                            canBuy = true;
                            buyInTime = true;
                            // Registered on this button, so each press adds its own 0.3 s timer
                            // that ends the tap window.
                            registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
                                @Override
                                public void onTimePassed(TimerHandler pTimerHandler) {
                                    buyInTime = false;
                                }
                            }));

                        } else if(pSceneTouchEvent.isActionUp()) {
                            // Purchases happen only on release, never on the press itself.
                            if(canBuy && buyInTime) {
                                if (resourcesManager.bubble_sound != null)
                                    resourcesManager.bubble_sound.play();
                                if (SKUS[ii] != null) {
                                    if (SKUS[ii].equals("TAPJOY_OFFERWALL")) {
                                        // the offerwall has no action here
                                    } else if (SKUS[ii].equals("INVITE_FRIENDS")) {
                                        String appLinkUrl;
                                        appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";

                                        // When the dialog cannot be shown, the press has no effect
                                        // beyond the sound.
                                        if (AppInviteDialog.canShow()) {
                                            AppInviteContent content = new AppInviteContent.Builder()
                                                    .setApplinkUrl(appLinkUrl).build();
                                            AppInviteDialog inviteDialog = new AppInviteDialog(resourcesManager.activity);
                                            inviteDialog.registerCallback(resourcesManager.activity.callbackManager,
                                                    new FacebookCallback<AppInviteDialog.Result>() {
                                                        @Override
                                                        public void onSuccess(AppInviteDialog.Result result) {
                                                            Log.e("AppInvite", "onSuccess");
                                                            // Adds 100 to the stored balance rather than to the
                                                            // field, then updateCoins reloads the field and
                                                            // label from the preferences.
                                                            prefsGP.edit().putInt("coinsCollectedGP", prefsGP.getInt("coinsCollectedGP", 0) + 100).commit();
                                                            updateCoins();
                                                        }

                                                        @Override
                                                        public void onCancel() {
                                                            Log.e("AppInvite", "onCancel");
                                                            // Toasts are posted through runOnUiThread so they
                                                            // are shown on the activity's UI thread.
                                                            resourcesManager.activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(resourcesManager.activity, "Error while inviting friend", Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onError(FacebookException error) {
                                                            Log.e("AppInvite", "onError");
                                                            resourcesManager.activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(resourcesManager.activity, "Error while inviting friend", Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        }
                                                    });
                                            inviteDialog.show(content);

                                        }
                                    } else if (SKUS[ii].equals("WATCH_VIDEO_REWARDED")) {
                                        // This branch only logs; no coins are added here.
                                        Log.e("Store", "Watch video");
                                    }
                                } else {
                                    //buy ingame
                                    if (coins >= coinsPrice[ii]) {
                                        coins = coins - coinsPrice[ii];
                                        // The new balance is committed before the item flag, and
                                        // both use synchronous commit.
                                        prefsGP.edit().putInt("coinsCollectedGP", coins).commit();
                                        coinsTxt.setText(resourcesManager.activity.getString(R.string.coins) + " " + String.valueOf(coins));
                                        inAppBillingPreferences.edit().putBoolean(sharedPrefsSuccess[ii], true).commit();
                                        showToast(resourcesManager.activity.getString(R.string.store_purchase_successfull));
                                    } else {
                                        showToast(resourcesManager.activity.getString(R.string.store_purchase_no_coins));
                                    }

                                }
                            }
                        } else if(pSceneTouchEvent.isActionOutside()) {
                            canBuy = false;
                        } else if(pSceneTouchEvent.isActionCancel()) {
                            canBuy = false;
                        }
                        return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                    }
                };


                this.registerTouchArea(buyButton);
                rect.attachChild(buyButton);
                // This is overwritten on every visible slot, so it ends up reflecting the last
                // one. For a last slot at x = 3530, entityEndX = -((3530 - 1200) + 150) = -2480,
                // which is how far left the strip may scroll. A strip that fits the screen stays
                // at entityInitX.
                entityEndX = Math.min(entityInitX, -((rect.getX() - 1200f) + 150f));
            }
        }

        // Acts only on release and returns true for every event, so touches on it never reach
        // anything else.
        ButtonSprite button = new ButtonSprite(600, 160, resourcesManager.cancelbutton_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionUp()) {
                    // Closes this overlay and clears the shared store state before restoring music
                    // and the game.
                    parentScene.clearChildScene();
                    resourcesManager.storeOpened = false;
                    if (resourcesManager.bubble_sound != null)
                        resourcesManager.bubble_sound.play();
                    resourcesManager.storeScene = null;
                    if(music != null) {
                        music.resume();
                    }

                    // Same condition as the constructor's write, so coins go back only to the
                    // level they were taken from; the value includes any invite reward already
                    // loaded by updateCoins.
                    if(ResourcesManager.getInstance().gameScene != null && !ResourcesManager.getInstance().gameFinishedInApp) {
                        ResourcesManager.getInstance().gameScene.coinsCollected = coins;
                        ResourcesManager.getInstance().gameScene.addToCoin();
                        ResourcesManager.getInstance().gameScene.updateInAppBillingEvents();
                    }

                    // Only when the HUD was visible as the store opened (pHudVisible) is it moved
                    // back to y 0 and the ad hidden.
                    if(restoreHud) { // move the hud back into view
                        camera.getHUD().setY(0);
                        resourcesManager.activity.setAdVisible(false);
                    }
                    if(resourcesManager.isBossFight) {
                        try {
                            // Any exception from resuming the boss music is caught and ignored, so
                            // closing the store continues.
                            resourcesManager.bossFightSound.resume();
                        } catch (Exception e) {}
                    }

                }
                return true;
            }
        };

        button.setScale(0.7f);
        this.registerTouchArea(button);
        this.attachChild(button);
        GameActivity.adManager.showBanner();
    }

    /**
     * Reloads the balance from the preferences so the field and label follow whatever was last
     * committed, as after an invite reward.
     */
    public void updateCoins() {
        coins = prefsGP.getInt("coinsCollectedGP", 0);
        coinsTxt.setText(resourcesManager.activity.getString(R.string.coins) + " " + String.valueOf(coins));
    }

    /**
     * Posts the toast to the activity's UI thread, since it is called from the buy buttons' touch
     * handlers.
     */
    private void showToast(final String message) {
        resourcesManager.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(resourcesManager.activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
