package bidserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's ad exchange, the bid server of the server-side bidding adapters, which
 * can't be had. It listens on 127.0.0.1: a POST of a bid request (JSON) is answered with a bid at
 * {@link #price} (never under the request's bidFloor), a payload (the ad's markup) and the URLs of
 * its win, loss and billing notices; a GET of such a URL is kept as a notice.
 */
public class BidServer {
    /** The price this exchange bids. */
    public volatile double price = 1.5;
    private final HttpServer server;
    private final List<JsonObject> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<String> notices = Collections.synchronizedList(new ArrayList<>());

    /** Starts serving on a free port. */
    public static BidServer start() throws IOException {
        return new BidServer();
    }

    private BidServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bid requests received, in order. */
    public List<JsonObject> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The notices received, as "win?bid=N", "loss?bid=N" or "bill?bid=N". */
    public List<String> getNotices() {
        return new ArrayList<>(notices);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer = "";
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonObject request = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            requests.add(request);
            int id = requests.size();
            JsonObject bid = new JsonObject();
            bid.addProperty("price", Math.max(price, request.has("bidFloor") ? request.get("bidFloor").getAsDouble() : 0));
            bid.addProperty("payLoad", "adm-" + id + "-" + (request.has("placementId") ? request.get("placementId").getAsString() : ""));
            bid.addProperty("nurl", getUrl() + "/win?bid=" + id);
            bid.addProperty("lurl", getUrl() + "/loss?bid=" + id);
            bid.addProperty("burl", getUrl() + "/bill?bid=" + id);
            answer = bid.toString();
        } else {
            notices.add(exchange.getRequestURI().getPath().substring(1) + "?" + exchange.getRequestURI().getQuery());
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
