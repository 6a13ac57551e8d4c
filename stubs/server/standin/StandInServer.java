/*
 * Stand-in for the vendor's three servers that the SDK posts to: analytics
 * (https://analytics.sdkvendor.example/app_api.php), config (https://config-server.example/app_return.php)
 * and ad priority (https://ad.example/app_return.php). It is not the vendor's server: it listens on
 * 127.0.0.1, port 443, for the tests and the example, whose JVM maps the three names to
 * 127.0.0.1 (jdk.net.hosts.file) and trusts its keystore (javax.net.ssl.trustStore, made by keytool
 * in the build). It answers from each request and from config.json and priority.json in its folder,
 * read at each request, and prints one line a request.
 */
package standin;

import com.common.sdk.base.BuildConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class StandInServer {

    private final Path dir;
    private final HttpsServer https;

    /** Starts listening; dir holds config.json and priority.json. */
    public StandInServer(Path dir) throws Exception {
        this.dir = dir;
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/app_api.php", this::handle);
        https.createContext("/app_return.php", this::handle);
        https.start();
    }

    public void stop() {
        https.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String data = form.getOrDefault("data", "");
        String reply;
        try {
            JSONObject request = new JSONObject(data);
            boolean signed = md5Hex("SIGN_SALT_PLACEHOLDER" + data).equals(form.get("sig"));
            reply = ("/app_api.php".equals(path) ? analytics(request, signed) : returns(request, signed)).toString();
        } catch (Exception e) {
            reply = new JSONObject().toString();
        }
        System.out.println("stand-in server: " + exchange.getRequestHeaders().getFirst("Host") + path
                + " " + data + " -> " + reply);
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** /app_api.php: the daily base record and the install referrer. */
    private JSONObject analytics(JSONObject request, boolean signed) throws Exception {
        String type = request.optString("type");
        boolean known = "aid_sig_base".equals(type) || "aid_sig_ch".equals(type);
        JSONObject reply = new JSONObject().put("code", signed && known ? 0 : 1).put("timestamp", now());
        if (signed && "aid_sig_ch".equals(type)) {
            Map<String, String> referrer = form(request.optString("referrer"));
            boolean utm = referrer.containsKey("utm_source") && referrer.containsKey("utm_campaign");
            reply.put("msg", new JSONObject()
                    .put("ch", utm ? referrer.get("utm_source") : request.optString("ch"))
                    .put("sub_ch", utm ? referrer.get("utm_campaign") : request.optString("sub_ch")));
        }
        return reply;
    }

    /** /app_return.php: the server config and the ad priorities, encrypted. */
    private JSONObject returns(JSONObject request, boolean signed) throws Exception {
        String action = request.optString("action");
        if ("get_config".equals(action)) {
            JSONObject status = new JSONObject().put("code", signed ? 0 : 1).put("timestamp", now()).put("encrypt", 1);
            JSONObject reply = new JSONObject().put("status", status);
            return signed ? reply.put("data", encrypt("config.json")) : reply;
        }
        boolean ok = signed && "native_ads_priority".equals(action);
        JSONObject reply = new JSONObject().put("code", ok ? 0 : 1).put("timestamp", now());
        return ok ? reply.put("data", encrypt("priority.json")) : reply;
    }

    /** The text of file in dir, encrypted as the SDK decrypts it. */
    protected String encrypt(String file) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        byte[] key = MessageDigest.getInstance("MD5").digest(BuildConfig.MD5_KEY.getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] text = Files.readString(dir.resolve(file)).getBytes(StandardCharsets.UTF_8);
        return Base64.getEncoder().encodeToString(cipher.doFinal(text));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String md5Hex(String text) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** The keystore that the JVM trusts also holds the key for the three names. */
    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
