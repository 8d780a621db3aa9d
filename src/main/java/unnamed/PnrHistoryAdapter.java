/*
 * Lists saved PnrRecords, each row showing its number and a summary read from the stored answer
 * JSON. The row's own click and its five buttons all go through one OnClickListener in
 * HistoryHolder. It maps the clicked view's id to a HistoryItemListener method and passes the
 * row's current adapter position; the listener decides what each action does. The adapter holds
 * the caller's list itself, so a caller that changes it must notify the adapter.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import cyroren.com.app.R;

/**
 * The saved PNRs (the number and its saved answer) with their actions.
 */
public class PnrHistoryAdapter extends RecyclerView.Adapter<PnrHistoryAdapter.HistoryHolder> {

    private final Context context;
    private final ArrayList<PnrRecord> items;
    private final HistoryItemListener listener;

    public PnrHistoryAdapter(Context context, RecyclerView recyclerView, ArrayList<PnrRecord> items,
                             HistoryItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryHolder(LayoutInflater.from(context).inflate(R.layout.item_pnr_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        PnrRecord item = items.get(position);
        holder.pnrText.setText(context.getString(R.string.one_string, "PNR # ", item.getPnrNumber()));
        try {
            // The saved answer must hold trainname, trainno, fromcode, tocode and dateofjourney.
            // If any is missing or the text is not JSON, the train line is cleared rather than
            // left showing a recycled row's text.
            JSONObject json = new JSONObject(item.getPnrJson());
            holder.trainText.setText(context.getString(R.string.one_string, json.getString("trainname"),
                    json.getString("trainno") + "\n" + json.getString("fromcode") + " -> " + json.getString("tocode")
                            + "  " + json.getString("dateofjourney")));
        } catch (JSONException e) {
            holder.trainText.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView pnrText, trainText;

        HistoryHolder(View itemView) {
            super(itemView);
            pnrText = (TextView) itemView.findViewById(R.id.txt_history_pnr);
            trainText = (TextView) itemView.findViewById(R.id.txt_history_train);
            itemView.setOnClickListener(this);
            for (int id : new int[]{R.id.btn_history_delete, R.id.btn_history_search, R.id.btn_history_alert,
                    R.id.btn_history_calendar, R.id.btn_history_save}) {
                itemView.findViewById(id).setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's position now, not at bind time, so actions reach
            // the right record after items move. It can be RecyclerView.NO_POSITION (-1) while a
            // layout change is pending.
            int position = getAdapterPosition();
            switch (view.getId()) {
                // The delete button reports through onHistoryItemAction.
                case R.id.btn_history_delete:
                    listener.onHistoryItemAction(position);
                    break;
                case R.id.btn_history_search:
                    listener.onItemSearch(position);
                    break;
                case R.id.btn_history_alert:
                    listener.onItemSubscribe(position);
                    break;
                case R.id.btn_history_calendar:
                    listener.onItemAddToCalendar(position);
                    break;
                case R.id.btn_history_save:
                    listener.onItemSave(position);
                    break;
                // Only the row itself reaches here, since it is the only other view registered
                // with this listener.
                default:
                    listener.onItemClick(position);
            }
        }
    }

    /**
     * Callbacks for row actions, each given the adapter position of the tapped row.
     */
    public interface HistoryItemListener {
        void onHistoryItemAction(int position);

        void onItemSave(int position);

        void onItemSubscribe(int position);

        void onItemAddToCalendar(int position);

        void onItemSearch(int position);

        void onItemClick(int position);
    }
}
