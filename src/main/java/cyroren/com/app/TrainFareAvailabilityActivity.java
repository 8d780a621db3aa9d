package cyroren.com.app;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import cyroren.com.app.Items.Train;
import unnamed.AvailabilityFragment;
import unnamed.FragmentPages;
import unnamed.TrainFareFragment;
import unnamed.TrainInfoFragment;

/**
 * Availability, fare and information of the train and class chosen in a search.
 */
public class TrainFareAvailabilityActivity extends AppCompatActivity {

    public Train train;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        train = getIntent().getParcelableExtra("train");
        Bundle fareArgs = new Bundle();
        fareArgs.putSerializable("enq", getIntent().getSerializableExtra("enquiry"));
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPages(getSupportFragmentManager(), getResources().getStringArray(R.array.train_tabs),
                new Fragment[]{AvailabilityFragment.newInstance(), TrainFareFragment.newInstance(fareArgs), TrainInfoFragment.newInstance()}));
        pager.setOffscreenPageLimit(2);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }
}
