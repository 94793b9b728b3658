/*
 * The handle a video ad gives the caller to tear it down.
 */
package cn.alletia.nga.properties;

public interface NGAVideoController {
    void destory();
}
