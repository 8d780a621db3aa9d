package server;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stand-in for ticket-lookup.example/andapp/api.php (PNR status, a PNR's change history, the
 * status trends of like bookings, PNRs posted for prediction and the votes on them, user profiles)
 * and for the sign-in service api.example/andapp/api.php (login and signup on a plain in-memory
 * user list). Answers come from RailData's bookings and users.
 */
final class TicketService {
    private static final int PAGE = 2;
    private static final String[] TYPES = {"CNF", "RAC", "WL", "CAN"};
    private final RailData data;

    TicketService(RailData data) {
        this.data = data;
    }

    /** api.example: login and signup. */
    JSONObject account(JSONObject q) throws JSONException {
        String email = q.optString("emailid").trim(), password = q.optString("password");
        switch (q.getString("request")) {
            case "loginuser":
                for (int i = 0; i < data.users.length(); i++) {
                    JSONObject u = data.users.getJSONObject(i);
                    if (u.getString("email").equalsIgnoreCase(email) && u.getString("pass").equals(password))
                        return new JSONObject().put("status", "SUCCESS").put("id", u.getString("id"))
                                .put("name", u.getString("firstname"));
                }
                return new JSONObject().put("status", "ERROR").put("error", "Wrong email or password");
            case "signupuser":
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password.isEmpty())
                    return new JSONObject().put("status", "ERROR").put("error", "Enter a valid email and password");
                for (int i = 0; i < data.users.length(); i++)
                    if (data.users.getJSONObject(i).getString("email").equalsIgnoreCase(email))
                        return new JSONObject().put("status", "ERROR").put("error", "Email already registered");
                String[] name = q.optString("fullname").trim().split("\\s+", 2);
                String id = "" + (data.users.length() + 1);
                data.users.put(new JSONObject().put("id", id).put("email", email).put("pass", password)
                        .put("firstname", name[0]).put("lastname", name.length > 1 ? name[1] : "null")
                        .put("screenname", name[0]).put("mobile", "null").put("homestn", "null").put("type", "user")
                        .put("bdate", "null").put("gender", "null").put("birth_location", "null").put("propic", "null"));
                return new JSONObject().put("status", "SUCCESS").put("id", id);
            default:
                throw new IllegalArgumentException("Unknown request " + q.getString("request"));
        }
    }

    /** ticket-lookup.example. */
    Object answer(JSONObject q) throws JSONException {
        switch (q.getString("request")) {
            case "pnr":
                return data.pnr(data.booking("pnr", q.getString("pnrno")));
            case "getpnrdetails":
                return details(data.booking("id", q.getString("pnrid")));
            case "pnrchangehistory":
                return trends(q);
            case "getAllpnr":
                return posts(q.getInt("page"));
            case "getuserallpnr": {
                JSONObject user = data.user(q.getString("uid"));
                JSONArray pnrs = new JSONArray();
                int from = (q.getInt("page") - 1) * 10;
                for (int i = 0, n = 0; i < data.bookings.length(); i++) {
                    JSONObject b = data.bookings.getJSONObject(i);
                    if (b.getString("uid").equals(user.getString("id")) && n++ >= from && pnrs.length() < 10)
                        pnrs.put(data.pnr(b));
                }
                return new JSONObject().put("status", "SUCCESS").put("udetails", user).put("pnrs", pnrs);
            }
            case "getuserprofile":
                return new JSONObject().put("status", "SUCCESS").put("udetails", data.user(q.getString("uid")));
            case "updateuserprofile": {
                JSONObject user = data.user(q.getString("uid"));
                String[][] keys = {{"fname", "firstname"}, {"lname", "lastname"}, {"mno", "mobile"}, {"sname", "screenname"},
                        {"hstation", "homestn"}, {"dob", "bdate"}, {"gender", "gender"}, {"birthloc", "birth_location"}};
                for (String[] k : keys) user.put(k[1], q.optString(k[0], user.getString(k[1])));
                return new JSONObject().put("status", "SUCCESS");
            }
            case "postpnr": {
                JSONObject b = data.booking("pnr", q.getString("pnr"));
                data.user(q.getString("uid"));
                JSONObject post = post(b.getString("id"));
                if (post == null) {
                    post = new JSONObject().put("id", b.getString("id")).put("votes", new JSONArray("[0,0,0]"));
                    data.posts.add(0, post);
                }
                post.put("msg", q.optString("message")).put("uid", q.getString("uid"));
                return data.pnr(b);
            }
            case "pnrPrediction": {
                data.user(q.getString("uid"));
                JSONObject post = post(q.getString("pnrid"));
                int vote = Integer.parseInt(q.getString("statusid")) - 1;
                if (post == null || vote < 0 || vote > 2) throw new IllegalArgumentException("No such prediction");
                JSONArray votes = post.getJSONArray("votes");
                votes.put(vote, votes.getInt(vote) + 1);
                return new JSONObject().put("status", "SUCCESS").put("predictioncnt", count(votes));
            }
            default:
                throw new IllegalArgumentException("Unknown request " + q.getString("request"));
        }
    }

    private JSONObject post(String id) throws JSONException {
        for (JSONObject p : data.posts) if (p.getString("id").equals(id)) return p;
        return null;
    }

    private static JSONObject count(JSONArray votes) throws JSONException {
        return new JSONObject().put("CNF", votes.getInt(0)).put("RAC", votes.getInt(1)).put("WL", votes.getInt(2));
    }

    /** The booking's statuses: as booked, then after each change that has happened. */
    private JSONObject details(JSONObject b) throws JSONException {
        JSONArray changes = new JSONArray().put(statuses(b.getJSONArray("pax"), 0, b.getInt("booked")));
        JSONArray all = b.getJSONArray("changes");
        for (int c = 0; c < all.length(); c++)
            if (all.getJSONArray(c).getInt(0) <= 0)
                changes.put(statuses(all.getJSONArray(c), 1, all.getJSONArray(c).getInt(0)));
        return new JSONObject().put("pnrid", b.getString("id")).put("pnr", b.getString("pnr")).put("changes", changes);
    }

    private static JSONArray statuses(JSONArray s, int first, int day) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = first; i < s.length(); i++)
            out.put(new JSONObject().put("cstatus", s.getString(i))
                    .put("updated", LocalDate.now().plusDays(day).format(RailData.DMY)));
        return out;
    }

    static String type(String status) {
        for (String t : TYPES) if (status.toUpperCase().startsWith(t)) return t;
        return status;
    }

    /** How passengers of bookings on the same train, class and quota moved on from the asked kind of status. */
    private JSONArray trends(JSONObject q) throws JSONException {
        data.train(q.getString("trainno"));
        String asked = type(q.getString("status"));
        JSONArray history = new JSONArray();
        for (int i = 0; i < data.bookings.length(); i++) {
            JSONObject b = data.bookings.getJSONObject(i);
            if (!b.getString("train").equals(q.getString("trainno").trim()) || !b.getString("cls").equals(q.getString("cls"))
                    || !b.getString("quota").equals(q.getString("quota"))) continue;
            JSONArray before = b.getJSONArray("pax"), changes = b.getJSONArray("changes");
            for (int c = 0; c < changes.length() && changes.getJSONArray(c).getInt(0) <= 0; c++) {
                JSONArray after = changes.getJSONArray(c);
                for (int p = 0; p < before.length(); p++) {
                    String old = before.getString(p), now = after.getString(p + 1);
                    if (old.equals(now) || !type(old).equals(asked)) continue;
                    history.put(new JSONObject().put("oldstatus", type(old)).put("oldstatusvalue", value(old))
                            .put("newstatus", type(now)).put("newstatuscode", type(now)).put("newstatusvalue", value(now))
                            .put("doj", data.doj(b).format(RailData.ISO)).put("quota", b.getString("quota"))
                            .put("confirmedon", LocalDate.now().plusDays(after.getInt(0)).format(RailData.ISO)));
                }
                before = new JSONArray();
                for (int p = 1; p < after.length(); p++) before.put(after.getString(p));
            }
        }
        return new JSONArray().put(new JSONObject().put("history", history));
    }

    private static String value(String status) {
        return status.substring(type(status).length()).replaceFirst("^[ /]", "");
    }

    /** One page of the PNRs posted for prediction: per PNR, its passengers, the first with the PNR's details. */
    private JSONArray posts(int page) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(page * PAGE, data.posts.size()); i++) {
            JSONObject post = data.posts.get(i), b = data.booking("id", post.getString("id")), pnr = data.pnr(b);
            JSONObject t = data.train(b.getString("train"));
            JSONArray status = pnr.getJSONArray("status"), group = new JSONArray();
            int[] fare = data.fare(t, RailData.index(t, b.getString("from")), RailData.index(t, b.getString("to")), b.getString("cls"));
            for (int p = 0; p < status.length(); p++) {
                JSONObject s = status.getJSONObject(p);
                JSONObject row = new JSONObject().put("passno", "" + (p + 1)).put("pstatus", s.getString("pstatus"))
                        .put("cstatus", s.getString("cstatus")).put("predictionstatus", s.getString("prestatus"))
                        .put("predictionvalue", s.getString("prevalue"));
                if (p == 0)
                    row.put("pnr", b.getString("pnr")).put("pnrid", b.getString("id"))
                            .put("doj", data.doj(b).format(RailData.ISO)).put("trainno", b.getString("train"))
                            .put("class", b.getString("cls")).put("fare", "" + fare[4] * status.length())
                            .put("message", post.getString("msg")).put("fromcode", b.getString("from"))
                            .put("tocode", b.getString("to")).put("predictioncnt", count(post.getJSONArray("votes")));
                group.put(row);
            }
            out.put(group);
        }
        return out;
    }
}
