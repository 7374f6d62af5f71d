// Stand-in for the mobile ads SDK (an ad service, not rebuilt here): hands out a rewarded video ad
// that, once loaded and shown, reports opened and closed: no video is watched through here, so the
// reward is never earned. Only a test's own call may set watchedToTheEnd; then a shown ad also
// reports started, completed and rewarded before it closes.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    public static boolean watchedToTheEnd = false;

    /**
     * Does nothing here; the real call starts the SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }

    /**
     * Each call builds a new ad with its own listener and loaded flag, while the real SDK returns
     * one shared instance.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            private final Handler handler = new Handler(Looper.getMainLooper());
            private RewardedVideoAdListener listener;
            private boolean loaded;

            @Override
            public boolean isLoaded() {
                return loaded;
            }

            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
                this.listener = listener;
            }

            @Override
            public void loadAd(String adUnitId, AdRequest request) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loaded = true;
                        listener.onRewardedVideoAdLoaded();
                    }
                });
            }

            @Override
            public void show() {
                if (!loaded) {
                    return;
                }
                loaded = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardedVideoAdOpened();
                        if (watchedToTheEnd) {
                            listener.onRewardedVideoStarted();
                            listener.onRewardedVideoCompleted();
                            listener.onRewarded(new RewardItem() {
                            });
                        }
                        listener.onRewardedVideoAdClosed();
                    }
                });
            }
        };
    }
}
