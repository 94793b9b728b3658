package cn.alletia.nga.spec.callback;

public interface VideoAdCallback {
    /** The error code of a player error, which carries none of its own. */
    int PLAYER_ERROR = 0;

    void onVideoComplete();

    void onVideoClose();

    /** PLAYER_ERROR for a player error, otherwise the code of a failed load. */
    void onVideoError(int errorCode);
}
