/*
 * Shows a pageable list of prediction records that loads one page at a time through
 * RailApiClient.fetchPnrList, with this fragment as the listener. When the adapter asks for more,
 * the next page number is requested, and the results are appended to the list the adapter shares.
 * Tapping predict on a record either opens LoginActivity, when no login id is stored, or submits
 * that record's pnrid with the chosen type.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import cyroren.com.app.LoginActivity;
import cyroren.com.app.R;

public class PredictFragment extends Fragment implements PredictionsListener, PredictAdapter.PredictClickListener {
    View rootView;
    SharedPreferences prefs;
    RecyclerViewPager pager;
    PredictAdapter adapter;
    /**
     * Page numbers start at 1 and are incremented before each load-more request, so the first
     * load-more asks for page 2.
     */
    int pageNumber = 1;
    /**
     * The same list instance is passed to PredictAdapter, so additions here become visible after
     * notifyDataSetChanged.
     */
    ArrayList<PnrRecord> predictions = new ArrayList<>();

    private void loadPage(int pageNo) {
        CalendarHelper.showProgressSimple(getActivity(), "", "Please wait...", true);
        RailApiClient.getInstance().fetchPnrList(getActivity(), pageNo, this);
    }

    @Override
    public void onPredictClick(int position, String type) {
        final String userName = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("loginid", "");
        // With an empty login id, only the login screen opens and nothing is submitted.
        if (userName.equals("")) {
            startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
        } else {
            CalendarHelper.showProgressSimple(getActivity(), "", "Please wait...", true);
            Log.e("", type);
            try {
                // The position indexes predictions directly. The record's stored JSON text is
                // parsed again to read pnrid, and on failure the progress dialog is closed here.
                final JSONObject pnr = new JSONObject(predictions.get(position).getPnrJson());
                RailApiClient.getInstance().submitPnrPrediction(getActivity().getApplicationContext(), pnr.getString("pnrid"), type, this);
            } catch (JSONException e) {
                e.printStackTrace();
                CalendarHelper.dismissProgress();
            }
        }
    }

    @Override
    public void onPredictionsLoaded(ArrayList<PnrRecord> result) {
        CalendarHelper.dismissProgress();
        // Results are appended to the earlier pages; resetLoading then lets the adapter ask for
        // the next page.
        predictions.addAll(result);
        adapter.notifyDataSetChanged();
        adapter.resetLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_predict, container, false);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        pager = (RecyclerViewPager) rootView.findViewById(R.id.recycler_pnr_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        pager.setLayoutManager(layoutManager);
        adapter = new PredictAdapter(getActivity(), pager, predictions, this);
        pager.setAdapter(adapter);
        adapter.setLoadMoreListener(new PredictAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(++pageNumber);
            }
        });
        // The fields outlive the fragment's view, so a recreated view starts again from an empty
        // list and page 1.
        predictions.clear();
        pageNumber = 1;
        loadPage(1);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes both of the adapter's databases along with the view that uses them.
        adapter.db.close();
        adapter.trainDb.close();
    }
}
