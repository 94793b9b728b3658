package cn.alletia.nga.common.net.ssl;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

/**
 * Public key pins: the Base64 SHA-256 hash of a certificate's SubjectPublicKeyInfo.
 */
public final class PublicKeyPinning {
    private static PublicKeyPinning instance;

    private PublicKeyPinning() {
    }

    public static synchronized PublicKeyPinning getInstance() {
        if (instance == null) {
            instance = new PublicKeyPinning();
        }
        return instance;
    }

    public String hashOf(X509Certificate certificate) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded());
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    /** True when a certificate of the chain has a public key whose hash is among the pins. */
    public boolean isPinned(X509Certificate[] chain, String[] pins) throws NoSuchAlgorithmException {
        if (chain == null || pins == null) {
            return false;
        }
        for (X509Certificate certificate : chain) {
            String hash = hashOf(certificate);
            for (String pin : pins) {
                if (hash.equals(pin)) {
                    return true;
                }
            }
        }
        return false;
    }
}
