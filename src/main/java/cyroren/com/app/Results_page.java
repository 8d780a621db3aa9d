package cyroren.com.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import unnamed.TimelineAdapter;
import unnamed.TrainStatusResult;

/**
 * A train's running status (the "info" extra): the train, then each station of its route.
 */
public class Results_page extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        // The "info" extra is required; every line below reads from result.
        TrainStatusResult result = (TrainStatusResult) getIntent().getSerializableExtra("info");
        // RunningStatusParser keeps the train number as fromStation, its name as journeyDate, the
        // status code as trainName and the start date as scheduledTime; a cancelled train has no
        // status or start date, but its cancelled-from and cancelled-to stations in arrivalTime
        // and platform.
        String status = result.getStatus() == null ? result.getArrivalTime() + " to " + result.getPlatform()
                : result.getStatus() + " (" + result.getScheduledTime() + ")";
        ((TextView) findViewById(R.id.txt_result_title)).setText(getString(R.string.one_string,
                result.getFromStation(), result.getJourneyDate() + "\n" + result.getTrainName() + ": " + status));
        // There is one row per station, taken from getPassengers in the order RunningStatusParser
        // added them.
        RecyclerView stations = (RecyclerView) findViewById(R.id.recycler_timeline);
        stations.setLayoutManager(new LinearLayoutManager(this));
        stations.setAdapter(new TimelineAdapter(this, 0, result.getPassengers()));
    }
}
