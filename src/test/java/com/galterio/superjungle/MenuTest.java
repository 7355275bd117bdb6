package com.galterio.superjungle;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galterio.superjungle.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.galterio.superjungle.Play.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Test
    public void firstStartAsksForPrivacyAgreementBeforeAnyGift() {
        Phone phone = Phone.start();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(privacy.isShowing());
        assertNull(dialogTitle(phone));
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.idle();
        assertTrue(prefs().getBoolean("agreement", false));
        assertFalse(phone.launcher.isFinishing());
    }

    @Test
    public void dailyGiftComesOnceADay() {
        prefs().edit().putBoolean("agreement", true).putInt("lastOpen", today() - 1).commit();
        Phone phone = Phone.start();
        Main main = main(phone);
        assertEquals("Daily Gifts", dialogTitle(phone));
        int gift = main.game.score;
        assertTrue(gift >= 10000 && gift <= 50000 && gift % 10000 == 0);
        assertEquals(today(), prefs().getInt("lastOpen", 0));
        press(phone, 0, 1);
        assertNull(dialogTitle(phone));
        main.chgScreen(Main.MENU);
        phone.frames(40);
        assertNull(dialogTitle(phone));
        assertEquals(gift, main.game.score);
    }
}
