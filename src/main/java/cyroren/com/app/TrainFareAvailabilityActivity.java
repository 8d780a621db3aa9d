/*
 * Reads the chosen Train from the "train" extra into a public field, then shows availability, fare
 * and information tabs titled from train_tabs. Only the fare page gets arguments: the "enquiry"
 * extra, under the key "enq".
 */
package cyroren.com.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import cyroren.com.app.Items.Train;
import unnamed.AvailabilityFragment;
import unnamed.TabPages;
import unnamed.TrainFareFragment;
import unnamed.TrainInfoFragment;

/**
 * Availability, fare and information of the train and class chosen in a search.
 */
public class TrainFareAvailabilityActivity extends AppCompatActivity {

    /**
     * Set in onCreate before TabPages.show builds the pages.
     */
    public Train train;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        train = getIntent().getParcelableExtra("train");
        Bundle fareArgs = new Bundle();
        fareArgs.putSerializable("enq", getIntent().getSerializableExtra("enquiry"));
        TabPages.show(this, getResources().getStringArray(R.array.train_tabs),
                new Fragment[]{AvailabilityFragment.newInstance(), TrainFareFragment.newInstance(fareArgs), TrainInfoFragment.newInstance()});
    }
}
