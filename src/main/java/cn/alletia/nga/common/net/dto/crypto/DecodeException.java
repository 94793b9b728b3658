/*
 * Checked exception with message and cause; Base64Response catches it when decrypting.
 */
package cn.alletia.nga.common.net.dto.crypto;

public final class DecodeException extends Exception {
    public DecodeException(String s, Throwable e) {
        super(s, e);
    }
}
