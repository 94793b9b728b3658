/*
 * Builds the encrypted body for an ad server call and unwraps the server's answer. The body is a
 * JSON object with the endpoint under api, the RSA-encrypted payload key under key and the
 * encrypted parameters under data, sent as UTF-8 bytes. Every failure comes out as EncodeException
 * or DecodeException, so callers catch one type in each direction.
 */
package cn.alletia.nga.common;

import android.util.Base64;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.net.dto.crypto.DecodeException;
import cn.alletia.nga.common.net.dto.crypto.EncodeException;
import cn.alletia.nga.common.net.dto.crypto.PayloadCodec;
import cn.alletia.nga.common.net.dto.crypto.RsaPublicKey;

import org.json.JSONObject;

/**
 * The SDK's payload crypto: calls are encrypted with the payload key, which travels encrypted
 * with the server's RSA public key; answers come back encrypted with the payload key.
 */
public final class CryptoHelper {

    private CryptoHelper() {
    }

    public static RsaPublicKey getRsaCipher() throws RsaPublicKey.RsaInitException {
        PayloadCodec.getInstance();
        // The public key is read from the rsa_public_key setting on every call; when that setting
        // is absent, getInstance receives null.
        return RsaPublicKey.getInstance(SdkManager.getInstance().getSettingManager().getString("rsa_public_key"));
    }

    public static byte[] encryptRequest(String endpoint, JSONObject params) throws EncodeException {
        try {
            RsaPublicKey rsa = getRsaCipher();
            JSONObject body = new JSONObject();
            body.put("api", endpoint);
            // The key's Base64 text is encrypted as UTF-8 bytes and Base64-encoded again; NO_WRAP
            // keeps line breaks out of the JSON string.
            body.put("key", Base64.encodeToString(rsa.encrypt(PayloadCodec.getKeyBase64().getBytes("UTF-8")), Base64.NO_WRAP));
            body.put("data", Base64.encodeToString(PayloadCodec.encrypt(params.toString().getBytes("UTF-8")), Base64.NO_WRAP));
            return body.toString().getBytes("UTF-8");
        } catch (Exception e) {
            throw new EncodeException("fail to encode request", e);
        }
    }

    public static byte[] decryptResponse(byte[] data) throws DecodeException {
        try {
            // The bytes go to the codec exactly as received, with no Base64 step here.
            return PayloadCodec.decrypt(data);
        } catch (PayloadCodec.CipherOperationException e) {
            throw new DecodeException("fail to decode response", e);
        }
    }
}
