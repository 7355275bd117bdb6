// Stand-in for the AdMob SDK (not the real one): hands out the rewarded video service. Ads come
// only while the phone has a network connection.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    /**
     * How long a load takes to fail without a network, in milliseconds.
     */
    public static final long NETWORK_TIMEOUT = 5000;
    private static String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd.Player(context, appId);
    }

    public static boolean online(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
