/*
 * Shows a train's coach positions as table rows. newInstance stores the JSON as a string under the
 * "pnr" argument. onCreateView inflates the layout and then hands that string to renderCoaches.
 * renderCoaches parses it again, reads the trainrakes.rakes array, adds a header row, and then
 * adds one numbered row for each element.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyroren.com.app.R;

/**
 * Lists a train's coach positions from JSON. Each newInstance call gives a new fragment.
 */
public class CoachLayoutFragment extends Fragment {
    View rootView;
    JSONObject coachJson;

    public static CoachLayoutFragment newInstance(JSONObject data) {
        CoachLayoutFragment instance = new CoachLayoutFragment();
        Bundle args = new Bundle();
        // Concatenating with "" turns the object into its JSON text. A null argument becomes
        // "null", which fails to parse later, so the table stays empty.
        args.putString("pnr", data + "");
        instance.setArguments(args);
        return instance;
    }

    public CoachLayoutFragment() {
    }

    public void renderCoaches(Context context, String data) {
        try {
            coachJson = new JSONObject(data);
            // A missing key throws before the header is added, so a bad payload leaves the table
            // empty, and the catch only prints the stack trace.
            JSONArray jArray = coachJson.getJSONObject("trainrakes").getJSONArray("rakes");
            TableLayout tl = (TableLayout) rootView.findViewById(R.id.tbl_test);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View head = inflater.inflate(R.layout.item_coach, null);
            TextView txt_coach = (TextView) head.findViewById(R.id.txt_coach);
            TextView txt_coach_no = (TextView) head.findViewById(R.id.txt_coach_no);
            txt_coach.setText("Coach Position");
            txt_coach_no.setText("#");
            tl.addView(head);
            for (int i = 0; i < jArray.length(); i++) {
                View view = inflater.inflate(R.layout.item_coach, null);
                txt_coach = (TextView) view.findViewById(R.id.txt_coach);
                txt_coach.setText(jArray.getString(i) + "\n ");
                txt_coach_no = (TextView) view.findViewById(R.id.txt_coach_no);
                // Rows are numbered from 0, so the first coach is shown as "0".
                txt_coach_no.setText(String.valueOf(i));
                tl.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_coach, container, false);
        AppUtils.initialize();
        // rootView must already be assigned, because renderCoaches looks up the table inside it.
        renderCoaches(getActivity(), getArguments().getString("pnr"));
        return rootView;
    }
}
