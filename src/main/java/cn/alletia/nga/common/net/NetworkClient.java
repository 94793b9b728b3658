/*
 * Each request gets its own client and connection manager, runs on a pool thread, and has its
 * whole body read into memory before the client shuts down. The response object is then built from
 * those bytes and the status code. encrypted selects Base64Response, which SiriusServer asks for,
 * and otherwise ApacheResponse. Each execute call ends in exactly one of onResponse or
 * onException.
 */
package cn.alletia.nga.common.net;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.net.dto.ApacheResponse;
import cn.alletia.nga.common.net.dto.Base64Response;
import cn.alletia.nga.common.net.dto.IRequest;
import cn.alletia.nga.common.net.dto.IResponse;
import cn.alletia.nga.common.net.ssl.PinnedSslSocketFactory;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.library.thread.TaskExecutor;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * Runs requests on TaskExecutor over Apache HttpClient; https goes through the pinned socket
 * factory. The callback gets the response, which is closed afterwards when the request asks so.
 */
final class NetworkClient {

    private NetworkClient() {
    }

    static void execute(final IRequest request, final INetworkCallBack callback, final boolean encrypted) {
        // Returns at once; both callbacks run on a TaskExecutor pool thread, not on the caller's
        // thread.
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                IResponse response;
                try {
                    response = send(request, encrypted);
                } catch (Exception e) {
                    Logger.e("request failed", String.valueOf(e));
                    callback.onException(e);
                    return;
                }
                try {
                    callback.onResponse(request, response);
                } finally {
                    if (request.isAutoClose()) {
                        try {
                            response.close();
                        } catch (IOException e) {
                            Logger.e(e.getMessage());
                        }
                    }
                }
            }
        });
    }

    private static IResponse send(IRequest request, boolean encrypted) throws Exception {
        HttpUriRequest httpRequest;
        // The method value is mapped through RequestMethodOrdinals; case 1 builds a POST carrying
        // the raw body and case 2 a GET, and any other case throws IllegalArgumentException, which
        // reaches onException.
        switch (RequestMethodOrdinals.ordinals[request.getMethod()]) {
            case 1:
                HttpPost post = new HttpPost(request.getUrl());
                // A POST with null data is sent with no body.
                if (request.getPostData() != null) {
                    post.setEntity(new ByteArrayEntity(request.getPostData()));
                }
                httpRequest = post;
                break;
            case 2:
                // A GET takes the URL with its query parameters added.
                httpRequest = new HttpGet(request.getUrlWithParas());
                break;
            default:
                throw new IllegalArgumentException("method " + request.getMethod());
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            httpRequest.addHeader(header.getKey(), header.getValue());
        }
        HttpParams params = new BasicHttpParams();
        // Both values are in milliseconds; SiriusServer's 15000 allows 15 s to connect and 15 s of
        // waiting between reads.
        HttpConnectionParams.setConnectionTimeout(params, request.getConnectionTimeOut());
        HttpConnectionParams.setSoTimeout(params, request.getSocketTimeOut());
        // Only a URL that starts with "https" gets the pinned https scheme; any other URL gets
        // plain http alone.
        DefaultHttpClient client = new DefaultHttpClient(new BasicClientConnectionManager(schemes(request.getUrl().startsWith("https"))), params);
        int status;
        byte[] bytes;
        try {
            HttpResponse httpResponse = client.execute(httpRequest);
            status = httpResponse.getStatusLine().getStatusCode();
            // The body must be read in full here, because the shutdown in finally closes the
            // connection; a response with no entity gives null bytes.
            bytes = httpResponse.getEntity() == null ? null : EntityUtils.toByteArray(httpResponse.getEntity());
        } finally {
            // Releases the connection whether execute and the read succeed or throw.
            client.getConnectionManager().shutdown();
        }
        return encrypted ? new Base64Response(httpRequest, bytes, status)
                : new ApacheResponse(httpRequest, bytes, status);
    }

    private static SchemeRegistry schemes(boolean https) throws Exception {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        if (!https) {
            return registry;
        }
        // With no pins array in the settings, the factory receives an empty array.
        JSONArray pins = SdkManager.getInstance().getSettingManager().getArray("pins");
        String[] hashes = new String[pins == null ? 0 : pins.length()];
        for (int i = 0; i < hashes.length; i++) {
            hashes[i] = pins.getString(i);
        }
        registry.register(new Scheme("https", new PinnedSslSocketFactory(hashes, 0L), 443));
        return registry;
    }
}
