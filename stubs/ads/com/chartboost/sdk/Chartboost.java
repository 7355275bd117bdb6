// Stand-in for the Chartboost SDK (not the real one): a plain ad service that always has an ad
// while the phone is online. Start and cache requests complete on the main looper (offline a cache
// fails after 5 s); a shown ad plays to its end, closes and is dismissed.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Fakes the ad service in static state: a cache request posts its result to the main looper, at
 * once when online and after 5 s offline, and a show consumes the cached location and reports back
 * at once.
 */
public class Chartboost {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static final long NETWORK_TIMEOUT = 5000;
    private static Activity activity;
    private static ChartboostDelegate delegate;
    private static boolean started;

    public static void startWithAppId(Activity a, String appId, String appSignature) {
        activity = a;
        interstitials.clear();
        rewardedVideos.clear();
        // Any two non-null strings start it; no credentials are checked.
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
        final boolean online = online();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!started || !online) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                    return;
                }
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            }
        }, online ? 0 : NETWORK_TIMEOUT);
    }

    public static void cacheRewardedVideo(final String location) {
        final boolean online = online();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!started || !online) {
                    delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                    return;
                }
                rewardedVideos.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        }, online ? 0 : NETWORK_TIMEOUT);
    }

    private static boolean online() {
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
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
        delegate.didDismissRewardedVideo(location);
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
        // Always false, unlike the real SDK, which returns true when BACK closed a shown ad.
        return false;
    }

    public static void onDestroy(Activity activity) {
    }
}
