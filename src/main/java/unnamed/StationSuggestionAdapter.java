/*
 * Supplies station suggestions from a Cursor, starting with no cursor and running each filter
 * query either through a set FilterQueryProvider or through the station database's search. Rows
 * show column 1 of the cursor, while a chosen row is turned into text from columns 0 and 2.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cyroren.com.app.R;
import android.widget.CursorAdapter;

public class StationSuggestionAdapter extends CursorAdapter implements
        AdapterView.OnItemClickListener {
  private StationDataAdapter stationDb;

  public StationSuggestionAdapter(Context context, StationDataAdapter startStationDb) {
    super(context, null);
    this.stationDb = startStationDb;
  }

  @Override
  public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
    // A null constraint is searched as the fixed string "@@@@" rather than passed on as null.
    return ((getFilterQueryProvider() != null) ? getFilterQueryProvider().runQuery(constraint) : stationDb
            .searchStations((constraint != null) ? constraint.toString()
                    : "@@@@"));
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(context);
    return inflater.inflate(R.layout.row_text_black, parent, false);
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    String label = cursor.getString(1);
    TextView labelView = (TextView) view.findViewById(R.id.textView_stn);
    labelView.setText(label);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

  }

  @Override
  public CharSequence convertToString(Cursor cursor) {
    // A row with "ABC" in column 0 and "Sample" in column 2 becomes "ABC - Sample".
    return (formatStation(cursor));
  }

  public String formatStation(Cursor cursor) {
    return cursor.getString(0)
            + " - "
            + cursor.getString(2);
  }
}
