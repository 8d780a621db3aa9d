/*
 * Binds a list of PnrRecord objects to RecyclerView cards, each card built from the record's JSON
 * text plus a nested ListView of its passengers. The constructor opens a station database and a
 * train database, used during binding to turn station and train codes into names. It also installs
 * a scroll listener that calls the LoadMoreListener when the last row nears view. A loading flag,
 * shared between that listener and resetLoading, limits this to one request until the caller
 * clears it. Taps on the three prediction buttons go to the PredictClickListener with the row
 * position and a type code.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cyroren.com.app.R;
import android.database.SQLException;

public class PredictAdapter extends RecyclerView.Adapter {
  PredictClickListener clickListener;
  SimpleDateFormat dateFormat, displayDateFormat;
  RecyclerView recyclerView;
  private boolean loading;
  /**
   * How many rows short of the end the last visible row may be before more items are requested.
   */
  private int visibleThreshold = 1;
  private int lastVisibleItem, totalItemCount;
  private List<PnrRecord> predictions;
  public Context context;
  LoadMoreListener loadMoreListener;
  StationDataAdapter db;
  TrainDataAdapter trainDb;

  public PredictAdapter(Context context, RecyclerView recyclerView, ArrayList<PnrRecord> predictions,
                        PredictClickListener clickListener) {
    this.predictions = predictions;
    this.context = context;
    this.clickListener = clickListener;
    this.recyclerView = recyclerView;
    // doj values are parsed as year-month-day and shown as day, short month name and short weekday
    // name.
    dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    displayDateFormat = new SimpleDateFormat("dd, MMM E");
    // The RecyclerView must already have a LinearLayoutManager; it is cast here and captured by
    // the scroll listener.
    final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // ask for more items once the end of the list comes within the threshold
        totalItemCount = layoutManager.getItemCount();
        lastVisibleItem = layoutManager
                .findLastVisibleItemPosition();
        // With totalItemCount 10 and a threshold of 1, the request fires once lastVisibleItem
        // reaches 9, since 10 <= 9 + 1, but not at 8. loading is set even when no listener is
        // registered, so a listener set later is not called until resetLoading runs.
        if (!loading
                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
          if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
          }
          loading = true;
        }
      }
    });
    db = new StationDataAdapter(context);
    trainDb = new TrainDataAdapter(context);
    // On an SQLException the error is only printed and construction continues, so later name
    // lookups run against databases that may not be open.
    try {
      db.open();
      trainDb.open();
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  @Override
  public int getItemCount() {
    return predictions.size();
  }

  public PredictViewHolder createPredictHolder(ViewGroup viewGroup, int viewType) {
    // The view is inflated against the parent for its layout params but not attached, as
    // RecyclerView attaches it itself; viewType is ignored, as all rows share one layout.
    return new PredictViewHolder(LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.layout_pnt_predict, viewGroup, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder pnrViewHolder,
                               int position) {
    bindPredictHolder((PredictViewHolder) pnrViewHolder, position);
  }

  public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
    this.loadMoreListener = loadMoreListener;
  }

  public void bindPredictHolder(PredictViewHolder predictViewHolder, int i) {
    // The outer adapter's context, not the holder's view, supplies resources and the nested
    // adapter.
    predictViewHolder.bind(context, predictions.get(i));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    return createPredictHolder(viewGroup, i);
  }

  /**
   * Clears the loading flag so that the next scroll to the end of the list
   * can request more items again.
   */
  public void resetLoading() {
    loading = false;
  }

  class PredictViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView txtTrain, txtDate, txtClass, txtTimeDep, txtNumber, txtSource,
            txtPredictCnf, txtPredictRac, txtPredictWl, txtPredictMsg;
    AppCompatButton btnPredictCnf, btnPredictRac, btnPredictWl;
    ListView lvStatus;

    public PredictViewHolder(View itemView) {
      super(itemView);
      // The whole card is a click target as well, but onClick maps only the three button ids, so a
      // tap elsewhere on the card sends nothing.
      itemView.setOnClickListener(this);
      txtTrain = (TextView) itemView.findViewById(R.id.txt_pnr_train);
      txtDate = (TextView) itemView.findViewById(R.id.txt_pnr_date);
      lvStatus = (ListView) itemView.findViewById(R.id.listview_pnr_status);
      txtClass = (TextView) itemView.findViewById(R.id.txt_pnr_cls);
      txtTimeDep = (TextView) itemView.findViewById(R.id.txt_pnr_time_dep);
      txtNumber = (TextView) itemView.findViewById(R.id.txt_pnr__no);
      txtSource = (TextView) itemView.findViewById(R.id.txt_pnr_src);
      txtPredictCnf = (TextView) itemView.findViewById(R.id.txt_pnr_predict_cnf);
      txtPredictRac = (TextView) itemView.findViewById(R.id.txt_pnr_predict_rac);
      txtPredictWl = (TextView) itemView.findViewById(R.id.txt_pnr_predict_wl);
      txtPredictMsg = (TextView) itemView.findViewById(R.id.txt_pnr_predict_msg);

      btnPredictCnf = (AppCompatButton) itemView.findViewById(R.id.btn_predict_cnf);
      btnPredictRac = (AppCompatButton) itemView.findViewById(R.id.btn_predict_rac);
      btnPredictWl = (AppCompatButton) itemView.findViewById(R.id.btn_predict_wl);

      btnPredictRac.setOnClickListener(this);
      btnPredictCnf.setOnClickListener(this);
      btnPredictWl.setOnClickListener(this);
    }

    /**
     * The fields are emptied first, so a row whose JSON is null shows nothing of the record a
     * recycled holder showed before.
     */
    public void bind(Context context, PnrRecord record) {
      txtDate.setText("");
      txtTrain.setText("");
      txtClass.setText("");
      txtPredictMsg.setText("");
      txtSource.setText("");
      txtPredictCnf.setText("");
      txtPredictRac.setText("");
      txtPredictWl.setText("");
      lvStatus.setAdapter(null);
      // A missing required key or a bad "doj" date stops binding midway; fields set before the
      // failure stay updated and the rest stay empty.
      try {
        if (record.getPnrJson() != null) {
          JSONObject jsonObject = new JSONObject(record.getPnrJson());
          // A new PassengerStatusAdapter is made on each bind for the record's passengers.
          PassengerStatusAdapter adapter = new PassengerStatusAdapter(context, record.getPassengers());
          lvStatus.setAdapter(adapter);
          Date date;
          date = dateFormat.parse(jsonObject.getString("doj"));
          txtDate.setText(displayDateFormat.format(date));
          txtTrain.setText(context.getString(R.string.one_string,
                  trainDb.getTrainName(jsonObject.getString("trainno")), jsonObject.getString("trainno")));
          txtClass.setText("Class: " + jsonObject.getString("class") + " | " + "Fare Rs." + jsonObject.getString("fare"));
          txtPredictMsg.setText(jsonObject.getString("message"));
          // Shown as "<from name> -<from code> -> <to name> <to code>", with the names taken from
          // the station database.
          txtSource.setText(db.getStationName(jsonObject.getString("fromcode")) + " -"
                  + jsonObject.getString("fromcode") + " -> " + db.getStationName(jsonObject.getString("tocode")) + " " +
                  jsonObject.getString("tocode"));
          // Each prediction count has its own try, so a missing "predictioncnt" object or key
          // shows "-" in that field alone and binding carries on with the others.
          try {
            txtPredictCnf.setText(jsonObject.getJSONObject("predictioncnt").getString("CNF"));
          } catch (JSONException e) {
            txtPredictCnf.setText("-");
          }
          try {
            txtPredictRac.setText(jsonObject.getJSONObject("predictioncnt").getString("RAC"));
          } catch (JSONException e) {
            txtPredictRac.setText("-");
          }
          try {
            txtPredictWl.setText(jsonObject.getJSONObject("predictioncnt").getString("WL"));
          } catch (JSONException e) {
            txtPredictWl.setText("-");
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onClick(View view) {
      // Type "1" is sent for the CNF button, "2" for RAC and "3" for WL; the position is the
      // holder's adapter position at click time.
      switch (view.getId()) {
        case R.id.btn_predict_cnf:
          clickListener.onPredictClick(getAdapterPosition(), "1");
          break;
        case R.id.btn_predict_rac:
          clickListener.onPredictClick(getAdapterPosition(), "2");
          break;
        case R.id.btn_predict_wl:
          clickListener.onPredictClick(getAdapterPosition(), "3");
          break;
      }
    }
  }

  /**
   * Receives the row position and the type code chosen in onClick.
   */
  public interface PredictClickListener {
    void onPredictClick(int position, String type);
  }

  /**
   * Called from the scroll listener when the list end comes within the threshold; no further call
   * comes until resetLoading clears the flag.
   */
  public interface LoadMoreListener {
    void onLoadMore();
  }
}
