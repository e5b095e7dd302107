/*
 * Loads a rewarded video ad through the vivo SDK, shows it, and reports the outcome to a Unity
 * game by calling UnityPlayer.UnitySendMessage through reflection. Callers run init first and then
 * tryLoad or tryPlay. tryPlay plays at once if onAdLoad has already marked an ad ready; otherwise
 * it starts a load and sets isPlayOnLoad so that onAdLoad plays it. Before playing, the loader
 * tries to suspend the thread found by initGameThread, and the close, error and message paths try
 * to resume it. Static fields, shared by every instance, hold the Unity targets for the success,
 * failure and close messages.
 */
package org.garlebex.vms.media;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

import java.lang.reflect.Method;

public class VideoLoader implements VideoAdListener {
    public static final String TAG = "VMS_VIDEO";

    /**
     * Created only by init, and dereferenced by loadVideo, so init must run before loadVideo,
     * tryLoad or tryPlay.
     */
    private VideoAdParams.Builder builder = null;

    private VivoVideoAd mVideoAD;

    /**
     * Set by onAdLoad and cleared by playVideo, so each loaded ad is played at most once before
     * tryPlay loads again.
     */
    private boolean isVideoReady;
    private boolean isPlayOnLoad = false;
    private Activity hActivity;

    /**
     * The success target is set by setCallback, sent by onVideoCompletion and cleared by
     * sendMessage after any send. The failure and close targets below have no setter here and are
     * never cleared.
     */
    public static String rewardObject;
    public static String rewardFunction;
    public static String rewardId;

    public static String rewardFailObject;
    public static String rewardFailFunction;
    public static String rewardFailId;

    public static String rewardCloseObject;
    public static String rewardCloseFunction;
    public static String rewardCloseId;

    /**
     * Stays null until initGameThread finds a thread named UnityMain; while it is null, no pause
     * or resume is attempted.
     */
    public static Thread gameThread;

    // 获取 Thread
    public static Thread getThread(String threadName) { //获取指定线程
        // activeCount is only an estimate, so the loop uses the count that enumerate actually
        // copied. A thread started between the two calls may be missed, and the first name match
        // wins.
        ThreadGroup currentGroup = Thread.currentThread().getThreadGroup();
        int threadCount = currentGroup.activeCount();
        Thread[] threads = new Thread[threadCount];
        threadCount = currentGroup.enumerate(threads);
        for (int i = 0; i < threadCount; i++) {
            String name = threads[i].getName();
            if (name.equals(threadName)) {
                return threads[i];
            }
        }
        return null;
    }

    public static void initGameThread(){
        gameThread = getThread("UnityMain");
    }

    /**
     * Pauses the game thread while the ad shows. The close, error and message paths resume it.
     * Called on the game thread itself, it is dropped and left running, as it would stop here before
     * handing the ad on; so it is on Android, which has no Thread.suspend.
     */
    private void playVideo() {
        Log.d(TAG, "VideoLoader -> playVideo() start");
        if(gameThread==Thread.currentThread()) {
            gameThread = null;
        }
        if(gameThread!=null) {
            try {
                gameThread.suspend();//挂起线程
            } catch (UnsupportedOperationException e) {
                gameThread = null;
            }
        }

        if (mVideoAD != null) {
            hActivity.runOnUiThread(new PlayVideoTask(this));
        } else {
            Log.e(TAG, "VideoLoader -> playVideo: no available local resources");
        }
        // Cleared even when there was no ad to show, so the next tryPlay loads a new one.
        isVideoReady = false;
    }

    /**
     * Reflection failures, such as the Unity player class missing from the classpath, are printed
     * and swallowed. Whichever target was sent, the finally block clears only the success target
     * and the stored thread, so setCallback must run again before the next reward.
     */
    public static void sendMessage(String object, String function, String id){
        try {
            if(gameThread!=null){
                try {
                    gameThread.resume();
                } catch (UnsupportedOperationException e) {
                    // Android has no Thread.resume; the message is still sent.
                }
            }
            Log.d(TAG, "sendMessage: rewardObject="+object+", rewardFunction="+function+", rewardId="+id);
            Class<?> unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = unityPlayer.getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class);
            // The receiver is null because UnitySendMessage is invoked as a static method.
            method.invoke(null, object, function, id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            rewardId = null;
            rewardFunction = null;
            rewardObject = null;
            gameThread = null;
        }
    }

    /**
     * 设置 UnitySendMessage 参数
     * @param object GameObject
     * @param function Function
     * @param id 返回参数
     */
    public static void setCallback(String object, String function, String id){
        rewardObject = object;
        rewardFunction = function;
        rewardId = id;
    }

