/*
 * Shows one ListView row per PassengerStatusItem in the pnr-status layout, keeping a reference to
 * the caller's list rather than a copy of it. getView builds or recycles a row, looks its
 * TextViews up once through a holder kept in the view's tag, and writes the passenger status,
 * current status, prediction text and a one-based row number. PredictAdapter creates one of these
 * per bound record for its nested passenger list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cyroren.com.app.R;

/**
 * Same row layout and logic as CyroRenAdapter, but filled from PassengerStatusItem fields.
 */
public class PassengerStatusAdapter extends BaseAdapter {

  ArrayList<PassengerStatusItem> passengers;
  private final LayoutInflater inflater;
  Context context;

  public PassengerStatusAdapter(Context context, ArrayList<PassengerStatusItem> passengers) {
    this.context = context;
    this.passengers = passengers;
    // The inflater comes from the given context's system service, so the context must be non-null
    // when the adapter is built.
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    return passengers.size();
  }

  @Override
  public Object getItem(int i) {
    return passengers.get(i);
  }

  @Override
  public long getItemId(int i) {
    // Every row has id 0, so ids cannot identify a passenger.
    return 0;
  }

  @Override
  public View getView(int i, View convertView, ViewGroup viewGroup) {
    PassengerStatusViewHolder pholder;
    // Views are inflated only when the list has none to recycle; a recycled view already carries
    // its holder in its tag, so findViewById runs once per row view.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_pnr_status, null);
      pholder = new PassengerStatusViewHolder();
      pholder.statusText = (TextView) convertView.findViewById(R.id.txt_pnr_pstatus);
      pholder.predictionText = (TextView) convertView.findViewById(R.id.txt_pnr_predict);
      pholder.passengerNumber = (TextView) convertView.findViewById(R.id.txt_pnr_pass);
      pholder.currentStatusText = (TextView) convertView.findViewById(R.id.txt_pnr_cstatus);
      convertView.setTag(pholder);
    } else
      pholder = (PassengerStatusViewHolder) convertView.getTag();

    pholder.statusText.setText(passengers.get(i).passStatus);
    pholder.currentStatusText.setText(passengers.get(i).currentStatus);
    // The prediction is shown only when currentStatus has no "Can" and predictionStatus is
    // neither the string "null" nor empty; otherwise "-". A null currentStatus or
    // predictionStatus throws.
    if (!passengers.get(i).currentStatus.contains("Can") && !passengers.get(i).predictionStatus.equals
            ("null") && !passengers.get(i).predictionStatus.isEmpty()) {
      // For example a predictionStatus of "A" and a predictionValue of 80 give "A 80%".
      pholder.predictionText.setText(passengers.get(i).predictionStatus + " " + passengers.get(i)
              .predictionValue + "%");
    } else {
      pholder.predictionText.setText("-");
    }
    pholder.passengerNumber.setText("" + (i + 1));

    return convertView;
  }

  public class PassengerStatusViewHolder {
    private TextView statusText;
    private TextView predictionText;
    private TextView passengerNumber;
    private TextView currentStatusText;
  }
}
