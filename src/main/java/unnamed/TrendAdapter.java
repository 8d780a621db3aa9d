/*
 * Shows ChangeHistoryItem entries in a RecyclerView, one two-line platform row each: the first
 * line is the status move and the second is the journey date, quota and confirmation date. The
 * adapter keeps the list it is given and reads it on each bind and count.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * How bookings like this one moved from their old status to the new one.
 */
public class TrendAdapter extends RecyclerView.Adapter<TrendAdapter.TrendHolder> {

    private final Context context;
    /**
     * Held by reference, not copied; its size is the row count.
     */
    private final ArrayList<ChangeHistoryItem> items;

    public TrendAdapter(Context context, ArrayList<ChangeHistoryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public TrendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself, and the parent only supplies
        // the row's layout params.
        return new TrendHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(TrendHolder holder, int position) {
        ChangeHistoryItem item = items.get(position);
        // Example: old RAC 7 and new CNF B6/18 give "RAC 7 -> CNF B6/18"; a null field appears as
        // the text null.
        holder.statusText.setText(item.oldStatus + " " + item.oldStatusValue + " -> " + item.newStatus + " "
                + item.newStatusValue);
        holder.dateText.setText(item.journeyDate + " " + item.quota + ", confirmed on " + item.confirmedOn);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TrendHolder extends RecyclerView.ViewHolder {
        TextView statusText, dateText;

        TrendHolder(View itemView) {
            super(itemView);
            // text1 and text2 are the two TextViews of simple_list_item_2. They are looked up once
            // per holder, so a bind does not search the row's views.
            statusText = (TextView) itemView.findViewById(android.R.id.text1);
            dateText = (TextView) itemView.findViewById(android.R.id.text2);
        }
    }
}
