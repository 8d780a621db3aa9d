/*
 * Shows a fare table in a list, one row per label, with a class label cell and up to five fare
 * cells. Each row's fares come from the String array at the same position in values, and the
 * array's length decides how many fare cells show text and which are hidden. The first and last
 * rows get blue backgrounds. Each recycled row view keeps a FareRowHolder in its tag, and every
 * bind resets backgrounds and visibility before applying the row's own.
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

public class FareAdapter extends BaseAdapter {
private Context context;
private LayoutInflater inflater;
/**
 * The row count comes from labels, but getView also reads values.get(pos), so values needs an
 * entry at every label position.
 */
List<String> labels;
List<String[]> values;

    public FareAdapter(Context context, List<String> labels, List<String[]> values) {   
    	this.context=context;
    	this.labels=labels;
    	this.values=values;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    /**
     * Always returns the boxed Integer 1 whatever the position; a row's label and fares cannot be
     * fetched through this method.
     */
    @Override
    public Object getItem(int position) {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Order matters here: backgrounds are cleared before the blue checks and visibility is reset
     * before the length checks, so each row's own settings are applied last.
     */
    @Override
    public View getView(final int pos, View inView, ViewGroup parent) {
        final FareRowHolder rowHolder;
        if (inView == null) {
            inView = inflater.inflate(R.layout.item_tr_fare, null);
            rowHolder = new FareRowHolder();
            rowHolder.fare0View = (TextView) inView.findViewById(R.id.txt_tr_fare_itm0);
            rowHolder.fare1View = (TextView) inView.findViewById(R.id.txt_tr_fare_itm1);
            rowHolder.fare2View = (TextView) inView.findViewById(R.id.txt_tr_fare_itm2);
            rowHolder.fare3View = (TextView) inView.findViewById(R.id.txt_tr_fare_itm3);
            rowHolder.fare4View = (TextView) inView.findViewById(R.id.txt_tr_fare_itm4);
            rowHolder.classView = (TextView) inView.findViewById(R.id.txt_tr_fare_class);
            inView.setTag(rowHolder);
        } else {
            rowHolder = (FareRowHolder) inView.getTag();
        }
       // The first and last rows both get the blue background; middle rows get none, as a newly
       // inflated row has, so a recycled first or last row does not stay blue.
       rowHolder.classView.setBackgroundResource(0);
       rowHolder.fare0View.setBackgroundResource(0);
       rowHolder.fare1View.setBackgroundResource(0);
       rowHolder.fare2View.setBackgroundResource(0);
       rowHolder.fare3View.setBackgroundResource(0);
       rowHolder.fare4View.setBackgroundResource(0);
       // Position 0 turns blue; with one value array the last-row check below matches the same row
       // as well, and it stays blue.
       if(pos==0)
       {
    	   rowHolder.classView.setBackgroundResource(R.drawable.blue_cell);
       rowHolder.fare0View.setBackgroundResource(R.drawable.blue_cell);
       rowHolder.fare1View.setBackgroundResource(R.drawable.blue_cell);
       rowHolder.fare2View.setBackgroundResource(R.drawable.blue_cell);
       rowHolder.fare3View.setBackgroundResource(R.drawable.blue_cell);
       rowHolder.fare4View.setBackgroundResource(R.drawable.blue_cell);
       }
       // The last row is found from values' size, not labels'. Example: 4 labels and 4 arrays make
       // rows 0 and 3 blue and rows 1 and 2 plain.
       if(pos==values.size()-1)
       {
    	   rowHolder.classView.setBackgroundResource(R.drawable.blue_cell);
       rowHolder.fare0View.setBackgroundResource(R.drawable.blue_cell);
       rowHolder.fare1View.setBackgroundResource(R.drawable.blue_cell);
       rowHolder.fare2View.setBackgroundResource(R.drawable.blue_cell);
       rowHolder.fare3View.setBackgroundResource(R.drawable.blue_cell);
       rowHolder.fare4View.setBackgroundResource(R.drawable.blue_cell);
       }
        rowHolder.classView.setText(labels.get(pos));
        String[] fares=values.get(pos);
        // Columns 1 to 4 are shown first; each length case then sets text only for the columns it
        // uses and hides the ones after them, so a recycled row shows all of its fares.
        rowHolder.fare1View.setVisibility(View.VISIBLE);
        rowHolder.fare2View.setVisibility(View.VISIBLE);
        rowHolder.fare3View.setVisibility(View.VISIBLE);
        rowHolder.fare4View.setVisibility(View.VISIBLE);
        // fare0View is never hidden. An array of length 0 or above 5 matches no case, so no text
        // is set and columns 1 to 4 stay visible with the text the view held before.
        if(fares.length==1)
        {
            rowHolder.fare0View.setText(fares[0]);
            rowHolder.fare1View.setVisibility(View.GONE);
            rowHolder.fare3View.setVisibility(View.GONE);
            rowHolder.fare2View.setVisibility(View.GONE);
            rowHolder.fare4View.setVisibility(View.GONE);
        }
        if(fares.length==2)
        {
        	rowHolder.fare0View.setText(fares[0]);
        	rowHolder.fare1View.setText(fares[1]);
            rowHolder.fare3View.setVisibility(View.GONE);
            rowHolder.fare2View.setVisibility(View.GONE);
            rowHolder.fare4View.setVisibility(View.GONE);
        }
        // From length 3 on, each fare is joined with an empty string, so a null element appears as
        // the text null.
        if(fares.length==3)
        {
        	rowHolder.fare0View.setText(fares[0]+"");
        	rowHolder.fare1View.setText(fares[1]+"");
        	rowHolder.fare2View.setText(fares[2]+"");
            rowHolder.fare3View.setVisibility(View.GONE);
            rowHolder.fare4View.setVisibility(View.GONE);
        }
        if(fares.length==4)
        {
        	rowHolder.fare0View.setText(fares[0]+"");
        	rowHolder.fare1View.setText(fares[1]+"");
        	rowHolder.fare2View.setText(fares[2]+"");
        	rowHolder.fare3View.setText(fares[3]+"");
            rowHolder.fare4View.setVisibility(View.GONE);
        }
        // All five cells are filled, and the reset above has already made columns 1 to 4 visible,
        // so nothing is hidden.
        if(fares.length==5)
        {
           	rowHolder.fare0View.setText(fares[0]+"");
        	rowHolder.fare1View.setText(fares[1]+"");
        	rowHolder.fare2View.setText(fares[2]+"");
        	rowHolder.fare3View.setText(fares[3]+"");
        	rowHolder.fare4View.setText(fares[4]+"");
        	
        }
       
		return inView;
        }
    @Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
    /**
     * Holds the six cells found once when a row view is inflated, so rebinding a recycled view
     * needs no lookups.
     */
    public class FareRowHolder {
        private TextView fare0View, classView, fare1View, fare2View, fare3View, fare4View;
    }
}
