/*
 * Robolectric tests that drive AndroidLauncher, the game's Communicator, through the Phone
 * harness. They check what reaches Android: saved preferences, started activities, alarms,
 * notifications, alert dialogs and the ad wrappers' state. Time passes by running frames. The
 * counts are set to outlast the capping times: 31 frames for the 1000 ms reward cap and 31 * 30
 * for the 30000 ms interstitial cap. Most tests start from returning(); the privacy test uses
 * Phone.start(), where the agreement dialog is shown.
 */
package com.galterio.superjungle;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.galterio.superjungle.phone.Phone;
import com.galterio.superjungle.screens.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

import static com.galterio.superjungle.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Counts what reaches the game's reward callback.
     */
    static class Rewards implements Main.RewardCallback {
        int rewarded, aborted, failed;

        public void onReward() {
            rewarded++;
        }

        public void onAbort() {
            aborted++;
        }

        public void onFailed() {
            failed++;
        }
    }

    @Test
    public void onCreateBuildsGameAndAdsAndPausingSavesProgress() {
        Phone phone = returning();
        AndroidLauncher launcher = phone.launcher;
        assertSame(launcher, launcher.main.communicator);
        assertNotNull(get(AndroidLauncher.class, launcher, "admob"));
        assertNotNull(get(AndroidLauncher.class, launcher, "chartboost"));
        // Both caps are in milliseconds: index 0 is waited out by the interstitial test, index 1
        // by the reward test.
        assertArrayEquals(new long[]{30000, 1000}, (long[]) get(AndroidLauncher.class, launcher, "cappingFreq"));
        assertTrue(launcher.hasReward());

        launcher.main.game.score = 4321;
        launcher.main.menu.starsCollected[3] = 2;
        // Pausing writes the coins and each level's stars to preferences, read back under score
        // and starsCollected3.
        phone.pause();
        assertEquals(4321, prefs().getInt("score", 0));
        assertEquals(2, prefs().getInt("starsCollected3", 0));
        // Resume, frames, a second pause, then stop and destroy walk the whole lifecycle; only the
        // final destroyed state is checked.
        phone.controller.resume();
        phone.frames(2);
        phone.pause();
        phone.controller.stop().destroy();
        assertTrue(launcher.isDestroyed());
    }

    @Test
    public void backPressedThatNoAdTakesLeavesTheActivity() {
        Phone phone = returning();
        phone.launcher.onBackPressed();
        assertTrue(phone.launcher.isFinishing());
    }

    @Test
    public void privacyDialogAgreeSavesAndExitRefusesAndLeaves() {
        Phone phone = Phone.start();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Privacy Policy", shadowOf(privacy).getTitle().toString());
        // Not cancelable, so only its buttons close it.
        assertFalse(shadowOf(privacy).isCancelable());
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.idle();
        // Each getBoolean default is the opposite of the expected value, so the check passes only
        // if the answer was really written. The same holds for the refusal below.
        assertTrue(prefs().getBoolean("agreement", false));
        assertFalse(phone.launcher.isFinishing());

        phone.launcher.showPrivacyAgreement();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        phone.idle();
        assertFalse(prefs().getBoolean("agreement", true));
        assertTrue(phone.launcher.isFinishing());
    }

    private static ShadowAlarmManager alarms() {
        Context c = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void exitWithNotificationsSetsTwoAlarmsWhoseNotificationOpensTheGame() {
        Phone phone = returning();
        // Exiting finishes the activity at once and schedules two alarms, told apart by the text
        // extra each pending intent carries.
        phone.launcher.exitapp();
        phone.idle();
        assertTrue(phone.launcher.isFinishing());
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(2, scheduled.size());
        Intent first = shadowOf(scheduled.get(0).operation).getSavedIntent();
        Intent second = shadowOf(scheduled.get(1).operation).getSavedIntent();
        assertEquals("New Adventure available now!", first.getStringExtra("text"));
        assertEquals("Get free 30,000 coins now!", second.getStringExtra("text"));

        Context c = RuntimeEnvironment.getApplication();
        // Delivering the second alarm's intent straight to the receiver posts notification 0,
        // titled with the app name; tapping it opens AndroidLauncher.
        new Utils.AlarmReceiver().onReceive(c, second);
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals(c.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
        assertEquals("Get free 30,000 coins now!", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(c, AndroidLauncher.class), open.getComponent());
    }

    @Test
    public void exitWithNotificationsOffSetsNone() {
        Phone phone = returning();
        // Notifications are on in the returning state, as the previous test shows, so one toggle
        // turns them off.
        phone.launcher.main.toggleSetting(Select.NOTIF);
        phone.launcher.exitapp();
        phone.idle();
        assertTrue(phone.launcher.isFinishing());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void openUrlLeavesThenOpensTheStoreOrElseTheWebPage() {
        Phone phone = returning();
        // The activity finishes at once, but the store intent starts later: none right after idle,
        // one after 31 frames.
        phone.launcher.openURL();
        phone.idle();
        assertTrue(phone.launcher.isFinishing());
        assertNull(shadowOf(phone.launcher).getNextStartedActivity());
        phone.frames(31);
        assertEquals("market://details?id=com.galterio.superjungle",
                shadowOf(phone.launcher).getNextStartedActivity().getDataString());

        // With no store app, only a browser answers.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), an intent that nothing resolves fails to start, so the
        // market address fails. This VIEW filter on https with the default category lets the fake
        // browser take the web address instead.
        ComponentName browser = new ComponentName("org.web", "org.web.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(phone.launcher.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(phone.launcher.getPackageManager()).addIntentFilterForActivity(browser, web);
        phone.launcher.openURL();
        phone.frames(31);
        assertEquals("https://play.google.com/store/apps/details?id=com.galterio.superjungle",
                shadowOf(phone.launcher).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareSendsTextNamingAppLevelAndStore() {
        Phone phone = returning();
        phone.launcher.share("7");
        // share(level) sends plain text that starts with the app name, names the level and ends
        // with the store details address. share() with no level keeps both ends.
        Intent sent = shadowOf(phone.launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(phone.launcher.getString(R.string.app_name)));
        assertTrue(text.contains("complete level 7,"));
        assertTrue(text.endsWith("details?id=com.galterio.superjungle"));

        phone.launcher.share();
        text = shadowOf(phone.launcher).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(phone.launcher.getString(R.string.app_name)));
        assertTrue(text.endsWith("details?id=com.galterio.superjungle"));
    }

    @Test
    public void interstitialShowsThenWaitsOutItsThirtySecondCapping() {
        Phone phone = returning();
        AdmobAds admob = (AdmobAds) get(AndroidLauncher.class, phone.launcher, "admob");
        // hasAd(0) is the interstitial. Showing it consumes it and idling reloads it. A second
        // show inside the 30 s cap leaves the loaded ad untouched until 31 * 30 frames pass.
        assertTrue(admob.hasAd(0));
        phone.launcher.showInterstitial();
        assertFalse("shown", admob.hasAd(0));
        phone.idle();
        assertTrue("loaded again", admob.hasAd(0));
        phone.launcher.showInterstitial();
        assertTrue("capped", admob.hasAd(0));
        phone.frames(31 * 30);
        phone.launcher.showInterstitial();
        assertFalse(admob.hasAd(0));
    }

    @Test
    public void rewardVideoRewardsThenIsCappedForASecond() {
        Phone phone = returning();
        Main main = phone.launcher.main;
        Rewards rewards = new Rewards();
        assertTrue(phone.launcher.hasReward());
        // A request within a second of a reward fails at once instead of showing. After 31 frames
        // the next request rewards again.
        main.showRewardVideo(false, rewards);
        assertEquals(1, rewards.rewarded);
        main.showRewardVideo(false, rewards);
        assertEquals(1, rewards.failed);
        phone.frames(31);
        main.showRewardVideo(false, rewards);
        assertEquals(2, rewards.rewarded);

        // With no AdMob video loaded, Chartboost plays one; its close and dismiss report it once.
        phone.frames(31);
        ((boolean[]) get(AdmobAds.class, get(AndroidLauncher.class, phone.launcher, "admob"), "loaded"))[1] = false;
        main.showRewardVideo(false, rewards);
        assertEquals(3, rewards.rewarded);
        assertEquals(1, rewards.failed);
    }

    @Test
    public void rewardVideoWithNoneLoadedFailsOrShowsAsSoonAsOneLoadsUnlessCancelled() {
        // Going offline before the launcher starts leaves no video loaded, so hasReward is false
        // and the game shows its Wait dialog.
        online(false);
        Phone phone = returning();
        AndroidLauncher launcher = phone.launcher;
        Rewards rewards = new Rewards();
        assertFalse(launcher.hasReward());
        launcher.main.showRewardVideo(false, rewards);
        assertEquals("Wait", dialogTitle(phone));
        // The launcher reports to the callback main passed earlier, so it keeps the last callback.
        // With nothing loaded, the call fails.
        launcher.showRewardVideo(false);
        assertEquals(1, rewards.failed);

        // With show false the video loads without playing: it is ready after 6 * 30 frames, yet
        // nothing is rewarded. With show true, below, the video plays as soon as it loads and
        // gives the third reward.
        launcher.showRewardVideoOnLoad(false, false);
        online(true);
        phone.frames(6 * 30);
        assertTrue(launcher.hasReward());
        assertEquals("cancelled", 0, rewards.rewarded);

        // Offline again, so no new video loads. The two shows, a capping second apart, use up what
        // had loaded, and hasReward ends false.
        online(false);
        launcher.showRewardVideo(false);
        phone.frames(31);
        launcher.showRewardVideo(false);
        assertEquals(2, rewards.rewarded);
        assertFalse(launcher.hasReward());
        launcher.showRewardVideoOnLoad(true, false);
        online(true);
        phone.frames(6 * 30);
        assertEquals("shown once loaded", 3, rewards.rewarded);
    }

    @Test
    public void nativeMessageHoldsTheGameUntilItsButtonOrACancel() {
        Phone phone = returning();
        // While the native message is open, Main's skipUpdate is true. Its button and a cancel
        // both clear it.
        phone.launcher.showDialog("Update", "A new version is out", "OK");
        assertTrue((Boolean) get(Main.class, phone.launcher.main, "skipUpdate"));
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.idle();
        assertFalse((Boolean) get(Main.class, phone.launcher.main, "skipUpdate"));

        phone.launcher.showDialog("Update", "A new version is out", "OK");
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        phone.idle();
        assertFalse((Boolean) get(Main.class, phone.launcher.main, "skipUpdate"));
    }

    @Test
    public void dailyCoinsCompareTheDayCounterWithTheLastOpen() {
        Phone phone = returning();
        // cal is moved back a day, yet currentTime still equals today(), so currentTime does not
        // read cal.
        phone.launcher.cal.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals("the day now, not the day of the launch", today(), phone.launcher.currentTime());
        assertFalse(phone.launcher.dailyCoins());
        // dailyCoins is false right after opening and true once lastOpen is the day before.
        // commit() makes the write visible before the check.
        prefs().edit().putInt("lastOpen", today() - 1).commit();
        assertTrue(phone.launcher.dailyCoins());
    }
}
