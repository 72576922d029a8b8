/*
 * Tests the PJYTools helpers: the review-state fetch against the local config server, platform and
 * channel taken from the package suffix, orientation and asset checks, and the config getters. A
 * fetched review answer comes on another thread, so it is awaited with a latch and the stored
 * value is polled. An answer already stored is returned before the call ends. Each case points
 * ConfigBucket.root at its own folder to choose what the host serves.
 */
package com.melrevex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    static final String VIVO = "com.melrevex.tfhld.vivo";

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        // serve only starts the server on its first call in the JVM; later calls just return the
        // base URL.
        ConfigBucket.serve();
    }

    /** A bucket that serves this gameConfig.json; with null, none: the host answers 404. */
    private static File bucket(String gameConfig) throws Exception {
        // A new temporary folder per call, so files from earlier cases never answer.
        File root = Files.createTempDirectory("bucket").toFile();
        if (gameConfig != null) {
            // The fetch asks for gamejsoncontrol/gameConfig.json under the bucket; without that
            // file the request gets 404.
            new File(root, "gamejsoncontrol").mkdirs();
            Files.write(new File(root, "gamejsoncontrol/gameConfig.json").toPath(), gameConfig.getBytes(StandardCharsets.UTF_8));
        }
        return root;
    }

    /** Asks for the review state while the bucket serves root; null when no answer came within waitMillis. */
    private static Boolean reviewAnswer(Activity activity, File root, long waitMillis) throws Exception {
        ConfigBucket.root = root;
        // The callback writes from its own thread; countDown before await returns makes that write
        // visible here.
        Boolean[] answer = {null};
        CountDownLatch answered = new CountDownLatch(1);
        PJYTools.getUnderReviewState(activity, review -> {
            answer[0] = review;
            answered.countDown();
        });
        // The boolean from await is ignored: a timeout leaves answer null, which callers read as
        // no answer.
        answered.await(waitMillis, TimeUnit.MILLISECONDS);
        return answer[0];
    }

    private static Object storedReview(Activity activity) throws InterruptedException {
        SharedPreferences stored = activity.getSharedPreferences("UnderReview", 0);
        // Polls up to 100 times at 20 ms, about two seconds, because the value may be stored after
        // the callback runs.
        for (int i = 0; i < 100 && !stored.contains("UnderReview"); i++) {
            Thread.sleep(20);
        }
        // getAll keeps the stored type, so a missing key gives null instead of a default.
        return stored.getAll().get("UnderReview");
    }

    @Test
    public void reviewState_isFetchedForThisGameAndChannel_storedAndFollowedByIsChecking() throws Exception {
        Activity activity = TestSupport.configActivity(VIVO, null);
        // Set to true first, so the assertion below shows that a not-under-review answer clears
        // it.
        PJYTools.isChecking = true;
        assertEquals(Boolean.FALSE, reviewAnswer(activity, new File("stubs/config-bucket"), 5000));
        assertFalse(PJYTools.isChecking);
        assertEquals(Boolean.FALSE, storedReview(activity));

        // The second call uses the stored answer: the request count stays the same and the
        // callback runs before getUnderReviewState returns.
        int requests = ConfigBucket.requests.get();
        PJYTools.isChecking = true;
        Boolean[] cached = {null};
        PJYTools.getUnderReviewState(activity, review -> cached[0] = review);
        // Checked with no wait, since the stored answer is delivered synchronously.
        assertEquals(Boolean.FALSE, cached[0]);
        assertFalse(PJYTools.isChecking);
        assertEquals(requests, ConfigBucket.requests.get());
    }

    @Test
    public void reviewState_missingGameIdOrChannelKeyMeansUnderReview_anErrorGivesNoAnswer() throws Exception {
        Activity activity = TestSupport.configActivity(VIVO, null);
        // The config is keyed by game id and then by channel name; a missing game here and a
        // missing channel next both count as under review.
        assertEquals(Boolean.TRUE, reviewAnswer(activity, bucket("{'otherGame':{'VIVO':false}}"), 5000));
        // An under-review answer leaves isChecking true.
        assertTrue(PJYTools.isChecking);
        assertEquals(Boolean.TRUE, storedReview(activity));
        SharedPreferences stored = activity.getSharedPreferences("UnderReview", 0);
        // Cleared so the next call fetches again instead of reusing the stored true.
        stored.edit().clear().commit();
        assertEquals(Boolean.TRUE, reviewAnswer(activity, bucket("{'tfhld':{'OPPO':false}}"), 5000));
        assertEquals(Boolean.TRUE, storedReview(activity));

        stored.edit().clear().commit();
        PJYTools.isChecking = false;
        // A 404 counts as a failure: no callback within one second, isChecking unchanged, nothing
        // stored.
        assertNull(reviewAnswer(activity, bucket(null), 1000));
        assertFalse(PJYTools.isChecking);
        assertFalse(stored.contains("UnderReview"));
    }

    @Test
    public void platform_channelName_andCopyright_followThePackageSuffix() throws Exception {
        Object[][] cases = {
                {"com.a.vivo", PJYTools.PJYPlatform.PJY_VIVO, "VIVO"},
                {"com.a.honor", PJYTools.PJYPlatform.PJY_HONOR, "荣耀"},
                {"com.a.meta", PJYTools.PJYPlatform.PJY_233, "233"},
                {"com.a.nearme.gamecenter", PJYTools.PJYPlatform.PJY_OPPO, "OPPO"},
                {"com.a.mi", PJYTools.PJYPlatform.PJY_XIAOMI, "小米"},
                {"com.a.mz", PJYTools.PJYPlatform.PJY_MEIZU, "魅族"},
                {"com.a.m4399", PJYTools.PJYPlatform.PJY_4399, "4399"},
                {"com.a.huawei", PJYTools.PJYPlatform.PJY_HUAWEI, "华为"},
                {"com.a.game", PJYTools.PJYPlatform.PJY_BASE, ""}};
        for (Object[] c : cases) {
            Activity activity = TestSupport.configActivity((String) c[0], null);
            // The package name is the assertion message, so a failure names its case.
            assertEquals(c[0].toString(), c[1], PJYTools.getRunningPlatform(activity));
            assertEquals(c[0].toString(), c[2], PJYTools.getChannelName(activity));
            assertEquals(c[0].toString(), c[1] == PJYTools.PJYPlatform.PJY_OPPO, PJYTools.isNeedCopyright(activity));
        }
    }

    @Test
    public void landscape_isOnlyTheExactRequest_andFilesAreLookedUpInTheAssetsRoot() throws Exception {
        Activity activity = TestSupport.configActivity(VIVO, null);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertTrue(PJYTools.isLandscape(activity));
        // Only SCREEN_ORIENTATION_LANDSCAPE counts; sensor landscape is a different constant and
        // reads as not landscape.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        assertFalse(PJYTools.isLandscape(activity));
        // Spaces around the name do not stop a match, and the lookup covers only the assets root,
        // so the game page under home/ is not found.
        assertTrue(PJYTools.isFileExists(activity, " supplierconfig.json "));
        assertFalse(PJYTools.isFileExists(activity, "index.html"));
    }

    @Test
    public void configGetters_readSupplierConfig_withDefaultsWhenAbsentOrCutShort() throws Exception {
        Activity activity = TestSupport.configActivity(VIVO, null);
        // These come from the app's own supplierconfig.json.
        assertEquals("tfhld", PJYTools.getGameId(activity));
        assertEquals("12", PJYTools.getAge_reminder(activity));
        assertEquals("file:///android_asset/home/index.html", PJYTools.getDefaultGameURL(activity));

        TestSupport.resetApp();
        // Without supplierconfig.json, age_reminder falls back to 8 and the string getters to
        // empty.
        activity = TestSupport.configActivity(VIVO, Collections.singletonMap("other.json", "{}"));
        assertEquals("8", PJYTools.getAge_reminder(activity));
        assertEquals("", PJYTools.getGameId(activity));
        assertEquals("", PJYTools.getPrivacyPolicy(activity));

        TestSupport.resetApp();
        // Only gameId and age_reminder come back from this file; every other getter reads empty.
        activity = TestSupport.configActivity(VIVO, Collections.singletonMap("supplierconfig.json",
                "{'gameId':'g',\n'age_reminder':'16','company_name':'c','privacyPolicy':'p'}"));
        assertEquals("g", PJYTools.getGameId(activity));
        assertEquals("16", PJYTools.getAge_reminder(activity));
        for (String value : new String[]{PJYTools.getCopyrights_id(activity), PJYTools.getCompany_name(activity),
                PJYTools.getDefaultGameURL(activity), PJYTools.getPrivacyPolicy(activity), PJYTools.getUserAgreement(activity)}) {
            assertEquals("", value);
        }
    }

    @Test
    public void fetchJson_returnsTheBodyOfAGet_orNullOnFailure() throws Exception {
        // serve returns the running server's base URL, so this plain http address bypasses the
        // https routing.
        String base = ConfigBucket.serve();
        // readAllLines drops line ends, so the body must equal the file's lines joined with no
        // separator.
        String expected = String.join("", Files.readAllLines(new File("stubs/config-bucket/gamejsoncontrol/gameConfig.json").toPath()));
        assertEquals(expected, PJYTools.fetchJson(base + "/gamejsoncontrol/gameConfig.json"));
        // A 404 gives null rather than an exception.
        assertNull(PJYTools.fetchJson(base + "/missing.json"));
    }
}
