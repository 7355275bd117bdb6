// Stand-in for the AdMob SDK (not the real one): a plain ad service that always has an ad while
// the phone is online. A load completes on the main looper (offline it fails after 5 s); show
// plays the ad to its end and closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private AdListener listener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean online = MobileAds.online(context);
        handler.postDelayed(new Runnable() {
            public void run() {
                loaded = online && adUnitId != null;
                if (loaded) listener.onAdLoaded();
                else listener.onAdFailedToLoad(MobileAds.ERROR_CODE_NETWORK_ERROR);
            }
        }, online ? 0 : MobileAds.NETWORK_TIMEOUT);
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        // Only onAdClosed is sent, at once; the real ad reports onAdOpened first.
        listener.onAdClosed();
    }
}
