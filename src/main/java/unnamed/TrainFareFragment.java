/*
 * Shows the fare for the JourneyQuery passed as the "enq" argument. onCreateView starts the
 * request through RailApiClient with this fragment as the ResponseListener, and onSuccess hands
 * the JSON to showFare. showFare flattens the "fare" object into the parallel labels and values
 * lists through collectFareFields, fills the header texts from "train", and then binds a
 * FareAdapter. The progress bar stays visible from the request until showFare runs.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyroren.com.app.R;

public class TrainFareFragment extends Fragment implements ResponseListener {
    View rootView;
    private TextView distanceText;
    private TextView quotaText;
    private TextView fareTypeText;
    private TextView fareTitleText;
    private ListView fareList;
    LinearLayout contentLayout;
    /**
     * Parallel lists: labels.get(i) is a fare key, and values.get(i) holds its comma-split
     * amounts. Both are recreated on every showFare call.
     */
    List<String[]> values;
    List<String> labels;

    public static TrainFareFragment newInstance(Bundle arg) {
        TrainFareFragment fragment = new TrainFareFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    private void bindViews(View v) {
        distanceText = (TextView) v.findViewById(R.id.txt_item_fare_distance);
        quotaText = (TextView) v.findViewById(R.id.txt_item_fare_quota);
        fareTypeText = (TextView) v.findViewById(R.id.txt_item_fare_type);
        fareTitleText = (TextView) v.findViewById(R.id.fare_title);
        contentLayout = (LinearLayout) v.findViewById(R.id.linearLayout_trfare);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_traininfo);
    }

    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fare, container, false);

        bindViews(rootView);
        // The caller's bundle must hold the enquiry as a Serializable JourneyQuery under "enq".
        JourneyQuery enq = (JourneyQuery) getArguments().getSerializable("enq");
        assert enq != null;
        RailApiClient.getInstance().fetchFareDetails(getActivity(), enq, this);
        rootView.findViewById(R.id.progress_traininfo).setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onRequestComplete() {
    }

    @Override
    public void onSuccess(JSONObject response) {
       showFare(response);
    }

    /**
     * The fare rows are collected before the train fields are read, so a missing "train" object
     * still leaves them to display. A JSON error skips the header fields that remain, but the list
     * and layout are still shown.
     */
    private void showFare(JSONObject response) {
        try {
            labels = new ArrayList<>();
            values = new ArrayList<>();
            collectFareFields(response.getJSONObject("fare"));
            JSONObject train = response.getJSONObject("train");
            fareTypeText.setText(train.getString("traintype"));
            quotaText.setText(train.getString("quota"));
            distanceText.setText(train.getString("distance"));
            fareTitleText.setText(String.format("Fare from %s to %s",
                    train.getString("sourcestation"), train.getString("destinationstation")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        rootView.findViewById(R.id.progress_traininfo).setVisibility(View.GONE);
        fareList = (ListView) rootView.findViewById(R.id.listview_tr_fare);
        FareAdapter fareAdapter = new FareAdapter(getActivity().getApplicationContext(), labels, values);
        fareList.setAdapter(fareAdapter);
        contentLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Walks the object depth first and keeps only leaf values. Nested keys lose their parent name,
     * so {"adult":{"SL":"120"}} yields the label "SL" with the values ["120"].
     */
    private void collectFareFields(JSONObject fare) {
        if (fare != null) {
            Iterator<?> keys = fare.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                try {
                    if (fare.get(key) instanceof JSONArray) {


                        // Each element must be an object. For {"SL":["120","240"]},
                        // getJSONObject(0) throws, and the catch below turns the array text into
                        // the label "SL" with the values ["120","240"].
                        JSONArray arr = fare.getJSONArray(key);
                        int size = arr.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject another = arr.getJSONObject(i);
                            collectFareFields(another);
                        }
                    } else if (fare.get(key) instanceof JSONObject) {
                        JSONObject another = fare.getJSONObject(key);
                        collectFareFields(another);
                    } else {
                        labels.add(key);
                        // A plain value is split on commas like the bracketed lists below, so for
                        // example "120" stays one fare and "120,240" becomes ["120","240"].
                        values.add(fare.getString(key).split(","));
                    }
                }catch (Throwable e) {
                    // fall back to parsing the value as a bracketed, comma-separated list
                    try{
                        labels.add(key);
                        // The first and last characters are dropped, leftover brackets and all
                        // double quotes are removed, and the rest is split on commas. If even this
                        // fails, the key is skipped without a value.
                        values.add(fare.getString(key).substring(1, fare.getString(key).length() - 1).replace("[", "")
                        .replace("]", "").replaceAll("\\\"", "").split(","));
                    }catch (Exception ex){

                    }
                    e.printStackTrace();
                }
            }
        }
    }
}
