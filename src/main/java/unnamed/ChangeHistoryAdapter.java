/*
 * Flattens a list of status changes into display strings held in rows. buildRows rebuilds them
 * after every setting change, and each row is a plain simple_list_item_1 text line. expanded holds
 * one flag per change, all false at first, so only the title rows show until expandAll is called.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A PNR's status changes, one section each: its title row (the change's time), then, when the
 * section is expanded, one row per passenger. A header and a footer row can be shown around them.
 */
public class ChangeHistoryAdapter extends RecyclerView.Adapter<ChangeHistoryAdapter.RowHolder> {

    private final Context context;
    private final List<List<PassengerStatus>> changes;
    private final boolean[] expanded;
    private boolean headerEnabled = true, footerEnabled = true;
    private final List<String> rows = new ArrayList<>();

    public ChangeHistoryAdapter(Context context, List<List<PassengerStatus>> changes) {
        this.context = context;
        this.changes = changes;
        this.expanded = new boolean[changes.size()];
        buildRows();
    }

    public void setHeaderEnabled(boolean enabled) {
        headerEnabled = enabled;
        buildRows();
    }

    public void setFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
        buildRows();
    }

    public void expandAll() {
        Arrays.fill(expanded, true);
        buildRows();
    }

    /**
     * Two changes with three and two passengers, both expanded and with header and footer on, give
     * 1 + (1+3) + (1+2) + 1 = 9 rows. An empty change still gets its title row, just without a
     * time.
     */
    private void buildRows() {
        rows.clear();
        if (headerEnabled) rows.add("PNR Change History");
        for (int i = 0; i < changes.size(); i++) {
            List<PassengerStatus> change = changes.get(i);
            // The time shown is taken from the first passenger of the change.
            rows.add("Update " + (i + 1) + (change.isEmpty() ? "" : ": " + change.get(0).getUpdatedOn()));
            for (int j = 0; expanded[i] && j < change.size(); j++) {
                rows.add("   Passenger " + (j + 1) + ": " + change.get(j).getCurrentStatus());
            }
        }
        // The footer counts changes, not rows.
        if (footerEnabled) rows.add(changes.size() + " updates");
        // Any row may have changed, so the whole list is redrawn rather than single rows notified.
        notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        holder.text.setText(rows.get(position));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        TextView text;

        RowHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
