/*
 * The ad and activity are fetched from the captured loader only when run() executes. That ad is
 * then asked to play in that activity.
 */
package org.garlebex.vms.media;

/**
 * Runnable that forwards the captured loader's state into playVideoAD.
 */
class PlayVideoTask implements Runnable {
    final VideoLoader loader;

    PlayVideoTask(VideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        VideoLoader.getVideoAd(loader).playVideoAD(VideoLoader.getActivity(loader));
    }
}
