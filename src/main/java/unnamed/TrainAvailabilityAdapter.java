/*
 * Renders a list of PnrDetails as rows of a date text and one or two coloured status cells.
 * getView puts trainNo, fromStation and toStation into the row's three TextViews. It picks each
 * cell's background by turning status, and journeyDate for the second cell, into an enum constant
 * and switching on it. showSecondary, fixed at construction, decides whether the second cell may
 * appear at all. Views are recycled through a holder kept in each view's tag.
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

public class TrainAvailabilityAdapter extends BaseAdapter {

  private ArrayList<PnrDetails> items;
  private final LayoutInflater inflater;
  Boolean showSecondary;

  public TrainAvailabilityAdapter(Context context,
                                  ArrayList<PnrDetails> data,
                                  Boolean showSecondaryStatus) {
    showSecondary = showSecondaryStatus;
    items = data;
    inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are positions, so they are unique within the current list but follow a row's position,
    // not its item.
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    AvailabilityViewHolder avHolder;
    if (view == null) {
      view = inflater.inflate(R.layout.item_tr_av_cal, null);
      avHolder = new AvailabilityViewHolder();
      avHolder.dateText = (TextView) view
              .findViewById(R.id.txt_item_date);
      avHolder.primaryText = (TextView) view
              .findViewById(R.id.txt_item_cls1);
      avHolder.secondaryText = (TextView) view
              .findViewById(R.id.txt_item_cls2);
      view.setTag(avHolder);
    } else
      avHolder = (AvailabilityViewHolder) view.getTag();

    avHolder.dateText.setText(items.get(position).trainNo);
    avHolder.primaryText.setText(items.get(position).fromStation);
    avHolder.primaryText.setBackgroundResource(R.drawable.red_cell);
    avHolder.secondaryText.setBackgroundResource(R.drawable.white_cell);
    avHolder.secondaryText.setVisibility(View.GONE);
    try {
      // valueOf needs an exact enum name; an unknown or null status skips the rest of this row's
      // styling, leaving the cells as set above (each switch's default colour, the second cell
      // hidden) rather than as a recycled view had them.
      avHolder.primaryStatus = PrimaryAvailability.valueOf(
              items.get(position).status);
      // Statuses with no case of their own, such as TRAINDEPARTED, TRAIN, RSWL, PQWL and
      // TRAINCANCELLED, fall to default and get the red cell, the same as WL, NOTAV, REGRET and
      // NA; TD alone gets white.
      switch (avHolder.primaryStatus) {
        case AV:
          avHolder.primaryText.setBackgroundResource(R.drawable.green_cell);
          break;
        case WL:
          avHolder.primaryText.setBackgroundResource(R.drawable.red_cell);
          break;
        case CHARTINGDONE:
          avHolder.primaryText.setBackgroundResource(R.drawable.blue_cell);
          break;
        case RAC:
          avHolder.primaryText.setBackgroundResource(R.drawable.yellow_cell);
          break;
        case NOTAV:
          avHolder.primaryText.setBackgroundResource(R.drawable.red_cell);
          break;
        case REGRET:
          avHolder.primaryText.setBackgroundResource(R.drawable.red_cell);
          break;
        case TD:
          avHolder.primaryText.setBackgroundResource(R.drawable.white_cell);
          break;
        case NA:
          avHolder.primaryText.setBackgroundResource(R.drawable.red_cell);
          break;
        default:
          avHolder.primaryText.setBackgroundResource(R.drawable.red_cell);
          break;
      }
      // The secondary cell is hidden when showSecondary is off or journeyDate is empty, and shown
      // again otherwise, as a recycled view may have hidden it. Unboxing a null showSecondary
      // throws.
      if (showSecondary && (items.get(position).journeyDate != null && !items.get(position).journeyDate.isEmpty())) {
        avHolder.secondaryText.setVisibility(View.VISIBLE);
        avHolder.secondaryText.setText(items.get(position).toStation);
        // The second cell's colour is keyed on journeyDate, not on a status field; if journeyDate
        // is no exact SecondaryAvailability name, valueOf throws after the cell was made visible
        // and given toStation, so it stays shown on the white background set before the try.
        avHolder.secondaryStatus = SecondaryAvailability.valueOf(
                items.get(position).journeyDate);
        // Unlike the first cell, TD is red here, and constants without a case fall to default and
        // get white.
        switch (avHolder.secondaryStatus) {
          case AV:
            avHolder.secondaryText.setBackgroundResource(R.drawable.green_cell);
            break;
          case WL:
            avHolder.secondaryText.setBackgroundResource(R.drawable.red_cell);
            break;
          case CHARTINGDONE:
            avHolder.secondaryText.setBackgroundResource(R.drawable.blue_cell);
            break;
          case RAC:
            avHolder.secondaryText.setBackgroundResource(R.drawable.yellow_cell);
            break;
          case NOTAV:
            avHolder.secondaryText.setBackgroundResource(R.drawable.red_cell);
            break;
          case REGRET:
            avHolder.secondaryText.setBackgroundResource(R.drawable.red_cell);
            break;
          case TD:
            avHolder.secondaryText.setBackgroundResource(R.drawable.red_cell);
            break;
          case NA:
            avHolder.secondaryText.setBackgroundResource(R.drawable.red_cell);
            break;
          default:
            avHolder.secondaryText.setBackgroundResource(R.drawable.white_cell);
            break;
        }
      } else {
        avHolder.secondaryText.setVisibility(View.GONE);
      }
    } catch (IllegalArgumentException e) {
    }
    return view;
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }

  public class AvailabilityViewHolder {
    private TextView dateText;
    private TextView primaryText;
    private TextView secondaryText;
    private PrimaryAvailability primaryStatus;
    private SecondaryAvailability secondaryStatus;
  }

  /**
   * Constant names must match status strings exactly, case included, for valueOf to succeed; for
   * example "AV" maps to AV while "av" throws.
   */
  public enum PrimaryAvailability {
    WL,
    AV,
    CHARTINGDONE,
    RAC,
    NOTAV,
    REGRET,
    TD,
    NA,
    TRAINDEPARTED,
    TRAIN,
    RSWL,
    PQWL,
    TRAINCANCELLED;
  }

  /**
   * Holds the same constants as PrimaryAvailability but is parsed from journeyDate; the two
   * switches colour them differently only for TD and the default case.
   */
  public enum SecondaryAvailability {
    WL,
    AV,
    CHARTINGDONE,
    RAC,
    NOTAV,
    REGRET,
    TD,
    NA,
    TRAINDEPARTED,
    TRAIN,
    RSWL,
    PQWL,
    TRAINCANCELLED;
  }
}
