package org.garlebex.vms.media;

/**
 * Runnable that triggers a reload on the loader captured at construction.
 */
class VideoLoader$1 implements Runnable {
    final VideoLoader loader;

    VideoLoader$1(VideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        VideoLoader.access$000(loader, "tryLoad video");
        loader.loadVideo();
    }
}
