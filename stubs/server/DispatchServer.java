/*
 * Stand-in for the dispatcher server the app talks to (UrlConstant's hosts), on 127.0.0.1:
 * the REST API (POST {"protocol":{"token"},"params"} -> {code,msg,data}) and STOMP 1.2 over
 * WebSocket at /ydx on 9091, file upload and uploaded files on 9095, the payment QR on 9096,
 * a coupon's QR (a PNG) on 9091, and the update check's files on any of them. The data and
 * rules are in DispatchState. Run it alone with main(); tests and the start use start()/stop() in-process.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketListener;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

public class DispatchServer {

    public static final String HOST = System.getProperty("ydx.host", "127.0.0.1");
    public static final int REST_PORT = 9091, FILE_PORT = 9095, PAY_PORT = 9096;
    private static final int HEART_BEAT = 10000;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static DispatchServer running;

    private final Server jetty = new Server();
    private final List<Stomp> sessions = new CopyOnWriteArrayList<>();
    /** /queue/ messages nobody has taken yet, by destination (a queue keeps them for its subscriber). */
    private final Map<String, Queue<String>> waiting = new HashMap<>();
    private final ExecutorService broker = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService beats = Executors.newSingleThreadScheduledExecutor();
    private int messageId;
    private volatile DispatchState state = newState();

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Dispatcher stand-in on " + HOST + ": REST and STOMP (/ydx) " + REST_PORT
                + ", files " + FILE_PORT + ", pay " + PAY_PORT);
        running.jetty.join();
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized DispatchServer start() {
        if (running == null) {
            // Jetty finds its WebSocket factory through the context class loader, and its threads
            // keep it: make that this class's loader, not a caller's (e.g. a Robolectric sandbox).
            Thread thread = Thread.currentThread();
            ClassLoader callers = thread.getContextClassLoader();
            thread.setContextClassLoader(DispatchServer.class.getClassLoader());
            try {
                DispatchServer server = new DispatchServer();
                server.jetty.start();
                running = server;
            } catch (Exception e) {
                throw new IllegalStateException("cannot start the dispatcher stand-in", e);
            } finally {
                thread.setContextClassLoader(callers);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            try {
                running.jetty.stop();
            } catch (Exception ignored) {
            }
            running.broker.shutdownNow();
            running.beats.shutdownNow();
            running = null;
        }
    }

    private DispatchServer() {
        for (int port : new int[]{REST_PORT, FILE_PORT, PAY_PORT}) {
            ServerConnector connector = new ServerConnector(jetty);
            connector.setHost(HOST);
            connector.setPort(port);
            jetty.addConnector(connector);
        }
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new WebSocketServlet() {
            @Override
            public void configure(WebSocketServletFactory factory) {
                factory.getPolicy().setIdleTimeout(6L * HEART_BEAT);
                factory.setCreator((request, response) -> new Stomp());
            }
        }), "/ydx");
        ServletHolder api = new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                serve(request, response);
            }
        });
        api.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
        context.addServlet(api, "/");
        jetty.setHandler(context);
    }

    // ---------------------------------------------------------------- test and start hooks

    /** Back to the seed: drops orders, tokens and codes (sessions and subscriptions stay). */
    public void reset() {
        state = newState();
    }

    public boolean driverAccepts(String orderNo) {
        return state.driverAccepts(orderNo);
    }

    public boolean driverRefuses(String orderNo) {
        return state.driverRefuses(orderNo);
    }

    public boolean finishOrder(String orderNo) {
        return state.finishOrder(orderNo);
    }

    public boolean remindOrder(String orderNo) {
        return state.remindOrder(orderNo);
    }

    /** The SMS side: the code getVCode last sent to this number (and not used yet), or null. */
    public String sentCode(String cell) {
        return state.sentCode(cell);
    }

    /** The billing side: the only way an order becomes paid by QR. */
    public boolean markPaid(String orderNo) {
        return state.markPaid(orderNo);
    }

    public void scanCoupon(int dispatcherUserId, int couponId) {
        state.scanCoupon(dispatcherUserId, couponId);
    }

    public boolean franchiseeListens(int franchiseeId, boolean listen) {
        return state.franchiseeListens(franchiseeId, listen);
    }

    /** The destinations the connected STOMP clients are subscribed to, one entry a subscription, sorted. */
    public List<String> subscriptions() {
        try {
            return broker.submit(() -> {
                List<String> all = new ArrayList<>();
                for (Stomp session : sessions) all.addAll(session.subscriptions.values());
                java.util.Collections.sort(all);
                return all;
            }).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes every STOMP connection, as a back-end restart or a lost network does. */
    public void dropStompSessions() {
        for (Stomp session : sessions) session.session.close();
    }

    /** The order as getOrderInfoByNo answers it (JSON), or null. */
    public String order(String orderNo) {
        JsonObject order = state.orderDetail(orderNo);
        return order == null ? null : GSON.toJson(order);
    }

    private DispatchState newState() {
        return new DispatchState((destination, body) -> {
            String text = GSON.toJson(body);
            broker.execute(() -> publish(destination, text));
        });
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getRequestURI().replaceFirst("^/+", "");
        int port = request.getLocalPort();
        int wanted = path.startsWith("pay/") ? PAY_PORT
                : path.startsWith("file/") || path.startsWith("upload/") ? FILE_PORT
                : path.startsWith("update/") ? port : REST_PORT;
        JsonObject answer = null;
        if (port != wanted) {
            response.sendError(404);
            return;
        }
        if ("GET".equals(request.getMethod())) {
            if (path.equals("update/dispatcherVersion.xml")) {
                write(response, "text/xml;charset=UTF-8", state.versionXml().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(state.apkPath())) {
                write(response, "application/vnd.android.package-archive", "not a real package".getBytes(StandardCharsets.UTF_8));
            } else if (state.file("/" + path) != null) {
                write(response, "application/octet-stream", state.file("/" + path));
            } else {
                response.sendError(404);
            }
            return;
        }
        if (path.equals("file/upload") || path.equals("ydxapp/user/updatePhoto")) {
            try {
                Part file = request.getPart("file");
                answer = file == null ? DispatchState.result(2, "没有文件", null) : state.upload(request.getParameter("token"),
                        path.startsWith("ydxapp"), file.getSubmittedFileName(), readAll(file.getInputStream()));
            } catch (javax.servlet.ServletException e) {
                answer = DispatchState.result(2, "不是文件上传", null);
            }
        } else if ("POST".equals(request.getMethod())) {
            JsonObject body;
            try (InputStreamReader in = new InputStreamReader(request.getInputStream(), StandardCharsets.UTF_8)) {
                body = new JsonParser().parse(in).getAsJsonObject();
            } catch (RuntimeException e) {
                body = new JsonObject();
            }
            JsonObject protocol = body.has("protocol") ? body.getAsJsonObject("protocol") : null;
            answer = state.call(path, DispatchState.str(protocol, "token"),
                    body.has("params") && body.get("params").isJsonObject() ? body.getAsJsonObject("params") : null,
                    request.getHeader("Host"));
        }
        if (answer == null) {
            response.sendError(404);
        } else if (path.equals("dispatcherapp/getCouponQrCode") && answer.get("code").getAsInt() == 0) {
            write(response, "image/png", qrPng(answer.get("data").getAsString()));
        } else {
            write(response, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void write(HttpServletResponse response, String type, byte[] bytes) throws IOException {
        response.setContentType(type);
        response.setContentLength(bytes.length);
        try (OutputStream out = response.getOutputStream()) {
            out.write(bytes);
        }
    }

    /** The text as a QR code, a black-on-white PNG (the coupon QR the app shows). */
    private static byte[] qrPng(String text) throws IOException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- STOMP broker

    /** Runs on the broker thread: to every matching subscription, else (a queue) kept for later. */
    private void publish(String destination, String body) {
        boolean taken = false;
        for (Stomp session : sessions) taken |= session.deliver(destination, body);
        if (!taken && destination.startsWith("/queue/")) {
            waiting.computeIfAbsent(destination, d -> new ArrayDeque<>()).add(body);
        }
    }

    /** One STOMP 1.2 connection: CONNECT, SUBSCRIBE/UNSUBSCRIBE, ACK/NACK, DISCONNECT, heart-beats. */
    private final class Stomp implements WebSocketListener {
        private Session session;
        private final Map<String, String> subscriptions = new HashMap<>();
        /** Queue messages sent but not acked yet, by ack id: put back in the queue if the client goes. */
        private final Map<String, String[]> unacked = new HashMap<>();
        private ScheduledFuture<?> heartBeat;

        @Override
        public void onWebSocketConnect(Session session) {
            this.session = session;
        }

        @Override
        public void onWebSocketText(String text) {
            for (String frame : text.split("\u0000")) {
                String[] lines = frame.replaceFirst("^[\r\n]+", "").split("\r?\n", -1);
                if (lines[0].isEmpty()) continue;
                Map<String, String> headers = new HashMap<>();
                for (int i = 1; i < lines.length && !lines[i].isEmpty(); i++) {
                    int colon = lines[i].indexOf(':');
                    if (colon > 0) headers.putIfAbsent(lines[i].substring(0, colon), lines[i].substring(colon + 1));
                }
                broker.execute(() -> handle(lines[0], headers));
            }
        }

        private void handle(String command, Map<String, String> headers) {
            switch (command) {
                case "CONNECT":
                case "STOMP":
                    if (!("," + headers.getOrDefault("accept-version", "1.0") + ",").contains(",1.2,")) {
                        send("ERROR\nversion:1.2\ncontent-type:text/plain\nmessage:only STOMP 1.2\n\nSupported protocol versions are 1.2\u0000");
                        session.close();
                        return;
                    }
                    String[] beat = headers.getOrDefault("heart-beat", "0,0").split(",");
                    int wants = beat.length > 1 ? Integer.parseInt(beat[1].trim()) : 0;
                    send("CONNECTED\nversion:1.2\nserver:ydx-stand-in\nheart-beat:" + HEART_BEAT + "," + HEART_BEAT + "\n\n\u0000");
                    sessions.add(this);
                    if (wants > 0) {
                        long every = Math.max(wants, HEART_BEAT);
                        heartBeat = beats.scheduleAtFixedRate(() -> send("\n"), every, every, TimeUnit.MILLISECONDS);
                    }
                    break;
                case "SUBSCRIBE":
                    String destination = headers.get("destination");
                    subscriptions.put(headers.get("id"), destination);
                    Queue<String> kept = waiting.remove(destination);
                    while (kept != null && !kept.isEmpty()) deliver(destination, kept.poll());
                    break;
                case "UNSUBSCRIBE":
                    subscriptions.remove(headers.get("id"));
                    break;
                case "ACK":
                case "NACK":
                    unacked.remove(headers.get("id"));
                    break;
                case "DISCONNECT":
                    receipt(headers);
                    session.close();
                    return;
                default:
                    break;
            }
            receipt(headers);
        }

        private void receipt(Map<String, String> headers) {
            if (headers.containsKey("receipt")) send("RECEIPT\nreceipt-id:" + headers.get("receipt") + "\n\n\u0000");
        }

        /** Sends the body to each subscription of this destination; true when there was one. */
        private boolean deliver(String destination, String body) {
            boolean delivered = false;
            for (Map.Entry<String, String> sub : subscriptions.entrySet()) {
                if (!sub.getValue().equals(destination)) continue;
                String id = String.valueOf(++messageId);
                if (destination.startsWith("/queue/")) unacked.put(id, new String[]{destination, body});
                send("MESSAGE\nsubscription:" + sub.getKey() + "\nmessage-id:" + id + "\ndestination:" + destination
                        + "\nack:" + id + "\ncontent-type:application/json;charset=UTF-8\n\n" + body + "\u0000");
                delivered = true;
            }
            return delivered;
        }

        private synchronized void send(String text) {
            try {
                if (session != null && session.isOpen()) session.getRemote().sendString(text);
            } catch (IOException ignored) {
                // the client went away; onWebSocketClose tidies up
            }
        }

        @Override
        public void onWebSocketClose(int statusCode, String reason) {
            broker.execute(() -> {
                sessions.remove(this);
                if (heartBeat != null) heartBeat.cancel(false);
                for (String[] message : new ArrayList<>(unacked.values())) publish(message[0], message[1]);
                unacked.clear();
            });
        }

        @Override
        public void onWebSocketError(Throwable cause) {
        }

        @Override
        public void onWebSocketBinary(byte[] payload, int offset, int length) {
        }
    }
}
