/*
 * Shows the saved PNR history in a reversed RecyclerView, with a search box that looks up a PNR by
 * number. Rows are loaded from PnrDataAdapter when the view is created. Typed or submitted text
 * longer than nine characters goes to RailApiClient, and its reply comes back through onSuccess or
 * onError, which close the progress dialog. A successful lookup opens the result screen, stores
 * the response and reloads the shared historyItems list that the adapter displays. Row callbacks
 * from PnrHistoryAdapter index into that same list, so the list, the database and the adapter have
 * to change together.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import cyroren.com.app.MyPnrActivity;
import cyroren.com.app.PnrResultsActivity2;
import cyroren.com.app.R;
import cyroren.com.app.fonts.CustomTextView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.database.SQLException;

/**
 * Serves as the callback target for the rail API listeners and for the history rows' buttons; the
 * positions it receives are used as indexes into historyItems.
 */
public class PnrHistoryFragment extends Fragment implements JsonListener, DataListener, PnrHistoryAdapter.HistoryItemListener {
    View rootView;

    RecyclerView historyList;
    PnrHistoryAdapter adapter;

    LinearLayoutManager layoutManager;
    EditText searchBox;
    PnrDataAdapter historyDb;
    /**
     * Passed to PnrHistoryAdapter when the adapter is built; onSuccess refills it in place with
     * clear and addAll rather than replacing the reference.
     */
    ArrayList<PnrRecord> historyItems;

