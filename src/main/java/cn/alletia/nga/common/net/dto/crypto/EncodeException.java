/*
 * Checked exception holding only a message and its underlying cause.
 */
package cn.alletia.nga.common.net.dto.crypto;

public final class EncodeException extends Exception {
    public EncodeException(String s, Throwable e) {
        super(s, e);
    }
}
