/*
 * Tests the level select, the store and the ad banner, with each test driving the running game
 * through GameDriver taps, touches and timed idles and then checking scenes, sprites, toasts and
 * shared preferences. Most tests start from levelSelect, which seeds the "levels" preferences with
 * cleared levels and unlocked worlds and then plays from the splash to the level select. The tiles
 * helper filters sprites by texture region and tileIndexes turns their frames into a string, so
 * one assertion covers a row of level buttons.
 */
package com.zalverel.adventurerunjnjn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zalverel.adventurerunjnjn.manager.AdManager;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.scene.LevelSelectScene;
import com.zalverel.adventurerunjnjn.scene.LoadingScene;
import com.zalverel.adventurerunjnjn.scene.GameScene;
import com.zalverel.adventurerunjnjn.scene.MainMenuScene;
import com.zalverel.adventurerunjnjn.scene.StoreScene;

import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Level select, store (and bought items in a level), ads and sound across pause / resume. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectStoreTest {

    /**
     * Tile frames on a fresh save: 0 is an open level, 3 is a level that offers the rewarded
     * video, and 2 is a locked level, as the seeded cases further down confirm.
     */
    @Test
    public void levelGridStarsArrowsStoreAndBack() {
        GameDriver game = levelSelect();
        List<TiledSprite> grid = tiles(game.scene(), ResourcesManager.getInstance().blank_button_region);
        // 80 buttons are 4 worlds of 20, matching the "1 - 20" label.
        assertEquals(80, grid.size());
        assertEquals("0 3 2 2", tileIndexes(grid.subList(0, 4)));
        // Index 20 is level 21, the first level of world 2, which stays locked until world 1 is
        // won.
        assertEquals(2, grid.get(20).getCurrentTileIndex());

        // world labels; arrows: grid 1200 px, background 1250 px, one world and back; a tap while
        // the grid moves does nothing
        assertTrue(game.screen().contains("text \"1 - 20\" at 385,640"));
        // The background is the scene's first child, and it moves 1250 px per world while the grid
        // moves 1200.
        IEntity bg = game.scene().getChildByIndex(0);
        // The second tap comes 0.1 s into the slide and is ignored, so after 0.5 s the grid has
        // moved exactly one world forward.
        game.tap(1120, 370);
        game.idle(0.1f);
        game.tap(80, 370);
        game.idle(0.5f);
        // Level 1's centre goes from 300 to 300 − 1200 = −900, and the background goes from 2475
        // to 2475 − 1250 = 1225.
        assertEquals(-900, grid.get(0).getSceneCenterCoordinates()[0], 0.5f);
        assertEquals(1225, bg.getX(), 0.5f);
        game.tap(80, 370);
        game.idle(0.5f);
        assertEquals(300, grid.get(0).getSceneCenterCoordinates()[0], 0.5f);
        assertEquals(2475, bg.getX(), 0.5f);

        // the reset-button sprite opens the store for the world in view; close comes back
        game.tap(1120, 370);
        game.idle(0.5f);
        // The tap at 1080,120 opens the store as a child scene over the level select.
        game.tap(1080, 120);
        assertTrue(game.scene().getChildScene() instanceof StoreScene);
        // The store's own background is placed at 1225, the same spot as world 2's level-select
        // background.
        assertEquals(1225, game.scene().getChildScene().getChildByIndex(0).getX(), 0.5f);
        // 600,160 is the store's close button, which leaves only the level select.
        game.tap(600, 160);
        assertEquals("LevelSelectScene", game.scenes());
        // 120,120 goes back to the main menu.
        game.tap(120, 120);
        game.idle(0.5f);
        assertTrue(game.scene() instanceof MainMenuScene);

        // world 1 won and two levels of world 2 cleared: level 23 is open, level 24 offers the video
        game = levelSelect("900,3;".repeat(20), "900,3;500,1;");
        grid = tiles(game.scene(), ResourcesManager.getInstance().blank_button_region);
        assertEquals("0 0 0 3", tileIndexes(grid.subList(20, 24)));

        // two cleared levels: their stars (3 and 1), level 3 open, level 4 offers the video
        game = levelSelect("900,3;500,1;");
        grid = tiles(game.scene(), ResourcesManager.getInstance().blank_button_region);
        assertEquals("0 0 0 3 2", tileIndexes(grid.subList(0, 5)));
        // Star sprites use frame stars − 1, so 3 and 1 stars show as frames 2 and 0.
        assertEquals("2 0", tileIndexes(tiles(game.scene(), ResourcesManager.getInstance().stars_levelselect_region)));
        // Buttons sit 150 px apart from x = 300, so 600,620 is level 3, now open.
        game.tap(600, 620);
        assertTrue(game.scene() instanceof LoadingScene);
        assertEquals(3, ResourcesManager.getInstance().currentLevelForLoading);
    }

    /**
     * The banner shows on the level select, hides on the main menu and shows again when the level
     * select comes back.
     */
    @Test
    public void rewardedVideoOpensNextLevelAndBannerFollowsScenes() {
        GameDriver game = levelSelect();
        assertEquals(View.VISIBLE, banner(game).getVisibility());
        game.tap(120, 120);
        game.idle(0.5f);
        assertEquals(View.INVISIBLE, banner(game).getVisibility());

        game.tap(700, 200);
        game.idle(0.5f);
        assertEquals(View.VISIBLE, banner(game).getVisibility());
        game.tap(600, 620); // locked: nothing
        assertEquals("LevelSelectScene", game.scenes());
        // Tapping a level that offers the video plays the ad and then loads that level, and the ad
        // manager's lsc reference is null once it is done.
        game.tap(450, 620); // next locked level: the video plays through, then the level loads
        assertTrue(game.scene() instanceof LoadingScene);
        assertEquals(2, ResourcesManager.getInstance().currentLevelForLoading);
        assertNull(AdManager.lsc);
    }

    /**
     * 500 coins pay exactly for the 200-coin mushroom and the 300-coin flower, so the 250-coin
     * star is then refused and no coins or items change.
     */
    @Test
    public void storeBuysWithCoinsRefusesWithoutAndInviteCancels() {
        GameDriver game = levelSelect();
        game.prefs("play_games").edit().putInt("coinsCollectedGP", 500).commit();
        game.tap(1080, 120);
        assertTrue(game.screen().contains("text \"Coins: 500\""));
        game.tap(210, 250); // 200 coins
        game.tap(470, 250); // 300 coins
        assertTrue(game.screen().contains("text \"Coins: 0\""));
        assertEquals(game.activity.getString(R.string.store_purchase_successfull), ShadowToast.getTextOfLatestToast());
        assertEquals(0, game.prefs("play_games").getInt("coinsCollectedGP", -1));
        SharedPreferences billing = game.prefs("in_app_billing_prefs");
        // Bought items are stored as booleans in "in_app_billing_prefs", and the HUD store test
        // reads them back at a level start.
        assertTrue(billing.getBoolean("mushroom", false) && billing.getBoolean("flower", false));
        game.tap(730, 250); // 250 coins, none left
        assertEquals(game.activity.getString(R.string.store_purchase_no_coins), ShadowToast.getTextOfLatestToast());
        assertFalse(billing.contains("star"));
        assertEquals(0, game.prefs("play_games").getInt("coinsCollectedGP", -1));
        game.tap(600, 160);
        assertEquals("LevelSelectScene", game.scenes());

        // This build (isThirdPartyStoreVersion) lists only the coin items; the other build's
        // store shows invite friends (8th slot) and the real-money items.
        ResourcesManager.getInstance().isThirdPartyStoreVersion = false;
        game.tap(1080, 120);
        int toasts = ShadowToast.shownToastCount();
        // The real-money slot shows no toast here, so the toast count does not change.
        game.tap(150, 250); // remove ads, 1$: no action
        assertEquals(toasts, ShadowToast.shownToastCount());
        // A drag from x 1100 to 100 scrolls the item list left and brings the invite slot under
        // 970,250.
        game.touch(MotionEvent.ACTION_DOWN, 1100, 500);
        game.touch(MotionEvent.ACTION_MOVE, 100, 500);
        game.touch(MotionEvent.ACTION_UP, 100, 500);
        game.tap(970, 250);
        assertEquals("Error while inviting friend", ShadowToast.getTextOfLatestToast());
        game.tap(600, 160);
        assertEquals("LevelSelectScene", game.scenes());
    }

    /**
     * 450 coins buy the mushroom (200) and the star (250), and both take effect when level 1
     * starts after the 4.2 s load.
     */
    @Test
    public void boughtItemsArriveAtTheLevelStartAndTheHudStoreSellsThemThenHidesTheBanner() {
        GameDriver game = levelSelect();
        game.prefs("play_games").edit().putInt("coinsCollectedGP", 450).commit();
        game.tap(1080, 120);
        game.tap(210, 250); // the mushroom
        game.tap(730, 250); // the star
        game.tap(600, 160);
        game.tap(300, 620);
        game.idle(4.2f);
        GameScene scene = ResourcesManager.getInstance().gameScene;
        // playerState 1 is the state the mushroom gives at the start of the level.
        assertEquals(1, scene.player.playerState);
        assertTrue(scene.player.isProtectedByStar());
        assertEquals("[star_music]", game.playingMusic().toString());

        // About 6 s into the level the first star is still running, and a second star is bought
        // from the HUD store.
        game.idle(6);
        scene.coinsCollected = 250;
        game.tap(330, 660); // the HUD's "+ coins" store offers the coin items too
        assertTrue(game.screen().contains("text \"" + game.activity.getString(R.string.store_strawberry) + "\""));
        assertEquals(View.VISIBLE, banner(game).getVisibility());
        game.tap(730, 250); // a second star while the first runs
        game.tap(600, 160);
        // Closing the HUD store hides the banner again.
        assertEquals(View.INVISIBLE, banner(game).getVisibility());
        // At about 15 s the star is still active, so the second purchase restarted the 12 s timer,
        // and it ends near 18 s, before the next check.
        game.idle(9);
        assertTrue(scene.player.isProtectedByStar()); // it runs its own full 12 s
        game.idle(4);
        assertEquals("[world1_music]", game.playingMusic().toString()); // the level's track is back, the star's stopped
    }

    /**
     * The back key closes the store, and the taps that follow reach level 1 again.
     */
    @Test
    public void backKeyOverTheStoreStillLetsTheActivityPauseALevelAndThatShowsNoInterstitial() {
        GameDriver game = levelSelect();
        game.tap(1080, 120);
        game.back();
        game.idle(0.5f);
        game.tap(700, 200);
        game.idle(0.5f);
        game.tap(300, 620);
        game.idle(4.2f);
        InterstitialAd ad = (InterstitialAd) GameDriver.getField(GameActivity.adManager, "interstitialView");
        assertTrue(ad.isLoaded());
        // An empty listener takes the place of the manager's, so an ad shown by the pause would
        // stay unloaded and the check below would fail.
        ad.setAdListener(new AdListener() {}); // from now on a shown ad stays unloaded
        // Pausing the activity pauses the level, and the interstitial is still loaded, so none was
        // shown.
        game.controller.pause().stop();
        assertEquals("GameScene > PauseScene", game.scenes());
        assertTrue(ad.isLoaded());
    }

    @Test
    public void pauseMutesResumeRestoresAndUnlocksWorld() {
        GameDriver game = levelSelect();
        // With the "sound" preferences cleared, resume falls back to 0.25 music and 1 for effects.
        game.prefs("sound").edit().clear().commit();
        // Pause sets both master volumes to 0.
        game.controller.pause().stop();
        assertEquals(0f, game.activity.getEngine().getMusicManager().getMasterVolume(), 0);
        assertEquals(0f, game.activity.getEngine().getSoundManager().getMasterVolume(), 0);
        game.controller.restart().resume();
        assertEquals(0.25f, game.activity.getEngine().getMusicManager().getMasterVolume(), 0);
        assertEquals(1f, game.activity.getEngine().getSoundManager().getMasterVolume(), 0);

        game.prefs("sound").edit().putFloat("sound_music", 0.5f).putFloat("sound_effects", 0.7f).commit();
        // The unlock is written while the activity is stopped, and the level select shows it after
        // resume.
        game.prefs("in_app_billing_prefs").edit().putBoolean("world_unlocked2", true).commit();
        game.controller.pause().stop();
        assertEquals(0f, game.activity.getEngine().getMusicManager().getMasterVolume(), 0);
        game.controller.restart().resume();
        assertEquals(0.5f, game.activity.getEngine().getMusicManager().getMasterVolume(), 0);
        assertEquals(0.7f, game.activity.getEngine().getSoundManager().getMasterVolume(), 0);

        List<TiledSprite> grid = tiles(game.scene(), ResourcesManager.getInstance().blank_button_region);
        // Levels 21, 41 and 61 start worlds 2 to 4. The unlock key is 0-based, so
        // "world_unlocked2" opens world 3 and its first level shows frame 0.
        assertEquals("2 0 2", tileIndexes(List.of(grid.get(20), grid.get(40), grid.get(60))));
        // Two forward slides bring world 3 into view, so its first button at 300,620 carries the
        // label 41.
        game.tap(1120, 370);
        game.idle(0.5f);
        game.tap(1120, 370);
        game.idle(0.5f);
        String screen = game.screen();
        assertTrue(screen.contains("button gfx/level_select/bbc.png at 300,620 tile 0"));
        assertTrue(screen.contains("text \"41\" at 300,615"));
        game.tap(300, 620);
        assertTrue(game.scene() instanceof LoadingScene);
        assertEquals(41, ResourcesManager.getInstance().currentLevelForLoading);
    }

    /** Starts the game with prefs levels/points0, points1... as given (their worlds open) and plays on to the level select. */
    private static GameDriver levelSelect(String... points) {
        GameDriver game = new GameDriver();
        SharedPreferences.Editor levels = game.prefs("levels").edit().clear();
        for (int k = 0; k < points.length; k++) levels.putString("points" + k, points[k]).putBoolean("world_unlocked" + k, true);
        levels.commit();
        game.idle(2.1f);
        game.tap(700, 200);
        game.idle(0.5f);
        assertTrue(game.scene() instanceof LevelSelectScene);
        return game;
    }

    /** Tiled sprites cut from one region, in the order the scene holds them. */
    private static List<TiledSprite> tiles(IEntity root, ITextureRegion region) {
        // Sprites are kept in the order the scene holds them, so list positions match level
        // numbers.
        List<TiledSprite> found = GameDriver.all(root, TiledSprite.class);
        // The match is by identity with the region object, not by equal content.
        found.removeIf(t -> t.getTextureRegion() != region);
        return found;
    }

    private static String tileIndexes(List<TiledSprite> sprites) {
        StringBuilder b = new StringBuilder();
        // A space goes before every frame index except the first.
        for (TiledSprite s : sprites) b.append(b.length() > 0 ? " " : "").append(s.getCurrentTileIndex());
        return b.toString();
    }

    private static View banner(GameDriver game) {
        // The banner is the first AdView found in the activity's window decor view.
        return GameDriver.find(game.activity.getWindow().getDecorView(), AdView.class);
    }
}
