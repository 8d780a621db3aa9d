package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stand-in for live-tracker.example/andapp/stv3.php: a train's running status for the date its run
 * left the first station, worked out from its stops, the asked date and the time now, with the
 * train's usual lateness spread along the route (not started, running, reached), or cancelled,
 * partly cancelled or rescheduled where the data's runs say so.
 */
final class TrackerService {
    private final RailData data;

    TrackerService(RailData data) {
        this.data = data;
    }

    JSONObject answer(JSONObject q) throws JSONException {
        if (!"getrunningstatus".equals(q.getString("request")))
            throw new IllegalArgumentException("Unknown request " + q.getString("request"));
        String no = q.getString("t_n_o").trim();
        JSONObject t = data.train(no);
        LocalDate start = JourneyService.date(q.getString("d_a_t_e"));
        if (!RailData.runs(t, 0, start))
            throw new IllegalArgumentException("Train " + no + " does not run on " + start.format(RailData.DMY));
        JSONObject run = data.run(no, start);
        String kind = run == null ? "" : run.getString("type");
        int last = RailData.last(t), shift = kind.equals("rescheduled") ? run.getInt("by") : 0;
        int end = kind.equals("partcancelled") ? RailData.index(t, run.getString("from")) : last;
        LocalDateTime now = LocalDateTime.now();
        JSONArray stations = new JSONArray();
        String at = data.name(RailData.code(t, 0));
        boolean left = false, arrived = false;
        for (int i = 0; i <= last; i++) {
            JSONArray s = RailData.stop(t, i);
            int delay = shift + t.getInt("late") * s.getInt(4) / RailData.km(t, last);
            LocalDateTime arr = RailData.time(t, i, start, false), dep = RailData.time(t, i, start, true);
            boolean on = !kind.equals("cancelled") && i <= end;
            boolean isArr = on && !now.isBefore((i == 0 ? dep : arr).plusMinutes(delay));
            boolean isDep = on && i < end && !now.isBefore(dep.plusMinutes(delay));
            if (isArr) at = data.name(s.getString(0));
            left |= i == 0 && isDep;
            arrived |= i == end && isArr;
            stations.put(new JSONObject().put("stnName", data.name(s.getString(0))).put("stnCode", s.getString(0))
                    .put("pfNo", s.getInt(5)).put("schArrTime", i == 0 ? "--" : arr.format(RailData.HM))
                    .put("schDepTime", i == last ? "--" : dep.format(RailData.HM)).put("stoppingStn", true)
                    .put("arr", isArr).put("dep", isDep).put("distance", s.getInt(4)).put("delayArr", on ? delay : 0)
                    .put("updWaitngArr", false).put("updWaitngDep", false)
                    .put("actArr", on ? arr.plusMinutes(delay).format(RailData.HM) : "-")
                    .put("actDep", on ? dep.plusMinutes(delay).format(RailData.HM) : "-"));
        }
        String code = !kind.isEmpty() ? kind : !left ? "not_started" : arrived ? "reached" : "running";
        JSONObject detail = new JSONObject().put("curStnName", at).put("startDate", start.format(RailData.DMY))
                .put("stations", stations);
        JSONObject out = new JSONObject().put("status_code", code).put("trainno", no).put("trainname", t.getString("name"))
                .put("fromname", data.name(RailData.code(t, 0))).put("toname", data.name(RailData.code(t, last)))
                .put("timestamp", now.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm", Locale.ENGLISH)))
                .put("0", detail);
        if (kind.equals("cancelled"))
            detail.put("cncldFrmStn", data.name(RailData.code(t, 0))).put("cncldToStn", data.name(RailData.code(t, last)));
        if (kind.equals("partcancelled"))
            out.put("cancelled_from", data.name(run.getString("from"))).put("cancelled_to", data.name(run.getString("to")));
        if (kind.equals("rescheduled"))
            out.put("rescheduledby", shift);
        return out;
    }
}
