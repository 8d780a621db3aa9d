package server;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stand-in for journey-data.example: andapp/api.php (trains between two stations, a train's route
 * and information, fares, cached and live seat availability, PNR alert subscriptions) and
 * andapp/avcal.php (the availability calendar, plain form fields and plain JSON). Every answer is
 * computed from RailData.
 */
final class JourneyService {
    private static final String[] FLAGS = {"1A", "2A", "FC", "3A", "CC", "SL", "2S", "3E"};
    private static final String[] DAYS = {"mon", "tue", "wed", "thr", "fri", "sat", "sun"};
    private final RailData data;
    /** PNRs subscribed to status alerts. */
    final Set<String> alerts = new HashSet<>();

    JourneyService(RailData data) {
        this.data = data;
    }

    Object answer(JSONObject q) throws Exception {
        switch (q.getString("request")) {
            case "trains":
                return trains(q.getString("from"), q.getString("to"), date(q.getString("date")), q.optString("quota", "GN"));
            case "route":
                return route(q.getString("trainno"));
            case "traininfo":
                return info(q.getString("trainno"));
            case "fare":
                return fare(q);
            case "traincachedav":
                return new JSONObject().put("avcached", days(q.getString("trainno"), q.getString("fromcode"),
                        q.getString("tocode"), q.getString("class"), q.getString("date"), "GN", 1));
            case "avckcheck":
                String no = q.getString("tno").replace("+", " ").trim();
                return new JSONObject().put("trainno", no).put("class1", q.getString("class"))
                        .put("class2", q.getString("class")).put("quota", q.getString("quota"))
                        .put("availability", days(no, q.getString("fromcode"), q.getString("tocode"),
                                q.getString("class"), q.getString("date"), q.getString("quota"), 0));
            case "pnralert":
                alerts.add(data.booking("pnr", q.getString("pnr")).getString("pnr"));
                return new JSONObject().put("status", "SUCCESS");
            default:
                throw new IllegalArgumentException("Unknown request " + q.getString("request"));
        }
    }

    static LocalDate date(String dmy) {
        return LocalDate.parse(dmy.replace("\"", ""), RailData.DMY);
    }

    /** Stop indexes {from, to} of a journey on the train, or an error when it does not make it. */
    private int[] journey(JSONObject t, String no, String from, String to) throws JSONException {
        int f = RailData.index(t, from), e = RailData.index(t, to);
        if (f < 0 || e <= f) throw new IllegalArgumentException("Train " + no + " does not run from " + from + " to " + to);
        return new int[]{f, e};
    }

    private JSONObject trains(String from, String to, LocalDate date, String quota) throws JSONException {
        for (String code : new String[]{from, to})
            if (!data.stations.has(code)) throw new IllegalArgumentException("Unknown station " + code);
        JSONArray found = new JSONArray();
        for (Iterator<String> it = data.trains.keys(); it.hasNext(); ) {
            String no = it.next();
            JSONObject t = data.train(no);
            int f = RailData.index(t, from), e = RailData.index(t, to);
            if (f >= 0 && e > f) found.put(data.summary(no, f, e, date));
        }
        return new JSONObject().put("from", from).put("to", to).put("date", date.format(RailData.DMY))
                .put("quota", quota).put("trains", found);
    }

    private JSONObject route(String no) throws JSONException {
        JSONObject t = data.train(no);
        JSONArray route = new JSONArray();
        for (int i = 0; i <= RailData.last(t); i++) {
            JSONArray s = RailData.stop(t, i);
            route.put(new JSONObject().put("code", s.getString(0)).put("name", data.name(s.getString(0)))
                    .put("arr", s.getString(1).isEmpty() ? "--" : s.getString(1))
                    .put("dep", s.getString(2).isEmpty() ? "--" : s.getString(2))
                    .put("day", "" + s.getInt(3)).put("km", "" + s.getInt(4)));
        }
        LocalDate next = RailData.nextRun(t, 0, LocalDate.now());
        return new JSONObject().put("train", data.summary(no, 0, RailData.last(t), next)).put("route", route);
    }

