/*
 * Looks up a train's running status for a chosen day and opens the results screen. The user types
 * or picks a train from suggestions read through TrainDataAdapter, and picks one of five dates in
 * the spinner. A search starts from the button, the keyboard's Done action, a suggestion click or
 * a later spinner change. Each of these ends in fetchStatus or onDateSet, which call RailApiClient
 * with this fragment as listener. The reply arrives in onCyroRen, which starts Results_page with
 * the result or shows a toast. The database helper is opened in setupListeners and closed in
 * onDestroyView.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import cyroren.com.app.R;
import cyroren.com.app.Results_page;
import cyroren.com.app.fonts.CustomTextView;
import android.support.v4.content.ContextCompat;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

public class TrainRunningFragment extends Fragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener,
        RunningStatusListener, DatePickerDialog.OnDateSetListener
{

    /**
     * Set to this in onCreateView and passed to every status request, so replies arrive at
     * onCyroRen.
     */
    RunningStatusListener listener;

    private AutoCompleteTextView trainEditText;

    ArrayList<StationItem> stations;
    ArrayList<String> dateLabels;
    private ArrayList<String> dateOptions;
    private Calendar calendar = Calendar.getInstance();
    private AppCompatButton searchButton;
    private TextView statusText;

    private String selectedDate;

    private String trainNo;

    private TextView titleText;

    private TrainDataAdapter dbHelper;

    private View rootView;

    AppCompatSpinner dateSpinner;
    /**
     * Counts the spinner's selection events since the view was created. It is reset in
     * onCreateView, so the first event of a new view is skipped again.
     */
    int selectionCount = 0;

    public TrainRunningFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_running_status, container, false);
        // Reset before setupListeners attaches the spinner listener, because setSelection(3) fires
        // one selection callback that must not send a request.
        selectionCount = 0;
        bindViews();

        setupListeners();
        listener = this;
        return rootView;
    }


    private void setupListeners() {
        final Drawable clearIcon = ContextCompat.getDrawable(getActivity(),R.drawable.ic_backspace_white_24dp);
        final Drawable searchIcon = ContextCompat.getDrawable(getActivity(),R.drawable.ic_search_white_24dp);
        trainEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, searchIcon, null);

        dateLabels = new ArrayList<>();


        // Builds five labels, from three days ago (i = -3) to tomorrow (i = 1). Index 3 is today,
        // which setSelection(3) picks below.
        for (int i = -3; i < 2; i++) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, i);
            Date date = cal.getTime();
            // Locale.US keeps the month abbreviations in English whatever the device locale is,
            // because this label is sent as the request date.
            DateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            dateLabels.add(df.format(date));
        }
        // Each resource entry gets the date at the same index appended to it; the array may hold
        // at most five entries, or dateLabels.get(j) throws.
        String dates[] =  getResources().getStringArray(R.array.date_select);
        for (int j = 0; j< dates.length; j++){
            dates[j] = dates[j].concat(dateLabels.get(j));
        }

        // The spinner shows the combined text, but fetchStatus sends only the dateLabels entry at
        // the chosen position, so the resource prefix never reaches the request.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.row_text_header, R.id.textView_stn, dates);
        adapter.setDropDownViewResource(R.layout.row_text_black);
        dateSpinner.setAdapter(adapter);
        dateSpinner.setSelection(3);

        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first selection comes from setSelection, not from the user
                selectionCount++;
                if(selectionCount>1)
                    fetchStatus(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Opened here and closed in onDestroyView. An SQLException on open is only logged, and the
        // suggestion adapter still receives the helper.
        dbHelper = new TrainDataAdapter(getActivity().getApplicationContext());
        try{
            dbHelper.open();
        }catch (SQLException ex){
            ex.printStackTrace();
        }
        trainEditText.setAdapter(new TrainSuggestionAdapter(getActivity()
                .getApplicationContext(), dbHelper));
        trainEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Inserting any characters swaps in the clear icon. Deleting text does not bring
                // back the search icon; only a tap on the clear icon does.
                if(count>=1)
                    trainEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        trainEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Index 2 is the right-hand drawable. Returning false on every path lets the field
                // still take focus and place the cursor.
                if(trainEditText.getCompoundDrawables()[2] == null){
                    return false;
                }
                if(motionEvent.getAction() != MotionEvent.ACTION_UP){
                    return false;
                }
                // A tap counts as hitting the icon when its x lies within the icon's width of the
                // right edge, inside the padding. For example, width 400, padding 16 and icon
                // width 48 means any x above 336.
                if(motionEvent.getX() > trainEditText.getWidth() - trainEditText.getPaddingRight()-clearIcon .getIntrinsicWidth()){
                    trainEditText.setText("");
                    // trainNo is cleared as well, so a later date pick in onDateSet does not reuse
                    // the previous train.
                    trainNo ="";
                    trainEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, searchIcon, null);
                }
                return false;
            }
        });

        trainEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // The keyboard's Done action takes the same path as tapping the search
                        // button.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            searchButton.performClick();
                            handled = true;
                        }
                        return handled;
                    }
                });
        searchButton.setOnClickListener(this);
    }

    /**
     * Sends only the first five characters of the field as the train number, so input like "12345-
     * NAME" becomes "12345". Shorter text throws inside the try block, no request is sent and the
     * user gets the no-response toast.
     */
    private void fetchStatus(int position) {
        try {
            trainNo = trainEditText.getText().toString().substring(0, 5);
            CalendarHelper.showProgressSimple(getActivity(), "", "", true);
            RailApiClient.getInstance().fetchRunningStatus(getActivity(),
                    trainNo, dateLabels.get(position), listener);
        } catch (Exception e) {
            // Uses the listener's null path, so the progress dialog is dismissed too if it was
            // already shown.
            listener.onCyroRen(null);
        }
    }

    private void bindViews() {
        trainEditText = (AutoCompleteTextView) rootView
                .findViewById(R.id.edit_trains_status);
        dateSpinner = (AppCompatSpinner) rootView.findViewById(R.id.spin_date);
        trainEditText.setTypeface(CustomTextView.getTypeface(getActivity(), 11));
        statusText = (TextView) rootView.findViewById(R.id.txt_status);

        searchButton = (AppCompatButton) rootView
                .findViewById(R.id.btn_train_running);

        searchButton.setTypeface(CustomTextView.getTypeface(getActivity(), 15));
        titleText = (TextView) rootView.findViewById(R.id.toolbar_results_title);

    }

    @Override
    public void onCyroRen(TrainStatusResult result) {
        CalendarHelper.dismissProgress();
        if (result != null) {
            Intent intent = new Intent(getActivity(), Results_page.class);
            Bundle b = new Bundle();
            b.putSerializable("info", result);
            intent.putExtras(b);
            startActivity(intent);
        } else
            Toast.makeText(getActivity(), "No response, please check train no. and date of run", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the helper opened in setupListeners; each new view opens a fresh one.
        dbHelper.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_train_running:
                // Uses the spinner's current position, so the date comes from dateLabels at the
                // same index.
                fetchStatus(dateSpinner.getSelectedItemPosition());
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // setText has to come before performClick, because fetchStatus reads the train number
            // back from the first five characters of the field. The text is built as code, "- ",
            // then name.
            trainNo = stations.get(position).getStationCode();
            trainEditText
                    .setText(stations.get(position).getStationCode() + "- "
                            + stations.get(position).getStationName());

            searchButton.performClick();
            // The view count is recorded only after the search has started. Only a constraint
            // failure from the database is caught and logged.
            dbHelper.incrementTrainViews(stations.get(position).getStationCode()
                    .substring(0, 5));

        } catch (SQLiteConstraintException e) {
            Log.d("", e.toString());
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        selectedDate = dateOptions.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Falls back to the third option when nothing is selected.
        selectedDate = dateOptions.get(2);
    }

    /**
     * Fetches status for a date picked in the dialog. It reuses the current trainNo, so a train
     * must already be chosen.
     */
    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear,
                          int dayOfMonth) {
        CalendarHelper.showProgressSimple(getActivity(), "", "", true);
        // calendar is created with the fragment, so only the date fields change here and the time
        // of day stays as it was at creation.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Uses the same dd-MMM-yyyy pattern as the spinner labels, so both paths send dates in one
        // format.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        RailApiClient.getInstance().fetchRunningStatus(getActivity(),
                trainNo, dateFormat.format(calendar.getTime()), listener);

    }
}
