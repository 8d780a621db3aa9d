/*
 * Runs a search for trains between two stations on a chosen date and quota, then shows the results
 * in a list that can be filtered and acted on. onCreateView creates a fresh static JourneyQuery,
 * initViews binds the form and its station suggestions from a local database, and setListeners
 * wires the buttons. The search button fills the query in searchTrains and asks RailApiClient for
 * trains, with this fragment as the listener for every request. onTrainsFound keeps an unfiltered
 * copy of the result beside the displayed list, and applyResult rebuilds the displayed list from
 * that copy using the Result chosen in the filter sheet. Each request shows a progress dialog
 * first, and the callbacks (results, onComplete, onFailed) dismiss it.
 */
package cyroren.com.app.Fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cyroren.com.app.Items.Train;
import cyroren.com.app.R;
import cyroren.com.app.TrainFareAvailabilityActivity;
import cyroren.com.app.fonts.CustomTextView;

import unnamed.StationDataAdapter;
import unnamed.TrainScheduleDialog;
import unnamed.TrainFilterSheet;
import unnamed.TrainAvailabilityDialog;
import unnamed.JourneyQuery;
import unnamed.TrainStatusResult;
import unnamed.PnrDetails;
import unnamed.TrainFilter;
import unnamed.AppUtils;
import unnamed.CalendarHelper;
import unnamed.RailApiClient;
import unnamed.SearchListener;
import unnamed.ScheduleListener;
import unnamed.TrainListListener;
import unnamed.RunningStatusListener;
import unnamed.AvailabilityModels;
import unnamed.StationSuggestionAdapter;
import unnamed.TrainAdapter;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import android.database.SQLException;
import android.support.v4.content.ContextCompat;

/**
 * The fragment is the callback for every RailApiClient request it makes, for row clicks from
 * TrainAdapter and for the date picker. Results therefore come back into the methods below, not
 * into separate listener objects.
 */
