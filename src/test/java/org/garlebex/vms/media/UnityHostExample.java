/*
 * Sets VideoLoader's static reward, fail and close targets, opens the activity, then asks a fresh
 * loader to play. It asserts nothing. It prints every message the Unity stub logged and whether
 * the activity is finishing, for a person to read.
 */
package org.garlebex.vms.media;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity game's part under Robolectric, with the stand-ins in stubs/ as the ad
 * SDK and Unity's player. Run it with mvn -B -q test -Dtest=UnityHostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void playRewardedVideo() {
        TranslucentActivity activity = Robolectric.buildActivity(TranslucentActivity.class).setup().get();
        VideoLoader.setCallback("GameManager", "OnVideoReward", "coins-100");
        VideoLoader.rewardFailObject = "GameManager";
        VideoLoader.rewardFailFunction = "OnVideoFail";
        VideoLoader.rewardFailId = "coins-100";
        VideoLoader.rewardCloseObject = "GameManager";
        VideoLoader.rewardCloseFunction = "OnVideoClose";
        VideoLoader.rewardCloseId = "coins-100";

        VideoLoader loader = new VideoLoader();
        loader.init(activity);
        loader.tryPlay();
        // The stub ad answers only by posting to the main looper, so nothing reaches the game
        // until this queue is drained.
        shadowOf(Looper.getMainLooper()).idle();

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("Unity received: " + item.msg);
        }
        System.out.println("TranslucentActivity closed: " + activity.isFinishing());
    }
}
