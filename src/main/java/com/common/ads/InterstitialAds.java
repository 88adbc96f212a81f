/*
 * Wraps a Google Mobile Ads interstitial as an AdsPlatform. preload moves to the UI thread and
 * calls realLoad, which stores the loaded ad and attaches a full-screen callback. show either uses
 * the stored ad or starts a preload. When an ad is dismissed, the callback clears the stored ad
 * and the FullScreenAds flag, tells the listener, and loads the next ad, so at most one ad is held
 * at a time.
 */
package com.common.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public abstract class InterstitialAds extends AdsPlatform {

    /**
     * The ad unit id passed to every load request.
     */
    private String adId = "";
    /**
     * The loaded ad waiting to be shown; null means nothing is loaded or the last ad was used or
     * failed to show.
     */
    private InterstitialAd admobInterstitialAd = null;
    private String TAG = "InterstitialAds";

    public InterstitialAds(Activity _context, String _adsKey) {
        super(_context);
        adId = _adsKey;
    }

    @Override
    public void preload() {
        Log.i(TAG, "call preload");
        // Runs realLoad on the activity's UI thread, so preload may be called from any thread.
        contextActivity.runOnUiThread(this::realLoad);
    }

    /**
     * Does not switch threads itself; the dismissal callback calls it directly to reload.
     */
    public void realLoad() {
        Log.i(TAG, "call realLoad:" + adId);
        InterstitialAd.load(contextActivity, adId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                admobInterstitialAd = ad;
                admobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.i(TAG, "onAdFailedToShowFullScreenContent");
                        // Dropping the ad makes the next show() find null and start a preload.
                        admobInterstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        listener.onAdsOpened(InterstitialAds.this);
                        // While this flag is set, any show() returns true without opening
                        // anything.
                        FullScreenAds.setFullScreenAdsShowing(true);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        FullScreenAds.setFullScreenAdsShowing(false);
                        // The flag and the ad are cleared before onAdsClosed, so a show() made
                        // from that callback sees no ad on screen and none loaded.
                        admobInterstitialAd = null;
                        listener.onAdsClosed(InterstitialAds.this);
                        realLoad();
                    }
                });
                // Success is reported only after the callback is attached, so a show() from
                // onLoadedSuccess has it in place.
                listener.onLoadedSuccess(InterstitialAds.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e(TAG, "onAdFailedToLoad:" + loadAdError.getMessage());
                // Nothing retries here; because the ad stays null, the next show() starts a new
                // preload.
                listener.onLoadedFail(InterstitialAds.this);
            }
        });
    }

    @Override
    public boolean show() {
        Log.i(TAG, "call show");
        if (FullScreenAds.isFullScreenAdsShowing()) {
            return true;
        }
        if (admobInterstitialAd == null) {
            preload();
            return false;
        }
        // Posted to the UI thread, so true is returned before the ad actually opens.
        contextActivity.runOnUiThread(() -> admobInterstitialAd.show(contextActivity));
        return true;
    }

    @Override
    public void destroy() {
    }
}
