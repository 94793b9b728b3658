/*
 * Stand-in for the UC game platform SDK's callback (outside code).
 */
package cn.uc.gamesdk.sa.iface.open;

public interface UCCallbackListener<T> {
    void callback(int statusCode, T data);
}
