/*
 * Apache HTTP socket factory whose TLS sockets come from a JSSE context whose sole trust manager
 * is a PinningTrustManager built from the given public key hashes and the PublicKeyPinning
 * instance. Both socket paths, fresh connections and layering over an existing socket, run the
 * strict hostname check before returning, and the hostname verifier cannot be replaced.
 */
package cn.alletia.nga.common.net.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class PinnedSslSocketFactory extends SSLSocketFactory {

    private final javax.net.ssl.SSLSocketFactory sslSocketFactory;

    public PinnedSslSocketFactory(String[] publicKeysHashs, long overTimeOfMilliseconds) throws KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // The cast selects the truststore constructor; sockets are made by sslSocketFactory below,
        // not by the base class.
        super((KeyStore) null);
        final PublicKeyPinning pkpinning = PublicKeyPinning.getInstance();
        SSLContext sslcontext = SSLContext.getInstance("TLS");
        // Null key managers and random source leave those choices to the installed provider.
        sslcontext.init(null, new TrustManager[]{new PinningTrustManager(pkpinning, publicKeysHashs, 0L)}, null);
        this.sslSocketFactory = sslcontext.getSocketFactory();
    }

    @Override
    public Socket createSocket() throws IOException {
        return this.sslSocketFactory.createSocket();
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
        SSLSocket sslsock = (SSLSocket) (sock != null ? sock : createSocket());
        // Binds only when a local address or a positive port is asked for; port 0 lets the system
        // pick one.
        if (localAddress != null || localPort > 0) {
            sslsock.bind(new InetSocketAddress(localAddress, localPort > 0 ? localPort : 0));
        }
        sslsock.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
        sslsock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
        try {
            // Verifying reads the peer certificates from the session, so the handshake and pin
            // check have run by now; on failure the socket is closed before the error is rethrown.
            STRICT_HOSTNAME_VERIFIER.verify(host, sslsock);
            return sslsock;
        } catch (IOException iox) {
            try {
                sslsock.close();
            } catch (Exception e) {
                // the verification failure is the error that matters
            }
            throw iox;
        }
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        if (port == -1) {
            // -1 means no port was given, so the HTTPS default is used, e.g. host with -1 connects
            // on 443.
            port = 443;
        }
        SSLSocket sslsock = (SSLSocket) this.sslSocketFactory.createSocket(s, host, port, autoClose);
        STRICT_HOSTNAME_VERIFIER.verify(host, sslsock);
        return sslsock;
    }

    @Override
    public void setHostnameVerifier(X509HostnameVerifier hostnameVerifier) {
        // Refused so the strict verifier cannot be swapped for a looser one.
        throw new IllegalArgumentException("Only strict hostname verification (default)  is supported!");
    }

    @Override
    public X509HostnameVerifier getHostnameVerifier() {
        return STRICT_HOSTNAME_VERIFIER;
    }
}
