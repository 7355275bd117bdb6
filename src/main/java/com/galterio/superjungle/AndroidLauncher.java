/*
 * Hosts the libGDX game (Main) in a full-screen activity and implements Communicator, so the game
 * can show ads and dialogs, share text, open the store and schedule notifications. Ads come from
 * two providers, with AdmobAds tried before ChartBoostAds, and each is checked with hasAd before
 * showAd is called. Rewards from either provider come back through their callbacks into
 * main.postReward, together with the death flag saved in life. Frequency capping keeps one blocked
 * flag per ad type: setCapping raises it, and a Runnable posted on the Handler clears it after
 * cappingFreq milliseconds. Activity lifecycle events are forwarded to both providers.
 */
package com.galterio.superjungle;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.galterio.superjungle.interfaces.Communicator;

import java.util.Calendar;

public class AndroidLauncher extends AndroidApplication implements Communicator {
    public static final int REWARD = 1;
    public static final int SPLASH = 0;
    private AdmobAds admob;
    AdmobAds.Callback admobListener = new AdmobCallback();
    ChartBoostAds.Callback cboostListener = new ChartboostCallback();
    Calendar cal;
    private ChartBoostAds chartboost;
    protected Context cont;
    /**
     * Indexed by SPLASH and REWARD; while an entry is true, that ad type is not shown.
     */
    private boolean[] capping = new boolean[]{false, false};
    /**
     * Capping delays in milliseconds, filled in by setFrequencyCapping.
     */
    private long[] cappingFreq = new long[2];
    private Runnable[] cappingTrigger = new Runnable[2];
    View gameView;
    private Handler handler;
    RelativeLayout layout;
    /**
     * The death flag of the latest reward request, passed back with the reward result so the game
     * knows what the reward was for.
     */
    private boolean life;
    Main main;

