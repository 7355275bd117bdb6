/*
 * Wraps the Chartboost SDK for one activity, with one interstitial (SPLASH) and one rewarded video
 * (REWARD), both at the "Default" location. The constructor starts the SDK and installs a delegate
 * that caches both ad types once it is initialized, and re-caches after any failed load. It also
 * reports the result of a rewarded video to the Callback once per showing. showAd(REWARD) opens
 * that window, and the first close, dismiss or click afterwards closes it. The lifecycle methods
 * forward the activity's events to the SDK.
 */
package com.galterio.superjungle;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartBoostAds {
	
	/**
	 * When true, a freshly cached rewarded video is shown at once; it is set from outside through
	 * setShouldShowRewardOnLoaded.
	 */
	private boolean showRewardOnLoaded = false;
	private Activity activity;
	private Callback call;
	/**
	 * Set by didCompleteRewardedVideo and handed to the callback, so a video left before
	 * completion reports false; only didCloseRewardedVideo resets it.
	 */
	private boolean isRewardable = false;
	/**
	 * Cleared when a rewarded video is shown; close, dismiss and click can each follow the same
	 * video, and only the first of them reports it.
	 */
	private boolean rewardReported = true;
	
	public static final int SPLASH = 0;
	public static final int REWARD = 1;
	
	/**
	 * Not read by any code in this class.
	 */
	private static final boolean ENABLE = true;
	
	/**
	 * Takes the launcher rather than a plain Activity because the delegate calls its
	 * cancelRewardVideoOnLoad and setCapping.
	 */
	ChartBoostAds(final AndroidLauncher activity) {
		this.activity = activity;
		Chartboost.startWithAppId(activity, activity.getResources().getString(R.string.chartboost_appid),
				activity.getResources().getString(R.string.chartboost_appsign));
		Chartboost.onCreate(activity);

		Chartboost.setDelegate(new ChartboostDelegate() {
			
			@Override
			public void didCompleteRewardedVideo(String location, int reward) {
				super.didCompleteRewardedVideo(location, reward);
				isRewardable = true;
			}
			
			@Override
			public void didInitialize() {
				super.didInitialize();
				Log.v("TAG", "Chartboost initialize");
				cacheAd(SPLASH);
				cacheAd(REWARD);
			}
			
			@Override
			public void didCacheInterstitial(String location) {
				super.didCacheInterstitial(location);
				Log.v("TAG", "Chartboost didCacheInterstitial");
			}
			
			@Override
			public void didCacheRewardedVideo(String location) {
				super.didCacheRewardedVideo(location);
				Log.v("TAG", "Chartboost didCacheRewardedVideo");
				// Example: the game asks for a reward with none cached, so the flag is set; when
				// this callback fires, the pending request is cancelled and the video shown.
				if (showRewardOnLoaded) {
					activity.cancelRewardVideoOnLoad();
					showAd(REWARD);
				}
			}
			
			@Override
			public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
				super.didFailToLoadInterstitial(location, error);
				Log.v("TAG", "Chartboost didFailToLoadInterstitial : " + error.name());
				cacheAd(SPLASH);
			}

			@Override
			public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
				super.didFailToLoadRewardedVideo(location, error);
				Log.v("TAG", "Chartboost didFailToLoadRewardedVideo : " + error.name());
				cacheAd(REWARD);
			}
			
			@Override
			public void didCloseInterstitial(String location) {
				super.didCloseInterstitial(location);
				activity.setCapping(SPLASH);
			}
			
			@Override
			public void didCloseRewardedVideo(String location) {
				super.didCloseRewardedVideo(location);	
				activity.setCapping(REWARD);
				// If didDismissRewardedVideo or didClickRewardedVideo already reported,
				// rewardReported is true and only the capping and reset happen here.
				if (call != null && !rewardReported) call.onRewarded(isRewardable);
				rewardReported = true;
				isRewardable = false;
			}
			
			@Override
			public void didDismissRewardedVideo(String location) {
				super.didDismissRewardedVideo(location);
				if (call != null && !rewardReported) call.onRewarded(isRewardable);
				rewardReported = true;
			}
			
			@Override
			public void didClickRewardedVideo(String location) {
				super.didClickRewardedVideo(location);
				if (call != null && !rewardReported) call.onRewarded(isRewardable);
				rewardReported = true;
			}
			
		});
	}
	
	private void cacheAd(int adType) {
		switch (adType) {
		case SPLASH:
			Chartboost.cacheInterstitial("Default");
			break;
		// Any adType other than SPLASH is treated as REWARD, here and in showAd and hasAd.
		default:
			Chartboost.cacheRewardedVideo("Default");
			break;
		}
	}
	
	public void showAd(int adType) {
		switch (adType) {
		case SPLASH:
			Chartboost.showInterstitial("Default");
			break;
		default:
			// Opens the one-report window that the close, dismiss and click callbacks share.
			rewardReported = false;
			Chartboost.showRewardedVideo("Default");
			break;
		}
	}
	
	public boolean hasAd(int adType) {
		switch (adType) {
		case SPLASH:
			return Chartboost.hasInterstitial("Default");
		default:
			return Chartboost.hasRewardedVideo("Default");
		}
	}
	
	public void setCallback(Callback c) {
		this.call = c;
	}
	
	public void setShouldShowRewardOnLoaded(boolean b) {
		showRewardOnLoaded = b;
	}
	
	public void onStart(){
		Chartboost.onStart(activity);
	}
	public void onPause(){
		Chartboost.onPause(activity);
	}
	public void onResume(){
		Chartboost.onResume(activity);
	}
	public void onStop(){
		Chartboost.onStop(activity);
	}
	
	/**
	 * Returns the SDK's answer, which the caller can use to decide whether the back press was
	 * consumed by an ad.
	 */
	public boolean onBackPressed(){
		return Chartboost.onBackPressed();
	}
	
	public void onDestroy(){
		Chartboost.onDestroy(activity);
	}
	
	private void log(String s) { Log.v("CHARTBOOST", "Chartboost ## " + s); }
	
	public interface Callback {
		void onRewarded(boolean rewarded);
	}

}
