/*
 * Fills a RecyclerView with train search results. It inserts an ad row after the first four trains
 * and then after every three more. The constructor stores a station-name database and the weekday
 * of the enquiry's journey date in static fields, and TrainViewHolder.bind reads them to show
 * station names and to tint cards of trains that do not run that day. onCreateViewHolder picks the
 * ad or train layout from getItemViewType, and onBindViewHolder either loads the ad or binds the
 * train chosen by trainIndex. Clicks are passed to the TrainClickListener with the train's index
 * in the list, not its row.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import cyroren.com.app.Fragments.TrEnqBetStaionFragment;
import cyroren.com.app.Items.Train;
import cyroren.com.app.R;
import android.database.SQLException;
import android.support.v4.content.ContextCompat;

/**
 * Adapter for the train search results. The view type depends on position alone; ad rows come
 * between trains and are added to getItemCount, so the train at a row is trains.get(trainIndex(row)).
 */
public class TrainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter never modifies this list, but the row count and every train lookup depend on its
     * size.
     */
    private ArrayList<Train> trains;
    /**
     * Used by bind to resolve the card background colors.
     */
    Context context;
    /**
     * The listener, the station database and dayOfWeek are static because the static
     * TrainViewHolder reads them. Each new adapter overwrites them for every existing adapter,
     * closing the station database that the last one opened.
     */
    private static TrainClickListener clickListener;
    static StationDataAdapter stationDatabase;
    static int dayOfWeek;

    public TrainAdapter(Context c, ArrayList<Train> trains, TrainClickListener clickListener) {

        this.trains = trains;
        this.context = c;
        TrainAdapter.clickListener = clickListener;
        if (stationDatabase != null) stationDatabase.close();
        stationDatabase = new StationDataAdapter(c);
        try {
            // If opening fails, the error is only printed and construction continues with the
            // unopened adapter stored in the static field.
            stationDatabase.open();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        // Starts at the current time, so if parsing fails below, dayOfWeek falls back to today's
        // weekday.
        Calendar c1 = Calendar.getInstance();
        // Expects a two-digit day, an English month abbreviation and a four-digit year joined by
        // hyphens. The English locale keeps month parsing independent of the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        // journey date of the enquiry, without surrounding quotes
        String journeyDate = TrEnqBetStaionFragment.enquiry.getJourneyDate();
        // The regex removes at most one double quote at the start and one at the end; quotes
        // inside the string stay.
        journeyDate = journeyDate.replaceAll("^\"|\"$", "");
        try {

            Date jdate = dateFormat.parse(journeyDate);
            c1.setTime(jdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7), so bind's switch
        // always matches one case.
        dayOfWeek = c1.get(Calendar.DAY_OF_WEEK);
    }

    @Override
    public int getItemCount() {
        // Adds one ad row for every three trains beyond the second, using integer division that
        // truncates toward zero. For example, 8 trains give 8 + 6/3 = 10 rows, with ads at rows 4
        // and 8. One train gives 1 + (-1)/3 = 1, and an empty list gives 0 + (-2)/3 = 0.
        return trains.size() + (trains.size() - 2) / 3;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed by getItemViewType, decides the branch, so ad rows never touch
        // the train list.
        if (holder instanceof AdViewHolder)
            ((AdViewHolder) holder).loadAd();
        else {
            // trainIndex skips the ad rows above; for example, row 5 maps to 5 - 1 = 4, the fifth
            // train.
            Train train = trains.get(trainIndex(position));
            try {
                ((TrainViewHolder) holder).bind(context, train);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    // every fourth row after the first one is an ad
    @Override
    public int getItemViewType(int position) {
        // 0 marks an ad and 1 a train. Row 0 is excluded because 0 % 4 is also 0, which leaves
        // rows 4, 8 and 12 as ads.
        return position % 4 == 0 && position != 0 ? 0 : 1;
    }

    /** The index in trains of the train at a train row: the ad rows before it are left out. */
    static int trainIndex(int position) {
        // Subtracts the ad rows at or above the position: rows 0 to 3 map to trains 0 to 3, row 5
        // to train 4 and row 9 to train 7. It only gives a real train for train rows; ad row 4
        // would give 3, the train above it.
        return position - position / 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns 0 or 1, so the final branch throws only if that method
        // changes.
        if (viewType == 0) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.view_ad_item, parent, false);
            return new AdViewHolder(view);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_trainsvo, parent, false);
            return new TrainViewHolder(v);
        } else
            throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");
    }


    /**
     * Holds the views of one train card and binds a Train into them. It is itself the click
     * listener for the class and calendar buttons, while the name view gets a separate listener.
     */
    static class TrainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView trainNameView;
        private TextView fromStationView;
        private TextView toStationView;
        private TextView weekView;
        private TextView arrDateView;
        private TextView arrTimeView;
        private TextView depTimeView;
        private TextView depDateView;
        private TextView travelTimeView;
        private TextView stopsView;
        private Button class1AButton;
        private Button class2AButton;
        private Button class3AButton;
        private Button class3EButton;
        private Button class2SButton;
        private Button chairCarButton;
        private Button sleeperButton;
        ImageButton calendarButton;

        private ImageView pantryImage;

        CardView trainCard;
        private String travelQuota = "general";

        public TrainViewHolder(View v) {
            super(v);
            trainNameView = (TextView) v.findViewById(R.id.txt_tr_item_trname);
            fromStationView = (TextView) v.findViewById(R.id.txt_tr_item_fromstn);
            toStationView = (TextView) v.findViewById(R.id.txt_tr_item_tostn);
            weekView = (TextView) v.findViewById(R.id.txt_tr_item_trweek);
            arrDateView = (TextView) v.findViewById(R.id.txt_tr_item_tr_arr_time_);
            arrTimeView = (TextView) v.findViewById(R.id.txt_tr_item_tr_arr_time);
            depTimeView = (TextView) v.findViewById(R.id.txt_tr_item_tr_dep_time);
            depDateView = (TextView) v.findViewById(R.id.txt_tr_item_tr_dep_time_);
            class1AButton = (Button) v.findViewById(R.id.btn_cls1a);
            class2AButton = (Button) v.findViewById(R.id.btn_cls2a);
            class3AButton = (Button) v.findViewById(R.id.btn_cls3a);
            class3EButton = (Button) v.findViewById(R.id.btn_cls3e);
            class2SButton = (Button) v.findViewById(R.id.btn_cls2s);
            chairCarButton = (Button) v.findViewById(R.id.btn_clscc);
            sleeperButton = (Button) v.findViewById(R.id.btn_clssl);
            calendarButton = (ImageButton) v.findViewById(R.id.btn_av_cal);
            travelTimeView = (TextView) v.findViewById(R.id.txt_tr_item_trtime);
            pantryImage = (ImageView) v.findViewById(R.id.img_tr_item_pantry);
            trainCard = (CardView) v.findViewById(R.id.card_item_trainvo);
            stopsView = (TextView) v.findViewById(R.id.txt_tr_item_stops);
        }

        /**
         * Tints the card to mark a train that does not run on the journey weekday; resetCard
         * restores the normal background.
         */
        private void highlightCard(Context c) {
            trainCard.setBackgroundColor(ContextCompat.getColor(c, R.color.material_blue_grey_200));
        }

        private void resetCard(Context c) {
            trainCard.setBackgroundColor(ContextCompat.getColor(c, R.color.cardview_light_background));
        }

        public void bind(Context context, Train train) throws ParseException {
            // A display name that is the literal text "null" or is empty falls back to the train's
            // own name. Either way, the number follows after " -".
            if (train.displayName.equals("null") || train.displayName.equals(""))
                trainNameView.setText(String.format("%s -%s", train.trainName, train.trainNumber));
            else
                trainNameView.setText(String.format("%s -%s", train.displayName, train.trainNumber));

            // Station codes are resolved through the static database opened by the most recent
            // adapter's constructor.
            String fStation = stationDatabase.getStationName(train.fromStationCode);
            fromStationView.setText(String.format("%s\n%s", fStation, train.fromSchedule));
            String tStation = stationDatabase.getStationName(train.toStationCode);
            toStationView.setText(String.format("%s\n%s", tStation, train.toSchedule));
            travelTimeView.setText(String.format("%s", train.travelTime));

            // Each schedule is expected to be a time and a date separated by a space. Index 0 goes
            // to the time view and index 1 to the date view, so a schedule with no space throws
            // ArrayIndexOutOfBoundsException.
            String[] arr = train.fromSchedule.split(" ");
            arrTimeView.setText(arr[0]);
            arrDateView.setText(arr[1]);

            String[] dep = train.toSchedule.split(" ");
            depTimeView.setText(dep[0]);
            depDateView.setText(dep[1]);

            // Zero stops shows as Non Stop; any other count shows as the number followed by Stops.
            if (train.stopCount == 0)
                stopsView.setText("Non Stop");
            else
                stopsView.setText(train.stopCount + " Stops");
            // A new listener is set on every bind. It reads the adapter position at click time, so
            // the index follows the row if items move.
            trainNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onNameClick(v, trainIndex(getAdapterPosition()));
                }
            });
            // Each visibility is set on both branches because holders are recycled; otherwise a
            // button hidden for one train would stay hidden for the next.
            if (train.hasFirstAc.equals("1"))
                class1AButton.setVisibility(View.VISIBLE);
            else
                class1AButton.setVisibility(View.GONE);

            if (train.hasSecondAc.equals("1"))
                class2AButton.setVisibility(View.VISIBLE);
            else
                class2AButton.setVisibility(View.GONE);

            if (train.hasThirdAc.equals("1"))
                class3AButton.setVisibility(View.VISIBLE);
            else
                class3AButton.setVisibility(View.GONE);

            if (train.hasSecondSitting.equals("1"))
                class2SButton.setVisibility(View.VISIBLE);
            else
                class2SButton.setVisibility(View.GONE);

            if (train.hasThirdAcEconomy.equals("1"))
                class3EButton.setVisibility(View.VISIBLE);
            else
                class3EButton.setVisibility(View.GONE);

            if (train.hasChairCar.equals("1"))
                chairCarButton.setVisibility(View.VISIBLE);
            else
                chairCarButton.setVisibility(View.GONE);

            if (train.hasSleeper.equals("1"))
                sleeperButton.setVisibility(View.VISIBLE);
            else
                sleeperButton.setVisibility(View.GONE);

            // All seven class buttons and the calendar button share this holder's onClick, which
            // tells them apart only by the View passed in.
            class1AButton.setOnClickListener(this);
            class2AButton.setOnClickListener(this);
            class2SButton.setOnClickListener(this);
            class3AButton.setOnClickListener(this);
            class3EButton.setOnClickListener(this);
            sleeperButton.setOnClickListener(this);
            chairCarButton.setOnClickListener(this);
            calendarButton.setOnClickListener(this);

            if (train.hasPantry.equals("1"))
                pantryImage.setVisibility(View.VISIBLE);
            else
                pantryImage.setVisibility(View.GONE);

            String runWeek;

            // The card shows Daily only when all seven day flags are "1". Otherwise each day
            // letter gets one color when the train runs and another when it does not.
            if (train.runsOnMonday.equals("1") && train.runsOnTuesday.equals("1") && train.runsOnWednesday.equals("1") && train.runsOnThursday.equals("1") && train.runsOnFriday.equals("1") && train.runsOnSaturday.equals("1") && train.runsOnSunday.equals("1")) {
                runWeek = "<html>\n" +
                        "<body>\n" +
                        "<html><body>" +
                        "<font color='#4Dffffff'>Daily</font>";

            } else {
                runWeek = "<html>\n" +
                        "<body>\n" +
                        (train.runsOnMonday.equals("1") ? " <font color='#d9d9d9'> M </font> " : " <font color='#555c5e5c'> M </font>  ") +
                        (train.runsOnTuesday.equals("1") ? "<font color='#d9d9d9'> T </font>" : "<font color='#555c5e5c'> T </font> ") +
                        (train.runsOnWednesday.equals("1") ? "<font color='#d9d9d9'> W " + "</font>" : " <font color='#555c5e5c'> W </font> ") +
                        (train.runsOnThursday.equals("1") ? "<font color='#d9d9d9'> T </font>" : " <font color='#555c5e5c'> T </font> ") +
                        (train.runsOnFriday.equals("1") ? "<font color='#d9d9d9'> F </font>" : " <font color='#555c5e5c'> F </font> ") +
                        (train.runsOnSaturday.equals("1") ? "<font color='#d9d9d9'> S </font>" : " <font color='#555c5e5c'> S </font> ") +
                        (train.runsOnSunday.equals("1") ? "<font color='#d9d9d9'> S" + "</font>" : " <font color='#555c5e5c'> S </font> ");
            }
            Spanned runSp;
            // From Android N, the two-argument fromHtml with FROM_HTML_MODE_LEGACY is used; older
            // versions only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                runSp = Html.fromHtml(runWeek + "</html>\n" +
                        "</body>\n", Html.FROM_HTML_MODE_LEGACY);
            } else {
                runSp = Html.fromHtml(runWeek + "</html>\n" +
                        "</body>\n");
            }
            weekView.setText(runSp);
            // highlight trains that do not run on the weekday of the journey date
            switch (dayOfWeek) {
                // Each case checks that weekday's flag: a train running that day gets the plain
                // card, and any other train is highlighted. Both branches are needed because a
                // recycled card may still carry the previous row's color.
                case Calendar.MONDAY:
                    if (train.runsOnMonday.equals("1"))
                        resetCard(context);
                    else
                        highlightCard(context);
                    break;
                case Calendar.TUESDAY:
                    if (train.runsOnTuesday.equals("1"))
                        resetCard(context);
                    else
                        highlightCard(context);
                    break;
                case Calendar.WEDNESDAY:
                    if (train.runsOnWednesday.equals("1"))
                        resetCard(context);
                    else
                        highlightCard(context);
                    break;
                case Calendar.THURSDAY:
                    if (train.runsOnThursday.equals("1"))
                        resetCard(context);
                    else
                        highlightCard(context);
                    break;
                case Calendar.FRIDAY:
                    if (train.runsOnFriday.equals("1"))
                        resetCard(context);
                    else
                        highlightCard(context);
                    break;
                case Calendar.SATURDAY:
                    if (train.runsOnSaturday.equals("1"))
                        resetCard(context);
                    else
                        highlightCard(context);
                    break;
                case Calendar.SUNDAY:
                    if (train.runsOnSunday.equals("1"))
                        resetCard(context);
                    else
                        highlightCard(context);
                    break;
            }

        }


        @Override
        public void onClick(View v) {
            // Passes the train's index in the list, not its row; a click on row 6, for example,
            // passes 6 - 1 = 5.
            clickListener.onButtonClick(v, trainIndex(getAdapterPosition()));
        }
    }


    /**
     * Receives clicks from train rows; position is the train's index in the list as computed by
     * trainIndex, with ad rows already left out.
     */
    public interface TrainClickListener {
        void onButtonClick(View v, int position);

        void onNameClick(View v, int position);
    }
}
