// Stand-in for the translation web API: a small HTTP server on 127.0.0.1 that answers
// GET .../language/translate/v2?key&source&target&q in the API's JSON shape. It cannot really
// translate: the "translation" is the target code and q, as "[target] q". Without q it answers
// the API's error shape with status 400.
package translate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class TranslateServer {
    private final HttpServer server;

    /** Starts on a free port of 127.0.0.1. */
    public TranslateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/language/translate/v2", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                String q = query.get("q");
                // Key and source are never read; the real API refuses a request without a valid
                // key.
                int status = q == null ? 400 : 200;
                String body = q == null
                        ? "{\"error\":{\"code\":400,\"message\":\"Required Text\"}}"
                        : "{\"data\":{\"translations\":[{\"translatedText\":\"" + escape("[" + query.get("target") + "] " + q) + "\"}]}}";
                byte[] bytes = body.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    /** The endpoint to set as the app's translation URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/language/translate/v2";
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    // A repeated name keeps its last value, so of several q only one is
                    // translated, while the real API answers one translation per q.
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
