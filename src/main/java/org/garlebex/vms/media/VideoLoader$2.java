package org.garlebex.vms.media;

/**
 * Runnable that forwards the captured loader's state into playVideoAD.
 */
class VideoLoader$2 implements Runnable {
    final VideoLoader loader;

    VideoLoader$2(VideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        VideoLoader.access$200(loader).playVideoAD(VideoLoader.access$100(loader));
    }
}
