/*
 * Each run logs "tryLoad video" through VideoLoader's static log helper, then calls loadVideo.
 * Tests count that line to see how often the task ran.
 */
package org.garlebex.vms.media;

/**
 * Runnable that triggers a reload on the loader captured at construction.
 */
class LoadVideoTask implements Runnable {
    final VideoLoader loader;

    LoadVideoTask(VideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        VideoLoader.log(loader, "tryLoad video");
        loader.loadVideo();
    }
}
