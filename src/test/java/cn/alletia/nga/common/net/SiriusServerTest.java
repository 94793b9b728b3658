/*
 * Exercises the SDK's network layer against the local AdServer started before each test.
 * SiriusServer.callServer sends an encrypted JSON call, the server decodes and records it, and the
 * Answer callback holds the test until a reply or an exception arrives. Other tests drive
 * NetworkClient directly against a throwaway JDK HttpServer to check plain GET queries. They also
 * count the process's open file descriptors to catch sockets left open, and build
 * PinningTrustManager instances to check that a certificate chain is accepted only when its key
 * hash is among the pins.
 */
package cn.alletia.nga.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import adserver.AdServer;

import android.util.Base64;

import cn.alletia.nga.common.net.dto.HttpRequest;
import cn.alletia.nga.common.net.dto.IRequest;
import cn.alletia.nga.common.net.dto.IResponse;
import cn.alletia.nga.common.net.ssl.PinningTrustManager;
import cn.alletia.nga.common.net.ssl.PublicKeyPinning;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SiriusServerTest {
    /**
     * Started on the fixed default port before each test; tests read what it decoded through
     * received and script its next reply through failNext.
     */
    private AdServer server;

    @Before
    public void startServer() throws Exception {
        server = AdServer.start(AdServer.DEFAULT_PORT);
    }

    /** Waits for the callback and keeps what it got, with the content read before auto-close. */
    static final class Answer implements INetworkCallBack {
        /**
         * Counted down by whichever callback fires first, so await returns for a reply and for an
         * exception alike.
         */
        final CountDownLatch done = new CountDownLatch(1);
        int status;
        String content;
        Exception error;

        @Override
        public void onResponse(IRequest request, IResponse response) {
            status = response.getStatusCode();
            content = response.getStringContent();
            done.countDown();
        }

        @Override
        public void onException(Exception e) {
            error = e;
            done.countDown();
        }

        /**
         * Waits at most 20 seconds; a timeout fails the test with "no answer" rather than leaving
         * status, content and error unset.
         */
        Answer await() throws InterruptedException {
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    /**
     * Makes one encrypted call and blocks until its callback has fired, so the caller can assert
     * on the recorded fields at once.
     */
    private static Answer call(String endpoint, JSONObject params) throws Exception {
        Answer answer = new Answer();
        SiriusServer.callServer(endpoint, params, answer);
        return answer.await();
    }

    @Test
    public void eachEndpointAnswersTheDecryptedCall() throws Exception {
        // The bid response id starts with the request's appId and posId, so the prefix
        // "app1-pos1-" shows the server read the decrypted parameters.
        Answer bid = call("sdk.biz.bid", new JSONObject().put("appId", "app1").put("posId", "pos1").put("type", 301));
        assertEquals(200, bid.status);
        JSONObject data = new JSONObject(bid.content).getJSONObject("data");
        assertTrue(data.getString("id").startsWith("app1-pos1-"));
        assertTrue(data.getJSONArray("seatbid").getJSONObject(0).getJSONArray("mixers").getJSONObject(0)
                .getString("video_url").endsWith(".mp4"));

        // Stat and log calls are answered with code 0, and the marker sent in each body must
        // appear in what the server recorded for that endpoint.
        for (String endpoint : new String[]{"sdk.biz.stat", "sdk.biz.log"}) {
            Answer ok = call(endpoint, new JSONObject().put("appId", "app1").put("marker", endpoint));
            assertEquals(200, ok.status);
            assertEquals(0, new JSONObject(ok.content).getInt("code"));
            // Takes the newest recorded body, since earlier calls to the same endpoint may already
            // sit in the list.
            JSONObject got = server.received(endpoint).get(server.received(endpoint).size() - 1);
            assertEquals(endpoint, got.getString("marker"));
        }
    }

    @Test
    public void callsLeaveNoSocketOpen() throws Exception {
        call("sdk.biz.stat", new JSONObject());
        // One warm-up call runs before the count so descriptors opened once for the client do not
        // count against the loop; /proc/self/fd lists this process's open descriptors, which ties
        // the test to Linux.
        int before = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            call("sdk.biz.stat", new JSONObject());
        }
        // Twenty calls that each left a socket open would raise the count by about twenty, far
        // over the four extra descriptors allowed here.
        assertTrue(new File("/proc/self/fd").list().length - before < 5);
    }

    @Test
    public void answerThatCannotBeDecryptedGivesNullContent() throws Exception {
        // The next /api reply is status 200 with a plain body, so the status still reaches the
        // callback while the failed decryption leaves the content null.
        server.failNext("/api", 200, "not an encrypted answer");
        Answer answer = call("sdk.biz.stat", new JSONObject());
        assertEquals(200, answer.status);
        assertNull(answer.content);
    }

    @Test
    public void getSendsItsQuery() throws Exception {
        final String[] query = new String[1];
        // Port 0 lets the system pick a free port, read back through getAddress when the URL is
        // built.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            byte[] body = "plain".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        echo.start();
        try {
            HttpRequest request = new HttpRequest("http://127.0.0.1:" + echo.getAddress().getPort() + "/x",
                    IRequest.Method.GET, null);
            // getQuery on the server side returns the percent-decoded query, so a space the client
            // sent as %20 reads back as a space.
            request.addQuery("posId", "p 1");
            Answer answer = new Answer();
            NetworkClient.execute(request, answer, false);
            answer.await();
            // The plain body reaches the callback as content unchanged.
            assertEquals("plain", answer.content);
            assertEquals("posId=p 1", query[0]);
        } finally {
            echo.stop(0);
        }
    }

    @Test
    public void chainOutsideThePinsIsRefused() throws Exception {
        // An X.509 certificate parsed from a Base64-encoded DER blob; the test compares pins taken
        // from it with hashOf.
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(Base64.decode("MIICBjCCAW+gAwIBAgIUCrj4jxQ9eVW+kYUd4vH9J11t2sQwDQYJKoZIhvcNAQELBQAwFDESMBAGA1UEAwwJMTI3LjAuMC4xMCAXDTI2MTIxNzAwMjM0OFoYDzIxMjYxMTIzMDAyMzQ4WjAUMRIwEAYDVQQDDAkxMjcuMC4wLjEwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBALlUKBN/A7Wqjvl0URo1IlJudSwThT/fraUbFgiRtYjjyzkP4p7WXSwWAmRA8IpPoLx/pneIdT71QEyfBZwUZ7J55a5/NrWpNd9f6Z5OxcPAberxMBBFe51em1+kME50ERH5qM6jKvJRX2JaDy0szPjOMyi/GjspJkPFwDve1B0hAgMBAAGjUzBRMB0GA1UdDgQWBBTqN0LXPidftkEFDLC4lTV/LI6DGDAfBgNVHSMEGDAWgBTqN0LXPidftkEFDLC4lTV/LI6DGDAPBgNVHRMBAf8EBTADAQH/MA0GCSqGSIb3DQEBCwUAA4GBACnIcepbvYJNFG/e7TxqI/UBovLZgnHXycs6mYyZYYEwasEUuaL0lNtNRcK8vmocyjVSAOBufyiX1k9+LzLGDPWyfH7fT/NthukcbKTes5D9Po0Y7UD+mOhANL3N6NcjNCzG0z8pXKDB3wioy9Q9dlFSbN/9iFnlZL6uSCY7TG3j", 0)));
        X509Certificate[] chain = {cert};
        // hashOf gives the pin for this certificate in the form the trust manager compares
        // against.
        String pin = PublicKeyPinning.getInstance().hashOf(cert);
        // With the matching pin listed after a non-matching one, the check returns normally, so a
        // match does not have to come first.
        new PinningTrustManager(PublicKeyPinning.getInstance(), new String[]{"other", pin}, 0L)
                .checkServerTrusted(chain, "RSA");
        try {
            // With only the non-matching pin, checkServerTrusted must throw CertificateException;
            // reaching fail means the chain was accepted.
            new PinningTrustManager(PublicKeyPinning.getInstance(), new String[]{"other"}, 0L)
                    .checkServerTrusted(chain, "RSA");
            fail("a chain outside the pins was trusted");
        } catch (CertificateException expected) {
        }
    }
}
