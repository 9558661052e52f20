package com.veltevio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the SDK maker's update server, which is not part of this program: a small HTTP
 * server on 127.0.0.1 that answers GPServerRequest's update check from its own settings (newest
 * version, control code, description) and serves the file that it names as update_url.
 */
public class UpdateServer {

    private final HttpServer mServer;

    public UpdateServer(final int port, final String newVersion, final int control, final String description,
            final byte[] file) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/gp/update", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String version = queryValue(exchange.getRequestURI().getRawQuery(), "version");
                if (version == null) {
                    send(exchange, 400, "version missing".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                try {
                    JSONObject result = new JSONObject();
                    if (compareVersions(version, newVersion) < 0) {
                        JSONObject update = new JSONObject();
                        update.put("control", control);
                        update.put("new_version", newVersion);
                        update.put("update_url", "http://127.0.0.1:" + port + "/gp/update.apk");
                        update.put("description", description);
                        result.put("result", 200);
                        result.put("update_res", update.toString());
                    } else {
                        result.put("result", 304);
                    }
                    send(exchange, 200, new JSONObject().put("function_res", result).toString()
                            .getBytes(StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        mServer.createContext("/gp/update.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 200, file);
            }
        });
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private static String queryValue(String query, String key) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2 && keyValue[0].equals(key)) {
                    return URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    /** Compares dotted version numbers part by part: "1.10" is newer than "1.9". */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
