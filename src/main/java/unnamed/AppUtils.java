package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

/**
 * Small helpers shared by the screens: network state, keyboard, text checks and sharing.
 */
public class AppUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected; so does a network that is
        // still connecting.
        return info != null && info.isConnected();
    }

    public static void showNotConnected(Context context) {
        Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token, so any view attached to the same window works.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Nothing needs preparing before a screen is drawn; kept for the screens that call it first.
     */
    public static void initialize() {
    }

    public static String emojiFromCodePoint(int codePoint) {
        // Code points above 0xFFFF become a surrogate pair, so 0x1F600 gives a two-char string. An
        // invalid code point throws IllegalArgumentException.
        return new String(Character.toChars(codePoint));
    }

    public static boolean isEmpty(EditText editText) {
        // Text made only of spaces counts as empty.
        return editText.getText().toString().trim().isEmpty();
    }

    public static boolean isValidEmail(String email) {
        // email must not be null. The whole text must match the pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Saves the view as an image and offers it to the apps that can send it.
     */
    public static void shareView(Activity activity, View view) {
        File image = ScreenshotHelper.saveView(activity, view);
        // Without a saved image no chooser is shown and nothing is reported.
        if (image == null) return;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        activity.startActivity(Intent.createChooser(share, "Share via"));
    }
}
