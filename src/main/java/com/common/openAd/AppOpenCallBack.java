/*
 * Declares two no-argument callbacks reporting app-open ad load success or failure.
 */
package com.common.openAd;

public interface AppOpenCallBack {

    void appOpenAdsLoadSuccess();

    void appOpenAdsLoadFail();
}
