/*
 * Routes SDK callbacks to an owner: a successful consent-info update loads the consent form, and
 * an earned reward goes to the rewarded-ad manager.
 */
package mic.app.gastosdiarios.ads;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Auxiliary class to forward the consent and reward callbacks to their owner.
 */
public final class CallbackForwarder implements com.google.android.ump.ConsentInformation.OnConsentInfoUpdateSuccessListener, OnUserEarnedRewardListener {

    /**
     * Must be a ConsentInformation for consent callbacks or a RewardedManager for reward
     * callbacks; another type makes the cast throw ClassCastException.
     */
    public final Object owner;

    public CallbackForwarder(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        ConsentInformation.loadFormAfterUpdate((ConsentInformation) owner);
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        ((RewardedManager) owner).onRewardEarned(rewardItem);
    }
}
