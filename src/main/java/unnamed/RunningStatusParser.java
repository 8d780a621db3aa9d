/*
 * Turns a JSON train running-status reply into a TrainStatusResult, or into null when the reply is
 * malformed. Six top-level strings are copied first, then "status_code" selects one of six
 * branches. Each branch reads the object under "0" and its "stations" array, adding one
 * PassengerStatus per station entry in array order; four branches skip "{}" entries. The branches
 * differ in which header fields they fill and how they label arrival, departure, source and
 * destination. isLastStation lets the skipping branches find the final real station.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunningStatusParser {
    /**
     * Returns null when a required key is missing or has the wrong type, or lat/lng is not a
     * number; unknown status codes return the header fields with no stations.
     */
    public static TrainStatusResult parseStatus(JSONObject response, boolean newVersion) {

        // Fields set on result before an exception are lost, since both catch blocks return null
        // rather than this partial object.
        TrainStatusResult result = new TrainStatusResult();
        try {
            // Header keys map to setters by position: "status_code" to trainName, "trainno" to
            // fromStation, "fromname" to toStation, "toname" to departureTime, "trainname" to
            // journeyDate and "timestamp" to remarks. All six are required for every status code.
            result.setTrainName(response.getString("status_code"));
            result.setFromStation(response.getString("trainno"));
            result.setToStation(response.getString("fromname"));
            result.setDepartureTime(response.getString("toname"));
            result.setJourneyDate(response.getString("trainname"));
            result.setRemarks(response.getString("timestamp"));

            // Comparisons ignore case, so "RUNNING" also takes this branch; a code matching none
            // of the six leaves only the header fields.
            if (response.getString("status_code").equalsIgnoreCase("running")) {

                // Running replies need "0" with "curStnName" (stored as status), "startDate"
                // (stored as scheduledTime) and a "stations" array.
                JSONObject runningResult = response.getJSONObject("0");
                JSONArray arrayStations = runningResult.getJSONArray("stations");
                result.setStatus(runningResult.getString("curStnName"));
                result.setScheduledTime(runningResult.getString("startDate"));
                // This loop does not skip "{}" entries: such an entry has no "stnName", so
                // getString throws and the whole parse returns null.
                for (int k = 0; k < arrayStations.length(); k++) {

                    PassengerStatus status = new PassengerStatus();
                    JSONObject passenger = arrayStations.getJSONObject(k);
                    // Coordinates and the "hindiname" field are read only when newVersion is set;
                    // lat/lng are parsed only if both keys exist, and a non-numeric value gives
                    // null like a missing key.
                    if (newVersion) {
                        if (passenger.has("lat") && passenger.has("lng")) {
                            status.fare = Double.valueOf(passenger.getString("lat").trim());
                            status.tax = Double.valueOf(passenger.getString("lng").trim());
                        }
                        status.name = passenger.getString("hindiname");
                    }
                    // stnName "Agra" with stnCode "AGC" gives "Agra - AGC"; pfNo, distance and
                    // delayArr must be ints and stoppingStn, arr and dep booleans, or the parse
                    // fails.
                    status.setBerth(passenger.getString("stnName") + " - " + passenger.getString("stnCode"));
                    status.setAge(passenger.getInt("pfNo"));
                    // coach and currentStatus start as the scheduled arrival and departure times,
                    // and the source and destination checks below may replace them.
                    status.setCoach(passenger.getString("schArrTime"));
                    status.setCurrentStatus(passenger.getString("schDepTime"));
                    status.setConfirmed(passenger.getBoolean("stoppingStn"));
                    status.setBerthAllotted(passenger.getBoolean("arr"));
                    status.setChartPrepared(passenger.getBoolean("dep"));
                    status.setPassengerNumber(passenger.getInt("distance"));
                    status.setSeatNumber(passenger.getInt("delayArr"));
                    // These defaults are always overwritten by the three-way choice below, which
                    // rereads actArr and actDep from the same entry as passenger.
                    status.setBookingStatus("Departed");
                    // updWaitngArr and updWaitngDep are read only in this branch.
                    status.setCancelled(passenger.getBoolean("updWaitngArr"));
                    status.setWaitlisted(passenger.getBoolean("updWaitngDep"));
                    status.setRemark(passenger.getString("actArr"));
                    status.setLastStatus(passenger.getString("actDep"));

                    // arr true with dep false gives "Arrived", and dep true gives "Departed"
                    // whatever arr is. When both are false the status is "-"; with actArr "10:15"
                    // and actDep "10:20", remark becomes "ETA 10:15" and lastStatus "\nETD 10:20".
                    if (status.isBerthAllotted() && !status.isChartPrepared()) {
                        status.setBookingStatus("Arrived");
                        status.setRemark(arrayStations.getJSONObject(k).getString("actArr"));
                        status.setLastStatus(arrayStations.getJSONObject(k).getString("actDep"));

                    } else if (status.isChartPrepared()) {
                        status.setBookingStatus("Departed");
                        status.setRemark(arrayStations.getJSONObject(k).getString("actArr"));
                        status.setLastStatus(arrayStations.getJSONObject(k).getString("actDep"));

                    } else {
                        status.setBookingStatus("-");
                        status.setRemark("ETA " + arrayStations.getJSONObject(k).getString("actArr"));
                        status.setLastStatus("\n" + "ETD " + arrayStations.getJSONObject(k).getString("actDep"));

                    }

                    // Index 0 and the last index are labelled after the status choice, so these
                    // labels win; with a single station both apply, giving coach and remark
                    // "Source" and currentStatus and lastStatus "Destination".
                    if (k == 0) {
                        status.setCoach("Source");
                        status.setRemark("Source");
                    }
                    if (k == arrayStations.length() - 1) {
                        status.setCurrentStatus("Destination");
                        status.setLastStatus("Destination");
                    }
                    result.addPassenger(status);
                }

            } else if (result.getTrainName().equalsIgnoreCase("not_started")) {

                // getTrainName still holds "status_code" here, so this compares the same value as
                // the other branches.
                JSONObject runningResult = response.getJSONObject("0");
                JSONArray arrayStations = runningResult.getJSONArray("stations");
                result.setStatus(runningResult.getString("curStnName"));
                result.setScheduledTime(runningResult.getString("startDate"));
                for (int k = 0; k < arrayStations.length(); k++) {

                    PassengerStatus status = new PassengerStatus();
                    JSONObject passenger = arrayStations.getJSONObject(k);
                    // Same optional coordinate and "hindiname" reading as in the running branch.
                    if (newVersion) {
                        if (passenger.has("lat") && passenger.has("lng")) {
                            status.fare = Double.valueOf(passenger.getString("lat").trim());
                            status.tax = Double.valueOf(passenger.getString("lng").trim());
                        }
                        status.name = passenger.getString("hindiname");
                    }
                    status.setBerth(passenger.getString("stnName") + " - " + passenger.getString("stnCode"));
                    status.setAge(passenger.getInt("pfNo"));
                    status.setCoach(passenger.getString("schArrTime"));
                    status.setCurrentStatus(passenger.getString("schDepTime"));
                    status.setConfirmed(passenger.getBoolean("stoppingStn"));
                    status.setBerthAllotted(passenger.getBoolean("arr"));
                    status.setChartPrepared(passenger.getBoolean("dep"));
                    status.setPassengerNumber(passenger.getInt("distance"));
                    status.setSeatNumber(passenger.getInt("delayArr"));
                    status.setBookingStatus("Departed");
                    status.setRemark(passenger.getString("actArr"));
                    status.setLastStatus(passenger.getString("actDep"));

                    // Only dep is checked here, so a station with arr true and dep false still
                    // shows "-" with ETA and ETD, never "Arrived".
                    if (status.isChartPrepared()) {
                        status.setBookingStatus("Departed");
                        status.setRemark(arrayStations.getJSONObject(k).getString("actArr"));
                        status.setLastStatus(arrayStations.getJSONObject(k).getString("actDep"));
                    } else {
                        status.setBookingStatus("-");
                        status.setRemark("ETA " + arrayStations.getJSONObject(k).getString("actArr"));
                        status.setLastStatus("\n" + "ETD " + arrayStations.getJSONObject(k).getString("actDep"));
                    }

                    if (k == 0) {
                        status.setCoach("Source");
                        status.setRemark("Source");
                    }
                    if (k == arrayStations.length() - 1) {
                        status.setCurrentStatus("Destination");
                        status.setLastStatus("Destination");
                    }
                    result.addPassenger(status);
                }
            } else if (response.getString("status_code").equalsIgnoreCase("reached")) {

                // Reached replies store startDate and curStnName as the running branch does, but
                // this loop skips "{}" entries.
                JSONObject runningResult = response.getJSONObject("0");
                result.setScheduledTime(runningResult.getString("startDate"));
                result.setStatus(runningResult.getString("curStnName"));
                JSONArray arrayStations = runningResult.getJSONArray("stations");
                for (int k = 0; k < arrayStations.length(); k++) {
                    // skip empty station entries
                    if (!arrayStations.getJSONObject(k).toString().equals("{}")) {
                        JSONObject runningResult2 = arrayStations.getJSONObject(k);
                        PassengerStatus status = new PassengerStatus();
                        if (newVersion) {
                            if (runningResult2.has("lat") && runningResult2.has("lng")) {
                                status.fare = Double.valueOf(runningResult2.getString("lat").trim());
                                status.tax = Double.valueOf(runningResult2.getString("lng").trim());
                            }
                            status.name = runningResult2.getString("hindiname");
                        }
                        status.setBerth(runningResult2.getString("stnName") + " - " + runningResult2.getString("stnCode"));
                        status.setAge(runningResult2.getInt("pfNo"));
                        status.setCoach(runningResult2.getString("schArrTime"));
                        status.setCurrentStatus(runningResult2.getString("schDepTime"));
                        status.setConfirmed(runningResult2.getBoolean("stoppingStn"));
                        status.setBerthAllotted(runningResult2.getBoolean("arr"));
                        status.setChartPrepared(runningResult2.getBoolean("dep"));
                        status.setPassengerNumber(runningResult2.getInt("distance"));
                        status.setSeatNumber(runningResult2.getInt("delayArr"));
                        status.setBookingStatus("Departed");
                        status.setRemark(runningResult2.getString("actArr"));
                        status.setLastStatus(runningResult2.getString("actDep"));

                        // Testing the collected list instead of k gives "Source" to the first
                        // non-empty entry, so for stations [{}, A, B] entry A is the source.
                        if (result.getPassengers().isEmpty()) {
                            status.setCoach("Source");
                            status.setRemark("Source");
                        }
                        // The booking status stays "Departed" for every kept entry except the
                        // last, which gets "Arrived" and "Destination".
                        if (isLastStation(arrayStations, k)) {
                            status.setBookingStatus("Arrived");
                            status.setCurrentStatus("Destination");
                            status.setLastStatus("Destination");
                        }
                        result.addPassenger(status);
                    }


                }

            } else if (response.getString("status_code").equalsIgnoreCase("cancelled")) {
                // trainName, which held the raw status code, is set to lowercase "cancelled", so a
                // reply of "CANCELLED" reads back as "cancelled".
                result.setDelayed(true);
                result.setTrainName("cancelled");

                JSONObject runningResult = response.getJSONObject("0");
                JSONArray arrayStations = runningResult.getJSONArray("stations");
                // The cancelled span comes from "cncldFrmStn" and "cncldToStn" inside "0" and is
                // stored as arrivalTime and platform; startDate and curStnName are not read here.
                result.setArrivalTime(runningResult.getString("cncldFrmStn"));
                result.setPlatform(runningResult.getString("cncldToStn"));
                for (int k = 0; k < arrayStations.length(); k++) {
                    if (!arrayStations.getJSONObject(k).toString().equals("{}")) {
                        JSONObject runningResult2 = arrayStations.getJSONObject(k);
                        PassengerStatus status = new PassengerStatus();
                        if (newVersion) {
                            if (runningResult2.has("lat") && runningResult2.has("lng")) {
                                status.fare = Double.valueOf(runningResult2.getString("lat").trim());
                                status.tax = Double.valueOf(runningResult2.getString("lng").trim());
                            }
                            status.name = runningResult2.getString("hindiname");
                        }
                        status.setBerth(runningResult2.getString("stnName") + " - " + runningResult2.getString("stnCode"));
                        status.setAge(runningResult2.getInt("pfNo"));
                        status.setCoach(runningResult2.getString("schArrTime"));
                        status.setCurrentStatus(runningResult2.getString("schDepTime"));
                        status.setConfirmed(runningResult2.getBoolean("stoppingStn"));
                        status.setBerthAllotted(runningResult2.getBoolean("arr"));
                        status.setChartPrepared(runningResult2.getBoolean("dep"));
                        status.setPassengerNumber(runningResult2.getInt("distance"));
                        // Cancelled stations get "-" for remark and lastStatus, and no seat number
                        // or booking status is set; delayArr, actArr and actDep are not read.
                        status.setRemark("-");
                        status.setLastStatus("-");
                        if (result.getPassengers().isEmpty()) {
                            status.setCoach("Source");
                            status.setRemark("Source");
                        }
                        if (isLastStation(arrayStations, k)) {
                            status.setCurrentStatus("Destination");
                            status.setLastStatus("Destination");
                        }
                        result.addPassenger(status);
                    }


                }

            } else if (response.getString("status_code").equalsIgnoreCase("partcancelled")) {

                JSONObject runningResult = response.getJSONObject("0");
                result.setDelayed(true);
                // Unlike the cancelled branch, the cancelled span is read from the top-level
                // "cancelled_from" and "cancelled_to", not from "0".
                result.setArrivalTime(response.getString("cancelled_from"));
                result.setPlatform(response.getString("cancelled_to"));
                result.setScheduledTime(runningResult.getString("startDate"));
                result.setStatus(runningResult.getString("curStnName"));
                JSONArray arrayStations = runningResult.getJSONArray("stations");
                for (int k = 0; k < arrayStations.length(); k++) {
                    if (!arrayStations.getJSONObject(k).toString().equals("{}")) {
                        JSONObject runningResult2 = arrayStations.getJSONObject(k);
                        PassengerStatus status = new PassengerStatus();
                        if (newVersion) {
                            if (runningResult2.has("lat") && runningResult2.has("lng")) {
                                status.fare = Double.valueOf(runningResult2.getString("lat").trim());
                                status.tax = Double.valueOf(runningResult2.getString("lng").trim());
                            }
                            status.name = runningResult2.getString("hindiname");
                        }
                        status.setBerth(runningResult2.getString("stnName") + " - " + runningResult2.getString("stnCode"));
                        status.setAge(runningResult2.getInt("pfNo"));
                        status.setCoach(runningResult2.getString("schArrTime"));
                        status.setCurrentStatus(runningResult2.getString("schDepTime"));
                        status.setConfirmed(runningResult2.getBoolean("stoppingStn"));
                        status.setBerthAllotted(runningResult2.getBoolean("arr"));
                        status.setChartPrepared(runningResult2.getBoolean("dep"));
                        status.setPassengerNumber(runningResult2.getInt("distance"));
                        status.setSeatNumber(runningResult2.getInt("delayArr"));
                        status.setBookingStatus("Departed");
                        status.setRemark(runningResult2.getString("actArr"));
                        status.setLastStatus(runningResult2.getString("actDep"));

                        if (result.getPassengers().isEmpty()) {
                            status.setCoach("Source");
                            status.setRemark("Source");
                        }
                        // Same end labelling as the reached branch: the last non-empty entry is
                        // "Arrived" and "Destination".
                        if (isLastStation(arrayStations, k)) {
                            status.setBookingStatus("Arrived");
                            status.setCurrentStatus("Destination");
                            status.setLastStatus("Destination");
                        }
                        result.addPassenger(status);
                    }


                }

            } else if (response.getString("status_code").equalsIgnoreCase("rescheduled")) {

                JSONObject runningResult = response.getJSONObject("0");
                result.setScheduledTime(runningResult.getString("startDate"));
                result.setStatus(runningResult.getString("curStnName"));
                // "rescheduledby" must be an int; it is stored as statusCode.
                result.setStatusCode(response.getInt("rescheduledby"));
                JSONArray arrayStations = runningResult.getJSONArray("stations");
                for (int k = 0; k < arrayStations.length(); k++) {

                    if (!arrayStations.getJSONObject(k).toString().equals("{}")) {
                        JSONObject runningResult2 = arrayStations.getJSONObject(k);
                        PassengerStatus status = new PassengerStatus();
                        if (newVersion) {
                            if (runningResult2.has("lat") && runningResult2.has("lng")) {
                                status.fare = Double.valueOf(runningResult2.getString("lat").trim());
                                status.tax = Double.valueOf(runningResult2.getString("lng").trim());
                            }
                            status.name = runningResult2.getString("hindiname");
                        }
                        status.setBerth(runningResult2.getString("stnName") + " - " + runningResult2.getString("stnCode"));
                        status.setAge(runningResult2.getInt("pfNo"));
                        status.setCoach(runningResult2.getString("schArrTime"));
                        status.setCurrentStatus(runningResult2.getString("schDepTime"));
                        status.setConfirmed(runningResult2.getBoolean("stoppingStn"));
                        status.setBerthAllotted(runningResult2.getBoolean("arr"));
                        status.setChartPrepared(runningResult2.getBoolean("dep"));
                        status.setPassengerNumber(runningResult2.getInt("distance"));
                        status.setSeatNumber(runningResult2.getInt("delayArr"));
                        status.setBookingStatus("-");
                        status.setRemark(runningResult2.getString("actArr"));
                        status.setLastStatus(runningResult2.getString("actDep"));

                        // Same arr/dep choice as the running branch, except that neither flag
                        // gives "--" instead of "-".
                        if (status.isBerthAllotted() && !status.isChartPrepared()) {
                            status.setBookingStatus("Arrived");
                            status.setRemark(arrayStations.getJSONObject(k).getString("actArr"));
                            status.setLastStatus(arrayStations.getJSONObject(k).getString("actDep"));

                        } else if (status.isChartPrepared()) {
                            status.setBookingStatus("Departed");
                            status.setRemark(arrayStations.getJSONObject(k).getString("actArr"));
                            status.setLastStatus(arrayStations.getJSONObject(k).getString("actDep"));

                        } else {
                            status.setBookingStatus("--");
                            status.setRemark("ETA " + arrayStations.getJSONObject(k).getString("actArr"));
                            status.setLastStatus("\n" + "ETD " + arrayStations.getJSONObject(k).getString("actDep"));

                        }

                        if (result.getPassengers().isEmpty()) {
                            status.setCoach("Source");
                            status.setRemark("Source");
                        }
                        // The last non-empty entry's booking status is reset to "-" after the
                        // choice above, so "Arrived" or "Departed" never shows there.
                        if (isLastStation(arrayStations, k)) {
                            status.setBookingStatus("-");
                            status.setCurrentStatus("Destination");
                            status.setLastStatus("Destination");
                        }
                        result.addPassenger(status);
                    }

                }

            }
        } catch (JSONException e) {
            // JSONException covers missing keys and wrong types anywhere above, header fields
            // included, so one bad station discards the whole result.
            e.printStackTrace();
            return null;
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            // NumberFormatException comes from a non-numeric lat or lng; index errors are handled
            // the same way and also return null.
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /** Whether every entry after k is an empty object, which the station loops skip. */
    private static boolean isLastStation(JSONArray stations, int k) throws JSONException {
        // The scan starts after k, so the last index returns true at once. For [A, B, {}] with k =
        // 1, the only later entry is "{}", so B counts as last. A later entry that is not an
        // object throws JSONException, which parseStatus turns into null.
        for (int j = k + 1; j < stations.length(); j++)
            if (!stations.getJSONObject(j).toString().equals("{}")) return false;
        return true;
    }
}
