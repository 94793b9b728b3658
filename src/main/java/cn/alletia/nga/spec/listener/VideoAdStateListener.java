package cn.alletia.nga.spec.listener;

public interface VideoAdStateListener {
    void onAdDismissed2();

    void onAdLoadFail2(int errorCode);

    void onAdCompleted2();

    void onVideoError2();
}
