// Stand-in for the AdMob SDK (not the real one): the listener an interstitial reports to.
package com.google.android.gms.ads;

/**
 * Only three events exist here; the real AdListener also reports opening and leaving the app.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
