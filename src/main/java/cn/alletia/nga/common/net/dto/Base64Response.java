/*
 * Response whose bytes are Base64-decoded and then passed to CryptoHelper.decryptResponse every
 * time they are read; any failure yields null instead of an exception.
 */
package cn.alletia.nga.common.net.dto;

import android.util.Base64;

import cn.alletia.nga.common.CryptoHelper;
import cn.alletia.nga.common.net.dto.crypto.DecodeException;
import cn.alletia.nga.common.util.Logger;

import org.apache.http.client.methods.HttpUriRequest;

public final class Base64Response extends ApacheResponse {

    public Base64Response(HttpUriRequest request, byte[] bytes, int statusCode) {
        super(request, bytes, statusCode);
    }

    @Override
    public final byte[] getBytesContent() {
        try {
            // Since getStringContent reads through this method, text access returns the decrypted
            // body too, or null when decryption fails.
            return CryptoHelper.decryptResponse(Base64.decode(super.getBytesContent(), Base64.NO_WRAP));
        } catch (DecodeException e) {
            Logger.e("decode err", e.getMessage());
            return null;
        } catch (Throwable th) {
            return null;
        }
    }
}
