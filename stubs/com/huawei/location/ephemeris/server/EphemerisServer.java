// Stand-in for the HMS location service's online ephemeris endpoint, served on a loopback port.
package com.huawei.location.ephemeris.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * POST /networklocation/v1/gnssData answers an EphemerisResponse for the current GPS time: each
 * system's list holds one entry near now, which the SDM's time windows keep, and one half a
 * week (GLONASS: half a day) away, which they drop. Set apiCode to anything but "0" to refuse.
 */
public final class EphemerisServer {
    public final HttpServer server;
    public volatile String apiCode = "0";
    public volatile int requests;

    public EphemerisServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/networklocation/v1/gnssData", this::answer);
        server.start();
    }

    // The address for the "grs" setting.
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String entry(String name, int value, int week) {
        return "{\"" + name + "\":" + value + (week < 0 ? "" : ",\"weekNumber\":" + week) + "}";
    }

    // A list of an entry with the given time and one half a period away.
    private static String list(String key, String name, int value, int period, int week) {
        return "{\"" + key + "\":[" + entry(name, value, week) + "," + entry(name, (value + period / 2) % period, week) + "]}";
    }

    private void answer(HttpExchange exchange) throws IOException {
        requests++;
        exchange.getRequestBody().readAllBytes();
        JsonObject response = new JsonObject();
        response.addProperty("apiCode", apiCode);
        if ("0".equals(apiCode)) {
            long gpsSeconds = System.currentTimeMillis() / 1000 - 315964800L + 18;
            int week = (int) (gpsSeconds / 604800 % 1024);
            int sow = (int) (gpsSeconds % 604800);
            // toe values lie on their system's update step, at most one step before now
            response.addProperty("gpsNav", list("ephList", "toe", sow - sow % 7200, 604800, week));
            response.addProperty("bdsNav", list("ephList", "toe", sow - sow % 3600, 604800, -1));
            response.addProperty("galNav", list("ephList", "toe", sow - sow % 600, 604800, -1));
            // iod counts 15-minute steps of the Moscow (UTC+3) day
            response.addProperty("gloNav", list("gloNavItemList", "iod", (sow % 86400 + 10800) % 86400 / 900, 96, -1));
        }
        byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
