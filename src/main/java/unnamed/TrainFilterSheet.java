/*
 * Bottom sheet that edits a TrEnqBetStaionFragment.Result passed in its arguments and hands it
 * back to the hosting NavActivity. A radio group for train class, a radio group for the filter
 * option and a date checkbox write straight into that result object as the user changes them.
 * Apply, or cancelling by swipe, back press or a tap outside, delivers the edited result, while
 * the clear button delivers the string "closed" instead. The sheet opens fully expanded.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cyroren.com.app.Fragments.TrEnqBetStaionFragment;
import cyroren.com.app.NavActivity;
import cyroren.com.app.R;

public class TrainFilterSheet extends BottomSheetDialogFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Stores the result as a Parcelable argument under "res", which bindViews reads back, so the
     * sheet needs that argument to bind.
     */
    public static TrainFilterSheet newInstance(TrEnqBetStaionFragment.Result result) {
        TrainFilterSheet resultFragment = new TrainFilterSheet();
        Bundle args = new Bundle();
        args.putParcelable("res", result);
        resultFragment.setArguments(args);
        return resultFragment;
    }

    TrEnqBetStaionFragment.Result result;
    RadioGroup classGroup;
    RadioGroup filterGroup;
    CheckBox dateCheckBox;

    /**
     * Dismissing here does not cancel the sheet, so onCancel does not deliver the result again.
     */
    private void deliverResult(Object object) {
        // The host context must be a NavActivity or the cast below throws; the object delivered is
        // either the Result or the string "closed".
        this.dismiss();
        ((NavActivity) getContext()).onFilterResult(object);
    }

    public void bindViews(View view) {
        // Edits below change this object in place, and that same object is what apply and cancel
        // deliver.
        this.result = getArguments().getParcelable("res");
        view.findViewById(R.id.btn_clear_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliverResult("closed");
            }
        });
        view.findViewById(R.id.btn_apply_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliverResult(result);
            }
        });
        classGroup = (RadioGroup) view.findViewById(R.id.switchButton);
        dateCheckBox = (CheckBox) view.findViewById(R.id.checkbox_filter_date);
        // The checkbox starts from the result's dayFilter and writes back to it on every toggle.
        dateCheckBox.setChecked(result.dayFilter);
        dateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                result.dayFilter = b;
            }
        });
        filterGroup = (RadioGroup) view.findViewById(R.id.rgrp_filter);
        // Class buttons are rebuilt from the string array each time; RadioGroup gives each an id
        // as it is added, which onCheckedChanged relies on to look up the checked button.
        classGroup.removeAllViews();
        String[] classes = getContext().getResources()
                .getStringArray(R.array.arr_train_class);
        for (int i = 0; i < classes.length; i++) {
            RadioButton btn = new RadioButton(getContext());
            btn.setText(classes[i]);
            classGroup.addView(btn);
        }

        // No class is preselected and nameFilter is reset, so a class choice from an earlier
        // opening is dropped.
        classGroup.clearCheck();
        result.nameFilter = "";

        // Restores the filter choice by substring match against the stored codeFilter label; the
        // first match in this order wins, and no match leaves nothing checked.
        if (result.codeFilter.contains(getString(R.string.daily_trains))) {
            filterGroup.check(R.id.rbtn_fl_daily);
        } else if (result.codeFilter.contains(getString(R.string.stops))) {
            filterGroup.check(R.id.rbtn_fl_nonst);
        } else if (result.codeFilter.contains(getString(R.string.travel_duration))) {
            filterGroup.check(R.id.rbtn_fl_dura);
        }
        // Listeners are attached last so that the checks made above do not fire onCheckedChanged
        // and overwrite the stored filters.
        classGroup.setOnCheckedChangeListener(this);
        filterGroup.setOnCheckedChangeListener(this);
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Both groups share this listener and are told apart by their view ids; the checked
        // button's label becomes the filter value.
        switch (radioGroup.getId()) {
            case R.id.rgrp_filter:
                int checkedRadioButtonId = filterGroup.getCheckedRadioButtonId();
                result.codeFilter = ((RadioButton) filterGroup.findViewById(checkedRadioButtonId)).getText().toString();
                break;
            case R.id.switchButton:
                int openRadio = classGroup.getCheckedRadioButtonId();
                result.nameFilter = ((RadioButton) classGroup.findViewById(openRadio)).getText().toString();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) d
                        .findViewById(R.id.design_bottom_sheet);
                // Expanding on show keeps the sheet from stopping at its peek height, so every
                // option is visible at once.
                BottomSheetBehavior.from(bottomSheet)
                        .setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        return dialog;
    }

    /**
     * The dialog's cancel listener is this fragment (the base sets it after onCreateDialog), so a
     * swipe, a back press or a tap outside the sheet arrives here and sends the current result;
     * edits made before closing are kept.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        deliverResult(result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; bindViews wires the view before it is returned to the dialog.
        View view = View.inflate(getContext(), R.layout.filter_sample_view, null);
        bindViews(view);
        return view;
    }
}
