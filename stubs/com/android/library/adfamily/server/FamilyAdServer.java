/*
 * Stands in for the family ad server that AdLoader posts to (https://ads.example/adhousev2) and for
 * the host of the ads' icon and banner images. A small HTTP server on 127.0.0.1 (JDK
 * com.sun.net.httpserver) that reads its ads from ads.json next to this file.
 */
package com.android.library.adfamily.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Start it with {@link #start()}, point the SDK at it with
 * {@code System.setProperty("adfamily.server", server.getAdUrl())}, and {@link #stop()} it when done.
 * The ad request answers a JSON array of ads when its limit is above 1 and one ad object otherwise;
 * {@code /images/<name>.png} answers a plain one-colour PNG (names starting with "banner" are wide).
 */
public class FamilyAdServer {

    /**
     * The ads, relative to the project root (the working directory of the tests and the start
     * example). "${server}" in it stands for this server's base URL.
     */
    public static final String DATA_FILE = "stubs/com/android/library/adfamily/server/ads.json";

    /**
     * The key AdFamilyRequest XORs the request body with before Base64.
     */
    private static final String PAYLOAD_KEY = "YOUR_PAYLOAD_KEY";

    private final HttpServer mServer;
    private final String mBaseUrl;
    private final JSONArray mAds;

    private FamilyAdServer(HttpServer server, String baseUrl, JSONArray ads) {
        mServer = server;
        mBaseUrl = baseUrl;
        mAds = ads;
    }

    /**
     * Serves the ads of {@link #DATA_FILE} on a free port of 127.0.0.1.
     */
    public static FamilyAdServer start() throws IOException {
        return start(0, Paths.get(DATA_FILE));
    }

    public static FamilyAdServer start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        final FamilyAdServer result;
        try {
            result = new FamilyAdServer(server, baseUrl, new JSONArray(text.replace("${server}", baseUrl)));
        } catch (JSONException e) {
            throw new IOException("Bad ads file " + dataFile, e);
        }
        server.createContext("/adhousev2", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                result.handleAds(exchange);
            }
        });
        server.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                result.handleImage(exchange);
            }
        });
        server.start();
        return result;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    /**
     * The URL to give the SDK as the system property adfamily.server.
     */
    public String getAdUrl() {
        return mBaseUrl + "/adhousev2";
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Reverses AdFamilyRequest's body: Base64 (with line breaks), UTF-8, then XOR with the key.
     */
    private static JSONObject decodeRequest(byte[] body) throws JSONException {
        char[] chars = new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ PAYLOAD_KEY.charAt(i % PAYLOAD_KEY.length()));
        }
        return new JSONObject(new String(chars));
    }

    private void handleAds(HttpExchange exchange) throws IOException {
        String answer;
        try {
            JSONObject request = decodeRequest(exchange.getRequestBody().readAllBytes());
            int limit = Integer.parseInt(request.getString("limit"));
            int skip = Integer.parseInt(request.getString("skip"));
            if (limit > 1) {
                JSONArray page = new JSONArray();
                for (int i = skip; i < mAds.length() && i < skip + limit; i++) {
                    page.put(mAds.get(i));
                }
                answer = page.toString();
            } else if (skip < mAds.length()) {
                answer = mAds.getJSONObject(skip).toString();
            } else {
                // No ad left to give.
                send(exchange, 204, null, new byte[0]);
                return;
            }
        } catch (JSONException | IllegalArgumentException e) {
            send(exchange, 400, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        int width = name.startsWith("banner") ? 320 : 96;
        int height = name.startsWith("banner") ? 160 : 96;
        // One colour per name, so the pictures of different ads tell apart.
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }
}
