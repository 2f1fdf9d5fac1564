// Stand-in for Google Mobile Ads (not served here): loads no ad (the callback gets a LoadAdError) unless a test
// calls RewardedAd.setAvailableForTest(true); a loaded ad's show() reports the reward to the listener.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {

    private static final int NO_FILL = 3;
    private static boolean availableForTest = false;

    private RewardedAd() {
    }

    /** For tests only: whether the next loads find an ad. */
    public static void setAvailableForTest(boolean available) {
        availableForTest = available;
    }

    /** Reports the result on the main thread, after the caller has returned. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        boolean available = availableForTest;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (available) {
                callback.onAdLoaded(new RewardedAd());
            } else {
                callback.onAdFailedToLoad(new LoadAdError(NO_FILL, "No ad to show."));
            }
        });
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Grants the reward without showing anything; the SDK shows a full-screen ad first.
        new Handler(Looper.getMainLooper()).post(() -> listener.onUserEarnedReward(new RewardItem()));
    }
}
