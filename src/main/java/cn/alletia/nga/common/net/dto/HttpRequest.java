/*
 * A concrete request that takes everything from AbstractRequest and adds nothing.
 */
package cn.alletia.nga.common.net.dto;

public final class HttpRequest extends AbstractRequest {

    public HttpRequest(String url, int method, byte[] postData) {
        super(url, method, postData);
    }
}
