// Stand-in for the AdMob SDK (not the real one): a plain rewarded video service that always has
// a video. A load completes on the main looper; show plays the video to its end, rewards it and
// closes it.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    void show();

    void resume(Context context);

    void pause(Context context);

    void destroy(Context context);

    class Player implements RewardedVideoAd {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final String appId;
        private RewardedVideoAdListener listener;
        private boolean loaded;

        public Player(String appId) {
            this.appId = appId;
        }

        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        public void loadAd(final String adUnitId, AdRequest request) {
            handler.post(new Runnable() {
                public void run() {
                    loaded = appId != null && adUnitId != null;
                    if (loaded) listener.onRewardedVideoAdLoaded();
                    else listener.onRewardedVideoAdFailedToLoad(1);
                }
            });
        }

        public void show() {
            if (!loaded) return;
            loaded = false;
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
