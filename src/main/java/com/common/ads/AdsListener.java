/*
 * Callbacks an ad platform fires as its ad loads, fails, opens and closes.
 */
package com.common.ads;

public interface AdsListener {

    void onLoadedSuccess(AdsPlatform ads);

    void onLoadedFail(AdsPlatform ads);

    void onAdsOpened(AdsPlatform ads);

    void onAdsClosed(AdsPlatform ads);
}
