/*
 * The caller's callbacks for a video ad's end, close and failures.
 */
package cn.alletia.nga.properties;

public interface NGAVideoListener {
    void onAdDismissed();

    void onAdLoadFail(int errorCode);

    void onAdCompleted();

    void onVideoError();
}
