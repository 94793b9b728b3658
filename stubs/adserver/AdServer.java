/*
 * Stand-in for the ad server, which can't be had here: a small local HTTP server on 127.0.0.1
 * that speaks the SDK's protocol. A call is a POST of {"api", "key", "data"}: the payload key
 * encrypted with the server's RSA public key (the pair of the one in nga_settings.json), and the
 * call's JSON encrypted with that key. It answers sdk.biz.bid with an ad built from the call and
 * sdk.biz.stat and sdk.biz.log with an OK, each encrypted with the payload key and Base64-encoded;
 * an unknown endpoint gets 404. It serves the ad page at /ad.html, the videos it bids at
 * /video/, and the player library's 7z archive at /apollo.lib.7z. It keeps every call it got, so that a run can read them.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdServer {
    public static final int DEFAULT_PORT = 18931;
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBALrnW0Xu2By/7yXfZoS2T24dQ2sSx25zXTNqqwqypWmTg2o/yIcoWTq2cpTHPAm4UwPzZgBBjeFqRQSpJhra0DNcj6iTnrIfkF//RrqRX0LBe00F2nBkg+doyfGjU5CmwouulLAGuynoKrZYCTUOU9ZAUNr7R+B4f6huDFWhNNnXAgMBAAECgYBlTTpSSCdIRdtX2qLVMX8Rvrio0y/WtJ6CXMFB9hvjgjmLH/EPGJZsVTD7ZJUs64PLM2RIpT9COvgXk5p8mbaYAl53Snzsn8PVuV1ln67B96n1UtoX1FKUTqbKlS02fQt/AgxAmvgnvkH7Viw2WuGg+YhgeFwy2PcDToquMRWeUQJBAOn4x3ViNLJhZ2pAYFaiYiUrisEn07soZzTHHoJCIEII0p/jHB9sgMxLsyWpr/I4yaTxmKE6jPM/Pn6rSztlv28CQQDMgCLyfPwQIWsXwHWB48pfuuJE0TU+yNVueToWst8DDI9PfW4sW/svvFIl/M8cUm3MpqxiE2ooEsFnCXwReVgZAkEAmeqgBDeTpRlwt7Qb7EIswHkRcZnqrr+YjV7EUjqAEBDPxoDYGk/9tufBtXAYoAb9l/WbS81Bti+PxDKZbjy0HwJABZ0S2IMzzCGOtgUzdJBTMtOHeIohowqSSUkMnijk1EmY+X6g8pjHyWSrAJ3y9X0RxIdivgJ4bIcvRevNuxEQqQJAQBtB8EbhE++ip0w/VFJIdxBs4HwZYFWE10IM9s/4TRKq3qyEdQid7AcDtUjQ48DnVK/g4Tu0SVYjggdqsjemtQ==";

    /** The ad page: it tells native code, through the bridge's prompts, that it loaded and is ready. */
    private static final String AD_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head>"
            + "<body style=\"margin:0;background:#1565c0;color:#fff;font:16px sans-serif\">"
            + "<div onclick=\"nga('Clicked')\">Ad</div>"
            + "<button id=\"close\" style=\"display:none\" onclick=\"nga('AdClosed')\">X</button><script>"
            + "function nga(type){return prompt(JSON.stringify({clz:'NGA',action:'event',args:{type:type}}),'');}"
            + "if(location.search.indexOf('hasClose=1')>0)document.getElementById('close').style.display='block';"
            + "prompt('{}','gap_init:');nga('AdLoadSucc');nga('AdReady');</script></body></html>";

    private static AdServer running;

    private final HttpServer server;
    private final String base;
    private final List<JSONObject> calls = new ArrayList<>();
    private final Map<String, String[]> failures = new HashMap<>();
    private int adCount = 0;

    private AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + port;
        server.createContext("/api", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleCall(exchange);
            }
        });
        server.createContext("/ad.html", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 200, AD_PAGE.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/video/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 200, "stand-in video".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/apollo.lib.7z", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!failed("/apollo.lib.7z", exchange)) {
                    send(exchange, 200, playerLibrary());
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts the server on the port, once per class loader; later calls give the running one. */
    public static synchronized AdServer start(int port) throws IOException {
        if (running == null) {
            running = new AdServer(port);
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("ad server stand-in on 127.0.0.1:" + port);
    }

    /** The calls to the endpoint that the server got so far, as the SDK sent them. */
    public synchronized List<JSONObject> received(String api) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject call : calls) {
            if (call.optString("api").equals(api)) {
                found.add(call.optJSONObject("params"));
            }
        }
        return found;
    }

    /** The next request to the path ("/api", "/apollo.lib.7z") gets this status and plain body. */
    public synchronized void failNext(String path, int status, String plainBody) {
        failures.put(path, new String[]{String.valueOf(status), plainBody});
    }

    /** Answers with the failure set for the path, if there is one. */
    private synchronized boolean failed(String path, HttpExchange exchange) throws IOException {
        String[] failure = failures.remove(path);
        if (failure != null) {
            send(exchange, Integer.parseInt(failure[0]), failure[1].getBytes(StandardCharsets.UTF_8));
        }
        return failure != null;
    }

    private void handleCall(HttpExchange exchange) throws IOException {
        try {
            JSONObject body = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            PrivateKey privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            String keyBase64 = new String(rsa.doFinal(Base64.getDecoder().decode(body.getString("key"))),
                    StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(Base64.getDecoder().decode(keyBase64), "AES");
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, key);
            JSONObject params = new JSONObject(new String(aes.doFinal(Base64.getDecoder().decode(body.getString("data"))),
                    StandardCharsets.UTF_8));
            String api = body.getString("api");
            JSONObject answer;
            synchronized (this) {
                calls.add(new JSONObject().put("api", api).put("params", params));
                if (failed("/api", exchange)) {
                    return;
                }
                answer = answer(api, params);
            }
            if (answer == null) {
                send(exchange, 404, ("unknown endpoint " + api).getBytes(StandardCharsets.UTF_8));
                return;
            }
            aes.init(Cipher.ENCRYPT_MODE, key);
            byte[] sealed = aes.doFinal(answer.toString().getBytes(StandardCharsets.UTF_8));
            send(exchange, 200, Base64.getEncoder().encode(sealed));
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String api, JSONObject params) throws JSONException {
        JSONObject ok = new JSONObject().put("code", 0).put("msg", "OK");
        switch (api) {
            case "sdk.biz.bid":
                String id = params.optString("appId") + "-" + params.optString("posId") + "-" + (++adCount);
                JSONObject mixer = new JSONObject().put("video_url", base + "/video/" + id + ".mp4");
                JSONObject seat = new JSONObject().put("feedback", base + "/feedback/" + id)
                        .put("mixers", new JSONArray().put(mixer));
                return ok.put("data", new JSONObject().put("id", id).put("seatbid", new JSONArray().put(seat)));
            case "sdk.biz.stat":
            case "sdk.biz.log":
                return ok;
            default:
                return null;
        }
    }

    /** The player library's archive: a 7z holding armeabi/libffmpeg.so. */
    private static byte[] playerLibrary() throws IOException {
        File file = File.createTempFile("apollo", ".7z");
        try {
            SevenZOutputFile archive = new SevenZOutputFile(file);
            try {
                byte[] library = "stand-in player library".getBytes(StandardCharsets.UTF_8);
                SevenZArchiveEntry entry = new SevenZArchiveEntry();
                entry.setName("armeabi/libffmpeg.so");
                entry.setSize(library.length);
                archive.putArchiveEntry(entry);
                archive.write(library);
                archive.closeArchiveEntry();
            } finally {
                archive.close();
            }
            return Files.readAllBytes(file.toPath());
        } finally {
            file.delete();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
