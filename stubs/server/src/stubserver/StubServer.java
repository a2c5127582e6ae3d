/*
 * Stand-in for the kindergarten's server: the family API (familyServerV3_3_0_2), the watch server
 * (watchServerControl), the multipart uploads and the pay server (PayControl), with the images, audio,
 * video, pages and update APK that its data names. Data is held in memory, seeded from seed.json.
 *
 * Ports (127.0.0.1): 8095 = api.example / upload.example / app-server.example, 8088 = pay-server.example.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer implements HttpHandler {

    public static final int API_PORT = 8095;
    public static final int PAY_PORT = 8088;
    /** Host and port that the URLs in the data point at (this server). */
    public static final String BASE = "http://api.example:" + API_PORT;

    static final String MAIN = "/WebService/familyServerV3_3_0_2/";
    static final String WATCH = "/WatchServer/watchServerControl/";
    static final String PAY = "/PayControl/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Calls whose callers read m_object whatever the status: a failure still carries an (empty) object. */
    static final Set<String> OBJECT_ON_FAIL = Set.of("findPhotoTypeMsg", "findOtherStuMsgById", "findRelatedMeMsgById");

    private static StubServer running;

    /** Requests being answered, and when the last one was answered (for awaitQuiet). */
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastAnswered;

    private HttpServer api;
    private HttpServer pay;
    private ExecutorService pool;
    Store store;
    private final MainApi main = new MainApi(this);
    private final WatchPayApi watchPay = new WatchPayApi(this);

    private StubServer() {
        store = Store.load();
    }

    /** Starts the server on 127.0.0.1:8095 and :8088 (or returns the one already running in this JVM). */
    public static synchronized StubServer start() throws IOException {
        if (running != null) return running;
        StubServer s = new StubServer();
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.api = HttpServer.create(new InetSocketAddress("127.0.0.1", API_PORT), 0);
        s.api.createContext("/", s);
        s.api.setExecutor(s.pool);
        s.pay = HttpServer.create(new InetSocketAddress("127.0.0.1", PAY_PORT), 0);
        s.pay.createContext(PAY, s);
        s.pay.createContext("/files/", s);
        s.pay.setExecutor(s.pool);
        s.api.start();
        s.pay.start();
        running = s;
        return s;
    }

    /** Stops both ports. */
    public void stop() {
        synchronized (StubServer.class) {
            api.stop(0);
            pay.stop(0);
            pool.shutdownNow();
            if (running == this) running = null;
        }
    }

    /**
     * Waits (at most 5 s) until no request has been answered for quietMillis: a test calls it so that the calls
     * the previous test left going are answered before the data is reset.
     */
    public void awaitQuiet(long quietMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end
                && (inFlight.get() > 0 || System.currentTimeMillis() - lastAnswered < quietMillis)) {
            Thread.sleep(10);
        }
    }

    /** Throws away every change: the data is seeded afresh from seed.json. */
    public synchronized void reset() {
        store = Store.load();
    }

    /**
     * Billing: the pay server never marks an order paid by itself. Only a test calls this, standing in for
     * the payment provider's notice; the student's camera service is then extended by the order's months.
     * Returns false when there is no such order.
     */
    public synchronized boolean markOrderPaid(String orderNo) {
        return store.markPaid(orderNo);
    }

    /**
     * The kindergarten resets an account in its own console (which the app never calls): the account must bind
     * its mobile again; until one of its child's accounts rebinds, checkVersionAndroid answers 4 for that child.
     * Returns false when there is no such account.
     */
    public synchronized boolean resetAccount(String login) {
        Store.Account a = store.account(login);
        if (a == null) return false;
        a.rebind = true;
        return true;
    }

    /** The last verification code "sent by SMS" to a phone number (null if none): what the user would read. */
    public synchronized String sentCode(String phone) {
        return store.codes.get(phone);
    }

    /** Order numbers created so far, oldest first. */
    public synchronized java.util.List<String> orderNumbers() {
        return new java.util.ArrayList<>(store.orders.keySet());
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on 127.0.0.1:" + API_PORT + " and :" + PAY_PORT
                + " (accounts: 13800000001/123456 main, 13800000002/234567 sub, 13800000003/345678 main)");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A failed call: answered with m_istatus 0 and the message. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] up;
                synchronized (this) {
                    up = store.uploads.get(ex.getRequestURI().getRawPath());
                }
                Media.serveFile(ex, path, up);
                return;
            }
            if (path.startsWith("/page/")) {
                String html;
                synchronized (this) {
                    html = Media.page(store, path);
                }
                send(ex, html == null ? 404 : 200, "text/html;charset=UTF-8",
                        (html == null ? "<html><body>页面不存在</body></html>" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = Req.read(ex);
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.endsWith(".do")) name = name.substring(0, name.length() - 3);
            Object out;
            synchronized (this) {
                try {
                    if (path.startsWith(MAIN)) out = main.call(name, r);
                    else if (path.startsWith(WATCH)) out = watchPay.watch(name, r);
                    else if (path.startsWith(PAY)) out = watchPay.pay(name, r);
                    else out = null;
                } catch (Fail f) {
                    Map<String, Object> m = status(0, f.getMessage());
                    if (OBJECT_ON_FAIL.contains(name)) m.put("m_object", new HashMap<String, Object>());
                    out = m;
                }
            }
            if (out == null) {
                send(ex, 404, "application/json;charset=UTF-8",
                        GSON.toJson(status(0, "接口不存在: " + path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (r.session) ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + Long.toHexString(System.nanoTime()) + "; Path=/");
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8",
                    GSON.toJson(status(0, "服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            lastAnswered = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    static Map<String, Object> status(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("m_istatus", status);
        m.put("m_strMessage", message);
        return m;
    }

    /** A request's params: query string, form body and multipart text parts, merged; multipart files apart. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final java.util.List<Media.Part> files = new java.util.ArrayList<>();
        boolean session;

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                for (Media.Part p : Media.multipart(type, body)) {
                    if (p.filename != null) r.files.add(p);
                    else r.params.put(p.name, new String(p.data, StandardCharsets.UTF_8));
                }
            } else if (body.length > 0) {
                r.form(new String(body, StandardCharsets.UTF_8));
            }
            return r;
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
                params.putIfAbsent(k, v);
            }
        }

        /** The param, or null when absent. */
        String s(String name) {
            return params.get(name);
        }

        /** The param, or the default when absent or blank. */
        String s(String name, String def) {
            String v = params.get(name);
            return v == null || v.trim().isEmpty() ? def : v;
        }

        /** A required param: absent or blank answers "缺少参数". */
        String need(String name) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) throw new Fail("缺少参数: " + name);
            return v.trim();
        }

        int i(String name, int def) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) return def;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail("参数格式错误: " + name);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
