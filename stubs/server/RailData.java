package server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stand-in for the railway's own records behind the app's services: reads railway.json (stations,
 * trains with run days, stops, classes and coach positions, disrupted runs, bookings with their
 * status changes, users) and works out what several answers share: times along a route, run days,
 * seat availability, fares and the state of a booking today. Day counts in the data are from today.
 */
final class RailData {
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    static final DateTimeFormatter ISO = DateTimeFormatter.ISO_LOCAL_DATE;
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH);

    final JSONObject stations, classes, trains;
    final JSONArray runs, bookings, users;
    /** Bookings posted for prediction, in posting order: {"id", "msg", "uid", "votes"}. */
    final List<JSONObject> posts = new ArrayList<>();

    RailData(String file) throws Exception {
        JSONObject root = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        stations = root.getJSONObject("stations");
        classes = root.getJSONObject("classes");
        trains = root.getJSONObject("trains");
        runs = root.getJSONArray("runs");
        bookings = root.getJSONArray("bookings");
        users = root.getJSONArray("users");
        for (int i = 0; i < bookings.length(); i++) {
            JSONObject b = bookings.getJSONObject(i);
            if (b.has("msg"))
                posts.add(new JSONObject().put("id", b.getString("id")).put("msg", b.getString("msg"))
                        .put("uid", b.getString("uid")).put("votes", b.getJSONArray("votes")));
        }
    }

    String name(String code) {
        return stations.optString(code, code);
    }

    JSONObject train(String no) {
        JSONObject t = trains.optJSONObject(no.trim());
        if (t == null) throw new IllegalArgumentException("Train " + no + " not found");
        return t;
    }

    static JSONArray stop(JSONObject t, int i) throws JSONException {
        return t.getJSONArray("stops").getJSONArray(i);
    }

    static String code(JSONObject t, int i) throws JSONException {
        return stop(t, i).getString(0);
    }

    static int km(JSONObject t, int i) throws JSONException {
        return stop(t, i).getInt(4);
    }

    static int last(JSONObject t) throws JSONException {
        return t.getJSONArray("stops").length() - 1;
    }

    /** Index of the station in the train's stops, or -1. */
    static int index(JSONObject t, String code) throws JSONException {
        for (int i = 0; i <= last(t); i++)
            if (code(t, i).equalsIgnoreCase(code.trim())) return i;
        return -1;
    }

    static int minutes(String hm) {
        return hm.isEmpty() ? -1 : Integer.parseInt(hm.substring(0, 2)) * 60 + Integer.parseInt(hm.substring(3));
    }

    /** Arrival and departure at stop i, in minutes from midnight of the day the run started. */
    static int[] at(JSONObject t, int i) throws JSONException {
        JSONArray s = stop(t, i);
        int base = (s.getInt(3) - 1) * 1440, a = minutes(s.getString(1)), d = minutes(s.getString(2));
        int arr = base + (a < 0 ? d : a);
        return new int[]{arr, d < 0 ? arr : base + d + (a >= 0 && d < a ? 1440 : 0)};
    }

    static LocalDateTime time(JSONObject t, int i, LocalDate start, boolean departure) throws JSONException {
        return start.atStartOfDay().plusMinutes(at(t, i)[departure ? 1 : 0]);
    }

    /** The date the run left its first station, for a train leaving stop i on the given date. */
    static LocalDate start(JSONObject t, int i, LocalDate date) throws JSONException {
        return date.minusDays(at(t, i)[1] / 1440);
    }

    static boolean runs(JSONObject t, int i, LocalDate date) throws JSONException {
        return t.getString("days").charAt(start(t, i, date).getDayOfWeek().getValue() - 1) == '1';
    }

    /** Run days (Monday first) as seen at stop i, which the train may leave a day or two later. */
    static String daysAt(JSONObject t, int i) throws JSONException {
        String days = t.getString("days");
        int shift = at(t, i)[1] / 1440;
        StringBuilder out = new StringBuilder();
        for (int d = 0; d < 7; d++) out.append(days.charAt(Math.floorMod(d - shift, 7)));
        return out.toString();
    }

    static LocalDate nextRun(JSONObject t, int i, LocalDate date) throws JSONException {
        while (!runs(t, i, date)) date = date.plusDays(1);
        return date;
    }

    /** The run of a train that left its first station on the given date, when the data marks it. */
    JSONObject run(String no, LocalDate start) throws JSONException {
        for (int i = 0; i < runs.length(); i++) {
            JSONObject r = runs.getJSONObject(i);
            if (r.getString("train").equals(no) && LocalDate.now().plusDays(r.getInt("start")).equals(start)) return r;
        }
        return null;
    }

    /** One train between stops f and to, leaving f on the given date. */
    JSONObject summary(String no, int f, int to, LocalDate date) throws JSONException {
        JSONObject t = train(no);
        LocalDate start = start(t, f, date);
        LocalDateTime dep = time(t, f, start, true), arr = time(t, to, start, false);
        long m = Duration.between(dep, arr).toMinutes();
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("HH:mm dd-MMM", Locale.ENGLISH);
        return new JSONObject().put("trainno", no).put("trainname", t.getString("name"))
                .put("fromcode", code(t, f)).put("tocode", code(t, to))
                .put("fromtime", dep.format(shown)).put("totime", arr.format(shown))
                .put("traveltime", String.format(Locale.ENGLISH, "%02d:%02d", m / 60, m % 60))
                .put("stops", to - f - 1).put("days", daysAt(t, f))
                .put("classes", t.getJSONObject("classes").names())
                .put("pantry", t.getString("food").substring(0, 1));
    }

    /**
     * {status, text} for a class of a train leaving stop f on a date: seats minus what the class's
     * demand has sold by then and minus the booked passengers, then RAC places, then a waiting list.
     * lag > 0 gives the view of lag days earlier (the cached answer).
     */
    String[] seats(String no, int f, String cls, LocalDate date, String quota, int lag) throws JSONException {
        JSONObject t = train(no);
        JSONArray c = t.getJSONObject("classes").optJSONArray(cls);
        if (c == null) throw new IllegalArgumentException("Class " + cls + " is not on train " + no);
        LocalDateTime dep = time(t, f, start(t, f, date), true), now = LocalDateTime.now();
        if (now.isAfter(dep)) return new String[]{"TRAINDEPARTED", "DEPARTED"};
        if (lag == 0 && now.isAfter(dep.minusHours(4))) return new String[]{"CHARTINGDONE", "CHART PREPARED"};
        long ahead = Math.min(ChronoUnit.DAYS.between(LocalDate.now(), date) + lag, 60);
        int seats = c.getInt(0) / ("GN".equals(quota) ? 1 : 4);
        int sold = (int) (seats * c.getInt(2) / 100.0 * (60 - ahead) / 60) + booked(no, cls, start(t, f, date));
        if (sold < seats) return new String[]{"AV", "AVL " + (seats - sold)};
        int over = sold - seats;
        if (over < c.getInt(1)) return new String[]{"RAC", "RAC " + (over + 1)};
        int wl = over - c.getInt(1) + 1;
        return wl > 300 ? new String[]{"REGRET", "REGRET"} : new String[]{"WL", "WL " + wl};
    }

    /** Passengers not cancelled in bookings of this train and class on the run that starts then. */
    int booked(String no, String cls, LocalDate start) throws JSONException {
        int n = 0;
        for (int i = 0; i < bookings.length(); i++) {
            JSONObject b = bookings.getJSONObject(i);
            if (!b.getString("train").equals(no) || !b.getString("cls").equals(cls)) continue;
            JSONObject t = train(no);
            if (!start(t, index(t, b.getString("from")), doj(b)).equals(start)) continue;
            for (String s : current(b)) if (!s.startsWith("Can")) n++;
        }
        return n;
    }

    /** {base, reservation, superfast, GST, total} in rupees for one passenger. */
    int[] fare(JSONObject t, int f, int to, String cls) throws JSONException {
        JSONArray c = classes.getJSONArray(cls);
        int base = (int) Math.round((km(t, to) - km(t, f)) * c.getDouble(1));
        int sf = t.getInt("sf") == 1 ? c.getInt(3) : 0;
        int gst = c.getInt(4) == 1 ? (int) Math.round((base + c.getInt(2) + sf) * 0.05) : 0;
        int total = (base + c.getInt(2) + sf + gst + 4) / 5 * 5;
        return new int[]{base, c.getInt(2), sf, gst, total};
    }

    JSONObject booking(String key, String value) throws JSONException {
        for (int i = 0; i < bookings.length(); i++)
            if (bookings.getJSONObject(i).getString(key).equals(value.trim())) return bookings.getJSONObject(i);
        throw new IllegalArgumentException("PNR " + value + " not found");
    }

    /** Journey date at the boarding station: the train's first running day from the data's day on. */
    LocalDate doj(JSONObject b) throws JSONException {
        JSONObject t = train(b.getString("train"));
        return nextRun(t, index(t, b.getString("from")), LocalDate.now().plusDays(b.getInt("doj")));
    }

    /** Passengers' statuses after the changes that have happened by today. */
    String[] current(JSONObject b) throws JSONException {
        JSONArray pax = b.getJSONArray("pax"), changes = b.getJSONArray("changes");
        String[] out = new String[pax.length()];
        for (int i = 0; i < out.length; i++) out[i] = pax.getString(i);
        for (int c = 0; c < changes.length(); c++) {
            JSONArray change = changes.getJSONArray(c);
            if (change.getInt(0) <= 0) for (int i = 0; i < out.length; i++) out[i] = change.getString(i + 1);
        }
        return out;
    }

    /** {likely status, chance in %} of a passenger's status; nothing for a cancelled one. */
    static String[] predict(String status, int seats) {
        String[] p = status.split("[ /]");
        if (status.startsWith("CNF")) return new String[]{"CNF", "100"};
        if (status.startsWith("RAC")) return new String[]{"CNF", "" + Math.max(60, 98 - 2 * Integer.parseInt(p[1]))};
        if (status.startsWith("WL")) return new String[]{"CNF", "" + Math.max(5, 95 - Integer.parseInt(p[1]) * 300 / seats)};
        return new String[]{"", ""};
    }

    /** A booking as the PNR service tells it. */
    JSONObject pnr(JSONObject b) throws JSONException {
        JSONObject t = train(b.getString("train"));
        int f = index(t, b.getString("from"));
        String cls = b.getString("cls");
        LocalDate date = doj(b);
        LocalDateTime dep = time(t, f, start(t, f, date), true);
        String[] now = current(b);
        JSONArray status = new JSONArray();
        for (int i = 0; i < now.length; i++) {
            String[] p = predict(now[i], t.getJSONObject("classes").getJSONArray(cls).getInt(0));
            status.put(new JSONObject().put("pstatus", b.getJSONArray("pax").getString(i)).put("cstatus", now[i])
                    .put("prestatus", p[0]).put("prevalue", p[1]));
        }
        return new JSONObject().put("pnr", b.getString("pnr")).put("pnrid", b.getString("id"))
                .put("trainno", b.getString("train")).put("trainname", t.getString("name"))
                .put("fromcode", b.getString("from")).put("fromname", name(b.getString("from")))
                .put("tocode", b.getString("to")).put("toname", name(b.getString("to")))
                .put("dateofjourney", date.format(DateTimeFormatter.ofPattern("dd MMMM, yyyy", Locale.ENGLISH)))
                .put("departure", dep.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)))
                .put("classcode", cls).put("classname", classes.getJSONArray(cls).getString(0))
                .put("quota", b.getString("quota"))
                .put("charting", LocalDateTime.now().isAfter(dep.minusHours(4)) ? "CP" : "CNP")
                .put("status", status).put("trainrakes", new JSONObject().put("rakes", t.getJSONArray("rakes")));
    }

    JSONObject user(String id) throws JSONException {
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getString("id").equals(id)) return users.getJSONObject(i);
        throw new IllegalArgumentException("User not found");
    }
}
