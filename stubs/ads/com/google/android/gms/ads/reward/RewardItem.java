// Stand-in for the AdMob SDK (not the real one): what a finished rewarded video pays.
package com.google.android.gms.ads.reward;

/**
 * Here it has no getType or getAmount, unlike the real RewardItem.
 */
public interface RewardItem {
}
