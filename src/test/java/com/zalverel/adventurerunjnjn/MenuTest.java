/*
 * Tests the start of the game and the main menu: the splash, the cookie dialog, the sound screen,
 * the share button and the exit item. Each test builds a GameDriver, idles 2.1 s past the splash
 * and then taps menu items, and some start a second GameDriver to check what the first saved in
 * shared preferences, such as the cookie flag and the volumes.
 */
package com.zalverel.adventurerunjnjn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;

import com.zalverel.adventurerunjnjn.extras.SoundAdjustScreen;
import com.zalverel.adventurerunjnjn.scene.MainMenuScene;
import com.zalverel.adventurerunjnjn.scene.SplashScene;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start, the main menu and its items. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void splashThenMenuWithMusic() {
        GameDriver game = new GameDriver();
        assertTrue(game.scene() instanceof SplashScene);
        game.idle(2.1f);
        assertTrue(game.scene() instanceof MainMenuScene);
        // The main menu keeps its item menu as a child scene.
        assertEquals("MainMenuScene > MenuScene", game.scenes());
        assertEquals("[menu_music]", game.playingMusic().toString());
    }

    /**
     * The first start shows the cookie dialog, and its neutral button stores isFirstRun as false.
     * A second start reads that flag, so across both starts the cookie text appears in exactly one
     * shown dialog.
     */
    @Test
    public void cookieDialogOnlyUntilClosed() {
        GameDriver game = new GameDriver();
        game.idle(2.1f);
        Dialog cookie = ShadowDialog.getLatestDialog();
        assertTrue(cookie.isShowing());
        // dialogText joins the dialog's parts with " | ", and the first part is the title.
        assertEquals(game.activity.getString(R.string.cookies_title), GameDriver.dialogText(cookie).split(" \\| ")[0]);
        ((AlertDialog) cookie).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        game.idle(0.1f);
        assertFalse(game.activity.getSharedPreferences("cookie_google_play_policy", Context.MODE_PRIVATE)
                .getBoolean("isFirstRun", true));

        GameDriver again = new GameDriver();
        again.idle(2.1f);
        assertTrue(again.scene() instanceof MainMenuScene);
        int cookies = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (GameDriver.dialogText(d).equals(GameDriver.dialogText(cookie))) cookies++;
        }
        assertEquals(1, cookies);
    }

    /**
     * The sound screen's second child is the music slider, and dragging it to x 0 saves 0 under
     * "sound_music" and applies it at once. The next start reads the saved music volume, while
     * effects stay at the default 1.
     */
    @Test
    public void soundScreenSavesVolumeThatNextStartApplies() {
        GameDriver game = new GameDriver();
        game.idle(2.1f);
        game.tap(1100, 200);
        assertTrue(game.scene().getChildScene() instanceof SoundAdjustScreen);
        IEntity music = game.scene().getChildScene().getChildByIndex(1);
        game.touch(MotionEvent.ACTION_DOWN, music.getX(), music.getY());
        game.touch(MotionEvent.ACTION_MOVE, 0, music.getY());
        game.touch(MotionEvent.ACTION_UP, 0, music.getY());
        assertEquals(0f, game.activity.getSharedPreferences("sound", Context.MODE_PRIVATE).getFloat("sound_music", -1), 0);
        assertEquals(0f, game.activity.getEngine().getMusicManager().getMasterVolume(), 0);
        // The tap at 20,20 closes the sound screen and leaves the menu scenes as they were.
        game.tap(20, 20);
        assertEquals("MainMenuScene > MenuScene", game.scenes());

        GameDriver again = new GameDriver();
        again.idle(2.1f);
        assertEquals(0f, again.activity.getEngine().getMusicManager().getMasterVolume(), 0);
        assertEquals(1f, again.activity.getEngine().getSoundManager().getMasterVolume(), 0);
    }

    @Test
    public void shareButtonInTheOverlaySendsText() {
        GameDriver game = new GameDriver();
        game.idle(2.1f);
        assertTrue(game.activity.shareButton.isShown());
        // Checks that the share button is laid out in the overlay with a real size, not just added
        // to it.
        assertTrue(game.activity.shareButton.getWidth() > 0 && game.activity.shareButton.getHeight() > 0); // the like button's size
        game.activity.shareButton.performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(game.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void exitItemOpensRateDialog() {
        GameDriver game = new GameDriver();
        game.idle(2.1f);
        Dialog cookie = ShadowDialog.getLatestDialog();
        // 900,200 is the exit item, and it opens a different dialog whose title is the rating
        // library's title string.
        game.tap(900, 200);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotSame(cookie, rate);
        assertTrue(rate.isShowing());
        assertEquals(game.activity.getString(hotchemi.android.rate.R.string.rate_dialog_title),
                GameDriver.dialogText(rate).split(" \\| ")[0]);
    }
}
