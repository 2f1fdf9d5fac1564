package mic.app.gastosdiarios.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import mic.app.gastosdiarios.R;

/**
 * Rewarded ad manager.
 */
public class RewardedManager {

    private static final String ADS = "AD_REWARDED";
    private final Activity activity;
    private final Context context;
    private final OnFinishedListener listener;
    private RewardedAd rewardedAd;

    public RewardedManager(Context context, OnFinishedListener listener) {
        this.context = context;
        this.listener = listener;
        // The context must be an Activity, because RewardedAd.show needs one; any other Context
        // throws ClassCastException here.
        activity = (Activity) context;
    }

    /**
     * This method is called when the user earns the reward.

     * @param item The object with the reward information.

     */
    void onRewardEarned(RewardItem item) {
        Log.i(ADS, "*** REWARDED ***");
        // Reports success to the listener. A failure is reported only from onAdFailedToLoad, not
        // when the user closes the ad early.
        listener.setFinished(true);
    }

    /**
     * Request the AdMob rewarded ad and configures the button if successful.

     * @param test                The string resource with the ad unit id.
     * @param licensePromotionButton The button that is enabled when the ad is loaded.
     * @param colorAdConsent      The color when the ad is loaded.
     */
    private void requestRewardedAdMob(int test, TextView licensePromotionButton, int colorAdConsent) {
        Log.i(ADS, "requestRewardedAdMob()");
        // test is a string resource id, not the ad unit id itself; the id is resolved from
        // resources here.
        String adRewarded = context.getString(test);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Log.i(ADS, "onRewardedAdFailedToLoad(): " + adError.getMessage()
                        + " (" + adError.getCode() + ")");
                // A load failure is reported as not rewarded, and the stale ad is cleared so
                // showRewardedAd logs instead of showing.
                listener.setFinished(false);
                rewardedAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                Log.i(ADS, "onAdLoaded()");
                // The field is assigned through the outer instance because the parameter shadows
                // it.
                RewardedManager.this.rewardedAd = rewardedAd;
                // The button is only enabled once an ad is ready, so showRewardedAd is not
                // reachable from it before loading.
                licensePromotionButton.setText(R.string.license_promotion_button_2);
                licensePromotionButton.setTextColor(colorAdConsent);
                licensePromotionButton.setEnabled(true);
            }
        };
        RewardedAd.load(context, adRewarded, adRequest, adLoadCallback);
    }

    /**
     * Request a rewarded ad.

     * @param test                The string resource with the ad unit id.
     * @param licensePromotionButton The button that is enabled when the ad is loaded.
     * @param colorAdConsent      The color when the ad is loaded.

     */
    public void requestRewardedAd(int test, TextView licensePromotionButton, int colorAdConsent) {
        requestRewardedAdMob(test, licensePromotionButton, colorAdConsent);
    }

    /**
     * Show the ad rewarded that was previously loaded.
     */
    public void showRewardedAd() {
        showRewardedAdMob();
    }

    /**
     * Show the ad rewarded.
     */
    private void showRewardedAdMob() {
        Log.i(ADS, "showRewardedAdMob()");
        // Calling show before a load has succeeded, or after one has failed, is a logged no-op and
        // does not notify the listener.
        if (rewardedAd != null) {
            // CallbackForwarder routes the earned-reward event back to onRewardEarned on this
            // manager.
            rewardedAd.show(activity, new CallbackForwarder(this));
        } else {
            Log.i(ADS, "The rewarded is null");
        }
    }

    public interface OnFinishedListener {

        void setFinished(boolean isRewarded);
    }
}
