/*
 * Stand-in for the cloud server (the vendor's API can't be had here): one in-process server on
 * 127.0.0.1 (see HOST), HTTP on port 80 and HTTPS on port 443, answering {code, msg, data} as the app's
 * HetJsonCodeParse reads it. All state is in memory, kept by one area object per part of the API
 * (accounts, devices, scenes and the rest), and every answer is computed from what the app sent.
 * reset() gives every area a fresh state.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** Answers one call; returns the "data" of the answer, or a {@link Raw} body. */
    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /** The code of an error answered as HTTP 404, as a file server does: an unknown path, a file not published. */
    public static final int NOT_FOUND = 100010404;

    /** An error answer: {code, msg}. */
    public static final class ApiError extends Exception {
        public final int code;
        final Object data;

        public ApiError(int code, String msg) {
            this(code, msg, null);
        }

        public ApiError(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** A body sent as it is, without the {code, msg, data} envelope (files). */
    public static final class Raw {
        final String contentType;
        final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** One request: its parameters (query and form or multipart body), files, and signed-in user. */
    public static final class Call {
        public final String path;
        public final String method;
        public final Map<String, String> params;
        public final Map<String, byte[]> files;
        /** The user whose access token came with the call; null on routes open to everyone. */
        public final String userId;

        Call(String path, String method, Map<String, String> params, Map<String, byte[]> files, String userId) {
            this.path = path;
            this.method = method;
            this.params = params;
            this.files = files;
            this.userId = userId;
        }

        public String param(String name) throws ApiError {
            String value = params.get(name);
            if (value == null) {
                throw new ApiError(100010200, "missing parameter " + name);
            }
            return value;
        }

        public String opt(String name) {
            return params.get(name);
        }
    }

    public static final Gson GSON = new Gson();
    /**
     * The loopback address the server answers on: 127.0.0.1, or the next of 127.0.0.2..9 when
     * another test JVM on this machine holds the ports.
     */
    public static String HOST = "127.0.0.1";

    /** Calls whose timestamp is further than this from the server's clock are refused. */
    private static final long MAX_CLOCK_DIFFERENCE = 5 * 60 * 1000;

    private static StandInServer instance;
    private long clockSkew;

    private final Map<String, Handler> openRoutes = new HashMap<>();
    private final Map<String, Handler> userRoutes = new HashMap<>();
    private final List<String> requestLog = new ArrayList<>();

    public final AccountArea account = new AccountArea(this);
    public final AppArea app = new AppArea(this);
    public final BindArea bind = new BindArea(this);
    public final DeviceArea device = new DeviceArea(this);
    public final WeatherArea weather = new WeatherArea(this);
    public final FeedbackArea feedback = new FeedbackArea(this);
    public final MessageArea message = new MessageArea(this);
    public final ShareArea share = new ShareArea(this);
    public final SceneArea scene = new SceneArea(this);
    public final RoomArea room = new RoomArea(this);
    public final PluginArea plugin = new PluginArea(this);

    private StandInServer() {
    }

    /** Starts the server once per JVM and returns it. */
    public static synchronized StandInServer get() {
        if (instance == null) {
            StandInServer server = new StandInServer();
            try {
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            instance = server;
        }
        return instance;
    }

    private void start() throws Exception {
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/standin-loopback.p12")) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        for (int last = 1; ; last++) {
            String host = "127.0.0." + last;
            HttpServer http = null;
            try {
                http = HttpServer.create(new InetSocketAddress(host, 80), 0);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(host, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                http.createContext("/", handler);
                https.createContext("/", handler);
                http.start();
                https.start();
                HOST = host;
                return;
            } catch (BindException e) {
                if (http != null) {
                    http.stop(0);
                }
                if (last == 9) {
                    throw e;
                }
            }
        }
    }

    /** Routes that need no signed-in user (sign in, token refresh, version check, files). */
    public void openRoute(String path, Handler handler) {
        openRoutes.put(path, handler);
    }

    /** Routes that need a valid access token; the call carries its user. */
    public void userRoute(String path, Handler handler) {
        userRoutes.put(path, handler);
    }

    /** Fresh state for every area: no users, no devices, nothing logged. */
    public void reset() {
        synchronized (this) {
            account.reset();
            app.reset();
            bind.reset();
            device.reset();
            weather.reset();
            feedback.reset();
            message.reset();
            scene.reset();
            room.reset();
            plugin.reset();
            requestLog.clear();
            lastParams.clear();
            clockSkew = 0;
        }
    }

    /** Sets the server's clock this far ahead of this machine's. */
    public synchronized void setClockSkew(long millis) {
        clockSkew = millis;
    }

    /** The paths of the calls received, oldest first ("GET v1/user/get"). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requestLog);
    }

    /** The parameters of the last call to a path, or null. */
    public synchronized Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    private final Map<String, Map<String, String>> lastParams = new HashMap<>();

    private void serve(HttpExchange exchange) throws IOException {
        byte[] answer;
        String contentType = "application/json;charset=UTF-8";
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            Object result;
            synchronized (this) {
                requestLog.add(exchange.getRequestMethod() + " " + path);
                lastParams.put(path, params);
                result = dispatch(path, exchange.getRequestMethod(), params, files);
            }
            if (result instanceof Raw) {
                contentType = ((Raw) result).contentType;
                answer = ((Raw) result).body;
            } else {
                Map<String, Object> envelope = new LinkedHashMap<>();
                envelope.put("code", 0);
                envelope.put("msg", "success");
                if (result != null) {
                    envelope.put("data", result);
                }
                answer = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            if (e.code == NOT_FOUND) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("code", e.code);
            envelope.put("msg", e.getMessage());
            if (e.data != null) {
                envelope.put("data", e.data);
            }
            answer = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private Object dispatch(String path, String method, Map<String, String> params, Map<String, byte[]> files)
            throws ApiError {
        Handler open = openRoutes.get(path);
        if (open != null) {
            return open.handle(new Call(path, method, params, files, null));
        }
        Handler user = userRoutes.get(path);
        if (user == null) {
            throw new ApiError(NOT_FOUND, "no such path " + path);
        }
        String userId = account.userOfToken(params.get("accessToken"));
        String timestamp = params.get("timestamp");
        long now = System.currentTimeMillis() + clockSkew;
        if (timestamp != null && Math.abs(Long.parseLong(timestamp) - now) > MAX_CLOCK_DIFFERENCE) {
            throw new ApiError(100010104, "timestamp error", now);
        }
        return user.handle(new Call(path, method, params, files, userId));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            int nameStart = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameStart, headers.indexOf('"', nameStart));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name, bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
