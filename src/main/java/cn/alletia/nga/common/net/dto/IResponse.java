/*
 * A finished response: its status code, its body as bytes or text, and close.
 */
package cn.alletia.nga.common.net.dto;

import java.io.IOException;

public interface IResponse {

    void close() throws IOException;

    byte[] getBytesContent();

    String getStringContent();

    int getStatusCode();
}
