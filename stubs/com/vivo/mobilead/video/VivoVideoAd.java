// Stand-in for the vivo ad SDK's rewarded video ad, which no registry here serves; the game
// brings the real SDK. It shows nothing: like the SDK, it answers later on the main thread.
package com.vivo.mobilead.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.ad.video.VideoAdListener;

public class VivoVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoAdParams params;
    private final VideoAdListener listener;

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        Log.d("VivoVideoAd", "loadAd " + params.positionId);
        // Never fails, unlike the real SDK's load.
        handler.post(listener::onAdLoad);
    }

    public void playVideoAD(Activity activity) {
        // Always a full watch here; the real ad can be closed early.
        handler.post(() -> {
            listener.onVideoStart();
            listener.onVideoCompletion();
            listener.onVideoCloseAfterComplete();
        });
    }
}
