/*
 * Shows one train's seat availability in a full-screen dialog and lets the user load more dates.
 * newInstance packs the train and the initial rows into the arguments, and onCreateView reads them
 * back to fill the title and the list. The update button opens a date picker bounded by today and
 * 120 days ahead. onDateSet turns the picked day into a seven-day range and asks RailApiClient for
 * it, with this dialog as the receiver. The results come back through updateAvailability, which
 * appends them to the same list. The calendar field is shared by the picker and onDateSet, so
 * showDatePicker must run before onDateSet.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import cyroren.com.app.Items.Train;
import cyroren.com.app.R;
import android.support.v4.app.DialogFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

public class TrainAvailabilityDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {


    /**
     * This is the same list object that is handed to the adapter, so updateAvailability can append
     * to it and the adapter shows the new rows after notifyDataSetChanged.
     */
    ArrayList<PnrDetails> availabilityList;
    View rootView;
    TextView trainNameText;
    Button updateButton;
    AvailabilityAdapter availabilityAdapter;
    /**
     * Created in showDatePicker and then mutated by onDateSet, which relies on it already being
     * assigned.
     */
    Calendar calendar;
    DatePickerDialog dpd;

    public static TrainAvailabilityDialog newInstance(Train train, ArrayList<PnrDetails> list) {
        TrainAvailabilityDialog f = new TrainAvailabilityDialog();
        Bundle args = new Bundle();
        args.putParcelable("train", train);
        // The list goes in as a Serializable; onCreateView casts it back to
        // ArrayList<PnrDetails>.
        args.putSerializable("trav", list);
        f.setArguments(args);
        return f;
    }

    private void showDatePicker() {

        calendar = Calendar.getInstance();
        dpd = DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle("Calender");
        // Today's values have already been passed to the picker, so moving this same calendar
        // forward 120 days turns it into the upper bound. setMinDate gets a fresh instance, which
        // makes today the lower bound.
        calendar.add(Calendar.DAY_OF_YEAR, 120);
        dpd.setMaxDate(calendar);
        dpd.setOkText("Ok");
        dpd.setMinDate(Calendar.getInstance());
        dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Called with the calendar response. It appends the rows instead of replacing them, hides the
     * progress shown by onDateSet, and refreshes the list. It depends on availabilityAdapter,
     * which onCreateView creates only for a non-empty initial list.
     */
    public void updateAvailability(ArrayList<PnrDetails> availabilityList1) {
        availabilityList.addAll(availabilityList1);
        CalendarHelper.dismissProgress();
        availabilityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                          int dayOfMonth) {
        CalendarHelper.showProgressSimple(getActivity(), "", "", true);
        Train train = getArguments().getParcelable("train");
        // The three set calls replace the calendar's date with the picked one before it is
        // formatted. For example, picking day d gives fromDate d and toDate d plus seven days, and
        // Calendar.add handles any month or year rollover.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String fromDate, toDate;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        fromDate = dateFormat.format(calendar.getTime());
        // This mutates the shared calendar, so after this line it holds the end of the range
        // rather than the picked date.
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        toDate = dateFormat.format(calendar.getTime());

        // Passes the first item's entries along with the request; onCreateView disables the update
        // button when the list is empty.
        RailApiClient.getInstance().updateTrainCalendar(getActivity(),
                train.trainNumber, fromDate, toDate, this,
                availabilityList.get(0).passengers);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.card_calender_availability, container, false);
        // Reads back the list that newInstance stored; the unchecked cast depends on an
        // ArrayList<PnrDetails> having been put under "trav".
        availabilityList = (ArrayList<PnrDetails>) getArguments().getSerializable("trav");
        Train train = getArguments().getParcelable("train");
        updateButton = (Button) rootView.findViewById(R.id.btn_update_avcalender);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        trainNameText = (TextView) rootView.findViewById(R.id.txt_avchk_trname);
        trainNameText.setText(train.trainName);
        ListView listView = (ListView) rootView.findViewById(R.id.list_trainav);
        // With an empty list no adapter is created and there are no classes to update, so the
        // update button is disabled.
        updateButton.setEnabled(availabilityList.size() != 0);
        if (availabilityList.size() != 0) {
            // The adapter gets the whole list together with the passenger count of its first item
            // only; the non-empty check above ensures that get(0) exists.
            availabilityAdapter = new AvailabilityAdapter(getActivity(), availabilityList,
                    availabilityList.get(0).passengers.size());
            listView.setAdapter(availabilityAdapter);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is embedded instead of shown as a dialog. Only
        // in the dialog case is the window stretched to fill the screen.
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

}
