package cyroren.com.app;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CoachLayoutFragment;
import unnamed.CyroRenFragment;
import unnamed.FragmentPages;
import unnamed.TrainStatusFragment;

/**
 * A PNR's answer (the "pnr" extra): its status, the train's route and the coach positions.
 */
public class PnrResultsActivity2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        JSONObject pnr = null;
        try {
            pnr = new JSONObject(getIntent().getStringExtra("pnr"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPages(getSupportFragmentManager(), getResources().getStringArray(R.array.pnr_tabs),
                new Fragment[]{CyroRenFragment.newInstance(pnr), TrainStatusFragment.newInstance(pnr), CoachLayoutFragment.newInstance(pnr)}));
        pager.setOffscreenPageLimit(2);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }
}
