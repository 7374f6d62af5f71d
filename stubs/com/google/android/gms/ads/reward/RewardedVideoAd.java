// Stand-in for the mobile ads SDK (an ad service, not rebuilt here): a rewarded video ad.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/**
 * Lacks the real interface's pause, resume and destroy methods.
 */
public interface RewardedVideoAd {
    boolean isLoaded();

    void show();

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);
}