    @Override
    public void onAdLoad() {
        Log.i(TAG, "VideoLoader -> onAdLoad, isPlayOnLoad=" + isPlayOnLoad);

        isVideoReady = true;

        if (isPlayOnLoad) {
            playVideo();
        }
        // Reset after the check, so a later load that nobody asked to play only marks the ad
        // ready.
        isPlayOnLoad = false;
    }

    @Override
    public void onAdFailed(String error) {
        Log.e(TAG, "VideoLoader -> onAdFailed: " + error);
        // The match ignores case, so an error text such as "AdError: ..." closes the translucent
        // activities, while any other load failure leaves them open.
        if(error.toLowerCase().contains("aderror")){
            TranslucentActivity.closeAll();
        }
        // A failure message needs all three parts, whereas completion and close accept a null id.
        if(rewardFailObject!=null && rewardFailFunction!=null && rewardFailId!=null){
            sendMessage(rewardFailObject, rewardFailFunction, rewardFailId);
        }
    }

    @Override
    public void onVideoStart() {
        Log.d(TAG, "onVideoStart");
    }

    @Override
    public void onVideoError(String error) {
        Log.e(TAG, "onVideoError: " + error);
        TranslucentActivity.closeAll();

        if(rewardFailObject!=null && rewardFailFunction!=null && rewardFailId!=null){
            sendMessage(rewardFailObject, rewardFailFunction, rewardFailId);
        }
    }

    @Override
    public void onVideoCompletion() {
        Log.d(TAG, "onVideoCompletion");
        if(rewardObject!=null && rewardFunction!=null) {
            sendMessage(rewardObject, rewardFunction, rewardId);
        }
    }

    @Override
    public void onVideoClose(int i) {
        Log.d(TAG, "onVideoClose: i="+i);

        if(gameThread!=null) {
            gameThread.resume();
            // Cleared after resuming, so a later sendMessage does not resume the thread a second
            // time.
            gameThread = null;
        }

        TranslucentActivity.closeAll();

        if(rewardCloseObject!=null && rewardCloseFunction!=null){
            sendMessage(rewardCloseObject, rewardCloseFunction, rewardCloseId);
        }
    }

    @Override
    public void onVideoCloseAfterComplete() {
        Log.d(TAG, "onVideoCloseAfterComplete");
        if(gameThread!=null) {
            gameThread.resume();
            gameThread = null;
        }

        TranslucentActivity.closeAll();
    }

    @Override
    public void onRequestLimit() {
        Log.e(TAG, "onRequestLimit" );
    }

    @Override
    public void onNetError(String error) {
        Log.e(TAG, "VideoLoader -> onNetError: " + error);
        TranslucentActivity.closeAll();
        if(rewardFailObject!=null && rewardFailFunction!=null && rewardFailId!=null){
            sendMessage(rewardFailObject, rewardFailFunction, rewardFailId);
        }
    }

    @Override
    public void onFrequency() {
        Log.d(TAG, "VideoLoader -> onFrequency");
        Toast.makeText(hActivity, "播放视频频繁，请稍后再试", Toast.LENGTH_LONG).show();
        TranslucentActivity.closeAll();
    }

    /**
     * Package-level static accessors that let other classes here read a loader's private state.
     */
    static void log(VideoLoader loader, String message) {
        Log.d(TAG, message);
    }

    static Activity getActivity(VideoLoader loader) {
        return loader.hActivity;
    }

    static VivoVideoAd getVideoAd(VideoLoader loader) {
        return loader.mVideoAD;
    }

    public void init(Activity activity) {

        Log.d(TAG, "VideoLoader -> init(Activity) start, VIDEO_POS_ID=" + Constants.VIDEO_POSITION_ID);

        hActivity = activity;

        builder = new VideoAdParams.Builder(Constants.VIDEO_POSITION_ID);
    }

    public void loadVideo() {
        Log.d(TAG, "VideoLoader -> loadVideo() start");

        // Each call builds a new ad object that replaces the previous one, and it runs on the
        // caller's thread; tryLoad posts the load to the UI thread instead.
        mVideoAD = new VivoVideoAd(hActivity, builder.build(), this);

        mVideoAD.loadAd();
    }

    public void tryLoad() {
        Log.d(TAG, "VideoLoader -> tryLoad() start");
        isPlayOnLoad = true;
        hActivity.runOnUiThread(new LoadVideoTask(this));
    }

    public void tryPlay() {
        Log.d(TAG, "VideoLoader -> tryPlay() start");
        if (!isVideoReady) {
            Log.d(TAG, "VideoLoader -> tryPlay() Oooops, not ready");
            isPlayOnLoad = true;
            // Unlike tryLoad, this load runs directly on the calling thread.
            loadVideo();
        } else {
            Log.d(TAG, "VideoLoader -> tryPlay() do play");
            playVideo();
        }
    }
}
