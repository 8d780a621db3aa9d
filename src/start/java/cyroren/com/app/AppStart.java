/*
 * Runs the app under Robolectric from a plain main method. It starts RailServer, stores its URL in
 * the default shared preferences under "server", and builds NavActivity through its lifecycle. It
 * then draws the window's decor view into a bitmap saved as target/start-screen.png and prints the
 * visible texts and hints in view-tree order. main runs the single test through JUnitCore and
 * turns its outcome into the process exit code.
 */
package cyroren.com.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.RailServer;

/**
 * The start here: Robolectric hosts the app. Starts the stand-in railway server, points the app's
 * "server" setting at it, launches NavActivity, saves its first screen as target/start-screen.png
 * and prints what the screen shows. Run with: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Exit code 0 only when the test passed, otherwise 1, after each failure's stack trace is
        // printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        RailServer server = RailServer.start(0);
        // commit writes synchronously, so the setting is stored before NavActivity is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server", server.url()).commit();
        // setup runs create, start, post-create, resume and visible, so the decor view has been
        // laid out and has a size before it is drawn.
        NavActivity activity = Robolectric.buildActivity(NavActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, which is why the view must be laid out
        // first.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist or
        // FileOutputStream fails.
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value 100 has no effect on the lossless PNG format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        System.out.println("NavActivity started against the stand-in server at " + server.url());
        System.out.println("First screen saved to " + png);
        System.out.println("It shows: " + texts);
        server.stop();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // getGlobalVisibleRect is false for a view with no visible area on screen, such as a GONE
        // view; its whole subtree is then skipped.
        if (!view.getGlobalVisibleRect(new Rect())) return;
        // Non-empty text wins, and only an empty TextView adds its hint in brackets. For example,
        // an empty field with the hint Email adds [Email].
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // The separator goes only between entries, never before the first.
            texts.append(texts.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            texts.append(texts.length() > 0 ? " | " : "").append("[").append(((TextView) view).getHint()).append("]");
        }
        // Depth-first in child index order, so the texts come out in the order the view tree holds
        // them.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
