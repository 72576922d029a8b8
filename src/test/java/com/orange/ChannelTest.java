/*
 * Tests the vivo ad channel that the game screen sets up when it starts. The reward slots live in
 * static ManagerCenter fields and are read by reflection after startGame. Because each test begins
 * with resetApp, the ids and slots come from the bundled vivoAdConfig.json. Timers run on the main
 * looper and are advanced with idleFor, and logs under PJYTools.TAG count how often the reload
 * check ran.
 */
package com.orange;

import static android.os.Looper.getMainLooper;
import static com.melrevex.base.TestSupport.getStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melrevex.base.PJYAdListener;
import com.melrevex.base.PJYTools;
import com.melrevex.base.TestSupport;
import com.orange.sdktest.MainActivity;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private ActivityController<MainActivity> controller;
    private MainActivity game;
    private VivoRewardVideoAds slot1;
    private VivoRewardVideoAds slot2;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        controller = TestSupport.startGame();
        game = controller.get();
        // Read after setup, because starting the game screen is what fills these fields.
        slot1 = getStatic(ManagerCenter.class, "rewardVideoAds1");
        slot2 = getStatic(ManagerCenter.class, "rewardVideoAds2");
    }

    @Test
    public void channelStart_readsTheAdIds_loadsBothRewardSlots_andEvery20sReloadsOnlyTheFailedOnes_onceAfterARecreate() throws Exception {
        assertEquals("105000000", getStatic(ManagerCenter.class, "APPID"));
        assertEquals("a0000000000000000000000000000000", getStatic(ManagerCenter.class, "MEDIAID"));
        assertEquals("splash_0001", getStatic(ManagerCenter.class, "SPLASHID"));
        assertEquals("banner_0001", getStatic(ManagerCenter.class, "BANNERID"));
        assertEquals("inters_image_0001", getStatic(ManagerCenter.class, "IMAGE_INTERSID"));
        assertEquals("inters_video_0001", getStatic(ManagerCenter.class, "VIDEO_INTERSID"));
        assertEquals("reward_0001", slot1.posId);
        assertEquals("reward_0002", slot2.posId);
        assertTrue(slot1.loadSuccess && slot2.loadSuccess);

        // Marks slot 1 as failed, since the periodic check reloads only slots whose loadSuccess is
        // false.
        slot1.loadSuccess = false;
        UnifiedVivoRewardVideoAd loaded1 = slot1.mRewardVideoAd;
        UnifiedVivoRewardVideoAd loaded2 = slot2.mRewardVideoAd;
        // At 19 s the first check has not run, so slot 1 keeps its ad object; at 20 s it gets a
        // new one.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertSame(loaded1, slot1.mRewardVideoAd);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(loaded1, slot1.mRewardVideoAd);
        assertTrue(slot1.loadSuccess);
        // Slot 2 was still loaded, so the check leaves it alone.
        assertSame(loaded2, slot2.mRewardVideoAd);

        // recreate destroys the activity and builds it again; a single check log over the next 20
        // s shows the timer did not double.
        controller.recreate();
        ShadowLog.clear();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Counts the log messages ending in checkRewardVideo, one for each check run.
        assertEquals(1, ShadowLog.getLogsForTag(PJYTools.TAG).stream().filter(log -> log.msg.endsWith("checkRewardVideo")).count());
    }

    @Test
    public void showReward_playsAReadySlot_orAnswersFalseWhenNoneIsReady() throws Exception {
        // Each row holds the ready flags of slot 1 and slot 2.
        boolean[][] cases = {{true, false}, {false, true}, {true, true}, {false, false}};
        for (boolean[] ready : cases) {
            slot1.loadSuccess = ready[0];
            slot2.loadSuccess = ready[1];
            // Cleared so that a listener left from the previous row cannot look like a play.
            slot1.adListener = null;
            slot2.adListener = null;
            Boolean[] answer = {null};
            PJYAdListener listener = success -> answer[0] = success;
            ManagerCenter.showReward(game, listener);
            String name = ready[0] + "/" + ready[1];
            boolean played1 = slot1.adListener == listener;
            boolean played2 = slot2.adListener == listener;
            if (ready[0] && ready[1]) {
                // With both slots ready, either one may play, but exactly one does.
                assertTrue(name, played1 ^ played2);
            } else {
                assertEquals(name, ready[0], played1);
                assertEquals(name, ready[1], played2);
            }
            // Read without waiting, so the outcome arrives before showReward returns, and it is
            // false when no slot is ready.
            assertEquals(name, ready[0] || ready[1], answer[0]);
        }

        TestSupport.setStatic(ManagerCenter.class, "rewardVideoAds2", null); // a config with one reward entry
        Boolean[] answer = {null};
        ManagerCenter.showReward(game, success -> answer[0] = success);
        // A missing slot counts as not ready and throws nothing.
        assertEquals(false, answer[0]);
    }

    @Test
    public void parseAdConfigFile_lastEntryOfATypeWins_laterRewardsOverwriteSlot2_aMissingKeyFails() throws Exception {
        TestSupport.resetApp();
        // Each BANNER entry overwrites BANNERID, so b2 wins, and SPLASHID stays null without a
        // SPLASH entry; the first REWARD fills slot 1 and each later one replaces slot 2, so r3
        // takes the place of r2.
        ManagerCenter.parseAdConfigFile(TestSupport.configActivity("com.melrevex.tfhld.vivo", Collections.singletonMap(
                "vivoAdConfig.json", "{'appId':'1','mediaId':'m','adSource':[{'adType':'BANNER','value':'b1'},"
                        + "{'adType':'BANNER','value':'b2'},{'adType':'REWARD','value':'r1'},"
                        + "{'adType':'REWARD','value':'r2'},{'adType':'REWARD','value':'r3'}]}")));
        assertEquals("b2", getStatic(ManagerCenter.class, "BANNERID"));
        assertNull(getStatic(ManagerCenter.class, "SPLASHID"));
        assertEquals("r1", TestSupport.<VivoRewardVideoAds>getStatic(ManagerCenter.class, "rewardVideoAds1").posId);
        assertEquals("r3", TestSupport.<VivoRewardVideoAds>getStatic(ManagerCenter.class, "rewardVideoAds2").posId);

        // Without mediaId the parse throws a RuntimeException instead of leaving the ids unset.
        assertThrows(RuntimeException.class, () -> ManagerCenter.parseAdConfigFile(TestSupport.configActivity(
                "com.melrevex.tfhld.vivo", Collections.singletonMap("vivoAdConfig.json", "{'appId':'1','adSource':[]}"))));
    }
}
