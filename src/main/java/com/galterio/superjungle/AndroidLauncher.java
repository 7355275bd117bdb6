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
    AdmobAds.Callback admobListener = new CallBackimpl();
    ChartBoostAds.Callback cboostListener = new CallBackimpl2();
    Calendar cal;
    private ChartBoostAds chartboost;
    protected Context cont;
    private boolean[] capping = new boolean[]{false, false};
    private long[] cappingFreq = new long[2];
    private Runnable[] cappingTrigger = new Runnable[2];
    View gameView;
    private Handler handler;
    RelativeLayout layout;
    private boolean life;
    Main main;

    class PrivacyDialogTask implements Runnable {
        PrivacyDialogTask() {
        }

        public void run() {
            WebView webView = new WebView(AndroidLauncher.this);
            webView.loadUrl("file:///android_asset/privacy.html");
            new AlertDialog.Builder(AndroidLauncher.this).setTitle("Privacy Policy").setView(webView).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    AndroidLauncher.this.main.privacyAgree(false);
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
        SkipUpdateListener() {
        }

        public void skip(boolean z) {
            AndroidLauncher.this.main.skipUpdate(z);
        }
    }

    class InterstitialCappingReset implements Runnable {
        InterstitialCappingReset() {
        }

        public void run() {
            AndroidLauncher.this.capping[0] = false;
        }
    }

    class RewardCappingReset implements Runnable {
        RewardCappingReset() {
        }

        public void run() {
            AndroidLauncher.this.capping[1] = false;
        }
    }

    class OpenStoreTask implements Runnable {
        OpenStoreTask() {
        }

        public void run() {
            try {
                AndroidLauncher.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + AndroidLauncher.this.getPackage())));
            } catch (ActivityNotFoundException e) {
                // no store app installed, fall back to the web page
                AndroidLauncher.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + AndroidLauncher.this.getPackage())));
            }
        }
    }

    class CallBackimpl implements AdmobAds.Callback {
        CallBackimpl() {
        }

        public void onRewarded(boolean z) {
            AndroidLauncher.this.main.postReward(z, AndroidLauncher.this.life);
        }
    }

    class CallBackimpl2 implements ChartBoostAds.Callback {
        CallBackimpl2() {
        }

        public void onRewarded(boolean z) {
            AndroidLauncher.this.main.postReward(z, AndroidLauncher.this.life);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.cont = getApplicationContext();
        this.layout = new RelativeLayout(this);
        requestWindowFeature(1);
        getWindow().addFlags(128);
        getWindow().setFlags(1024, 1024);
        getWindow().clearFlags(2048);
        this.main = new Main(this);
        this.gameView = initializeForView(this.main);
        this.layout.addView(this.gameView);
        setContentView(this.layout);
        this.cal = Calendar.getInstance();
        this.handler = new Handler();
        this.admob = new AdmobAds(this);
        this.admob.setCallback(this.admobListener);
        this.chartboost = new ChartBoostAds(this);
        this.chartboost.setCallback(this.cboostListener);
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
        this.handler.postDelayed(new OpenStoreTask(), 1000);
    }

    public void showDialog(String title, String desc, String positive) {
        runOnUiThread(new Runnable() {
            public void run() {
                Utils.dialogMessage(AndroidLauncher.this, title, desc, positive, new SkipUpdateListener());
            }
        });
    }

    public void exitapp() {
        this.cal = Calendar.getInstance();
        if (this.main.notifOn()) {
            Utils.setNotification(this, this.cal, 10456129, "New Adventure available now!", 1020);
            Utils.setNotification(this, this.cal, 11456193, "Get free 30,000 coins now!", 2880);
        }
        Gdx.app.exit();
    }

    public void share(String str) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Utils.getStr(this, R.string.app_name));
        stringBuilder.append(" is a best remake for Super Classic Adventure. I've complete level ");
        stringBuilder.append(str);
        stringBuilder.append(", try to beat me! Playstore https://play.google.com/store/apps/details?id=");
        stringBuilder.append(getPackage());
        String text = stringBuilder.toString();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.setType("text/plain");
        startActivity(intent);
    }

    public void share() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Utils.getStr(this, R.string.app_name));
        stringBuilder.append(" is the best remake of Super Classic Adventure i've everrrr seen. Give a try! Playstore https://play.google.com/store/apps/details?id=");
        stringBuilder.append(getPackage());
        String text = stringBuilder.toString();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.setType("text/plain");
        startActivity(intent);
    }

    public boolean dailyCoins() {
        return currentTime() > this.main.menu.getLastOpen();
    }

    // Day counter: year * 366 + day of year, read from the clock now
    public int currentTime() {
        this.cal = Calendar.getInstance();
        return (this.cal.get(1) * 366) + this.cal.get(6);
    }

    public void showInterstitial() {
        if (this.capping[0]) {
            log("Stop showing ad, capping frequency not reach");
        } else if (this.admob.hasAd(0)) {
            this.admob.showAd(0);
        } else if (this.chartboost.hasAd(0)) {
            this.chartboost.showAd(0);
        }
    }

    public boolean hasReward() {
        return this.admob.hasAd(1) || this.chartboost.hasAd(1);
    }

    public void showRewardVideo(boolean z) {
        this.life = z;
        if (this.capping[1]) {
            log("Stop showing ad, capping frequency not reach");
            this.main.postReward(false, z);
        } else if (this.admob.hasAd(1)) {
            this.admob.showAd(1);
        } else if (this.chartboost.hasAd(1)) {
            this.chartboost.showAd(1);
        } else {
            this.main.postReward(false, z);
        }
    }

    public void showRewardVideoOnLoad(boolean z, boolean z2) {
        if (!z) {
            cancelRewardVideoOnLoad();
        } else if (this.admob.hasAd(1) || this.chartboost.hasAd(1)) {
            showRewardVideo(z2);
        } else {
            this.life = z2;
            this.admob.setShouldShowRewardOnLoaded(true);
            this.chartboost.setShouldShowRewardOnLoaded(true);
        }
    }

    public void cancelRewardVideoOnLoad() {
        this.admob.setShouldShowRewardOnLoaded(false);
        this.chartboost.setShouldShowRewardOnLoaded(false);
    }

    public void setFrequencyCapping(long j, long j2) {
        this.cappingFreq[0] = j;
        this.cappingFreq[1] = j2;
        this.cappingTrigger[0] = new InterstitialCappingReset();
        this.cappingTrigger[1] = new RewardCappingReset();
    }

    // Blocks the given ad type until its capping delay has passed
    public void setCapping(int i) {
        this.capping[i] = true;
        this.handler.postDelayed(this.cappingTrigger[i], this.cappingFreq[i]);
    }

    private void log(String str) {
        Log.v("ADVERT", "Advert ## " + str);
    }

    public void showBannerAd(boolean z) {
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
