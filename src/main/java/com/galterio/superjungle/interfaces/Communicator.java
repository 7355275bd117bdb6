package com.galterio.superjungle.interfaces;

/**
 * What the game asks of its platform launcher: ads and rewards, the day counter, the privacy
 * agreement, sharing, the store page, native messages and leaving the app.
 */
public interface Communicator {
	boolean hasReward();

	void showRewardVideo(boolean death);

	/**
	 * With show false a pending play is cancelled, so a video that loads later is not played; with
	 * show true it plays once one loads.
	 */
	void showRewardVideoOnLoad(boolean show, boolean death);

	void showInterstitial();

	boolean dailyCoins();

	int currentTime();

	void showPrivacyAgreement();

	void openURL();

	void share(String level);

	void showDialog(String title, String desc, String positive);

	void exitapp();
}
