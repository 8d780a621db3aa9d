package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/*
 * Stand-in for the app's four outside services in one small HTTP server on 127.0.0.1; the first
 * path segment is the service's host name: api.example (sign-in), ticket-lookup.example (PNRs and
 * users), journey-data.example (trains, fares, availability; avcal.php the calendar) and
 * live-tracker.example (running status). Like the services, it takes the form field data1 or
 * maindata, "hex:iv" of JSON encrypted with the key of the app's cipher for that service
 * (AES/CBC/NoPadding, padded with spaces), and answers {"data": "hex:iv"} ({"returndata": ...} for
 * running status) encrypted with the same key; avcal.php takes and gives plain form fields and
 * JSON. Requests it cannot answer get {"error": "..."}.
 *
 *   RailServer server = RailServer.start(0);   // 0: a free port
 *   server.url();                              // "http://127.0.0.1:PORT/"
 *   server.stop();
 */
public final class RailServer {
    /** The keys of CyroRenCipher, RunningStatusCipher and RailEnquiryCipher, by service. */
    private static final Map<String, String> KEYS = Map.of("api.example", "REPLACE_KEY_0001",
            "ticket-lookup.example", "REPLACE_KEY_0001", "live-tracker.example", "REPLACE_KEY_0002",
            "journey-data.example", "REPLACE_KEY_0003");
    private static final SecureRandom RANDOM = new SecureRandom();
    private final HttpServer http;
    final RailData data;
    final JourneyService journey;
    final TicketService tickets;
    final TrackerService tracker;
    /** The requests it was sent, decrypted, oldest first: what tests look at to see what the app sent. */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    private RailServer(int port, String dataFile) throws Exception {
        data = new RailData(dataFile);
        journey = new JourneyService(data);
        tickets = new TicketService(data);
        tracker = new TrackerService(data);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the port (0: a free one) with the data file of the system property railway.data, else stubs/server/railway.json. */
    public static RailServer start(int port) throws Exception {
        return start(port, System.getProperty("railway.data", "stubs/server/railway.json"));
    }

    public static RailServer start(int port, String dataFile) throws Exception {
        return new RailServer(port, dataFile);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Railway stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    private interface Answer {
        Object get() throws Exception;
    }

    private static Object answer(Answer answer) {
        try {
            return answer.get();
        } catch (Exception e) {
            return new JSONObject(Map.of("error", String.valueOf(e.getMessage())));
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String service = path.length > 1 ? path[1] : "", key = KEYS.get(service);
        Map<String, String> form = form(exchange.getRequestBody());
        int code = 200;
        String out;
        try {
            if (service.equals("journey-data.example") && path[path.length - 1].equals("avcal.php")) {
                out = answer(() -> journey.calendar(form)).toString();
            } else if (key == null) {
                code = 404;
                out = new JSONObject(Map.of("error", "No service " + service)).toString();
            } else {
                JSONObject request = new JSONObject(open(key, form.containsKey("data1") ? form.get("data1") : form.get("maindata")));
                JSONObject q = request.has("data") ? request.getJSONObject("data") : request.getJSONObject("subdata");
                requests.add(q);
                Object answer = answer(() -> service.equals("api.example") ? tickets.account(q)
                        : service.equals("ticket-lookup.example") ? tickets.answer(q)
                        : service.equals("journey-data.example") ? journey.answer(q) : tracker.answer(q));
                out = new JSONObject().put(service.equals("live-tracker.example") ? "returndata" : "data",
                        seal(key, answer.toString())).toString();
            }
        } catch (Exception e) {
            code = 400;
            out = new JSONObject(Map.of("error", "Bad request")).toString();
        }
        byte[] body = out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    /** "hex:iv" to the text it holds. */
    static String open(String key, String sealed) throws Exception {
        int colon = sealed.lastIndexOf(':');
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, sealed.substring(colon + 1))
                .doFinal(HexFormat.of().parseHex(sealed.substring(0, colon)));
        return new String(plain, StandardCharsets.UTF_8).trim();
    }

    /** Text to "hex:iv", padded with spaces to whole blocks as the app's ciphers do. */
    static String seal(String key, String plain) throws Exception {
        byte[] text = plain.getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[(text.length / 16 + 1) * 16];
        Arrays.fill(padded, (byte) ' ');
        System.arraycopy(text, 0, padded, 0, text.length);
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuilder iv = new StringBuilder();
        for (int i = 0; i < 16; i++) iv.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return HexFormat.of().formatHex(cipher(Cipher.ENCRYPT_MODE, key, iv.toString()).doFinal(padded)) + ":" + iv;
    }
}