    private void initViews() {
        historyList = (RecyclerView) rootView.findViewById(R.id.listview_pnr_history);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Together these two settings show the last element of historyItems at the top, with the
        // list anchored to the top edge.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        historyList.setLayoutManager(layoutManager);

        historyDb = new PnrDataAdapter(getActivity());
        try {
            historyDb.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The RecyclerView adapter is created only when at least one saved record exists;
        // onSuccess creates it later if it is still null.
        historyItems = historyDb.getAllPnrs();
        if (!historyItems.isEmpty()) {
            adapter = new PnrHistoryAdapter(getActivity(), historyList, historyItems, this);
            historyList.setAdapter(adapter);
        }
        searchBox = (EditText) rootView.findViewById(R.id.edit_pnr_search);
        searchBox.setTypeface(CustomTextView.getTypeface(getActivity(), 11));
        // The listeners installed here read searchBox, so it must be assigned first.
        setupSearchBox();
        searchBox.requestFocus();
    }

    /**
     * Shows the progress dialog and then starts the fetch only while the fragment is visible and
     * resumed, passing this fragment as the callback; onSuccess, onError and onRequestComplete
     * each dismiss the dialog.
     */
    private void searchPnr(String pnr) {
        CalendarHelper.showProgressSimple(getActivity(), "", "Please wait...", true);
        if (isVisible() && isResumed())
            RailApiClient.getInstance().fetchCyroRen(getActivity().getApplicationContext(), pnr, this);
    }


    private void setupSearchBox() {
        // The right-hand compound drawable doubles as state: it is the search icon when the box is
        // empty or just cleared, and the backspace icon once text is entered.
        final Drawable backspaceIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_backspace_white_24dp);
        final Drawable searchIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_search_white_24dp);
        searchBox.setCompoundDrawablesWithIntrinsicBounds(null, null, searchIcon, null);
        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // count is the number of characters just inserted, so any insertion switches to
                // the backspace icon, while deletions leave the icon as it is.
                if (count >= 1)
                    searchBox.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            backspaceIcon, null);
                // A search fires on every change while the text is longer than nine characters;
                // typing the tenth character triggers one, and each further edit at that length
                // triggers another.
                if (searchBox.getText().toString().length() > 9)
                    searchPnr(searchBox.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchBox.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; with none set there
                // is nothing to tap.
                if (searchBox.getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Touches in the rightmost strip, as wide as the icon plus the right padding,
                // count as taps on the icon; for a 300 px box with 16 px padding and a 24 px icon,
                // x above 260 clears the text.
                if (event.getX() > searchBox.getWidth()
                        - searchBox.getPaddingRight()
                        - backspaceIcon.getIntrinsicWidth()) {
                    searchBox.setText("");
                    searchBox.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, searchIcon, null);
                }
                // Returning false lets the EditText still handle the touch normally, such as
                // focusing and placing the cursor.
                return false;
            }
        });
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchBox.getText().toString().length() > 9)
                        searchPnr(searchBox.getText().toString());
                    // The search action is consumed even when the text is too short to search.
                    handled = true;
                }

                return handled;
            }
        });
    }

    @Override
    public void onRequestComplete() {
        CalendarHelper.dismissProgress();
    }

    @Override
    public void onHistoryItemAction(int position) {
        // Deletes from the database, then the list, then the adapter; the record has to be read
        // from the list before it is removed.
        historyDb.delete(historyItems.get(position));
        historyItems.remove(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void onError(String msg) {
        CalendarHelper.dismissProgress();
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(JSONObject json) {
        // Clearing first stops the reloaded history from being appended after the old entries.
        historyItems.clear();
        CalendarHelper.dismissProgress();
        // The results screen receives the whole response as a JSON string under the "pnr" extra.
        Intent intent = new Intent(getActivity(), PnrResultsActivity2.class);
        intent.putExtra("pnr", json.toString());
        startActivity(intent);
        try {
            // The response's pnr field is the key it is stored under; a missing field throws
            // before the reload below runs.
            historyDb.saveResponse(json.getString("pnr"), json.toString());
            historyItems.addAll(historyDb.getAllPnrs());
            // the adapter is only created when the history was not empty at start
            if (adapter == null) {
                adapter = new PnrHistoryAdapter(getActivity(), historyList, historyItems, this);
                historyList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSave(int position) {
        // Below Android M, storage permission is granted at install, so the row view is saved
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // findViewByPosition returns a view only for a row that is currently laid out, so
                // the item has to be on screen.
                ScreenshotHelper.saveView(getActivity(), layoutManager.findViewByPosition(position));
            } else {
                // Without permission, only the request is made with code 100; this call saves
                // nothing.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        } else {
            ScreenshotHelper.saveView(getActivity(), layoutManager.findViewByPosition(position));
        }
    }

    /**
     * Set by onItemClick and read in onJson, so the reply can be tied to the row that started the
     * request.
     */
    int selectedIndex;

    @Override
    public void onJson(JSONObject object) {
        Intent intent = new Intent(getActivity(), MyPnrActivity.class);
        Bundle bundle = new Bundle();
        // Takes the stored PNR JSON of the row chosen in onItemClick and sends it to MyPnrActivity
        // together with the received object.
        bundle.putString("pnr", historyItems.get(selectedIndex).getPnrJson());
        // String.valueOf gives "null" rather than throwing when object is null.
        bundle.putString("pnrPredict", String.valueOf(object));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onItemSubscribe(int position) {
        // Sends the alert request and shows the confirmation toast straight away, without waiting
        // for a reply.
        RailApiClient.getInstance().sendPnrAlert(getActivity(), historyItems.get(position).getPnrNumber());
        Toast.makeText(getActivity(), "You will be notified for pnr status updates", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onItemAddToCalendar(int position) {
        try {
            JSONObject json = new JSONObject(historyItems.get(position).getPnrJson());
            // dateofjourney and departure must join into this pattern: day, full month name, a
            // comma, year, then a 12-hour time with AM or PM; Locale.ENGLISH keeps month names and
            // AM/PM parsing the same whatever the device language.
            Date date = new SimpleDateFormat("dd MMMM, yyyy hh:mm a", Locale.ENGLISH)
                    .parse(json.getString("dateofjourney") + " " +json.getString("departure"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getActivity().checkSelfPermission(Manifest.permission.WRITE_CALENDAR)
                        == PackageManager.PERMISSION_GRANTED) {
                    // The event starts at the parsed departure time; a return value of -1 counts
                    // as failure, so the toast appears only when the insert succeeds.
                    if (CalendarHelper.addCalendarEvent(getActivity(),
                            "Trip to " + json.getString("toname"),
                            "You have booking for " + json.getString("trainname")+ " from station " +
                                    json.getString("fromname") + " to " + json.getString("toname"),
                            json.getString("fromname"), CalendarContract.Events.STATUS_CONFIRMED, date.getTime(), true, false) != -1)
                    Toast.makeText(getActivity(), "Trip to " + json.getString("toname") + " added to calender"
                            , Toast.LENGTH_LONG).show();
                } else {
                    // Without calendar permission, only the request is made, and no event is added
                    // on this call.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_CALENDAR}, 100);
                }
            } else {
                if (CalendarHelper.addCalendarEvent(getActivity(),
                        "Trip to " + json.getString("toname"),
                        "You have booking for " + json.getString("trainname")+ " from station " +
                                json.getString("fromname") + " to " + json.getString("toname"),
                        json.getString("fromname"), CalendarContract.Events.STATUS_CONFIRMED, date.getTime(), true, false) != -1)
                Toast.makeText(getActivity(), "Trip to " + json.getString("toname") + " added to calender"
                        , Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSearch(int position) {
        // Setting the text fires the TextWatcher, so a stored number longer than nine characters
        // starts a new search at once.
        searchBox.setText(historyItems.get(position).getPnrNumber());
    }

    @Override
    public void onItemClick(int position) {
        // Stored before the request so that onJson can find the row later.
        selectedIndex = position;
        try {
            JSONObject json = new JSONObject(historyItems.get(position).getPnrJson());
            // The request is keyed by the stored JSON's pnrid field, not by the PNR number.
            RailApiClient.getInstance().fetchPnrDetails(getActivity(), json.getString("pnrid"), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_pnr, container, false);
        // initViews looks up views in rootView, so it has to run after inflation.
        initViews();
        // No listener is passed, so this fragment never receives the result of this request.
        RailApiClient.getInstance().fetchAllUserPnrs(getActivity().getApplicationContext(), 1);
        return rootView;
    }
}
