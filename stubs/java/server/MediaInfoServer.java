package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the media-info server, which can't be had here: an HTTPS server on this machine
 * that answers /api/getMediaInfoSet and /api/setNFCInfo with the media set of the NFC_ID asked for,
 * read from a data file of sets keyed by NFC_ID, and 404 for an unknown id. Its certificate
 * (stubs/server/server.p12) is the one the app ships as R.raw.server_cert; the server's host name
 * resolves to this machine through the JVM setting jdk.net.hosts.file=stubs/server/hosts.
 */
public final class MediaInfoServer {

    public final HttpsServer httpsServer;
    public final JSONObject mediaSets;

    public MediaInfoServer(int port, Path keyStore, Path dataFile) throws IOException, GeneralSecurityException, JSONException {
        mediaSets = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore.toFile())) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keys, "changeit".toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
        httpsServer = HttpsServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        httpsServer.createContext("/api/getMediaInfoSet", this::answer);
        httpsServer.createContext("/api/setNFCInfo", this::answer);
    }

    public void start() {
        httpsServer.start();
    }

    public void stop() {
        httpsServer.stop(0);
    }

    public void answer(HttpExchange exchange) throws IOException {
        String nfcId = queryValue(exchange.getRequestURI(), "NFC_ID");
        JSONObject set = nfcId == null ? null : mediaSets.optJSONObject(nfcId);
        String body = set == null ? "{\"MSG\":\"unknown NFC_ID\"}" : set.toString();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(set == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static String queryValue(URI uri, String key) {
        String query = uri.getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(key + "=")) {
                return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
