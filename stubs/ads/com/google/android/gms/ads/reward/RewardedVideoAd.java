// Stand-in for the AdMob SDK (not the real one): a plain rewarded video service that always has
// a video while the phone is online. A load completes on the main looper (offline it fails after
// 5 s); show plays the video to its end, rewards it and closes it.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    void show();

    void resume(Context context);

    void pause(Context context);

    void destroy(Context context);

    class Player implements RewardedVideoAd {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Context context;
        private final String appId;
        private RewardedVideoAdListener listener;
        private boolean loaded;

        public Player(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        public void loadAd(final String adUnitId, AdRequest request) {
            final boolean online = MobileAds.online(context);
            handler.postDelayed(new Runnable() {
                public void run() {
                    loaded = online && appId != null && adUnitId != null;
                    if (loaded) listener.onRewardedVideoAdLoaded();
                    else listener.onRewardedVideoAdFailedToLoad(MobileAds.ERROR_CODE_NETWORK_ERROR);
                }
            }, online ? 0 : MobileAds.NETWORK_TIMEOUT);
        }

        public void show() {
            if (!loaded) return;
            loaded = false;
            // Opening, playing, reward and close all arrive at once inside show; a real video
            // plays over time.
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem() {
            });
            listener.onRewardedVideoAdClosed();
        }

        public void resume(Context context) {
        }

        public void pause(Context context) {
        }

        public void destroy(Context context) {
            loaded = false;
        }
    }
}
