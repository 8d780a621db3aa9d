/*
 * Shows the signed-in user's profile and lets them edit it or log out. onCreateView reads loginid
 * from the default preferences, starts the profile request and binds the views and the logout
 * button. showProfile fills the text views from a UserProfile and wires the edit button to a
 * dialog that is pre-filled from that same object. On OK, valid input is written back into the
 * object in place and sent through updateUserProfile. The date-of-birth field uses the calendar
 * and dateFormat fields, which showDatePicker and showProfile set up.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import cyroren.com.app.LoginActivity;
import cyroren.com.app.R;
import android.database.SQLException;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class ProfileFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    View rootView;
    SharedPreferences prefs;
    TextView dobView, nameView, emailView, locationView, homeStationView, mobileView;
    Button logoutButton, editButton;
    /**
     * Recreated on each showDatePicker call and then filled in by the date-set listener.
     */
    Calendar calendar;
    /**
     * Set in showProfile, so birth dates picked in the dialog are written as yyyy-MM-dd.
     */
    SimpleDateFormat dateFormat;

    /**
     * Each call starts from a new Calendar, and the dialog always opens at the year, month and day
     * fixed in the call, not at the current birth date.
     */
    public void showDatePicker(DatePickerDialog.OnDateSetListener listener) {
        calendar = Calendar.getInstance();
        new DatePickerDialog(getActivity(), listener, 1970, Calendar.JANUARY, 1).show();
    }

    /**
     * Every field used here must be non-null, or equals throws. A field holding the text "null" is
     * shown as an empty string.
     */
    public void showProfile(final UserProfile profile) {
        nameView.setText(profile.firstName + " " + profile.lastName);
        homeStationView.setText(profile.homeStation.equals("null") ? "" : profile.homeStation);
        locationView.setText(profile.birthLocation.equals("null") ? "" : profile.birthLocation);
        dobView.setText(profile.birthDate.equals("null") ? "" : profile.birthDate);
        mobileView.setText(profile.mobile.equals("null") ? "" : profile.mobile);
        emailView.setText(profile.email.equals("null") ? "" : profile.email);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // A new dialog, and a new station database handle, is built on each tap of the edit
        // button.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                final View editView = LayoutInflater.from(getActivity()).inflate(R.layout.edit_user_layout, null);
                final RadioGroup genderGroup = (RadioGroup) editView.findViewById(R.id.rgrp_gender);
                // This listener is attached before the check call below, so the initial check
                // fires it too. That sets profile.gender to lower-case male or female, and any
                // stored value other than male, ignoring case, becomes female.
                genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int id) {
                        if (id == R.id.rbtn_male) {
                            profile.gender = "male";
                        } else {
                            profile.gender = "female";
                        }
                    }
                });
                final EditText firstNameInput = (EditText) editView.findViewById(R.id.edt_usernm);
                final EditText lastNameInput = (EditText) editView.findViewById(R.id.edt_lastnm);
                final EditText screenNameInput = (EditText) editView.findViewById(R.id.edt_screennm);
                final AutoCompleteTextView locationInput = (AutoCompleteTextView) editView.findViewById(R.id.edt_location);
                final AutoCompleteTextView homeStationInput = (AutoCompleteTextView) editView.findViewById(R.id.edt_homestn);
                final EditText dobInput = (EditText) editView.findViewById(R.id.edt_dob);
                final EditText mobileInput = (EditText) editView.findViewById(R.id.edt_mobile);
                final EditText emailInput = (EditText) editView.findViewById(R.id.edt_email);
                final EditText passwordInput = (EditText) editView.findViewById(R.id.edt_password);
                final EditText confPasswordInput = (EditText) editView.findViewById(R.id.edt_password_confirm);

                dobInput.setText(profile.birthDate);
                genderGroup.check(profile.gender.equalsIgnoreCase("male") ? R.id.rbtn_male : R.id.rbtn_female);
                homeStationInput.setText(profile.homeStation);
                lastNameInput.setText(profile.lastName);
                locationInput.setText(profile.birthLocation);
                emailInput.setText(profile.email);
                // The email is shown read-only and is never copied back on OK.
                emailInput.setEnabled(false);
                mobileInput.setText(profile.mobile);
                // The stored password is filled in but the confirmation field is left empty. For
                // example, with password abc and nothing retyped, OK shows "Confirm password".
                passwordInput.setText(profile.password);
                firstNameInput.setText(profile.firstName);
                screenNameInput.setText(profile.screenName);
                // A station database is opened for each dialog and closed by the dismiss listener.
                // A failed open only prints the stack trace, and the suggestion adapter is still
                // created.
                final StationDataAdapter stationDb = new StationDataAdapter(getActivity());
                try {
                    stationDb.open();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // One suggestion adapter serves both station fields.
                StationSuggestionAdapter adapter = new StationSuggestionAdapter(getActivity().getApplicationContext(), stationDb);
                homeStationInput.setAdapter(adapter);
                locationInput.setAdapter(adapter);
                // Focusing the date field opens the picker. After a date is set, focus is cleared,
                // so focusing the field again reopens it.
                dobInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            showDatePicker(new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                                    // The calendar field was set by showDatePicker before this
                                    // listener can run.
                                    calendar.set(Calendar.YEAR, year);
                                    calendar.set(Calendar.MONTH, month);
                                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    dobInput.setText(dateFormat.format(calendar.getTime()));
                                    dobInput.getNextFocusDownId();
                                    dobInput.clearFocus();
                                }
                            });
                        }
                    }
                });
                // The dialog cannot be closed with back or by touching outside it.
                builder.cancelable(false);
                builder.positiveText("OK").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog materialDialog, DialogAction dialogAction) {
                        // The checks run in order: the two passwords must match, then first name,
                        // last name and mobile must be non-empty. Only then is the profile changed
                        // and sent.
                        if (passwordInput.getText().toString().equals(confPasswordInput.getText().toString())) {
                            if (!AppUtils.isEmpty(firstNameInput) && !AppUtils.isEmpty(lastNameInput) &&
                                    !AppUtils.isEmpty(mobileInput)) {
                                // The same profile object is changed in place, so later edit
                                // dialogs start from these values whatever the update's outcome.
                                profile.lastName = lastNameInput.getText().toString();
                                profile.screenName = screenNameInput.getText().toString();
                                profile.mobile = mobileInput.getText().toString();
                                profile.birthDate = dobInput.getText().toString();
                                profile.birthLocation = locationInput.getText().toString();
                                profile.homeStation = homeStationInput.getText().toString();
                                profile.lastName = lastNameInput.getText().toString();
                                profile.firstName = firstNameInput.getText().toString();
                                profile.password = passwordInput.getText().toString();
                                CalendarHelper.showProgressSimple(getActivity(), "", "", true);
                                RailApiClient.getInstance().updateUserProfile(getActivity(), profile);
                            } else {
                                Toast.makeText(getActivity(), "Enter name and mobile no.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Confirm password", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Closes the dialog's station database however the dialog is closed.
                builder.dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        stationDb.close();
                    }
                });
                builder.customView(editView, false);
                builder.build().show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        CalendarHelper.showProgressSimple(getActivity(), "", "", true);
        // If nobody is logged in, the request is sent with an empty login id.
        final String loginId = prefs.getString("loginid", "");
        RailApiClient.getInstance().fetchUserProfile(getActivity(), loginId, this);
        nameView = (TextView) rootView.findViewById(R.id.txt_usernm);
        homeStationView = (TextView) rootView.findViewById(R.id.txt_userhstn);
        dobView = (TextView) rootView.findViewById(R.id.txt_userdob);
        mobileView = (TextView) rootView.findViewById(R.id.txt_usermobn);
        emailView = (TextView) rootView.findViewById(R.id.txt_usermail);
        locationView = (TextView) rootView.findViewById(R.id.txt_userloc);
        logoutButton = (Button) rootView.findViewById(R.id.btn_userlogout);
        editButton = (Button) rootView.findViewById(R.id.btn_useredit);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears loginid to an empty string, which the other screens treat as signed out;
                // commit writes it before the login screen opens.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("loginid", "");
                editor.commit();
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        return rootView;
    }

    /**
     * The edit dialog passes its own listener to showDatePicker, so this method is left empty.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

    }
}
