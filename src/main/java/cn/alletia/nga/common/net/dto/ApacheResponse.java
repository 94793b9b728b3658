/*
 * Response holding an Apache HTTP request, its body bytes and status code; close aborts the
 * request, and text access decodes the bytes as UTF-8.
 */
package cn.alletia.nga.common.net.dto;

import org.apache.http.client.methods.HttpUriRequest;

public class ApacheResponse  implements IResponse{
    private final HttpUriRequest request;
    private byte[] bytes;
    private int statusCode;

    public ApacheResponse(HttpUriRequest request, byte[] bytes, int statusCode) {
        this.request = request;
        this.bytes = bytes;
        this.statusCode = statusCode;
    }

    @Override
    public void close() {
        // A null request makes close do nothing, and an already aborted request is not aborted
        // again.
        if (this.request != null && !this.request.isAborted()) {
            this.request.abort();
        }
    }

    @Override
    public byte[] getBytesContent() {
        return this.bytes;
    }

    @Override
    public String getStringContent() {
        try {
            // Reads through getBytesContent rather than the field, so a subclass override such as
            // Base64Response also shapes the text; null stays null and an empty body gives "".
            byte[] bytesContent = getBytesContent();
            if (bytesContent == null) {
                return null;
            }
            if (bytesContent.length != 0) {
                return new String(bytesContent, "UTF-8");
            }
            return "";
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public int getStatusCode() {
        return this.statusCode;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call, so a checked exception from decoding
        // leaves getStringContent without a throws clause.
        throw (T) thrown;
    }
}
