/*
 * Shows an availability grid in a list, one row per PnrDetails, with a date column and up to five
 * class columns. Row 0 is a header that shows the date label and each class's code on white cells.
 * Every other row shows its trainNo and each column's name, then colours each of the five cells
 * from that entry's zone string through one of the two enums. Each recycled row view keeps a
 * RowHolder so its cells are looked up only once. An entry list shorter than the columns being
 * read ends binding early, and the partly filled view is still returned.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import cyroren.com.app.R;

public class AvailabilityAdapter extends BaseAdapter {

    /**
     * Both enums hold the same constants in the same order. Column 1's zone is parsed with
     * AvailabilityStatus and columns 2 to 5 with SeatStatus, so a zone string is accepted in every
     * column only if both enums declare it.
     */
    public enum SeatStatus {WL, AV,CHARTINGDONE,RAC,NOTAV,REGRET,TD,NA, TRAINDEPARTED, TRAIN, CNA };
    public enum AvailabilityStatus {WL, AV,CHARTINGDONE,RAC,NOTAV,REGRET,TD,NA, TRAINDEPARTED, TRAIN, CNA };
    
    /**
     * rows holds the caller's list itself, since the constructor assigns the reference. Position 0
     * is drawn as the header, and each element's passengers list supplies one StationInfo per
     * class column, in column order.
     */
    private ArrayList<PnrDetails> rows;
    private final LayoutInflater inflater;
    Context context;
    /**
     * Sets how many columns beyond column 1 get text: 2 to 5 fill that many, and any other value
     * fills column 1 only. It does not limit colouring, which on data rows reads entries 0 to 4 in
     * turn.
     */
    int classCount;

    public AvailabilityAdapter(Context context, ArrayList<PnrDetails> items, int classCount) {
    	this.classCount=classCount;
        rows = items;
        this.context = context;
        // The inflater is fetched once here and reused for every row view that has to be created.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Position 0 always takes the header branch and every other position takes the data branch. A
     * recycled view brings its RowHolder in the tag, so findViewById runs only for freshly
     * inflated views, and every text, background and visibility a branch sets overwrites what the
     * view's previous row left there.
     */
    @Override
    public View getView(final int pos, View inView, ViewGroup parent) {
        final RowHolder rowHolder;
        if (inView == null) {
            // A null root means the item layout is inflated without list layout parameters being
            // resolved against the parent.
            inView = inflater.inflate(R.layout.item_tr_av_cal, null);
            rowHolder = new RowHolder();
            rowHolder.dateView = (TextView) inView.findViewById(R.id.txt_item_date);
            rowHolder.tableRow = (TableRow) inView.findViewById(R.id.tbl_av);
            
            rowHolder.cls1View = (TextView) inView.findViewById(R.id.txt_item_cls1);
            rowHolder.cls2View = (TextView) inView.findViewById(R.id.txt_item_cls2);
            
            rowHolder.cls3View = (TextView) inView.findViewById(R.id.txt_item_cls3);
            rowHolder.cls4View = (TextView) inView.findViewById(R.id.txt_item_cls4);
            rowHolder.cls5View = (TextView) inView.findViewById(R.id.txt_item_cls5);
            
            // The else branch casts the tag back, which works because every recycled view handed
            // to this adapter was built and tagged here.
            inView.setTag(rowHolder);
        } else {
            rowHolder = (RowHolder) inView.getTag();
        }
    
        // The list is indexed by column: entry 0 feeds column 1 and entry 4 feeds column 5.
        ArrayList<StationInfo> passI = rows.get(pos).passengers;
        // Only IndexOutOfBoundsException is caught, and it is caught silently. Example: classCount
        // 3 with three entries sets text for columns 1 to 3, colours columns 1 to 3, then get(3)
        // throws, so columns 4 and 5 keep whatever the recycled view last held. A zone that
        // matches no enum constant raises IllegalArgumentException from valueOf, which this catch
        // does not handle.
        try {
        switch(pos)
        {
	        // The header row sets only text and white backgrounds; it parses no zones, so it never
	        // reaches the colouring steps.
	        case 0:
	            rowHolder.dateView.setText(context.getString(R.string.date));
	        	rowHolder.cls1View.setText(passI.get(0).code);
	            rowHolder.cls1View.setBackgroundResource(R.drawable.white_cell);
	        // classCount 2 to 5 fills columns 2 up to that number; any other value matches no case
	        // and leaves only column 1 set.
	        switch(classCount)
			{
		        case 2:
		        	rowHolder.cls2View.setText(((StationInfo) passI.get(1)).code);
		            
		        	rowHolder.cls2View.setBackgroundResource(R.drawable.white_cell);
		        	
		        	break;
		        case 3:
		        	
		        	rowHolder.cls2View.setText(((StationInfo) passI.get(1)).code);
		            rowHolder.cls3View.setText(((StationInfo) passI.get(2)).code);
		            
		        	rowHolder.cls2View.setBackgroundResource(R.drawable.white_cell);
		            rowHolder.cls3View.setBackgroundResource(R.drawable.white_cell);
		            
		        	break;
		        case 4:
		        	
		        	rowHolder.cls2View.setText(((StationInfo) passI.get(1)).code);
		        	rowHolder.cls3View.setText(((StationInfo) passI.get(2)).code);
		        	rowHolder.cls4View.setText(((StationInfo) passI.get(3)).code);
		          
		        	rowHolder.cls2View.setBackgroundResource(R.drawable.white_cell);
		            rowHolder.cls3View.setBackgroundResource(R.drawable.white_cell);
		            rowHolder.cls4View.setBackgroundResource(R.drawable.white_cell);
		        	
		        	break;
		        case 5:
		        	
		        	rowHolder.cls2View.setText(((StationInfo) passI.get(1)).code);
		        	rowHolder.cls3View.setText(((StationInfo) passI.get(2)).code);
		        	rowHolder.cls4View.setText(((StationInfo) passI.get(3)).code);
		        	rowHolder.cls5View.setText(((StationInfo) passI.get(4)).code);
		        	
		        	rowHolder.cls2View.setBackgroundResource(R.drawable.white_cell);
		            rowHolder.cls3View.setBackgroundResource(R.drawable.white_cell);
		            rowHolder.cls4View.setBackgroundResource(R.drawable.white_cell);
		            rowHolder.cls5View.setBackgroundResource(R.drawable.white_cell);
		        	
		        	break;
	        }
	        break;
	        
	        // Data rows fill the names first and then colour all five columns one after another.
	        default:
	        	
	        	// On data rows the date cell carries the row's trainNo instead of the date label
	        	// the header uses.
	        	rowHolder.dateView.setText(rows.get(pos).trainNo);
	        	rowHolder.cls1View.setText(passI.get(0).name);
	              
        	switch(classCount)
			{
		        case 2:
		        	rowHolder.cls2View.setText(((StationInfo) passI.get(1)).name);
		            
		        	break;
		        case 3:
		        	
		        	rowHolder.cls2View.setText(((StationInfo) passI.get(1)).name);
		            
				    // Cases 3 to 5 make the columns they fill visible; case 2 and the header
				    // branch change no visibility, so those cells keep the visibility the view
				    // already has.
				    rowHolder.cls3View.setVisibility(android.view.View.VISIBLE);
			            rowHolder.cls2View.setVisibility(android.view.View.VISIBLE);
		            rowHolder.cls3View.setText(((StationInfo) passI.get(2)).name);
		        
		            
		        	break;
		        case 4:
		        	
		        	rowHolder.cls2View.setText(((StationInfo) passI.get(1)).name);
		        	
		        	rowHolder.cls3View.setVisibility(android.view.View.VISIBLE);
			        rowHolder.cls4View.setVisibility(android.view.View.VISIBLE);
			        rowHolder.cls2View.setVisibility(android.view.View.VISIBLE);
		        	rowHolder.cls3View.setText(((StationInfo) passI.get(2)).name);
		        	
		        	rowHolder.cls4View.setText(((StationInfo) passI.get(3)).name);
		           
		        	
		        	break;
		        case 5:
		            
		            
		            rowHolder.cls2View.setVisibility(android.view.View.VISIBLE);
		            rowHolder.cls3View.setVisibility(android.view.View.VISIBLE);
		            rowHolder.cls4View.setVisibility(android.view.View.VISIBLE);
		            rowHolder.cls5View.setVisibility(android.view.View.VISIBLE);
		            
		            rowHolder.cls2View.setText(((StationInfo) passI.get(1)).name);
		        	rowHolder.cls3View.setText(((StationInfo) passI.get(2)).name);
		        	rowHolder.cls4View.setText(((StationInfo) passI.get(3)).name);
		        	rowHolder.cls5View.setText(((StationInfo) passI.get(4)).name);
		        	
		            break;
	        
			}
            // The same colour table is used for all five columns: AV is green; WL, NOTAV, REGRET
            // and NA are red; CHARTINGDONE is blue; RAC is yellow; TD and every other constant are
            // white. Example: a zone of "RAC" parses to AvailabilityStatus.RAC and column 1 gets
            // the yellow cell.
            rowHolder.cls1Status=AvailabilityStatus.valueOf(passI.get(0).zone);
            switch(rowHolder.cls1Status)
            {
            case AV:	rowHolder.cls1View.setBackgroundResource(R.drawable.green_cell);
                                break;
                        case WL:	rowHolder.cls1View.setBackgroundResource(R.drawable.red_cell);    //red for WL
                                        break;
                        case CHARTINGDONE: rowHolder.cls1View.setBackgroundResource(R.drawable.blue_cell);     //blue for charting done
                                      break;
                        case RAC: rowHolder.cls1View.setBackgroundResource(R.drawable.yellow_cell);
                                          break;
                        case NOTAV:  rowHolder.cls1View.setBackgroundResource(R.drawable.red_cell);
                        break;
                        case REGRET:  rowHolder.cls1View.setBackgroundResource(R.drawable.red_cell);
                        break;
                        case TD:  rowHolder.cls1View.setBackgroundResource(R.drawable.white_cell);
                        break;
                        case NA:  rowHolder.cls1View.setBackgroundResource(R.drawable.red_cell);
                        break;
                        default: rowHolder.cls1View.setBackgroundResource(R.drawable.white_cell);
                        	break;
            }
            
            // Column 2 goes through the same table, parsed with SeatStatus; TRAINDEPARTED, TRAIN
            // and CNA have no case and reach the white default.
            rowHolder.cls2Status=SeatStatus.valueOf(passI.get(1).zone);
            switch(rowHolder.cls2Status)
            {
                case AV:	rowHolder.cls2View.setBackgroundResource(R.drawable.green_cell);
                                    break;
                            case WL:	rowHolder.cls2View.setBackgroundResource(R.drawable.red_cell);    //red for WL
                                            break;
                            case CHARTINGDONE: rowHolder.cls2View.setBackgroundResource(R.drawable.blue_cell);     //blue for charting done
                                          break;
                            case RAC: rowHolder.cls2View.setBackgroundResource(R.drawable.yellow_cell);
                                              break;
                            case NOTAV:  rowHolder.cls2View.setBackgroundResource(R.drawable.red_cell);
                            break;
                case REGRET:  rowHolder.cls2View.setBackgroundResource(R.drawable.red_cell);
                break;
                case TD:  rowHolder.cls2View.setBackgroundResource(R.drawable.white_cell);
                break;
                case NA:  rowHolder.cls2View.setBackgroundResource(R.drawable.red_cell);
                break;
                default: rowHolder.cls2View.setBackgroundResource(R.drawable.white_cell);
                	break;
            }
           
            // Column 3 is coloured even when classCount is 2. With only two entries get(2) throws
            // here, and the catch leaves columns 3 to 5 as they were.
            rowHolder.cls3Status=SeatStatus.valueOf(passI.get(2).zone);
            switch(rowHolder.cls3Status)
            {
            case AV:	rowHolder.cls3View.setBackgroundResource(R.drawable.green_cell);
                                break;
                        case WL:	rowHolder.cls3View.setBackgroundResource(R.drawable.red_cell);    //red for WL
                                        break;
                        case CHARTINGDONE: rowHolder.cls3View.setBackgroundResource(R.drawable.blue_cell);     //blue for charting done
                                      break;
                        case RAC: rowHolder.cls3View.setBackgroundResource(R.drawable.yellow_cell);
                                          break;
                        case NOTAV:  rowHolder.cls3View.setBackgroundResource(R.drawable.red_cell);
                        break;
            case REGRET:  rowHolder.cls3View.setBackgroundResource(R.drawable.red_cell);
            break;
            case TD:  rowHolder.cls3View.setBackgroundResource(R.drawable.white_cell);
            break;
            case NA:  rowHolder.cls3View.setBackgroundResource(R.drawable.red_cell);
            break;
            default: rowHolder.cls3View.setBackgroundResource(R.drawable.white_cell);
        		break;
            }
           
            // Column 4 needs a fourth entry; with three, binding stops at this get(3).
            rowHolder.cls4Status=SeatStatus.valueOf(passI.get(3).zone);
            switch(rowHolder.cls4Status)
            {
            case AV:	rowHolder.cls4View.setBackgroundResource(R.drawable.green_cell);
                                break;
                        case WL:	rowHolder.cls4View.setBackgroundResource(R.drawable.red_cell);    //red for WL
                                        break;
                        case CHARTINGDONE: rowHolder.cls4View.setBackgroundResource(R.drawable.blue_cell);     //blue for charting done
                                      break;
                        case RAC: rowHolder.cls4View.setBackgroundResource(R.drawable.yellow_cell);
                                          break;
                        case NOTAV:  rowHolder.cls4View.setBackgroundResource(R.drawable.red_cell);
                        break;
            case REGRET:  rowHolder.cls4View.setBackgroundResource(R.drawable.red_cell);
            break;
            case TD:  rowHolder.cls4View.setBackgroundResource(R.drawable.white_cell);
            break;
            case NA:  rowHolder.cls4View.setBackgroundResource(R.drawable.red_cell);
            break;
            default: rowHolder.cls4View.setBackgroundResource(R.drawable.white_cell);
        		break;
            }
          // Column 5 is the last step, and only a list with at least five entries gets this far.
          rowHolder.cls5Status=SeatStatus.valueOf(passI.get(4).zone);
          switch(rowHolder.cls5Status)
          {
          case AV:	rowHolder.cls5View.setBackgroundResource(R.drawable.green_cell);
                              break;
                      case WL:	rowHolder.cls5View.setBackgroundResource(R.drawable.red_cell);    //red for WL
                                      break;
                      case CHARTINGDONE: rowHolder.cls5View.setBackgroundResource(R.drawable.blue_cell);     //blue for charting done
                                    break;
                      case RAC: rowHolder.cls5View.setBackgroundResource(R.drawable.yellow_cell);
                                        break;
                      case NOTAV:  rowHolder.cls5View.setBackgroundResource(R.drawable.red_cell);
                      break;
          case REGRET:  rowHolder.cls5View.setBackgroundResource(R.drawable.red_cell);
          break;
          case TD:  rowHolder.cls5View.setBackgroundResource(R.drawable.white_cell);
          break;
          case NA:  rowHolder.cls5View.setBackgroundResource(R.drawable.red_cell);
          break;
          default: rowHolder.cls5View.setBackgroundResource(R.drawable.white_cell);
      		break;
          }
          // This break leaves the outer switch after all five columns are coloured.
          break;
        }
        }
        catch (IndexOutOfBoundsException e) {
        }
		// The view is returned both when binding completes and when it stops at an out-of-range
		// entry.
		return inView;
        }
    /**
     * Only delegates to BaseAdapter, which tells the attached list to redraw; since rows is the
     * caller's list, changes the caller makes to it show after this call.
     */
    @Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
    /**
     * Cached per row view through its tag. The status fields hold the enum values from the latest
     * data-row bind of that view and are not reset by header binds.
     */
    public class RowHolder {
        private TextView dateView;
    	private TextView cls1View, cls2View, cls3View, cls4View, cls5View;
    	private AvailabilityStatus cls1Status;
    	private SeatStatus cls2Status,cls3Status,cls4Status,cls5Status;
        TableRow tableRow;
    }
}
