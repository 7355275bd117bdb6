// The start (not a test): Android creates AndroidLauncher on the phone stand-in, which plays the
// GL thread until loading ends and the world menu is up, and says what it went through.
package com.galterio.superjungle.phone;

import android.app.AlertDialog;

import com.galterio.superjungle.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Phone phone = Phone.start();
        Main main = phone.main();
        System.out.println("Started " + phone.launcher.getClass().getSimpleName() + " on an 800x480 screen");
        System.out.println("Loading reached " + (main.a.done ? "100%" : "less than 100%"));
        boolean menu = main.menu.active && main.menu.screen == 0;
        System.out.println("Screen now showing: " + (menu ? "the world menu" : "not the world menu"));
        for (int i = 0; i < main.a.music.length; i++) {
            if (main.a.activeMusic == main.a.music[i] && main.a.activeMusic.isPlaying()) {
                System.out.println("Music playing: track " + i);
            }
        }
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Privacy agreement asked for: " + (privacy != null && privacy.isShowing()));
        assertTrue(menu);
    }
}
