package com.galterio.superjungle;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobAds {
    private static final boolean DEBUG = false;
    private static final boolean ENABLE = true;
    public static final int REWARD = 1;
    public static final int SPLASH = 0;
    private static final String appIdDemo = "YOUR_ADMOB_APP_ID";
    private static final String interstitialDemo = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    private static final String rewardDemo = "YOUR_ADMOB_REWARD_UNIT_ID";
    private Activity activity;
    private AdRequest builder;
    private Callback call;
    private InterstitialAd interstitialAd;
    private boolean isRewardable;
    // Cleared when a rewarded video opens; leaving the app and closing both follow the same
    // video, and only the first of them reports it.
    private boolean rewardReported;
    private boolean[] loaded;
    private RewardedVideoAd rewardedVideoAd;
    private boolean showRewardOnLoaded;

    class InterstitialListener extends AdListener {
        private final AndroidLauncher launcher;

        InterstitialListener(AndroidLauncher launcher) {
            this.launcher = launcher;
        }

        public void onAdLoaded() {
            super.onAdLoaded();
            AdmobAds.this.log("admob interstitial onAdLoaded");
            AdmobAds.this.loaded[0] = true;
        }

        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            AdmobAds.this.log("admob interstitial onAdFailedToLoad : error code " + i);
            AdmobAds.this.cacheAd(0);
        }

        public void onAdClosed() {
            super.onAdClosed();
            AdmobAds.this.cacheAd(0);
            this.launcher.setCapping(0);
        }
    }

    class RewardListener implements RewardedVideoAdListener {
        private final AndroidLauncher launcher;

        RewardListener(AndroidLauncher launcher) {
            this.launcher = launcher;
        }

        public void onRewardedVideoAdLoaded() {
            AdmobAds.this.log("admob onRewardedVideoAdLoaded");
            AdmobAds.this.loaded[1] = true;
            if (AdmobAds.this.showRewardOnLoaded) {
                this.launcher.cancelRewardVideoOnLoad();
                AdmobAds.this.showAd(1);
            }
        }

        public void onRewardedVideoAdClosed() {
            if (AdmobAds.this.call != null && !AdmobAds.this.rewardReported) {
                AdmobAds.this.call.onRewarded(AdmobAds.this.isRewardable);
            }
            AdmobAds.this.isRewardable = false;
            this.launcher.setCapping(1);
            AdmobAds.this.cacheAd(1);
        }

        public void onRewarded(RewardItem rewardItem) {
            AdmobAds.this.isRewardable = true;
        }

        public void onRewardedVideoAdLeftApplication() {
            if (AdmobAds.this.call != null && !AdmobAds.this.rewardReported) {
                AdmobAds.this.call.onRewarded(AdmobAds.this.isRewardable);
            }
            AdmobAds.this.rewardReported = true;
        }

        public void onRewardedVideoAdFailedToLoad(int i) {
            AdmobAds.this.log("admob reward video onRewardedVideoAdFailedToLoad : error code " + i);
            AdmobAds.this.cacheAd(1);
        }

        public void onRewardedVideoAdOpened() {
            AdmobAds.this.rewardReported = false;
        }

        public void onRewardedVideoStarted() {
        }

        public void onRewardedVideoCompleted() {
        }
    }

    class LoadAdTask implements Runnable {
        private final int type;

        LoadAdTask(int type) {
            this.type = type;
        }

        public void run() {
            if (type == 0) {
                AdmobAds.this.interstitialAd.loadAd(AdmobAds.this.builder);
            } else {
                AdmobAds.this.rewardedVideoAd.loadAd(AdmobAds.this.activity.getResources().getString(R.string.admob_reward), AdmobAds.this.builder);
            }
        }
    }

    class ShowAdTask implements Runnable {
        private final int type;

        ShowAdTask(int type) {
            this.type = type;
        }

        public void run() {
            if (type == 0) {
                AdmobAds.this.interstitialAd.show();
            } else {
                AdmobAds.this.rewardedVideoAd.show();
            }
        }
    }

    public interface Callback {
        void onRewarded(boolean z);
    }

    AdmobAds(final AndroidLauncher activity) {
        this.loaded = new boolean[]{false, false};
        this.showRewardOnLoaded = false;
        this.isRewardable = false;
        this.builder = new AdRequest.Builder().addKeyword("Loan").addKeyword("Student Loan").addKeyword("Home Loans").addKeyword("Equity Loans").addKeyword("Mortgage").addKeyword("Conference call").addKeyword("Help Desk Outsourcing").build();
        this.activity = activity;
        MobileAds.initialize(activity, activity.getResources().getString(R.string.admob_id));
        this.interstitialAd = new InterstitialAd(activity);
        this.interstitialAd.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial));
        this.interstitialAd.setAdListener(new InterstitialListener(activity));
        this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        this.rewardedVideoAd.setRewardedVideoAdListener(new RewardListener(activity));
        cacheAd(0);
        cacheAd(1);
    }

    private void cacheAd(int i) {
        this.loaded[i] = false;
        this.activity.runOnUiThread(new LoadAdTask(i));
    }

    public void showAd(int i) {
        this.activity.runOnUiThread(new ShowAdTask(i));
    }

    public boolean hasAd(int i) {
        return this.loaded[i];
    }

    public void setCallback(Callback callback) {
        this.call = callback;
    }

    private void log(String str) {
        Log.v("TAG", str);
    }

    public void setShouldShowRewardOnLoaded(boolean z) {
        this.showRewardOnLoaded = z;
    }

    public void onResume() {
        this.rewardedVideoAd.resume(this.activity);
    }

    public void onPause() {
        this.rewardedVideoAd.pause(this.activity);
    }

    public void onDestroy() {
        this.rewardedVideoAd.destroy(this.activity);
    }
}
