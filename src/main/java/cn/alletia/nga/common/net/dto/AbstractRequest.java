/*
 * Base request storing a URL, a method code, an optional body, headers, query parameters, timeouts
 * and an auto-close flag that starts true. Headers and queries are added into private maps and
 * read through unmodifiable views of those same maps, so the getters reflect later additions.
 * getUrlWithParas joins the URL and the queries each time it is called.
 */
package cn.alletia.nga.common.net.dto;

import android.net.Uri;

import cn.alletia.nga.common.util.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractRequest implements IRequest {
    private boolean autoClose;
    private int connectionTimeOut;
    /**
     * Mutable store behind headers; the view is created once in the constructor, so this map must
     * not be reassigned or the view would go stale.
     */
    private Map<String, String> headerMap;
    private Map<String, String> headers;
    private int method;
    private Map<String, String> queryMap;
    private Map<String, String> querys;
    private int socketTimeOut;
    private byte[] postData;
    private String url;

    public AbstractRequest(String url, int method, byte[] postData) {
        this.headerMap = new HashMap<>();
        this.queryMap = new HashMap<>();
        this.autoClose = true;
        this.headers = Collections.unmodifiableMap(this.headerMap);
        this.querys = Collections.unmodifiableMap(this.queryMap);
        this.url = url;
        this.method = method;
        if (postData == null) {
            this.postData = null;
        } else {
            // The body is copied so later changes to the caller's array do not reach this request;
            // getPostData hands back this copy itself.
            this.postData =  postData.clone();
        }
    }

    @Override
    public byte[] getPostData() {
        return this.postData;
    }

    @Override
    public int getMethod() {
        return this.method;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public Map<String, String> getQuerys() {
        return this.querys;
    }

    @Override
    public void addHeader(String key, String value) {
        // Pairs that StringUtil.isEmpty rejects are dropped without notice; a repeated key
        // replaces the earlier value.
        if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
            this.headerMap.put(key, value);
        }
    }

    @Override
    public void addQuery(String key, String value) {
        // Unlike addHeader, no check is made, so empty keys or values go into the query map as
        // given.
        this.queryMap.put(key, value);
    }

    @Override
    public String getUrlWithParas() {
        if (getQuerys().isEmpty()) {
            return getUrl();
        }
        Uri.Builder builder = Uri.parse(getUrl()).buildUpon();
        // Uri.Builder percent-encodes each pair and appends it after any query already in the URL;
        // the order follows HashMap iteration, so it is unspecified when there are several pairs.
        for (Map.Entry<String, String> entry : getQuerys().entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    @Override
    public int getConnectionTimeOut() {
        return this.connectionTimeOut;
    }

    @Override
    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }

    @Override
    public int getSocketTimeOut() {
        return this.socketTimeOut;
    }

    @Override
    public void setSocketTimeOut(int socketTimeOut) {
        this.socketTimeOut = socketTimeOut;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isAutoClose() {
        return this.autoClose;
    }

    public final void disableAutoClose(boolean autoClose) {
        this.autoClose = false;
    }
}
