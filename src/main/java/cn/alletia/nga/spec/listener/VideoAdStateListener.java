/*
 * Callbacks for a video ad's dismissal, failed load, completion and player error.
 */
package cn.alletia.nga.spec.listener;

public interface VideoAdStateListener {
    void onAdDismissed();

    void onAdLoadFail(int errorCode);

    void onAdCompleted();

    void onVideoError();
}
