// Stand-in for the Chartboost SDK (not the real one): a plain ad service that always has an ad.
// Start and cache requests complete on the main looper; a shown ad plays to its end and closes.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static ChartboostDelegate delegate;
    private static boolean started;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        interstitials.clear();
        rewardedVideos.clear();
        started = appId != null && appSignature != null;
        handler.post(new Runnable() {
            public void run() {
                if (started && delegate != null) delegate.didInitialize();
            }
        });
    }

    public static void onCreate(Activity activity) {
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void cacheInterstitial(final String location) {
        handler.post(new Runnable() {
            public void run() {
                if (!started) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                    return;
                }
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            }
        });
    }

    public static void cacheRewardedVideo(final String location) {
        handler.post(new Runnable() {
            public void run() {
                if (!started) {
                    delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                    return;
                }
                rewardedVideos.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showInterstitial(String location) {
        if (interstitials.remove(location)) delegate.didCloseInterstitial(location);
    }

    public static void showRewardedVideo(String location) {
        if (!rewardedVideos.remove(location)) return;
        delegate.didCompleteRewardedVideo(location, 1);
        delegate.didCloseRewardedVideo(location);
    }

    public static void onStart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static void onDestroy(Activity activity) {
    }
}
