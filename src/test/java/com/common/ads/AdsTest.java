/*
 * Robolectric tests for the ad wrappers and helpers. Each ad test drives an ad through preload and
 * show with a recording listener and compares the ordered log of callbacks. The last test checks
 * meta-data lookup and tablet detection. FullScreenAds is static, so its flag is shared by
 * everything that runs in the same class loader.
 */
package com.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * setup() creates and resumes the activity; the ads need a real Activity for runOnUiThread and
     * for showing.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Ordered log of listener calls. Load results record getAdsType(), so "loaded 1" means a
     * successful load by a type-1 ad.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Implements the rewarded variant so rewards are logged too, as type, amount and skipped flag
     * joined by spaces.
     */
    private final RewaredAds.RewaredAdsListener listener = new RewaredAds.RewaredAdsListener() {
        public void onLoadedSuccess(AdsPlatform ads) { calls.add("loaded " + ads.getAdsType()); }
        public void onLoadedFail(AdsPlatform ads) { calls.add("failed " + ads.getAdsType()); }
        public void onAdsOpened(AdsPlatform ads) { calls.add("opened"); }
        public void onAdsClosed(AdsPlatform ads) { calls.add("closed"); }
        public void onRewarded(String type, int amount, boolean skipped) { calls.add(type + " " + amount + " " + skipped); }
    };

    @Test
    public void rewardedInterstitialLoadsShowsRewardsAndReloads() {
        AdsPlatform ads = new AdmobRewardedInterstitialAds(activity, "rewarded-unit");
        ads.setAdsListener(listener);

        // Nothing is loaded yet, so the first show is expected to return false and start a load
        // whose success is already logged.
        assertFalse(ads.show());
        assertEquals(Arrays.asList("loaded 1"), calls);

        assertTrue(ads.show());
        // One show is expected to run the whole cycle: open, a reward of type "Reward" and amount
        // 1 not skipped, close, then an automatic reload. Afterwards the shared flag must be clear
        // again.
        assertEquals(Arrays.asList("loaded 1", "opened", "Reward 1 false", "closed", "loaded 1"), calls);
        assertFalse(FullScreenAds.isFullScreenAdsShowing());
    }

    @Test
    public void emptyAdUnitIdFailsToLoad() {
        AdsPlatform ads = new AdmobRewardedInterstitialAds(activity, "");
        ads.setAdsListener(listener);
        ads.preload();
        // An empty ad unit id is expected to end in a load failure report, not an exception.
        assertEquals(Arrays.asList("failed 1"), calls);
    }

    @Test
    public void crossInterstitialShowsOnlyWhenNoOtherFullScreenAdIsUp() {
        AdsPlatform ads = new AdmobCrossInterstitialAds(activity, "interstitial-unit");
        ads.setAdsListener(listener);
        ads.preload();

        // Setting the flag by hand acts as if another ad were on screen; show should then return
        // true while logging no open or close.
        FullScreenAds.setFullScreenAdsShowing(true);
        assertTrue(ads.show());
        assertEquals(Arrays.asList("loaded 2"), calls);

        // Clearing the flag also keeps the static state from carrying over into later tests.
        FullScreenAds.setFullScreenAdsShowing(false);
        assertTrue(ads.show());
        assertEquals(Arrays.asList("loaded 2", "opened", "closed", "loaded 2"), calls);
    }

    @Test
    public void metaDataAndTabletScreen() {
        // With no application meta-data the lookup gives null; after the bundle is set, the int 42
        // comes back as the string "42".
        assertNull(AdsUitl.getMetaData(activity, "adsKey"));
        Bundle metaData = new Bundle();
        metaData.putInt("adsKey", 42);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        assertEquals("42", AdsUitl.getMetaData(activity, "adsKey"));

        assertFalse(AdsUitl.isTable(activity));
        // The "+large" qualifier changes the screen size class, and the check reads it through the
        // application context.
        RuntimeEnvironment.setQualifiers("+large");
        assertTrue(AdsUitl.isTable(RuntimeEnvironment.getApplication()));
    }
}