    class PrivacyDialogTask implements Runnable {
        public void run() {
            WebView webView = new WebView(AndroidLauncher.this);
            webView.loadUrl("file:///android_asset/privacy.html");
            // The dialog cannot be cancelled, so the user must choose Exit or Agree.
            new AlertDialog.Builder(AndroidLauncher.this).setTitle("Privacy Policy").setView(webView).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    AndroidLauncher.this.main.privacyAgree(false);
                    // Refusal is reported to the game before the app exits.
                    AndroidLauncher.this.exitapp();
                }
            }).setPositiveButton("Agree & Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    AndroidLauncher.this.main.privacyAgree(true);
                }
            }).setCancelable(false).show();
        }
    }

    class SkipUpdateListener implements Utils.Listener {
        public void skip(boolean skip) {
            AndroidLauncher.this.main.skipUpdate(skip);
        }
    }

    class InterstitialCappingReset implements Runnable {
        public void run() {
            AndroidLauncher.this.capping[SPLASH] = false;
        }
    }

    class RewardCappingReset implements Runnable {
        public void run() {
            AndroidLauncher.this.capping[REWARD] = false;
        }
    }

    class OpenStoreTask implements Runnable {
        public void run() {
            try {
                // Tries the market: URI first; if no activity handles it,
                // ActivityNotFoundException falls back to the web store page.
                AndroidLauncher.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AndroidLauncher.this.getPackage())));
            } catch (ActivityNotFoundException e) {
                // no store app installed, fall back to the web page
                AndroidLauncher.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AndroidLauncher.this.getPackage())));
            }
        }
    }

    class AdmobCallback implements AdmobAds.Callback {
        public void onRewarded(boolean rewarded) {
            AndroidLauncher.this.main.postReward(rewarded, AndroidLauncher.this.life);
        }
    }

    class ChartboostCallback implements ChartBoostAds.Callback {
        public void onRewarded(boolean rewarded) {
            AndroidLauncher.this.main.postReward(rewarded, AndroidLauncher.this.life);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.cont = getApplicationContext();
        this.layout = new RelativeLayout(this);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.main = new Main(this);
        // initializeForView builds the game's rendering view, which is placed inside the
        // RelativeLayout.
        this.gameView = initializeForView(this.main);
        this.layout.addView(this.gameView);
        setContentView(this.layout);
        this.cal = Calendar.getInstance();
        this.handler = new Handler();
        // Constructing AdmobAds also queues its first loads on the UI thread.
        this.admob = new AdmobAds(this);
        this.admob.setCallback(this.admobListener);
        this.chartboost = new ChartBoostAds(this);
        this.chartboost.setCallback(this.cboostListener);
        // Rewarded videos are blocked for 1,000 ms (1 s) after a close and interstitials for
        // 30,000 ms (30 s). setCapping posts the Runnables stored by this call, so it must run
        // before any ad can close.
        setFrequencyCapping(30000, 1000);
    }

    public void showPrivacyAgreement() {
        runOnUiThread(new PrivacyDialogTask());
    }

    public String getPackage() {
        return getApplicationContext().getPackageName();
    }

    public void openURL() {
        exitapp();
        // The app exits first, and the store opens from the handler 1,000 ms later.
        this.handler.postDelayed(new OpenStoreTask(), 1000);
    }

    public void showDialog(String title, String desc, String positive) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The user's choice is passed to main.skipUpdate.
                Utils.dialogMessage(AndroidLauncher.this, title, desc, positive, new SkipUpdateListener());
            }
        });
    }

    public void exitapp() {
        this.cal = Calendar.getInstance();
        // Notifications are scheduled only while the game reports them as enabled.
        if (this.main.notifOn()) {
            Utils.setNotification(this, this.cal, 10456129, "New Adventure available now!", 1020);
            Utils.setNotification(this, this.cal, 11456193, "Get free 30,000 coins now!", 2880);
        }
        Gdx.app.exit();
    }

    public void share(String level) {
        String text = Utils.getStr(this, R.string.app_name)
                + " is a best remake for Super Classic Adventure. I've complete level " + level
                + ", try to beat me! Playstore https://play.google.com/store/apps/details?id=" + getPackage();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        startActivity(intent);
    }

    public void share() {
        String text = Utils.getStr(this, R.string.app_name)
                + " is the best remake of Super Classic Adventure i've everrrr seen. Give a try! Playstore https://play.google.com/store/apps/details?id="
                + getPackage();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        startActivity(intent);
    }

    public boolean dailyCoins() {
        // True once the day counter has moved past the stored last-open value, which means at
        // least one calendar day has passed.
        return currentTime() > this.main.menu.getLastOpen();
    }

    // Day counter: year * 366 + day of year, read from the clock now
    public int currentTime() {
        this.cal = Calendar.getInstance();
        // Multiplying by 366 keeps the counter rising across years, because DAY_OF_YEAR never
        // exceeds 366. For example, year 10 day 365 gives 3,660 + 365 = 4,025, and year 11 day 1
        // gives 4,026 + 1 = 4,027.
        return (this.cal.get(Calendar.YEAR) * 366) + this.cal.get(Calendar.DAY_OF_YEAR);
    }

    public void showInterstitial() {
        // Capping is checked first, then AdmobAds, then ChartBoostAds; if none passes, nothing is
        // shown.
        if (this.capping[SPLASH]) {
            log("Stop showing ad, capping frequency not reach");
        } else if (this.admob.hasAd(SPLASH)) {
            this.admob.showAd(SPLASH);
        } else if (this.chartboost.hasAd(SPLASH)) {
            this.chartboost.showAd(SPLASH);
        }
    }

    public boolean hasReward() {
        return this.admob.hasAd(REWARD) || this.chartboost.hasAd(REWARD);
    }

    public void showRewardVideo(boolean death) {
        // Saved before any branch, so the provider callbacks report the same flag.
        this.life = death;
        if (this.capping[REWARD]) {
            log("Stop showing ad, capping frequency not reach");
            // A capped request is answered at once with false, so the game is not left waiting for
            // a result.
            this.main.postReward(false, death);
        } else if (this.admob.hasAd(REWARD)) {
            this.admob.showAd(REWARD);
        } else if (this.chartboost.hasAd(REWARD)) {
            this.chartboost.showAd(REWARD);
        } else {
            // With no loaded ad from either provider, the request is answered at once with false.
            this.main.postReward(false, death);
        }
    }

    public void showRewardVideoOnLoad(boolean show, boolean death) {
        if (!show) {
            cancelRewardVideoOnLoad();
        } else if (this.admob.hasAd(REWARD) || this.chartboost.hasAd(REWARD)) {
            // An ad that is already loaded is shown now; otherwise both providers are armed, and
            // the AdmobAds listener disarms both through cancelRewardVideoOnLoad when it shows.
            showRewardVideo(death);
        } else {
            this.life = death;
            this.admob.setShouldShowRewardOnLoaded(true);
            this.chartboost.setShouldShowRewardOnLoaded(true);
        }
    }

    public void cancelRewardVideoOnLoad() {
        this.admob.setShouldShowRewardOnLoaded(false);
        this.chartboost.setShouldShowRewardOnLoaded(false);
    }

    public void setFrequencyCapping(long interstitialFreq, long rewardFreq) {
        this.cappingFreq[SPLASH] = interstitialFreq;
        this.cappingFreq[REWARD] = rewardFreq;
        this.cappingTrigger[SPLASH] = new InterstitialCappingReset();
        this.cappingTrigger[REWARD] = new RewardCappingReset();
    }

    // Blocks the given ad type until its capping delay has passed
    public void setCapping(int adType) {
        // For example, after a rewarded close, capping[REWARD] stays true for 1,000 ms, until
        // RewardCappingReset runs on the handler.
        this.capping[adType] = true;
        this.handler.postDelayed(this.cappingTrigger[adType], this.cappingFreq[adType]);
    }

    private void log(String message) {
        Log.v("ADVERT", "Advert ## " + message);
    }

    /**
     * Left empty; no banner is shown.
     */
    public void showBannerAd(boolean show) {
    }

    public void onStart() {
        this.chartboost.onStart();
        super.onStart();
    }

    public void onPause() {
        this.chartboost.onPause();
        this.admob.onPause();
        super.onPause();
    }

    public void onResume() {
        this.chartboost.onResume();
        this.admob.onResume();
        super.onResume();
    }

    public void onStop() {
        this.chartboost.onStop();
        super.onStop();
    }

    public void onBackPressed() {
        // ChartBoostAds may consume the back press, and the activity's default handling runs only
        // when it does not.
        if (!this.chartboost.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public void onDestroy() {
        this.chartboost.onDestroy();
        this.admob.onDestroy();
        super.onDestroy();
    }
}