public class TrEnqBetStaionFragment extends Fragment implements SearchListener, ScheduleListener, TrainListListener, RunningStatusListener, TrainAdapter.TrainClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Static and replaced on every onCreateView. It holds the search parameters, gets its date
     * from initViews, is passed to TrainFareAvailabilityActivity, and is read again by applyResult
     * for the journey date.
     */
    public static JourneyQuery enquiry;
    /**
     * Written by onButtonClick and loadAvailability, and read by onCalendarLoaded once the
     * availability response arrives.
     */
    public static Train selectedTrain;
    /**
     * The current filter choices. setListeners resets it to an empty Result, applyResult replaces
     * it with the sheet's choice, and showFilterSheet hands it to the sheet.
     */
    static Result result;
    RecyclerView recyclerTrains;
    TextView dateText;
    SimpleDateFormat dateFormat;
    AppCompatButton searchButton;
    AppCompatSpinner quotaSpinner;
    ImageView swapButton;
    FloatingActionButton filterButton;
    TrainAdapter trainAdapter;

    TrainFilter filter;
    AppBarLayout appBarLayout;
    BottomSheetDialogFragment resultDialog;
    private AutoCompleteTextView sourceStation;
    private AutoCompleteTextView destStation;
    private Calendar calendar;
    private String quota;
    /**
     * The list shown by trainAdapter. Row positions from the adapter index into this list, so it
     * must stay the same object the adapter was built on.
     */
    private ArrayList<Train> trains;
    /**
     * Unfiltered copy of the last search result. It is kept separately so that clearing trains in
     * applyResult does not lose any trains.
     */
    private ArrayList<Train> allTrains = new ArrayList<>();
    private View rootView;
    private StationDataAdapter stationDatabase;

    /**
     * An empty arguments bundle means getArguments() returns a bundle rather than null.
     */
    public TrEnqBetStaionFragment() {
        setArguments(new Bundle());
    }

    /**
     * Offers the av_days labels as a single-choice list. The chosen position becomes the range
     * index in loadAvailability, and a ParseException from that call is only printed.
     */
    private void showDayPicker(Train train) {
        MaterialDialog.Builder build = new MaterialDialog.Builder(getActivity());
        // Passing -1 as the selected index means no item is preselected.
        build.items(getResources().getStringArray(R.array.av_days)).itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog choiceDialog, View view, int i, CharSequence charSequence) {
                try {
                    TrEnqBetStaionFragment.this.loadAvailability(train, i);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        build.title("Availability Calender of " + train.trainName);
        build.build().show();
    }

    /**
     * selectedTrain is stored statically so that onCalendarLoaded can build its dialog for the same
     * train when the response arrives.
     */
    private void loadAvailability(Train train, int i) throws ParseException {
        selectedTrain = train;
        Calendar instance = Calendar.getInstance();
        // The progress dialog shown here is dismissed by onCalendarLoaded, onComplete or onFailed.
        CalendarHelper.showProgressSimple(getActivity(), "", "", true);
        // Both ends of the range are sent as yyyy-MM-dd, and the start is always today. For
        // example, index 1 picked on day 10 of a 30-day month gives an end date on day 25 of that
        // month.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String format = simpleDateFormat.format(Calendar.getInstance().getTime());
        // 0: one week, 1: fifteen days, 2: one month ahead
        switch (i) {
            case 0:
                // This adds calendar days, or one calendar month for case 2. An index outside 0 to
                // 2 leaves start and end both on today.
                instance.add(Calendar.DAY_OF_MONTH, 7);
                break;
            case 1:
                instance.add(Calendar.DAY_OF_MONTH, 15);
                break;
            case 2:
                instance.add(Calendar.MONTH, 1);
                break;
        }
        // The response goes to onCalendarLoaded, which builds the availability dialog for
        // selectedTrain.
        RailApiClient.getInstance().fetchAllCalendar(getActivity(), train.trainNumber, format, simpleDateFormat.format(instance.getTime()), this);
    }

    /**
     * Requires rootView to be inflated and enquiry to be assigned first, which is the order
     * onCreateView uses.
     */
    private void initViews() {
        appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        this.swapButton = rootView.findViewById(R.id.btn_swap);
        this.sourceStation = rootView.findViewById(R.id.txt_tr_stn1);
        this.destStation = rootView.findViewById(R.id.txt_tr_stn2);
        this.dateText = rootView.findViewById(R.id.txt_tr_date);
        this.quotaSpinner = rootView.findViewById(R.id.txt_tr_quota);
        this.filterButton = rootView.findViewById(R.id.fab_filter);
        // The station database opened here is closed in onDestroyView. A SQLException is only
        // printed, and the suggestion adapter is still built on the database.
        stationDatabase = new StationDataAdapter(getActivity());
        try {
            stationDatabase.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Both station fields share one suggestion adapter backed by the same database.
        StationSuggestionAdapter stationSuggestionAdapter = new StationSuggestionAdapter(getActivity().getApplicationContext(), stationDatabase);
        this.destStation.setAdapter(stationSuggestionAdapter);
        this.sourceStation.setAdapter(stationSuggestionAdapter);
        this.recyclerTrains = rootView.findViewById(R.id.recycler_trains_av);

        this.searchButton = rootView.findViewById(R.id.btn_train_search);
        this.searchButton.setTypeface(CustomTextView.getTypeface(getActivity(), 15));
        this.calendar = Calendar.getInstance();
        // Uses the same dd-MMM-yyyy pattern that applyResult parses. The English locale keeps the
        // month abbreviations the same whatever the device language is.
        this.dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        this.dateText.setText(this.dateFormat.format(this.calendar.getTime()));
        // The enquiry gets today's date straight away, so applyResult can parse a journey date
        // even before any search has run.
        enquiry.setJourneyDate(this.dateText.getText().toString());
        this.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppUtils.hideKeyboard(TrEnqBetStaionFragment.this.getActivity(), TrEnqBetStaionFragment.this.getActivity().getWindow().getDecorView());
                TrEnqBetStaionFragment.this.showDatePicker();
            }
        });
        this.recyclerTrains.setLayoutManager(new LinearLayoutManager(getActivity()));
        ArrayList arrayList = new ArrayList();
        // The order of arr_train_quota must match the position-to-code switch in setListeners,
        // because only the position is used.
        Collections.addAll(arrayList, getResources().getStringArray(R.array.arr_train_quota));
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity().getApplicationContext(), R.layout.row_text_header, R.id.textView_stn, arrayList);
        arrayAdapter.setDropDownViewResource(R.layout.row_text_black);
        this.quotaSpinner.setAdapter(arrayAdapter);
        // Both fields share this clear icon, and the touch handlers use its intrinsic width to
        // decide whether a touch hit it.
        final Drawable clearIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_backspace_white_18dp);
        this.sourceStation.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // i3 is the number of characters just inserted, so the icon appears as soon as
                // text is typed or pasted. Deleting text does not hide it; only the touch handler
                // removes it.
                if (i3 >= 1) {
                    TrEnqBetStaionFragment.this.sourceStation.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
                }
            }
        });
        this.destStation.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (i3 >= 1) {
                    TrEnqBetStaionFragment.this.destStation.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
                }
            }
        });
        this.sourceStation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (keyEvent != null && keyEvent.equals(KeyEvent.KEYCODE_ENTER)) {
                }
                return false;
            }
        });
        // Tapping the clear icon at the right edge empties the field
        this.sourceStation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The clear icon counts as hit when the touch falls within
                // the icon's intrinsic width to the left of the right padding. For example, with
                // width 600, right padding 16 and a 36 px icon, any x above 548 clears the field.
                if (TrEnqBetStaionFragment.this.sourceStation.getCompoundDrawables()[2] != null && motionEvent.getAction() == MotionEvent.ACTION_UP && motionEvent.getX() > ((float) (TrEnqBetStaionFragment.this.sourceStation.getWidth() - TrEnqBetStaionFragment.this.sourceStation.getPaddingRight()) - clearIcon.getIntrinsicWidth())) {
                    TrEnqBetStaionFragment.this.sourceStation.setText("");
                    // Removing the drawable makes the null check on index 2 (the right-hand
                    // drawable) fail until new text brings the icon back.
                    TrEnqBetStaionFragment.this.sourceStation.setCompoundDrawables(null, null, null, null);
                }
                // Returning false lets the field still handle the touch as usual, for example
                // focus and cursor placement.
                return false;
            }
        });


        // Same hit test and clearing rule as the source field.
        this.destStation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // This is the same hit region as for the source field: the icon's width just
                // inside the right padding.
                if (TrEnqBetStaionFragment.this.destStation.getCompoundDrawables()[2] != null && motionEvent.getAction() == MotionEvent.ACTION_UP && motionEvent.getX() > ((float) (TrEnqBetStaionFragment.this.destStation.getWidth() - TrEnqBetStaionFragment.this.destStation.getPaddingRight()) - clearIcon.getIntrinsicWidth())) {
                    TrEnqBetStaionFragment.this.destStation.setText("");
                    TrEnqBetStaionFragment.this.destStation.setCompoundDrawables(null, null, null, null);
                }
                return false;
            }
        });
    }

    private void showFilterSheet() {
        this.resultDialog = TrainFilterSheet.newInstance(result);
        this.resultDialog.show(getChildFragmentManager(), this.resultDialog.getTag());
    }

    /**
     * Must run after initViews, since it attaches listeners to the views bound there. The quota
     * starts as GN until the spinner reports a selection.
     */
    public void setListeners() {
        this.quota = "GN";
        this.quotaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                // Spinner positions 0 to 7 map to quota codes. Any other position keeps the
                // previous quota.
                switch (i) {
                    case 0:
                        TrEnqBetStaionFragment.this.quota = "GN";
                        return;
                    case 1:
                        TrEnqBetStaionFragment.this.quota = "CK";
                        return;
                    case 2:
                        TrEnqBetStaionFragment.this.quota = "PT";
                        return;
                    case 3:
                        TrEnqBetStaionFragment.this.quota = "LD";
                        return;
                    case 4:
                        TrEnqBetStaionFragment.this.quota = "DF";
                        return;
                    case 5:
                        TrEnqBetStaionFragment.this.quota = "DP";
                        return;
                    case 6:
                        TrEnqBetStaionFragment.this.quota = "FT";
                        return;
                    case 7:
                        TrEnqBetStaionFragment.this.quota = "SS";
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                TrEnqBetStaionFragment.this.quota = "GN";
            }
        });
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search runs only when AppUtils reports a connection. Otherwise only the
                // not-connected message is shown.
                if (AppUtils.isConnected(TrEnqBetStaionFragment.this.getActivity().getApplicationContext())) {
                    AppUtils.hideKeyboard(TrEnqBetStaionFragment.this.getActivity(), TrEnqBetStaionFragment.this.getActivity().getWindow().getDecorView());
                    TrEnqBetStaionFragment.this.searchTrains();
                    return;
                }
                AppUtils.showNotConnected(TrEnqBetStaionFragment.this.getActivity());
            }
        });
        this.swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation loadAnimation = AnimationUtils.loadAnimation(TrEnqBetStaionFragment.this.getActivity(), R.anim.rotate);
                loadAnimation.setRepeatCount(0);
                TrEnqBetStaionFragment.this.swapButton.startAnimation(loadAnimation);
                // The destination text is held in a temporary first so the two fields can exchange
                // values.
                String obj = TrEnqBetStaionFragment.this.destStation.getText().toString();
                TrEnqBetStaionFragment.this.destStation.setText(TrEnqBetStaionFragment.this.sourceStation.getText().toString());
                TrEnqBetStaionFragment.this.sourceStation.setText(obj);
            }
        });
        // Touching the background hides the keyboard. Returning false leaves the touch free for
        // any other handling.
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AppUtils.hideKeyboard(TrEnqBetStaionFragment.this.getActivity(), view);
                return false;
            }
        });
        this.filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrEnqBetStaionFragment.this.showFilterSheet();
            }
        });
        // A new Result has every filter off: dayFilter is false and both strings are empty.
        result = new Result();
    }

    @Override
    public void onButtonClick(View view, int i) {
        // The class buttons are Buttons and the availability control is an ImageButton.
        // ImageButton is not a subclass of Button, so the two branches never overlap.
        if (view instanceof Button) {
            enquiry.setTrainClass(((Button) view).getText().toString());
            // Position i indexes trains, the list currently shown, so a filtered view still
            // resolves to the tapped row.
            selectedTrain = this.trains.get(i);
            enquiry.setTrainNumber(selectedTrain.trainNumber);
            // The destination code is replaced with the selected train's own code before the query
            // is passed on.
            enquiry.setToStationCode(selectedTrain.toStationCode);
            Intent intent = new Intent(getActivity().getApplicationContext(), TrainFareAvailabilityActivity.class);
            Bundle bundle = new Bundle();
            // The train travels as a Parcelable and the query as a Serializable under the keys
            // "train" and "enquiry".
            bundle.putParcelable("train", selectedTrain);
            bundle.putSerializable("enquiry", enquiry);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view instanceof ImageButton) {
            showDayPicker(this.trains.get(i));
        }
    }

    @Override
    public void onCyroRen(TrainStatusResult trainStatusResult) {
    }

    @Override
    public void onSearchResult(AvailabilityModels.AvailabilityData availabilityData) {
    }

    /**
     * This is the response to fetchTrainRoute from onNameClick. The progress dialog is dismissed
     * before the schedule dialog opens.
     */
    @Override
    public void onScheduleResult(AvailabilityModels.ScheduleData scheduleData) {
        CalendarHelper.dismissProgress();
        new TrainScheduleDialog(getActivity()).buildScheduleDialog(scheduleData);
    }

    /**
     * obj must be a Result, since any other object throws ClassCastException at the cast below.
     */
    public void applyResult(Object obj) {
        // The filter is always rebuilt from allTrains, the unfiltered copy kept in onTrainsFound
        // (empty before the first search).
        // Filters therefore apply to the full result set each time rather than stacking on an
        // earlier filtered list.
        this.filter = new TrainFilter(getActivity(), new ArrayList<>(this.allTrains));

        result = (Result) obj;

        Calendar instance = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        try {
            // A leading or trailing double quote is removed before parsing. If parsing fails,
            // instance stays at today, so the day filter then uses today's weekday.
            instance.setTime(simpleDateFormat.parse(enquiry.getJourneyDate().replaceAll("^\"|\"$", "")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The day filter matches trains against the weekday (Sunday is 1 through Saturday 7) of
        // the chosen journey date, not today's.
        int i = instance.get(Calendar.DAY_OF_WEEK);
        List<Train> list = this.filter.getTrains();
        // The steps run in order (class, then day, then code), each narrowing the previous list.
        // An empty string or false skips its step; for example, only dayFilter set applies the day
        // step alone.
        if (!result.nameFilter.equals("")) {
            list = this.filter.filterByClass(result.nameFilter, list);
        }
        if (result.dayFilter) {
            list = this.filter.filterByDay(i, list);
        }
        if (!result.codeFilter.equals("")) {
            list = this.filter.filterAndSort(result.codeFilter, list);
        }
        // trains is the list the adapter was built on in onActivityCreated or onTrainsFound, so it
        // is cleared and refilled in place rather than replaced. Assigning a new list would leave
        // the adapter showing stale rows.
        this.trains.clear();
        this.trains.addAll(list);
        this.trainAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String str) {
    }

    @Override
    public void onTrainsFound(ArrayList<Train> arrayList) {
        CalendarHelper.dismissProgress();
        this.allTrains = new ArrayList<>();
        this.allTrains.addAll(arrayList);
        this.trains = arrayList;
        this.trainAdapter = new TrainAdapter(getActivity(), arrayList, this);
        this.recyclerTrains.setAdapter(this.trainAdapter);
        // Collapses the app bar with animation once results arrive.
        this.appBarLayout.setExpanded(false, true);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerFragment, int year, int monthOfYear, int dayOfMonth) {
        // The month arrives zero-based, as the picker was seeded with calendar.get(Calendar.MONTH).
        this.calendar.set(Calendar.YEAR, year);
        this.calendar.set(Calendar.MONTH, monthOfYear);
        this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Only the text is updated here. searchTrains reads the journey date back from dateText,
        // so the visible text is the value that gets sent.
        this.dateText.setText(this.dateFormat.format(this.calendar.getTime()));
        this.dateText.clearFocus();
    }

    /**
     * The calendar is reset to now on each opening, so the picker always starts on today rather
     * than on an earlier pick.
     */
    public void showDatePicker() {
        this.calendar = Calendar.getInstance();
        DatePickerDialog datePicker = DatePickerDialog.newInstance(this, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.setTitle("Calender");
        datePicker.setOkText("Ok");
        // Dates can be picked from today up to 120 days ahead
        this.calendar.add(Calendar.DAY_OF_YEAR, 120);
        datePicker.setMaxDate(this.calendar);
        datePicker.setMinDate(Calendar.getInstance());
        datePicker.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Shows progress and requests the train's route. The response arrives in onScheduleResult.
     */
    @Override
    public void onNameClick(View view, int i) {
        CalendarHelper.showProgressSimple(getActivity(), "", "", true);
        RailApiClient.getInstance().fetchTrainRoute(getActivity(), this.trains.get(i).trainNumber, this);
    }

    /**
     * Relies on selectedTrain still holding the train that loadAvailability requested.
     */
    @Override
    public void onCalendarLoaded(ArrayList<PnrDetails> arrayList) {
        CalendarHelper.dismissProgress();
        TrainAvailabilityDialog.newInstance(selectedTrain, arrayList).show(getActivity().getSupportFragmentManager(), "av");
    }

    @Override
    public void onComplete() {
        // Only the progress dialog is closed here, and no message is shown.
        CalendarHelper.dismissProgress();
    }

    /**
     * Reads both station fields and the date, validates them, then starts fetchTrainsBetween and
     * shows a progress dialog that onTrainsFound or onFailed dismisses.
     */
    void searchTrains() {
        try {
            // Station entries are expected in a "CODE - NAME" shape, split on "-". A field without
            // a dash makes index 1 throw, and the catch below asks for the missing details.
            String[] split = this.sourceStation.getText().toString().split("-");
            String[] split2 = this.destStation.getText().toString().split("-");
            if (split.length > 0) {
                // "From" and "To" are compared as placeholder texts, so a field still holding its
                // placeholder counts as missing input.
                if (this.destStation.getText().toString().equals("From") || this.sourceStation.getText().toString().equals("To") || this.dateText.getText().equals("")) {
                    Snackbar.make(getActivity().getWindow().getDecorView(), "Enter missing details", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                enquiry.setFromStationCode(split[0].trim());
                enquiry.setFromStationName(split[1].trim());
                enquiry.setToStationCode(split2[0].trim());
                enquiry.setToStationName(split2[1].trim());
                // The date is read from dateText, so a pick made in onDateSet takes effect here.
                enquiry.setJourneyDate(this.dateText.getText().toString());
                enquiry.setQuota(this.quota);
                RailApiClient.getInstance().fetchTrainsBetween(getActivity().getApplicationContext(), enquiry, this);
                CalendarHelper.showProgressSimple(getActivity(), "", "", true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            Snackbar.make(getActivity().getWindow().getDecorView(), "Enter missing details", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailed() {
        // A failed request only closes the progress dialog, and the current list stays as it is.
        CalendarHelper.dismissProgress();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (bundle != null) {
            // After recreation the lists come from saved state, which may be null if nothing was
            // saved under "list". Without saved state an existing list is kept.
            this.trains = (ArrayList) bundle.getSerializable("list");
            this.allTrains = (ArrayList) bundle.getSerializable("all");
        } else if (this.trains == null) {
            this.trains = new ArrayList<>();
        }
        this.trainAdapter = new TrainAdapter(getActivity(), this.trains, this);
        this.recyclerTrains.setAdapter(this.trainAdapter);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.frag_train_availability, viewGroup, false);
        // A fresh query is created on every view creation, before initViews writes today's date
        // into it.
        enquiry = new JourneyQuery();
        initViews();

        // setListeners comes after initViews because it uses the views bound there, and it also
        // resets the static result.
        setListeners();
        return this.rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Both lists are saved as Serializable ArrayLists under "list" and "all", the keys
        // onActivityCreated reads back.
        bundle.putSerializable("list", this.trains);
        bundle.putSerializable("all", this.allTrains);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the database that initViews opened. Each new view opens a new one.
        this.stationDatabase.close();
    }

    /**
     * Holds the filter choices exchanged with TrainFilterSheet. The parcel layout is nameFilter,
     * then codeFilter, then one byte for dayFilter.
     */
    public class Result implements Parcelable {
        public final Parcelable.Creator<Result> creator = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel parcel) {
                return new Result(parcel);
            }

            @Override
            public Result[] newArray(int i) {
                return new Result[i];
            }
        };
        public boolean dayFilter;
        /**
         * Empty strings mean the filter is off. applyResult calls equals on both strings, so they
         * start non-null.
         */
        public String nameFilter = "";
        public String codeFilter = "";

        @Override
        public int describeContents() {
            return 0;
        }

        public Result() {
        }

        /**
         * Fields are read in the same order writeToParcel writes them. Any nonzero byte becomes
         * true.
         */
        protected Result(Parcel parcel) {
            this.nameFilter = parcel.readString();
            this.codeFilter = parcel.readString();
            this.dayFilter = parcel.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.nameFilter);
            parcel.writeString(this.codeFilter);
            // Stores true as 1 and false as 0 in a single byte.
            parcel.writeByte((byte) (this.dayFilter ? 1 : 0));
        }
    }
}
