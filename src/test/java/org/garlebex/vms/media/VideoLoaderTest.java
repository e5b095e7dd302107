/*
 * VideoLoader is driven in two ways: by calling its listener methods directly, or by letting the
 * stub ad answer, which happens only when the main looper is idled. Results are read back from log
 * lines (VideoLoader's under its TAG, the ad stub's under VivoVideoAd, delivered messages under
 * Unity) and from whether the activity is finishing.
 */
package org.garlebex.vms.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VideoLoaderTest {
    private TranslucentActivity activity;
    private VideoLoader loader;

    @Before
    public void setUp() {
        // VideoLoader keeps its callback targets and game thread in static fields, which outlive a
        // single test. Clearing them all stops one test's settings from changing another's result.
        VideoLoader.setCallback(null, null, null);
        setFail(null, null, null);
        VideoLoader.rewardCloseObject = null;
        VideoLoader.rewardCloseFunction = null;
        VideoLoader.rewardCloseId = null;
        VideoLoader.gameThread = null;
        activity = open();
        loader = new VideoLoader();
        loader.init(activity);
    }

    private static TranslucentActivity open() {
        return Robolectric.buildActivity(TranslucentActivity.class).setup().get();
    }

    private static void setFail(String object, String function, String id) {
        VideoLoader.rewardFailObject = object;
        VideoLoader.rewardFailFunction = function;
        VideoLoader.rewardFailId = id;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * These helpers count exact log lines, so they break if VideoLoader's wording changes.
     */
    private static long count(String message) {
        return logs(VideoLoader.TAG).stream().filter(message::equals).count();
    }

    private static long loads() {
        return count("VideoLoader -> loadVideo() start");
    }

    private static long plays() {
        return count("onVideoStart");
    }

    @Test
    public void initBuildsParamsFromPositionSetAtRunTime() {
        // This is set after setUp's init has already run. The single expected line therefore shows
        // that a later init picks up the new position id.
        Constants.VIDEO_POSITION_ID = "pos-42";
        loader.init(activity);
        loader.loadVideo();
        assertEquals(List.of("loadAd pos-42"), logs("VivoVideoAd"));
    }

    @Test
    public void loadVideoMarksReadyWithoutPlaying() {
        loader.loadVideo();
        idle();
        assertEquals(1, count("VideoLoader -> onAdLoad, isPlayOnLoad=false"));
        assertEquals(0, plays());
    }

    @Test
    public void tryLoadLoadsOnUiThreadAndPlaysOnce() throws InterruptedException {
        // tryLoad is called off the main thread. After the join no load is logged yet. The load
        // and exactly one play appear only once the looper is idled.
        Thread caller = new Thread(loader::tryLoad);
        caller.start();
        caller.join();
        assertEquals(0, loads());
        idle();
        assertEquals(1, count("tryLoad video"));
        assertEquals(1, plays());

        // A later onAdLoad must not start a second play: the earlier play request is not repeated.
        loader.onAdLoad();
        idle();
        assertEquals(1, plays());
    }

    @Test
    public void tryPlayPlaysReadyAdAtOnceElseLoadsFirst() {
        loader.loadVideo();
        idle();
        // With an ad already loaded, tryPlay plays without a new load, so loads stays 1. The next
        // tryPlay loads first, giving 2 and 2, so a played ad is used up.
        loader.tryPlay();
        idle();
        assertEquals(1, loads());
        assertEquals(1, plays());

        loader.tryPlay();
        idle();
        assertEquals(2, loads());
        assertEquals(2, plays());
    }

    @Test
    public void completionSendsRewardOnceThenClearsIt() {
        VideoLoader.setCallback("Game", "OnReward", "r1");
        // The stub runs start, completion and close-after-complete in one posted task. Unity gets
        // exactly one reward message and the reward target is cleared. A replay then sends
        // nothing.
        loader.tryPlay();
        idle();
        assertEquals(List.of("Game.OnReward(r1)"), logs("Unity"));
        assertNull(VideoLoader.rewardObject);
        assertTrue(activity.isFinishing());

        loader.tryPlay();
        idle();
        assertEquals(1, logs("Unity").size());
    }

    @Test
    public void failureSendsFailMessageOnlyWhenAllThreeAreSet() {
        // With the id left null, no message is sent, yet the activity still finishes. Once all
        // three are set, each of the three error callbacks sends one message.
        setFail("Game", "OnFail", null);
        loader.onNetError("timeout");
        assertEquals(List.of(), logs("Unity"));
        assertTrue(activity.isFinishing());

        setFail("Game", "OnFail", "f1");
        loader.onVideoError("decode");
        loader.onNetError("timeout");
        loader.onAdFailed("no fill");
        assertEquals(List.of("Game.OnFail(f1)", "Game.OnFail(f1)", "Game.OnFail(f1)"), logs("Unity"));
    }

    @Test
    public void onlyAnAdErrorLoadFailureClosesTheActivities() {
        loader.onAdFailed("no fill");
        assertFalse(activity.isFinishing());
        loader.onAdFailed("code 40218 ADERROR");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void earlyCloseSendsCloseMessageAndCloses() {
        VideoLoader.rewardCloseObject = "Game";
        VideoLoader.rewardCloseFunction = "OnClose";
        VideoLoader.rewardCloseId = "c1";
        loader.onVideoClose(3);
        assertEquals(List.of("Game.OnClose(c1)"), logs("Unity"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playSuspendsUnityMainUntilCloseOrMessage() throws InterruptedException {
        AtomicLong ticks = new AtomicLong();
        // A busy loop named UnityMain. When its tick count stops changing, the thread is frozen.
        Thread unityMain = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                ticks.incrementAndGet();
            }
        }, "UnityMain");
        unityMain.start();
        try {
            // initGameThread is called here on the test thread, yet the thread that freezes is the
            // one named UnityMain.
            playReady();
            assertFrozen(ticks, true);
            // An early close thaws it. In the second round the thread thaws once idling runs the
            // stub's completion callbacks.
            loader.onVideoClose(0);
            assertFrozen(ticks, false);
            idle();

            VideoLoader.setCallback("Game", "OnReward", "r1");
            playReady();
            assertFrozen(ticks, true);
            idle();
            assertFrozen(ticks, false);
        } finally {
            // Resume comes before interrupt because a suspended non-daemon thread could never see
            // the flag and end.
            unityMain.resume();
            unityMain.interrupt();
        }
    }

    @Test
    public void tryPlayCalledOnUnityMainStillPlays() throws InterruptedException {
        loader.loadVideo();
        idle();
        Thread unityMain = new Thread(() -> {
            VideoLoader.initGameThread();
            loader.tryPlay();
        }, "UnityMain");
        // Daemon thread with a bounded join, so the test cannot hang if tryPlay stalls its own
        // caller. The play must still land after idling.
        unityMain.setDaemon(true);
        unityMain.start();
        unityMain.join(1000);
        idle();
        assertEquals(1, plays());
    }

    private void playReady() {
        loader.loadVideo();
        idle();
        VideoLoader.initGameThread();
        loader.tryPlay();
    }

    private static void assertFrozen(AtomicLong ticks, boolean frozen) throws InterruptedException {
        // Waits 20 ms for a pending freeze or thaw to take effect, then samples for 50 ms. For
        // example, 1200 before and 1200 after means frozen.
        Thread.sleep(20);
        long before = ticks.get();
        Thread.sleep(50);
        assertEquals(frozen, before == ticks.get());
    }

    @Test
    public void frequencyShowsToastAndCloses() {
        loader.onFrequency();
        assertEquals("播放视频频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeAllFinishesEveryOpenActivity() {
        // With two activities open, closeAll must finish both, not just the newest.
        TranslucentActivity second = open();
        TranslucentActivity.closeAll();
        assertTrue(activity.isFinishing());
        assertTrue(second.isFinishing());
    }
}
