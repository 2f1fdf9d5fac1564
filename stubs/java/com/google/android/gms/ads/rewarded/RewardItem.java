// Stand-in for Google Mobile Ads (not served here): the reward handed to OnUserEarnedRewardListener by RewardedAd.show.
package com.google.android.gms.ads.rewarded;

/**
 * Has no getAmount or getType, unlike the SDK's RewardItem.
 */
public final class RewardItem {

    RewardItem() {
    }
}
