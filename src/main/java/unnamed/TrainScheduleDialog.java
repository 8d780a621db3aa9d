/*
 * Builds and shows a train's schedule dialog. buildScheduleDialog inflates the layout and feeds
 * the schedule items to a RecyclerView through ScheduleAdapter. It then fills in the train name,
 * its running days and its class codes from the ScheduleData's Train. Last, it creates and shows a
 * dialog from a new builder on the same context, and returns it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import cyroren.com.app.Items.Train;
import cyroren.com.app.R;
import android.support.v7.app.AlertDialog;

/**
 * Builds the schedule dialog for a train. getContext() is used as the Context for inflation and for the
 * list.
 */
public class TrainScheduleDialog extends AlertDialog.Builder {
    public Calendar calendar = Calendar.getInstance();

    public TrainScheduleDialog(Context context) {
        super(context);
    }

    public Dialog buildScheduleDialog(AvailabilityModels.ScheduleData scheduleData) {
        // With no parent the view gets no layout params, which is why they are set explicitly
        // below.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list_train_schedule, null);
        TextView txt_tr_info_class = (TextView) rootView
                .findViewById(R.id.txttr_info_class);
        TextView txttr_nameinfo = (TextView) rootView
                .findViewById(R.id.txttr_name);
        TextView txttr_info_week = (TextView) rootView
                .findViewById(R.id.txttr_info_week);
        RecyclerView scheduleList = (RecyclerView) rootView.findViewById(R.id.recycler);
        scheduleList.setLayoutManager(new LinearLayoutManager(getContext()));
        scheduleList.setAdapter(new ScheduleAdapter(getContext(), scheduleData.getItems()));
        Train trainInfo = scheduleData.getTrain();
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // "Daily" is shown only when all seven flags are exactly "1".
        if (trainInfo.runsOnMonday.equals("1") && trainInfo.runsOnTuesday.equals("1") && trainInfo.runsOnWednesday.equals("1")
                && trainInfo.runsOnThursday.equals("1") && trainInfo.runsOnFriday.equals("1")
                && trainInfo.runsOnSaturday.equals("1") && trainInfo.runsOnSunday.equals("1")) {
            txttr_info_week.setText("Daily");
        } else {
            // Otherwise one letter per day, Monday first, is dark when the train runs and light
            // grey when it doesn't. Tuesday and Thursday are both "T", and Saturday and Sunday
            // both "S", so only their position tells them apart.
            String dd = "<html>\n" + "<body>\n"
                    + (trainInfo.runsOnMonday.equals("1") ? " <font color='#0f3d0f'> M </font> "
                    : " <font color='#d9d9d9'> M </font>  ")
                    + (trainInfo.runsOnTuesday.equals("1") ? "<font color='#0f3d0f'> T </font>"
                    : "<font color='#d9d9d9'> T </font> ")
                    + (trainInfo.runsOnWednesday.equals("1") ? "<font color='#0f3d0f'> W </font>"
                    : " <font color='#d9d9d9'> W </font> ")
                    + (trainInfo.runsOnThursday.equals("1") ? "<font color='#0f3d0f'> T </font>"
                    : " <font color='#d9d9d9'> T </font> ")
                    + (trainInfo.runsOnFriday.equals("1") ? "<font color='#0f3d0f'> F </font>"
                    : " <font color='#d9d9d9'> F </font> ")
                    + (trainInfo.runsOnSaturday.equals("1") ? "<font color='#0f3d0f'> S </font>"
                    : " <font color='#d9d9d9'> S </font> ")
                    + (trainInfo.runsOnSunday.equals("1") ? "<font color='#0f3d0f'> S </font>"
                    : " <font color='#d9d9d9'> S </font> ");
            dd = dd + "</html>\n" + "</body>\n";
            // From API 24 the two-argument fromHtml with the legacy mode is used. Older releases
            // only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                txttr_info_week.setText(Html.fromHtml(dd, Html.FROM_HTML_MODE_LEGACY));
            else
                txttr_info_week.setText(Html.fromHtml(dd));
        }
        // Codes appear in a fixed order, each followed by a space. A train with only 2A and SL
        // gives "2A SL ", and a train with none gives an empty text.
        txt_tr_info_class
                .setText((trainInfo.hasFirstAc.equals("1") ? "1A " : "")
                        + (trainInfo.hasSecondAc.equals("1") ? "2A " : "")
                        + (trainInfo.hasThirdAc.equals("1") ? "3A " : "")
                        + (trainInfo.hasSleeper.equals("1") ? "SL " : "")
                        + (trainInfo.hasThirdAcEconomy.equals("1") ? "3E " : "")
                        + (trainInfo.hasSecondSitting.equals("1") ? "2S " : "")
                        + (trainInfo.hasChairCar.equals("1") ? "CC " : "")
                        + (trainInfo.hasFirstClass.equals("1") ? "FC " : ""));
        rootView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        txttr_nameinfo.setText(trainInfo.trainName);
        // A new builder is used rather than this one, so nothing set on this builder reaches the
        // dialog. show() both creates and displays the dialog it returns.
        return new AlertDialog.Builder(getContext())
                .setView(rootView)
                .setCancelable(true).show();
    }
}
