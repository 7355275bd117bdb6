// Stand-in for the AdMob SDK (not the real one): a plain ad service that always has an ad.
// A load completes on the main looper; show plays the ad to its end and closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            public void run() {
                loaded = adUnitId != null;
                if (loaded) listener.onAdLoaded();
                else listener.onAdFailedToLoad(1);
            }
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.onAdClosed();
    }
}
