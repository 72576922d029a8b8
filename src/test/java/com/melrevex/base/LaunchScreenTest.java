/*
 * Tests the consent screen PJYLaunchManager on a first and a later launch. Each test resets static
 * state, builds the screen with Robolectric, and checks its views, links, stored preference and
 * the activity or URL it starts, advancing the main looper's virtual clock where the screen
 * schedules work. The UserAgree value in the share preferences chooses the branch: absent or true
 * shows the choice, false goes straight to the logo and a timed start.
 */
package com.melrevex.base;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.core.R;
import com.orange.sdktest.MainActivity;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {
    static final String PRIVACY = "https://example.com/tfhld/privacy.html";
    static final String AGREEMENT = "https://example.com/tfhld/agreement.html";

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    private static PJYLaunchManager launch() {
        return Robolectric.buildActivity(PJYLaunchManager.class).setup().get();
    }

    /**
     * Returns the started component's class name, the data URL for an intent without a component
     * such as a link, or null when nothing started; each call consumes one recorded intent.
     */
    private static String nextStarted(PJYLaunchManager screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void firstLaunch_showsPrivacyTextWithBothLinksAgeImageAndNoCopyright() {
        PJYLaunchManager screen = launch();
        TextView text = screen.findViewById(R.id.protocol_textttt);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // getSpans promises no order, so sorting by start position makes links[0] the first link
        // in the text.
        Arrays.sort(links, Comparator.comparingInt(spanned::getSpanStart));
        assertEquals(2, links.length);
        assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        // Clicking a link records an intent whose data is the URL, and nextStarted returns that
        // URL.
        links[0].onClick(text);
        assertEquals(PRIVACY, nextStarted(screen));
        assertEquals("用户协议", spanned.subSequence(spanned.getSpanStart(links[1]), spanned.getSpanEnd(links[1])).toString());
        links[1].onClick(text);
        assertEquals(AGREEMENT, nextStarted(screen));

        // With age_reminder unset, the app's supplier config gives 12, hence snts_12.
        assertEquals(R.drawable.snts_12, shadowOf(((ImageView) screen.findViewById(R.id.snts_imgid)).getDrawable()).getCreatedFromResId());
        assertEquals("", ((TextView) screen.findViewById(R.id.copyrightinfo)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.user_agree).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.user_disagree).getVisibility());
        // isShown is false when the logo or any parent is not visible.
        assertFalse(screen.findViewById(R.id.gamelogo).isShown());
    }

    @Test
    public void ageImage_isTheMarkOfTheAgeReminder_andNoneForOtherAges() {
        // Setting the cached age_reminder before launch takes the place of the config file's
        // value.
        PJYTools.age_reminder = "16";
        assertEquals(R.drawable.snts_16, shadowOf(((ImageView) launch().findViewById(R.id.snts_imgid)).getDrawable()).getCreatedFromResId());
        PJYTools.age_reminder = "8";
        // An age without a matching mark leaves the image empty.
        assertNull(((ImageView) launch().findViewById(R.id.snts_imgid)).getDrawable());
    }

    @Test
    public void agree_storesTheChoiceAndOpensTheGameScreen() {
        PJYLaunchManager screen = launch();
        screen.findViewById(R.id.user_agree).performClick();
        // The choice is written before the delayed start, so it can be read right after the click.
        assertFalse(screen.getSharedPreferences("share", 0).getBoolean("UserAgree", true));
        // The game screen starts after a delay posted to the main looper, and 100 virtual ms
        // covers it on this path.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), nextStarted(screen));
    }

    @Test
    public void disagree_goesHomeAndEndsTheApp() {
        PJYLaunchManager screen = launch();
        // exitStatus keeps System.exit from ending the JVM; the assertion checks for status 0 and
        // that the process was killed.
        assertEquals(Integer.valueOf(0), TestSupport.exitStatus(() -> screen.findViewById(R.id.user_disagree).performClick()));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Disagreeing leaves UserAgree absent or true, so the default true comes back.
        assertTrue(screen.getSharedPreferences("share", 0).getBoolean("UserAgree", true));
    }

    @Test
    public void laterLaunch_hidesTheChoiceShowsTheLogoAndOpensTheGameAfterOneAndAHalfSeconds() {
        // commit writes synchronously, so the screen built next already sees false.
        RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).edit().putBoolean("UserAgree", false).commit();
        PJYLaunchManager screen = launch();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.user_agree).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.user_disagree).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.protocol_textttt).getVisibility());
        assertTrue(screen.findViewById(R.id.gamelogo).isShown());
        assertEquals("精彩马上呈现", ((TextView) screen.findViewById(R.id.titleinfos)).getText().toString());
        // Nothing has started at 1400 ms and the game screen has started at 1500 ms, which pins
        // the delay between the two.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(nextStarted(screen));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), nextStarted(screen));
    }

    @Test
    public void analytics_preInitOnTheLaunchScreen_initWhenTheGameStarts() {
        // Cleared so the values read below must have been set by this launch.
        UMConfigure.sAppkey = null;
        UMConfigure.sChannel = null;
        PJYLaunchManager screen = launch();
        assertEquals("tfhld", UMConfigure.sAppkey);
        assertEquals("VIVO", UMConfigure.sChannel);
        // No UMConfigure log appears before the user agrees.
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").isEmpty());
        screen.findViewById(R.id.user_agree).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // init runs: without the ID library (com.umeng.umsdk:asms) the SDK logs that it can't finish
        assertFalse(ShadowLog.getLogsForTag("UMConfigure").isEmpty());
    }
}
