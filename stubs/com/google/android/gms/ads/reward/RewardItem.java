// Stand-in for the mobile ads SDK (an ad service, not rebuilt here): the reward of a watched video.
package com.google.android.gms.ads.reward;

/**
 * Declares none of the real getType and getAmount methods.
 */
public interface RewardItem {
}
