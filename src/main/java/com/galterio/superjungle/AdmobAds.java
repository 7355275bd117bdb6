/*
 * Wraps the Google Mobile Ads interstitial and rewarded video so the launcher can load, query and
 * show each by index: SPLASH (0) is the interstitial and REWARD (1) the rewarded video. The
 * constructor initializes the SDK, attaches the two listeners and queues a first load of both.
 * Every failed load and every close goes back through cacheAd, which clears the loaded flag and
 * queues a new load, so hasAd stays false until the matching load callback sets it again. Loads
 * and shows both run on the UI thread through runOnUiThread. The listeners call into
 * AndroidLauncher to start frequency capping after a close and to cancel a pending show-on-load,
 * and they pass the reward result to Callback.
 */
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
    /**
     * Set by onRewarded and cleared on close; this is the value handed to Callback.onRewarded.
     */
    private boolean isRewardable;
    // Cleared when a rewarded video opens; leaving the app and closing both follow the same
    // video, and only the first of them reports it.
    private boolean rewardReported;
    /**
     * Indexed by SPLASH and REWARD; an entry is true only between its load callback and the next
     * cacheAd for that type.
     */
    private boolean[] loaded;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * When true, a rewarded video that finishes loading is shown at once instead of waiting for
     * showAd.
     */
    private boolean showRewardOnLoaded;

    class InterstitialListener extends AdListener {
        private final AndroidLauncher launcher;

        InterstitialListener(AndroidLauncher launcher) {
            this.launcher = launcher;
        }

        public void onAdLoaded() {
            super.onAdLoaded();
            AdmobAds.this.log("admob interstitial onAdLoaded");
            AdmobAds.this.loaded[SPLASH] = true;
        }

        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            AdmobAds.this.log("admob interstitial onAdFailedToLoad : error code " + errorCode);
            // A failed load queues another load straight away, with no delay between attempts.
            AdmobAds.this.cacheAd(SPLASH);
        }

        public void onAdClosed() {
            super.onAdClosed();
            // Closing queues the next interstitial and makes the launcher block interstitials for
            // its capping delay.
            AdmobAds.this.cacheAd(SPLASH);
            this.launcher.setCapping(SPLASH);
        }
    }

    class RewardListener implements RewardedVideoAdListener {
        private final AndroidLauncher launcher;

        RewardListener(AndroidLauncher launcher) {
            this.launcher = launcher;
        }

        public void onRewardedVideoAdLoaded() {
            AdmobAds.this.log("admob onRewardedVideoAdLoaded");
            AdmobAds.this.loaded[REWARD] = true;
            if (AdmobAds.this.showRewardOnLoaded) {
                // The pending request is cancelled before showing, so a later load cannot trigger
                // a second automatic show.
                this.launcher.cancelRewardVideoOnLoad();
                AdmobAds.this.showAd(REWARD);
            }
        }

        public void onRewardedVideoAdClosed() {
            // Reports the earned flag unless onRewardedVideoAdLeftApplication has already reported
            // this video.
            if (AdmobAds.this.call != null && !AdmobAds.this.rewardReported) {
                AdmobAds.this.call.onRewarded(AdmobAds.this.isRewardable);
            }
            // Reset so the next video starts as unearned until onRewarded fires again.
            AdmobAds.this.isRewardable = false;
            this.launcher.setCapping(REWARD);
            AdmobAds.this.cacheAd(REWARD);
        }

        public void onRewarded(RewardItem rewardItem) {
            // This only marks the reward as earned; the result is reported later, on close or when
            // the user leaves the app.
            AdmobAds.this.isRewardable = true;
        }

        public void onRewardedVideoAdLeftApplication() {
            if (AdmobAds.this.call != null && !AdmobAds.this.rewardReported) {
                AdmobAds.this.call.onRewarded(AdmobAds.this.isRewardable);
            }
            AdmobAds.this.rewardReported = true;
        }

        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            AdmobAds.this.log("admob reward video onRewardedVideoAdFailedToLoad : error code " + errorCode);
            AdmobAds.this.cacheAd(REWARD);
        }

        public void onRewardedVideoAdOpened() {
            // Each opened video starts unreported, which re-enables reporting in both the close
            // and left-application handlers.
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
            // Only SPLASH selects the interstitial; any other type value loads the rewarded video.
            if (type == SPLASH) {
                AdmobAds.this.interstitialAd.loadAd(AdmobAds.this.builder);
            } else {
                // The rewarded unit id is read from string resources on every load.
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
            if (type == SPLASH) {
                // Neither show call checks the loaded flags, so callers test hasAd first.
                AdmobAds.this.interstitialAd.show();
            } else {
                AdmobAds.this.rewardedVideoAd.show();
            }
        }
    }

    public interface Callback {
        void onRewarded(boolean rewarded);
    }

    AdmobAds(final AndroidLauncher activity) {
        // Index 0 is the interstitial and index 1 the rewarded video, matching SPLASH and REWARD.
        this.loaded = new boolean[]{false, false};
        this.showRewardOnLoaded = false;
        this.isRewardable = false;
        this.builder = new AdRequest.Builder().addKeyword("Loan").addKeyword("Student Loan").addKeyword("Home Loans").addKeyword("Equity Loans").addKeyword("Mortgage").addKeyword("Conference call").addKeyword("Help Desk Outsourcing").build();
        this.activity = activity;
        // The SDK is initialized with the app id before any ad object is created.
        MobileAds.initialize(activity, activity.getResources().getString(R.string.admob_id));
        this.interstitialAd = new InterstitialAd(activity);
        this.interstitialAd.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial));
        this.interstitialAd.setAdListener(new InterstitialListener(activity));
        this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        this.rewardedVideoAd.setRewardedVideoAdListener(new RewardListener(activity));
        // Initial loads for both types; they run once onCreate returns to the UI thread.
        cacheAd(SPLASH);
        cacheAd(REWARD);
    }

    private void cacheAd(int adType) {
        // Cleared before the request so hasAd reports false while a load is pending.
        this.loaded[adType] = false;
        this.activity.runOnUiThread(new LoadAdTask(adType));
    }

    public void showAd(int adType) {
        this.activity.runOnUiThread(new ShowAdTask(adType));
    }

    public boolean hasAd(int adType) {
        // adType must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
        return this.loaded[adType];
    }

    public void setCallback(Callback callback) {
        this.call = callback;
    }

    private void log(String message) {
        Log.v("TAG", message);
    }

    public void setShouldShowRewardOnLoaded(boolean show) {
        this.showRewardOnLoaded = show;
    }

    public void onResume() {
        // resume, pause and destroy are forwarded from the launcher's matching lifecycle methods.
        this.rewardedVideoAd.resume(this.activity);
    }

    public void onPause() {
        this.rewardedVideoAd.pause(this.activity);
    }

    public void onDestroy() {
        this.rewardedVideoAd.destroy(this.activity);
    }
}
