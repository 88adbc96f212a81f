/*
 * Tests the analytics uploader end to end against a local HTTP server. Events queued after setup
 * are expected to be POSTed as CSV lines. Failed or offline sends go to a cache file that a later
 * send replays and then deletes. Events queued before setup or in debug mode are dropped. The
 * tests also check the helper formatting rules. Each test runs work posted to the main looper with
 * idle() and then reads the recorded POST bodies.
 */
package com.common.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The analytics server is stood in for by MockWebServer on loopback, named by the app's studioService meta-data. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Sent as the Date header on every response.
     */
    private static final String SERVER_DATE = "Mon, 01 Jan 2024 00:00:00 GMT";
    /**
     * Millisecond value of SERVER_DATE, used to bound the server time written into uploaded lines.
     */
    private static final long SERVER_MILLIS = 1704067200000L;
    /**
     * Every POST must arrive at this path.
     */
    private static final String UPLOAD_PATH = "/analytics/csv_merge/upload/android_v2.0/";

    private final Application app = RuntimeEnvironment.getApplication();
    private final File cache = new File(app.getCacheDir(), "AnalyticsCache.txt");
    private final MockWebServer server = new MockWebServer();
    /**
     * Volatile because the test thread writes it while MockWebServer's dispatcher thread reads it;
     * this lets a test switch uploads between failing and succeeding.
     */
    private volatile int uploadCode = 200;
    private Analytics analytics;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only POST responses depend on uploadCode. Other requests always get 200, and
                // every response carries the Date header.
                int code = "POST".equals(request.getMethod()) ? uploadCode : 200;
                return new MockResponse().setResponseCode(code).setHeader("Date", SERVER_DATE);
            }
        });
        server.start();
        Bundle metaData = new Bundle();
        // Points the analytics domain meta-data at the loopback server. It is set before
        // getInstance so the instance reads this address.
        metaData.putString(AnalyticsUtils.STR_DOMAIN, "http://" + server.getHostName() + ":" + server.getPort());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        analytics = Analytics.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        analytics.distory();
        server.shutdown();
    }

    /**
     * Returns the body of the next POST and skips any other requests. It waits up to 10 s for each
     * request; a timeout returns null, which ends the loop and fails the test.
     */
    private String takeUpload() throws InterruptedException {
        RecordedRequest request;
        while ((request = server.takeRequest(10, TimeUnit.SECONDS)) != null) {
            if ("POST".equals(request.getMethod())) {
                assertEquals(UPLOAD_PATH, request.getPath());
                return request.getBody().readUtf8();
            }
        }
        throw new AssertionError("nothing was uploaded");
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 s in all, then checks once more so a condition that
     * is still false fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void queuedEventsAreUploadedAsCsvLines() throws Exception {
        // The setup value 7 is expected as the second CSV field, right after the package name.
        analytics.setup(7);
        analytics.doAnalytics("level start", "a, b\tc");
        analytics.doAnalytics("it's.done", "x.y");
        analytics.sendData();
        // Runs the work that sendData posted to the main looper, so the upload actually starts.
        shadowOf(Looper.getMainLooper()).idle();

        // One line per event, each ending in a newline.
        String[] lines = takeUpload().split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].startsWith(app.getPackageName() + ",7,"));
        // The name "level start" becomes "levelstart" and the value "a, b\tc" becomes "a,bc":
        // spaces and tabs are removed.
        assertTrue(lines[0], lines[0].endsWith(",levelstart,a,bc"));
        // In the name, the apostrophe and period become underscores ("it_s_done"), while the value
        // "x.y" keeps its period.
        assertTrue(lines[1], lines[1].endsWith(",it_s_done,x.y"));
        // Field index 11 holds the server time. It is expected to follow the Date header: at or
        // after SERVER_MILLIS and less than one minute later.
        long serverTime = Long.parseLong(lines[1].split(",")[11]);
        assertTrue("server time " + serverTime, serverTime >= SERVER_MILLIS && serverTime < SERVER_MILLIS + 60000);
    }

    @Test
    public void endSessionSendsSessionEnd() throws Exception {
        analytics.setup(1);
        // Ending the session is enough to upload one session_end line with an empty value.
        analytics.endSession();
        shadowOf(Looper.getMainLooper()).idle();

        String body = takeUpload();
        assertTrue(body, body.startsWith(app.getPackageName() + ",1,"));
        assertTrue(body, body.endsWith(",session_end,\n"));
    }

    @Test
    public void failedUploadIsCachedAndSentLater() throws Exception {
        // A 500 response to POSTs makes the upload fail.
        uploadCode = 500;
        analytics.setup(1);
        analytics.doAnalytics("event", "1");
        analytics.sendData();
        shadowOf(Looper.getMainLooper()).idle();
        String failed = takeUpload();
        // The failed body is expected to be written to the cache unchanged, so the file length
        // matches the body length.
        waitFor(() -> cache.length() == failed.length());

        uploadCode = 200;
        // The resend must post exactly the cached body and then delete the cache file.
        analytics.sendCacheData();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(failed, takeUpload());
        waitFor(() -> !cache.exists());
    }

    @Test
    public void offlineEventsAreCachedAndSetupSendsThem() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline, so sendData is expected to write to
        // the cache instead of posting.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        analytics.setup(1);
        analytics.doAnalytics("offline", "1");
        analytics.sendData();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> cache.length() > 0);
        String cached = new String(Files.readAllBytes(cache.toPath()), "UTF-8");
        assertTrue(cached, cached.endsWith(",offline,1\n"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network restored, a second setup is expected to flush the cache by itself.
        analytics.setup(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cached, takeUpload());
        waitFor(() -> !cache.exists());
    }

    @Test
    public void eventQueuedDuringUploadIsKept() throws Exception {
        // Counted down once the first event's line starts being built.
        CountDownLatch building = new CountDownLatch(1);
        analytics.setup(1);
        // This event's toString supplies the raw line "first". It sleeps 500 ms after counting
        // down, keeping the first send busy while the second event is queued.
        analytics.doAnalytics(new AnalyticsBean() {
            @Override
            public String toString() {
                building.countDown();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return "first";
            }
        });
        analytics.sendData();
        shadowOf(Looper.getMainLooper()).idle();
        // Waiting until building starts guarantees the second event below is queued mid-send.
        assertTrue(building.await(10, TimeUnit.SECONDS));
        analytics.doAnalytics("second", "1");
        analytics.sendData();
        shadowOf(Looper.getMainLooper()).idle();

        // Expects two separate uploads in either order, with neither event lost.
        String one = takeUpload(), two = takeUpload();
        assertTrue(one + two, one.equals("first\n") || two.equals("first\n"));
        assertTrue(one + two, one.endsWith(",second,1\n") || two.endsWith(",second,1\n"));
    }

    @Test
    public void debugModeAndEventsBeforeSetupSendNothing() throws Exception {
        // Queued before setup; expected never to be sent.
        analytics.doAnalytics("early", "1");
        analytics.setDebug(true);
        analytics.setup(1);
        analytics.doAnalytics("debug", "1");
        analytics.sendData();
        analytics.endSession();
        // With debug on, setting up, queuing, sending and ending the session are expected to send
        // no broadcasts.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        analytics.setDebug(false);
        analytics.doAnalytics("live", "1");
        analytics.sendData();
        shadowOf(Looper.getMainLooper()).idle();
        String body = takeUpload();
        assertTrue(body, body.endsWith(",live,1\n"));
        // Only "live" goes out, so events from before setup and from debug mode are not held for
        // later.
        assertFalse(body, body.contains("early") || body.contains("debug"));
    }

    @Test
    public void utilsRules() {
        // replaceSpecialSign removes spaces and tabs and turns commas, periods, apostrophes and
        // double quotes into underscores; replaceSpecialSign2 only removes spaces and tabs.
        assertEquals("ab_c_d_e_fg", AnalyticsUtils.replaceSpecialSign("a b,c.d'e\"f\tg"));
        assertEquals("ab,c.d'e\"fg", AnalyticsUtils.replaceSpecialSign2("a b,c.d'e\"f\tg"));
        // Expected as a 40-character lowercase hex digest.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", AnalyticsUtils.SHA1("abc"));

        // The default time zone is JVM-wide, so it is restored in finally to keep other tests
        // unaffected.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            // Format is sign, hours with no leading zero, a colon and two-digit minutes, as in
            // "+5:30".
            assertEquals("+5:30", AnalyticsUtils.getTimeZoneStr());
            TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
            assertEquals("-3:30", AnalyticsUtils.getTimeZoneStr());
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
