package remotecfg;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the product's online-parameter server (remotecfg), its OSS file host and its AB
 * callback endpoint, which can't be had. It listens on 127.0.0.1 and speaks the protocol of
 * app.config: a POST with ENCODE_DATA (URL-safe Base64 of the JSON), sign (MD5 hex of it) and
 * scVer asks for the parameters; a POST with ENCODE_DATA and sign but no scVer posts an AB value
 * back; a GET of /oss/KEY gives an OSS file. Answers to the POSTs are AES/CBC (key "", as the SDK
 * hands it, IV of sixteen "0") in Base64. What it serves is read from a parameters file at each
 * request:
 * {"code": "0000", "params": {k: v}, "ab": {k: v}, "oss": {k: {"content": "..", "encrypted": true}},
 *  "ossSecretKey": "..", "callbackCode": "0000"}
 * The hash of params and oss is the resultHashCode; a request whose cache_code is that hash gets
 * paramValueMap {"resultCache": "same"}.
 */
public class ConfigServer {
    private static final String CIPHER_KEY = "";
    private final HttpServer server;
    private final File paramsFile;
    private final List<Map<String, Object>> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<String> callbacks = Collections.synchronizedList(new ArrayList<>());

    /** Starts serving paramsFile on the port (0: a free one). */
    public static ConfigServer start(File paramsFile, int port) throws IOException {
        return new ConfigServer(paramsFile, port);
    }

    private ConfigServer(File paramsFile, int port) throws IOException {
        this.paramsFile = paramsFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The common parameters of each parameter request, decoded. */
    public List<Map<String, Object>> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The AB values posted back, in order. */
    public List<String> getCallbacks() {
        return new ArrayList<>(callbacks);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        try {
            JsonObject file = JsonParser.parseString(new String(Files.readAllBytes(paramsFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/oss/")) {
                answer = ossFile(file, path.substring(5));
                if (answer == null) {
                    status = 404;
                    answer = "";
                }
            } else {
                String data = new String(Base64.getUrlDecoder().decode(query.getOrDefault("ENCODE_DATA", "")), StandardCharsets.UTF_8);
                JsonObject reply = new JsonObject();
                if (!md5(data).equals(query.get("sign"))) {
                    reply.addProperty("code", "1002");
                } else if (query.containsKey("scVer")) {
                    requests.add(new Gson().fromJson(data, Map.class));
                    reply = configAnswer(file, JsonParser.parseString(data).getAsJsonObject());
                } else {
                    callbacks.add(data);
                    reply.addProperty("code", text(file, "callbackCode", "0000"));
                }
                answer = encrypt(reply.toString(), CIPHER_KEY);
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject configAnswer(JsonObject file, JsonObject request) throws Exception {
        JsonObject params = file.has("params") ? file.getAsJsonObject("params").deepCopy() : new JsonObject();
        JsonObject oss = file.has("oss") ? file.getAsJsonObject("oss") : new JsonObject();
        String hash = md5(params.toString() + oss);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", text(file, "code", "0000"));
        reply.addProperty("unixTimeStamp", System.currentTimeMillis());
        reply.addProperty("zoneTime", ZonedDateTime.now().toString());
        reply.addProperty("resultHashCode", hash);
        reply.add("abValueMap", file.has("ab") ? file.get("ab") : new JsonObject());
        JsonElement cacheCode = request.get("cache_code");
        if (cacheCode != null && hash.equals(cacheCode.getAsString())) {
            JsonObject same = new JsonObject();
            same.addProperty("resultCache", "same");
            reply.add("paramValueMap", same);
            return reply;
        }
        if (oss.size() > 0) {
            JsonObject encryption = new JsonObject();
            JsonArray keys = new JsonArray();
            for (String key : oss.keySet()) {
                keys.add(key);
                params.addProperty(key, getUrl() + "/oss/" + key);
                encryption.addProperty(key, oss.getAsJsonObject(key).has("encrypted") && oss.getAsJsonObject(key).get("encrypted").getAsBoolean());
            }
            reply.add("ossUrlParam", keys);
            reply.add("ossUrlEncryption", encryption);
            reply.addProperty("remoteOssSecretKey", text(file, "ossSecretKey", ""));
        }
        reply.add("paramValueMap", params);
        return reply;
    }

    private String ossFile(JsonObject file, String key) throws Exception {
        if (!file.has("oss") || !file.getAsJsonObject("oss").has(key)) {
            return null;
        }
        JsonObject entry = file.getAsJsonObject("oss").getAsJsonObject(key);
        String content = entry.get("content").getAsString();
        boolean encrypted = entry.has("encrypted") && entry.get("encrypted").getAsBoolean();
        return encrypted ? encrypt(content, text(file, "ossSecretKey", "")) : content;
    }

    private static String text(JsonObject file, String name, String defValue) {
        return file.has(name) ? file.get(name).getAsString() : defValue;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
