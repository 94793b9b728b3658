package cn.alletia.nga.common.net.ssl;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server only when its chain holds a public key among the pins.
 */
public final class PinningTrustManager implements X509TrustManager {
    private final PublicKeyPinning pinning;
    private final String[] pins;

    /**
     * @param timeoutMillis the time allowed for a check; unused, as the check is local
     */
    public PinningTrustManager(PublicKeyPinning pinning, String[] pins, long timeoutMillis) {
        this.pinning = pinning;
        this.pins = pins == null ? new String[0] : pins.clone();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("client certificates are not accepted");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            if (!pinning.isPinned(chain, pins)) {
                throw new CertificateException("no pinned public key in the server's chain");
            }
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
