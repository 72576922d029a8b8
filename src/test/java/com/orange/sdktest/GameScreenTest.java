/*
 * Robolectric tests that start MainActivity and check its game screen from the outside. They cover
 * the web view's loaded URLs and bridge, the floating ball and settings panel, the banner,
 * interstitial, reward and splash ads, the back-key exit dialog and the return from the
 * background. The vivo ad SDK and the floating-ball library are the stubs beside this test, so ads
 * load at once, the splash ends after 3 s and a reward video grants its reward as soon as it is
 * shown. Page calls go through TestSupport.callJs. Idling the main looper runs what they posted
 * before a check reads the shadows' record of loaded URLs, started intents, dialogs and toasts.
 */
package com.orange.sdktest;

import static android.os.Looper.getMainLooper;
import static com.melrevex.base.TestSupport.callJs;
import static com.melrevex.base.TestSupport.floatBall;
import static com.melrevex.base.TestSupport.lastInterstitial;
import static com.melrevex.base.TestSupport.nowSeconds;
import static com.melrevex.base.TestSupport.setLastInterstitial;
import static com.melrevex.base.TestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.huxq17.floatball.libarary.PJYFloatballControl;
import com.huxq17.floatball.libarary.floatball.FloatBallCfg;
import com.melrevex.base.PJYManagerCenter;
import com.melrevex.base.PJYTools;
import com.melrevex.base.TestSupport;
import com.orange.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /**
     * The page loaded at start and again whenever the back-home ball is tapped.
     */
    static final String HOME = "file:///android_asset/home/index.html";
    /**
     * Expected targets of the ACTION_VIEW intents from the panel's buttons and from the page's web
     * call.
     */
    static final String PRIVACY = "https://example.com/tfhld/privacy.html";
    static final String AGREEMENT = "https://example.com/tfhld/agreement.html";

    /**
     * Kept beside the activity so backgroundFor can pause, stop, restart and resume the same
     * instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity game;

    /**
     * TestSupport.resetApp runs before each start because tests here flip static fields such as
     * PJYTools.isChecking and the reward slots' loadSuccess, which the next test must not inherit;
     * each test then gets a fresh splash and ball.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        controller = TestSupport.startGame();
        game = controller.get();
    }

    /**
     * Takes the next intent the activity started, which the shadow removes from its queue, so each
     * click is matched to exactly one intent. The test fails if that intent is not ACTION_VIEW, or
     * with a NullPointerException if nothing was started.
     */
    private String nextStartedUrl() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /**
     * The cast holds because the stub FloatBallManager adds the ball with FrameLayout.LayoutParams
     * built from the config's gravity.
     */
    private int gravityOf(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    @Test
    public void gameScreen_loadsTheDefaultUrl_registersTheBridge_showsSplashUntilItEnds_andTheSettingsBall() {
        assertEquals(HOME, shadowOf(webView(game)).getLastLoadedUrl());
        assertTrue(shadowOf(webView(game)).getJavascriptInterface("jsWebView") instanceof JsInterface);
        assertTrue(shadowOf(webView(game)).getWebViewClient() instanceof WVViewClient);
        // The splash placeholder is the container's only child while the splash runs.
        View splash = game.findViewById(R.id.ad_container);
        assertEquals(1, ((ViewGroup) splash).getChildCount());
        // Five seconds covers the stub splash's 3000 ms delay, so onAdTimeOver has run and the app
        // has taken the container away.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(game.findViewById(R.id.ad_container));
        // On the home page the settings ball sits at the left, centred vertically (LEFT_CENTER);
        // the game page uses LEFT_TOP instead.
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, gravityOf(floatBall(game)));
    }

    @Test
    public void settingsPanel_opensOnceFromTheBall_maskSwallowsTaps_eachButtonClosesIt() {
        ViewGroup content = game.findViewById(android.R.id.content);
        // Layer count before the panel, to check that opening adds exactly one and closing takes
        // it back.
        int layers = content.getChildCount();
        // A second tap while the panel is open must not stack a second panel on the first.
        floatBall(game).performClick();
        floatBall(game).performClick();
        assertEquals(layers + 1, content.getChildCount());
        // performClick returns true only when a click listener is set, so the mask takes the tap;
        // closeBtn still being found shows the panel stayed open.
        assertTrue(game.findViewById(R.id.zzlayerBtn).performClick());
        assertNotNull(game.findViewById(R.id.closeBtn));

        game.findViewById(R.id.yszcBtnfffd).performClick();
        assertEquals(PRIVACY, nextStartedUrl());
        // Each button closes the panel, so the ball is tapped again before the next button is
        // tried.
        assertNull(game.findViewById(R.id.closeBtn));
        floatBall(game).performClick();
        game.findViewById(R.id.user_agreeddds).performClick();
        assertEquals(AGREEMENT, nextStartedUrl());
        assertNull(game.findViewById(R.id.closeBtn));
        floatBall(game).performClick();
        game.findViewById(R.id.closeBtn).performClick();
        assertNull(game.findViewById(R.id.closeBtn));
        assertEquals(layers, content.getChildCount());
    }

    @Test
    public void jsWeb_yszcOpensThePrivacyPolicy_anythingElseTheUserAgreement() {
        // Only the argument yszc selects the privacy policy; yhxy is the one other value tried
        // here, and it opens the user agreement.
        callJs(game, "web", "yszc");
        assertEquals(PRIVACY, nextStartedUrl());
        callJs(game, "web", "yhxy");
        assertEquals(AGREEMENT, nextStartedUrl());
    }

    @Test
    public void jsOpenGame_loadsTheUrl_andTheBackHomeBallLoadsHomeAndHidesItselfAndTheBanner() {
        // A bottom banner is shown first so the back-home tap has a banner container to remove.
        callJs(game, "showBanner", "0");
        callJs(game, "openGame", "https://example.com/tfhld/game/");
        assertEquals("https://example.com/tfhld/game/", shadowOf(webView(game)).getLastLoadedUrl());
        // Inside a game the ball becomes the back-home ball at LEFT_TOP.
        assertEquals(Gravity.LEFT | Gravity.TOP, gravityOf(floatBall(game)));
        floatBall(game).performClick();
        assertEquals(HOME, shadowOf(webView(game)).getLastLoadedUrl());
        // After going home, both the ball and the bottom banner container are gone.
        assertNull(floatBall(game));
        assertNull(game.findViewById(R.id.banner_containerBottom));
    }

    @Test
    public void jsShowVideo_tellsThePageTrueWhenRewarded_falseWhenNoVideoIsReady() throws Exception {
        // With the stub's ads loaded, showAd reports onRewardVerify inside the call, so the page
        // gets true; idle runs anything the call posted to the main looper before the last URL is
        // read.
        callJs(game, "showVideo", "");
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:ZSDK.videoCall(true);", shadowOf(webView(game)).getLastLoadedUrl());

        // Marking both reward slots as not loaded leaves no video to show, so the page gets false.
        // getStatic finds each slot by field name, so renaming a field in ManagerCenter breaks
        // this loop.
        for (String slot : new String[]{"rewardVideoAds1", "rewardVideoAds2"}) {
            TestSupport.<com.orange.VivoRewardVideoAds>getStatic(com.orange.ManagerCenter.class, slot).loadSuccess = false;
        }
        callJs(game, "showVideo", "");
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:ZSDK.videoCall(false);", shadowOf(webView(game)).getLastLoadedUrl());
    }

    @Test
    public void jsShowIns_showsAnInterstitial_butNoneUnderReview() throws Exception {
        // Under review (isChecking), showIns shows nothing and the last-interstitial time stays at
        // its reset value 0.
        PJYTools.isChecking = true;
        callJs(game, "showIns", "");
        assertEquals(0, lastInterstitial(game));
        PJYTools.isChecking = false;
        callJs(game, "showIns", "");
        // A shown interstitial stores a positive time and leaves the ad object in
        // ManagerCenter.mVivoInterstitialAd.
        assertTrue(lastInterstitial(game) > 0);
        assertNotNull(TestSupport.getStatic(com.orange.ManagerCenter.class, "mVivoInterstitialAd"));
    }

    @Test
    public void interstitialCooldown_isMoreThan10Seconds_or60UnderReview() {
        // Each case sets the last interstitial that many seconds back and expects a show only past
        // the limit. Outside review, 11 > 10 shows and 9 does not; under review, 61 > 60 shows and
        // 59 does not. Exactly 10 and 60 are not tested, so which side they fall on is left open.
        long[][] cases = { // seconds since the last one, isChecking (1), shown (1)
                {9, 0, 0}, {11, 0, 1}, {59, 1, 0}, {61, 1, 1}};
        for (long[] c : cases) {
            long last = nowSeconds() - c[0];
            setLastInterstitial(game, last);
            PJYTools.isChecking = c[1] == 1;
            PJYManagerCenter.showInterstitial(game);
            // A show writes a new time, so a changed value means shown; with last = now - 11 and
            // isChecking false, the time moves off last.
            assertEquals("after " + c[0] + " s", c[2] == 1, lastInterstitial(game) != last);
        }
    }

    @Test
    public void jsShowBanner_zeroAtTheBottom_otherwiseAtTheTop_andItsCloseRemovesTheLayer() throws Exception {
        callJs(game, "showBanner", "0");
        // showBanner 0 fills the bottom container with the stub's placeholder banner.
        ViewGroup bottom = game.findViewById(R.id.banner_containerBottom);
        assertEquals(1, bottom.getChildCount());
        callJs(game, "showBanner", "1");
        ViewGroup top = game.findViewById(R.id.banner_containerTop);
        assertEquals(1, top.getChildCount());
        // A top banner replaces the bottom one, whose container is emptied rather than left
        // showing.
        assertEquals(0, ((ViewGroup) game.findViewById(R.id.banner_containerBottom)).getChildCount());
        // Tapping the stub banner calls onAdClick then onAdClose, and the close takes the whole
        // top container away.
        top.getChildAt(0).performClick();
        assertNull(game.findViewById(R.id.banner_containerTop));

        // A page's calls come on the bridge's own thread.
        Thread bridge = new Thread(() -> callJs(game, "showBanner", "0"));
        bridge.start();
        bridge.join();
        // The call from the other thread must land on the main looper; idle runs it before the
        // bottom container is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) game.findViewById(R.id.banner_containerBottom)).getChildCount());
    }

    @Test
    public void showBanner_putsEachLocationInItsContainer() {
        // Every PJYBannerLocation, including the Lacdscape ones, must fill the container with the
        // matching id; the location's name labels a failing case.
        Object[][] cases = {
                {PJYManagerCenter.PJYBannerLocation.Top, R.id.banner_containerTop},
                {PJYManagerCenter.PJYBannerLocation.Bottom, R.id.banner_containerBottom},
                {PJYManagerCenter.PJYBannerLocation.Lacdscape_left_top, R.id.banner_containerTopLeft},
                {PJYManagerCenter.PJYBannerLocation.Lacdscape_center_top, R.id.banner_containerTopCenter},
                {PJYManagerCenter.PJYBannerLocation.Lacdscape_right_top, R.id.banner_containerTopRight},
                {PJYManagerCenter.PJYBannerLocation.Lacdscape_left_bottom, R.id.banner_containerBottomLeft},
                {PJYManagerCenter.PJYBannerLocation.Lacdscape_center_bottom, R.id.banner_containerBottomCenter},
                {PJYManagerCenter.PJYBannerLocation.Lacdscape_right_bottom, R.id.banner_containerBottomRight}};
        for (Object[] c : cases) {
            PJYManagerCenter.showBanner(game, (PJYManagerCenter.PJYBannerLocation) c[0]);
            assertEquals(c[0].toString(), 1, ((ViewGroup) game.findViewById((Integer) c[1])).getChildCount());
        }
    }

    @Test
    public void backKey_showsTheExitDialog_cancelStays_confirmGoesHomeAndEndsTheApp() {
        // Neither the down nor the up event is reported as handled, and together they open just
        // one exit dialog.
        assertFalse(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel closes the dialog and leaves the activity running, with no intent started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());

        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button must yield status 0 from TestSupport.exitStatus, and a CATEGORY_HOME
        // intent must have been started.
        assertEquals(Integer.valueOf(0), TestSupport.exitStatus(() -> {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
        }));
        assertTrue(shadowOf(game).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * Fakes a stay in the background of the given length. The app's process is listed as the only
     * running one with the given importance, and the activity is paused and stopped. The stored
     * time of leaving is then set to now minus seconds before restart and resume.
     */
    private void backgroundFor(long seconds, int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                game.getApplicationInfo().processName, 1, null);
        process.importance = importance;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        controller.pause().stop();
        // Written after stop, so this time, not one the app may store while stopping, is what the
        // resume reads; commit writes it at once.
        game.getSharedPreferences("appEnterBackgroundTime", 0).edit().putLong("appEnterBackgroundTime", nowSeconds() - seconds).commit();
        controller.restart().resume();
    }

    @Test
    public void backFromTheBackground_afterMoreThan8Seconds_showsAnInterstitial() {
        // 9 s is past the 8 s limit and the process counts as cached, so an interstitial shows.
        backgroundFor(9, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        assertTrue(lastInterstitial(game) > 0);
    }

    @Test
    public void backFromTheBackground_within8Seconds_orFromAnOwnScreen_showsNone() {
        // 7 s is inside the limit. The second call stays away 60 s but reports the process as
        // foreground, as when the app left for a screen of its own, and still shows none.
        backgroundFor(7, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        assertEquals(0, lastInterstitial(game));
        backgroundFor(60, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        assertEquals(0, lastInterstitial(game));
    }

    @Test
    public void openAdView_replacesTheShownBall_andItsTapGoesBackHome() {
        // Held to check that showOpenAdView takes the earlier ball off the screen rather than
        // adding a second one.
        View settingsBall = floatBall(game);
        boolean[] home = {false};
        // The runnable only flips home[0], so a true value proves the new ball's tap ran it.
        PJYFloatballControl.showOpenAdView(game, FloatBallCfg.Gravity.LEFT_CENTER, () -> home[0] = true);
        assertNull(settingsBall.getParent());
        floatBall(game).performClick();
        assertTrue(home[0]);
    }

    @Test
    public void toast_showsShortly_alsoFromAThreadWithoutALooper() throws Exception {
        // From the main thread the toast shows at once, with LENGTH_SHORT.
        JsInterface.Toast(game, "on the main thread");
        assertEquals("on the main thread", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        Thread thread = new Thread(() -> JsInterface.Toast(RuntimeEnvironment.getApplication(), "from a thread"));
        thread.start();
        thread.join();
        // A Toast needs a Looper, which this bare thread lacks, so the text may arrive later; the
        // loop allows up to 100 × 50 ms = 5 s before the check.
        for (int i = 0; i < 100 && !"from a thread".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
        }
        assertEquals("from a thread", ShadowToast.getTextOfLatestToast());
    }
}
