/*
 * Shows a train's stops in a RecyclerView, one row per TrainStop, with columns for arrival and
 * departure, station, day and distance. onCreateViewHolder and onBindViewHolder only forward to
 * createHolder and bindHolder, which build a ScheduleHolder and fill it from the stop at that
 * position. A ParseException during binding is printed and the row keeps whatever it showed
 * before.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.ParseException;
import java.util.ArrayList;

import cyroren.com.app.R;
import cyroren.com.app.fonts.CustomTextView;

/**
 * Adapter for schedule rows; bind fills each column from the TrainStop getters.
 */
public class ScheduleAdapter extends RecyclerView.Adapter {
    /**
     * ScheduleHolder is a static nested class and reads the context through this static field, so
     * each new adapter replaces it for every holder, including those of earlier adapters.
     */
    static Context context;
    ArrayList<TrainStop> items;
    
	static class ScheduleHolder extends RecyclerView.ViewHolder {
        CustomTextView arrivalView;
        CustomTextView stationView;
        CustomTextView dayView;
        CustomTextView distanceView;

        public ScheduleHolder(View itemView) {
            super(itemView);
            arrivalView = (CustomTextView) itemView.findViewById(R.id.col_arr);
            stationView = (CustomTextView) itemView.findViewById(R.id.col_stn);
            dayView = (CustomTextView) itemView.findViewById(R.id.col_day);
            distanceView = (CustomTextView) itemView.findViewById(R.id.col_dist);
        }

        /**
         * Every call sets all four columns, so a recycled holder shows nothing left over from its
         * previous stop.
         */
        public void bind(final TrainStop trainStop) throws ParseException {
            stationView.setText((trainStop.getStationName() + " - " + trainStop.getStationCode()));
            // Arrival and departure share one cell on two lines, for example A 10:05 on the first
            // line and D 10:10 on the second.
            arrivalView.setText("A " + trainStop.getArrivalTime()+ "\nD " + trainStop.getDepartureTime());
            dayView.setText(trainStop.getDayCount());
            // The distance column's number is followed by the localized "kms" suffix.
            distanceView.setText(trainStop.getDistance() + " " + context.getString(R.string.kms));
        }
    }

    public ScheduleAdapter(Context context, ArrayList<TrainStop> stops) {
        this.items = stops;
        // This assignment must happen before any bind, since bind reads the static context for the
        // distance suffix.
        ScheduleAdapter.context=context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inflates against the parent with attachToRoot false, so the row gets the RecyclerView's
     * layout parameters but is not added to it here; the RecyclerView attaches it itself.
     */
    public ScheduleHolder createHolder(ViewGroup parent, int viewType) {
        return new ScheduleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ScheduleHolder) holder, position);
    }

    /**
     * A ParseException is printed and swallowed, so the row is left with whatever the holder was
     * last bound to.
     */
    public void bindHolder(final ScheduleHolder holder, final int position) {
        try {
            final TrainStop trainStop = items.get(position);
            holder.bind(trainStop);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
}
