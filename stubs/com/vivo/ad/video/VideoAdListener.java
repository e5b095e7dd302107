// Stand-in for the vivo ad SDK's rewarded-video callbacks, which no registry here serves;
// the game brings the real SDK.
package com.vivo.ad.video;

public interface VideoAdListener {
    void onAdLoad();

    void onAdFailed(String error);

    void onVideoStart();

    void onVideoError(String error);

    void onVideoCompletion();

    void onVideoClose(int position);

    void onVideoCloseAfterComplete();

    void onRequestLimit();

    void onNetError(String error);

    void onFrequency();
}
