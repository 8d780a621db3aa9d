/*
 * Shows a train's route schedule in a vertical RecyclerView. newInstance stores the given JSON
 * object as a string argument. onCreateView parses that string back, reads "trainno" and asks
 * RailApiClient.fetchTrainRoute for the route with this fragment as the listener. onScheduleResult
 * then fills the list with a ScheduleAdapter.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

import cyroren.com.app.R;

public class TrainRouteFragment extends Fragment
implements ScheduleListener{


    private View rootView;
    private RecyclerView recyclerView;


    public static TrainRouteFragment newInstance(JSONObject data) {
        TrainRouteFragment instance = new TrainRouteFragment();
        Bundle args = new Bundle();
        // String.valueOf turns a null object into the text "null". onCreateView cannot parse that,
        // so it only logs the exception and sends no request.
        args.putString("pnr", String.valueOf(data));

        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_train_status, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listview_tr_sch);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        JSONObject pnrResult;

        try {
            pnrResult = new JSONObject(getArguments().getString("pnr"));

            // If the "trainno" key is missing, getString throws before the request is made, and
            // the list stays empty with nothing shown to the user.
            RailApiClient.getInstance().fetchTrainRoute(getActivity(),pnrResult.getString("trainno"), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onScheduleResult(AvailabilityModels.ScheduleData schedule) {
        // A new adapter is set for each result, replacing any rows shown before.
        ScheduleAdapter scheduleAdapter = new ScheduleAdapter(getActivity(), schedule.getItems());
        recyclerView.setAdapter(scheduleAdapter);
    }

    @Override
    public void onComplete() {

    }
}
