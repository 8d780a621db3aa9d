/*
 * Loads and shows one train's details: name, rakes, speed, running days, classes, zone and
 * catering flags. onCreateView binds the views, shows the progress bar and requests the info from
 * RailApiClient for the train held in TrEnqBetStaionFragment.selectedTrain. It passes an inline
 * TrainInfoCallback. onInfoLoaded copies the "info" object into a TrainInfo and then calls
 * bindInfo, which hides the progress and fills the views. Both a timeout and a malformed response
 * end in onTimeout, which shows a toast and leaves the content hidden.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyroren.com.app.Fragments.TrEnqBetStaionFragment;
import cyroren.com.app.R;

public class TrainInfoFragment extends Fragment {


    TextView trainNameText;
    View rootView;
    TextView racksText, runText, classText, zoneText;
    AppCompatCheckedTextView pantryCheckBox, cateringCheckBox, ecateringCheckBox;
    /**
     * Filled by onInfoLoaded and passed to bindInfo; it is replaced whenever a response arrives.
     */
    TrainInfo trainInfo;
    ProgressBar progressBar;
    LinearLayout contentLayout ;


    public TrainInfoFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments are set here; the train to show is taken from
     * TrEnqBetStaionFragment.selectedTrain when the view is created.
     */
    public static TrainInfoFragment newInstance() {
        TrainInfoFragment fragment = new TrainInfoFragment();
        return fragment;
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
        rootView = inflater.inflate(R.layout.fragment_train_info, container, false);
        bindViews();
        // The progress bar stays visible until either bindInfo or onTimeout hides it.
        progressBar.setVisibility(View.VISIBLE);
        // The request is sent on every onCreateView, so recreating the view fetches the info
        // again.
        RailApiClient.getInstance().fetchTrainInfo(getActivity(), new
                TrainInfoCallback() {
                    @Override
                    public void onTimeout() {
                        // The content layout is left hidden here, because only bindInfo makes it
                        // visible.
                        Toast.makeText(getActivity(), "timeout", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onInfoLoaded(JSONObject result) {
                        try {
                            // Response fields are stored in TrainInfo setters whose names do
                            // not match what they hold. For example, "racks" goes into
                            // boardingPoint and "speed" into classCode, and bindInfo reads them
                            // back through the same mapping.
                            JSONObject json = result.getJSONObject("info");
                            trainInfo = new TrainInfo();
                            // getString throws if any key is missing, which skips bindInfo and
                            // ends the request as a timeout does.
                            trainInfo.setPassengerCount
                                    (json.getString("lastupdated"));
                            trainInfo.setToStation(json.getString("namehindi"));
                            trainInfo.setFromStation(json.getString("namepretty"));
                            trainInfo.setClassCode(json.getString("speed"));
                            trainInfo.setTicketStatus(json.getString("pantry"));
                            trainInfo.setRemark(json.getString("catering"));
                            trainInfo.setSeat(json.getString("ecatering"));
                            trainInfo.setBoardingPoint(json.getString("racks"));
                            trainInfo.setJourneyDate(json.getString("name"));
                            trainInfo.setTrainNo(json.getString("trainno"));
                            trainInfo.setQuota(json.getString("zone"));
                            // Each class flag that equals "1" adds its code and a space, in the
                            // fixed order shown. For example, 1A "1", SL "1" and all the others
                            // "0" gives "1A SL ". Any other value, including "true", counts as
                            // absent.
                            trainInfo.setTrainName(
                                    (json.getString("1A").equals("1") ? "1A " : "") +
                                            (json.getString("2A").equals("1") ? "2A " : "") +
                                            (json.getString("FC").equals("1") ? "FC " : "") +
                                            (json.getString("3A").equals("1") ? "3A " : "") +
                                            (json.getString("CC").equals("1") ? "CC " : "") +
                                            (json.getString("SL").equals("1") ? "SL " : "") +
                                            (json.getString("2S").equals("1") ? "2S " : "") +
                                            (json.getString("3E").equals("1") ? "3E " : "")
                            );

                            // Builds the running-days text the same way. Tue and thr both add "T
                            // ", and sat and sun both add "S ", so only tue and thr set gives "T T
                            // ".
                            trainInfo.setPnr(
                                    (json.getString("mon").equals("1") ? "M " : "") +
                                            (json.getString("tue").equals("1") ? "T " : "") +
                                            (json.getString("wed").equals("1") ? "W " : "") +
                                            (json.getString("thr").equals("1") ? "T " : "") +
                                            (json.getString("fri").equals("1") ? "F " : "") +
                                            (json.getString("sat").equals("1") ? "S " : "") +
                                            (json.getString("sun").equals("1") ? "S " : "")
                            );

                            // This line runs only after every getString above has succeeded, so
                            // the views never show a partly filled TrainInfo.
                            bindInfo(trainInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onTimeout();
                        }
                    }
                },
                TrEnqBetStaionFragment.selectedTrain);
        return rootView;
    }

    /**
     * Hides the progress bar and shows the content layout even when info or its boarding point is
     * null; in that case the text fields keep their layout defaults.
     */
    private void bindInfo(TrainInfo info) {
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        if (info != null && info.getBoardingPoint()!=null) {
            // The heading is trainno, then namepretty, then namehindi in brackets, e.g. "12345 -
            // Some Express (name)".
            trainNameText.setText(info.getTrainNo() + " - " + info.getFromStation() +
                    " (" + info.getToStation()+")");
            try {
                // Rakes are appended only while racksText is still empty, so a second bindInfo on
                // the same view does not add them twice. An empty racks string is skipped instead
                // of failing the JSON parse.
                if( racksText.getText().toString().length()<=0 && info.getBoardingPoint().length()>0) {
                    // The racks value is itself JSON text holding an object with a "rakes" array.
                    // For example, {"rakes":["A","B"]} appends one leading emoji, then A and B,
                    // each followed by a second emoji.
                    JSONObject obj = new JSONObject(info.getBoardingPoint());
                    JSONArray arr = obj.getJSONArray("rakes");
                    racksText.append(AppUtils.emojiFromCodePoint(128642));
                    for (int i = 0; i < arr.length(); i++) {
                        racksText.append(arr.get(i) + AppUtils.emojiFromCodePoint(128643));
                    }
                }
            } catch (JSONException e) {
                // A bad racks string stops only the rakes text; the speed, class, zone and
                // catering fields below are still bound.
                e.printStackTrace();
            }
            // classCode holds the "speed" value, which is why " Kmph" is appended.
            runText.setText(info.getClassCode()+" Kmph");
            classText.setText(info.getTrainName());
            zoneText.setText(info.getQuota());
            // Each check box is checked only when its flag is exactly "1". getTicketStatus,
            // getRemark and getSeat hold pantry, catering and ecatering, and all three are
            // non-null because getString either returned them or threw.
            if (info.getTicketStatus().equals("1"))
                pantryCheckBox.setChecked(true);
            else
                pantryCheckBox.setChecked(false);
            if (info.getRemark().equals("1"))
                cateringCheckBox.setChecked(true);
            else
                cateringCheckBox.setChecked(false);
            if (info.getSeat().equals("1"))
                ecateringCheckBox.setChecked(true);
            else
                ecateringCheckBox.setChecked(false);
        }
    }

    private void bindViews() {
        trainNameText = (TextView) rootView.findViewById(R.id.txt_trav_trainname);
        racksText = (TextView) rootView.findViewById(R.id.txt_trav_trainracks);
        runText = (TextView) rootView.findViewById(R.id.txt_trav_trainrun);
        classText = (TextView) rootView.findViewById(R.id.txt_trav_trainclass);
        zoneText = (TextView) rootView.findViewById(R.id.txt_trav_trainzone);
        pantryCheckBox = (AppCompatCheckedTextView) rootView
                .findViewById(R.id.checkbox_trav_pantry);
        cateringCheckBox = (AppCompatCheckedTextView) rootView
                .findViewById(R.id.checkbox_trav_catering);
        ecateringCheckBox = (AppCompatCheckedTextView) rootView
                .findViewById(R.id.checkbox_trav_ecatering);
        progressBar =(ProgressBar) rootView.findViewById(R.id.progress_traininfo);
        contentLayout =(LinearLayout) rootView.findViewById(R.id.linearlaytou_trinf);
    }

    /**
     * onInfoLoaded receives the whole response object, whose "info" member is then parsed.
     * onTimeout is the failure path, which onInfoLoaded also reuses for parse errors.
     */
    public interface TrainInfoCallback {
        void onTimeout();

        void onInfoLoaded(JSONObject object);
    }

}