    private JSONObject info(String no) throws JSONException {
        JSONObject t = data.train(no);
        int last = RailData.last(t);
        int speed = RailData.km(t, last) * 60 / (RailData.at(t, last)[0] - RailData.at(t, 0)[1]);
        String food = t.getString("food");
        JSONObject info = new JSONObject().put("trainno", no.trim()).put("name", t.getString("name").toUpperCase(Locale.ENGLISH))
                .put("namepretty", t.getString("name")).put("namehindi", t.getString("hindi"))
                .put("speed", "" + speed).put("zone", t.getString("zone"))
                .put("pantry", food.substring(0, 1)).put("catering", food.substring(1, 2)).put("ecatering", food.substring(2))
                .put("racks", new JSONObject().put("rakes", t.getJSONArray("rakes")).toString())
                .put("lastupdated", t.getString("updated"));
        for (String c : FLAGS) info.put(c, t.getJSONObject("classes").has(c) ? "1" : "0");
        for (int d = 0; d < 7; d++) info.put(DAYS[d], t.getString("days").substring(d, d + 1));
        return new JSONObject().put("info", info);
    }

    /** The fare table: one row per item, one column per class of the train. */
    private JSONObject fare(JSONObject q) throws JSONException {
        String no = q.getString("trainno");
        JSONObject t = data.train(no);
        int[] j = journey(t, no, q.getString("from"), q.getString("to"));
        String[] rows = {"Class", "Base Fare", "Reservation", "Superfast", "GST", "Total Fare"};
        JSONArray[] cols = new JSONArray[rows.length];
        for (int r = 0; r < rows.length; r++) cols[r] = new JSONArray();
        JSONArray names = t.getJSONObject("classes").names();
        for (int c = 0; c < names.length(); c++) {
            int[] fare = data.fare(t, j[0], j[1], names.getString(c));
            cols[0].put(names.getString(c));
            for (int r = 1; r < rows.length; r++) cols[r].put("" + fare[r - 1]);
        }
        JSONObject table = new JSONObject();
        for (int r = 0; r < rows.length; r++) table.put(rows[r], cols[r]);
        JSONObject train = new JSONObject().put("traintype", t.getString("type")).put("quota", q.optString("quota", "GN"))
                .put("distance", (RailData.km(t, j[1]) - RailData.km(t, j[0])) + " km")
                .put("sourcestation", data.name(RailData.code(t, j[0])))
                .put("destinationstation", data.name(RailData.code(t, j[1])));
        return new JSONObject().put("fare", table).put("train", train);
    }

    /** Availability of a class on the asked date and the next running days, six days at most. */
    private JSONArray days(String no, String from, String to, String cls, String date, String quota, int lag)
            throws JSONException {
        JSONObject t = data.train(no);
        int f = journey(t, no, from, to)[0];
        JSONArray out = new JSONArray();
        LocalDate d = date(date);
        for (int n = 0; out.length() < 6 && n < 21; n++, d = d.plusDays(1)) {
            if (!RailData.runs(t, f, d)) continue;
            String[] s = data.seats(no, f, cls, d, quota, lag);
            out.put(new JSONObject().put("date", d.format(RailData.ISO)).put("class", cls)
                    .put("status", s[0]).put("availability", s[1]));
        }
        return out;
    }

    /**
     * avcal.php. GetAllCalender: every class of the train, "availability" keyed by date.
     * UpdateDateCalender: the classes in classGET, "availability" a list. Running days from startdt
     * up to enddt (not included), at the train's first station.
     */
    JSONObject calendar(Map<String, String> form) throws JSONException {
        String no = form.getOrDefault("trainno", "");
        JSONObject t = data.train(no);
        boolean update = "UpdateDateCalender".equals(form.get("request"));
        if (!update && !"GetAllCalender".equals(form.get("request")))
            throw new IllegalArgumentException("Unknown request " + form.get("request"));
        JSONArray cls = new JSONArray();
        JSONArray names = t.getJSONObject("classes").names();
        for (int c = 0; c < names.length(); c++)
            if (!update || ("," + form.get("classGET") + ",").contains("," + names.getString(c) + ","))
                cls.put(names.getString(c));
        JSONObject byDate = new JSONObject();
        JSONArray list = new JSONArray();
        LocalDate d = LocalDate.parse(form.getOrDefault("startdt", ""), RailData.ISO);
        LocalDate end = LocalDate.parse(form.getOrDefault("enddt", ""), RailData.ISO);
        for (int n = 0; d.isBefore(end) && n < 62; n++, d = d.plusDays(1)) {
            if (!RailData.runs(t, 0, d)) continue;
            JSONObject row = new JSONObject();
            for (int c = 0; c < cls.length(); c++) {
                String[] s = data.seats(no.trim(), 0, cls.getString(c), d, "GN", 0);
                row.put(cls.getString(c), new JSONObject().put("status", s[0]).put("availability", s[1])
                        .put("date", d.format(RailData.ISO)));
            }
            byDate.put(d.format(RailData.ISO), row);
            list.put(row);
        }
        return new JSONObject().put("class", cls).put("availability", update ? list : byDate);
    }
}
