/*
 * Passes the activity and key straight to InterstitialAds and differs only by reporting ad type 2.
 */
package com.common.ads;

import android.app.Activity;

public class AdmobCrossInterstitialAds extends InterstitialAds {


    public AdmobCrossInterstitialAds(Activity _context, String _adsKey) {
        super(_context, _adsKey);
    }

    @Override
    public int getAdsType() {
        return 2;
    }
}
