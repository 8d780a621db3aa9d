/*
 * Shows a saved PNR in a CyroRenFragment built from the "pnr" extra, then hands that fragment the
 * "pnrPredict" extra's JSON each time the activity starts.
 */
package cyroren.com.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CyroRenFragment;

/**
 * A saved PNR (the "pnr" extra) with its change history (the "pnrPredict" extra).
 */
public class MyPnrActivity extends AppCompatActivity {

    private CyroRenFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            fragment = CyroRenFragment.newInstance(new JSONObject(getIntent().getStringExtra("pnr")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Runs on each onStart, after onCreate has created and attached the fragment, so the
            // same prediction JSON is passed again whenever the activity comes back to the
            // foreground.
            fragment.onJson(new JSONObject(getIntent().getStringExtra("pnrPredict")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
