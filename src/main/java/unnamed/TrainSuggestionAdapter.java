/*
 * Gives train suggestions for a filterable list or completion view, backed by a cursor from
 * TrainDataAdapter. The adapter starts with no cursor; when it is filtered,
 * runQueryOnBackgroundThread fetches a new cursor, from a set filter provider if there is one and
 * otherwise from searchTrains. Each row and the text produced for a chosen row join the cursor's
 * first two columns with " - ".
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cyroren.com.app.R;

public class TrainSuggestionAdapter extends CursorAdapter implements AdapterView.OnItemClickListener {
    private TrainDataAdapter trainDb;

    public TrainSuggestionAdapter( Context context,  TrainDataAdapter db) {
        // No cursor is given, so the adapter shows no rows until a filter query returns a cursor.
        super(context, null);
        trainDb =db;
    }
    /**
     * Reads columns 0 and 1 by index, so any query feeding this adapter must return the two
     * display fields first.
     */
    public String describeCursor(Cursor cursor) {
        return cursor.getString(0) + " - " + cursor.getString(1);
    }
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
            String text = describeCursor(cursor);
            TextView val = (TextView) view.findViewById(R.id.textView_stn);
            val.setText(text);
    }
    /**
     * Returns the same text as the row, so the text put in place when a suggestion is picked
     * matches what the list showed.
     */
    @Override
    public CharSequence convertToString(Cursor cursor) {
        return describeCursor(cursor);
    }
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rowView = inflater.inflate(R.layout.row_text_black, parent, false);
        return rowView;
        }
    /**
     * A FilterQueryProvider set on the adapter takes precedence over searchTrains. A null
     * constraint is replaced by the literal string "@@@@" before the search.
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        if( getFilterQueryProvider() != null )   {
            return getFilterQueryProvider().runQuery(constraint);
        }
        return trainDb.searchTrains(constraint!= null ? constraint.toString() : "@@@@");
            }

        @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
    }
}
