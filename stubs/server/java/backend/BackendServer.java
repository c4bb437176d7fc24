// Part of the backend stand-in: one loopback MockWebServer for the app's REST hosts, uploads and websocket.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

public final class BackendServer {

    /** Kept so that its level holds: MockWebServer logs every request at INFO. */
    private static final Logger MOCK_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        MOCK_LOG.setLevel(Level.WARNING);
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Set<WebSocket>> sockets = new ConcurrentHashMap<>();
    private volatile Routes routes;
    private volatile String url;
    private volatile boolean offline;
    private volatile int status;

    private BackendServer() {
    }

    /** Starts on a free loopback port, seeded from the class path resource "seed.json". */
    public static BackendServer start() throws IOException {
        return start(0);
    }

    private static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return s.dispatch(request);
            }
        });
        s.server.start(InetAddress.getByName("127.0.0.1"), port);
        s.url = "http://127.0.0.1:" + s.server.getPort() + "/";
        s.routes = new Routes(new Store(s.url), s);
        return s;
    }

    public String url() {
        return url;
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops every change and starts again from the seed. */
    public void reset() {
        routes = new Routes(new Store(url), this);
        offline = false;
        status = 0;
    }

    /** While offline, every connection is dropped at once, as when the network is down. */
    public void offline(boolean offline) {
        this.offline = offline;
    }

    /** While not 0, every request is answered with this HTTP status (e.g. 503) and no body. */
    public void status(int status) {
        this.status = status;
    }

    /** The last SMS code sent to this mobile, or null. */
    public String smsCode(String mobile) {
        return routes.smsCode(mobile);
    }

    /** The login time the courier's app last reported, or null. */
    public String loginTime(int userId) {
        return routes.courier(userId).loginTime;
    }

    /** The location ("lat,lng") the courier's app last reported, or null. */
    public String location(int userId) {
        Store.Courier courier = routes.courier(userId);
        return courier.lat == null ? null : courier.lat + "," + courier.lng;
    }

    /** The order's fields as they stand now (a copy), or null when there is no such order. */
    public JsonObject order(String fiTid) {
        return routes.orderCopy(fiTid);
    }

    /** The photo reports sent so far (copies): userId, cuOrderId, cuDesc, cuImages. */
    public JsonArray photoReports() {
        return routes.photoReports();
    }

    /** Sends a text frame to the user's open websockets; false when none is open. */
    public boolean push(String userId, String text) {
        boolean sent = false;
        Set<WebSocket> open = sockets.get(userId);
        if (open != null) {
            for (WebSocket socket : open) {
                sent |= socket.send(text);
            }
        }
        return sent;
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    private MockResponse dispatch(RecordedRequest request) {
        if (offline) {
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
        }
        if (status != 0) {
            return new MockResponse().setResponseCode(status);
        }
        HttpUrl requestUrl = request.getRequestUrl();
        String path = requestUrl.encodedPath().substring(1);
        if (path.equals("webSocketServer")) {
            return new MockResponse().withWebSocketUpgrade(listener(String.valueOf(requestUrl.queryParameter("userId"))));
        }
        if (request.getMethod().equals("GET")) {
            byte[] bytes = routes.file(path);
            if (bytes == null) {
                return new MockResponse().setResponseCode(404);
            }
            String type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
            return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(bytes));
        }
        String token = requestUrl.queryParameter("access_token");
        if (path.equals("upload/multifile")) {
            return json(routes.uploadMany(token, files(request)));
        }
        if (path.equals("upload")) {
            return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8")
                    .setBody(routes.uploadOne(token, files(request)));
        }
        return json(routes.answer(path, form(request.getBody().readUtf8())));
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    private WebSocketListener listener(String userId) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(webSocket);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                forget(webSocket);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                forget(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                forget(webSocket);
            }

            private void forget(WebSocket webSocket) {
                Set<WebSocket> open = sockets.get(userId);
                if (open != null) {
                    open.remove(webSocket);
                }
            }
        };
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The multipart parts named "file", as (file name, bytes). */
    private static List<Map.Entry<String, byte[]>> files(RecordedRequest request) {
        List<Map.Entry<String, byte[]>> files = new ArrayList<>();
        String type = String.valueOf(request.getHeader("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return files;
        }
        String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] body = request.getBody().readByteArray();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int part = indexOf(body, delimiter, 0);
        while (part >= 0) {
            int start = part + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            if (headers.contains("name=\"file\"")) {
                int nameAt = headers.indexOf("filename=\"");
                String name = nameAt < 0 ? "" : headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
                files.add(new AbstractMap.SimpleEntry<>(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2)));
            }
            part = next;
        }
        return files;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
