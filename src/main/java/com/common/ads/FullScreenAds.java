/*
 * A static flag that records whether a full-screen ad is on screen, so other full-screen ads hold
 * back.
 */
package com.common.ads;

public class FullScreenAds {

    private static boolean fullScreenAdsShowing = false;

    public static void setFullScreenAdsShowing(boolean showing) {
        fullScreenAdsShowing = showing;
    }

    public static boolean isFullScreenAdsShowing() {
        return fullScreenAdsShowing;
    }
}
