/*
 * Shows seat availability for the journey held in the shared TrEnqBetStaionFragment.enquiry and
 * the activity's train. onCreateView moves the journey date forward to a day the train runs, then
 * asks RailApiClient for a cached answer. The JsonCallback either turns the cached rows into a
 * list for showAvailability or calls fetchAvailability at once. The live answer comes back through
 * the SearchListener methods. The "AvCheck" flag in the argument bundle is the state shared
 * between these paths: false means a cached pass that still needs a live fetch, and true means the
 * live pass that ends the chain.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyroren.com.app.Fragments.TrEnqBetStaionFragment;
import cyroren.com.app.Items.Train;
import cyroren.com.app.R;
import cyroren.com.app.TrainFareAvailabilityActivity;

public class AvailabilityFragment extends Fragment implements SearchListener {

	private TextView destinationText, quotaText;
	private TextView sourceText, titleText;
	/**
	 * Class labels set either by the cached callback or by onSearchResult, and read by
	 * showAvailability to fill and hide the two class headers.
	 */
	String travelClassOne = "";
	String travelClassTwo = "";
	View rootView;
	Button refreshButton;
	private TextView travelClassOneText, travelClassTwoText;
	ListView availabilityList;
	ProgressBar progressBar;
	LinearLayout contentLayout;
	/**
	 * The empty bundle gives the getArguments().putBoolean and getBoolean calls below a bundle to
	 * use when the fragment comes from newInstance, which passes no arguments.
	 */
	public AvailabilityFragment() {
		setArguments(new Bundle());
	}

	public static AvailabilityFragment newInstance() {
		AvailabilityFragment fragment = new AvailabilityFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_av_info, container, false);
		bindViews(rootView);
		// English month abbreviations are parsed whatever the device locale is. The same format
		// writes the moved date back into the enquiry, so the stored text keeps this shape.
		DateFormat parseFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		Calendar calendar = Calendar.getInstance();
		try {
			// One leading and one trailing double quote are stripped before parsing. On a
			// ParseException the calendar keeps the current time, and the day check below starts
			// from today.
			calendar.setTime(parseFormat.parse(TrEnqBetStaionFragment.enquiry.getJourneyDate().replaceAll("^\"|\"$", "")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		// move forward to the next day on which the train runs
		if (!isRunningOnDay(((TrainFareAvailabilityActivity) getActivity()).train, day)) {
			// Each pass adds one day and stores the new date in the shared enquiry, so both later
			// requests use the moved date. For example, a train that runs only on Friday with a
			// Wednesday journey date takes two passes, Thursday and then Friday.
			while (true) {
				calendar.add(Calendar.DATE, 1);
				day = calendar.get(Calendar.DAY_OF_WEEK);
				TrEnqBetStaionFragment.enquiry.setJourneyDate(parseFormat.format(calendar.getTime()));
				if (isRunningOnDay(((TrainFareAvailabilityActivity) getActivity()).train, day)) break;
			}
		}
		// The cached answer comes first again, to be followed by one live check.
		getArguments().putBoolean("AvCheck", false);
        RailApiClient.getInstance().fetchCachedAvailability(getActivity(), TrEnqBetStaionFragment.enquiry, new JsonCallback() {
            @Override
            public void onResponse(JSONObject response) throws ParseException, JSONException {
                // A literal "null" string in avcached means no cached data, and then nothing is
                // shown until the live result, fetched at once, arrives.
                if (!response.getString("avcached").equals("null")) {
                    // This hides the bar only for a moment: showAvailability makes it visible
                    // again while the cached list waits for the live check.
                    progressBar.setVisibility(View.GONE);
                    JSONArray jsonArray = response.getJSONArray("avcached");
                    ArrayList<PnrDetails> avListInfo = new ArrayList<>();
                    // Each dated element goes from the yyyy-MM-dd form to a short day-month label,
                    // which is kept in the row's trainNo field.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PnrDetails dayAvInfo = new PnrDetails();
                        JSONObject jObj = (JSONObject) jsonArray.get(i);
                        dayAvInfo.fromStation = jObj.getString("availability");
                        dayAvInfo.status = jObj.getString("status");
                        Date date = inputFormat.parse(jObj.getString("date"));
                        // The first element names the first class and the last the second; when
                        // they are the same the second class label is hidden.
                        if (i == 0) travelClassOne = jObj.getString("class");
                        travelClassTwo = jObj.getString("class");
                        dayAvInfo.trainNo = outputFormat.format(date);
                        avListInfo.add(dayAvInfo);
                    }
                    // "AvCheck" was reset to false above, so this pass is titled as cached and
                    // starts the live fetch.
                    showAvailability(avListInfo);
                } else fetchAvailability();
            }

            @Override
            public void onFailure() {
                // no usable cached answer: the live check follows, as when none is cached
                fetchAvailability();
            }
        }, ((TrainFareAvailabilityActivity) getActivity()).train);
		sourceText.setText(TrEnqBetStaionFragment.enquiry.getFromStationName());
		destinationText.setText(TrEnqBetStaionFragment.enquiry.getToStationName());
		quotaText.setText(TrEnqBetStaionFragment.enquiry.getQuota());
		return rootView;
	}

	/**
	 * Maps a Calendar DAY_OF_WEEK constant to the train's matching flag. Only the exact string "1"
	 * counts as running, and any other day value gives false.
	 */
	public boolean isRunningOnDay(Train train, int day) {
		switch (day) {
		case Calendar.SUNDAY:
			if (train.runsOnSunday.equals("1"))
				return true;
			else
				return false;
		case Calendar.MONDAY:
			if (train.runsOnMonday.equals("1"))
				return true;
			else
				return false;
		case Calendar.TUESDAY:
			if (train.runsOnTuesday.equals("1"))
				return true;
			else
				return false;
		case Calendar.WEDNESDAY:
			if (train.runsOnWednesday.equals("1"))
				return true;
			else
				return false;
		case Calendar.THURSDAY:
			if (train.runsOnThursday.equals("1"))
				return true;
			else
				return false;
		case Calendar.FRIDAY:
			if (train.runsOnFriday.equals("1"))
				return true;
			else
				return false;
		case Calendar.SATURDAY:
			if (train.runsOnSaturday.equals("1"))
				return true;
			else
				return false;
		default:
			return false;
		}
	}

	/**
	 * When AvCheck is false, the progress bar stays visible, marking the results as cached, and a
	 * live fetch follows.
	 */
	public void showAvailability(ArrayList<PnrDetails> avResults) {
		// The listener is set again on every call. A click shows the bar and starts a live fetch
		// whose result arrives in onSearchResult.
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// fetch fresh data
				progressBar.setVisibility(View.VISIBLE);
				fetchAvailability();

			}
		});
		// An empty list leaves the title, class labels and list as they were, but the live-fetch
		// rule and the layout visibility below still apply.
		if (avResults.size() != 0) {
			if(!getArguments().getBoolean("AvCheck")){
                titleText.setText("Availability");
                progressBar.setVisibility(View.VISIBLE);
			}
			else {
                titleText.setText("Availability (Live)");
                progressBar.setVisibility(View.GONE);
			}

			travelClassOneText.setText(travelClassOne);
			travelClassTwoText.setText(travelClassTwo);
			if (travelClassOne.equals(travelClassTwo))
				travelClassTwoText.setVisibility(View.GONE);
			else
				travelClassTwoText.setVisibility(View.VISIBLE);
			// "isTwoAv" is never put in the bundle here, so getBoolean returns false unless the
			// caller's bundle holds it.
			availabilityList.setAdapter(new TrainAvailabilityAdapter(getActivity().getApplicationContext(), avResults,getArguments().getBoolean("isTwoAv")));
		}
        // Only the cached result is followed by a live check; a live result ends the chain.
        if (!getArguments().getBoolean("AvCheck")) fetchAvailability();
        contentLayout.setVisibility(View.VISIBLE);
    }

	/**
	 * Must run before any other method touches these fields. onCreateView calls it right after
	 * inflating.
	 */
	private void bindViews(View v) {
		destinationText = (TextView) v.findViewById(R.id.txt_avchk_dest);
		quotaText = (TextView) v.findViewById(R.id.txt_avchk_quota);
		sourceText = (TextView) v.findViewById(R.id.txt_avchk_src);
		travelClassOneText = (TextView) v.findViewById(R.id.txt_trav_class1);
		travelClassTwoText = (TextView) v.findViewById(R.id.txt_trav_class2);
		titleText = (TextView) v.findViewById(R.id.txt_trav_avname);
		availabilityList = (ListView) v.findViewById(R.id.list_trainav);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_trainavf);
		refreshButton = (Button) v.findViewById(R.id.btn_refresh);
		contentLayout = (LinearLayout) v.findViewById(R.id.linearLayout_travf);
	}

    /**
     * Live result: the class labels come from the response's travel classes instead of the cached
     * elements.
     */
    @Override
    public void onSearchResult(AvailabilityModels.AvailabilityData availabilityData) {
        travelClassOne = availabilityData.getTravelClasses().getTravelClassOne();
        travelClassTwo = availabilityData.getTravelClasses().getTravelClassTwo();
        destinationText.setText(TrEnqBetStaionFragment.enquiry.getToStationName());
        sourceText.setText(TrEnqBetStaionFragment.enquiry.getFromStationName());
        quotaText.setText(TrEnqBetStaionFragment.enquiry.getQuota());
        // This must be set before showAvailability so the list is titled "(Live)" and no further
        // fetch is started.
        getArguments().putBoolean("AvCheck", true);
        showAvailability(availabilityData.getAvailabilities());
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCalendarLoaded(ArrayList<PnrDetails> res) {

    }

    @Override
    public void onError(String message) {
        // Shows the message and stops the spinner without retrying. Any cached list already shown
        // stays on screen.
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onComplete() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Passes this fragment as the listener, so the answer comes back through onSearchResult,
     * onError or onComplete.
     */
    public void fetchAvailability() {
		RailApiClient.getInstance().fetchAvailabilityCheck(getActivity(), TrEnqBetStaionFragment.enquiry, this,
                ((TrainFareAvailabilityActivity) getActivity()).train);

	}
    /**
     * Used only for the cached request. Its onFailure falls through to the live fetch.
     */
    public interface JsonCallback{
        void onResponse(JSONObject response) throws ParseException, JSONException;

        void onFailure();
    }
}
