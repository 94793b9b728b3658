/*
 * Describes a request for NetworkClient: its method, URL, body, headers, queries, timeouts, and
 * whether the response is closed after the callback.
 */
package cn.alletia.nga.common.net.dto;

import java.util.Map;

public interface IRequest {

    /** The request's HTTP method, as getMethod() gives it. */
    final class Method {
        /**
         * NetworkClient maps these values through RequestMethodOrdinals before it picks GET or
         * POST.
         */
        public static final int GET = 0;
        public static final int POST = 1;

        private Method() {
        }

        /**
         * Gives a new array on each call, in the order GET, POST.
         */
        public static int[] values() {
            return new int[]{GET, POST};
        }
    }

    byte[] getPostData();

    int getMethod();

    String getUrl();

    Map<String, String> getHeaders();

    Map<String, String> getQuerys();

    void addHeader(String key, String value);

    void addQuery(String key, String value);

    /**
     * The URL a GET is sent to.
     */
    String getUrlWithParas();

    int getConnectionTimeOut();

    void setConnectionTimeOut(int connectionTimeOut);

    int getSocketTimeOut();

    void setSocketTimeOut(int socketTimeOut);

    int getPriority();

    /**
     * When true, NetworkClient closes the response after onResponse returns or throws.
     */
    boolean isAutoClose();
}
