/*
 * Wraps an AdMob rewarded interstitial ad. preload moves to the UI thread to request one, and the
 * load callback stores it and attaches a full-screen callback. show displays the stored ad, or
 * starts a load and returns false when none is stored. Load, open and close events go to the
 * inherited listener, and the shared FullScreenAds flag stays set while the ad is on screen. After
 * each dismissal the stored ad is cleared and a new one is requested.
 */
package com.common.ads;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public class AdmobRewardedInterstitialAds extends AdsPlatform implements OnUserEarnedRewardListener {

    private String adId = "";
    /**
     * Non-null only between a successful load and the ad's dismissal or failed show; null makes
     * show start a new load instead.
     */
    private RewardedInterstitialAd admobRewardInterstitialAd = null;
    private String TAG = "AdmobRewardedInterstitialAds";

    public AdmobRewardedInterstitialAds(Activity _context, String _adsKey) {
        super(_context);
        adId = _adsKey;
    }

    @Override
    public void preload() {
        Log.i(TAG, "call preload");
        // The load is posted to the activity's UI thread, so preload can be called from any
        // thread.
        contextActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                realLoad();
            }
        });
    }

    public void realLoad() {
        Log.i(TAG, "call realLoad:" + adId);
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedInterstitialAd.load(contextActivity, adId,
                adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        admobRewardInterstitialAd = ad;
                        admobRewardInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.i(TAG, "onAdFailedToShowFullScreenContent");
                                // A failed show clears the ad without reloading, so the next show
                                // call starts preload.
                                admobRewardInterstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.i(TAG, "onAdShowedFullScreenContent");
                                listener.onAdsOpened(AdmobRewardedInterstitialAds.this);
                                FullScreenAds.setFullScreenAdsShowing(true);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.i(TAG, "onAdDismissedFullScreenContent");
                                FullScreenAds.setFullScreenAdsShowing(false);
                                admobRewardInterstitialAd = null;
                                listener.onAdsClosed(AdmobRewardedInterstitialAds.this);

                                // Requesting the next ad right after dismissal keeps one ready for
                                // the following show call.
                                realLoad();
                            }
                        });

                        Log.e(TAG, "onAdLoaded");

                        listener.onLoadedSuccess(AdmobRewardedInterstitialAds.this);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e(TAG, "onAdFailedToLoad:" + loadAdError.getMessage());

                        // No retry happens here; a new load starts only when show finds no stored
                        // ad.
                        listener.onLoadedFail(AdmobRewardedInterstitialAds.this);
                    }
                });
    }

    @Override
    public boolean show() {
        Log.i(TAG, "call show");
        // While any full-screen ad is up, show reports success without opening a second one.
        if (FullScreenAds.isFullScreenAdsShowing()) {
            return true;
        }

        // No ad is loaded yet, so a load starts and the caller learns that nothing was shown.
        if(admobRewardInterstitialAd == null){
            preload();

            return false;
        }
        // This object is passed as the reward listener, so onUserEarnedReward receives the reward.
        contextActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                admobRewardInterstitialAd.show(contextActivity,
                        AdmobRewardedInterstitialAds.this);
            }
        });

        return true;
    }

    @Override
    public void destroy() {

    }


    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        Log.i(TAG, "onUserEarnedReward");

        // Only a RewaredAds.RewaredAdsListener is told of the reward, always as "Reward" with
        // amount 1 and false, whatever RewardItem holds.
        if (listener instanceof RewaredAds.RewaredAdsListener) {
            ((RewaredAds.RewaredAdsListener) listener).onRewarded("Reward", 1, false);
        }
    }

    @Override
    public int getAdsType() {
        return 1;
    }
}
