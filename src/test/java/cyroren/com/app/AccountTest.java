/*
 * Drives LoginActivity and NavActivity's profile page against the server that ServerTest provides.
 * It checks toasts, the stored "loginid" preference and the requests that sent returns. Each reply
 * arrives asynchronously, so every check that depends on one first waits with waitUntil. The
 * "server" preference is switched during a test to route requests to another address.
 */
package cyroren.com.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class AccountTest extends ServerTest {

    /**
     * All tests use the application's default preferences, the same store that holds the "server"
     * and "loginid" values the app acts on.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Replaces the text of the EditText with that id on the given screen.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A wrong password shows the server's error; login and signup store the user's id and go back. */
    @Test
    public void loginAndSignup() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_email, "asha@example.com");
        type(login, R.id.input_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The toast only appears once the server has replied, so the test waits for it instead of
        // asserting right after the click.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Wrong email or password"));
        type(login, R.id.input_password, "asha1234");
        login.findViewById(R.id.btn_login).performClick();
        // A successful login finishes the activity and stores the id the server returns for this
        // account.
        waitUntil(login::isFinishing);
        assertEquals("1", prefs().getString("loginid", ""));

        // A fresh activity is built because the first one is finishing; the signup also fills the
        // name field, which login does not use.
        LoginActivity signup = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(signup, R.id.input_name, "Meera Nair");
        type(signup, R.id.input_email, "meera@example.com");
        type(signup, R.id.input_password, "meera123");
        signup.findViewById(R.id.btn_signup).performClick();
        waitUntil(signup::isFinishing);
        // The signup overwrites the id that the login above stored.
        assertEquals("3", prefs().getString("loginid", ""));
    }

    /** A server failure or a reply without its colon is shown; a signup name with a non-ASCII letter goes through. */
    @Test
    public void loginAndSignupFailuresAreShown() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.input_name, "Zoe Nair");
        type(screen, R.id.input_email, "zoe@example.com");
        type(screen, R.id.input_password, "zoe12345");
        // the journey service's key does not open an account request: the server answers 400
        prefs().edit().putString("server", server.url() + "journey-data.example/").commit();
        // The toast count must reach 1 and then 2, so each failing click is shown to produce its
        // own toast.
        screen.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        screen.findViewById(R.id.btn_signup).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 2);

        // A second HTTP server on the loopback address with port 0, so the system picks a free
        // port. It answers every path with status 200 and the same fixed body.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", x -> {
            byte[] body = "{\"data\":\"00\"}".getBytes();
            // The content length must be sent before the body is written; close ends the exchange.
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        broken.start();
        // The app is pointed at the port the server actually bound, read back from getAddress.
        prefs().edit().putString("server", "http://127.0.0.1:" + broken.getAddress().getPort() + "/").commit();
        screen.findViewById(R.id.btn_signup).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        // It is stopped only after the third toast, so the reply had already been handled.
        broken.stop(0);
        assertEquals("Please try again!", ShadowToast.getTextOfLatestToast());
        // A failed signup leaves the screen open for another try.
        assertFalse(screen.isFinishing());

        prefs().edit().putString("server", server.url()).commit();
        // The app goes back to the working server, and the name now contains ë (U+00EB).
        type(screen, R.id.input_name, "Zo\u00eb Nair");
        screen.findViewById(R.id.btn_signup).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("Zo\u00eb Nair", sent("signupuser").get(0).getString("fullname"));
    }

    /**
     * Opens the edit dialog from the profile's button and fills in the password confirmation and
     * the mobile. The caller then presses or inspects the dialog.
     */
    private static MaterialDialog edit(NavActivity activity, String confirm, String mobile) {
        activity.findViewById(R.id.btn_useredit).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_password_confirm)).setText(confirm);
        ((EditText) dialog.findViewById(R.id.edt_mobile)).setText(mobile);
        return dialog;
    }

    /**
     * Reads the text of a TextView on the activity by its id.
     */
    private static String text(NavActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The profile shows the user; Edit checks the password and the name and mobile, then saves; Logout. */
    @Test
    public void profileEditAndLogout() throws Exception {
        // Stores id 1 before the activity starts, so the profile is that user's.
        prefs().edit().putString("loginid", "1").commit();
        NavActivity activity = Robolectric.buildActivity(NavActivity.class).setup().get();
        // Choosing the drawer item builds the profile page, and the user's data fills it later.
        // The wait therefore checks both that the view exists and that it holds the name.
        shadowOf(activity).clickMenuItem(R.id.nav_profile);
        waitUntil(() -> activity.findViewById(R.id.txt_usernm) != null && text(activity, R.id.txt_usernm).equals("Asha Verma"));
        assertEquals("1992-08-21", text(activity, R.id.txt_userdob));

        // A confirmation that does not match the password is refused with a toast.
        edit(activity, "asha", "9876543210").getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Confirm password", ShadowToast.getTextOfLatestToast());
        // With the right password, a mobile of one space is refused just like an empty one.
        edit(activity, "asha1234", " ").getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Enter name and mobile no.", ShadowToast.getTextOfLatestToast());

        MaterialDialog dialog = edit(activity, "asha1234", "9000000001");
        // The home station is picked from the first suggestion for Chennai; after saving, the
        // profile shows it as "MAS - Chennai Central".
        CursorAdapter stations = suggestions((AutoCompleteTextView) dialog.findViewById(R.id.edt_homestn), "Chennai");
        ((EditText) dialog.findViewById(R.id.edt_homestn)).setText(suggestion(stations, 0));
        dialog.findViewById(R.id.rbtn_male).performClick();
        // Focusing the date field opens a DatePickerDialog.
        dialog.findViewById(R.id.edt_dob).requestFocus();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here: 4 is May, so the field reads 1990-05-17.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ((EditText) dialog.findViewById(R.id.edt_dob)).getText().toString().equals("1990-05-17"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));

        // Opening the profile again shows the saved values.
        shadowOf(activity).clickMenuItem(R.id.nav_profile);
        waitUntil(() -> text(activity, R.id.txt_userdob).equals("1990-05-17"));
        assertEquals("9000000001", text(activity, R.id.txt_usermobn));
        assertEquals("MAS - Chennai Central", text(activity, R.id.txt_userhstn));
        // Opening the edit dialog once more shows the saved gender; the dialog is only read, never
        // submitted.
        RadioGroup gender = (RadioGroup) edit(activity, "", "").findViewById(R.id.rgrp_gender);
        assertEquals(R.id.rbtn_male, gender.getCheckedRadioButtonId());

        activity.findViewById(R.id.btn_userlogout).performClick();
        // Logout stores an empty string rather than removing the key, since the default null would
        // otherwise come back. It then starts LoginActivity.
        assertEquals("", prefs().getString("loginid", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
