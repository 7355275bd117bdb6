package com.galterio.superjungle;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.audio.Sound;
import com.galterio.superjungle.phone.Phone;
import com.galterio.superjungle.utils.Dialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the game's saved preferences, a start as a returning player, and a look
 * at the dialog on screen.
 */
public class Play {
    public static SharedPreferences prefs() {
        // Tests seed this file before Phone.start() and read it back, so it is the file the game
        // saves to; mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("superjunglenewhd", 0);
    }

    public static int today() {
        Calendar cal = Calendar.getInstance();
        // Grows every day, also into a new year, since no day of year passes 366: day 365 of year
        // Y gives Y*366+365, day 1 of Y+1 gives Y*366+367.
        return cal.get(Calendar.YEAR) * 366 + cal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Starts as a player who agreed to the privacy policy and had today's gift already.
     */
    public static Phone returning() {
        // commit() writes before the game starts and reads it; lastOpen of today means no gift is
        // due.
        prefs().edit().putBoolean("agreement", true).putInt("lastOpen", today()).commit();
        return Phone.start();
    }

    public static Main main(Phone phone) {
        return phone.launcher.main;
    }

    public static String dialogTitle(Phone phone) {
        Dialog dialog = (Dialog) get(Main.class, main(phone), "dialog");
        // null when no game dialog is showing.
        return dialog.hasDialog() ? (String) get(Dialog.class, dialog, "title") : null;
    }

    /**
     * Taps button i of the n along the bottom of the dialog.
     */
    public static void press(Phone phone, int i, int n) {
        // Buttons sit 160 apart, centred on x 400: with n = 2, i = 0 taps 320 and i = 1 taps 480;
        // a single or middle button taps 400.
        phone.tap(400 - 80 * n + 160 * i + 80, 130);
    }

    public static int screen(Main main) {
        return (Integer) get(Main.class, main, "screen");
    }

    /**
     * Taps level i on the world page showing (two rows of five).
     */
    public static void tapLevel(Phone phone, int i) {
        // Columns run from x 160 to 640; levels 0 to 4 of a page tap y 375, and 5 to 9 tap y 225.
        phone.tap(160 + 120 * (i % 5), i % 10 < 5 ? 375 : 225);
    }

    public static void openLevel(Phone phone, int i) {
        tapLevel(phone, i);
        phone.frames(45);
    }

    /**
     * BACK pauses the level; its Menu button goes back to the world menu.
     */
    public static void backToMenu(Phone phone) {
        phone.back();
        // The middle of the three pause buttons.
        press(phone, 1, 3);
        phone.frames(45);
    }

    /**
     * Drags slowly from one x to another along y, holding still before lifting so no fling
     * follows.
     */
    public static void drag(Phone phone, float fromX, float toX, float y) {
        phone.down(fromX, y);
        float step = toX > fromX ? 20 : -20;
        // A distance that is not a multiple of 20 stops short of toX; the held moves below then
        // jump there.
        for (float x = fromX + step; step > 0 ? x <= toX : x >= toX; x += step) {
            phone.move(x, y);
            phone.frames(1);
        }
        // Twelve still frames bring the speed to zero so lifting does not fling; 60 frames let the
        // snap finish.
        for (int i = 0; i < 12; i++) {
            phone.move(toX, y);
            phone.frames(1);
        }
        phone.up(toX, y);
        phone.frames(60);
    }

    public static void online(boolean on) {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(network).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * A sound that counts how often it is played and stopped.
     */
    public static class Sounds {
        public int played, stopped;
        public final Sound sound = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[]{Sound.class},
                (proxy, method, args) -> {
                    // Counted by name, so every play overload counts; play and loop return a long
                    // id, and Sound's other methods return void.
                    if (method.getName().equals("play")) played++;
                    if (method.getName().equals("stop")) stopped++;
                    return method.getReturnType() == long.class ? 1L : null;
                });
    }

    public static Object get(Class<?> c, Object o, String name) {
        try {
            // Looks only in c itself, so an inherited field needs its declaring class; any failure
            // fails the test.
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
