/*
 * Shows the status of one railway booking, held as a JSON object that newInstance passes in as a
 * string argument. onCreateView inflates the layout, binds the views and renders the JSON through
 * showCyroRen, which also stores the parsed object in pnrJson for every button handler to read.
 * Each button starts a RailApiClient or AccountManager request with this fragment as listener and,
 * for most of them, a shared progress dialog from CalendarHelper. The listener callbacks dismiss
 * that dialog and redraw parts of the screen. A prediction needs a login id: with none stored, the
 * user signs up first and onSignupSuccess then sends the prediction with the message saved from
 * the dialog.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyroren.com.app.R;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class CyroRenFragment extends Fragment implements View.OnClickListener, JsonListener, DataListener,
        ChangeHistoryListener, SignupListener {
    /**
     * Inflated in onCreateView; bindViews and the callbacks look up views under it, so none of
     * them may run before onCreateView.
     */
    View rootView;
    TextView trainView, pnrView, classView, dateView, departureView, chartStatusView;
    ListView statusList;
    Button predictButton, changesButton, trendsButton;
    ImageView deleteIcon, notiIcon, shareIcon, calendarIcon;
    /**
     * Replaced on every showCyroRen call; the click handlers and requestPrediction read their keys
     * from whatever it last held.
     */
    JSONObject pnrJson;
    RecyclerView trendsList;
    LinearLayout shareLayout;
    ImageButton refreshButton;
    private Drawable okIcon, infoIcon;
    /**
     * Kept in a field because signup is asynchronous, and onSignupSuccess needs this text after
     * the dialog is gone.
     */
    String message;
    private AdView adView;

    /**
     * Reads dateofjourney and pnr from pnrJson; if either key is missing, the stack trace is
     * printed and no request is sent.
     */
    private void requestPrediction(String loginid, String remarks) {
        try {
            RailApiClient.getInstance().postPnr(getActivity().getApplicationContext(), loginid, remarks,
                    pnrJson.getString("dateofjourney"), pnrJson.getString("pnr"), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The outcome comes back through onSignupSuccess or onSignupError on this fragment.
     */
    private void registerUser(String name, String mail, String password) {
        AccountManager.getInstance().signUp(getActivity().getApplicationContext(), name, mail, password, this);
    }

    /**
     * Both checks must pass: the field must be non-empty and its text must pass
     * AppUtils.isValidEmail.
     */
    private boolean isValidEmail(EditText editText) {
        return !AppUtils.isEmpty(editText) && AppUtils.isValidEmail(editText.getText().toString());
    }

    /**
     * Must run after rootView is inflated and before showCyroRen, which writes into these views
     * and reads the two icons loaded here.
     */
    private void bindViews() {
        trainView = (TextView) rootView.findViewById(R.id.txt_pnr_train);
        dateView = (TextView) rootView.findViewById(R.id.txt_pnr_date);
        statusList = (ListView) rootView.findViewById(R.id.listview_pnr_status);
        classView = (TextView) rootView.findViewById(R.id.txt_pnr_cls);
        departureView = (TextView) rootView.findViewById(R.id.txt_pnr_time_dep);
        pnrView = (TextView) rootView.findViewById(R.id.txt_pnr__no);
        chartStatusView = (TextView) rootView.findViewById(R.id.txt_pnr_chart_stat);
        okIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_check_circle);
        infoIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_info_outline);
        trendsList = (RecyclerView) rootView.findViewById(R.id.recycler_pnr_trends);
        // The trends list needs its layout manager before onHistoryLoaded or onJson attach an
        // adapter, or no rows are laid out.
        trendsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshButton = (ImageButton) rootView.findViewById(R.id.btn_pnr_refresh);
        predictButton = (Button) rootView.findViewById(R.id.btn_pnr_predict);
        changesButton = (Button) rootView.findViewById(R.id.btn_pnr_changes);
        trendsButton = (Button) rootView.findViewById(R.id.btn_pnr_trends);
        deleteIcon = (ImageView) rootView.findViewById(R.id.btn_pnr_delete);
        notiIcon = (ImageView) rootView.findViewById(R.id.btn_pnr_noti);
        shareIcon = (ImageView) rootView.findViewById(R.id.btn_pnr_share);
        calendarIcon = (ImageView) rootView.findViewById(R.id.btn_pnr_calender);
        calendarIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        notiIcon.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        predictButton.setOnClickListener(this);
        changesButton.setOnClickListener(this);
        trendsButton.setOnClickListener(this);

        shareLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_pnt_share);
    }

    /**
     * Accepts five characters or more: "abcd" is rejected and "abcde" is accepted.
     */
    private boolean isValidPassword(EditText editText) {
        return !AppUtils.isEmpty(editText) && editText.getText().toString().length() >= 5;
    }


    /**
     * The JSON is stored as its string form under "pnr". A null object becomes the text "null",
     * which then fails to parse in showCyroRen, and that failure is caught there.
     */
    public static CyroRenFragment newInstance(JSONObject pnrJson) {
        CyroRenFragment instance = new CyroRenFragment();
        Bundle args = new Bundle();
        args.putString("pnr", String.valueOf(pnrJson));
        instance.setArguments(args);
        return instance;
    }

    /**
     * Passes this fragment as the listener, so the reply arrives through one of its callback
     * methods.
     */
    private void fetchTrends() {
        RailApiClient.getInstance().fetchPnrChangeHistory(getActivity(), pnrJson, this);
    }

    /**
     * The three signup inputs start out hidden in the layout and are shown only when no login id
     * is stored, so the same dialog works both for signing up and for a plain submit.
     */
    private void showPredictDialog(JSONObject pnr) throws JSONException {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.submit_for_pnr_prediction);
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_pnr_prediction, null);
        builder.customView(dialogView, false);
        final String userName = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("loginid", "");
        final TextView pnrText = (TextView) dialogView.findViewById(R.id.txt_pnr__no);
        final TextView dateText = (TextView) dialogView.findViewById(R.id.txt_pnr_date);
        pnrText.setText(String.format("PNR %s", pnr.getString("pnr")));
        dateText.setText(String.format("DOJ %s", pnr.getString("dateofjourney")));
        // An empty stored loginid is treated as not signed in.
        if (userName.equals("")) {
            dialogView.findViewById(R.id.input_email).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.input_password).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.input_name).setVisibility(View.VISIBLE);
        }
        builder.positiveText("Submit");
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                // The message is saved before any branch runs, so it is still there if the
                // prediction is only sent later from onSignupSuccess.
                message = ((EditText) dialogView.findViewById(R.id.etxt_msg)).getText().toString();
                // The progress dialog opens before validation, so the failing-input branch must
                // dismiss it itself; on the other paths the request callbacks dismiss it.
                CalendarHelper.showProgressSimple(getActivity(), "", "Please wait...", true);
                if (userName.equals("")) {
                    // Because autoDismiss is on, the dialog has already closed on Submit when this
                    // check fails, and the typed values are discarded.
                    if (!isValidEmail(((EditText) dialogView.findViewById(R.id.input_email))) ||
                            !isValidPassword(((EditText) dialogView.findViewById(R.id.input_password)))) {
                        CalendarHelper.dismissProgress();
                        return;
                    }
                    // Signs up first; the prediction request is then made from onSignupSuccess.
                    registerUser(((EditText) dialogView.findViewById(R.id.input_name)).getText().toString(),
                            ((EditText) dialogView.findViewById(R.id.input_email)).getText().toString(),
                            ((EditText) dialogView.findViewById(R.id.input_password)).getText().toString());
                } else {
                    requestPrediction(userName, message);
                }
            }
        });
        builder.negativeText("Cancel");
        builder.autoDismiss(true);
        builder.build().show();
    }

    @Override
    public void onRequestComplete() {
        CalendarHelper.dismissProgress();
    }

    /**
     * Parses the JSON and fills every view from it. For each element of "status", pstatus,
     * cstatus, prestatus and prevalue go into the trainNo, classCode, fromStation and toStation
     * setters of a SearchCriteria, and the list is handed to CyroRenAdapter. A missing key ends
     * the method after the stack trace is printed, so views set before that key keep their new
     * values and later views keep their old ones.
     */
    public void showCyroRen(Context ctx, String json) {
        try {
            pnrJson = new JSONObject(json);
            final JSONArray pnrByPassenger = pnrJson.getJSONArray("status");
            final List<SearchCriteria> passenger = new ArrayList<>();
            for (int i = 0; i < pnrByPassenger.length(); i++) {
                SearchCriteria status = new SearchCriteria();
                JSONObject pnr = pnrByPassenger.getJSONObject(i);
                status.setTrainNo(pnr.getString("pstatus"));
                status.setClassCode(pnr.getString("cstatus"));
                status.setFromStation(pnr.getString("prestatus"));
                status.setToStation(pnr.getString("prevalue"));
                passenger.add(status);
            }
            final CyroRenAdapter adapter = new CyroRenAdapter(ctx, passenger);
            statusList.setAdapter(adapter);
            // Only the exact value "CP" counts as chart prepared; any other value, including an
            // empty string, shows the not-prepared icon and text.
            if (pnrJson.getString("charting").equals("CP")) {
                chartStatusView.setCompoundDrawablesWithIntrinsicBounds(okIcon, null, null, null);
                chartStatusView.setText("Chart Prepared");
            } else {
                chartStatusView.setCompoundDrawablesWithIntrinsicBounds(infoIcon, null, null, null);
                chartStatusView.setText("Chart Not Prepared");
            }
            dateView.setText(pnrJson.getString("dateofjourney"));
            // Expand abbreviated words only, so already expanded words are left untouched
            String trainName = pnrJson.getString("trainname").replaceAll("\\bEXPRES\\b", "EXPRESS")
                    .replaceAll("\\bSPL\\b", "SPECIAL").replaceAll("\\bSHTBD\\b", "SHATABDI")
                    .replaceAll("\\bRJDHN\\b", "RAJDHANI").replaceAll("\\bPAS\\b", "PASSENGER")
                    .replaceAll("\\bEXP\\b", "EXPRESS");
            // The second argument is built as the train number, a space and a newline, then
            // "fromcode -> tocode". For example, trainno 12345, fromcode AAA and tocode BBB give
            // "12345 \nAAA -> BBB".
            trainView.setText(ctx.getString(R.string.one_string, trainName,
                    pnrJson.getString("trainno") + " \n" + pnrJson.getString("fromcode") +
                            " -> " + pnrJson.getString("tocode")));
            classView.setText(pnrJson.getString("classname"));
            departureView.setText(pnrJson.getString("departure"));
            pnrView.setText(ctx.getString(R.string.one_string, "PNR # ", pnrJson.getString("pnr")));
            // The delete icon is always hidden on this screen; nothing here shows it again.
            deleteIcon.setVisibility(View.GONE);
            // Once the chart is prepared, the predict button is hidden; this class never makes it
            // visible again.
            if (pnrJson.getString("charting").equals("CP")) {
                predictButton.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only closes the progress dialog; no error text is shown to the user.
     */
    @Override
    public void onError(String errorMsg) {
        CalendarHelper.dismissProgress();
    }

    /**
     * Shows the trends panel with a TrendAdapter. It shares the trends list with onJson, so
     * whichever reply arrives last decides what the list shows.
     */
    @Override
    public void onHistoryLoaded(ArrayList<ChangeHistoryItem> history) {
        ((TextView) rootView.findViewById(R.id.customTextView))
                .setText(getString(R.string.pnr_status_trends));
        rootView.findViewById(R.id.layout_pnt_trends).setVisibility(View.VISIBLE);
        CalendarHelper.dismissProgress();
        final TrendAdapter adapter = new TrendAdapter(getActivity(), history);
        trendsList.setAdapter(adapter);
    }

    /**
     * Redraws the whole screen by turning the reply into text and passing it through showCyroRen,
     * which also replaces pnrJson.
     */
    @Override
    public void onSuccess(JSONObject json) {
        CalendarHelper.dismissProgress();
        showCyroRen(getActivity(), String.valueOf(json));
    }

    /**
     * Ignores its userName argument and reads loginid from the default shared preferences instead,
     * then sends the prediction with the saved message.
     */
    @Override
    public void onSignupSuccess(String userName) {
        final String name = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("loginid", "");
        requestPrediction(name, message);
    }

    /**
     * Reads "changes" as an array of arrays and builds one group of PassengerStatus for each inner
     * array, taking cstatus and updated from each entry. For example, [[a, b], [c]] gives two
     * groups of two and one. On a JSONException the groups parsed so far are still shown.
     */
    @Override
    public void onJson(JSONObject json) {
        rootView.findViewById(R.id.layout_pnt_trends).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.customTextView)).setText("PNR Change History");
        rootView.findViewById(R.id.tbl_row).setVisibility(View.GONE);
        CalendarHelper.dismissProgress();
        final List<List<PassengerStatus>> changes = new ArrayList<>();
        try {
            JSONArray pnrChanges = json.getJSONArray("changes");
            for (int i = 0; i < pnrChanges.length(); i++) {
                JSONArray jsonChange = pnrChanges.getJSONArray(i);
                List<PassengerStatus> status = new ArrayList<>();
                for (int j = 0; j < jsonChange.length(); j++) {
                    JSONObject pnr = jsonChange.getJSONObject(j);
                    PassengerStatus passenger = new PassengerStatus();
                    passenger.setCurrentStatus(pnr.getString("cstatus"));
                    passenger.setUpdatedOn(pnr.getString("updated"));
                    status.add(passenger);
                }
                changes.add(status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With the header and footer off and every group expanded, all the change rows are visible
        // at once.
        final ChangeHistoryAdapter adapter = new ChangeHistoryAdapter(getActivity(), changes);
        adapter.setHeaderEnabled(false);
        adapter.setFooterEnabled(false);
        adapter.expandAll();
        trendsList.setAdapter(adapter);
    }

    /**
     * Like onError, this only closes the progress dialog.
     */
    @Override
    public void onSignupError(String errorMsg) {
        CalendarHelper.dismissProgress();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The progress dialog opens before the check below, but the request is sent only while
            // the fragment is both visible and resumed.
            case R.id.btn_pnr_refresh:
                CalendarHelper.showProgressSimple(getActivity(), "", "Please wait...", true);
                if (isVisible() && isResumed()) {
                    try {
                        RailApiClient.getInstance().fetchCyroRen(getActivity().getApplicationContext(),
                                pnrJson.getString("pnr"), this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // The toast follows straight after the call, without waiting for any reply.
            case R.id.btn_pnr_noti:
                try {
                    RailApiClient.getInstance().sendPnrAlert(getActivity(), pnrJson.getString("pnr"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(getActivity(), "You will be notified for pnr status updates", Toast.LENGTH_LONG).show();
                break;
            // From Android M on, storage permission is requested at run time with request code
            // 100. This class has no permission-result handler, so the user must tap share again
            // after granting it.
            case R.id.btn_pnr_share:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                100);
                        break;
                    }
                }
                AppUtils.shareView(getActivity(), rootView);
                break;

            case R.id.btn_pnr_calender:
                try {
                    // dateofjourney must hold the day, the full English month name, a comma and
                    // the year, and departure must hold a 12-hour time with an AM/PM marker. The
                    // two are joined with one space and parsed as a single string.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM, yyyy hh:mm a", Locale.ENGLISH);
                    final Date arrivalDate = dateFormat.parse(pnrJson.getString("dateofjourney") +
                            " " + pnrJson.getString("departure"));
                    // Below Android M, the calendar permission is granted at install time, so the
                    // event is added without a runtime check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getActivity().checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                            // A return value of -1 is taken as failure; only any other value shows
                            // the confirmation toast.
                            if (CalendarHelper.addCalendarEvent(getActivity(), "Trip to " + pnrJson.getString("toname"),
                                    "You have booking for " + pnrJson.getString("trainname") +
                                            " from station " + pnrJson.getString("fromname") +
                                            " to " + pnrJson.getString("toname"),
                                    pnrJson.getString("fromname"), CalendarContract.Events.STATUS_CONFIRMED, arrivalDate.getTime(),
                                    true, false) != -1)
                            Toast.makeText(getActivity(), "Trip to " + pnrJson.getString("toname") +
                                    " added to calender", Toast.LENGTH_LONG).show();
                        } else {
                            // Asks for the permission but adds no event, so the user must tap
                            // again once it is granted.
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_CALENDAR},
                                    100);
                        }
                    } else {
                        if (CalendarHelper.addCalendarEvent(getActivity(), "Trip to " + pnrJson.getString("toname"),
                                "You have booking for " + pnrJson.getString("trainname") +
                                        " from station " + pnrJson.getString("fromname") +
                                        " to " + pnrJson.getString("toname"),
                                pnrJson.getString("fromname"), CalendarContract.Events.STATUS_CONFIRMED, arrivalDate.getTime(),
                                true, false) != -1)
                        Toast.makeText(getActivity(), "Trip to " + pnrJson.getString("toname") +
                                " added to calender", Toast.LENGTH_LONG).show();
                    }

                } catch (ParseException | JSONException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_pnr_changes:
                try {
                    // This request looks the booking up by the pnrid key, not by pnr.
                    RailApiClient.getInstance().fetchPnrDetails(getActivity(),
                            pnrJson.getString("pnrid"), this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_pnr_predict:
                try {
                    showPredictDialog(pnrJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_pnr_trends:
                // This progress dialog has an empty message, unlike the refresh button's.
                CalendarHelper.showProgressSimple(getActivity(), "", "", true);
                fetchTrends();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    /**
     * The order matters: inflate, then bind the views, then render the "pnr" argument into them.
     * getArguments() must not be null here, which newInstance guarantees.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pnr_status, container, false);
        bindViews();
        showCyroRen(getActivity(), getArguments().getString("pnr"));
        this.adView = (AdView) rootView.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.loadAd(new AdRequest.Builder().build());
        return rootView;
    }

    @Override
    public void onDestroy() {
        // adView is assigned in onCreateView, and the ad is torn down before the fragment itself
        // is destroyed.
        this.adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the ad together with the fragment; onResume resumes it.
        this.adView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.adView.resume();
    }
}
