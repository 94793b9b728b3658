package cn.alletia.nga.properties;

public interface NGAInsertController {
    /** true shows the interstitial, false takes it away. */
    void show(boolean show);
}
