/*
 * Shows a train's running status in a RecyclerView, one row per PassengerStatus, with an ad row at
 * every tenth position after the first. getItemViewType picks the type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder either loads the ad or binds the item's
 * station, status, delay, times and distance. The status cell is built as coloured spans from
 * whether the booking status mentions Departed or Arrived and from a signed delay.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;

import cyroren.com.app.R;

/** 
 * RecyclerView adapter for showing PassengerStatus information
 * 
 */
public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
	@SuppressWarnings("unused")
	static int viewMode;
	List<PassengerStatus> items;
    static Context context;
	


    static class TimelineHolder extends RecyclerView.ViewHolder {
        TextView arrivalView;
        TextView stationView;
        TextView statusView;
        TextView delayView;
        TextView distanceView;

        public TimelineHolder(View itemView) {
            super(itemView);
            arrivalView = (TextView) itemView.findViewById(R.id.col_arr);
            stationView = (TextView) itemView.findViewById(R.id.col_stn);
            statusView = (TextView) itemView.findViewById(R.id.col_status);
            delayView = (TextView) itemView.findViewById(R.id.col_delay);
            distanceView = (TextView) itemView.findViewById(R.id.col_dist);
        }

        /**
         * "Departed" is checked before "Arrived", so a status containing both words gets the
         * departed label. The label is followed on a new line by the delay text: below zero means
         * early, above zero means late and shown in red, and zero means no delay.
         */
        private SpannableStringBuilder buildStatusText(PassengerStatus p) {

            SpannableBuilder spanBuilder = new SpannableBuilder();
            SpannableStringBuilder finalBuilder = null;

            if( p.getBookingStatus().contains("Departed"))
            {
                spanBuilder.append("departed", new ForegroundColorSpan(Color.rgb(65, 150, 103)));

                // The delay comes from getSeatNumber and its sign picks the wording. Example: -5
                // takes the first branch and formatTime receives 5 with "min_before" appended,
                // while 12 takes the red "min_late" branch.
                int delay = p.getSeatNumber();
                if(delay < 0) {
                    spanBuilder.append("\n" + CalendarHelper.formatTime(Math.abs(delay)) + "min_before", new ForegroundColorSpan(Color.rgb(65, 150, 103)));
                }
                else if(delay > 0 )
                {
                    spanBuilder.append("\n" + CalendarHelper.formatTime(delay) + "min_late",  new ForegroundColorSpan(Color.RED));
                }
                else
                    spanBuilder.append("\nno_delay", new ForegroundColorSpan(Color.rgb(65, 150, 103)));

                finalBuilder = spanBuilder.build();

            }
            else if( p.getBookingStatus().contains("Arrived"))
            {
                // Arrived uses a darker green label than departed; the delay lines are coloured
                // the same in both branches.
                spanBuilder.append("arrived", new ForegroundColorSpan(Color.rgb(41, 96, 67)));

                int delay = p.getSeatNumber();
                if(delay < 0) {
                    spanBuilder.append("\n" + CalendarHelper.formatTime(Math.abs(delay)) + "min_before", new ForegroundColorSpan(Color.rgb(65, 150, 103)));
                }
                else if(delay > 0)
                {
                    spanBuilder.append("\n" + CalendarHelper.formatTime(delay) + "min_late", new ForegroundColorSpan(Color.RED));
                }
                else
                    spanBuilder.append("\nno_delay", new ForegroundColorSpan(Color.rgb(65, 150, 103)));

                finalBuilder = spanBuilder.build();
            }

            // Returns null when the status mentions neither word, so the status cell is then given
            // null text.
            return finalBuilder;
        }

        public void bind(final PassengerStatus p) throws ParseException {
            stationView.setText(p.getBerth());
            statusView.setText(buildStatusText(p));
            // Two lines: the remark above the last status.
            delayView.setText(String.format("%s\n%s", p.getRemark(), p.getLastStatus()));
            arrivalView.setText(String.format("A %s\nD %s", p.getCoach(), p.getCurrentStatus()));
            // A fresh default-locale NumberFormat is made on each bind, so grouping follows the
            // device locale, for example 1234 shows as 1,234 kms in a US English locale.
            NumberFormat formatter = NumberFormat.getInstance();
            distanceView.setText(String.format("%s kms", formatter.format(p.getPassengerNumber())));
        }

    }

    public TimelineAdapter(Context context, int viewMod, List<PassengerStatus> items) {
        this.items = items;
        TimelineAdapter.context = context;
        viewMode = viewMod;
    }
    
    // every tenth row (except the first) shows an ad
    @Override
    public int getItemViewType(int position) {
    	// Example: positions 10 and 20 return 0, while positions 0 and 5 return 1. The ad takes
    	// the item's position instead of adding one, so getItemCount stays items.size() and the
    	// item at position 10 is never shown.
    	if( position%10 == 0 && position != 0 )
    		return 0;
        return 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        // The view types built here, 0 and 1, are the only ones getItemViewType returns; any other
        // value reaches the exception.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_ad_item, parent, false);
            viewHolder = new AdViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline, parent, false);
            viewHolder = new TimelineHolder(v);
        } else {
            throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows never read items, so the PassengerStatus at an ad position is skipped; a
        // ParseException on a normal row is printed and the row keeps its earlier content.
        if (holder instanceof AdViewHolder)
            ((AdViewHolder) holder).loadAd();
        else {
            final PassengerStatus trainStop = items.get(position);
            try {
                ((TimelineHolder) holder).bind(trainStop);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
