/*
 * Stand-in for the China Telecom game SDK's init callback (outside billing code).
 */
package cn.play.egamemanager;

public interface SDKInitCallback {
    void InitSucceed();

    void InitFailed(int errorCode);
}
