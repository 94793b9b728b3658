/*
 * Encrypts bytes with a server RSA public key given as Base64 X.509 data, through one shared
 * instance and a lazily built, cached cipher. The key from the first successful getInstance call
 * is kept; later calls return that instance and ignore their argument.
 */
package cn.alletia.nga.common.net.dto.crypto;

import android.util.Base64;

import cn.alletia.nga.common.util.Logger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaPublicKey {

    private static RsaPublicKey instance = null;
    private PublicKey publicKey = null;
    private Cipher cipher = null;

    private RsaPublicKey() {
    }

    /**
     * A failed decode or key parse throws RsaInitException and leaves instance null, so a later
     * call can retry with other input.
     */
    public static RsaPublicKey getInstance(String servicePublicKeyBase64) throws RsaInitException {
        if (instance == null) {
            RsaPublicKey publicKey = new RsaPublicKey();
            try {
                byte[] publicKeyBytes = Base64.decode(servicePublicKeyBase64, Base64.NO_WRAP);
                publicKey.publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKeyBytes));
            } catch (Exception e) {
                Logger.e("init err" + e);
                throw new RsaInitException("fail to init", e);
            }
            instance = publicKey;
        }
        return instance;
    }

    private synchronized Cipher getCipher() throws RsaInitException {
        Cipher cipher;
        if (this.cipher != null) {
            cipher = this.cipher;
        } else {
            try {
                // PKCS1 padding limits each call to the key size in bytes minus 11, e.g. 245 bytes
                // for a 2048-bit key.
                this.cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                this.cipher.init(Cipher.ENCRYPT_MODE, this.publicKey);
                cipher = this.cipher;
            } catch (Exception e) {
                Logger.e("init err" + e);
                throw new RsaInitException("Fail to init", e);
            }
        }
        return cipher;
    }

    public final byte[] encrypt(byte[] bytes) throws EncryptException {
        try {
            // Input that is too long, or a cipher that cannot be set up, surfaces as
            // EncryptException.
            return getCipher().doFinal(bytes);
        } catch (Exception e) {
            throw new EncryptException("Error when encrypt", e);
        }
    }

    public final static class EncryptException extends Exception {
        public EncryptException(String s, Throwable e) {
            super(s, e);
        }
    }

    public static final class RsaInitException extends Exception {
        public RsaInitException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }
}
