/*
 * Parses the "pnr" extra once and gives the same JSONObject to the status, route and coach-layout
 * tab pages, titled from the pnr_tabs array.
 */
package cyroren.com.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CoachLayoutFragment;
import unnamed.CyroRenFragment;
import unnamed.TabPages;
import unnamed.TrainRouteFragment;

/**
 * A PNR's answer (the "pnr" extra): its status, the train's route and the coach positions.
 */
public class PnrResultsActivity2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If parsing fails, the stack trace is printed and pnr is passed on to the pages as null.
        JSONObject pnr = null;
        try {
            pnr = new JSONObject(getIntent().getStringExtra("pnr"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TabPages.show(this, getResources().getStringArray(R.array.pnr_tabs),
                new Fragment[]{CyroRenFragment.newInstance(pnr), TrainRouteFragment.newInstance(pnr), CoachLayoutFragment.newInstance(pnr)});
    }
}
