/*
 * Sends one ad server call as a POST to the server_url setting, with a JSON content type and
 * 15-second timeouts. The body comes from CryptoHelper, and NetworkClient runs the call with
 * encrypted set to true.
 */
package cn.alletia.nga.common.net;

import cn.alletia.nga.common.CryptoHelper;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.net.dto.HttpRequest;
import cn.alletia.nga.common.net.dto.IRequest;

import org.json.JSONObject;

/**
 * Calls an endpoint of the ad server: the call goes out encrypted, the callback gets the
 * decrypted answer.
 */
public final class SiriusServer {
    /**
     * Used for both the connect timeout and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 15000;

    private SiriusServer() {
    }

    public static void callServer(String endpoint, JSONObject params, INetworkCallBack callback) {
        try {
            String url = SdkManager.getInstance().getSettingManager().getString("server_url");
            HttpRequest request = new HttpRequest(url, IRequest.Method.POST,
                    CryptoHelper.encryptRequest(endpoint, params));
            request.addHeader("Content-Type", "application/json; charset=utf-8");
            request.setConnectionTimeOut(TIMEOUT_MS);
            request.setSocketTimeOut(TIMEOUT_MS);
            NetworkClient.execute(request, callback, true);
        } catch (Exception e) {
            callback.onException(e);
        }
    }
}
