/*
 * Drives the game's world-select menu through a simulated phone, using the helpers in Play to seed
 * saved preferences, tap screen points, run frames and read private fields. Most tests start a
 * returning player, who has agreed to privacy and had today's gift, so no start-up dialog gets in
 * the way. The tests then check which dialog title shows, the coins in game.score and the menu's
 * scroll position in menuPos. Each test starts a fresh Phone, but the preferences are read at
 * start, so writing them before Phone.start shapes what the game loads.
 */
package com.galterio.superjungle;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;
import com.galterio.superjungle.phone.Phone;
import com.galterio.superjungle.screens.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.galterio.superjungle.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static float menuPos(Main main) {
        // Reads Select's private scroll offset by reflection; the tests expect whole multiples of
        // 800, one world page each.
        return (Float) get(Select.class, main.menu, "menuPos");
    }

    @Test
    public void noGiftOrPromptBeforeThePrivacyAgreement() {
        Phone phone = Phone.start();
        Main main = main(phone);
        // The privacy dialog is a native Android dialog, not the game's Dialog, so it is found
        // through Robolectric's shadow rather than dialogTitle.
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(privacy.isShowing());
        // The daily-coins flag is already set, yet no game dialog shows and no coins are paid
        // while the agreement is pending.
        assertTrue(phone.launcher.dailyCoins());
        assertNull(dialogTitle(phone));
        assertEquals(0, main.game.score);

        // Accepting privacy alone does not raise the gift; it shows only on the next return from a
        // level to the menu.
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.idle();
        openLevel(phone, 0);
        backToMenu(phone);
        assertEquals("Daily Gifts", dialogTitle(phone));
    }

    @Test
    public void dailyGiftComesOnceADay() {
        // A lastOpen one day behind today() makes this start count as a new day.
        prefs().edit().putBoolean("agreement", true).putInt("lastOpen", today() - 1).commit();
        Phone phone = Phone.start();
        Main main = main(phone);
        assertEquals("Daily Gifts", dialogTitle(phone));
        int gift = main.game.score;
        // The gift is one of 10000, 20000, 30000, 40000 or 50000.
        assertTrue(gift >= 10000 && gift <= 50000 && gift % 10000 == 0);
        assertEquals(today(), prefs().getInt("lastOpen", 0));
        // press(phone, 0, 1) taps the single button at x = 400 - 80 + 0 + 80 = 400.
        press(phone, 0, 1);
        assertNull(dialogTitle(phone));
        phone.frames(60);
        openLevel(phone, 0);
        backToMenu(phone);
        // lastOpen now equals today(), so coming back from a level gives no second gift.
        assertNull(dialogTitle(phone));
        assertEquals(gift, main.game.score);
    }

    @Test
    public void ratePromptAfterItsTimerOpensTheStore() {
        Phone phone = returning();
        Main main = main(phone);
        assertNull(dialogTitle(phone));
        openLevel(phone, 0);
        // Time spent inside the level counts toward the rate prompt, which shows on the next
        // return to the menu.
        phone.frames(100 * 30);
        backToMenu(phone);
        assertEquals("Free Coins", dialogTitle(phone));
        // The first button of two sits at x = 400 - 160 + 0 + 80 = 320.
        press(phone, 0, 2);
        assertEquals("Give Rate", dialogTitle(phone));
        press(phone, 0, 2);
        assertTrue(main.game.ratedApp);
        phone.idle();
        assertTrue(phone.launcher.isFinishing());
        // The store intent is checked only after 31 more frames, so the store is opened after a
        // delay.
        phone.frames(31);
        assertEquals("market://details?id=com.galterio.superjungle",
                shadowOf(phone.launcher).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateRewardIsPaidOnceOnOk() {
        prefs().edit().putBoolean("agreement", true).putInt("lastOpen", today()).putBoolean("setting0", true)
                .putBoolean("setting1", true).putBoolean("setting2", true).putBoolean("levelUnlocked0", true)
                .putBoolean("ratedApp", true).putInt("score", 5).commit();
        Phone phone = Phone.start();
        Main main = main(phone);
        // ratedApp is already saved but ratedCoin is not, so the unpaid rate reward is offered at
        // start.
        assertEquals("Free Bonus!", dialogTitle(phone));
        assertEquals(5, main.game.score);
        press(phone, 0, 1);
        // 5 + 200000 = 200005; the flag ratedCoin then blocks a second payment.
        assertEquals(200_005, main.game.score);
        assertTrue(main.game.ratedCoin);
        phone.frames(60);
        openLevel(phone, 0);
        backToMenu(phone);
        assertNull(dialogTitle(phone));
        assertEquals(200_005, main.game.score);
    }

    @Test
    public void dragSnapsToTheNearestWorld() {
        Phone phone = returning();
        Main main = main(phone);
        phone.down(600, 240);
        // Slow 20 px steps, one frame each, and a pause before lifting, so the release is a drag
        // and not a fling.
        for (int x = 580; x >= 100; x -= 20) {
            phone.move(x, 240);
            phone.frames(1);
        }
        phone.frames(5);
        phone.up(100, 240);
        phone.frames(60);
        // A 500 px drag to the left moves on one page, to -800.
        assertEquals(-800, menuPos(main), 0);

        // A 200 px drag to the right is too short to go back a page, so the menu snaps back to
        // -800.
        phone.down(300, 240);
        for (int x = 320; x <= 500; x += 20) {
            phone.move(x, 240);
            phone.frames(1);
        }
        phone.frames(5);
        phone.up(500, 240);
        phone.frames(60);
        assertEquals("a short drag falls back", -800, menuPos(main), 0);
    }

    @Test
    public void flingAndArrowsMoveByWholeWorlds() {
        Phone phone = returning();
        Main main = main(phone);
        // Moves 100 then 200 px in one frame each and lifts at once, so the release has speed and
        // counts as a fling.
        phone.down(700, 240);
        phone.frames(1);
        phone.move(600, 240);
        phone.frames(1);
        phone.move(400, 240);
        phone.up(400, 240);
        phone.frames(90);
        float afterFling = menuPos(main);
        assertTrue(afterFling <= -800);
        assertEquals(0, afterFling % 800, 0);

        // (750, 260) is the right arrow and moves one page forward; (50, 260) is the left arrow
        // and moves one page back.
        phone.tap(750, 260);
        phone.frames(90);
        assertEquals(afterFling - 800, menuPos(main), 0);
        phone.tap(50, 260);
        phone.frames(90);
        assertEquals(afterFling, menuPos(main), 0);
    }

    @Test
    public void openAnUnlockedLevelButNotALockedOne() {
        Phone phone = returning();
        Main main = main(phone);
        // Level 1 is still locked: Main's screen stays 2, the menu value, and no world starts
        // loading.
        tapLevel(phone, 1);
        phone.frames(60);
        assertEquals(2, screen(main));
        assertFalse(main.menu.loadingWorld);

        tapLevel(phone, 0);
        phone.frames(60);
        assertEquals(1, screen(main));
        assertEquals(0, main.game.level);
        // Opening a level gives the game the same player object that Main holds.
        assertSame(main.game.player, main.player);
    }

    @Test
    public void aWorldShortOfStarsSaysHowManyAreMissing() {
        Phone phone = returning();
        Main main = main(phone);
        // Unlocks level 10, the first of page two. That needs one arrow tap before tapLevel, which
        // hits (160, 375).
        main.menu.levelUnlocked[10] = true;
        main.menu.starsCollected[0] = 3;
        main.menu.starsBought = 2;
        phone.tap(750, 260);
        phone.frames(90);
        tapLevel(phone, 10);
        // 3 collected plus 2 bought is 5 stars. ShopTest opens level 10 with 3 + 14 + 1 = 18, and
        // 18 - 5 = 13.
        assertEquals("Opps!", dialogTitle(phone));
        assertEquals("You need 13 more Star to continue", get(com.galterio.superjungle.utils.Dialog.class,
                get(Main.class, main, "dialog"), "text"));
        press(phone, 0, 1);
        phone.frames(60);
        assertEquals(2, screen(main));
    }

    @Test
    public void aWorldNotYetReadyOffersTheRateDialog() {
        Phone phone = returning();
        Main main = main(phone);
        // Four arrow taps reach page five at -3200, where level 40 is the first tile.
        for (int i = 0; i < 4; i++) {
            phone.tap(750, 260);
            phone.frames(90);
        }
        assertEquals(-3200, menuPos(main), 0);
        tapLevel(phone, 40);
        assertEquals("Unlock now!", dialogTitle(phone));
        press(phone, 0, 2);
        assertTrue(main.game.ratedApp);
        phone.idle();
        assertTrue(phone.launcher.isFinishing());
    }

    @Test
    public void settingsSwitchMusicSoundAndNotifications() {
        Phone phone = returning();
        Main main = main(phone);
        // Stub sounds count play and stop calls, so audio can be checked without real playback.
        Sounds pick = new Sounds(), quake = new Sounds();
        main.a.menu_pickS = pick.sound;
        main.loopSound(quake.sound, 1, true);
        // Settings toggles sit at x = 520: music at y = 311, sound at y = 249, notifications at y
        // = 187.
        phone.tap(596, 41);
        assertEquals("Settings", dialogTitle(phone));
        assertTrue(main.a.activeMusic.isPlaying());
        phone.tap(520, 311);
        phone.frames(1);
        assertFalse(main.menu.settings[Select.MUSIC]);
        assertFalse(main.a.activeMusic.isPlaying());
        phone.tap(520, 249);
        assertFalse(main.menu.settings[Select.SOUND]);
        // Turning sound off does not leave the earlier loop running: the stop call still reaches
        // it once.
        main.loopSound(quake.sound, 1, false);
        assertEquals("a loop started before is still stopped", 1, quake.stopped);
        phone.tap(520, 187);
        assertFalse(main.notifOn());
        int before = pick.played;
        press(phone, 0, 1);
        assertNull(dialogTitle(phone));
        assertEquals("sound is off", before, pick.played);
        // The shop button plays no pick sound while sound is off; menu.screen 2 means the shop is
        // open.
        phone.tap(76, 41);
        assertEquals(before, pick.played);
        assertTrue(main.menu.screen == 2);
    }

    @Test
    public void rateButtonOpensTheStore() {
        Phone phone = returning();
        Main main = main(phone);
        phone.tap(199, 41);
        assertEquals("Feedback", dialogTitle(phone));
        press(phone, 0, 2);
        assertTrue(main.game.ratedApp);
        phone.frames(31);
        assertTrue(phone.launcher.isFinishing());
        assertEquals("market://details?id=com.galterio.superjungle",
                shadowOf(phone.launcher).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitButtonAndBackAskBeforeQuitting() {
        Phone phone = returning();
        phone.tap(719, 41);
        assertEquals("Exit", dialogTitle(phone));
        // The second of two buttons, at x = 480, cancels the exit and closes the dialog.
        press(phone, 1, 2);
        assertNull(dialogTitle(phone));
        phone.idle();
        assertFalse(phone.launcher.isFinishing());

        phone.frames(20);
        phone.back();
        assertEquals("Exit", dialogTitle(phone));
        phone.frames(20);
        press(phone, 0, 2);
        phone.idle();
        assertTrue(phone.launcher.isFinishing());
    }

    @Test
    public void progressIsSavedOnPauseAndReadBackOnTheNextStart() {
        Phone phone = returning();
        Main main = main(phone);
        main.game.score = 777;
        main.menu.starsCollected[4] = 3;
        main.menu.levelUnlocked[5] = true;
        main.menu.itemUnlock[2] = 2;
        main.menu.settings[Select.SOUND] = false;
        // Pausing writes the progress to preferences, and the second Phone.start reads it back
        // into a new Main.
        phone.pause();

        Phone again = Phone.start();
        Main next = main(again);
        assertNotSame(main, next);
        assertEquals(777, next.game.score);
        assertEquals(3, next.menu.starsCollected[4]);
        assertTrue(next.menu.levelUnlocked[5]);
        // Only the fields written above change. Level 6 stays locked and music keeps its default
        // of on.
        assertFalse(next.menu.levelUnlocked[6]);
        assertEquals(2, next.menu.itemUnlock[2]);
        assertFalse(next.menu.settings[Select.SOUND]);
        assertTrue(next.menu.settings[Select.MUSIC]);
    }
}
