/*
 * Holds the rewarded-ad listener type, which adds a reward callback to AdsListener.
 */
package com.common.ads;

public class RewaredAds {

    public interface RewaredAdsListener extends AdsListener {

        void onRewarded(String rewardType, int rewardAmount, boolean isSkipped);
    }
}
