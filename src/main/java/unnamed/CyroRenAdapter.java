/*
 * Fills a ListView with one row per SearchCriteria, reusing the pnr-status row layout. getView
 * inflates that layout only when no recycled view is given, caches its four TextViews in a holder
 * stored as the view's tag, then writes the train number, class code, a station pair with "%" and
 * a one-based row number into them.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cyroren.com.app.R;

public class CyroRenAdapter extends BaseAdapter {

  List<SearchCriteria> passengers;
  private final LayoutInflater inflater;
  Context context;

  public CyroRenAdapter(Context context, List<SearchCriteria> passengers) {
    this.context = context;
    this.passengers = passengers;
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
    // Every row reports id 0, whatever its position.
    return 0;
  }

  @Override
  public View getView(int i, View convertView, ViewGroup viewGroup) {
    CyroRenViewHolder pholder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_pnr_status, null);
      pholder = new CyroRenViewHolder();
      pholder.statusText = (TextView) convertView.findViewById(R.id.txt_pnr_pstatus);
      pholder.predictionText = (TextView) convertView.findViewById(R.id.txt_pnr_predict);
      pholder.passengerNumber = (TextView) convertView.findViewById(R.id.txt_pnr_pass);
      pholder.currentStatusText = (TextView) convertView.findViewById(R.id.txt_pnr_cstatus);
      convertView.setTag(pholder);
    } else
      pholder = (CyroRenViewHolder) convertView.getTag();

    pholder.statusText.setText(passengers.get(i).getTrainNo());
    pholder.currentStatusText.setText(passengers.get(i).getClassCode());
    // The station text is shown only when the class code lacks "Can" and fromStation is neither
    // the string "null" nor empty, else "-"; a null class code or fromStation throws here.
    if (!passengers.get(i).getClassCode().contains("Can") && !passengers.get(i).getFromStation().equals("null") && !passengers.get(i).getFromStation().isEmpty()) {
      pholder.predictionText.setText(passengers.get(i).getFromStation() + " " + passengers.get(i).getToStation() + "%");
    } else {
      pholder.predictionText.setText("-");
    }
    // Position 0 shows "1", position 4 shows "5".
    pholder.passengerNumber.setText("" + (i + 1));

    return convertView;
  }

  public class CyroRenViewHolder {
    private TextView statusText;
    private TextView predictionText;
    private TextView passengerNumber;
    private TextView currentStatusText;
  }
}
