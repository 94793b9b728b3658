package cn.alletia.nga.plugin.tit.core;

/**
 * The page's load progress, 0 to 100.
 */
final class ProgressTracker {
    private int progress;

    void setProgress(int progress) {
        this.progress = progress;
    }
}
